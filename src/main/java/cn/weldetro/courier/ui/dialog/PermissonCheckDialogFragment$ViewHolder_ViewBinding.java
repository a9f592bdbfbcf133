/*
 * Binds the eleven views of the permission-check dialog layout into the fields of
 * PermissonCheckDialogFragment.ViewHolder, and later clears them. The constructor looks up each
 * view by resource id inside the given source view. unbind nulls every field so the holder no
 * longer references the views.
 */
package cn.weldetro.courier.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class PermissonCheckDialogFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private PermissonCheckDialogFragment.ViewHolder holder;

  public PermissonCheckDialogFragment$ViewHolder_ViewBinding(PermissonCheckDialogFragment.ViewHolder target,
      View source) {
    this.holder = target;

    // findRequiredViewAsType throws, naming the field in the quoted description, if the id is
    // missing from source or the view is not of the given class. A layout change that drops or
    // retypes one of these ids therefore fails here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvCheckstatunotify = Utils.findRequiredViewAsType(source, R.id.tv_checkstatunotify, "field 'tvCheckstatunotify'", TextView.class);
    target.tvCheckstatulocation = Utils.findRequiredViewAsType(source, R.id.tv_checkstatulocation, "field 'tvCheckstatulocation'", TextView.class);
    target.tvCheckstatunetwork = Utils.findRequiredViewAsType(source, R.id.tv_checkstatunetwork, "field 'tvCheckstatunetwork'", TextView.class);
    target.llChecking = Utils.findRequiredViewAsType(source, R.id.ll_checking, "field 'llChecking'", LinearLayout.class);
    target.tvNotifystatus = Utils.findRequiredViewAsType(source, R.id.tv_notifystatus, "field 'tvNotifystatus'", TextView.class);
    target.tvLocationstatus = Utils.findRequiredViewAsType(source, R.id.tv_locationstatus, "field 'tvLocationstatus'", TextView.class);
    target.tvNetworkstatus = Utils.findRequiredViewAsType(source, R.id.tv_networkstatus, "field 'tvNetworkstatus'", TextView.class);
    target.tvGosetting = Utils.findRequiredViewAsType(source, R.id.tv_gosetting, "field 'tvGosetting'", TextView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    target.llCheckresult = Utils.findRequiredViewAsType(source, R.id.ll_checkresult, "field 'llCheckresult'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PermissonCheckDialogFragment.ViewHolder target = holder;
    // Unbinding twice is an error: the first call nulls holder, so a second call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    // The field order mirrors the constructor, so a newly bound field needs a line in both places.
    target.progressBar = null;
    target.tvCheckstatunotify = null;
    target.tvCheckstatulocation = null;
    target.tvCheckstatunetwork = null;
    target.llChecking = null;
    target.tvNotifystatus = null;
    target.tvLocationstatus = null;
    target.tvNetworkstatus = null;
    target.tvGosetting = null;
    target.tvRefresh = null;
    target.llCheckresult = null;
  }
}
