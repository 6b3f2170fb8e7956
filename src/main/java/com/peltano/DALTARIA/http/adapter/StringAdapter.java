/*
 * Returns the response body as a String through OkGo's StringConvert and closes the response once
 * it has been read.
 */
package com.peltano.DALTARIA.http.adapter;

import android.app.Application;

import com.peltano.DALTARIA.http.HttpCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

/**
 * 描述　: 用于获取String的adapter
 */
public abstract class StringAdapter extends BaseAdapter<String> {

    public StringAdapter(Application application, HttpCallback callback) {
        super(application, callback);
    }

    @Override
    public String convertResponse(Response response) throws Throwable {
        StringConvert convert = new StringConvert();
        String string = convert.convertResponse(response);
        // The close follows the read because the whole string is already held by then.
        response.close();

        return string;
    }
}
