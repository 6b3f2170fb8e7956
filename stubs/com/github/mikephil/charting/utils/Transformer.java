// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Transformer: maps chart values to pixels
// (value matrix, then the viewport's touch matrix, then the content offset) and back.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final Matrix mMatrixOffset = new Matrix();
    protected final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Scales the value range [xMin, xMin + deltaX] x [yMin, yMin + deltaY] onto the content size. */
    public void prepareMatrixValuePx(float xMin, float deltaX, float deltaY, float yMin) {
        float sx = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float sy = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xMin, -yMin);
        mMatrixValueToPx.postScale(sx, -sy);
    }

    /** Moves the origin to the bottom left corner of the content. */
    public void prepareMatrixOffset() {
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(), mViewPortHandler.contentBottom());
    }

    private Matrix valueToPixelMatrix() {
        Matrix m = new Matrix(mMatrixValueToPx);
        m.postConcat(mViewPortHandler.getMatrixTouch());
        m.postConcat(mMatrixOffset);
        return m;
    }

    /** pts holds x, y pairs of values; they are replaced by pixels. */
    public void pointValuesToPixel(float[] pts) {
        valueToPixelMatrix().mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        valueToPixelMatrix().mapRect(r);
    }

    /** pts holds x, y pairs of pixels; they are replaced by values (inverse worked out in double precision). */
    public void pixelsToValue(float[] pts) {
        float[] v = new float[9];
        valueToPixelMatrix().getValues(v);
        double a = v[Matrix.MSCALE_X], b = v[Matrix.MSKEW_X], c = v[Matrix.MTRANS_X];
        double d = v[Matrix.MSKEW_Y], e = v[Matrix.MSCALE_Y], f = v[Matrix.MTRANS_Y];
        double det = a * e - b * d;
        if (det == 0) return;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            double px = pts[i] - c, py = pts[i + 1] - f;
            pts[i] = (float) ((e * px - b * py) / det);
            pts[i + 1] = (float) ((a * py - d * px) / det);
        }
    }
}
