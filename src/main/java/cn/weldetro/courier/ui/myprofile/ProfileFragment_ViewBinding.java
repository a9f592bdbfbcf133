/*
 * Wires ProfileFragment's view fields to its layout. The constructor finds each required view
 * under source by resource id and casts it to the field's type. It gives eleven rows a
 * DebouncingOnClickListener that forwards to target.onViewClicked, and keeps those eleven views in
 * its own fields. unbind nulls every fragment field, removes the listeners through the saved
 * views, and marks the binding as cleared, so a second unbind throws.
 */
package cn.weldetro.courier.ui.myprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.CircleImageView;
import cn.weldetro.courier.widget.ImagesAverageLinealayoutV3;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null is the marker that the bindings were cleared.
     */
    private ProfileFragment target;

    /**
     * Each clickable view is held here as well as in the fragment, so unbind can remove its
     * listener after the fragment's fields have been nulled.
     */
    private View headimgClickView;

    private View pickupPhotoesClickView;

    private View transtoolsClickView;

    private View creditMoneyClickView;

    private View healthClickView;

    private View typeClickView;

    private View creditLevelClickView;

    private View contactClickView;

    private View faceRecognitionClickView;

    private View callPhone1ClickView;

    private View callPhone2ClickView;

    /**
     * The find and cast helpers throw if an id is absent from source or a view has the wrong type.
     * The quoted description ends up in that error message.
     */
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        target.ivHeadEdit = Utils.findRequiredViewAsType(source, R.id.iv_head_edit, "field 'ivHeadEdit'", ImageView.class);
        target.ivHeadimg = Utils.findRequiredViewAsType(source, R.id.iv_headimg, "field 'ivHeadimg'", CircleImageView.class);
        // One temporary is reused for every clickable row. Each row is found once, cast into the
        // fragment field, saved for unbind, and then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.rl_headimg, "field 'rlHeadimg' and method 'onViewClicked'");
        target.rlHeadimg = Utils.castView(view, R.id.rl_headimg, "field 'rlHeadimg'", RelativeLayout.class);
        headimgClickView = view;
        // All eleven listeners call the same target.onViewClicked with the clicked view, so that
        // method has to tell the rows apart by view id. The debouncing base class ignores a rapid
        // repeat click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_pickup_photoes, "field 'viewPickupPhotoes' and method 'onViewClicked'");
        // The whole ImagesAverageLinealayoutV3 acts as one click target, not its individual
        // images.
        target.viewPickupPhotoes = Utils.castView(view, R.id.view_pickup_photoes, "field 'viewPickupPhotoes'", ImagesAverageLinealayoutV3.class);
        pickupPhotoesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Plain text fields get no listener and no saved click view.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvTelnum = Utils.findRequiredViewAsType(source, R.id.tv_telnum, "field 'tvTelnum'", TextView.class);
        target.tvTranstools = Utils.findRequiredViewAsType(source, R.id.tv_transtools, "field 'tvTranstools'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_transtools, "field 'rlTranstools' and method 'onViewClicked'");
        target.rlTranstools = Utils.castView(view, R.id.rl_transtools, "field 'rlTranstools'", RelativeLayout.class);
        transtoolsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCreditMoney = Utils.findRequiredViewAsType(source, R.id.tv_credit_money, "field 'tvCreditMoney'", TextView.class);
        // Binds the same way as the rows above; the clickable container is a RelativeLayout and
        // the value text is bound on its own.
        view = Utils.findRequiredView(source, R.id.layout_credit_money, "field 'layoutCreditMoney' and method 'onViewClicked'");
        target.layoutCreditMoney = Utils.castView(view, R.id.layout_credit_money, "field 'layoutCreditMoney'", RelativeLayout.class);
        creditMoneyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvHealth = Utils.findRequiredViewAsType(source, R.id.tv_health, "field 'tvHealth'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_health, "field 'layoutHealth' and method 'onViewClicked'");
        target.layoutHealth = Utils.castView(view, R.id.layout_health, "field 'layoutHealth'", RelativeLayout.class);
        healthClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Both text fields are bound before the rl_type row that holds its click listener.
        target.tvDeliverid = Utils.findRequiredViewAsType(source, R.id.tv_deliverid, "field 'tvDeliverid'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onViewClicked'");
        target.rlType = Utils.castView(view, R.id.rl_type, "field 'rlType'", RelativeLayout.class);
        typeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCreditLevel = Utils.findRequiredViewAsType(source, R.id.tv_credit_level, "field 'tvCreditLevel'", TextView.class);
        target.ivCreditLevel = Utils.findRequiredViewAsType(source, R.id.iv_credit_level, "field 'ivCreditLevel'", ImageView.class);
        target.ivCreditNext = Utils.findRequiredViewAsType(source, R.id.iv_credit_next, "field 'ivCreditNext'", ImageView.class);
        // The credit level row is clickable; the TextView and both ImageViews bound just above are
        // not.
        view = Utils.findRequiredView(source, R.id.layout_credit_level, "field 'layoutCreditLevel' and method 'onViewClicked'");
        target.layoutCreditLevel = Utils.castView(view, R.id.layout_credit_level, "field 'layoutCreditLevel'", RelativeLayout.class);
        creditLevelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvContactTitle = Utils.findRequiredViewAsType(source, R.id.tv_contact_title, "field 'tvContactTitle'", TextView.class);
        target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_contact, "field 'rlContact' and method 'onViewClicked'");
        target.rlContact = Utils.castView(view, R.id.rl_contact, "field 'rlContact'", RelativeLayout.class);
        contactClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvFaceRecognitionTitle = Utils.findRequiredViewAsType(source, R.id.tv_face_recognition_title, "field 'tvFaceRecognitionTitle'", TextView.class);
        target.tvFaceRecognition = Utils.findRequiredViewAsType(source, R.id.tv_face_recognition, "field 'tvFaceRecognition'", TextView.class);
        // Same pattern again: the two face recognition TextViews are display-only, and only
        // rl_face_recognition receives a click.
        view = Utils.findRequiredView(source, R.id.rl_face_recognition, "field 'rlFaceRecognition' and method 'onViewClicked'");
        target.rlFaceRecognition = Utils.castView(view, R.id.rl_face_recognition, "field 'rlFaceRecognition'", RelativeLayout.class);
        faceRecognitionClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCompanyTitle = Utils.findRequiredViewAsType(source, R.id.tv_company_title, "field 'tvCompanyTitle'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvCompanyPhone = Utils.findRequiredViewAsType(source, R.id.tv_company_phone, "field 'tvCompanyPhone'", TextView.class);
        // The phone text above carries no listener; the click is taken on the rl_callPhone1
        // container.
        view = Utils.findRequiredView(source, R.id.rl_callPhone1, "field 'rlCallPhone1' and method 'onViewClicked'");
        target.rlCallPhone1 = Utils.castView(view, R.id.rl_callPhone1, "field 'rlCallPhone1'", RelativeLayout.class);
        callPhone1ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCompanyAddressTitle = Utils.findRequiredViewAsType(source, R.id.tv_company_address_title, "field 'tvCompanyAddressTitle'", TextView.class);
        target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
        // rl_callPhone2 goes to the same handler as rl_callPhone1, so the two are told apart only
        // by their ids.
        view = Utils.findRequiredView(source, R.id.rl_callPhone2, "field 'rlCallPhone2' and method 'onViewClicked'");
        target.rlCallPhone2 = Utils.castView(view, R.id.rl_callPhone2, "field 'rlCallPhone2'", RelativeLayout.class);
        callPhone2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound last and without a listener. It is required like the others, so a layout without
        // scroll_view fails here.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled before the clearing work, so any
        // later call hits the IllegalStateException.
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the fragment drop its references to the old view hierarchy.
        // Fragment code that touches these fields after unbind sees null.
        target.ivHeadEdit = null;
        target.ivHeadimg = null;
        target.rlHeadimg = null;
        target.viewPickupPhotoes = null;
        target.tvName = null;
        target.tvTelnum = null;
        target.tvTranstools = null;
        target.rlTranstools = null;
        target.tvCreditMoney = null;
        target.layoutCreditMoney = null;
        target.tvHealth = null;
        target.layoutHealth = null;
        target.tvDeliverid = null;
        target.tvType = null;
        target.rlType = null;
        target.tvCreditLevel = null;
        target.ivCreditLevel = null;
        target.ivCreditNext = null;
        target.layoutCreditLevel = null;
        target.tvContactTitle = null;
        target.tvContact = null;
        target.rlContact = null;
        target.tvFaceRecognitionTitle = null;
        target.tvFaceRecognition = null;
        target.rlFaceRecognition = null;
        target.tvCompanyTitle = null;
        target.tvCompany = null;
        target.tvCompanyPhone = null;
        target.rlCallPhone1 = null;
        target.tvCompanyAddressTitle = null;
        target.tvCompanyAddress = null;
        target.rlCallPhone2 = null;
        target.scrollView = null;

        // The anonymous listeners capture target. Removing them from the views drops the
        // references from the views back to the fragment.
        headimgClickView.setOnClickListener(null);
        headimgClickView = null;
        pickupPhotoesClickView.setOnClickListener(null);
        pickupPhotoesClickView = null;
        transtoolsClickView.setOnClickListener(null);
        transtoolsClickView = null;
        creditMoneyClickView.setOnClickListener(null);
        creditMoneyClickView = null;
        healthClickView.setOnClickListener(null);
        healthClickView = null;
        typeClickView.setOnClickListener(null);
        typeClickView = null;
        creditLevelClickView.setOnClickListener(null);
        creditLevelClickView = null;
        contactClickView.setOnClickListener(null);
        contactClickView = null;
        faceRecognitionClickView.setOnClickListener(null);
        faceRecognitionClickView = null;
        // The last two rows are cleared the same way, so all eleven saved click views end up null.
        callPhone1ClickView.setOnClickListener(null);
        callPhone1ClickView = null;
        callPhone2ClickView.setOnClickListener(null);
        callPhone2ClickView = null;
    }
}
