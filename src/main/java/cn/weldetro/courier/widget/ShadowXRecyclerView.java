/*
 * Draws a soft gray shadow along the top edge of this XRecyclerView, on top of its children.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;

public class ShadowXRecyclerView extends XRecyclerView {

    private Paint shadowPaint;

    public ShadowXRecyclerView(Context context) {
        super(context);
        initPaint();
    }

    public ShadowXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShadowXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The fill color has zero alpha, so only the blurred shadow of the rectangle shows, not
        // the rectangle itself.
        shadowPaint.setColor(0x00ffffff);
        shadowPaint.setShadowLayer(15, 0, 0, 0x40969696);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Shadow layers on shapes are rendered only in software on older API levels, so the view
        // switches itself to a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // This rectangle straddles the top edge from y -20 to y 20, so only its lower half and its
        // shadow fall inside the view.
        canvas.drawRect(0,-20,getWidth(),20,shadowPaint);
    }
}
