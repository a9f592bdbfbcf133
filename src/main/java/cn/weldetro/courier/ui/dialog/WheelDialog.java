/*
 * A bottom-anchored dialog with a title, a WheelView picker, and ensure and cancel buttons.
 * Setters store their values in fields and also apply them at once when the views exist, while
 * onCreate applies whatever was stored. Configuration therefore works both before the dialog is
 * first shown and afterwards. A button without a supplied listener simply dismisses the dialog.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.wheel.OnWheelChangedListener;
import cn.weldetro.courier.widget.wheel.WheelView;
import cn.weldetro.courier.widget.wheel.adapters.WheelViewAdapter;

public class WheelDialog extends Dialog {

    /**
     * 选中项索引
     */
    private int selectedIndex = 0;

    /**
     * 滑轮adapter
     */
    private WheelViewAdapter adapter;

    /**
     * 滑轮事件监听器
     */
    private OnWheelChangedListener wheelListener;

    /**
     * 确定点击事件监听器
     */
    private View.OnClickListener ensureListener;
    /**
     * 取消点击事件监听器
     */
    private View.OnClickListener cancelListener;

    /**
     * Read only in onCreate, which passes it to the wheel; nothing here assigns it after
     * construction.
     */
    private boolean cyclic = false; // Can be cyclic

    /**
     * 标题
     */
    private CharSequence title;
    /**
     * 标题控件
     */
    private TextView titleView;

    /**
     * 滑轮控件
     */
    private WheelView wheelView;

    /**
     * 确定按钮
     */
    private Button ensureButton;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    public WheelDialog(Context context) {
        super(context,R.style.WheelVerticalViewDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A back press cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_wheel);
        Window window = getWindow();
        // The window's attribute object gets full width, content height and bottom gravity.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;

        titleView = (TextView) findViewById(R.id.tv_title);
        wheelView = (WheelView) findViewById(R.id.wheelview);

        ensureButton = (Button) findViewById(R.id.btn_ensure);
        ensureButton.setVisibility(View.VISIBLE);
        // Listeners stored before show are attached here; null ones are replaced by the dismiss
        // handlers further down.
        ensureButton.setOnClickListener(ensureListener);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(cancelListener);


        // Adapter, cyclic flag and selected index come from fields set before show. The wheel
        // displays five rows at once.
        wheelView.setViewAdapter(adapter);
        wheelView.setCyclic(cyclic);
        wheelView.setVisibleItems(5);
        // The initial item is set before the changing listener is added, so wheelListener is not
        // registered yet when this selection is made.
        wheelView.setCurrentItem(selectedIndex);
        wheelView.addChangingListener(wheelListener);

        // The title view is made visible here only when a non-empty title was stored; later
        // setTitle calls show it directly.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Fallback: without a supplied listener, the button only dismisses. A supplied listener
        // replaces this behaviour and must dismiss the dialog itself if it should close.
        if (ensureListener == null) {
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
    @Override
    public void setTitle(int resId) {
        // The resolved string is kept so onCreate can show it if the dialog has not been created
        // yet.
        title = getContext().getResources().getString(resId);
        if (titleView != null) {
            titleView.setText(resId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置取消按钮点击事件
     */
    public void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
        if (ensureButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(onClickListener);
        }
    }
    /**
     * 设置确定按钮点击事件
     */
    public void setEnsureListener(View.OnClickListener onClickListener) {
        this.ensureListener = onClickListener;
        // Before onCreate the listener is only stored. Afterwards it replaces the current one,
        // including the default dismiss handler.
        if (ensureButton != null) {
            ensureButton.setVisibility(View.VISIBLE);
            ensureButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置滑轮事件监听器
     */
    public void setWheelListener(OnWheelChangedListener wheelListener){
        // The listener is registered through addChangingListener. A listener added earlier in
        // onCreate is not removed here.
        this.wheelListener = wheelListener;
        if(wheelView != null){
            wheelView.addChangingListener(wheelListener);
        }
    }


    /**
     * Stored for onCreate and applied at once if the wheel exists. The index is passed on
     * unchecked, so it should be a valid adapter position.
     */
    public void setSelectedIndex(int selecteIndex) {
        this.selectedIndex = selecteIndex;
        if (wheelView != null) {
            wheelView.setCurrentItem(selecteIndex);
        }
    }

    /**
     * Stored for onCreate and applied at once if the wheel already exists.
     */
    public void setAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        if(wheelView != null){
            wheelView.setViewAdapter(adapter);
        }

    }


}
