/*
 * Hosts the credit screen: a score header filled from CreditPresenter, an ad banner, and four tabs
 * that swap fragments into vp_content. initParams builds the presenter and the four fragments,
 * reads the skill-tag response from the launching Intent and gives it to the profile fragment.
 * initViews then wires the tab listener, asks the presenter for credit info and checks the first
 * tab so that the listener shows the profile fragment. Results come back through the CreditView
 * methods showCreditInfo and showBanner, and the profile fragment reads the skill-tag list through
 * getSkillTags.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.content.Intent;
import android.support.constraint.Guideline;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.courier.R;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.holder.BannerHolderCreator;
import cn.weldetro.courier.retrofit.bean.resbean.ResCreditInfo;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.personalcenter.presenter.CreditPresenter;
import cn.weldetro.courier.ui.personalcenter.view.CreditView;

import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.List;

public class CreditActivity extends SimpleActivity implements CreditView {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.guideline2)
    Guideline guideline2;
    @BindView(R.id.rb_jichuziliao)
    RadioButton rbJichuziliao;
    @BindView(R.id.rb_fuwuzhiliang)
    RadioButton rbFuwuzhiliang;
    @BindView(R.id.rb_suzhi)
    RadioButton rbSuzhi;
    @BindView(R.id.rb_zichan)
    RadioButton rbZichan;
    @BindView(R.id.rb_group)
    RadioGroup rbGroup;
    @BindView(R.id.vp_content)
    FrameLayout vpContent;
    @BindView(R.id.iv_banner)
    MZBannerView ivBanner;
    @BindView(R.id.ll_banner)
    LinearLayout llBanner;

    /**
     * Built in initParams with this activity as its CreditView.
     */
    private CreditPresenter presenter;


    /**
     * Each tab's fragment is created once and reused, so switching back to a tab reattaches the
     * same instance with its fields, such as the profile fragment's skill-tag response.
     */
    private BaseProfileFragmentFragment profileFragment;
    private QualityFragment qualityFragment;
    private ServiceFragment serviceFragment;
    private PropertyFragment propertyFragment;


    /**
     * List part of skillTagResponse; it stays null when the Intent had no response, and in that
     * case the profile fragment's lookup does nothing.
     */
    private List<ResGetSkillTags.DataEntity> skillTags;
    private ResGetSkillTags skillTagResponse;
    /**
     * Last value passed to showCreditInfo, exposed through getCreditInfo; null until then.
     */
    private ResCreditInfo creditInfo;

    @Override
    protected void initParams() {
        presenter = new CreditPresenter(this);


        profileFragment = BaseProfileFragmentFragment.newInstance();
        qualityFragment = QualityFragment.newInstance();
        serviceFragment = ServiceFragment.newInstance();
        propertyFragment = PropertyFragment.newInstance();

        // Reads the same "extra_data" key that the profile fragment later uses to forward the
        // response to MyProfileActivity.
        skillTagResponse=getIntent().getExtras().getParcelable("extra_data");

        if(skillTagResponse!=null){
            setSkillTags(skillTagResponse.getData());
        }

        // Passed even when null, and the fragment then forwards null to MyProfileActivity.
        profileFragment.setSkillTags(skillTagResponse);
    }

    /**
     * No action bar is supplied here; the layout's iv_back view is handled by viewOnclick.
     */
    @Override
    protected View createActionBar() {
        return null;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_credit);
    }

    @Override
    protected void initViews() {
        // The listener must be attached before setChecked so that the check fires switchTab(0) and
        // the profile fragment appears.
        bindTabListener();
        presenter.loadCreditInfo();

        rbJichuziliao.setChecked(true);
    }

    private void bindTabListener() {
        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The listener receives the checked button's id. Any other id, such as -1 when the
                // group is cleared, falls through and changes nothing.
                switch (i) {
                    case R.id.rb_jichuziliao:
                        switchTab(0);
                        break;
                    case R.id.rb_fuwuzhiliang:
                        switchTab(1);
                        break;
                    case R.id.rb_suzhi:
                        switchTab(2);
                        break;
                    case R.id.rb_zichan:
                        switchTab(3);
                        break;
                }
            }
        });
    }


    /**
     * 显示第几个页卡
     */
    private void switchTab(int currentIndex) {
        // Maps 0 to profile, 1 to service, 2 to quality and 3 to property; any other index does
        // nothing.
        switch (currentIndex) {
            case 0:
                replaceFragment(profileFragment);
                break;
            case 1:
                replaceFragment(serviceFragment);
                break;
            case 2:
                replaceFragment(qualityFragment);
                break;
            case 3:
                replaceFragment(propertyFragment);
                break;

        }
    }


    /**
     * replace removes whatever fragment is in vp_content and adds the given one. commit runs
     * asynchronously, and the transaction is not put on the back stack, so back leaves the
     * activity instead of returning to the previous tab.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // 开启事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 替换
        fragmentTransaction.replace(R.id.vp_content, fragment);
        // 提交
        fragmentTransaction.commit();
    }


    @OnClick(R.id.iv_back)
    void viewOnclick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }



    @Override
    public void showBanner(final List<ResCreditInfo.DataEntity.AdListEntity> adEntities) {
        // The listener captures adEntities, so position indexes the same list passed to setPages;
        // each page opens its ad URL in a web view with an empty title.
        ivBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                ActivityNavigator.startWebViewWithTitle(CreditActivity.this,"",adEntities.get(position).getUrl());
            }
        });

        //广告页面
        ivBanner.setIndicatorRes(R.drawable.tiao_hui, R.drawable.tiao_liang);
        // The banner asks this factory for a new BannerHolderCreator whenever it needs a page
        // holder.
        ivBanner.setPages(adEntities,
                new MZHolderCreator<BannerHolderCreator>() {
                    @Override
                    public BannerHolderCreator createViewHolder() {
                        return new BannerHolderCreator();
                    }
                });
    }

    @Override
    public void showCreditInfo(ResCreditInfo data) {
        creditInfo = data;
        // Concatenating with "" turns each value into text, so a score of 85 shows as "85" and a
        // null field shows as "null".
        tvScore.setText("" + data.getData().getScore());
        tvLevel.setText("" + data.getData().getScoreDesc());
        tvDesc.setText("" + data.getData().getScoreNotice());
        tvHint.setText("" + data.getData().getScoreTodo());
    }

    /**
     * Read by BaseProfileFragmentFragment through a cast of its host; may be null.
     */
    public List<ResGetSkillTags.DataEntity> getSkillTags() {
        return skillTags;
    }

    public void setSkillTags(List<ResGetSkillTags.DataEntity> listdatas) {
        this.skillTags = listdatas;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ResCreditInfo getCreditInfo() {
        return creditInfo;
    }
}
