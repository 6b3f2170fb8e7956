package daltaria.binghan.com.pillowsdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import daltaria.binghan.com.pillowsdk.callbus.CallBus;
import daltaria.binghan.com.pillowsdk.utils.BuildCon;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Http请求封装 of the pillow SDK. Requests run in the background; each answer is posted on the SDK's
 * CallBus, on the main thread, under "tag:address" (the address up to its first query value, so
 * "...?userid=42&ver=3" gives "...?userid="), with the answer as the one extra value (null when
 * the request failed).
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * POSTs the JSON text; the answer's text is posted.
     */
    public static void doPst(String tag, String url, String json) {
        request(tag, url, new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    /**
     * POSTs the file as the multipart part "file"; the answer's text is posted.
     */
    public static void postFile(String tag, String url, File file) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        request(tag, url, new Request.Builder().url(url).post(body).build());
    }

    /**
     * Downloads the address into the folder dir (created when missing), under the address's last
     * path segment; the saved file's path is posted, or null when it could not be had.
     */
    public static void downloadDfuFile(String url, String dir, String tag) {
        final String topic = topic(tag, url);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(topic, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        File folder = new File(dir);
                        if (!folder.exists() && !folder.mkdirs()) {
                            throw new IOException("cannot create " + dir);
                        }
                        File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        }
                        path = file.getAbsolutePath();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "download " + url + ": " + e.getMessage());
                }
                deliver(topic, path);
            }
        });
    }

    private static void request(String tag, String url, Request request) {
        final String topic = topic(tag, url);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, url + ": " + e.getMessage());
                }
                deliver(topic, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try (ResponseBody body = response.body()) {
                    text = body == null ? null : body.string();
                } catch (IOException e) {
                    Log.e(TAG, url + ": " + e.getMessage());
                }
                if (BuildCon.DEBUG) {
                    Log.d(TAG, url + " -> " + text);
                }
                deliver(topic, text);
            }
        });
    }

    private static String topic(String tag, String url) {
        int value = url.indexOf('=');
        return tag + ":" + (value < 0 ? url : url.substring(0, value + 1));
    }

    private static void deliver(final String topic, final String result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CallBus.getInstance().post(topic, null, result);
            }
        });
    }
}
