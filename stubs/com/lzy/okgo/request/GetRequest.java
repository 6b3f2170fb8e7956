// Stand-in for OkGo 3's GetRequest (com.lzy.okgo.request.GetRequest): params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) { super("GET", url); }

    @Override protected RequestBody body() { return null; }

    @Override protected boolean paramsInBody() { return false; }
}
