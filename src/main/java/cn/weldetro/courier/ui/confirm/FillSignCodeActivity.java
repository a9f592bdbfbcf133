/*
 * Order sign-off screen with a ViewPager of two pages: scan-to-sign at index 0 and verification
 * code at index 1, each given the order id and type from the Intent. Unless the order type is 4,
 * the stored sign type setting picks the starting page and makes back from the other page return
 * to it before the screen closes. The order detail, requested when initListeners runs, fills
 * orderEntry or buyEntry. That choice decides which exception report screen the action bar's right
 * button opens, and central kitchen orders hide the button.
 */
package cn.weldetro.courier.ui.confirm;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.ui.adapter.base.BaseFragmentPagerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.exceptionreport.BuyDeclareExceptionActivity;
import cn.weldetro.courier.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.SelectedTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单签收：微信扫码签收 / 验证码签收
 *
 */

public class FillSignCodeActivity extends SimpleActivity {
    private ViewPager viewPager;
    private SignPagerAdapter pagerAdapter;
    private String orderId;
    ActionBarLayout actionBar2;
    private OrderEntryEx orderEntry;
    private BuyEntry buyEntry;
    private TextView tipsView;
    private SelectedTitleView titleView;
    private ScrollView scrollView;
    /**
     * Defaults to 1 when the Intent lacks the extra. Type 4 skips the sign type rules, and type 2
     * loads its detail through AgentDetailRequest into buyEntry instead of orderEntry.
     */
    private int orderType = 1;

    /**
     * Tab titles; their size is also the pager's page count, so their order must match the
     * positions in createFragment.
     */
    private List<String> titles = new ArrayList<String>();

