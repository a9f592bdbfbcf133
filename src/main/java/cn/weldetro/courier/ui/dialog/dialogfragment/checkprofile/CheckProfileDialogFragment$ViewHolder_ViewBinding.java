/*
 * Binds the twelve view fields of CheckProfileDialogFragment.ViewHolder from an inflated view by
 * resource id, and clears them again on unbind. The constructor looks up each field with
 * findRequiredViewAsType, which fails at once if an id is missing from the layout or has a
 * different view type; the quoted field name is used in that error. The binding keeps the holder
 * only so that unbind can null its fields. unbind works once: a second call throws
 * IllegalStateException.
 */
package cn.weldetro.courier.ui.dialog.dialogfragment.checkprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.TagView;

public class CheckProfileDialogFragment$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The target whose fields were filled; set to null by unbind, which marks the bindings as
     * cleared.
     */
    private CheckProfileDialogFragment.ViewHolder holder;

    public CheckProfileDialogFragment$ViewHolder_ViewBinding(CheckProfileDialogFragment.ViewHolder target, View source) {
        this.holder = target;

        // Each lookup needs the id in the source view with exactly the declared type, so a layout
        // change to any of these twelve views must keep both the id and the type.
        target.tagView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tag_view, "field 'tagView'", TagView.class);
        target.tvConfim = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_confim, "field 'tvConfim'", TextView.class);
        target.llCheckstatu2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_checkstatu2, "field 'llCheckstatu2'", LinearLayout.class);
        target.pbIdChecking = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_id_checking, "field 'pbIdChecking'", ProgressBar.class);
        target.tvIdCheckstatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_id_checkstatus, "field 'tvIdCheckstatus'", TextView.class);
        target.pbConnectChecking = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_connect_checking, "field 'pbConnectChecking'", ProgressBar.class);
        target.tvConnectCheckstatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_connect_checkstatus, "field 'tvConnectCheckstatus'", TextView.class);
        target.pbTransportChecking = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_transport_checking, "field 'pbTransportChecking'", ProgressBar.class);
        target.tvTransportCheckstatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_transport_checkstatus, "field 'tvTransportCheckstatus'", TextView.class);
        target.llCheckstatu1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_checkstatu1, "field 'llCheckstatu1'", LinearLayout.class);
        target.ivclose = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivclose'", ImageView.class);
        target.tvtitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // The holder is read into a local and the field cleared before the view fields are nulled,
        // so any later call fails the null check instead of nulling a second time.
        CheckProfileDialogFragment.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        // Nulling every view field lets the holder be kept after unbind without holding on to the
        // dialog's view tree.
        holder.tagView = null;
        holder.tvConfim = null;
        holder.llCheckstatu2 = null;
        holder.pbIdChecking = null;
        holder.tvIdCheckstatus = null;
        holder.pbConnectChecking = null;
        holder.tvConnectCheckstatus = null;
        holder.pbTransportChecking = null;
        holder.tvTransportCheckstatus = null;
        holder.llCheckstatu1 = null;
        holder.ivclose = null;
        holder.tvtitle = null;
    }
}
