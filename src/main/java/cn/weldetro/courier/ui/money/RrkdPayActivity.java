/*
 * Lets the current user top up their account. It shows the stored username and balance, refreshes
 * them from the server on every resume, and on submit checks the network, the payment type and the
 * amount before starting a recharge. Only the rb_wx button leads to PaymentHelper.recharge. Each
 * result of the recharge is reported only as a toast.
 */
package cn.weldetro.courier.ui.money;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.NetworkUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.navigation.PaymentHelper;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.wxapi.WXPayEntryActivity;

public class RrkdPayActivity extends SimpleActivity implements View.OnClickListener {

    private TextView accountText;
    private TextView balanceText;//余额
    private EditText moneyInput;//充值金额
    private RadioGroup payTypeGroup;


    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setBackTitle("账户充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The layout is set in initData because initViews is left empty, so all view lookups
        // belong after this line.
        setContentView(R.layout.activity_pay);
        accountText = (TextView) findViewById(R.id.tv_account);
        balanceText = (TextView) findViewById(R.id.tv_money);
        moneyInput = (EditText) findViewById(R.id.et_inpunt_money);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay_type);

        // The listener does nothing; the checked button is read from the group only at submit
        // time.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Shows the locally stored user first, and loadUser in onResume later replaces it with
        // fresh data.
        showUserInfo();
    }




    private void showUserInfo() {
        // Reads from the account manager on each call, so it reflects whatever loadUser last
        // saved.
        User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        accountText.setText(user.getUsername());
        balanceText.setText(user.getBalance());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交充值信息
            case R.id.btn_submit:
                submitPayment();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including after returning from another screen.
        loadUser();
    }

    private void loadUser(){
        AccountIndexRequest task = new AccountIndexRequest();
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                updateUser((User) o);
            }

            public void updateUser(User result) {
                RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
                // The saved account keeps the current username and token, which are copied onto
                // the response before saveAccount replaces the stored user.
                result.setUsername(accountManager.getCurrentUser().getUsername());
                result.setToken(accountManager.getCurrentUser().getToken());
                accountManager.saveAccount(result);
                showUserInfo();
            }
            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.post(this);

    }

    private void submitPayment() {
        // Checks run in this order: network, payment type (-1 means no button is checked), empty
        // text, then amount.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToast("网络不给力");
        } else {
            String money = moneyInput.getText().toString();
            int checkedId = payTypeGroup.getCheckedRadioButtonId();
            if(checkedId == -1){
                showToast("请选择充值方式");
            }else if (TextUtils.isEmpty(money)) {
                showToast("请输入充值金额");
            } else {
                // A parse failure leaves 0.00, so text such as "1.2.3" ends up in the too-small
                // branch.
                double payDouble = 0.00;
                try {
                    payDouble = Double.parseDouble(money);
                }catch (Exception e){
                }

                // Anything under one cent is refused: "0.005" parses to 0.005 and is rejected,
                // while "0.01" passes.
                if (payDouble < 0.01) {
                    showToast("请输入正确的充值金额");
                } else {
                    switch (checkedId){
                        case R.id.rb_wx:
                            //微信充值
                            pay(payDouble);
                            break;
                        // Any other checked button passes validation but starts no payment.
                        default:
                            break;
                    }
                }
            }
        }
    }


    private void pay(double money){
        // Each outcome shows a toast and does nothing else here.
        PaymentHelper.recharge(this, money, new WXPayEntryActivity.PayResultListener() {
            @Override
            public void onSuccess(String backResponse) {
                showToast("支付成功");
            }

            @Override
            public void onFailure(String response) {
                showToast("支付失败");
            }

            @Override
            public void onCancel(String response) {
                showToast("支付取消");
            }
        });
    }


}
