package com.normezo.android.oauth.log;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * Static logger tagged "AuraLog" that writes to logcat and, when enabled, to a file.
 */
public class Logger {

    private static final String TAG = "AuraLog";
    /**
     * Read once when the class loads; a later log-level change has no effect unless this field is
     * set directly.
     */
    public static boolean debugEnabled = Log.isLoggable(TAG, Log.VERBOSE);
    public static boolean fileLoggingEnabled = false;
    /**
     * volatile so a writer created by init on one thread is seen by logging calls on other
     * threads.
     */
    private volatile static FileLogWriter fileLogger;


    /**
     * Either flag turns logging on; file output also needs fileLoggingEnabled and an earlier init.
     */
    public static boolean isEnabled() {
        return debugEnabled || fileLoggingEnabled;
    }


    /**
     * Keeps only the application context, so an activity passed here is not held; calling again
     * replaces the writer.
     */
    public static void init(Context application) {
        fileLogger = new FileLogWriter(application.getApplicationContext());
    }


    /**
     * Logs a verbose debug message if debugging logging is enabled.
     *
     * @param message Message text passed to String.format()
     * @param args    format args
     */
    public static void verbose(final String message, final Object... args) {
        if (isEnabled()) {
            final String formatMsg = buildMessage(message, args);
            if (fileLoggingEnabled && fileLogger != null) {
                fileLogger.write(formatMsg);
            }
            Log.v(TAG, formatMsg);
        }
    }

    /**
     * Logs a debug message if debugging logging is enabled.
     *
     * @param message Message to log
     */
    public static void debug(final String message) {
        if (isEnabled()) {
            // The message is passed as the argument to "%s", so '%' characters in it are never
            // read as format specifiers.
            final String formatMsg = buildMessage("%s", message);
            if (fileLoggingEnabled && fileLogger != null) {
                fileLogger.write(formatMsg);
            }

            Log.d(TAG, formatMsg);
        }
    }

    /**
     * Logs a verbose debug message if debugging logging is enabled.
     *
     * @param message Message to log
     */
    public static void verboseText(final String message) {
        if (isEnabled()) {
            final String formatMsg = buildMessage("%s", message);
            if (fileLoggingEnabled && fileLogger != null)
                fileLogger.write(formatMsg);

            Log.v(TAG, formatMsg);
        }
    }

    /**
     * Logs a debug message if debugging logging is enabled.
     *
     * @param message Message text passed to String.format()
     * @param args    contains format args
     */
    public static void debugFormat(final String message, final Object... args) {
        if (isEnabled()) {
            final String formatMsg = buildMessage(message, args);
            if (fileLoggingEnabled && fileLogger != null)
                fileLogger.write(formatMsg);
            Log.d(TAG, formatMsg);
        }
    }


    /**
     * Logs an error message if debugging logging is enabled.
     *
     * @param message Message text passed to String.format()
     * @param args    contains format args
     */
    public static void error(final String message, final Object... args) {
        if (isEnabled()) {
            final String formatMsg = buildMessage(message, args);
            if (fileLoggingEnabled && fileLogger != null)
                fileLogger.write(formatMsg);
            Log.e(TAG, formatMsg);
        }
    }


    /**
     * Logs an info message if debugging logging is enabled.
     *
     * @param message Message text passed to String.format()
     * @param args    contains format args
     */
    public static void info(final String message, final Object... args) {
        // Unlike the other levels, info never writes to the file.
        if (isEnabled()) {
            final String formatMsg = buildMessage(message, args);
            Log.i(TAG, formatMsg);
        }
    }


    /**
     * Builds a log message.
     *
     * @param msg  Message text passed to String.format()
     * @param args if null message has to be plain text and not contain any '%' format chars
     * @return format log message string
     */
    private static String buildMessage(final String msg, final Object... args) {
        // On any failure, including a bad format string, the raw msg is returned without prefix.
        String ret = msg;
        try {
            String logMsg = args == null ? msg : String.format(Locale.US, msg, args);

            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
            String caller = "<unknown>";
            // Index 0 is buildMessage and 1 the public logging method, so index 2 is normally the
            // code that logged.
            for (int i = 2; i < trace.length; i++) {
                Class<?> clazz = trace[i].getClass();
                if (!clazz.equals(Logger.class)) {
                    String callingClass = trace[i].getClassName();
                    // Keeps the simple name after the last '.' and then after the last '$', e.g.
                    // "a.b.Outer$Inner" becomes "Inner".
                    callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                    callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

                    caller = callingClass + "." + trace[i].getMethodName();
                    break;
                }
            }
            // Result looks like "[12] AuthRequestTask.buildRequestUri: launch success".
            ret = String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, logMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


}
