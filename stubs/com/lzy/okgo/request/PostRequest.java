// Stand-in for OkGo 3's PostRequest (com.lzy.okgo.request.PostRequest): files make the body a multipart form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import java.io.File;
import java.util.List;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {
    public PostRequest(String url) { super("POST", url); }

    public PostRequest<T> params(String key, File file) { params.put(key, file); return this; }

    /** Each file becomes its own part under the same field name. */
    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (files != null) for (File f : files) params.put(key, f);
        return this;
    }
}
