package com.github.mikephil.charting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** A canvas that keeps the lines (each with a copy of its paint as it was then) and texts drawn on it. */
public class RecordingCanvas extends Canvas {

    public static class Line {
        public final float x0, y0, x1, y1;
        public final Paint paint;

        Line(float x0, float y0, float x1, float y1, Paint paint) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.paint = new Paint(paint);
        }
    }

    public static class Text {
        public final String text;
        public final float x, y;

        Text(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }
    }

    public final List<Line> lines = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public RecordingCanvas(int width, int height) {
        super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(new Line(startX, startY, stopX, stopY, paint));
        super.drawLine(startX, startY, stopX, stopY, paint);
        // Legacy graphics keep a paint's alpha apart from its colour, so an alpha set for one line would
        // stick to the next; put it back to the colour's own, as the next Paint.setColor does on a device.
        paint.setAlpha(Color.alpha(paint.getColor()));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(new Text(text, x, y));
        super.drawText(text, x, y, paint);
    }
}
