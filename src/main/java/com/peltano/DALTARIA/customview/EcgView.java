/*
 * Animates an ECG-style trace across the view in 150 steps, one per frame: each onDraw advances
 * the step counter and schedules the next frame through postInvalidateDelayed. start and stop
 * switch drawing on and off. showHeartView records the current step, after which frames draw a
 * flat line up to it followed by a heartbeat waveform that drawHeartPath builds segment by
 * segment. Once complete, the waveform is kept in mHasHeartPath and later frames extend it with
 * flat segments. When the counter reaches 150 the heartbeat state is reset and the next frame
 * starts again from the left edge.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class EcgView extends View {
    /**
     * The number of segments
     */
    private static final int UNIT_TOTAL_NUM = 150;
    /**
     * Number of heartbeat segments drawHeartPath defines; after this many heartbeat frames the
     * waveform is saved in mHasHeartPath. Each step is getWidth() / 150 pixels wide.
     */
    private static final int UNIT_HEART_VIEW = 22;
    private Paint mPaint;
    private Path mPath;
    private boolean isStart, isShowHeart;
    private int halfHeight;
    private int unitNum;
    /**
     * Step at which the heartbeat began; the flat line runs to this step before the waveform.
     */
    private int showPosition;
    private Path mHasHeartPath;
    private OnCompleteListener mOnCompleteListener;
    /**
     * True once the waveform is saved in mHasHeartPath, after which frames extend that path
     * instead of rebuilding mPath.
     */
    private boolean hasHeartPath;

    public EcgView(Context context) {
        super(context);
        init();
    }

    public EcgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EcgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void start() {
        isStart = true;
        invalidate();
    }

    /**
     * onDraw returns early without scheduling another frame, so this invalidate draws one empty
     * frame that clears the trace and ends the frame chain.
     */
    public void stop() {
        isStart = false;
        isShowHeart = false;
        stopEcgAnimation();
        invalidate();
    }

    public void showHeartView() {
        if (!isShowHeart) {
            isShowHeart = true;
            // Ignored while a heartbeat is already being drawn; the waveform starts from the
            // current step.
            showPosition = unitNum;
            invalidate();
        }
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.mOnCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        // mPath is rebuilt from the left edge on every frame at the current height, so a size
        // change shows on the next frame.
        halfHeight = getHeight() / 2;
        mPath.reset();
        mPath.moveTo(0, halfHeight);
        // Wrapping happens before the increment, so unitNum runs 1 to 150 and a finished sweep
        // restarts at step 1.
        if (unitNum == UNIT_TOTAL_NUM) {
            unitNum = 0;
        }
        if (showPosition == UNIT_TOTAL_NUM) {
            showPosition = 0;
        }
        unitNum++;
        if (isShowHeart) {
            drawHeartView(canvas);
        } else {
            drawLineView(canvas);
        }
        // At the last step the heartbeat state is cleared, so the next sweep starts as a plain
        // line.
        if(unitNum == UNIT_TOTAL_NUM){
            stopEcgAnimation();
        }
    }

    private void drawHeartView(Canvas canvas) {
        // Heartbeat frames so far; the first frame after showHeartView is segment 1.
        int seekPosition = unitNum - showPosition;
        // Flat line to the step where the heartbeat began, e.g. width 1080 and showPosition 50
        // give x = 360.
        mPath.lineTo(getWidth() * showPosition / 150, halfHeight);
        if (hasHeartPath) {
            drawHeartPath(mHasHeartPath, halfHeight, seekPosition);
        } else {
            // Until the waveform is saved, each frame redraws segments 1 to seekPosition on the
            // fresh mPath, so it grows by one segment per frame.
            for (int i = 1; i <= seekPosition; i++) {
                drawHeartPath(mPath, halfHeight, i);
            }
        }
        // After 22 segments, or at the end of the sweep, the path so far is copied once into
        // mHasHeartPath and heartbeat mode ends.
        if (seekPosition >= UNIT_HEART_VIEW || unitNum == UNIT_TOTAL_NUM) {
            if (!hasHeartPath) {
                mHasHeartPath.addPath(mPath);
            }
            hasHeartPath = true;
            isShowHeart = false;
        }
        if (hasHeartPath) {
            mPath.reset();
            mPath.addPath(mHasHeartPath);
        }
        canvas.drawPath(mPath, mPaint);
        // Heartbeat frames come every 20 ms, twice the 10 ms delay of flat-line frames.
        postInvalidateDelayed(20);
    }

    /**
     * Segments 1-6, 8-9, 13-16 and 18-22 are flat; 7, 10 and 17 are curves with control points
     * 0.3, 1.5 and 0.6 times halfHeight above the line, and 11-12 form a dip of 0.4 halfHeight.
     * With width 1080 and halfHeight 150, segment 10 has its control point 21 px right and 225 px
     * up and ends 36 px right; values above 22 add nothing.
     */
    private void drawHeartPath(Path mPath, int halfHeight, int seekPosition) {
        if (seekPosition <= 6) {
            mPath.rLineTo(getWidth() / 150, 0);
        } else if (seekPosition == 7) {
            int increaseHeight = halfHeight * -3 / 10;
            mPath.rQuadTo(getWidth() / 150 * 3 / 2, increaseHeight, getWidth() / 150 * 5 / 2, 0);
        } else if (seekPosition <= 9) {
            mPath.rLineTo(getWidth() / 150, 0);
        } else if (seekPosition == 10) {
            int increaseHeight = -halfHeight * 30 / 20;
            mPath.rQuadTo(getWidth() * 3 / 150, increaseHeight, getWidth() * 5 / 150, 0);
        } else if (seekPosition == 11) {
            int increaseHeight = halfHeight * 4 / 10;
            mPath.rLineTo(getWidth() / 150, increaseHeight);
        } else if (seekPosition == 12) {
            int increaseHeight = -halfHeight * 4 / 10;
            mPath.rLineTo(getWidth() * 2 / 150, increaseHeight);
        } else if (seekPosition <= 16) {
            mPath.rLineTo(getWidth() / 150, 0);
        } else if (seekPosition == 17) {
            int increaseHeight = -halfHeight * 6 / 10;
            mPath.rQuadTo(getWidth() * 5 / 150, increaseHeight, getWidth() * 6 / 150, 0);
        } else if (seekPosition <= 22) {
            mPath.rLineTo(getWidth() / 150 * 6 / 5, 0);
        }
    }

    private void drawLineView(Canvas canvas) {
        // After a heartbeat, the saved path itself grows by one step per frame, so the waveform
        // stays in place and a flat line extends from its end.
        if (hasHeartPath) {
            mHasHeartPath.rLineTo(getWidth() / 150, 0);
            canvas.drawPath(mHasHeartPath, mPaint);
            postInvalidateDelayed(10);
        } else {
            // Without a heartbeat the line runs from the left edge to the current step, e.g. step
            // 75 of width 1080 ends at x = 540.
            mPath.lineTo(getWidth() * unitNum / 150, getHeight() / 2);
            canvas.drawPath(mPath, mPaint);
            postInvalidateDelayed(10);
        }

    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3.0f);
        mPath = new Path();
        mHasHeartPath = new Path();
    }

    private void stopEcgAnimation() {
        // Clears only the heartbeat state; unitNum is left as is, and onDraw's wrap check restarts
        // the sweep.
        showPosition = 0;
        hasHeartPath = false;
        isShowHeart = false;
        mHasHeartPath.reset();
    }
}
