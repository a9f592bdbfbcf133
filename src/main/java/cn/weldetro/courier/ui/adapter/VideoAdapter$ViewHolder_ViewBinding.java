/*
 * Attaches the item_video views to the three fields of a VideoAdapter.ViewHolder and later
 * detaches them. The constructor does the lookups, and unbind() clears them and may run only once.
 */
package cn.weldetro.courier.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.weldetro.courier.R;

public class VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.ViewHolder target;

  /**
   * Each lookup throws if the id is absent from source or the view is not of the stated class, and
   * the message names the field.
   */
  public VideoAdapter$ViewHolder_ViewBinding(VideoAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivVideocover = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_videocover, "field 'ivVideocover'", ImageView.class);
    target.ivDelete = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideocover = null;
    target.ivDelete = null;
    target.tvTime = null;
  }
}
