/*
 * Sends JSON bodies by HTTP POST and holds the shared state for that work. submitRequest packs an
 * address and body into a map on requestQueue and starts a PostRequestTask with this service.
 * doPost performs one blocking POST and returns the response text. A single static connection
 * field tracks the request in flight, so release, which runs on unbind and destroy, can abort it;
 * a static list holds ResponseListeners.
 */
package zalsafen.daltaria;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpService extends Service {

    /**
     * Null listeners and duplicates are ignored, so each listener is held at most once.
     */
    public static void addListener(ResponseListener listener) {
        if (listeners == null)
            return;

        if (listener == null)
            return;

        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(ResponseListener listener) {
        if (listeners == null)
            return;

        if (listener == null)
            return;

        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    // Reference to the Service
    private static HttpService instance = null;
    /**
     * This field is static, so it is shared across instances, and each doPost disconnects whatever
     * connection it holds before opening a new one.
     */
    private static HttpURLConnection connection = null;

    static List listeners = new ArrayList();

    private final IBinder binder = new HttpBinder(this);

    final ConcurrentLinkedQueue requestQueue = new ConcurrentLinkedQueue();
    final ConcurrentLinkedQueue resultQueue = new ConcurrentLinkedQueue();

    /**
     * Blocks on network I/O with 15-second connect and read timeouts. An IOException from any step
     * reaches the caller after the finally block has disconnected.
     */
    final String doPost(String address, String param)
            throws IOException {

        Log.i("HttpService", "onPost... " + String.format("addr:%s, param:%s", address, param));

        URL url = new URL(address);
        String result = null;

        HttpURLConnection previous = connection;
        if (previous != null) {
            previous.disconnect();
            connection = null;
        }

        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        connection = conn;
        try {
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Fixed-length streaming sends the body without buffering it, and the byte count given
            // here must equal the number of bytes written.
            conn.setFixedLengthStreamingMode(param.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            // Open communications link (network traffic occurs here).
            conn.connect();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();

            // Read results from server
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String payload;
            // readLine drops line breaks, so a response with the lines "a" and "b" comes back as
            // "ab".
            while ((payload = reader.readLine()) != null) {
                builder.append(payload);
            }
            reader.close();

            result = builder.toString();
        } finally {
            conn.disconnect();
            // Clears the field only if no later call has replaced it, so a newer request can still
            // be aborted through it.
            if (connection == conn)
                connection = null;
        }

        return result;
    }

    public void attach() {
        instance = this;
    }

    /**
     * The map holds the keys PARAM_ADDR, PARAM_METH and PARAM_DATA; the method is always POST
     * here.
     */
    public void submitRequest(String addr, String data) {
        Map map = new HashMap();
        map.put("PARAM_ADDR", addr);
        map.put("PARAM_METH", "POST");
        map.put("PARAM_DATA", data);

        synchronized (requestQueue) {
            requestQueue.add(map);
        }

        // Every submitted request starts its own new task.
        new PostRequestTask(this).execute(new String[0]);
    }

    public void release() {

        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
            connection = null;
        }

        // Clearing the static list drops every registered listener, so clients must add theirs
        // again after rebinding.
        if (listeners != null)
            listeners.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        release();

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;        // restart the service if it gets killed
    }
}
