package cn.weldetro.courier.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Moves a view away with the list as it scrolls up, by at most maxOffset pixels (onTranslate), and
 * brings it back at once when the list scrolls down again or is reset (onRestore).
 */
public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {

    private final int maxOffset;
    private int offset;

    public HideOnScrollListener(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public abstract void onTranslate(int offset);

    public abstract void onRestore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && offset < maxOffset) {
            offset = Math.min(maxOffset, offset + dy);
            onTranslate(offset);
        } else if (dy < 0 && offset > 0) {
            reset();
        }
    }

    public void reset() {
        offset = 0;
        onRestore();
    }
}
