/*
 * Lets the signed-in user confirm their identity with a verification code and an ID card number,
 * then opens PasswordActivity. The two request buttons post a WithdrawStatusRequest with "0" (SMS)
 * or "1" (voice). A successful reply starts a 60-second countdown run by countdownHandler. The
 * message type (2 for SMS, 1 for voice) picks which label is updated, and both buttons stay
 * disabled until the count ends. countdown is shared by both types, and initData reads user, so it
 * depends on initViews having set it first.
 */
package cn.weldetro.courier.ui.withdraw;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.request.AccountRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class AuthenticationActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * requestCodeButton shows the SMS countdown, requestVoiceButton the voice countdown, and
     * voiceHintText switches its hint only for the voice countdown.
     */
    private TextView nextButton, requestCodeButton, requestVoiceButton, voiceHintText;
    private TextView phoneText;
    private EditText codeInput,idCardInput;

    private User user;
    /**
     * Seconds left in the current countdown. It is set to 60 by startCountdown and again when a
     * countdown ends, and both message types decrement it.
     */
    private int countdown;
    private int verifyType;
    private final int typeSms = 2;
    private final int typeVoice = 1;

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        // The title's click listener closes the screen.
        actionbarLayout.setTitle(R.string.authentication, new View.OnClickListener() {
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
        // The cached account user, whose username initData shows as the phone number.
        user = RrkdApplication.getInstance().getAccountManager().getUser();
    }

    @Override
    protected void initData() {
        // The layout is set here, so every findViewById below must stay after this line or it
        // would find nothing.
        setContentView(R.layout.activity_authentication);
        codeInput = (EditText) this.findViewById(R.id.et_authentication_code);
        phoneText = (TextView) this.findViewById(R.id.tv_authentication_iphone);
        idCardInput = (EditText) this.findViewById(R.id.et_authentication_idcard);
        nextButton = (TextView) this.findViewById(R.id.tv_authentication_next);
        requestCodeButton = (TextView) this.findViewById(R.id.tv_authentication_requestcode);
        requestVoiceButton = (TextView) this.findViewById(R.id.tv_authentication_requestvoice);
        voiceHintText = (TextView) findViewById(R.id.tv_authentication_voicep_pre);
        nextButton.setOnClickListener(this);
        requestCodeButton.setOnClickListener(this);
        requestVoiceButton.setOnClickListener(this);
        // checkInput reads this text as the phone number, so an empty username blocks every
        // submission.
        phoneText.setText(user.getUsername());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_authentication_requestcode:
                requestSmsCode();
                break;
            case R.id.tv_authentication_next:
                submitPassword();
                break;
            case R.id.tv_authentication_requestvoice:
                requestVoiceCode();
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        if(checkInput()){
            // Only the typed code and ID number go into the request; the phone number shown is
            // checked for emptiness but not sent.
            AccountRequests.IdCardAuthRequest withdrawPasswordValidateTask = new AccountRequests.IdCardAuthRequest(codeInput.getText().toString(),idCardInput.getText().toString());
            withdrawPasswordValidateTask.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    handleResult((HttpState) data);
                }
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading indicator covers the span from onStart to onFinish, whichever of
                    // success or failure happens in between.
                    showLoading();
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }
                public void handleResult(HttpState state){
                    // A reply that is not a success is dropped here without a message; only
                    // onFailure shows the server's error text.
                    if(state.isSuccess()){
                        Intent intent = new Intent(AuthenticationActivity.this,PasswordActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from PasswordActivity does
                        // not return to the verification step.
                        finish();
                    }
                }
                @Override
                public void onFailure(int errcode, String errstr) {
                    Toasts.showLong(AuthenticationActivity.this, errstr);
                }
            });
            withdrawPasswordValidateTask.post(this);
        }
    }

    /**
     * Checks phone, code and ID in that order and stops at the first empty one with a toast. Only
     * emptiness is tested, not format. Example: with phone and code filled but the ID blank, the
     * ID message is shown and false is returned.
     */
    private boolean checkInput(){
        boolean valid = false;
        String iphoneNum = phoneText.getText().toString();
        String codeNum = codeInput.getText().toString();
        String idCardNum = idCardInput.getText().toString();
        if(TextUtils.isEmpty(iphoneNum)){
            Toasts.showLong(this,"手机号码不能为空");
        } else if(TextUtils.isEmpty(codeNum)){
            Toasts.showLong(this,"验证码不能为空");
        } else if(TextUtils.isEmpty(idCardNum)){
            Toasts.showLong(this,"身份证号码不能为空");
        } else {
            valid = true;
        }
        return valid;
    }

    private void requestVoiceCode(){
        // "1" asks for a voice code. Unlike requestSmsCode, this request shows no loading
        // indicator.
        AccountRequests.WithdrawStatusRequest requestVerificationCodeTask = new AccountRequests.WithdrawStatusRequest("1");
        requestVerificationCodeTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                handleResult((HttpState)data);
            }

            public void handleResult(HttpState state){
                if(state.isSuccess()){
                    // Type 1 runs the voice branch of countdownHandler.
                    startCountdown(1);
                }
            }

            @Override
            public void onFailure(int errcode, String errstr) {
                Toasts.showLong(AuthenticationActivity.this, errstr);
            }
        });
        requestVerificationCodeTask.post(this);

    }

    private void requestSmsCode() {
        // "0" asks for an SMS code, and a success starts the type-2 countdown.
        AccountRequests.WithdrawStatusRequest requestVerificationCodeTask = new AccountRequests.WithdrawStatusRequest("0");
        requestVerificationCodeTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                handleResult((HttpState)data);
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

            public void handleResult(HttpState state){
                if(state.isSuccess()){
                    startCountdown(2);
                }
            }

            @Override
            public void onFailure(int errcode, String errstr) {
                Toasts.showLong(AuthenticationActivity.this, errstr);
            }
        });
        requestVerificationCodeTask.post(this);
    }

    /**
     * If a tick of either type is still queued, the call returns without touching countdown.
     * Otherwise a voice request made during an SMS countdown would start a second chain, and
     * countdown would drop twice per second. The first message is sent at once, so 60 becomes 59
     * immediately.
     */
    private void startCountdown(int type) {
        if (countdownHandler.hasMessages(1) || countdownHandler.hasMessages(2)) {
            return;
        }
        verifyType = type;
        countdown = 60;
        countdownHandler.sendEmptyMessage(type);
    }

    @Override
    protected void onDestroy() {
        // Dropping the queued ticks stops the chain, so no message updates views after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // what == 1: voice code countdown, what == 2: SMS code countdown; ticks once per second
    private Handler countdownHandler = new Handler() {
        // Each tick decrements the shared countdown and either re-queues itself one second later
        // or, at zero, restores the buttons and stops.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace: startCountdown sets 60, and the immediate tick makes it 59, which is
                    // above zero, so the buttons are disabled and the voice label reads 59 plus
                    // the retry suffix. The 60th tick, about 59 seconds later, reaches 0 and takes
                    // the reset branch.
                    countdown--;
                    if (countdown <= 0) {
                        // Resetting to 60 here and sending no further message ends the chain. Both
                        // buttons are enabled again so a new code can be requested.
                        countdown = 60;
                        AuthenticationActivity.this.requestCodeButton.setEnabled(true);
                        AuthenticationActivity.this.requestVoiceButton.setEnabled(true);
                        AuthenticationActivity.this.voiceHintText.setText(getResources().getString(R.string.dialy_text2));
                        AuthenticationActivity.this.requestVoiceButton.setText(getResources().getString(R.string.dialy_voice_code));
                    } else {
                        AuthenticationActivity.this.requestCodeButton.setEnabled(false);
                        AuthenticationActivity.this.requestVoiceButton.setEnabled(false);
                        AuthenticationActivity.this.voiceHintText.setText(getResources().getString(R.string.dialy_text1));
                        AuthenticationActivity.this.requestVoiceButton.setText(countdown + getResources().getString(R.string.regist_retry_code));
                        // This queued message is what the hasMessages check in startCountdown sees
                        // while the countdown runs.
                        sendEmptyMessageDelayed(1, 1000l);
                    }
                    break;

                case 2:
                    countdown--;
                    if (countdown <= 0) {
                        countdown = 60;
                        AuthenticationActivity.this.requestCodeButton.setEnabled(true);
                        AuthenticationActivity.this.requestVoiceButton.setEnabled(true);
                        // The SMS branch restores the request button's label and orange background
                        // but leaves the voice label and hint unchanged.
                        AuthenticationActivity.this.requestCodeButton.setText(R.string.regist_check_code);
                        AuthenticationActivity.this.requestCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_orange);
                    } else {
                        AuthenticationActivity.this.requestCodeButton.setEnabled(false);
                        AuthenticationActivity.this.requestVoiceButton.setEnabled(false);
                        AuthenticationActivity.this.requestCodeButton.setText(countdown + getResources().getString(R.string.regist_retry_code));
                        // The grey background marks the SMS button as counting down.
                        AuthenticationActivity.this.requestCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_grep);
                        sendEmptyMessageDelayed(2, 1000l);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
