// Stand-in for OkGo 3's BitmapConvert (com.lzy.okgo.convert.BitmapConvert): decodes a response body into a Bitmap.
package com.lzy.okgo.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.ResponseBody;

public class BitmapConvert {
    private final int maxWidth, maxHeight;
    private final Bitmap.Config config;
    private final ImageView.ScaleType scaleType;

    /**
     * With no arguments this stub decodes at full size, while OkGo's no-argument constructor
     * bounds the bitmap to 1000 by 1000.
     */
    public BitmapConvert() { this(0, 0); }

    public BitmapConvert(int maxWidth, int maxHeight) {
        this(maxWidth, maxHeight, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
    }

    /** maxWidth/maxHeight of 0 mean no bound; with CENTER_CROP the bitmap covers the box, else it fits inside it. */
    public BitmapConvert(int maxWidth, int maxHeight, Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = decodeConfig;
        this.scaleType = scaleType;
    }

    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        byte[] data = body.bytes();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = config;
        if (maxWidth <= 0 && maxHeight <= 0) return BitmapFactory.decodeByteArray(data, 0, data.length, o);
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        int w = o.outWidth, h = o.outHeight;
        if (w <= 0 || h <= 0) return null;
        float sx = maxWidth > 0 ? (float) maxWidth / w : Float.MAX_VALUE;
        float sy = maxHeight > 0 ? (float) maxHeight / h : Float.MAX_VALUE;
        // FIT_XY falls to the fit-inside branch here and keeps the aspect ratio, unlike OkGo,
        // which stretches to the full box for FIT_XY.
        float scale = scaleType == ImageView.ScaleType.CENTER_CROP && sx != Float.MAX_VALUE && sy != Float.MAX_VALUE
                ? Math.max(sx, sy) : Math.min(sx, sy);
        int sample = 1;
        while (scale * sample * 2 <= 1f) sample *= 2;   // never decode below the target size
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
        if (b == null || scale >= 1f) return b;
        int tw = Math.max(1, Math.round(w * scale)), th = Math.max(1, Math.round(h * scale));
        if (tw >= b.getWidth() && th >= b.getHeight()) return b;
        Bitmap scaled = Bitmap.createScaledBitmap(b, tw, th, true);
        if (scaled != b) b.recycle();
        return scaled;
    }
}
