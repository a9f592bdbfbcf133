/*
 * Shows an order notification as a full-width popup that slides in from the top and closes on its
 * own after five seconds. A Handler ticks once per second from showAtLocation, and dismiss cancels
 * any pending tick so no countdown outlives the popup. Swiping up on the text closes it early, and
 * tapping it broadcasts the bound order entry before closing, so bindEntry must be called before
 * the popup is shown.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.NearOrderEntry;

public class OrderPushPopupWindow extends PopupWindow {

    private TextView contentText;

    private Context context;
    private NearOrderEntry entry;
    /**
     * Seconds left before auto-dismiss; reset to 5 on every showAtLocation.
     */
    private int countdown = 5;
    /**
     * Created on the constructing thread's looper, so ticks and the dismiss they trigger run on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    countdown--;
                    // Five ticks a second apart bring the count from 5 to 0, so the popup closes
                    // about five seconds after showing.
                    if (countdown <= 0) {
                        dismiss();
                    } else {
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    public OrderPushPopupWindow(Context context) {
        this(context, null);
    }

    public OrderPushPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPushPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_push_notify, null);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new gesture clears the start point so the first move event records it
                    // afresh.
                    touchStartY = 0;
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Closes when the finger is more than 20 px above where the first move was
                    // seen, i.e. an upward swipe.
                    if(touchStartY > 0 && (touchStartY - event.getY() > 20)) {
                        touchStartY = 0;
                        dismiss();
                        return true;
                    } else {
                        if(touchStartY == 0) {
                            touchStartY = event.getY();
                        }
                    }
                }
                // Returning false for every other event lets the text view still handle the tap
                // that fires the click listener.
                return false;
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("action_filter_order_detail");
                // The entry set by bindEntry is sent along with the intent, so the receiver gets
                // the order that was shown.
                intent.putExtra("nearorderentry", entry);
                context.sendBroadcast(intent);
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupAnimationTopSlide);
    }

    public void bindEntry(NearOrderEntry entry) {
        this.entry = entry;
        // The string resource is filled with the goods money and rendered as HTML, so it may
        // contain markup.
        contentText.setText(Html.fromHtml(context.getString(R.string.order_push_notify, entry.getGoodsmoney())));
    }

    /**
     * Y of the first move in the current gesture, 0 when not yet recorded.
     */
    float touchStartY;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Reset before queuing the first tick so a popup shown again gets the full five seconds.
        countdown = 5;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            // Removes pending ticks so a handler message cannot call dismiss again after the popup
            // is gone.
            handler.removeMessages(1);
        }
        super.dismiss();
    }
}
