/*
 * Requests intraday trend data for a list of securities.
 */
package com.obnonia.wealth.hq.presenter;

import com.gallenor.base.bean.StockBase;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.google.gson.JsonObject;
import com.obnonia.wealth.net.HqFrame;

import java.util.List;

/**
 * 一组证券各自的分时走势（功能 33），应答的 requestType 为 94。
 */
public class Hq33Presenter extends HqPresenter {
    public static final int TYPE_STOCK_LIST_TREND = 94;
    private final IHq33View view;

    public Hq33Presenter(IHq33View view) {
        this.view = view;
    }

    public void requestTrendData(List<? extends StockBase> stocks) {
        // One request is sent per security, and each reply reaches onTrendData on its own, tagged
        // with type 94. An empty list sends nothing.
        for (StockBase stock : stocks) {
            JsonObject request = new JsonObject();
            request.addProperty("market", stock.market);
            request.addProperty("code", stock.code);
            send(HqFrame.TREND, request, body -> view.onTrendData(HqFrame.toTrendData(body, TYPE_STOCK_LIST_TREND)));
        }
    }
}
