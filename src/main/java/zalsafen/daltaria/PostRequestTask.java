/*
 * Runs one queued POST off the main thread and reports answers on the main thread. doInBackground
 * takes one request map from the service's requestQueue, posts its PARAM_DATA to PARAM_ADDR
 * through service.doPost, and queues an answer map with the same two keys in resultQueue.
 * onPostExecute then drains resultQueue and calls every registered ResponseListener once per
 * answer.
 */
package zalsafen.daltaria;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request of HttpService's queue (started once per submitRequest) and, back on the main
 * thread, tells the listeners of every answer waiting in the result queue.
 */
public class PostRequestTask extends AsyncTask<String, Void, Void> {

    private final HttpService service;

    public PostRequestTask(HttpService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(String... params) {
        Map request;
        // Each task takes exactly one request. If the queue is empty it returns without posting,
        // but onPostExecute still drains any answers left by other tasks.
        synchronized (service.requestQueue) {
            request = (Map) service.requestQueue.poll();
        }
        if (request == null) {
            return null;
        }
        String addr = (String) request.get("PARAM_ADDR");
        String result = null;
        try {
            result = service.doPost(addr, (String) request.get("PARAM_DATA"));
        } catch (IOException e) {
            Log.e("HttpService", "onPost failed: " + addr + ", " + e.getMessage());
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("PARAM_ADDR", addr);
        answer.put("PARAM_DATA", result);
        service.resultQueue.add(answer);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Drains every waiting answer, including ones queued by other tasks, so a later task may
        // find nothing left to deliver.
        for (Map answer; (answer = (Map) service.resultQueue.poll()) != null; ) {
            // Iterates a copy, so listeners added or removed inside onResponse don't change this
            // round.
            for (Object listener : new ArrayList(HttpService.listeners)) {
                ((ResponseListener) listener).onResponse((String) answer.get("PARAM_ADDR"), (String) answer.get("PARAM_DATA"));
            }
        }
    }
}
