/*
 * Requests the rise/fall distribution for the Shanghai and Shenzhen index pair and turns each
 * returned item into an Hq42Bean for the view.
 */
package com.obnonia.wealth.hq.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.wealth.hq.bean.Hq42Bean;
import com.obnonia.wealth.hq.bean.RiseFallListData;
import com.obnonia.wealth.hq.view.IHq42View;
import com.obnonia.wealth.net.HqFrame;

/**
 * 沪深两个指数成份股的涨跌分布（功能 42）。
 */
public class Hq42Presenter extends HqPresenter {
    private final IHq42View view;

    public Hq42Presenter(IHq42View view) {
        this.view = view;
    }

    public void request() {
        send(HqFrame.RISE_FALL, shSzIndexes(), body -> {
            RiseFallListData data = new RiseFallListData();
            // A reply without items yields an empty list, and the view is then told that nothing
            // loaded.
            for (JsonElement e : body.has("items") ? body.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                Hq42Bean bean = new Hq42Bean();
                bean.market = item.get("market").getAsInt();
                bean.code = item.get("code").getAsString();
                JsonArray up = item.getAsJsonArray("up"), down = item.getAsJsonArray("down");
                // middleCounts joins up then down. For example, up [5,3] and down [2,4,1] give
                // [5,3,2,4,1].
                bean.middleCounts = new int[up.size() + down.size()];
                for (int i = 0; i < bean.middleCounts.length; i++) {
                    // Tracing the example: i = 3 is past up.size() = 2, so the value is
                    // down.get(1), which is 4.
                    bean.middleCounts[i] = (i < up.size() ? up.get(i) : down.get(i - up.size())).getAsInt();
                }
                // Every scalar key must be present in the item; a missing one throws on the main
                // thread.
                bean.limitUpCount = item.get("limitUp").getAsInt();
                bean.limitDownCount = item.get("limitDown").getAsInt();
                bean.flatCount = item.get("flat").getAsInt();
                bean.oneWordLimitUpCount = item.get("oneWordLimitUp").getAsInt();
                bean.oneWordLimitDownCount = item.get("oneWordLimitDown").getAsInt();
                bean.suspendedCount = item.get("suspended").getAsInt();
                bean.date = item.get("date").getAsInt();
                bean.time = item.get("time").getAsInt();
                data.list.add(bean);
            }
            // The first argument is true only when at least one item was parsed.
            view.onRiseFallLoaded(!data.list.isEmpty(), data);
        });
    }
}
