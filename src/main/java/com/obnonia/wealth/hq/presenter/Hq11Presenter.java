/*
 * Sends a security search to the quote server and turns the stocks in the reply into StockInfo
 * items for the view. Both public overloads funnel into one private method, which builds the
 * request from key and markets. The reply comes through HqPresenter.send, so the view is called
 * only after start, and always on the main thread.
 */
package com.obnonia.wealth.hq.presenter;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq11View;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.wealth.net.HqFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 按代码、拼音首字母或名称检索证券（功能 11）。
 */
public class Hq11Presenter extends HqPresenter {
    private final IHq11View view;

    public Hq11Presenter(IHq11View view) {
        this.view = view;
    }

    /** 在所给市场中检索；markets 为空时不限市场。 */
    public void search(String key, byte[] markets) {
        search(key, markets, false);
    }

    /** 在所有市场中检索；excludeShSz 时去掉沪深（市场 1、2）的结果。 */
    public void search(String key, boolean excludeShSz) {
        search(key, new byte[0], excludeShSz);
    }

    private void search(String key, byte[] markets, boolean excludeShSz) {
        JsonObject request = new JsonObject();
        request.addProperty("key", key);
        JsonArray marketList = new JsonArray();
        for (byte market : markets) {
            // Each market byte is added as a JSON number.
            marketList.add(market);
        }
        request.add("markets", marketList);
        send(HqFrame.SEARCH, request, body -> view.showStockList(toStockList(body, excludeShSz)));
    }

    /**
     * Static, so the parsing needs no presenter instance. A reply without stocks gives an empty
     * list.
     */
    static List<StockInfo> toStockList(JsonObject body, boolean excludeShSz) {
        List<StockInfo> list = new ArrayList<>();
        if (body.has("stocks")) {
            for (JsonElement e : body.getAsJsonArray("stocks")) {
                StockInfo info = HqFrame.toStockInfo(e.getAsJsonObject(), HqFrame.SEARCH);
                // Markets 1 and 2 are dropped only when excludeShSz is set; every other market is
                // always kept.
                if (!excludeShSz || (info.market != 1 && info.market != 2)) {
                    list.add(info);
                }
            }
        }
        return list;
    }
}
