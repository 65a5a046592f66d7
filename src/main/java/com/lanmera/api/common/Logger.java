/*
 * Gates every write to android.util.Log on the static openLog flag. verbose and trace both write
 * at verbose level, and info and notice both write at info level.
 */
package com.lanmera.api.common;

import android.util.Log;

/**
 * The SDK's log; it writes only while openLog is on (Imaginecn.setOpenLog).
 */
public class Logger {
    /**
     * Off by default, so nothing is logged until it is turned on.
     */
    public static boolean openLog = false;

    public static String tagOf(Class<?> clazz) {
        // For example, ConfigReader gives the tag "Lanmera.ConfigReader".
        return "Lanmera." + clazz.getSimpleName();
    }

    public static void verbose(String tag, String msg) {
        if (openLog) Log.v(tag, msg);
    }

    public static void trace(String tag, String msg) {
        if (openLog) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (openLog) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (openLog) Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        if (openLog) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (openLog) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (openLog) Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable e) {
        if (openLog) Log.e(tag, msg, e);
    }
}
