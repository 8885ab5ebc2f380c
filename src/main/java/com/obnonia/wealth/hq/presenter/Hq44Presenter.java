/*
 * Requests the daily limit counts of the past month for the two indexes and hands each item to the
 * view separately.
 */
package com.obnonia.wealth.hq.presenter;

import com.google.gson.JsonElement;
import com.obnonia.wealth.hq.view.IHq44View;
import com.obnonia.wealth.net.HqFrame;

/**
 * 沪深两个指数成份股近一月每个交易日的涨停、跌停、一字涨停家数（功能 44），每个指数一个 TrendData。
 */
public class Hq44Presenter extends HqPresenter {
    private final IHq44View view;

    public Hq44Presenter(IHq44View view) {
        this.view = view;
    }

    public void request() {
        send(HqFrame.LIMIT_COUNTS_MONTH, shSzIndexes(), body -> {
            // There is one view callback per item, in reply order. A reply without items throws.
            for (JsonElement e : body.getAsJsonArray("items")) {
                view.onMonthCountsLoaded(HqFrame.toTrendData(e.getAsJsonObject(), HqFrame.LIMIT_COUNTS_MONTH));
            }
        });
    }
}
