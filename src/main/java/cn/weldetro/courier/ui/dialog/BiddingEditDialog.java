/*
 * Price-entry dialog for bidding on an order, configured through its nested Builder. The Builder
 * holds the context, the callback, the layout and cancel flags and an optional BuyEntry. create
 * picks a theme, and the dialog reads the Builder's fields when onCreate builds its content. OK
 * passes the raw typed text to BiddingCallback.onConfirm and cancel calls onCancel; neither closes
 * the dialog itself. The soft keyboard is toggled on show and hidden on dismiss, which needs the
 * Builder's context to be an Activity.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.util.DialogUtils;

public class BiddingEditDialog extends AlertDialog implements View.OnClickListener
{

    /**
     * The dialog holds the Builder itself, not a copy, and initViews writes to its cancelable
     * field.
     */
    private BiddingEditDialog.Builder builder;
    private EditText inputEdit;
    private TextView tipsView;

    public BiddingEditDialog(BiddingEditDialog.Builder builder, int themeResId)
    {
        super(builder.context, themeResId);

        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews()
    {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_bidding_edit, null);

        inputEdit = (EditText) contentView.findViewById(R.id.et_edit);
        tipsView = (TextView) contentView.findViewById(R.id.tv_tips);

        contentView.findViewById(R.id.tv_ok).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.iv_question).setOnClickListener(this);


        // The tip is set only when there is a BuyEntry with a non-empty total. Otherwise the text
        // from the layout stays.
        if (builder.buyEntry != null && !TextUtils.isEmpty(builder.buyEntry.getAllmoney()))
        {
            // For example, a total of "120" gives 整单参考价¥120，视具体情况报价接单.
            String tips = String.format("整单参考价¥%s，视具体情况报价接单",builder.buyEntry.getAllmoney());
            tipsView.setText(tips);
        }

        // Cancel on outside touch implies cancelable, so setting it forces cancelable to true
        // whatever the Builder held.
        if (builder.canceledOnTouchOutside)
        {
            builder.cancelable = true;
        }

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        // In matchParent mode the content spans the window width, wraps its height, and carries
        // bottom gravity in the params passed to addContentView.
        if (builder.matchParent)
        {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;

            addContentView(contentView, params);
        }
        else
        {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int max = DisplayUtils.dpToPx(getContext(), 480);
            // Otherwise the width is the screen width less 28dp, capped at 480dp. For example,
            // 1080px at density 3 gives min 996px and max 1440px, so 996px is used.
            int min = dm.widthPixels - DisplayUtils.dpToPx(getContext(), 28);

            int width = min > max ? max : min;

            addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // This cast throws ClassCastException if the Builder was given a context that is
                // not an Activity.
                showKeyboard((Activity) builder.context);
            }
        });
        
        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialoginterface)
            {
                hideKeyboard((Activity) builder.context);
            }
        });
        
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard(Activity ctx)
    {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it shows the keyboard only if the keyboard
        // is hidden at that moment.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public void hideKeyboard(Activity ctx)
    {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the activity's window token, not the dialog's, when it asks for the keyboard to
        // close.
        imm.hideSoftInputFromWindow(ctx.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v)
    {
        // Without a callback all three buttons do nothing, including the help icon.
        if (builder.callback == null)
        {
            return;
        }

        switch (v.getId())
        {

            case R.id.tv_ok:
                // The text is passed as is and may be empty. The callback must validate it and
                // dismiss the dialog.
                String price = inputEdit.getText().toString();

                builder.callback.onConfirm(this, price);
                break;

            case R.id.tv_cancel:
                builder.callback.onCancel(this);
                break;
                
            case R.id.iv_question:
            	 // Opens a separate OK dialog with help text on top of this one. This dialog stays
            	 // open underneath.
            	 DialogUtils.createOkDialogResTitle(builder.context, R.string.dialog_ensure, null,
                         R.string.bm_tips_content, R.string.tips)
                .show();
            	 break;
           
        }
    }

    @Override
    public void show()
    {
        // Calls from any thread other than the main one are rejected before the window is touched.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            throw new IllegalStateException("Dialogs can only be shown from the UI thread.");
        }

        super.show();
    }

    public static class Builder
    {
        private Context context;
        private BiddingCallback callback;
        /**
         * All three flags default to true. An unconfigured Builder therefore makes a matchParent,
         * bottom-gravity dialog that cancels on an outside touch.
         */
        private boolean matchParent = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * The Builder has no setter for this flag. It only changes when initViews forces it to
         * true.
         */
        private boolean cancelable = true;
        private BuyEntry buyEntry;

        public Builder(Context context)
        {
            this.context = context;
        }
        public Builder setBuyEntry(BuyEntry buyEntry)
        {
        	this.buyEntry=buyEntry;
        	return this;
        }

        public Builder setMatchParent(boolean matchParent)
        {
            this.matchParent = matchParent;
            return this;
        }

        /**
         * 点击对话框外是否取消 如果为true则Cancelable 无效
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOutSide)
        {
            this.canceledOnTouchOutside = canceledOutSide;
            return this;
        }

        public Builder setCallback(BiddingCallback callback)
        {
            this.callback = callback;
            return this;
        }

        /**
         * isFullWidth only picks the theme. The content width is decided separately by matchParent
         * in initViews.
         */
        public BiddingEditDialog create(boolean isFullWidth)
        {
            if (isFullWidth)
            {
                return new BiddingEditDialog(this, R.style.Dialog_From_Bottom_Width_Full);
            }
            else
            {
                return new BiddingEditDialog(this, R.style.WheelVerticalViewDialog);
            }
        }

        public BiddingEditDialog show(boolean isFullWidth)
        {
            BiddingEditDialog dialog = create(isFullWidth);

            dialog.show();

            Window window = dialog.getWindow();
            // Clearing FLAG_ALT_FOCUSABLE_IM after show lets the EditText in the dialog window
            // receive soft-keyboard input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            return dialog;
        }
    }

    public interface BiddingCallback
    {
        void onConfirm(BiddingEditDialog dialog, String price);

        void onCancel(BiddingEditDialog dialog);
    }
}
