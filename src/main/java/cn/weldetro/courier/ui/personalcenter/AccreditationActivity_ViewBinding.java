/*
 * Connects AccreditationActivity's view fields to the views in its layout and sends taps on the
 * commit button to onClick with the tapped view. Each lookup in the constructor fails if the id is
 * missing from the layout or has the wrong type. unbind clears the fields and the listener and may
 * run only once per binding.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class AccreditationActivity_ViewBinding implements Unbinder {
  private AccreditationActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View commitView;

  public AccreditationActivity_ViewBinding(final AccreditationActivity target, View source) {
    this.target = target;

    View view;
    target.tvAccreditationTop = Utils.findRequiredViewAsType(source, R.id.tv_accreditation_top, "field 'tvAccreditationTop'", TextView.class);
    target.tvAccreditationTip = Utils.findRequiredViewAsType(source, R.id.tv_accreditation_tip, "field 'tvAccreditationTip'", TextView.class);
    target.rvcontent = Utils.findRequiredViewAsType(source, R.id.rvcontent, "field 'rvcontent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    commitView = view;
    // Passes the tapped view itself, which is what onClick's switch on the view id depends on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccreditationActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccreditationTop = null;
    target.tvAccreditationTip = null;
    target.rvcontent = null;
    target.btnCommit = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}
