/*
 * Computes the BIAS indicator for a window [start, start + rcount) of K-line bars. BIAS is the
 * percentage gap between each bar's close and the moving average of closes. computeBiasMa6 also
 * gives a 6-bar moving average of that series. It first runs computeBias over the whole list from
 * index 0 with period 6, then averages that output. Both methods index bars by absolute position
 * in the list.
 */
package com.obnonia.wealth.hq.chart.model;

import com.obnonia.wealth.common.utils.StockUtils;
import com.obnonia.wealth.hq.bean.KLineInfo;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.List;

/**
 * BIAS 乖离率指标
 */

public class BIASModel {
    private static final String logTag = BIASModel.class.getSimpleName();

    /**
     * period 默认6
     */
    public static List<Float> computeBias(int start, int rcount, List<KLineInfo> kLineInfoList, int period, StockInfo stockInfo) {
        List<Float> BIASList = new ArrayList<>();
        if (kLineInfoList == null) {
            return BIASList;
        }
        int decimal = StockUtils.getDefaultDecimals(stockInfo);
        for (int i = 0; i < decimal; i++) {
        }

        // Indexes past the end of the list are dropped, so the result can be shorter than rcount;
        // a null list gives an empty result.
        for (int i = start; i < start + rcount; i++) {
            if (i >= kLineInfoList.size()) {
                break;
            }
            KLineInfo info = kLineInfoList.get(i);
            float avgPrice;
            // The first period - 1 bars lack a full window and average every bar from 0 to i. With
            // period 6, bar 2 averages bars 0..2, while bar 7 averages bars 2..7.
            if (i < period - 1) {
                int sum = 0;
                for (int k = 0; k <= i; k++) {
                    sum += kLineInfoList.get(k).close;
                }
                avgPrice = sum / (i + 1); // 收盘价的平均数
            } else {
                int sum = 0;
                for (int j = i - (period - 1); j <= i; j++) {
                    sum += kLineInfoList.get(j).close;
                }
                avgPrice = sum / period;
            }
            float result = 0;
            // Result is a percentage: a close of 11 against an average of 10 gives 10. A zero
            // average yields 0 instead of dividing by zero.
            if (avgPrice != 0) {
                result = (info.close - avgPrice) * 100 / avgPrice;
            }
            BIASList.add(result);
        }
        QlgLog.debug(logTag, "BIASList size:" + BIASList.size());
        return BIASList;
    }

    public static List<Float> computeBiasMa6(int start, int rcount, List<KLineInfo> kLineInfoList, StockInfo stockInfo) {
        List<Float> MA6List = new ArrayList<>();
        if (kLineInfoList == null) {
            return MA6List;
        }
        int decimal = StockUtils.getDefaultDecimals(stockInfo);
        for (int i = 0; i < decimal; i++) {
        }
        // BIAS is computed from bar 0 rather than from start because the average at bar i needs
        // the five BIAS values before it, which may lie before start.
        List<Float> BIASList = computeBias(0, kLineInfoList.size(), kLineInfoList, 6, stockInfo);
        for (int i = start; i < start + rcount; i++) {
            if (i >= BIASList.size()) {
                break;
            }
            float bias6;
            // Mirrors the warm-up in computeBias: index 3 averages BIAS values 0..3, index 9
            // averages values 4..9.
            if (i < 5) {
                float ma = 0;
                for (int k = 0; k <= i; k++) {
                    ma += BIASList.get(k);
                }
                bias6 = ma / (i + 1); // 乖离率的平均数
            } else {
                float bias_sum = 0;
                for (int j = i - 5; j <= i; j++) {
                    bias_sum += BIASList.get(j);
                }
                bias6 = bias_sum / 6;
            }
            MA6List.add(bias6);
        }
        QlgLog.debug(logTag, "MA6 size:" + MA6List.size());
        return MA6List;
    }

}
