// Stand-in for OkGo 3's PatchRequest (com.lzy.okgo.request.PatchRequest).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PatchRequest<T> extends BodyRequest<T, PatchRequest<T>> {
    public PatchRequest(String url) { super("PATCH", url); }
}
