// Stand-in for OkGo 3's request with a body (POST/PUT/PATCH/DELETE): a given body (JSON, text, bytes), else
// the params as a form, or as a multipart form when files are added.
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private RequestBody content;

    protected BodyRequest(String method, String url) { super(method, url); }

    public R upString(String string) { content = RequestBody.create(TEXT, string); return self(); }

    public R upJson(String json) { content = RequestBody.create(JSON, json); return self(); }

    public R upJson(JSONObject json) { return upJson(json.toString()); }

    public R upJson(JSONArray json) { return upJson(json.toString()); }

    public R upBytes(byte[] bytes) { content = RequestBody.create(STREAM, bytes); return self(); }

    @Override protected boolean paramsInBody() {
        return content == null && (!"DELETE".equals(method) || !params.fileParamsMap.isEmpty());
    }

    @Override protected RequestBody body() {
        if (content != null) return content;
        if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String v : e.getValue()) b.addFormDataPart(e.getKey(), v);
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet())
                for (File f : e.getValue()) b.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(STREAM, f));
            return b.build();
        }
        if ("DELETE".equals(method)) return null;
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
            for (String v : e.getValue()) b.add(e.getKey(), v);
        return b.build();
    }
}