    @Override
    protected boolean shouldShowActionBar() {

        actionBar2 = new ActionBarLayout(this);
        actionBar2.setLeftTextButton(getResources().getString(R.string.other_mmp6), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 orders close at once, whichever page is showing.
                if (orderType == 4) {
                    finish();
                } else {
                    SettingConfig sc = RrkdApplication.getInstance().getConfigStore().getSettingConfig();
                    int signtype = sc.getSigntype();
                    // Same rules as the back key in onKeyDown. For example, with sign type 1 on
                    // page 0 it switches to page 1 and stays; on page 1 it finishes.
                    switch (signtype) {
                        case 1:
                            if (viewPager.getCurrentItem() == 0) {
                                viewPager.setCurrentItem(1, false);
                                return;
                            }
                            finish();
                            break;
                        case 2:
                            if (viewPager.getCurrentItem() == 1) {
                                viewPager.setCurrentItem(0, false);
                                return;
                            }
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            }
        });
        actionBar2.setRightTextButton("异常申报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExceptionReport();
            }
        });
        // actionBar comes from SimpleActivity; returning true keeps it shown with this custom
        // view.
        actionBar.setCustomView(actionBar2);
        return true;
    }

    private void openExceptionReport() {
        // Until the detail request succeeds both entries are null and nothing opens. Any non-empty
        // platform value, "true" or not, opens TmallExceptionReportActivity with the whole entry.
        if (orderEntry != null) {
            if (!TextUtils.isEmpty(orderEntry.getPlatform())) {
                if (orderEntry.getPlatform().equals("true")) {
                    Intent intent = new Intent(this, TmallExceptionReportActivity.class);
                    intent.putExtra("extra_goods_id", orderId);
                    intent.putExtra("data", orderEntry);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, TmallExceptionReportActivity.class);
                    intent.putExtra("extra_goods_id", orderId);
                    intent.putExtra("data", orderEntry);
                    startActivity(intent);
                }

            } else {
                Intent intent = new Intent(this, DeclareExceptionActivity.class);
                // This screen takes the id under extra_goodid, not the extra_goods_id used above.
                // The photo flag is true only for status 9.
                intent.putExtra("extra_goodid", orderId);
                intent.putExtra("extra_is_adimg", orderEntry.isAbimg());
                intent.putExtra("extra_show_photo", orderEntry.getStatus() == 9);
                startActivity(intent);
            }

        }
        // Checked separately from orderEntry; loadOrderDetail fills only one of the two, chosen by
        // orderType.
        if (buyEntry != null) {
            Intent intent = new Intent(this, BuyDeclareExceptionActivity.class);
            intent.putExtra("extra_goodid", orderId);
            startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        // Cleared first so a repeated initViews does not add the titles twice and change the page
        // count.
        titles.clear();
        titles.add("微信扫码签收");
        titles.add("验证码签收");
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("extra_order_id");
            orderType = intent.getIntExtra("extra_order_type", 1);
            // finish() only asks for the screen to close; the code after it still runs.
            if (TextUtils.isEmpty(orderId)) {
                Toasts.showLong(this, "订单id不能为空");
                finish();
            }
        }
    }

    @Override
    protected void initData() {

        setContentView(R.layout.activity_sign_order);
        scrollView = (ScrollView) findViewById(R.id.sv_sign_content);
        titleView = (SelectedTitleView) findViewById(R.id.view_sign_selected_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        //关联view pager和radio view.
        viewPager = (ViewPager) findViewById(R.id.vp_sign_content);
        titleView.setDate(titles);
        // Tab ids 0 and 1 map straight to the pager positions; other ids are ignored.
        titleView.setOnCheckedChangeListener(new SelectedTitleView.OnCheckedChangeListener() {
            @Override
            public void onTabChecked(View view, int id) {
                switch (id) {
                    case 0:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1, false);
                        break;
                    default:
                        break;
                }
            }
        });
        // The adapter is made once, so a repeated initData keeps the existing fragments.
        if (pagerAdapter == null) {
            pagerAdapter = new SignPagerAdapter(getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the title selection in step with the page after a swipe or a programmatic
                // setCurrentItem.
                viewPager.requestLayout();
                titleView.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Type 4 always opens the scan page, without reading the setting.
        if (orderType == 4) {
            viewPager.setCurrentItem(0, false);
        } else {
            SettingConfig sc = RrkdApplication.getInstance().getConfigStore().getSettingConfig();
            int signtype = sc.getSigntype();
            selectPage(signtype);
        }
    }

    /**
     * Sign type 1 opens the code page and 2 the scan page. Any other value leaves the pager on its
     * current item, which is 0 right after setAdapter.
     */
    public void selectPage(int signtype) {

        switch (signtype) {
            case 1:
                viewPager.setCurrentItem(1, false);
                break;
            case 2:
                viewPager.setCurrentItem(0, false);
                break;

        }
    }

    @Override
    protected void initListeners() {
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        // Type 2 fills buyEntry; every other type fills orderEntry.
        if (orderType == 2) {

            GoodsRequests.AgentDetailRequest orderDetailTask = new GoodsRequests.AgentDetailRequest(orderId);
            orderDetailTask.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object response) {
                    onBuyEntryLoaded((BuyEntry) response);
                }

                public void onBuyEntryLoaded(BuyEntry buy) {
                    buyEntry = buy;
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // On failure the error text is shown and the entry stays null, so the
                    // exception report button opens nothing.
                    showLoadingWithMessage(error);
                }
            });
            orderDetailTask.post(this);

        } else {

            GoodsRequests.LookOrderRequest orderDetailTask = new GoodsRequests.LookOrderRequest(orderId);
            orderDetailTask.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object response) {
                    onOrderEntryLoaded((OrderEntryEx) response);
                }

                public void onOrderEntryLoaded(OrderEntryEx order) {
                    orderEntry = order;
                    // 中央厨房订单隐藏异常申报按钮
                    if (!TextUtils.isEmpty(order.getIsCentralkitchen())) {
                        if (order.getIsCentralkitchen().equals("true")) {
                            actionBar2.getRightTextButotn().setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showLoadingWithMessage(error);
                }
            });
            orderDetailTask.post(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Type 4 uses the default key handling, with no page switching.
        if (orderType == 4) {
            return super.onKeyDown(keyCode, event);
        }
        // Back on the non-default page moves to the default page and consumes the key. Anything
        // else falls through to super, which for back closes the screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SettingConfig sc = RrkdApplication.getInstance().getConfigStore().getSettingConfig();
                int signtype = sc.getSigntype();
                switch (signtype) {
                    case 1:
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1, false);
                            return true;
                        }
                        break;
                    case 2:
                        if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(0, false);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds both sign fragments on demand, each with the same order id and type arguments.
     */
    class SignPagerAdapter extends BaseFragmentPagerAdapter {
        public SignPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions other than 0 and 1 return null; getCount gives 2 with the titles set in
            // initViews.
            Fragment f = null;
            Bundle args;
            switch (position) {
                case 0:
                    f = new ScanSignFragment();
                    args = new Bundle();
                    args.putString("extra_order_id", orderId);
                    args.putInt("extra_order_type", orderType);
                    f.setArguments(args);
                    break;
                case 1:
                    f = new SignCodeFragment();
                    args = new Bundle();
                    args.putString("extra_order_id", orderId);
                    args.putInt("extra_order_type", orderType);
                    f.setArguments(args);
                    break;
                default:
                    break;
            }

            return f;
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }
}
