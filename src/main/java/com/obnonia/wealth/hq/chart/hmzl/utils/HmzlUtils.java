/*
 * Forwards a statistics event id to the shared router's event reporting.
 */
package com.obnonia.wealth.hq.chart.hmzl.utils;

import com.router.RouterForJiaYin;

/**
 * 黑马战略家：统计事件（如购买成功）。
 */
public class HmzlUtils {

    public static void reportEvent(String eventId, String label) {
        RouterForJiaYin.getInstance().reportEvent(eventId);
    }
}
