/*
 * Fills FaceRecognitionActivity's four view fields from the layout through ButterKnife and sends
 * tv_identify taps to viewClick. The identify view is taken from the already-cast field instead of
 * a second lookup. It is kept in identifyView so unbind can detach its listener after nulling the
 * fields. unbind throws if the bindings were already cleared.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class FaceRecognitionActivity_ViewBinding implements Unbinder {
    private FaceRecognitionActivity target;

    private View identifyView;

    public FaceRecognitionActivity_ViewBinding(final FaceRecognitionActivity target, View source) {
        this.target = target;

        View view;
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.imageView4 = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'imageView4'", ImageView.class);
        target.textureview = Utils.findRequiredViewAsType(source, R.id.textureview, "field 'textureview'", TextureView.class);
        target.tvIdentify = Utils.findRequiredViewAsType(source, R.id.tv_identify, "field 'tvIdentify'", TextView.class);
        view = target.tvIdentify;
        identifyView = view;
        // Debouncing drops a repeat tap until the current one is handled, so a double tap does not
        // call identify twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FaceRecognitionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv1 = null;
        target.imageView4 = null;
        target.textureview = null;
        target.tvIdentify = null;

        identifyView.setOnClickListener(null);
        identifyView = null;
    }
}
