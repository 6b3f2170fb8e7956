/*
 * Draws a list of bitmaps, each shifted along one axis by its stored offset, and reports touch
 * gestures to a callback. Each image is a string-keyed map created by addImage and later set by
 * setImageParams or setImageOffset. These setters invalidate the view, and onDraw reads the maps
 * to position every bitmap. A dirty flag, set in init and by setImageParams, makes the next onDraw
 * recompute each image's scale factor and fire onScrollEnd once. onTouchEvent tracks the finger to
 * expose per-event drag distances and passes the start, move and end phases to the callback.
 */
package zalsafen.daltaria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a customview, to auto scale while user want to change the scroll-destination.
 */

public class ImageScrollView extends FrameLayout {

    /**
     * One map per image, in insertion order; the list index is the index every setter and getter
     * takes, and an out-of-range index makes List.get throw.
     */
    private List<Map<String, Object>> images = new ArrayList<>();
    private Paint mPaint;
    private Context context;

    /**
     * lastX/lastY hold the previous touch point, so dragDist is the movement since the last
     * handled event, not since the gesture began.
     */
    private float lastX, lastY, touchX, touchY, dragDistX, dragDistY;

    /**
     * When true, the next onDraw recomputes every image's density and then clears the flag.
     */
    private boolean dirty;

    private ScrollChangeCallback mOnChangeCallback;

    public ImageScrollView(Context context) {
        super(context);
        init(context);
    }

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only the widths are used: the result is the ratio of bitmap width to configured width, e.g.
     * a 1080-pixel bitmap over a width of 540 gives 2.
     */
    private float computeDensity(int screenWidth, int screenHeight, int imageWidth, int imageHeight){
        return (float) imageWidth / screenWidth;
    }

    private void init(Context context) {
        // A ViewGroup skips onDraw by default; without this call the bitmaps would never be
        // painted.
        setWillNotDraw(false);

        this.context = context;

        this.dirty = true;

        /** Reset the touch event variables. */
        this.lastX = 0f;
        this.lastY = 0f;

        this.touchX = 0f;
        this.touchY = 0f;

        this.dragDistX = 0f;
        this.dragDistY = 0f;

        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);

