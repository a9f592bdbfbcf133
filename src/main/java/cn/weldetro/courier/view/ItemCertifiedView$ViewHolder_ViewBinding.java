/*
 * Wires a holder's icon, title and status views from the inflated layout by id. unbind drops all
 * three references and throws if it is called again.
 */
package cn.weldetro.courier.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class ItemCertifiedView$ViewHolder_ViewBinding implements Unbinder {
    private ItemCertifiedView.ViewHolder target;

    public ItemCertifiedView$ViewHolder_ViewBinding(ItemCertifiedView.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field when the id is absent or the
        // view has the wrong type.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemCertifiedView.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail the check above.
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.tvStatus = null;
    }
}
