package cn.weldetro.courier.widget.wheelview;

import cn.weldetro.courier.widget.wheel.OnWheelChangedListener;

/**
 * Told each time the current item of a WheelVerticalView changes (the wheel package's listener).
 */
public interface WheelChangeListener extends OnWheelChangedListener {
}
