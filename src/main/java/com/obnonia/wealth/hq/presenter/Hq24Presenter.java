/*
 * Requests one sorted page of constituents for the code in an HKRankBean and passes the parsed
 * page to the view. The sort value, start index and count are taken from the bean unchanged.
 */
package com.obnonia.wealth.hq.presenter;

import com.gallenor.base.router.hqimpl.StockListData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.wealth.hq.bean.HKRankBean;
import com.obnonia.wealth.hq.view.IHq24View;
import com.obnonia.wealth.net.HqFrame;

/**
 * 指数成份股排行（功能 24）：按字段排序后的一页。
 */
public class Hq24Presenter extends HqPresenter {
    private final IHq24View view;

    public Hq24Presenter(IHq24View view) {
        this.view = view;
    }

    public void requestStockList(HKRankBean rankBean) {
        JsonObject request = new JsonObject();
        request.addProperty("code", rankBean.code);
        request.addProperty("sort", rankBean.sortType);
        request.addProperty("start", rankBean.startIndex);
        request.addProperty("count", rankBean.count);
        send(HqFrame.RANK, request, body -> {
            StockListData data = new StockListData();
            data.type = HqFrame.RANK;
            // startIndex and totalCount are taken from the reply, not from the request, so the
            // view places the page where the server says it belongs. The reply must carry start,
            // total and stocks; if any is missing, the callback throws on the main thread.
            data.startIndex = body.get("start").getAsInt();
            data.totalCount = body.get("total").getAsInt();
            for (JsonElement e : body.getAsJsonArray("stocks")) {
                data.stockList.add(HqFrame.toStockInfo(e.getAsJsonObject(), HqFrame.RANK));
            }
            view.onStockListLoaded(data);
        });
    }
}
