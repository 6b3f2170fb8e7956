// Stand-in for OkGo 3's Request (com.lzy.okgo.request.base.Request): builds an okhttp3 request and runs it
// asynchronously, handing the outcome to an AbsCallback on the Android main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected final String method;
    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() { return (R) this; }

    public R tag(Object tag) { this.tag = tag; return self(); }

    public R cacheKey(String cacheKey) { this.cacheKey = cacheKey; return self(); }

    public R cacheMode(CacheMode cacheMode) { this.cacheMode = cacheMode; return self(); }

    /** Sets a header; a second call with the same name replaces the value. */
    public R headers(String key, String value) { headers.put(key, value); return self(); }

    public R params(String key, String value) { params.put(key, value); return self(); }

    public String getUrl() { return url; }

    /** The body to send, or null; when it does not carry the text params, they go into the query. */
    protected abstract RequestBody body();

    protected abstract boolean paramsInBody();

    protected okhttp3.Request build() {
        RequestBody body = body();
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        if (!paramsInBody())
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String v : e.getValue()) u.addQueryParameter(e.getKey(), v);
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(u.build()).method(method, body).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        return b.build();
    }

    /** Returns at once: onStart runs on the main thread, then the call is queued on the okhttp client. */
    public void execute(final AbsCallback<T> callback) {
        OkGo.runOnMain(() -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = build();
            } catch (RuntimeException e) {   // a malformed url
                deliver(callback, new Response<>(null, null, e), false);
                return;
            }
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Delivery(callback));
        });
    }

    private static <T> void deliver(AbsCallback<T> cb, Response<T> r, boolean success) {
        OkGo.runOnMain(() -> {
            if (success) cb.onSuccess(r);
            else if (r != null) cb.onError(r);
            cb.onFinish();
        });
    }

    private final class Delivery implements Callback {
        private final AbsCallback<T> cb;
        private int retries = OkGo.getInstance().getRetryCount();

        Delivery(AbsCallback<T> cb) { this.cb = cb; }

        @Override public void onFailure(Call call, IOException e) {
            if (!call.isCanceled() && retries-- > 0) {
                call.clone().enqueue(this);
                return;
            }
            deliver(cb, call.isCanceled() ? null : new Response<>(null, null, e), false);
        }

        @Override public void onResponse(Call call, okhttp3.Response raw) {
            if (!raw.isSuccessful()) {
                // The error body is read here, off the main thread, and kept for onError to read.
                try (ResponseBody b = raw.body()) {
                    byte[] bytes = b == null ? new byte[0] : b.bytes();
                    raw = raw.newBuilder().body(ResponseBody.create(b == null ? null : b.contentType(), bytes)).build();
                } catch (IOException e) {
                    deliver(cb, new Response<>(null, null, e), false);
                    return;
                }
                deliver(cb, new Response<>(null, raw, new IOException("HTTP " + raw.code())), false);
                return;
            }
            try {
                deliver(cb, new Response<>(cb.convertResponse(raw), raw, null), true);
            } catch (Throwable t) {
                deliver(cb, new Response<>(null, raw, t), false);
            }
        }
    }
}
