package cn.weldetro.courier.widget.wheel;

/**
 * Told when a WheelView starts moving and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
