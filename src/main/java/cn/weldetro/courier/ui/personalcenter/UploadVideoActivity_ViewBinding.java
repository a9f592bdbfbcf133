/*
 * Connects the activity's annotated fields to views found by id in the given root, and routes
 * clicks on the action and preview views to onViewClicked. unbind undoes this by clearing the
 * fields and both click listeners, and it may run only once.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.UpLoadVideoProgress;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class UploadVideoActivity_ViewBinding implements Unbinder {
  private UploadVideoActivity target;

  private View actionView;
  private View previewView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type makes binding fail
   * instead of leaving a null field.
   */
  public UploadVideoActivity_ViewBinding(final UploadVideoActivity target, View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.uvp = Utils.findRequiredViewAsType(source, R.id.uvp_, "field 'uvp'", UpLoadVideoProgress.class);
    // The action view is both a field and a click source, so it is looked up once and kept in
    // actionView for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    actionView = view;
    // The debouncing listener drops clicks that come too quickly after another, so a double tap
    // does not advance the upload state twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.mTXCloudVideoView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mTXCloudVideoView'", TXCloudVideoView.class);
    view = Utils.findRequiredView(source, R.id.play_preview, "field 'playPreview' and method 'onViewClicked'");
    target.playPreview = Utils.castView(view, R.id.play_preview, "field 'playPreview'", ImageView.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    UploadVideoActivity target = this.target;
    // target is cleared first, so a second unbind fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.tvTime = null;
    target.uvp = null;
    target.tvAction = null;
    target.tvStatus = null;
    target.tvPercent = null;
    target.mTXCloudVideoView = null;
    target.playPreview = null;
    target.mSeekBar = null;

    // Both listeners hold the target, so they are removed from the kept views before those
    // references are dropped.
    actionView.setOnClickListener(null);
    actionView = null;
    previewView.setOnClickListener(null);
    previewView = null;
  }
}
