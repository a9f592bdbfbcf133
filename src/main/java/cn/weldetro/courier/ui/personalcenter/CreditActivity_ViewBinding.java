/*
 * Attaches CreditActivity's layout views to its fields through ButterKnife and routes taps on
 * iv_back to viewOnclick. Only the back view gets a listener, so it alone is remembered in
 * backView; every other view is just looked up and cast. Each lookup throws if its id is missing
 * or the view has another type, so the layout must contain all sixteen ids. unbind nulls the
 * fields, detaches the back listener and throws if called twice.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.support.constraint.Guideline;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

import com.zhouwei.mzbanner.MZBannerView;

public class CreditActivity_ViewBinding implements Unbinder {
    private CreditActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's fields have been cleared.
     */
    private View backView;

    public CreditActivity_ViewBinding(final CreditActivity target, View source) {
        this.target = target;

        View view;
        // Looked up as a plain View first because both the field and the listener need it;
        // castView then checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'viewOnclick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // Debouncing ignores repeat taps until the first one is handled, so a double tap does not
        // trigger back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnclick(p0);
            }
        });
        // findRequiredViewAsType combines the lookup and the cast; the string names the field in
        // the exception thrown when either fails.
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
        target.guideline2 = Utils.findRequiredViewAsType(source, R.id.guideline2, "field 'guideline2'", Guideline.class);
        target.rbJichuziliao = Utils.findRequiredViewAsType(source, R.id.rb_jichuziliao, "field 'rbJichuziliao'", RadioButton.class);
        target.rbFuwuzhiliang = Utils.findRequiredViewAsType(source, R.id.rb_fuwuzhiliang, "field 'rbFuwuzhiliang'", RadioButton.class);
        target.rbSuzhi = Utils.findRequiredViewAsType(source, R.id.rb_suzhi, "", RadioButton.class);
        target.rbZichan = Utils.findRequiredViewAsType(source, R.id.rb_zichan, "field 'rbZichan'", RadioButton.class);
        target.rbGroup = Utils.findRequiredViewAsType(source, R.id.rb_group, "field 'rbGroup'", RadioGroup.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", FrameLayout.class);
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", MZBannerView.class);
        target.llBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'llBanner'", LinearLayout.class);
    }

    /**
     * Nulling this.target first makes a second call throw. The fields are then cleared so the
     * activity no longer holds its views, and the back listener is removed last.
     */
    @Override
    public void unbind() {
        CreditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvScore = null;
        target.tvLevel = null;
        target.tvDesc = null;
        target.tvHint = null;
        target.relativeLayout = null;
        target.rlHead = null;
        target.guideline2 = null;
        target.rbJichuziliao = null;
        target.rbFuwuzhiliang = null;
        target.rbSuzhi = null;
        target.rbZichan = null;
        target.rbGroup = null;
        target.vpContent = null;
        target.ivBanner = null;
        target.llBanner = null;

        // The listener holds target, so removing it drops the view's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
