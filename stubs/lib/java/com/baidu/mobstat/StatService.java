/*
 * autoTrace records nothing here.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics (not served by any registry): statistics are collected and
 * sent nowhere, so auto tracing does nothing here.
 */
public class StatService {
    public static void autoTrace(Context context) {
    }
}
