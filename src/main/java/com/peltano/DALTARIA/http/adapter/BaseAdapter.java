/*
 * Bridges OkGo request lifecycle events to an HttpCallback and leaves body conversion to
 * subclasses through convertResponse. Before a request it adds JSON content type, language and
 * device headers and fires onBefore with the URL. After the request it fires onAfter. In between
 * it forwards upload and download progress, the converted body on success or cache hit, and a
 * BaseResponse on error. Every forward is skipped when the callback is null.
 */
package com.peltano.DALTARIA.http.adapter;

import android.app.Application;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.http.HttpCallback;
import com.peltano.DALTARIA.http.json.JsonUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Locale;

/**
 * 描述　: adapter基类，重写了OKGo的AbsCallback
 */
public abstract class BaseAdapter<T> extends AbsCallback<T> {
    /**
     * Public so subclasses can report errors from convertResponse; may be null.
     */
    public HttpCallback callback;
    private Application application;

    public BaseAdapter(Application application, HttpCallback callback) {
        this.callback = callback;
        this.application = application;
    }

    /**
     * UI线程，请求网络之前的回调，可以显示对话框等操作
     *
     * @param request request
     */
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        LogHelper.v();

        Locale locale;
        // On API 24 and above the first entry of the user's locale list is used; otherwise the
        // single default locale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        // Only the language code is sent, so a zh-CN locale yields Accept-Language zh, and
        // User-Agent becomes manufacturer-model.
        request.headers("Content-Type", "application/json; charset=utf-8")
                .headers("Accept-Language", locale.getLanguage())
                .headers("User-Agent", android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL);

        //执行before回调通知用户开启对话框
        if (null != callback) callback.onBefore(request.getUrl());
    }

    /**
     * UI线程，请求网络结束后的回调，可以隐藏对话框等操作
     */
    @Override
    public void onFinish() {
        super.onFinish();
        LogHelper.v();

        //发出after通知
        if (null != callback) callback.onAfter();
    }

    /**
     * UI线程，上传进度回调
     *
     * @param Progress 上传进度
     */
    @Override
    public void uploadProgress(Progress Progress) {
        super.uploadProgress(Progress);

        if (null != callback)
            callback.upProgress(Progress.currentSize, Progress.totalSize, Progress.fraction, Progress.speed);
    }

    /**
     * UI线程，下载进度回调
     *
     * @param Progress 下载进度
     */
    @Override
    public void downloadProgress(Progress Progress) {
        super.downloadProgress(Progress);

        if (null != callback)
            callback.downloadProgress(Progress.currentSize, Progress.totalSize, Progress.fraction, Progress.speed);
    }

    /**
     * UI线程，请求成功后的回调
     *
     * @param response 请求到的数据
     */
    @Override
    public void onSuccess(Response<T> response) {
        // Hands over the object built by the subclass's convertResponse, without calling super.
        if (null != callback) callback.onSuccess(response.body());
    }

    /**
     * UI线程，缓存成功后的回调
     * 这个方法才是真正的缓存成功后的回调
     *
     * @param response 缓存好的数据
     */
    @Override
    public void onCacheSuccess(Response<T> response) {
        super.onCacheSuccess(response);

        //回调获取到的缓存
        if (null != callback) callback.onCacheSuccess(response.body());
    }


    /**
     * UI线程，请求网络失败后的回调
     *
     * @param response 错误信息
     */
    @Override
    public void onError(Response<T> response) {
        super.onError(response);

        // When the raw response is missing there is no body to read, so an empty BaseResponse is
        // reported and the method returns early.
        if (null != callback) {
            //返回异常
            if (null == response || response.getRawResponse() == null) {
                //崩溃等异常
                callback.onError(new BaseResponse());
                return;
            }

            boolean hasError = false;
            BaseResponse data = null;
            try {
                StringConvert convert = new StringConvert();
                // Reads the error body as text so it can be logged and then parsed as a
                // BaseResponse.
                String body = convert.convertResponse(response.getRawResponse());

                LogHelper.e("code", response.getRawResponse().code() + ",json", body);

                // Bodies of three characters or fewer, such as {}, are not parsed and fall through
                // to the empty BaseResponse below.
                if (!TextUtils.isEmpty(body) && body.length() > 3) {
                    data = JsonUtil.fromJson(body, BaseResponse.class);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // Runs even when reading or parsing threw, so the onError call below always
                // receives a non-null BaseResponse.
                if (!hasError && null == data) data = new BaseResponse();
            }

            //不做任何处理,交给上层处理
            callback.onError(data);
        }
    }
}
