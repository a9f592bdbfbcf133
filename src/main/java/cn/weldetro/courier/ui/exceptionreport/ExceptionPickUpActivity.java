/*
 * Shows the pick-up exception options for the order passed as a serializable "data" extra. For
 * each selected option it fills the inherited FAQ view and a bottom bar of up to two buttons. Each
 * resume reloads the city configuration for the user's located city, and the first option builds
 * its FAQ text from that configuration, using placeholders while it is absent. The first option
 * can also unbind the order through a network task; once that succeeds, the stored result message
 * replaces the unbind button with a return-home button whenever that option is rendered again. The
 * fourth option shows the sender's phone number with tap-to-call.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.utils.CallUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.helper.AgreementStore;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.CityConfig;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.UnbindResult;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.net.task.CityConfigTask;
import cn.weldetro.courier.net.task.UnbindOrderTask;
import cn.weldetro.courier.session.SessionUtil;
import cn.weldetro.courier.view.FAQView;
import cn.weldetro.courier.view.HorizontalSelectView;

public class ExceptionPickUpActivity extends BaseExceptionActivity {
    /**
     * Order being reported; it supplies the sender phone number and the goods id sent when
     * unbinding.
     */
    private OrderEntryEx orderEntry;

    private View itemContactView, bottomBar;
    private TextView bottomLeftButton, bottomRightButton;
    private TextView phoneNumberView;
    private View callView;

    /**
     * The ids are final fields with constant initializers, so they are compile-time constants and
     * can serve as case labels in the switch in onSelect.
     */
    private final int firstItemId = 1;
    private final int secondItemId = 2;
    private final int thirdItemId = 3;
    private final int fourthItemId = 4;

    /**
     * Null until the city config request succeeds; showCannotDeliverFaq substitutes placeholder
     * values while it is null.
     */
    private CityConfig cityConfig;
    /**
     * Set only by a successful unbind; once non-empty, the first option shows this message and a
     * return-home button instead of the unbind choice.
     */
    private String unbindMessage = null;

    @Override
    protected void initData() {
        // Without an OrderEntryEx under "data", the screen reports a data error and finishes.
        orderEntry = (OrderEntryEx) getIntent().getSerializableExtra("data");
        if (orderEntry == null) {
            showToast("订单数据异常");
            finish();
        }
    }

    /**
     * Requests the city configuration only when both a located city and a logged-in user id exist;
     * otherwise it shows a toast and leaves cityConfig as it was. The progress dialog is dismissed
     * on success and on failure.
     */
    private void loadCityConfig() {
        Address address = SessionUtil.getInstance(this).getLocationAddress();
        String city = address == null ? null : address.getCity();
        if (!TextUtils.isEmpty(city)) {
            User u = RrkdApplication.getInstance().getUserSession().getUser();
            if (u != null && !TextUtils.isEmpty(u.getUid())) {
                showProgressDialog();
                CityConfigTask task = new CityConfigTask(u.getUid(), city);
                task.setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The configuration is stored, but FAQ text already on screen is not
                        // redrawn; only the next selection of the first option uses it.
                        onCityConfigLoaded((CityConfig) response);
                    }

                    public void onCityConfigLoaded(CityConfig cf) {
                        cityConfig = cf;
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        showToast("获取城市配置出错： " + errorMessage);
                        dismissProgressDialog();
                    }
                });
                task.sendRequest(this);
            } else {
                showToast("请先登录");
            }
        } else {
            showToast("获取城市配置出错");
        }
    }

    @Override
    protected void initViews() {
        // The layout is set first so the findViewById calls below can resolve their views.
        setContentView(R.layout.activity_exception_pickup);
        super.initViews();

        itemContactView = findViewById(R.id.Item_Contact);
        bottomBar = findViewById(R.id.BottomBar);
        bottomLeftButton = (TextView) findViewById(R.id.BottomLeftBTN);
        bottomRightButton = (TextView) findViewById(R.id.BottomRightBTN);
        phoneNumberView = (TextView) findViewById(R.id.PhoneNumberView);
        callView = findViewById(R.id.CallView);

        // The bottom bar stays hidden until an option is selected.
        setViewVisible(bottomBar, false);

        loadExceptionItems();
    }

    private void loadExceptionItems() {
        // Ids are listed in the same order as the ExceptionItem_Pickup strings, so position 0
        // carries firstItemId, which unbindOrder depends on when it reselects position 0.
        int[] ids = {
                firstItemId,
                secondItemId,
                thirdItemId,
                fourthItemId};
        String[] texts = getResources().getStringArray(R.array.ExceptionItem_Pickup);
        setSelectItems(ids, texts);
    }

    @Override
    protected void afterInitViews() {

    }

    @Override
    public void onSelect(View view, int position, HorizontalSelectView.Item item) {
        // Both flags start false and are applied after the switch, so an option that does not set
        // them hides the contact row and the bottom bar; for example, the fourth option never
        // shows the bottom bar.
        boolean showItemContact = false;
        boolean showBottomBar = false;
        setViewVisible(faqView, true);
        setViewVisible(R.id.EmptyView, false);

        switch (item.id) {
            case firstItemId:
                showCannotDeliverFaq(faqView);
                showBottomBar = true;
                // Before any unbind, the bar offers continuing delivery (going back) or unbinding
                // the order.
                if (TextUtils.isEmpty(unbindMessage)) {
                    setBottomLeftButton("继续配送", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                    setBottomRightButton("解绑订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unbindOrder();
                        }
                    });
                } else {
                    // After an unbind, the highlighted result message is appended to the FAQ view
                    // as an extra item, and the right button is cleared.
                    String message = FAQView.highlightText(unbindMessage);
                    FAQView.addFaqItems(faqView, new String[]{""}, new String[]{message});
                    setBottomLeftButton("返回到首页", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AgreementStore.backToHome(ExceptionPickUpActivity.this);
                        }
                    });
                    setBottomRightButton(null, null);
                }
                break;
            case secondItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_CancelSend});
                showBottomBar = true;
                setBottomLeftButton("返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                setBottomRightButton(null, null);
                break;
            case thirdItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_PickDelay1, R.string.ExceptionFAQ_PickDelay2});
                setBottomRightButton(null, null);
                showBottomBar = true;
                setBottomLeftButton("返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                break;
            case fourthItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_CannotContactSender});
                // The contact row appears only when the order has a sender login mobile; the
                // number text and the call icon share one listener that dials it.
                final String number = orderEntry.getSenderloginmobile();
                if (!TextUtils.isEmpty(number)) {
                    showItemContact = true;
                    View.OnClickListener callListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallUtils.call(ExceptionPickUpActivity.this, number);
                        }
                    };
                    phoneNumberView.setText(number);
                    callView.setOnClickListener(callListener);
                    phoneNumberView.setOnClickListener(callListener);
                }
                break;
        }
        setViewVisible(itemContactView, showItemContact);
        setViewVisible(bottomBar, showBottomBar);
    }

    /**
     * Fills the four placeholders of the ExceptionFAQ_CannotDeliver format with highlighted
     * values, then splits the result on '|' into question and answer, so the formatted string must
     * contain a '|' or split[1] throws.
     */
    private void showCannotDeliverFaq(FAQView faqView) {
        String money, count, permanent, history;
        if (cityConfig == null) {
            money = "NaN";
            count = "NaN";
            permanent = "";
            history = "NaN";
        } else {
            money = cityConfig.money;
            count = cityConfig.cancel_order_count;
            permanent = cityConfig.permanent;
            // A non-empty permanent value gains the day unit unless it already contains 永久; for
            // example "30" becomes "30天", while an empty value stays empty.
            if (!TextUtils.isEmpty(permanent) && !permanent.contains("永久"))
                permanent = permanent + "天";
            history = cityConfig.history_cancel_order_count;
        }
        // Units are appended before highlighting, so a missing config shows text such as "NaN元/单".
        String content = getString(R.string.ExceptionFAQ_CannotDeliver,
                FAQView.highlightText(money + "元/单"),
                FAQView.highlightText(count + "单"),
                FAQView.highlightText(permanent),
                FAQView.highlightText(history + "单"));
        String[] split = content.split("\\|");
        FAQView.setFaqItems(faqView, new String[]{split[0]}, new String[]{split[1]});
    }

    private void setBottomLeftButton(String name, View.OnClickListener listener) {
        setBottomButton(bottomLeftButton, name, listener);
    }

    private void setBottomRightButton(String name, View.OnClickListener listener) {
        setBottomButton(bottomRightButton, name, listener);
    }

    /**
     * Sends the unbind request for this order's goods id and keeps the progress dialog up until a
     * response or a failure arrives.
     */
    private void unbindOrder() {
        showProgressDialog();
        UnbindOrderTask task = new UnbindOrderTask(orderEntry.getGoodsid());
        task.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onUnbindResult((UnbindResult) response);
            }

            public void onUnbindResult(UnbindResult result) {
                // The order-status broadcast below is sent whether or not the returned result
                // reports success, but not when the request itself fails.
                if (result != null && result.isSuccess()) {
                    String deposit = TextUtils.isEmpty(result.deduct_money) ? "NaN" : result.deduct_money;
                    // A missing deduction amount appears as NaN in the message. Reselecting
                    // position 0 returns to the first option, whose branch in onSelect now takes
                    // the unbindMessage path.
                    unbindMessage = getString(R.string.ExceptionFAQ_Unbind, deposit);
                    selectView.selectItem(0);
                } else {
                    // A failed result appends the server message to the toast when one is present.
                    String message = result == null ? null : result.getMsg();
                    showToast("解绑订单失败" + (TextUtils.isEmpty(message) ? "" : "：" + message));
                }
                //发送广播，刷新订单
                sendBroadcast(new Intent("extra_order_status_change"));
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                showToast("解绑订单失败： " + errorMessage);
                dismissProgressDialog();
            }
        });
        task.sendRequest(this);
    }

    @Override
    protected void onResume() {
        // The city config is requested on every resume, so server-side changes are picked up when
        // the user returns to this screen.
        loadCityConfig();
        super.onResume();
    }
}
