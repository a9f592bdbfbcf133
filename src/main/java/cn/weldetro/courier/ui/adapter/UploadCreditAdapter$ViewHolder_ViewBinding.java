/*
 * Connects an UploadCreditAdapter.ViewHolder to the seven views of its row. The constructor looks
 * up each one by id under the row view, and unbind nulls every field so the holder no longer holds
 * the row's views. Unbind works once: the holder reference is cleared on the first call, so a
 * second call throws IllegalStateException.
 */
package cn.weldetro.courier.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class UploadCreditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadCreditAdapter.ViewHolder viewHolder;

  public UploadCreditAdapter$ViewHolder_ViewBinding(UploadCreditAdapter.ViewHolder target,
      View source) {
    this.viewHolder = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.ll_cover = Utils.findRequiredViewAsType(source, R.id.ll_cover, "field 'll_cover'", LinearLayout.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
    target.tvAccreditationBtips = Utils.findRequiredViewAsType(source, R.id.tv_accreditation_btips, "field 'tvAccreditationBtips'", TextView.class);
    target.tvUpdate1 = Utils.findRequiredViewAsType(source, R.id.tv_update1, "field 'tvUpdate1'", TextView.class);
    // The id is r1_info, matching the holder field r1Info. A missing view or a view of a different
    // type makes construction fail.
    target.r1Info = Utils.findRequiredViewAsType(source, R.id.r1_info, "field 'r1Info'", RelativeLayout.class);
    target.tv_cover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'tv_cover'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadCreditAdapter.ViewHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    target.ivImg = null;
    target.ll_cover = null;
    target.ivResult = null;
    target.tvAccreditationBtips = null;
    target.tvUpdate1 = null;
    target.r1Info = null;
    target.tv_cover = null;
  }
}
