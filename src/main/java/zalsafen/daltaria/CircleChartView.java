/*
 * Draws concentric arcs, called tracks, behind its child views and lets a touch pull a track's end
 * point back. Each track is a HashMap keyed by string constants. addTrack creates it, updateTrack
 * sets its radius, width, angles and color and marks the geometry dirty, and onDraw rescales and
 * redraws from the map. Drawing and touch handling both measure angles clockwise from the bottom
 * of the circle. onTouchEvent picks the track under a finger-down, moves its end during drags and
 * reports start, change and stop to the TrackChangeListener.
 */
package zalsafen.daltaria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleChartView extends FrameLayout {

    private TrackChangeListener changeCallback = null;
    private Context context = null;
    private boolean dirty = true;

    private int viewWidth = -1;
    private int viewHeight = -1;
    private int defaultImageWidth = -1;
    private int defaultImageHeight = -1;

    private Paint paint = new Paint();

    /**
     * This field is static, so the selected track index is shared by every CircleChartView
     * instance; -1 means no track is selected.
     */
    private static int selectedIndex=-1;
    private float density;

    /**
     * Each element is a Map whose values must keep the boxed types that addTrack and updateTrack
     * store: Integer for radius, width and color, Float for angles and scale. onDraw and
     * onTouchEvent unbox them with direct casts, so any other type fails there.
     */
    private List tracks = new ArrayList();

    /**
     * Returns the stored end angle in degrees; the cast needs the value to be a Float, which is
     * how updateTrack stores it.
     */
    public float getTrackEnd(int idx) {
        return (float) ((Map)tracks.get(idx)).get("KEY_TRACK_END");
    }

    public void setTrackEnd(int idx, float val) {
        ((Map)tracks.get(idx)).put("KEY_TRACK_END", val);
    }

    public CircleChartView(Context context) {
        super(context);
        init(context);
    }

    public CircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only the widths are used: the result is biggerW / smallerW, so 104 over 52 gives 2.0, and
     * the heights have no effect.
     */
    private float computeScale(int smallerW, int smallerH, int biggerW, int biggerH) {
        return (float)biggerW / (float)smallerW;
    }

    private void init(Context context) {

        // A FrameLayout normally skips onDraw; clearing this flag makes the tracks get painted.
        setWillNotDraw(false);

        this.context = context;
        this.dirty = true;

        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
    }

    public void setDefaultImageSize(int defaultWidth, int defaultHeight) {
        defaultImageWidth = defaultWidth;
        defaultImageHeight = defaultHeight;
    }

    /**
     * trackWidth and imageGap are stored as the image's nominal width and height, not as ring
     * geometry. The ring width stays 0 until updateTrack sets it.
     */
    public void addTrack(int imageRes, int trackWidth, int imageGap) {
        Map track = new HashMap();
        track.put("KEY_IMAGE_RESID", imageRes);
        // Whether a bitmap is decoded decides the scaling later: when the bitmap is null, onDraw
        // scales from the default image size and the view size instead.
        track.put("KEY_IMAGE_BMP", BitmapFactory.decodeResource(getResources(), imageRes));
        track.put("KEY_IMAGE_SIZE_W", trackWidth);
        track.put("KEY_IMAGE_SIZE_H", imageGap);
        track.put("KEY_IMAGE_DENSITY", 1.0f);
        track.put("KEY_IMAGE_VISIBILITY", 1);
        track.put("KEY_TRACK_POS", 0);						// radius
        track.put("KEY_TRACK_WIDTH", 0);					// track width
        track.put("KEY_TRACK_BGN", 0f);					// degree
        track.put("KEY_TRACK_END", 0f);					// degree
        track.put("KEY_TRACK_CLR", 0);					// color
        track.put("KEY_TRACK_ARC", new RectF());				// target view region
        tracks.add(track);
    }

    /**
     * gap is the radius and width is the stroke width, both in unscaled units; bgn and end are in
     * degrees. Setting dirty makes the next onDraw rebuild the arc rectangles.
     */
    public void updateTrack(int idx, int gap, int width, float bgn, float end, int color) {
        Map track = (Map) tracks.get(idx);
        track.put("KEY_TRACK_POS", gap);
        track.put("KEY_TRACK_WIDTH", width);
        track.put("KEY_TRACK_BGN", bgn);
        track.put("KEY_TRACK_END", end);
        track.put("KEY_TRACK_CLR", color);

        dirty = true;
    }

    /**
     * A visibility of 0 makes onDraw skip the track entirely, both arc and bitmap; any other value
     * draws it.
     */
    public void setImageVisibility(int idx, int vis) {
        Map track = (Map) tracks.get(idx);
        track.put("KEY_IMAGE_VISIBILITY", vis);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Geometry is recomputed when dirty, which init and updateTrack set, or when the view size changes.
        if (dirty || viewWidth != getWidth() || viewHeight != getHeight()) {
            // Display density scales stroke widths, while the per-track scale computed below
            // scales radii.
            density = context.getResources().getDisplayMetrics().density;
            viewWidth = getWidth();
            viewHeight = getHeight();
            // compute scale for each track
            for (Object o : tracks) {
                Map track = (Map)o;
                Bitmap mapImage = (Bitmap)track.get("KEY_IMAGE_BMP");

                if (mapImage != null) {
                    // With a bitmap, the scale is the bitmap's pixel width over the nominal width,
                    // so a 96-pixel image with nominal width 48 gives 2.0.
                    track.put("KEY_IMAGE_DENSITY",
                            computeScale(
                                    (int)track.get("KEY_IMAGE_SIZE_W"),
                                    (int)track.get("KEY_IMAGE_SIZE_H"),
                                    mapImage.getWidth(),
                                    mapImage.getHeight()));
                }
                else {
                    // Without a bitmap, the scale is view width over the default width.
                    // defaultImageWidth stays -1 until setDefaultImageSize sets it.
                    track.put("KEY_IMAGE_DENSITY",
                            computeScale(defaultImageWidth, defaultImageHeight, viewWidth, viewHeight));
                }

                RectF arc = (RectF) track.get("KEY_TRACK_ARC");
                // The arc box is a square centred on the view, with half-side equal to radius
                // times scale. Radius 24 at scale 2 in a 104 by 104 view gives left and top 4,
                // right and bottom 100.
                arc.set(
                        viewWidth/2 - (int)track.get("KEY_TRACK_POS") * (float) track.get("KEY_IMAGE_DENSITY"),
                        viewHeight/2 - (int)track.get("KEY_TRACK_POS") * (float) track.get("KEY_IMAGE_DENSITY"),
                        viewWidth/2 + (int)track.get("KEY_TRACK_POS") * (float) track.get("KEY_IMAGE_DENSITY"),
                        viewHeight/2 + (int)track.get("KEY_TRACK_POS") * (float) track.get("KEY_IMAGE_DENSITY"));
            }

            dirty = false;
        }

        for (Object o : tracks) {
            Map track = (Map) o;
            if ((int)(track.get("KEY_IMAGE_VISIBILITY")) == 0)
                continue;

            paint.setColor((int)(track.get("KEY_TRACK_CLR")));
            // The stroke width is the track width times display density, so width 2 on a density-2
            // screen is 4 pixels.
            if ((int)(track.get("KEY_TRACK_WIDTH")) > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((int) (track.get("KEY_TRACK_WIDTH")) * density);
            } else
                paint.setStyle(Paint.Style.FILL);

            // Canvas angles start at 3 o'clock, so adding 90 puts track angle 0 at the bottom. The
            // sweep is end minus bgn, so bgn 0 and end 180 draws from the bottom round through the
            // left side to the top.
            canvas.drawArc((RectF) track.get("KEY_TRACK_ARC")
                    ,(float)track.get("KEY_TRACK_BGN") + 90f
                    ,(float)track.get("KEY_TRACK_END") - (float)track.get("KEY_TRACK_BGN")
                    ,(int)track.get("KEY_TRACK_WIDTH") <= 0				// zero or negative width draws a filled sector
                    ,paint);

            Bitmap mapImage = (Bitmap)track.get("KEY_IMAGE_BMP");
            if (mapImage != null) {
                // The same 90-degree offset turns the end angle into a canvas direction; an end of
                // 0 gives cos 0 and sin 1, a point straight below the centre.
                float fRad = ((float)track.get("KEY_TRACK_END") + 90.0f) * (float)Math.PI / 180.0f;
                float fCosX = (float)Math.cos(fRad);
                float fCosY = (float)Math.sin(fRad);
                // The scale is bitmap width over nominal width, so half the nominal width times
                // the scale equals half the bitmap's pixel width. This centres the image
                // horizontally on the track end, which lies on the circle of radius pos.
                canvas.drawBitmap(mapImage,
                        viewWidth/2 + (fCosX * (int)track.get("KEY_TRACK_POS") - (int)track.get("KEY_IMAGE_SIZE_W")/2) * (float)track.get("KEY_IMAGE_DENSITY"),
                        viewHeight/2 + (fCosY * (int)track.get("KEY_TRACK_POS") - (int)track.get("KEY_IMAGE_SIZE_H")/2) * (float)track.get("KEY_IMAGE_DENSITY"),
                        null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any action other than down or move, such as up or cancel, ends tracking: the listener
        // receives the index that was selected, and then the selection is cleared.
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            if (changeCallback != null) {
                changeCallback.onStopTrackingTouch(this, selectedIndex);
            }

            selectedIndex = -1;
        }
        else {
            // Offsets are measured from the centre cached by the last onDraw, with x growing
            // rightwards and y downwards.
            float fRaw = (event.getX() - viewWidth / 2); // offset from center
            float fCol = (event.getY() - viewHeight / 2);
            float fDis = (float) Math.sqrt( Math.abs(fRaw) * Math.abs(fRaw) + (Math.abs(fCol) * Math.abs(fCol)));

            // angle measured clockwise from the bottom of the circle
            float fDeg;
            // Each quadrant adds a base angle to an arctangent, so straight left gives 90,
            // straight up 180 and straight right 270. Just left of straight below is near 0, while
            // a point exactly below gives 360.
            if(fRaw >= 0 && fCol >= 0)
                fDeg = (float)((float)Math.atan(Math.abs(fCol/fRaw)) * 180.0f / Math.PI + 90.0 + 180.0);
            else
            if(fRaw < 0 && fCol >= 0)
                fDeg = (float)((float)Math.atan(Math.abs(fRaw/fCol)) * 180.0f / Math.PI + 180.0 - 180.0);
            else
            if(fRaw < 0 && fCol < 0)
                fDeg = (float)((float)Math.atan(Math.abs(fCol/fRaw)) * 180.0f / Math.PI + 270.0 - 180.0);
            else
                fDeg = (float)((float)Math.atan(Math.abs(fRaw/fCol)) * 180.0f / Math.PI + 0.0 + 180.0);


            // On finger-down, the first track in list order whose ring band contains the touch
            // becomes the selected track.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                for (Object o : tracks) {
                    Map track = (Map)o;
                    float scale = (float) track.get("KEY_IMAGE_DENSITY");
                    // The band runs outward from radius pos to pos plus width, both times the
                    // track's scale; a track with width 0 has an empty band and is never picked.
                    if (fDis > (int)(track.get("KEY_TRACK_POS")) * scale &&
                            fDis <= ((int)(track.get("KEY_TRACK_POS")) + (int)(track.get("KEY_TRACK_WIDTH"))) * scale) {
                        // The end moves only when the touch lies between bgn and the current end,
                        // so a touch can shorten the arc but not lengthen it. For example, with
                        // end 200 a touch at 90 sets the end to 90, and a later touch at 150 is
                        // ignored.
                        if ((float)track.get("KEY_TRACK_END") >=  fDeg &&
                                fDeg >= (float)track.get("KEY_TRACK_BGN")) {
                            track.put("KEY_TRACK_END", fDeg);
                        }
                        // If no band matches, selectedIndex keeps its earlier value, and the
                        // listener receives that value.
                        selectedIndex = tracks.indexOf(track);
                        break;
                    }
                }

                if (changeCallback != null) {
                    changeCallback.onStartTrackingTouch(this, selectedIndex);
                }
            }
            // Moves act only while a valid track is selected, and they follow the same
            // shorten-only rule as finger-down.
            if (selectedIndex >= 0 && selectedIndex < tracks.size()) {
                if (event.getAction() == MotionEvent.ACTION_MOVE ) {
                    Map track = (Map)tracks.get(selectedIndex);
                    if ((float)track.get("KEY_TRACK_END") >=  fDeg &&
                            fDeg >= (float)track.get("KEY_TRACK_BGN")) {
                        track.put("KEY_TRACK_END", fDeg);
                    }
                    if (changeCallback != null)
                        changeCallback.onTrackChanged(this, selectedIndex);
                }
            }
            invalidate();
        }
        // Returning true for every event keeps the move and up events that follow a down coming to
        // this view.
        return true;
    }


    public void setOnChangeCallback(TrackChangeListener callback) {
        this.changeCallback = callback;
    }
}
