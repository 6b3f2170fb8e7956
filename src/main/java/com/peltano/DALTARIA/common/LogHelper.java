package com.peltano.DALTARIA.common;

import com.orhanobut.logger.Logger;

/**
 * 日志工具: 经 Logger 输出(由 MyApp 配置 logcat 与文本文件两种适配器)。
 * Without a tag, the tag is the calling file's name and each line starts with the calling method
 * and line number.
 */
public class LogHelper {

    private static final String PILLOW_TAG = "PILLOW";

    /**
     * The frame of whoever called the public method: [0] here, [1] the public method, [2] the caller.
     */
    private static StackTraceElement caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace[Math.min(2, trace.length - 1)];
    }

    private static String tag(StackTraceElement e) {
        String file = e.getFileName() == null ? e.getClassName() : e.getFileName();
        int dot = file.lastIndexOf('.');
        return dot > 0 ? file.substring(0, dot) : file;
    }

    private static String where(StackTraceElement e) {
        return e.getMethodName() + "(" + e.getLineNumber() + ")";
    }

    /**
     * @return 调用者所在的文件名, e.g. "AccountModel.java"
     */
    public static String file() {
        StackTraceElement e = caller();
        return e.getFileName() == null ? e.getClassName() : e.getFileName();
    }

    /**
     * 记录调用者的方法名
     */
    public static void v() {
        StackTraceElement e = caller();
        Logger.t(tag(e)).v(where(e));
    }

    public static void v(String msg) {
        StackTraceElement e = caller();
        Logger.t(tag(e)).v(where(e) + ": " + msg);
    }

    public static void d(String msg) {
        StackTraceElement e = caller();
        Logger.t(tag(e)).d(where(e) + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void i(String msg) {
        StackTraceElement e = caller();
        Logger.t(tag(e)).i(where(e) + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Logger.t(tag).i(msg);
    }

    /**
     * 记录调用者的方法名(警告级别)
     */
    public static void w() {
        StackTraceElement e = caller();
        Logger.t(tag(e)).w(where(e));
    }

    public static void e(String msg) {
        StackTraceElement e = caller();
        Logger.t(tag(e)).e(where(e) + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    /**
     * Key/value pieces joined by ':', e.g. e("code", "404,json", body) logs "code:404,json:body".
     */
    public static void e(String key, String value, String more) {
        StackTraceElement e = caller();
        Logger.t(tag(e)).e(where(e) + ": " + key + ":" + value + ":" + more);
    }

    /**
     * 枕头(睡眠带)同步流程的日志, under its own tag.
     */
    public static void pillowInfo(String msg) {
        Logger.t(PILLOW_TAG).i(msg);
    }
}
