package cn.weldetro.courier.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import cn.weldetro.courier.widget.wheel.WheelView;

/**
 * The vertical wheel under the name WheelDialog uses: the wheel package's WheelView.
 */
public class WheelVerticalView extends WheelView {

    public WheelVerticalView(Context context) {
        super(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangeListener(WheelChangeListener listener) {
        addChangingListener(listener);
    }
}
