/*
 * Fills MyCareerActivity's two RecyclerView fields from the inflated view and clears them again on
 * unbind. Butter Knife's findRequiredViewAsType throws if an id is absent or the view has another
 * type.
 */
package cn.weldetro.courier.ui.myprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class MyCareerActivity_ViewBinding implements Unbinder
{
    private MyCareerActivity target;

    public MyCareerActivity_ViewBinding(MyCareerActivity target, View source)
    {
        this.target = target;

        target.rvParents = Utils.findRequiredViewAsType(source, R.id.rv_parents, "field 'rvParents'", RecyclerView.class);
        target.rvChild = Utils.findRequiredViewAsType(source, R.id.rv_child, "field 'rvChild'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyCareerActivity target = this.target;
        // Unbinding works only once: the target is nulled, so a second call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvParents = null;
        target.rvChild = null;
    }
}
