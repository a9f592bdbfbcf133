package cn.weldetro.courier.widget.wheelview.adapter;

/**
 * The items of a WheelVerticalView (the wheel package's adapter).
 */
public interface WheelViewAdapter extends cn.weldetro.courier.widget.wheel.adapters.WheelViewAdapter {
}
