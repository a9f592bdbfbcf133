/*
 * Covers the view with a translucent dark mask that has clear rectangular holes at the registered
 * highlight areas, and draws icon bitmaps placed relative to those holes. Highlights and icons are
 * linked by equal int tags. addHighLight and addIcon fill the two lists. onDraw and handleTouch
 * both pair each highlight with every icon of the same tag, placing the icon at the highlight's
 * top-left corner plus the icon's offset. Every touch is consumed, and a release inside an icon's
 * bitmap bounds calls that icon's listener.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UniversalGuideView extends View {


    /**
     * Both lists keep insertion order. That order decides the drawing order and which icon wins a
     * hit test when icons overlap.
     */
    private List<cn.weldetro.courier.widget.UniversalGuideView.HighLight> highLights = new ArrayList<HighLight>();
    private List<cn.weldetro.courier.widget.UniversalGuideView.GuideIcon> icons = new ArrayList<GuideIcon>();

    private Paint paint;
    private int maskColor = Color.parseColor("#90000000");

    public UniversalGuideView(Context context) {
        super(context);
        reset();
    }

    public UniversalGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public UniversalGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    /**
     * This runs only from the constructors, so it starts the view with empty lists and a fresh
     * paint.
     */
    private void reset() {
        highLights.clear();
        icons.clear();
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    /**
     * The caller's Rect is stored as given, so later changes to that Rect move the hole and the
     * hit area. This method returns this so calls can be chained.
     */
    public UniversalGuideView addHighLight(int tag, Rect highLightRect) {
        cn.weldetro.courier.widget.UniversalGuideView.HighLight guideHighLight = new cn.weldetro.courier.widget.UniversalGuideView.HighLight(tag, highLightRect);
        highLights.add(guideHighLight);
        return this;
    }

    public UniversalGuideView addIcon(int targetTag,int iconRes,int offsetX,int offsetY,OnIconClickListener onClickListener) {
        // iconRes must resolve to a BitmapDrawable, or the cast throws. The icon's hit size is the
        // size of that bitmap.
        BitmapDrawable bmpDraw = (BitmapDrawable)ContextCompat.getDrawable(getContext(),iconRes);
        Bitmap bmp = bmpDraw.getBitmap();
        cn.weldetro.courier.widget.UniversalGuideView.GuideIcon guideIcon = new cn.weldetro.courier.widget.UniversalGuideView.GuideIcon(targetTag,bmp,offsetX,offsetY,onClickListener);
        icons.add(guideIcon);
        return this;
    }

    /**
     * 显示引导页
     */
    public void show() {
        // This only makes the view visible and redraws it. Icon clicks do not hide the view.
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so an icon fires on release. Down and move events are
        // swallowed without any action.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                handleTouch(event);
                break;
        }
        // Returning true for every event means no touch reaches views behind the guide, including
        // touches inside the highlight holes.
        return true;
    }

    private boolean handleTouch(MotionEvent event){
        for (cn.weldetro.courier.widget.UniversalGuideView.HighLight guideHighLight:
                highLights) {
            for (int i = 0; i < icons.size(); i++) {
                // An icon is paired with every highlight that has its tag. An icon whose tag
                // matches no highlight is never drawn and never hit.
                if (icons.get(i).getTag() == guideHighLight.getTag()){
                    int left = guideHighLight.getRect().left + icons.get(i).getOffsetX();
                    int top = guideHighLight.getRect().top + icons.get(i).getOffsetY();
                    // The hit box is the bitmap placed at the highlight corner plus the offset.
                    // For example, with rect left 100 and top 200, offset (20, -50) and a 60x40
                    // bitmap, the box spans x 120 to 180 and y 150 to 190, with inclusive edges.
                    int right = left + icons.get(i).getBitmap().getWidth();
                    int bottom = top + icons.get(i).getBitmap().getHeight();
                    if ((left <= event.getX() && right >= event.getX()) &&
                            (top <= event.getY() && bottom >= event.getY())){
                        // The first icon that matches stops the search, so only one listener fires
                        // per release. Every icon must have been given a non-null listener.
                        icons.get(i).getListener().onClick(icons.get(i));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no highlights, nothing is drawn, not even the mask.
        if (highLights.size()>0){
            for (cn.weldetro.courier.widget.UniversalGuideView.HighLight guideHighLight:
                 highLights) {
                // Each DIFFERENCE clip removes one rectangle from the drawable area. The clip is
                // not restored for the rest of this draw.
                canvas.clipRect(guideHighLight.getRect(), Region.Op.DIFFERENCE);
            }
            // Every hole is clipped before the single mask fill, so all holes stay clear.
            // Icons are clipped by those holes as well.
            canvas.drawColor(maskColor);
            for (cn.weldetro.courier.widget.UniversalGuideView.HighLight guideHighLight:
                 highLights) {
                for (int i = 0; i < icons.size(); i++) {
                    if (icons.get(i).getTag() == guideHighLight.getTag()){
                        Bitmap bitmap = icons.get(i).getBitmap();
                        canvas.drawBitmap(bitmap,guideHighLight.getRect().left+icons.get(i).getOffsetX(),guideHighLight.getRect().top + icons.get(i).getOffsetY(),paint);
                    }
                }
            }
        }
    }

    public interface OnIconClickListener{
        void onClick(cn.weldetro.courier.widget.UniversalGuideView.GuideIcon icon);
    }

    /**
     * These are inner classes, so instances need an outer view and are created through addIcon and
     * addHighLight.
     */
    public class GuideIcon{
        private int tag;
        private Bitmap bitmap;
        private int offsetX;
        private int offsetY;
        private OnIconClickListener listener;

        public GuideIcon(int targetTag,Bitmap bitmap,int offsetX,int offsetY,OnIconClickListener onClickListener){
            this.tag = targetTag;
            this.bitmap = bitmap;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.listener = onClickListener;
        }

        public int getTag() {
            return tag;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public OnIconClickListener getListener() {
            return listener;
        }
    }

    public class HighLight{

        private Rect rect;
        private int tag;

        public HighLight(int tag,Rect rect) {
            this.rect = rect;
            this.tag = tag;
        }

        public int getTag() {
            return tag;
        }

        public Rect getRect() {
            return rect;
        }
    }
}
