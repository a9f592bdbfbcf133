/*
 * Connects a CareerParentsAdapter row holder to its tv_content text view when constructed and
 * disconnects it in unbind, so the holder's field is set only between the two calls.
 */
package cn.weldetro.courier.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class CareerParentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CareerParentsAdapter.ViewHolder viewHolder;

  public CareerParentsAdapter$ViewHolder_ViewBinding(CareerParentsAdapter.ViewHolder target, View source) {
    this.viewHolder = target;

    // Construction fails if the row layout has no tv_content view or that view is not a TextView.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    CareerParentsAdapter.ViewHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    target.tvContent = null;
  }
}
