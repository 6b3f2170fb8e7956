// Stand-in for ViseLog (com.vise.log.ViseLog): log calls handed to the planted trees, when logging is allowed.
package com.vise.log;

import com.vise.log.inner.LogcatTree;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ViseLog {
    private static final List<LogcatTree> TREES = new CopyOnWriteArrayList<>();
    private static final LogConfig CONFIG = new LogConfig();

    private ViseLog() { }

    public static LogConfig getLogConfig() { return CONFIG; }

    public static void plant(LogcatTree tree) { if (tree != null) TREES.add(tree); }

    public static void d(String message) { log(Log.DEBUG, message); }

    public static void i(String message) { log(Log.INFO, message); }

    private static void log(int priority, String message) {
        if (!CONFIG.allowLog) return;
        for (LogcatTree t : TREES) t.log(priority, "ViseLog", message);
    }

    /** Logging is off until configAllowLog(true). */
    public static final class LogConfig {
        private volatile boolean allowLog;

        public LogConfig configAllowLog(boolean allow) { allowLog = allow; return this; }
    }
}
