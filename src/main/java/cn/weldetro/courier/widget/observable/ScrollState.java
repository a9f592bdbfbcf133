package cn.weldetro.courier.widget.observable;

/**
 * Which way the content was last scrolled when the finger left: UP shows later content, DOWN
 * earlier content, STOP no movement.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
