/*
 * Connects an OrderSectionAdapter.SectionHolder to the check box and order-number text of its row
 * on construction, and nulls both fields in unbind. The holder reference is dropped on the first
 * unbind, so a second call throws IllegalStateException.
 */
package cn.weldetro.courier.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class OrderSectionAdapter$SectionHolder_ViewBinding implements Unbinder {
  private OrderSectionAdapter.SectionHolder viewHolder;

  public OrderSectionAdapter$SectionHolder_ViewBinding(OrderSectionAdapter.SectionHolder target,
      View source) {
    this.viewHolder = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    // The field tvnum is looked up under the id tv_ordernum; both ids must exist in the row layout
    // with the right view types, or construction fails.
    target.tvnum = Utils.findRequiredViewAsType(source, R.id.tv_ordernum, "field 'tvnum'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderSectionAdapter.SectionHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    target.cbCheck = null;
    target.tvnum = null;
  }
}
