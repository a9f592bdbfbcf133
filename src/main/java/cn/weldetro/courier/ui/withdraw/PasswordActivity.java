/*
 * Collects a six-digit withdrawal password twice, compares the entries and sends the second to the
 * server with WithdrawPasswordRequest. PasswordState holds the current step and both entries. The
 * TextWatcher moves it from the first-entry step to the confirmation step and clears the field in
 * between. The extra_type intent value chooses between setPasswordWithProgress, which shows a
 * loading indicator, and setPassword. Both mark the cached user as having a withdrawal password,
 * broadcast an account change and swap the setting view for the success view.
 */
package cn.weldetro.courier.ui.withdraw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.AccountRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.PasswordEditText;

public class PasswordActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Comes from extra_type. When the extra is absent it defaults to 16777219, which selects
     * setPasswordWithProgress.
     */
    private int passwordType;
    /**
     * Stays false until a password reply reaches onSuccess; showState reads it to pick the visible
     * view.
     */
    private boolean passwordSet;
    private PasswordEditText passwordInput;
    private TextView commitButton,tipText;
    private PasswordState passwordState;
    private View settingView,successView;

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(R.string.password, new View.OnClickListener() {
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
        passwordType = getIntent().getIntExtra("extra_type", 16777219);
        passwordState = new PasswordState();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_password);
        settingView = findViewById(R.id.include_password_setting);
        successView = findViewById(R.id.include_password_success);
        tipText = (TextView) findViewById(R.id.tv_password_tishi);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(this);
        passwordInput = (PasswordEditText) findViewById(R.id.password_edit);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only once at least six characters are present; shorter text is ignored. The
                // setText calls below re-enter this method with empty text, which this test skips.
                if(s.length() >= 6){
                    // 16777217: first entry, 16777218: confirmation entry
                    switch (passwordState.getStep()){
                        case 16777217:
                            // The first entry is kept and the step advances before the field is
                            // cleared. The clear fires this watcher again with empty text, and the
                            // length check skips it.
                            passwordState.setFirstPassword(s.toString());
                            passwordState.setStep(16777218);
                            passwordInput.setText("");
                            tipText.setText("请再次确认6位数字密码");
                            break;
                        case 16777218:
                            passwordState.setSecondPassword(s.toString());
                            // The entries are compared by string equality. Example: 123456 then
                            // 123457 fails, shows a toast and returns to the first step through
                            // resetInput.
                            if(passwordState.isMatched()){
                                // A passwordType other than these two values matches no case, so
                                // no request is sent.
                                switch (passwordType){
                                    case 16777219:setPasswordWithProgress();break;
                                    case 16777220:setPassword();break;
                                }
                            } else {
                                Toasts.showLong(PasswordActivity.this, "密码不一致，请重新输入");
                                resetInput();
                            }
                            break;
                    }
                }

            }
        });
        // resetInput puts the prompt and PasswordState at the first step before showState shows
        // the setting view, since passwordSet starts false.
        resetInput();
        showState();
    }

    public void showState(){
        if(passwordSet){
            settingView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
        }
    }

    private void resetInput(){
        tipText.setText("请输入6位数字密码");
        passwordState.reset();
        // The state is reset before the field is cleared, so the watcher call this triggers sees
        // the first step and empty text and does nothing.
        passwordInput.setText(null);
    }

    private void setPassword(){
        // Sends the confirmation entry, which at this point equals the first.
        AccountRequests.WithdrawPasswordRequest withdrawPasswordTask = new AccountRequests.WithdrawPasswordRequest(passwordState.getSecondPassword());
        withdrawPasswordTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                handleResult((HttpState) data);
            }

            // Any reply delivered to onSuccess is taken as done; the HttpState is not inspected.
            public void handleResult(HttpState state) {

                Toasts.showLong(PasswordActivity.this,"设置密码成功");
                ActivityNavigator.sendAccountBroadcast(PasswordActivity.this);
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                // Updates the cached User in place so code that reads the account manager sees the
                // withdrawal password flag as set.
                user.setIswithdrawpwd(1);
                passwordSet = true;
                showState();
            }

            @Override
            public void onFailure(int errcode, String errstr) {
                Toasts.showLong(PasswordActivity.this, errstr);
            }
        });
        withdrawPasswordTask.post(this);
    }

    private void setPasswordWithProgress(){
        // Same request and result handling as setPassword, with a loading indicator shown from
        // onStart to onFinish.
        AccountRequests.WithdrawPasswordRequest withdrawPasswordTask = new AccountRequests.WithdrawPasswordRequest(passwordState.getSecondPassword());
        withdrawPasswordTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                handleResult((HttpState) data);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            public void handleResult(HttpState state) {

                Toasts.showLong(PasswordActivity.this,"设置密码成功");
                ActivityNavigator.sendAccountBroadcast(PasswordActivity.this);
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                user.setIswithdrawpwd(1);
                passwordSet = true;
                showState();
            }

            @Override
            public void onFailure(int errcode, String errstr) {
                Toasts.showLong(PasswordActivity.this, errstr);
            }
        });
        withdrawPasswordTask.post(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The commit button belongs to the success view and only closes the screen.
            case R.id.tv_commit:
                finish();
                break;
            default:break;
        }
    }

    /**
     * Two-step holder for the entries. step starts at 16777217 and reset returns it there.
     * isMatched needs firstPassword to be non-null, which the watcher ensures by storing it before
     * the confirmation step can be reached.
     */
    class PasswordState{
        private String firstPassword;
        private String secondPassword;
        private int step = 16777217;
        public String getFirstPassword() {
            return firstPassword;
        }
        public void setFirstPassword(String firstPassword) {
            this.firstPassword = firstPassword;
        }
        public String getSecondPassword() {
            return secondPassword;
        }
        public void setSecondPassword(String secondPassword) {
            this.secondPassword = secondPassword;
        }
        public void setStep(int type){
            step = type;
        }
        public int getStep(){
            return step;
        }
        public boolean isMatched(){
            return getFirstPassword().equals(getSecondPassword());
        }
        public void reset(){
            firstPassword = null;
            secondPassword = null;
            step = 16777217;
        }
    }
}
