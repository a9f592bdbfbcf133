/*
 * Connects VideoIdActivity's fields to views by ID. The constructor finds six views, casts each to
 * its field type, and sends clicks on textView5 through a debouncing listener to viewOnclick.
 * unbind clears those fields and the click listener, and it can succeed only once; a second call
 * throws IllegalStateException.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class VideoIdActivity_ViewBinding implements Unbinder {
  private VideoIdActivity target;

  /**
   * Kept so that unbind can remove the click listener after the target's tvconfirm field has been
   * nulled.
   */
  private View tvconfirmView;

  public VideoIdActivity_ViewBinding(VideoIdActivity target, View source) {
    this.target = target;

    View view;
    target.tvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'tvHint1'", TextView.class);
    target.tvHint2 = Utils.findRequiredViewAsType(source, R.id.tv_hint2, "field 'tvHint2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView5, "field 'tvconfirm' and method 'viewOnclick'");
    target.tvconfirm = Utils.castView(view, R.id.textView5, "field 'tvconfirm'", TextView.class);
    tvconfirmView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps starts one recording.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnclick(p0);
      }
    });
    target.ivGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'ivGif'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvHint3 = Utils.findRequiredViewAsType(source, R.id.tv_hint3, "field 'tvHint3'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoIdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint1 = null;
    target.tvHint2 = null;
    target.tvconfirm = null;
    target.ivGif = null;
    target.tvCode = null;
    target.tvHint3 = null;

    tvconfirmView.setOnClickListener(null);
    tvconfirmView = null;
  }
}
