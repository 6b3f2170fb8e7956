/*
 * Formats each log call into a timestamped line and queues it to a handler on its own
 * HandlerThread, which appends the line to the current day's file. The Builder sets the tag,
 * builds the folder path and starts the thread. log only builds the line, so callers never touch
 * the file.
 */
package com.peltano.DALTARIA.common.logger;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.orhanobut.logger.FormatStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入文本文件: one line per log, "yyyy-MM-dd HH:mm:ss.SSS D/tag: message", appended by a
 * background thread to <external storage>/<app name>/log/<package>_<yyyy-MM-dd>.txt (one file a
 * day).
 */
public class TxtFormatStrategy implements FormatStrategy {

    private final String tag;
    private final Handler handler;

    private TxtFormatStrategy(String tag, Handler handler) {
        this.tag = tag;
        this.handler = handler;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        // Tag "APP" with once-only tag "AccountModel" gives "APP-AccountModel"; a null or equal
        // once-only tag leaves "APP".
        String fullTag = onceOnlyTag == null || onceOnlyTag.equals(tag) ? tag : tag + "-" + onceOnlyTag;
        // The time is taken when the call is logged, not when it is written, so queued lines keep
        // their own moments.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        String line = time + " " + level(priority) + "/" + fullTag + ": " + message + "\n";
        // One looper handles the messages one at a time in the order sent, so lines reach the file
        // in call order.
        handler.sendMessage(handler.obtainMessage(0, line));
    }

    private static String level(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            case Log.ASSERT: return "A";
            // Priorities outside Log's six levels show as "?".
            default: return "?";
        }
    }

    /**
     * Appends each line to the day's file, on the writer thread.
     */
    private static class WriteHandler extends Handler {
        private final File folder;
        private final String prefix;

        WriteHandler(Looper looper, File folder, String prefix) {
            super(looper);
            this.folder = folder;
            this.prefix = prefix;
        }

        @Override
        public void handleMessage(Message msg) {
            // The folder is made on each write if it is missing; if it cannot be made, the line is
            // dropped.
            if (!folder.exists() && !folder.mkdirs()) {
                return;
            }
            // The day is read at write time, so the file is chosen by when the line is written.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            // Opened in append mode and closed after every line.
            try (FileWriter writer = new FileWriter(new File(folder, prefix + "_" + day + ".txt"), true)) {
                writer.append((String) msg.obj);
            } catch (IOException e) {
                Log.e("TxtFormatStrategy", "cannot write log: " + e.getMessage());
            }
        }
    }

    public static class Builder {
        private String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * @param packageName names the log files
         * @param appName     names the folder on external storage
         */
        public TxtFormatStrategy build(String packageName, String appName) {
            File folder = new File(Environment.getExternalStorageDirectory(), appName + File.separator + "log");
            // getLooper below waits until the started thread has its looper.
            HandlerThread thread = new HandlerThread("TxtFormatStrategy." + folder.getAbsolutePath());
            thread.start();
            return new TxtFormatStrategy(tag, new WriteHandler(thread.getLooper(), folder, packageName));
        }
    }
}
