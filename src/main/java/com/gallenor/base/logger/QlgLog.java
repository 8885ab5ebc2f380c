/*
 * Thin wrappers over android.util.Log. debug with a tag and error pass msg through format, while
 * debug(msg) and i send it raw.
 */
package com.gallenor.base.logger;

import android.util.Log;

/**
 * 日志输出。msg 中的 %s 等占位由 args 填入；没有 args 时 msg 原样输出。
 */
public class QlgLog {
    private static final String DEFAULT_TAG = "QlgLog";

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object[] args) {
        if (msg == null) {
            return "null";
        }
        // A null msg logs "null". With args such as ("%s ms", 5) the text is "5 ms"; without args,
        // a literal % is logged unchanged.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
