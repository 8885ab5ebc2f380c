/*
 * Records, in shared preferences, the tryout status of the jcxf indicator for one security.
 */
package com.obnonia.wealth.hq.chart.jcxf;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.QLSpUtils;

/**
 * jcxf 指标的试用：网页播放完试用后记下该证券的试用状态（SP jcxf_tryout_<市场>_<代码>）。
 */
public class JcxfUtils {

    public static void requestTryoutStatus(int status, StockInfo stock) {
        // Example: market 1 and code 600000 give the key jcxf_tryout_1_600000. The status is
        // stored as its decimal string.
        QLSpUtils.getInstance().putString("jcxf_tryout_" + stock.market + "_" + stock.code, String.valueOf(status));
    }
}
