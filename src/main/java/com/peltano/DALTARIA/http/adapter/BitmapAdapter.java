/*
 * Decodes a response body into a Bitmap with OkGo's BitmapConvert and closes the response
 * afterwards. The decoder is fixed at construction, with optional size limits, decode config and
 * scale type.
 */
package com.peltano.DALTARIA.http.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.peltano.DALTARIA.http.HttpCallback;
import com.lzy.okgo.convert.BitmapConvert;

import okhttp3.Response;

/**
 * 描述　: 用于获取Bitmap的adapter
 */
public abstract class BitmapAdapter extends BaseAdapter<Bitmap> {
    private BitmapConvert convert;

    public BitmapAdapter(Application application, HttpCallback callback) {
        super(application, callback);
        convert = new BitmapConvert();
    }

    /**
     * maxWidth and maxHeight are passed to BitmapConvert to bound the size of the decoded image.
     */
    public BitmapAdapter(Application application, HttpCallback callback, int maxWidth, int maxHeight) {
        super(application, callback);
        convert = new BitmapConvert(maxWidth, maxHeight);
    }

    public BitmapAdapter(Application application, HttpCallback callback, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        super(application, callback);
        convert = new BitmapConvert(maxWidth, maxHeight, decodeConfig, scaleType);
    }

    @Override
    public Bitmap convertResponse(Response response) throws Throwable {
        // Decoding comes before close because the converter reads the body stream.
        Bitmap bitmap = convert.convertResponse(response);
        response.close();

        return bitmap;
    }
}
