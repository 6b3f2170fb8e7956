// Stand-in for OkGo 3's AbsCallback (com.lzy.okgo.callback.AbsCallback): the hooks of a request.
// convertResponse runs on okhttp's worker thread; the other hooks run on the Android main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    /** Before the request is sent; headers added to the request here are still sent. */
    public void onStart(Request<T, ? extends Request> request) { }

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) { }

    public void onError(Response<T> response) {
        if (response != null && response.getException() != null) Log.w("OkGo", "request failed", response.getException());
    }

    /** After onSuccess or onError (also after a cancel, which gets no onError). */
    public void onFinish() { }

    public void uploadProgress(Progress progress) { }

    public void downloadProgress(Progress progress) { }

    /** Turns a 2xx answer into the body handed to onSuccess. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
