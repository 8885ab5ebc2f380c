/*
 * Extends DialogUtils by appending seven fixed detail lines after the caller's lines and hiding
 * the cancel button, leaving only confirm.
 */
package com.obnonia.hstrade.common.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 逆回购的收益明细：预计利息、手续费、收益，下单利率，占款天数，可用天数与折合的实际年化利率；只有确定键。
 */
public class GetDialog extends DialogUtils {

    public GetDialog(Context context, String title, String msg, List<String> lines, boolean isSetCenter,
                     String interest, String fee, String income, String rate, int occupancyDays, int settleDays,
                     String actualRate) {
        // details must be static because it runs inside the super call, before the instance
        // exists.
        super(context, title, msg, details(lines, interest, fee, income, rate, occupancyDays, settleDays, actualRate),
                isSetCenter);
        setCancelText(null);
    }

    private static List<String> details(List<String> lines, String interest, String fee, String income, String rate,
                                        int occupancyDays, int settleDays, String actualRate) {
        // Copies lines, so the caller's list is left unchanged; values are inserted as given, with
        // no rounding, so callers must pass text that is already formatted.
        List<String> all = lines == null ? new ArrayList<String>() : new ArrayList<>(lines);
        all.add("预计利息：" + interest + "元");
        all.add("预计手续费：" + fee + "元");
        all.add("预计收益：" + income + "元");
        all.add("下单利率：" + rate + "%");
        all.add("实际占款天数：" + occupancyDays + "天");
        all.add("资金可用：T+" + settleDays + "日");
        all.add("实际年化利率：" + actualRate + "%");
        return all;
    }
}
