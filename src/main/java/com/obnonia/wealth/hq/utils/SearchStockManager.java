/*
 * Answers a web page's security search by looking up the local code dictionary first, and only for
 * a non-blank keyword with no local hits does it query the quote server through Hq11Presenter.
 * Both paths turn their StockInfo list into JSON with toJson and reply on the same
 * CallbackContext. The singleton holds no state of its own.
 */
package com.obnonia.wealth.hq.utils;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq11View;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.hq.presenter.Hq11Presenter;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 网页的证券检索：先查本地码表，没有结果时到行情服务器检索（功能 11）。回答网页
 * [{"c":代码,"n":名称,"m":市场,"z":类型}, ...]。
 */
public class SearchStockManager {
    private static final SearchStockManager instance = new SearchStockManager();

    public static SearchStockManager getInstance() {
        return instance;
    }

    /** args 为 [关键字] 或 [关键字, 市场]（市场 0 或缺省时不限）。 */
    public void search(JSONArray args, final CallbackContext callbackContext) {
        String key = args.optString(0);
        // optInt gives 0 when the market is missing, which the local lookup and the server filter
        // below both treat as unrestricted.
        int market = args.optInt(1);
        List<StockInfo> local = SqlStockDictManager.getInstance().search(key, market);
        // A blank keyword is answered from the local result, which may be an empty array, and
        // never reaches the server.
        if (!local.isEmpty() || key.trim().isEmpty()) {
            callbackContext.success(toJson(local));
            return;
        }
        Hq11Presenter server = new Hq11Presenter(new IHq11View() {
            @Override
            public void showStockList(List<StockInfo> list) {
                callbackContext.success(toJson(list));
            }
        });
        server.start();
        // A positive market is cast to a one-byte filter, e.g. 2 becomes {2}. Zero or a negative
        // value sends an empty filter.
        server.search(key, market > 0 ? new byte[]{(byte) market} : new byte[0]);
    }

    public static JSONArray toJson(List<StockInfo> stocks) {
        JSONArray array = new JSONArray();
        for (StockInfo stock : stocks) {
            try {
                // An entry that throws JSONException is dropped, so the array can be shorter than
                // the list.
                array.put(new JSONObject().put("c", stock.code).put("n", stock.name).put("m", stock.market)
                        .put("z", stock.type));
            } catch (JSONException ignored) {
            }
        }
        return array;
    }
}
