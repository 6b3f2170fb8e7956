/*
 * Parses a JSON response body with JsonUtil into the adapter's type argument. On a non-200 status
 * it parses the body as a BaseResponse instead, reports that through the callback and returns
 * null.
 */
package com.peltano.DALTARIA.http.adapter;

import android.app.Application;

import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.http.HttpCallback;
import com.peltano.DALTARIA.http.json.JsonUtil;
import com.lzy.okgo.convert.StringConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 描述　: json的回调
 */
public abstract class JSONAdapter<T> extends BaseAdapter<T> {

    public JSONAdapter(Application application, HttpCallback callback) {
        super(application, callback);
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type genType = getClass().getGenericSuperclass();
        // Requires the instance's class to extend JSONAdapter directly with a concrete type, e.g.
        // new JSONAdapter<User>(app, cb) {}; otherwise the cast or the index lookup fails.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        StringConvert convert = new StringConvert();
        String rawJson = convert.convertResponse(response);

        // The body is read before the status check so the error JSON is available here; a 404
        // therefore never reaches the typed parse.
        if (response.code() != 200) {
            BaseResponse baseResponse = JsonUtil.fromJson(rawJson, BaseResponse.class);
            if (callback != null) {
                callback.onError(baseResponse);
            }
            response.close();
            return null;
        }

        T t = JsonUtil.fromJson(rawJson, type);
        response.close();
        return t;
    }
}
