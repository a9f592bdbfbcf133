/*
 * Resets a forgotten password in three steps: the user enters a phone number, asks for a
 * verification code by SMS or voice call, then submits the code with a new password. Both code
 * buttons are disabled while a request is in flight. Once a code is sent, countdownHandler ticks
 * once per second on a shared countdownSeconds counter and re-enables the buttons when it reaches
 * zero. The message code it receives matches the request type: 1 for voice and 2 for SMS. A failed
 * code request re-enables both buttons at once. A successful reset closes the screen.
 */
package cn.weldetro.courier.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.request.ModifyPasswordRequest;
import cn.weldetro.courier.request.PwdMobileCodeRequest;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 找回密码
 */
public class FindPwdActivity extends SimpleActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private Button smsCodeButton;
    private TextView voiceCodeTextView;//语音验证码
    private TextView tipTextView;
    private ImageView seePasswordIcon;
    private boolean passwordVisible;
    /**
     * These values are sent as the request type and reused as the countdown message codes, so they
     * must stay equal to the case labels in countdownHandler.
     */
    private final int smsType = 2;
    private final int voiceType = 1;

    /**
     * One counter serves both countdowns; it starts at 60 and goes back to 60 each time a
     * countdown finishes.
     */
    private int countdownSeconds = 60;

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("重设密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initData() {
        // The layout is set here rather than in onCreate, so it must run before any findViewById
        // below.
        setContentView(R.layout.activity_findpwd);
        accountInput = (EditText) findViewById(R.id.inpunt_account);
        smsCodeInput = (EditText) findViewById(R.id.inpunt_smscode);
        passwordInput = (EditText) findViewById(R.id.inpunt_pwd);
        seePasswordIcon = (ImageView) findViewById(R.id.btn_see_password);

        smsCodeButton = (Button) findViewById(R.id.btn_sms_code);
        smsCodeButton.setOnClickListener(this);

        tipTextView = (TextView) findViewById(R.id.tv_word);
        voiceCodeTextView = (TextView) findViewById(R.id.tv_voicecode);
        voiceCodeTextView.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_see_password).setOnClickListener(this);
        findViewById(R.id.tv_voicecode).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // All four views share this one listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_sms_code:
                requestSmsCode();
                break;
            case R.id.btn_see_password:
                togglePasswordVisibility();
                break;
            case R.id.btn_submit:
                submitPasswordReset();
                break;
            case R.id.tv_voicecode:
                requestVoiceCode();
                break;
        }
    }

    /**
     * 提交重设密码
     */
    private void submitPasswordReset() {

        String account = accountInput.getText().toString();
        String smscode = smsCodeInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Validation stops at the first failure: the phone must be exactly 11 characters, the code
        // exactly 5, and the password 6 to 15; a 10-digit phone number is rejected at this step.
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号码");
            return;
        }
        if (account.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(smscode)) {
            showToast("请输入验证码");
            return;
        }
        if (smscode.length() != 5) {
            showToast("请输入正确的验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (password.length() < 6 || password.length() > 15) {
            showToast("请输入6-15位密码");
            return;
        }

        resetPassword(account, password, smscode);

    }

    /**
     * 请求手机验证码
     */
    private void requestSmsCode() {
        // requestSmsCode and requestVoiceCode use the same phone check and differ only in the type
        // they pass on.
        String phone = accountInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        requestVerificationCode(smsType, phone);
    }

    /**
     * 请求语音验证码
     */
    private void requestVoiceCode() {
        String phone = accountInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        requestVerificationCode(voiceType, phone);
    }

    /**
     * 切换密码输入框的明文/暗文
     */
    private void togglePasswordVisibility() {
        // Uses a transformation method rather than an input type, so the keyboard type stays the
        // same and only the display changes.
        if (passwordVisible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            seePasswordIcon.setImageResource(R.drawable.icon_close_eye);
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            seePasswordIcon.setImageResource(R.drawable.icon_eye);

        }
        // The flag flips after the branch, so the branch reads the state from before the tap.
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();
        //Get the text and show the cursor at the end
        CharSequence charSequence = passwordInput.getText();
        // Moving the selection to the text length puts the cursor at the end after the display
        // switch.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 请求验证码
     *
     * @param type 1是语言，2是消息
     */
    private void requestVerificationCode(final int type, String phone) {
        PwdMobileCodeRequest task = new PwdMobileCodeRequest(type, phone);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Both buttons are disabled before the request goes out, and onFinish does not
                // re-enable them; only the countdown end or onFailure does.
                smsCodeButton.setEnabled(false);
                voiceCodeTextView.setEnabled(false);
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            public void handleResponse(String s) {
                showToast("验证码已发送，请注意查收");
                // The message code equals the request type, so the handler runs the matching
                // countdown branch; the first tick happens at once, so the label first shows 59.
                countdownHandler.sendEmptyMessage(type);//发送消息

            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
                // A failed request brings both buttons and their labels back to the ready state,
                // without a countdown.
                smsCodeButton.setEnabled(true);
                smsCodeButton.setText(R.string.regist_check_code);
                tipTextView.setText(getResources().getString(R.string.dialy_text2));
                voiceCodeTextView.setEnabled(true);
                voiceCodeTextView.setText(getResources().getString(R.string.dialy_voice_code));
            }
        });
        task.post(this);
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements the counter and, while it stays above zero, schedules the next
            // tick one second later; starting from 60, the sixtieth tick brings it to zero,
            // restores the buttons and resets the counter.
            switch (msg.what) {
                case 1://语音打电话
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 60;
                        smsCodeButton.setEnabled(true);
                        voiceCodeTextView.setEnabled(true);
                        // The voice branch updates the tip text and the voice label; the SMS
                        // branch updates the SMS button text instead.
                        tipTextView.setText(getResources().getString(R.string.dialy_text2));
                        voiceCodeTextView.setText(getResources().getString(R.string.dialy_voice_code));

                    } else {
                        smsCodeButton.setEnabled(false);
                        voiceCodeTextView.setEnabled(false);
                        tipTextView.setText(getResources().getString(R.string.dialy_text1));
                        voiceCodeTextView.setText(countdownSeconds + getResources().getString(R.string.regist_retry_code));
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2://短信重发
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 60;
                        smsCodeButton.setEnabled(true);
                        voiceCodeTextView.setEnabled(true);
                        smsCodeButton.setText(R.string.regist_check_code);

                    } else {
                        smsCodeButton.setEnabled(false);
                        voiceCodeTextView.setEnabled(false);
                        smsCodeButton.setText(R.string.regist_check_code);
                        smsCodeButton.setText(countdownSeconds + getResources().getString(R.string.regist_retry_code));
                        sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * 重设密码
     */
    private void resetPassword(String phone, String pwd, String checkCode) {

        // Sends the phone, the password as typed and the code; success shows a toast and closes
        // the screen, and failure only shows the error.
        ModifyPasswordRequest task = new ModifyPasswordRequest(phone, pwd, checkCode);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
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

            public void handleResponse(String result) {
                showToast("设置成功");
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.post(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the pending countdown messages (what = 1 and 2)
        countdownHandler.removeCallbacksAndMessages(null);
    }


}