        this.mOnChangeCallback = null;
    }


    /** Add a new image. *
     * @param resId
     */
    public void addImage(int resId) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_IMAGE_RESID, resId);
        // decodeResource returns null if the resource cannot be decoded; onDraw skips images whose
        // bitmap is null.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        map.put(KEY_IMAGE_BMP, bmp);
        // Positions start at 0 with horizontal orientation and density 1, so the image draws at
        // the origin until parameters are set.
        map.put(KEY_IMAGE_BGN_POS, 0);
        map.put(KEY_IMAGE_END_POS, 0);
        map.put(KEY_IMAGE_OFF_POS, 0);
        map.put(KEY_IMAGE_ORIENTA, 0);
        map.put(KEY_IMAGE_SIZE_W, 0);
        map.put(KEY_IMAGE_SIZE_H, 0);
        map.put(KEY_IMAGE_DENSITY,(float)1);
        images.add(map);
    }

    /** Set the offset of the image at the given index. */
    public void setImageOffset(int resIndex, int offset) {
        Map<String, Object> map = images.get(resIndex);
        // Only the offset changes and dirty is not set, so the stored density is reused rather
        // than recomputed.
        map.put(KEY_IMAGE_OFF_POS, offset);
        this.invalidate();
    }

    /** Set the parameters for the image at the given index. *
     * @param bgn: The node of numbers (begin).
     * @param end: The node of numbers (end).
     * @param off: The offset of numbers (distance).
     * @param orientation: 0:horizontal, 1:vertical.
     */
    public void setImageParams(int resId, int width, int height, int bgn, int end, int off, int orientation) {
        // The first argument is a list index, as in setImageOffset.
        Map<String, Object> map = images.get(resId);
        map.put(KEY_IMAGE_BGN_POS, bgn);
        map.put(KEY_IMAGE_END_POS, end);
        map.put(KEY_IMAGE_OFF_POS, off);
        map.put(KEY_IMAGE_ORIENTA, orientation);
        map.put(KEY_IMAGE_SIZE_W,width);
        map.put(KEY_IMAGE_SIZE_H,height);


        // Repaint.
        this.dirty = true;
        this.invalidate();
    }

    /** Get the offset of the image at the given index. */
    public int getImageOffset(int resId) {
        Map<String, Object> map = images.get(resId);
        // The stored value is an Integer, so the cast unboxes it; every write site stores an int.
        return (int) map.get(KEY_IMAGE_OFF_POS);
    }

    public float getDragDistX() {
        return this.dragDistX;
    }


    public float getDragDistY() {
        return this.dragDistY;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /** Set all parameters before painting. */
        if(this.dirty) {
            for (Map<String, Object> map : images) {
                Bitmap bmp = (Bitmap)map.get(KEY_IMAGE_BMP);
                if(null!=bmp){
                    float density = computeDensity( (int)map.get(KEY_IMAGE_SIZE_W),
                            (int)map.get(KEY_IMAGE_SIZE_H),
                            bmp.getWidth(),
                            bmp.getHeight());
                    map.put(KEY_IMAGE_DENSITY,density);
                }
            }

            // onScrollEnd fires here once per dirty pass, after densities are refreshed, so the
            // callback sees the updated values.
            if (null != this.mOnChangeCallback) {
                this.mOnChangeCallback.onScrollEnd(this);
            }
            this.dirty = false;
        }


        for (Map<String, Object> map : images) {
            Bitmap bmp = (Bitmap)map.get(KEY_IMAGE_BMP);
            if(null!=bmp) {
                // Orientation 0 moves the image along X by density times (offset minus begin);
                // e.g. density 2, offset 30 and begin 10 give resX 40 and resY 0. Orientation 1
                // moves it along Y the same way, and any other value leaves it at the origin.
                float resX = (float) map.get(KEY_IMAGE_DENSITY) * (
                        ((int) (map.get(KEY_IMAGE_ORIENTA)) == 0) ?
                        ((int) (map.get(KEY_IMAGE_OFF_POS))) -
                        ((int) (map.get(KEY_IMAGE_BGN_POS))) : 0);
                float resY = (float)map.get(KEY_IMAGE_DENSITY)*(
                        ((int) (map.get(KEY_IMAGE_ORIENTA)) == 1) ?
                        ((int) (map.get(KEY_IMAGE_OFF_POS))) -
                        ((int) (map.get(KEY_IMAGE_BGN_POS))) : 0);
                canvas.drawBitmap(bmp,resX,resY,null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.touchX = event.getX();
        this.touchY = event.getY();

        // Any action other than down or move ends the scroll; the callback runs before dragDist is
        // updated, so it reads the distance from the previous event.
        if ((event.getAction() != MotionEvent.ACTION_DOWN)&&(event.getAction() != MotionEvent.ACTION_MOVE)) {
            if (null != this.mOnChangeCallback){
                this.mOnChangeCallback.onScrollEnd(this);
            }

            this.dragDistX = this.touchX - this.lastX;
            this.dragDistY = this.touchY - this.lastY;
            this.lastX = this.touchX;
            this.lastY = this.touchY;
        }

        // Down only resets the reference point, so the first move measures from where the finger
        // landed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(null != this.mOnChangeCallback){
                this.mOnChangeCallback.onScrollStart(this);
            }
            this.lastX = this.touchX;
            this.lastY = this.touchY;
        }
        // onScrolling runs before dragDist is updated, so the callback sees the previous event's
        // distance.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(null != this.mOnChangeCallback) {
                this.mOnChangeCallback.onScrolling(this);
            }
            this.dragDistX = this.touchX - this.lastX;
            this.dragDistY = this.touchY - this.lastY;
            this.lastX = this.touchX;
            this.lastY = this.touchY;
        }

        this.invalidate();
        // Returning true consumes every event, including down, which keeps the move and up events
        // of the gesture coming to this view.
        return true;
    }

    public void setmOnChangeCallback(ScrollChangeCallback scrollChgCb)
    {
        this.mOnChangeCallback = scrollChgCb;
    }


    /**
     * Keys of each per-image map built in addImage.
     */
    private static final String KEY_IMAGE_RESID = "KEY_IMAGE_RESID";
    private static final String KEY_IMAGE_BMP = "KEY_IMAGE_BMP";
    private static final String KEY_IMAGE_SIZE_W = "KEY_IMAGE_SIZE_W";
    private static final String KEY_IMAGE_SIZE_H = "KEY_IMAGE_SIZE_H";
    private static final String KEY_IMAGE_BGN_POS = "KEY_IMAGE_BGN_POS";
    private static final String KEY_IMAGE_END_POS = "KEY_IMAGE_END_POS";
    private static final String KEY_IMAGE_OFF_POS = "KEY_IMAGE_OFF_POS";
    private static final String KEY_IMAGE_ORIENTA = "KEY_IMAGE_ORIENTA";
    private static final String KEY_IMAGE_DENSITY = "KEY_IMAGE_DENSITY";

}
