/*
 * Debug, info and error logging that prints only while the static enabled flag is true; it starts
 * false, so nothing is logged until some code sets it.
 */
package com.obnonia.hstrade.common.utils;

import android.util.Log;

/**
 * 交易模块日志；QlMobileApp.IsPrintLog 打开后才输出。
 */
public class L {
    private static final String TAG = "hstrade";
    public static boolean enabled;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
