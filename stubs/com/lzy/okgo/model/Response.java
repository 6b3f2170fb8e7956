// Stand-in for OkGo 3's Response (com.lzy.okgo.model.Response): the converted body, the raw okhttp response, the error.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    public Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() { return body; }

    /** Null when no answer came (network error); on an HTTP error status its body is still unread. */
    public okhttp3.Response getRawResponse() { return rawResponse; }

    public Throwable getException() { return exception; }
}
