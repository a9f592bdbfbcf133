/*
 * Connects BaseProfileFragmentFragment to its inflated layout through ButterKnife. The constructor
 * looks up each of the five certification rows in source, stores them into the fragment's fields
 * and keeps its own reference to each. Every row gets a DebouncingOnClickListener that forwards to
 * onViewClicked, so the fragment's switch receives the row view itself. unbind reverses this and
 * may run only once.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;
import cn.weldetro.courier.view.ItemCertifiedView;

public class BaseProfileFragmentFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind sees null and throws.
     */
    private BaseProfileFragmentFragment target;

    /**
     * Row references are kept here so unbind can still remove their listeners after the fragment's
     * fields have been nulled.
     */
    private View zhimaView;

    private View profileView;

    private View faceView;

    private View jobView;

    private View skillView;

    public BaseProfileFragmentFragment_ViewBinding(final BaseProfileFragmentFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.icv_zhima, "field 'icvZhima' and method 'onViewClicked'");
        target.icvZhima = Utils.castView(view, R.id.icv_zhima, "field 'icvZhima'", ItemCertifiedView.class);
        zhimaView = view;
        // Debouncing ignores further clicks until the current one has been handled, which keeps a
        // double tap from launching a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icv_profile, "field 'icvProfile' and method 'onViewClicked'");
        target.icvProfile = Utils.castView(view, R.id.icv_profile, "field 'icvProfile'", ItemCertifiedView.class);
        profileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icv_face, "field 'icvFace' and method 'onViewClicked'");
        target.icvFace = Utils.castView(view, R.id.icv_face, "field 'icvFace'", ItemCertifiedView.class);
        faceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icv_job, "field 'icvJob' and method 'onViewClicked'");
        target.icvJob = Utils.castView(view, R.id.icv_job, "field 'icvJob'", ItemCertifiedView.class);
        jobView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icv_skill, "field 'icvSkill' and method 'onViewClicked'");
        target.icvSkill = Utils.castView(view, R.id.icv_skill, "field 'icvSkill'", ItemCertifiedView.class);
        skillView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        }

    /**
     * Clears the target first so a repeated call fails fast. It then nulls the fragment's fields
     * and removes each listener, so the views no longer reference the fragment.
     */
    @Override
    public void unbind() {
        BaseProfileFragmentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icvZhima = null;
        target.icvProfile = null;
        target.icvFace = null;
        target.icvJob = null;
        target.icvSkill = null;

        zhimaView.setOnClickListener(null);
        zhimaView = null;
        profileView.setOnClickListener(null);
        profileView = null;
        faceView.setOnClickListener(null);
        faceView = null;
        jobView.setOnClickListener(null);
        jobView = null;
        skillView.setOnClickListener(null);
        skillView = null;
        }
}
