/*
 * Builds one HTTP request and sends it. The setters fill the method, URL, headers, content type
 * and body first. RequestQueue then calls the package-private execute on its worker thread, which
 * opens the connection, applies every header and then the content type, writes any body as UTF-8,
 * and returns the status code.
 */
package com.normezo.android.oauth.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for RequestQueue: method, URL, headers and an optional text body.
 */
public class HttpRequest {
    private final String method;
    private final String url;
    /**
     * Headers are sent in the order they were added; adding the same name again replaces the
     * earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String contentType;
    private String body;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Sends the request and returns the HTTP status; the answer's body is read and dropped.
     */
    int execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Each limit is 15 seconds: one for connecting, one for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Set after the headers, so it replaces any Content-Type given through addHeader.
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // For example, status 200 closes the input stream and 404 the error stream; any
            // failure here is ignored, so the status is still returned.
            try {
                (code < 400 ? conn.getInputStream() : conn.getErrorStream()).close();
            } catch (Exception ignored) {
            }
            return code;
        } finally {
            // Runs whether execute returns or throws, including when writing the body fails.
            conn.disconnect();
        }
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
