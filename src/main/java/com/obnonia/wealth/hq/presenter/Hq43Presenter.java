/*
 * Requests today's per-minute limit counts for the two indexes and hands each item to the view
 * separately.
 */
package com.obnonia.wealth.hq.presenter;

import com.google.gson.JsonElement;
import com.obnonia.wealth.hq.view.IHq43View;
import com.obnonia.wealth.net.HqFrame;

/**
 * 沪深两个指数成份股当日每分钟的涨停、跌停、一字涨停家数（功能 43），每个指数一个 TrendData。
 */
public class Hq43Presenter extends HqPresenter {
    private final IHq43View view;

    public Hq43Presenter(IHq43View view) {
        this.view = view;
    }

    public void request() {
        send(HqFrame.LIMIT_COUNTS_DAY, shSzIndexes(), body -> {
            // There is one view callback per item, in reply order. A reply without items throws.
            for (JsonElement e : body.getAsJsonArray("items")) {
                view.onDayCountsLoaded(HqFrame.toTrendData(e.getAsJsonObject(), HqFrame.LIMIT_COUNTS_DAY));
            }
        });
    }
}
