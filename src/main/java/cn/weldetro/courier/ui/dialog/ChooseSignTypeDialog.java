/*
 * Bottom sheet where a courier picks one of four sign types for an order, may enter a phone
 * number, and sees the current located address. Two string flags on the order decide whether the
 * phone field and the address row are shown. The constructor builds everything and also starts a
 * location request. Each located result is stored and displayed, and the refresh button asks
 * again. Commit checks the phone and the address when they are required, then passes the sign
 * type, the phone text and an address to SignListener and dismisses.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.session.SessionUtil;

/**
 * 选择签收方式对话框
 *
 */
public class ChooseSignTypeDialog extends BaseDialog implements
        View.OnClickListener {

    private EditText phoneEdit;
    private LinearLayout addressLayout;
    private TextView addressView;
    private OrderListEntry orderEntry;
    /**
     * Kept in step with the radio buttons by checkedListener. The values 1 to 4 match rb_1 to
     * rb_4, and 1 is the starting value.
     */
    private int signType = 1;
    private SignListener listener;
    private ImageButton refreshButton;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    
    /**
     * Loaded in a field initializer, which runs after the BaseDialog constructor, so getContext()
     * is already available here.
     */
    private Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
    /**
     * Null until a location result arrives. Commit then falls back to the session's current
     * address.
     */
    private Address address;

    /**
     * The four radio buttons are grouped by hand: checking one sets signType and unchecks the
     * other three. Each uncheck fires this listener again with isChecked false, and the guards
     * skip that call, so the changes do not loop.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.rb_1:
                if (isChecked) {
                    signType = 1;
                    radio2.setChecked(false);
                    radio3.setChecked(false);
                    radio4.setChecked(false);
                }
                break;
            case R.id.rb_2:
                if (isChecked) {
                    signType = 2;
                    radio1.setChecked(false);
                    radio3.setChecked(false);
                    radio4.setChecked(false);
                }
                break;
            case R.id.rb_3:
                if (isChecked) {
                    signType = 3;
                    radio1.setChecked(false);
                    radio2.setChecked(false);
                    radio4.setChecked(false);
                }
                break;
            case R.id.rb_4:
                if (isChecked) {
                    signType = 4;
                    radio1.setChecked(false);
                    radio2.setChecked(false);
                    radio3.setChecked(false);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * orderEntry must not be null, because initViews reads it immediately.
     */
    public ChooseSignTypeDialog(Context context, OrderListEntry orderEntry,
            SignListener listener) {
        super(context);
        this.orderEntry = orderEntry;
        this.listener = listener;
        // Content is built in the constructor rather than in onCreate, so the views exist as soon
        // as the dialog object does.
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(),
                R.layout.dialog_choose_sign_type, null);
        phoneEdit = (EditText) root.findViewById(R.id.et_phone);
        addressLayout = (LinearLayout) root.findViewById(R.id.ll_address);
        addressView = (TextView) root.findViewById(R.id.tv_address);
        refreshButton = (ImageButton) root.findViewById(R.id.ib_refresh);

        // The flag is the string "true". When the field is hidden it is filled with the order's
        // phone, which is then sent as is without being validated.
        if (!TextUtils.isEmpty(orderEntry.getNeedreceivephone())
                && orderEntry.getNeedreceivephone().equals("true")) {
            phoneEdit.setVisibility(View.VISIBLE);
        } else {
            phoneEdit.setText(orderEntry.getPhone());
            phoneEdit.setVisibility(View.GONE);
        }

        // The address row is shown only when needcurrentadd is the string "true".
        if (!TextUtils.isEmpty(orderEntry.getNeedcurrentadd())
                && orderEntry.getNeedcurrentadd().equals("true")) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // Pre-fills the address from the session's last known one, so the row is not blank while a
        // new fix is pending.
        if (!TextUtils.isEmpty(RrkdApplication.getInstance().getSessionUtil().getCurrentAddress().getAddress())) {
            addressView.setText(RrkdApplication.getInstance().getSessionUtil().getCurrentAddress().getAddress());
        }

        root.findViewById(R.id.ib_close).setOnClickListener(this);
        root.findViewById(R.id.ib_refresh).setOnClickListener(this);
        root.findViewById(R.id.btn_commit).setOnClickListener(this);

        radio1 = (RadioButton) root.findViewById(R.id.rb_1);
        radio2 = (RadioButton) root.findViewById(R.id.rb_2);
        radio3 = (RadioButton) root.findViewById(R.id.rb_3);
        radio4 = (RadioButton) root.findViewById(R.id.rb_4);

        radio1.setOnCheckedChangeListener(checkedListener);
        radio2.setOnCheckedChangeListener(checkedListener);
        radio3.setOnCheckedChangeListener(checkedListener);
        radio4.setOnCheckedChangeListener(checkedListener);

        // adjustWindow runs before setContentView and reads the width from the decor view's
        // visible display frame.
        adjustWindow(this);
        setContentView(root);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        
        requestAddress();
    }

    private void adjustWindow(Dialog dialog) {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Log.i("dev", "Build.MODEL:" + Build.MODEL);
        // On this one device model, the flags that block the soft keyboard are cleared, and the
        // keyboard starts hidden with resize mode.
        if (Build.MODEL.equals("M040")) {
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        // 获取屏幕的物理尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }

        Rect rect = new Rect();
        Window dialogWindow = dialog.getWindow();
        // 获取除了状态栏和底部软键盘的矩形尺寸
        dialogWindow.getDecorView().getWindowVisibleDisplayFrame(rect);

        // The width comes from the visible display frame, while y takes the full display height
        // from the metrics above.
        int w = rect.width();
        int h = outMetrics.heightPixels;
        dialogWindow.setWindowAnimations(R.style.PopupAnimationSlide);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        params.width = w;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = h;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            // The phone is validated only when its field is shown.
            if (phoneEdit.getVisibility() == View.VISIBLE && !validatePhone()) {
                return;
            }
            
            // 需要当前地址时必须已定位
            if (!TextUtils.isEmpty(orderEntry.getNeedcurrentadd())
                    && orderEntry.getNeedcurrentadd().equals("true")
                    && TextUtils.isEmpty(addressView.getText().toString())) {
                // The check uses the text on screen, which may be the session address pre-filled
                // in initViews.
                Toast.makeText(getContext(), "请定位当前地址", Toast.LENGTH_SHORT).show();
                return;
            }
            
            if (listener != null) {
                // A fresh location fix takes priority. Without one, the session's current address
                // is read at commit time and sent.
                if(address == null) {
                    address = RrkdApplication.getInstance().getSessionUtil().getCurrentAddress();
                }
                listener.onSign(signType, phoneEdit.getText().toString(), address);
                // Without a listener, commit does nothing and the dialog stays open.
                dismiss();
            }
            break;
        case R.id.ib_close:
            dismiss();
            break;
        case R.id.ib_refresh:
            requestAddress();
            break;
        default:
            break;
        }

    }

    /**
     * Accepts non-empty text of exactly 11 characters. The characters themselves are not checked,
     * so "1234567890a" passes. Each failure shows a one-button CommonDialog and returns false.
     */
    private boolean validatePhone() {

        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            final CommonDialog commonDialog = new CommonDialog(getContext(), 2);
            commonDialog.setTitle("");
            commonDialog.setMessage("请填写手机号");
            commonDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            // Any exception from showing the message is swallowed, and the method still returns
            // false.
            try {
                commonDialog.show();
            } catch (Exception e) {
            }

            return false;
        }

        if (phoneEdit.getText().toString().length() != 11) {
            final CommonDialog commonDialog = new CommonDialog(getContext(), 2);
            commonDialog.setTitle("");
            commonDialog.setMessage("手机号码不符合规范");
            commonDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            try {
                commonDialog.show();
            } catch (Exception e) {
            }
            return false;
        }

        return true;
    }

    public interface SignListener {
        public void onSign(int signType, String phone, Address address);
    }
    
    protected void requestAddress() {
        // Each call starts a new location request. Its result replaces both the stored address and
        // the displayed text.
        RrkdApplication.getInstance().getSessionUtil().requestLocation(new SessionUtil.LocationListener() {
            @Override
            public void onLocated(Address address) {
                ChooseSignTypeDialog.this.address = address;
                // onLocated reads address.getAddress() without a null check, so it expects a
                // non-null Address.
                addressView.setText(address.getAddress());
            }

            @Override
            public void onStart() {
                // The refresh icon starts its rotation animation when a request begins.
                refreshButton.startAnimation(rotateAnimation);
            }

            @Override
            public void onFinish() {
            }
        });
        
    }
}
