/*
 * Shows short toasts and skips the call when no context is available. The context-free overload
 * uses the application context kept by QLSpUtils, so it does nothing before QLSpUtils.init has
 * run.
 */
package com.gallenor.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时 Toast 提示。
 */
public class ToastUtils {
    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用应用 Context（QLSpUtils.init 时给的）提示。
     */
    public static void showToast(String msg) {
        showToast(QLSpUtils.getInstance().getContext(), msg);
    }
}
