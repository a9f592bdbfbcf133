/*
 * Adds space after every item along the list's orientation and, before the item at adapter
 * position 0, that space plus an extra first-item offset. Both are given in dp and turned into
 * pixels once, when set.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Space (in dp) between the rows of a list, along its orientation (default vertical); the first
 * item can be pushed further in by setFirstItemOffset (dp).
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int orientation;
    private final int space;
    private int firstItemOffset;

    public ItemSpaceDecoration(Context context, int spaceDp) {
        this(context, LinearLayoutManager.VERTICAL, spaceDp);
    }

    public ItemSpaceDecoration(Context context, int orientation, int spaceDp) {
        this.context = context;
        this.orientation = orientation;
        // Converted here with the context's display metrics, so space holds pixels.
        this.space = dp(spaceDp);
    }

    public void setFirstItemOffset(int offsetDp) {
        // Only item 0's leading edge uses this; getItemOffsets reads it on each call, so a value
        // set before the next layout takes effect.
        firstItemOffset = dp(offsetDp);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets NO_POSITION (-1), which is not 0, so it gets no
        // leading space.
        boolean first = parent.getChildAdapterPosition(view) == 0;
        // Example: space 8 dp and offset 4 dp at density 2 give item 0 a leading inset of 24 px,
        // and every item a trailing 16 px.
        int start = first ? firstItemOffset + space : 0;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(start, 0, space, 0);
        } else {
            outRect.set(0, start, 0, space);
        }
    }
}
