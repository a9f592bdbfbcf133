/*
 * Connects OrderExceptionActivity's view fields to the views in its layout and sends taps on the
 * submit view to onViewClicked. The constructor looks up each id in source, and these lookups fail
 * for an id that is missing from the layout or has the wrong type. unbind clears the fields and
 * the click listener, and it may run only once per binding.
 */
package cn.weldetro.courier.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class OrderExceptionActivity_ViewBinding implements Unbinder {
  private OrderExceptionActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View submitView;

  public OrderExceptionActivity_ViewBinding(final OrderExceptionActivity target, View source) {
    this.target = target;

    View view;
    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rvOrdernum = Utils.findRequiredViewAsType(source, R.id.rv_ordernum, "field 'rvOrdernum'", RecyclerView.class);
    target.rvtakeimage = Utils.findRequiredViewAsType(source, R.id.rv_takeimage, "field 'rvtakeimage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    // The debouncing listener suppresses rapid repeated taps, which keeps a double tap from
    // sending two reports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrderExceptionActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHint = null;
    target.tvHint = null;
    target.rvOrdernum = null;
    target.rvtakeimage = null;
    target.tvSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
