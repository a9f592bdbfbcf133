/*
 * Connects a CareerChildAdapter row holder to its tv_content text view when constructed and
 * disconnects it in unbind, so the holder's field is set only between the two calls.
 */
package cn.weldetro.courier.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class CareerChildAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CareerChildAdapter.ViewHolder viewHolder;

  public CareerChildAdapter$ViewHolder_ViewBinding(CareerChildAdapter.ViewHolder target, View source) {
    this.viewHolder = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    CareerChildAdapter.ViewHolder target = this.viewHolder;
    // The holder reference is cleared on the first unbind, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    target.tvContent = null;
  }
}
