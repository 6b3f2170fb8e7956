package com.normezo.android.oauth.net;

import android.content.Context;

import com.normezo.android.oauth.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HttpRequests one after another on a background thread, so the caller never waits on the
 * network. A failed request is logged and dropped.
 */
public class RequestQueue {
    private static RequestQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "oauth-request-queue");
        t.setDaemon(true);
        return t;
    });

    private RequestQueue() {
    }

    public static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(final HttpRequest request) {
        executor.execute(() -> {
            try {
                int code = request.execute();
                Logger.debug(request + " -> " + code);
            } catch (Exception ex) {
                Logger.error("request failed: %s %s", request, ex);
            }
        });
    }
}
