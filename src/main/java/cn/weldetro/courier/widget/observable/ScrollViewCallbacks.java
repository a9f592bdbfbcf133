package cn.weldetro.courier.widget.observable;

/**
 * Scroll and touch events of an ObservableScrollView.
 */
public interface ScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
