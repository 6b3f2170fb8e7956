/*
 * Logs OkHttp traffic. Each call reads printLevel once, logs one entry for the outgoing request,
 * times chain.proceed, and logs one entry for the response, which is returned unchanged. Request
 * bodies are written into a separate Buffer to be logged. Response bodies are read with peekBody,
 * so the caller's stream stays unread. When proceed fails, the error is logged and rethrown.
 */
package com.peltano.DALTARIA.http;

import com.peltano.DALTARIA.common.LogHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp 请求日志: logs each request and its response under the given tag. BASIC: method, url,
 * status and time; HEADERS: also the headers; BODY: also text bodies (up to 64 KB of a response,
 * which is read without consuming it).
 */
public class HttpLoggerInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final long MAX_BODY = 64 * 1024L;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String tag;
    /**
     * Volatile, so a level set from another thread is seen by the next call.
     */
    private volatile Level printLevel = Level.NONE;

    public HttpLoggerInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        // A null level is stored as NONE, so intercept always finds a real level.
        this.printLevel = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once into a local, so one call logs consistently even if the level changes midway.
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // BODY includes headers: BODY gives headers and bodies both true, HEADERS only headers,
        // BASIC neither.
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            sb.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        // Skipped for binary bodies and for bodies without a content type.
        if (bodies && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            sb.append('\n').append(buffer.readString(charset(requestBody.contentType())));
        }
        LogHelper.d(tag, sb.toString());

        // The timer starts after the request is logged, so ms measures only proceed and whatever
        // comes after it in the chain.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogHelper.e(tag, "<-- HTTP FAILED: " + e);
            // Rethrown, so callers still see the failure; logging never swallows it.
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        // Uses response.request().url(), which after an OkHttp redirect is the final address
        // rather than the requested one.
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (headers) {
            sb.append('\n').append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (bodies && responseBody != null && isText(responseBody.contentType())) {
            // peekBody copies at most MAX_BODY (65536) bytes, so longer bodies are logged cut off.
            sb.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        LogHelper.d(tag, sb.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        // For example, "application/json; charset=utf-8" has subtype "json" and counts as text,
        // while "image/png" does not.
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        // Takes the charset parameter of the content type, or UTF-8 when there is none;
        // "text/plain" alone gives UTF-8.
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
