/*
 * Serves a web page's price-alert features: it looks up quotes through NettyManager and reads and
 * writes alert settings kept as one JSON-array string in SharedPreferences. Every settings
 * operation loads the whole array, finds the entry by m and c with indexOf, and saves the whole
 * array back, so the first matching entry is the one used. Only getStockInfo is asynchronous, and
 * its reply is posted to the main looper. The other methods call back at once on the caller's
 * thread.
 */
package com.obnonia.wealth.hq.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallenor.base.bean.StockDictInfo;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.JsonObject;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.net.HqFrame;
import com.obnonia.wealth.net.NettyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页的预警设置与所需的行情。一只证券的预警设置是网页给的 JSON 对象，以其中的 m（市场）、c（代码）区分，
 * 全部存于 SP stock_warn_info（JSON 数组）。回调都在主线程上。
 */
public class WarnDataManager {
    public static final String KEY = "stock_warn_info";
    private static final WarnDataManager instance = new WarnDataManager();
    /**
     * Moves the network reply of getStockInfo onto the main thread before the page callback runs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void success(JSONObject result);

        void error();
    }

    public interface CallBack2 {
        void success(JSONArray result);

        void error();
    }

    public static WarnDataManager getInstance() {
        return instance;
    }

    /** 一只证券的行情，字段同行情服务器的应答（name、price、preClose、decimals 等）；没有这只证券时 error。 */
    public void getStockInfo(String code, int market, final CallBack callBack) {
        JsonObject request = new JsonObject();
        request.addProperty("market", market);
        request.addProperty("code", code);
        NettyManager.getInstance().send(HqFrame.QUOTE, request, reply -> {
            // The request is cancelled by its requestId as soon as this reply arrives.
            NettyManager.getInstance().cancel(reply.requestId);
            mainHandler.post(() -> {
                try {
                    // A body without "quote", or a quote that org.json cannot parse, falls through
                    // to error().
                    if (reply.body.has("quote")) {
                        callBack.success(new JSONObject(reply.body.getAsJsonObject("quote").toString()));
                        return;
                    }
                } catch (JSONException ignored) {
                }
                callBack.error();
            });
        });
    }

    /** 这只证券的预警设置；没有设置时 error。 */
    public void getWarnInfo(StockInfo stock, CallBack callBack) {
        JSONArray all = load();
        int index = indexOf(all, stock.market, stock.code);
        if (index < 0) {
            callBack.error();
        } else {
            callBack.success(all.optJSONObject(index));
        }
    }

    /** 存下一只证券的预警设置（替换它原有的），回答所存的设置；info 不是带 m、c 的 JSON 对象时 error。 */
    public void setWarnInfo(String info, CallBack callBack) {
        JSONObject warn;
        try {
            warn = new JSONObject(info);
        } catch (JSONException e) {
            callBack.error();
            return;
        }
        // optString returns an empty string when c is absent, so a missing code and an empty code
        // are both rejected. m only has to be present.
        if (!warn.has("m") || TextUtils.isEmpty(warn.optString("c"))) {
            callBack.error();
            return;
        }
        JSONArray all = load();
        int index = indexOf(all, warn.optInt("m"), warn.optString("c"));
        try {
            // Writing at an existing index replaces that setting in place, and writing at length()
            // appends. For example, with 3 stored entries a new security goes to index 3.
            all.put(index < 0 ? all.length() : index, warn);
        } catch (JSONException e) {
            callBack.error();
            return;
        }
        save(all);
        callBack.success(warn);
    }

    /** 全部预警设置：{"list": [...]}。 */
    public void getAllWarnInfo(CallBack callBack) {
        try {
            // The stored array is returned whole under "list", in the order the settings were
            // first added.
            callBack.success(new JSONObject().put("list", load()));
        } catch (JSONException e) {
            callBack.error();
        }
    }

    /** 按码表补上名称：stocks 为 [{"m":市场,"c":代码}, ...]，回答同序的 [{"m","c","n":名称}]（码表中没有时名称为空）。 */
    public void getStockNames(JSONArray stocks, CallBack2 callBack) {
        JSONArray names = new JSONArray();
        try {
            for (int i = 0; i < stocks.length(); i++) {
                JSONObject stock = stocks.getJSONObject(i);
                // getString and getInt throw on a missing or wrongly typed field, so one bad
                // element makes the whole call fail with no partial result.
                StockDictInfo info = SqlStockDictManager.getInstance().findStock(stock.getString("c"), stock.getInt("m"));
                names.put(new JSONObject().put("m", stock.getInt("m")).put("c", stock.getString("c"))
                        .put("n", info == null ? "" : info.name));
            }
        } catch (JSONException e) {
            callBack.error();
            return;
        }
        callBack.success(names);
    }

    /** 删去这只证券的预警设置，回答删去的设置；没有设置时 error。 */
    public void deleteWarnInfo(String code, int market, CallBack callBack) {
        JSONArray all = load();
        int index = indexOf(all, market, code);
        if (index < 0) {
            callBack.error();
            return;
        }
        // The cast holds because indexOf only matches elements that optJSONObject returned as
        // non-null objects.
        JSONObject removed = (JSONObject) all.remove(index);
        save(all);
        callBack.success(removed);
    }

    /**
     * Unparsable stored text gives an empty array, and the next save then replaces it.
     */
    private static JSONArray load() {
        try {
            return new JSONArray(QLSpUtils.getInstance().getString(KEY));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void save(JSONArray all) {
        QLSpUtils.getInstance().putString(KEY, all.toString());
    }

    private static int indexOf(JSONArray all, int market, String code) {
        for (int i = 0; i < all.length(); i++) {
            JSONObject warn = all.optJSONObject(i);
            // optInt gives 0 when m is missing, so such an entry matches a lookup for market 0.
            // Elements that are not objects are skipped.
            if (warn != null && warn.optInt("m") == market && code.equals(warn.optString("c"))) {
                return i;
            }
        }
        return -1;
    }
}
