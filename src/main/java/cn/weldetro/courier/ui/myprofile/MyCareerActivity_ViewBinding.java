package cn.weldetro.courier.ui.myprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.weldetro.courier.R;

/**
 * Binds the two career lists by view ID.
 */
public class MyCareerActivity_ViewBinding implements Unbinder
{
    private MyCareerActivity target;

    public MyCareerActivity_ViewBinding(MyCareerActivity target, View source)
    {
        this.target = target;

        target.rvParents = b_2.a(source, R.id.rv_parents, "field 'rvParents'", RecyclerView.class);
        target.rvChild = b_2.a(source, R.id.rv_child, "field 'rvChild'", RecyclerView.class);
    }

    @Override
    public void a()
    {
        MyCareerActivity target = this.target;
        // Unbinding is one-shot; a second call throws because the target is already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvParents = null;
        target.rvChild = null;
    }
}
