// Stand-in for the ZG band SDK's KLog (device SDK no registry serves): logs to logcat; file() also
// appends the line to klog.txt in the temp folder (the app's cache folder on Android).
package com.melsavia.blemidautumn.library;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KLog {
    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static synchronized void file(String msg) {
        Log.i(TAG, String.valueOf(msg));
        File f = new File(System.getProperty("java.io.tmpdir"), "klog.txt");
        try (Writer w = new FileWriter(f, true)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "file log failed: " + e);
        }
    }
}
