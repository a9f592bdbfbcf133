/*
 * Shows the sign-by-code panel for one order: a code input, a get-code button, a voice-code link
 * and a go-scan link, inflated from view_sign_code. setOrder must run first, since it stores the
 * order id and sign type that every code request uses, and resumes a countdown if SignRecordCache
 * reports the order still active. Tapping the button or the voice link posts a push request chosen
 * by the sign type. On success the remaining time is read from SignRecordCache and a Handler ticks
 * once a second, disabling both controls until the count runs out. The go-scan tap reaches the
 * host through the listener, and the typed code is read with getCode.
 */
package cn.weldetro.courier.ui.combinedview.signview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.confirm.SignRecordCache;

public class CodeSignOrderView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private Button getCodeButton;
    private TextView tipView;
    private TextView voiceCodeView;
    private EditText codeEdit;
    private TextView goScanView;

    private OnCodeSignClickListener listener;
    private String orderId;
    /**
     * MODE_ONE and MODE_TWO serve twice: as the type sent in the push request and as the Handler
     * message code, so MODE_ONE ticks are shown on the voice link and MODE_TWO ticks on the
     * get-code button.
     */
    private final int MODE_TWO = 2;
    private final int MODE_ONE = 1;
    /**
     * Set by setOrder and compared with the TYPE_ constants in requestCode; a value other than 1,
     * 2 or 3 makes both code taps send nothing.
     */
    private int signType;
    public final int TYPE_VOICE = 1;
    public final int TYPE_SMS = 2;
    public final int TYPE_OTHER = 3;

    /**
     * When true, the next tick greys out both controls, restores their idle text and returns
     * without rescheduling, so the countdown stops there.
     */
    boolean countdownCancelled = false;

    //验证码倒计时60s
    private int countdown = 60;

    /**
     * Runs on the thread that created the view, because the no-argument Handler takes that
     * thread's Looper. Each tick decrements countdown before showing it, so a countdown of 45
     * first shows 44. The tick is rescheduled every 1000 ms until countdown reaches 0 or below;
     * then it goes back to 60 and both controls are enabled again.
     */
    private Handler timerHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Voice-link countdown: the remaining seconds replace the voice link's text, and
                // the tip switches to dialy_text1 while it runs.
                case MODE_ONE:
                    if (countdownCancelled) {
                        getCodeButton.setEnabled(false);
                        voiceCodeView.setEnabled(false);
                        tipView.setText(getResources().getString(R.string.dialy_text2));
                        voiceCodeView.setText(getResources().getString(R.string.dialy_voice_code));
                        getCodeButton.setText(R.string.regist_check_code);
                        getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_grep);
                        return;
                    }
                    countdown--;

                    if (countdown <= 0) {
                        countdown = 60;
                        getCodeButton.setEnabled(true);
                        voiceCodeView.setEnabled(true);
                        tipView.setText(getResources().getString(R.string.dialy_text2));
                        voiceCodeView.setText(getResources().getString(R.string.dialy_voice_code));
                    } else {
                        getCodeButton.setEnabled(false);
                        voiceCodeView.setEnabled(false);
                        tipView.setText(getResources().getString(R.string.dialy_text1));
                        voiceCodeView.setText(countdown + getResources().getString(R.string.regist_retry_code));
                        sendEmptyMessageDelayed(MODE_ONE, 1000);
                    }
                    break;

                // Button countdown: the remaining seconds are written on the get-code button
                // itself, and the tip text is left unchanged.
                case MODE_TWO:
                    if (countdownCancelled) {
                        getCodeButton.setEnabled(false);
                        voiceCodeView.setEnabled(false);
                        tipView.setText(getResources().getString(R.string.dialy_text2));
                        voiceCodeView.setText(getResources().getString(R.string.dialy_voice_code));
                        getCodeButton.setText(R.string.regist_check_code);
                        getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_grep);

                        return;
                    }
                    countdown--;

                    if (countdown <= 0) {
                        countdown = 60;
                        getCodeButton.setEnabled(true);
                        voiceCodeView.setEnabled(true);
                        getCodeButton.setText(R.string.regist_check_code);
                        getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_orange);
                    } else {
                        getCodeButton.setEnabled(false);
                        voiceCodeView.setEnabled(false);
                        getCodeButton.setText(countdown + getResources().getString(R.string.regist_retry_code));
                        getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_orange);

                        sendEmptyMessageDelayed(MODE_TWO, 1000);
                    }

                    break;
            }
        }

    };


    public CodeSignOrderView(Context context) {
        this(context, null);
    }

    public CodeSignOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and the click listeners are
     * wired however the view is created.
     */
    public CodeSignOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initDefaults();
        initViews();
    }

    private void initDefaults() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_sign_code, this);

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        voiceCodeView = (TextView) findViewById(R.id.tv_voicecode);
        tipView = (TextView) findViewById(R.id.tv_word);
        codeEdit = (EditText) findViewById(R.id.et_code);
        goScanView = (TextView) findViewById(R.id.tv_go_scan);

        goScanView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        voiceCodeView.setOnClickListener(this);
    }

    /**
     * Both code taps refuse to send when setOrder has not supplied a non-empty order id, showing a
     * toast instead. The voice link asks with MODE_ONE and the button with MODE_TWO, which later
     * decides where the countdown appears.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_voicecode:
                if (TextUtils.isEmpty(orderId)) {
                    Toasts.showLong(context, "订单id为空");
                } else {
                    requestCode(orderId, MODE_ONE);
                }
                break;

            case R.id.btn_get_code:
                if (TextUtils.isEmpty(orderId)) {
                    Toasts.showLong(context, "订单id为空");
                } else {
                    requestCode(orderId, MODE_TWO);
                }
                break;
            case R.id.tv_go_scan:
                if (listener != null) listener.onSignClick(v);

                break;
            default:
                break;
        }
    }

    /**
     * Picks the request by signType: 1 and 3 post PushSignCodeRequest, 2 posts
     * PushDgSignCodeRequest, and any other value sends nothing and starts no countdown.
     */
    private void requestCode(String goodsid, int type) {
        switch (signType) {
            case TYPE_VOICE:
                requestSmsCode(goodsid, type);
                break;
            case TYPE_SMS:
                requestVoiceCode(goodsid, type);
                break;
            case TYPE_OTHER:
                requestSmsCode(goodsid, type);
                break;
        }
    }

    private void requestSmsCode(final String goodsid,final int type) {
        OrderRequests.PushSignCodeRequest requestMsgSignOrderTask = new OrderRequests.PushSignCodeRequest(goodsid, type);
        requestMsgSignOrderTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object bean) {
                onCodeSent((HttpState) bean);
            }

            @Override
            public void onStart() {
                super.onStart();

                // The loading dialog needs a SimpleActivity host. With any other context the cast
                // throws, the exception is swallowed, and the request simply runs without a
                // spinner.
                try {
                    ((SimpleActivity) context).showLoading();
                } catch (final Exception ignored) {

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                try {
                    ((SimpleActivity) context).dismissLoading();
                } catch (final Exception ignored) {

                }
            }

            // The response body is ignored; the countdown length comes from SignRecordCache for
            // this order and mode, not from the server reply.
            public void onCodeSent(HttpState httpState) {
                startCountdown(goodsid,type);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // The server's error text is shown as is, and no countdown starts.
                Toasts.showLong(context, error);
            }

        });
        requestMsgSignOrderTask.post(context);
    }

    /**
     * Mirrors requestSmsCode with PushDgSignCodeRequest; loading, success and failure handling are
     * the same.
     */
    private void requestVoiceCode(final String goodsid,final int type) {
        OrderRequests.PushDgSignCodeRequest requestMsgSignOrderTask = new OrderRequests.PushDgSignCodeRequest(goodsid, type);
        requestMsgSignOrderTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object bean) {
                onCodeSent((HttpState) bean);
            }

            @Override
            public void onStart() {
                super.onStart();

                try {
                    ((SimpleActivity) context).showLoading();
                } catch (final Exception ignored) {

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                try {
                    ((SimpleActivity) context).dismissLoading();
                } catch (final Exception ignored) {

                }
            }

            public void onCodeSent(HttpState httpState) {
                startCountdown(goodsid,type);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Toasts.showLong(context, error);
            }

        });
        requestMsgSignOrderTask.post(context);
    }

    /**
     * Turns the cached expiry into whole seconds left, truncating, so an expiry 45,800 ms ahead
     * gives 45. The record's own type, not the type passed in, chooses which control shows the
     * countdown. A result of 1 or less makes the first tick end the countdown at once.
     */
    private void startCountdown(String goodsid, int type) {
        SignRecordCache.TimeRecord recordTime = SignRecordCache.getRecord(goodsid, type);
        int securityTime = (int) ((recordTime.expireTime - System.currentTimeMillis()) / 1000);
        showCountdown(securityTime, recordTime.type);
    }

    /**
     * Clears any queued tick first so two countdowns never run side by side, then fires the first
     * tick immediately with the record's type as the message code; the handler ignores a type
     * other than 1 or 2.
     */
    private void showCountdown(int securityTime, int countdownType) {
        stopCountdown();
        countdown = securityTime;
        timerHandler.sendEmptyMessage(countdownType);
    }

    /**
     * Call before any tap. It stores the order id and sign type, and when SignRecordCache reports
     * the order still active it resumes the countdown, passing -1 as the mode; the displayed mode
     * comes from the stored record's type.
     */
    public void setOrder(String goodsid, int signType) {
        this.orderId = goodsid;
        this.signType = signType;
        if (SignRecordCache.isActive(goodsid)) {
            startCountdown(goodsid, -1);
        }
    }

    /**
     * Returns the typed code untrimmed; an empty field gives an empty string.
     */
    public String getCode() {
        return codeEdit.getText().toString();
    }

    public void setOnCodeSignOnClickListener(OnCodeSignClickListener signClick) {
        listener = signClick;
    }

    /**
     * Removes queued ticks of both modes. Without this, a running countdown keeps rescheduling
     * itself every second and keeps updating these views.
     */
    public void stopCountdown() {
        if (timerHandler != null) {
            timerHandler.removeMessages(MODE_TWO);
            timerHandler.removeMessages(MODE_ONE);
        }
    }

    /**
     * Implemented by the host to react to the go-scan link; the tapped view is passed along.
     */
    public interface OnCodeSignClickListener {
        void onSignClick(View view);
    }
}
