/*
 * Row view showing a saved bank card, with its bank icon, its name, the last four card digits and
 * a checked marker, and detecting long presses itself. Each touch-down schedules two delayed
 * messages on the handler: one reports a long press after 1000 ms, and the other, after 500 ms,
 * stops the release from being passed on as a normal touch. Binding is delegated to the nested
 * CheckedItemHolder. setData must run before setTextViewSelected or getData are useful, since both
 * read the stored card.
 */
package cn.weldetro.courier.ui.combinedview.bankview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.util.BankUtils;

public class CheckedBankView extends RelativeLayout {

    private final Context context;

    private CheckedItemHolder holder;
    private Commonlybank data;

    private LongPressListener longPressListener;
    private boolean longPressed;
    /**
     * Message 1 fires the long-press callback; message 2 clears longPressed so a release after 500
     * ms is not forwarded to the default handling. This no-argument Handler binds to the looper of
     * the thread that builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (longPressListener != null) {
                        longPressListener.onLongPress();
                    }
                    break;
                case 2:
                    longPressed = false;
                    break;
            }
        }
    };

    public void setOnLongPressListener(LongPressListener onLongPressListener) {
        longPressListener = onLongPressListener;
    }

    public CheckedBankView(Context context) {
        this(context, null);
    }

    public CheckedBankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedBankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initViews();
    }


    private void init() {
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_item_checked_bank, this);
        holder = new CheckedItemHolder(this);
    }

    public void setData(Commonlybank obj) {
        this.data = obj;
        holder.bind(obj);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Worked timeline: released at 300 ms, both messages are removed while longPressed
                // is still true, so the up event reaches super and a normal click can happen;
                // released at 700 ms, neither a click nor a long press occurs; held past 1000 ms,
                // the listener fires and the release is swallowed.
                handler.sendEmptyMessageDelayed(1, 1000);
                handler.sendEmptyMessageDelayed(2, 500);
                longPressed = true;
                super.onTouchEvent(event);
                // Returning true claims the gesture, so the following move and up events are
                // delivered here.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Removing both pending messages stops a long press from firing after the finger
                // lifts.
                handler.removeMessages(1);
                handler.removeMessages(2);
                if (longPressed){
                    super.onTouchEvent(event);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setTextViewSelected(boolean isSelected){
        // Keeps the TextView's selected state and the model's flag in step; data stays null until
        // setData runs, so calling this first throws.
        holder.nameView.setSelected(isSelected);
        data.setSelected(isSelected);
    }

    public static class CheckedItemHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private Context context;
        public TextView nameView;

        public CheckedItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            nameView = (TextView) itemView.findViewById(R.id.tv_selectedbank_item);
        }

        public void bind(Commonlybank data) {
            // Null data or an empty bank name leaves the row showing whatever it held before.
            if (data != null && !TextUtils.isEmpty(data.getBankname())) {
                String bankName = data.getBankname();
                // Takes the last four characters of the card number, or all of it when it is
                // shorter; for cardno "6222001234" the start is 10-4=6, giving "1234". getCardno
                // must be non-null whenever a bank name is present.
                String cardNumStr = "尾号 "+data.getCardno().substring(data.getCardno().length()>=4?data.getCardno().length()-4:0,
                        data.getCardno().length())+" 储蓄卡";
                String cardStr = bankName+"\n"+cardNumStr;
                SpannableString spannableString = new SpannableString(cardStr);
                // The bank name on the first line is drawn 1.2 times larger, and everything from
                // the newline on, the card-tail line, uses the grey color resource.
                spannableString.setSpan(new RelativeSizeSpan(1.2f),0,bankName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_666666)),bankName.length(),cardStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                nameView.setText(spannableString);
                int res = BankUtils.getBankIconRes(data.getBankcode());
                Drawable leftIcon = context.getResources().getDrawable(res);
                Drawable rightIcon = context.getResources().getDrawable(R.drawable.btn_checked_shape);
                nameView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
            }
        }
    }

    public Commonlybank getData(){
        return data;
    }


    public interface LongPressListener {
        void onLongPress();
    }
}
