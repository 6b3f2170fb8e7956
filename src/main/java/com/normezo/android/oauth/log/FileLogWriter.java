/*
 * Appends log lines to a file in the app's external files directory. Every write first rechecks
 * that WRITE_EXTERNAL_STORAGE is granted and external storage is mounted; when either check fails,
 * the line is dropped. Lines that pass are handed to one single-thread executor as LogWriteTask
 * jobs, which read logFile from this object.
 */
package com.normezo.android.oauth.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogWriter {

    private static final String TAG = "AuraLog";
    private Context context;
    public File logDir = null;
    /**
     * Package-private so LogWriteTask can read it. It is reassigned on every initStorage call.
     */
    File logFile = null;
    private ExecutorService executor;
    private boolean writable;


    public FileLogWriter(Context context) {
        this.context = context;
        if (initStorage()) {
            // One thread means lines are appended in the order they were submitted and never
            // written concurrently.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private boolean initStorage() {
        PackageManager pm = context.getPackageManager();
        int hasPerm = pm.checkPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.getPackageName());
        // If permission is denied or getExternalFilesDir throws, the method falls through to the
        // false return.
        if (hasPerm == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "write granted");
            try {
                logDir = context.getExternalFilesDir(null);
                logFile = new File(logDir, "hm_pan.txt");
                writable = true;
                if (writable && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        Log.d(TAG, "write NO granted");
        return false;
    }

    public void write(String line) {
        if (initStorage()) {
            // storage may become available only after construction
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new LogWriteTask(this, line));
        }
    }
}
