/*
 * Wires a holder's title and status text views from the inflated layout by id, and unbind later
 * drops those references; a second unbind throws.
 */
package cn.weldetro.courier.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class ItemAcademicCareerView$ViewHolder_ViewBinding implements Unbinder {
    private ItemAcademicCareerView.ViewHolder target;

    public ItemAcademicCareerView$ViewHolder_ViewBinding(ItemAcademicCareerView.ViewHolder target, View source) {
        this.target = target;

        // Fails with an error naming the quoted field when the id is absent or the view is not a
        // TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemAcademicCareerView.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvStatus = null;
    }
}
