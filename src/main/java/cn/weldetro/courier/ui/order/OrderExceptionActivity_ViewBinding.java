package cn.weldetro.courier.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import cn.weldetro.courier.R;

/**
 * Binds the views and the submit click for OrderExceptionActivity. unbind clears them again.
 */
public class OrderExceptionActivity_ViewBinding implements Unbinder {
  private OrderExceptionActivity target;

  private View submitView;

  public OrderExceptionActivity_ViewBinding(final OrderExceptionActivity target, View source) {
    this.target = target;

    View view;
    target.ivHint = b_2.a(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.tvHint = b_2.a(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rvOrdernum = b_2.a(source, R.id.rv_ordernum, "field 'rvOrdernum'", RecyclerView.class);
    target.rvtakeimage = b_2.a(source, R.id.rv_takeimage, "field 'rvtakeimage'", RecyclerView.class);
    // tv_submit is kept as submitView so unbind can remove its click listener later.
    view = b_2.a(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = b_2.b(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrderExceptionActivity target = this.target;
    // unbind may run only once; a second call throws.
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
