/*
 * Tracks a pull gesture in dispatchTouchEvent and turns half the finger's travel into extra top
 * padding. Releasing past the indicator height (56 dp) starts a refresh; otherwise the padding
 * collapses. Scrolling down to the end of a non-empty list starts load-more, which adds
 * indicator-height bottom padding and scrolls it into view. draw paints the status text inside
 * that padding. The listener must call stopRefresh or stopLoadMore to clear each state. While
 * refreshing, no new pull or load-more starts.
 */
package cn.weldetro.common.ui.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh at the top and load-more at the bottom. The refresh and
 * load-more indicators are drawn in the list's own top and bottom padding, so the positions of the
 * caller's adapter are not shifted; views given to addFooterView follow the last item.
 */
public class XRecyclerView extends RecyclerView {

    public interface XRecyclerViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Footer view types are FOOTER_TYPE_BASE plus the footer's index. That range is far below the
     * small non-negative types adapters usually use, so footers don't clash with the wrapped
     * adapter's types.
     */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private XRecyclerViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadMoreEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private int pullHeight;
    private float lastY;
    /**
     * -1 means the list's own padding has not been saved yet. applyPadding records it on first use
     * and adds the indicators on top of it.
     */
    private int basePaddingTop = -1;
    private int basePaddingBottom;
    private int indicatorHeight;
    private Paint textPaint;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Serves as both the refresh threshold and the load-more padding, for example 168 px at
        // density 3.0.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // Makes sure draw runs, since the indicator text is painted there.
        setWillNotDraw(false);
    }

    public void setXRecyclerViewListener(XRecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Turning pull-refresh off also ends a refresh in progress and removes its top space.
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadMoreEnable(boolean enable) {
        pullLoadMoreEnable = enable;
        if (!enable) {
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setPullHeight(0);
    }

    public void refreshComplete() {
        stopRefresh();
    }

    public void stopLoadMore() {
        // Acts only while loading, so a repeated call, or a call with no load pending, leaves the
        // padding alone.
        if (loadingMore) {
            loadingMore = false;
            applyPadding(pullHeight, 0);
        }
    }

    public void loadMoreComplete() {
        stopLoadMore();
    }

    public void addDecoration(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addFooterView(View view) {
        // Adding a footer grows the wrapper's count without moving any of the caller's positions,
        // so the whole list is rebound.
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is wrapped so footers can follow its items. A null adapter removes
        // both.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private void applyPadding(int top, int bottom) {
        // Saves the caller's padding once, so later calls set absolute offsets instead of adding
        // to padding an indicator already grew.
        if (basePaddingTop < 0) {
            basePaddingTop = getPaddingTop();
            basePaddingBottom = getPaddingBottom();
        }
        setPadding(getPaddingLeft(), basePaddingTop + top, getPaddingRight(), basePaddingBottom + bottom);
    }

    private void setPullHeight(int height) {
        // Clamped at 0, so an upward drag can't shrink the list below its own padding. The bottom
        // padding stays while load-more is showing.
        pullHeight = Math.max(0, height);
        applyPadding(pullHeight, loadingMore ? indicatorHeight : 0);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                // lastY moves on every event, so dy is the step since the previous event, not
                // since the touch began.
                lastY = ev.getRawY();
                // A pull starts only when the list is at its top and the finger moves down. Once
                // pulling, upward moves count too, so the user can push the indicator back.
                if (pullRefreshEnable && !refreshing && listener != null && !canScrollVertically(-1)
                        && (dy > 0 || pulling)) {
                    if (!pulling) {
                        // The children lose the gesture: a pull is no tap.
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Only half the finger's travel is applied: a 120 px drag adds 60 px of top
                    // padding.
                    setPullHeight(pullHeight + (int) (dy / 2));
                    // Once pushed back to 0, the pull ends and later moves reach the list as
                    // normal scrolling.
                    if (pullHeight == 0) {
                        pulling = false;
                    }
                    // While pulling, the event is consumed so the list itself does not scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // With a 168 px indicator, releasing at 170 px starts a refresh and settles at
                    // 168 px. Releasing at 100 px snaps back to 0.
                    if (pullHeight >= indicatorHeight) {
                        refreshing = true;
                        setPullHeight(indicatorHeight);
                        listener.onRefresh();
                    } else {
                        setPullHeight(0);
                    }
                    // The release is consumed, because the children already got ACTION_CANCEL when
                    // the pull began.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Fires on a downward scroll that reaches the bottom, when the caller's adapter has items
        // (footers alone don't count) and no load or refresh is running.
        if (dy > 0 && pullLoadMoreEnable && listener != null && !loadingMore && !refreshing
                && wrapAdapter != null && wrapAdapter.adapter.getItemCount() > 0 && !canScrollVertically(1)) {
            loadingMore = true;
            applyPadding(pullHeight, indicatorHeight);
            // Posted so the scroll runs after the new bottom padding is laid out, which brings the
            // indicator into view.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollBy(0, indicatorHeight);
                }
            });
            listener.onLoadMore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // ascent is negative, so subtracting the mean of descent and ascent puts the text's
        // vertical middle on the given y.
        float offset = (textPaint.descent() + textPaint.ascent()) / 2;
        if (pullHeight > 0) {
            String text = refreshing ? "正在刷新..." : pullHeight >= indicatorHeight ? "释放立即刷新" : "下拉刷新";
            // Centred in the top padding that the pull added.
            canvas.drawText(text, getWidth() / 2f, basePaddingTop + pullHeight / 2f - offset, textPaint);
        }
        if (loadingMore) {
            // Centred in the indicator-height strip above the list's own bottom padding.
            canvas.drawText("正在加载...", getWidth() / 2f, getHeight() - basePaddingBottom - indicatorHeight / 2f - offset, textPaint);
        }
    }

    /** The caller's adapter followed by the footer views; item positions stay the caller's. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Copied before any observer is registered on the wrapper, because RecyclerView
            // forbids changing stable ids once an adapter has observers.
            setHasStableIds(adapter.hasStableIds());
            // Forwards each change of the caller's adapter. Positions map one to one because the
            // footers come after its items. A move is reported as a full change.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int count = adapter.getItemCount();
            // With 10 items and 2 footers, position 11 gets type FOOTER_TYPE_BASE + 1.
            return position < count ? adapter.getItemViewType(position) : FOOTER_TYPE_BASE + position - count;
        }

        @Override
        public long getItemId(int position) {
            int count = adapter.getItemCount();
            // Footer ids count down from -1 (-1, -2, ...), away from the non-negative ids adapters
            // usually give.
            return position < count ? adapter.getItemId(position) : -1 - (position - count);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Turns the type back into a footer index: FOOTER_TYPE_BASE + 1 gives 1. Any type
            // outside [0, footer count) goes to the caller's adapter.
            int index = viewType - FOOTER_TYPE_BASE;
            if (index >= 0 && index < footerViews.size()) {
                View footer = footerViews.get(index);
                // A view can have only one parent, so a footer still attached from an earlier
                // holder is detached first.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return new ViewHolder(footer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Footer holders have nothing to bind.
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // The holder goes to the caller's adapter only when its type is outside the footer
            // range [FOOTER_TYPE_BASE, FOOTER_TYPE_BASE + footer count).
            if (holder.getItemViewType() - FOOTER_TYPE_BASE >= footerViews.size() || holder.getItemViewType() < FOOTER_TYPE_BASE) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}
