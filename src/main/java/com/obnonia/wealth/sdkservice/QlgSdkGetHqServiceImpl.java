/*
 * Serves quote requests from the trading module over NettyManager. Each query builds a JSON body
 * and calls send with a mode key; send files the returned request id under that mode. The reply
 * listener converts the body with HqFrame and hands the result to the caller on the main thread
 * through mainHandler. setMode cancels every id filed under a mode; for one-shot requests that
 * have already been answered, this only clears bookkeeping. Interface methods that the quote link
 * does not serve return null, false or 0, or do nothing.
 */
package com.obnonia.wealth.sdkservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallenor.base.bean.LoginInfo;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.hqimpl.IHq0448View;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq11View;
import com.gallenor.base.router.hqimpl.IHq12View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.IHq36View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.SelfStockInfo;
import com.gallenor.base.router.hqimpl.StockListData;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.YaoyueInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.net.HqFrame;
import com.obnonia.wealth.net.NettyManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 交易模块取行情的服务（ARouter.navigation(QlgSdkGetHqService.class)），经行情连接（NettyManager）请求。
 * 回调都在主线程上。setMode / unsubscribe 以功能号（10 行情、11 检索、13 列表、33 分时、48 日 K）结束该类请求：行情不再推送，
 * 未到的应答不再回调。
 */
@Route(path = "/hq/sdk_service")
public class QlgSdkGetHqServiceImpl implements QlgSdkGetHqService {
    private static final String TAG = QlgSdkGetHqServiceImpl.class.getSimpleName();
    /** 日 K 线的根数 */
    public static final int KLINE_COUNT = 120;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a mode to the request ids sent under it. The lists are copy-on-write, so a list can be
     * iterated while send adds to it from another thread.
     */
    private final Map<Integer, List<Integer>> requestsByMode = new ConcurrentHashMap<>();
    /** 各页面最近收到行情的证券（市场:代码），只在主线程上读写 */
    private final Map<IHq10View, String> lastStockByView = new WeakHashMap<>();
    private boolean debugMode;

    @Override
    public void init(Context context) {
    }

    private void send(int mode, int function, JsonObject request, NettyManager.ReplyListener listener) {
        // A mode's list is created on its first request.
        List<Integer> requests = requestsByMode.get(mode);
        if (requests == null) {
            requests = new CopyOnWriteArrayList<>();
            requestsByMode.put(mode, requests);
        }
        // Ids stay in the list until setMode for that mode, even after a one-shot reply has
        // arrived.
        requests.add(NettyManager.getInstance().send(function, request, listener));
    }

    @Override
    public void setMode(int mode) {
        // The list is removed before cancelling, so requests sent for the same mode during the
        // loop go into a fresh list.
        List<Integer> requests = requestsByMode.remove(mode);
        if (requests != null) {
            for (Integer requestId : requests) {
                NettyManager.getInstance().cancel(requestId);
            }
        }
    }

    @Override
    public void unsubscribe(int mode) {
        setMode(mode);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * 五档行情：先回调一次，之后行情每变一次回调一次，直到 setMode / unsubscribe(queryType)。
     * onStockInfo 的首参：页面收到的第一个行情、或换了另一只证券后的第一个行情为 false（下单页面以它填价格），
     * 同一页面接着再收到同一证券的行情（本次的推送，或再次查询同一代码）为 true（只刷新行情，不改用户输入的价格）。
     * 没有这只证券时不回调 onStockInfo，只回调 onComplete。
     */
    @Override
    public void queryStock(int zqlb, String code, IHq10View iHq10View, int queryType) {
        JsonObject request = new JsonObject();
        request.addProperty("market", zqlb);
        request.addProperty("code", code);
        // A one-element array so the lambda can change it; it is read and written only on the main
        // thread.
        boolean[] first = {true};
        // The mode is queryType, so setMode(queryType) or unsubscribe(queryType) ends this
        // subscription.
        send(queryType, HqFrame.QUOTE, request, reply -> mainHandler.post(() -> {
            if (debugMode) {
                QlgLog.debug(TAG, "quote " + reply.body);
            }
            if (reply.body.has("quote")) {
                StockInfo stockInfo = HqFrame.toStockInfo(reply.body.getAsJsonObject("quote"), queryType);
                String stock = stockInfo.market + ":" + stockInfo.code;
                // put returns the view's previous stock, and the flag is true only when it equals
                // this one. Example: the first reply for 1:000001 finds null and gives false; the
                // next push finds "1:000001" and gives true; a query for another code then gives
                // false.
                iHq10View.onStockInfo(stock.equals(lastStockByView.put(iHq10View, stock)), stockInfo);
            } else {
                // A body without "quote" is the reply for an unknown code; cancelling drops the
                // listener and stops any pushes.
                NettyManager.getInstance().cancel(reply.requestId);
            }
            // onComplete fires only once per request, after the first reply, whether or not the
            // stock was found.
            if (first[0]) {
                first[0] = false;
                iHq10View.onComplete();
            }
        }));
    }

    @Override
    public void queryStockByMarket(byte market, String code, IHq10View iHq10View, int queryType) {
        queryStock(market, code, iHq10View, queryType);
    }

    /**
     * 同 queryStock；应答总带全部行情字段，所列字段号不另外筛选。
     */
    @Override
    public void queryStockWithData(int zqlb, String code, IHq10View iHq10View, int queryType, byte[] cachedData) {
        queryStock(zqlb, code, iHq10View, queryType);
    }

    /**
     * 按代码、拼音首字母或名称检索，限于 markets 所列市场（空则不限）。
     */
    @Override
    public void requestDetail(String key, IHq11View callback, byte[] cachedData) {
        JsonObject request = new JsonObject();
        request.addProperty("key", key);
        JsonArray markets = new JsonArray();
        // cachedData is read as the list of market bytes; null becomes an empty list, which means
        // no market filter.
        for (byte market : cachedData == null ? new byte[0] : cachedData) {
            markets.add(market);
        }
        request.add("markets", markets);
        // The mode is 11 here, so setMode(11) drops a pending search.
        send(HqFrame.SEARCH, HqFrame.SEARCH, request, reply -> mainHandler.post(() -> {
            List<StockInfo> list = new ArrayList<>();
            for (JsonElement e : reply.body.getAsJsonArray("stocks")) {
                list.add(HqFrame.toStockInfo(e.getAsJsonObject(), HqFrame.SEARCH));
            }
            callback.showStockList(list);
        }));
    }

    /**
     * 当日分时走势，应答的 requestType 为 33；没有这只证券时走势为空。
     */
    @Override
    public void requestTrendChart(TrendBean trendBean, IHq33View iHq33View) {
        JsonObject request = new JsonObject();
        request.addProperty("market", trendBean.market);
        request.addProperty("code", trendBean.code);
        // The mode is 33, so setMode(33) drops a pending trend reply.
        send(HqFrame.TREND, HqFrame.TREND, request, reply -> mainHandler.post(
                () -> iHq33View.onTrendData(HqFrame.toTrendData(reply.body, HqFrame.TREND))));
    }

    /**
     * 打开证券详情页（交易页面以 market、name、code、type 调用）。
     */
    @Override
    public void startHq(Context context, int market, String name, String code, int type) {
        PageSwitchUtils.openStockDetail(context, name, code, market, type);
    }

    @Override
    public LoginInfo getLoginInfo() {
        return null;
    }

    @Override
    public String getToken(String TAG) {
        return null;
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public void setAccount(String account) {
    }

    @Override
    public void reportData(List<Map> operationList, String TAG, int deviceType) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setUserName(String name) {
    }

    /**
     * 一组证券的行情（功能 13，不带五档），应答在 EventBus 上发出：type 13 的 StockListData，从第 0 行起的全部。
     * 所列字段号不另外筛选。
     */
    @Override
    public void requestSelfStocks(List<SelfStockInfo> zxgParams, List<Integer> fieldList, IHq12View iHq12View) {
        JsonArray stocks = new JsonArray();
        for (SelfStockInfo stock : zxgParams) {
            JsonObject item = new JsonObject();
            item.addProperty("market", stock.market);
            item.addProperty("code", stock.code);
            stocks.add(item);
        }
        JsonObject request = new JsonObject();
        request.add("stocks", stocks);
        // The result is posted on EventBus from the main thread rather than delivered to
        // iHq12View.
        send(HqFrame.STOCK_LIST, HqFrame.STOCK_LIST, request, reply -> mainHandler.post(() -> {
            StockListData data = new StockListData();
            data.type = HqFrame.STOCK_LIST;
            for (JsonElement e : reply.body.getAsJsonArray("stocks")) {
                data.stockList.add(HqFrame.toStockInfo(e.getAsJsonObject(), HqFrame.STOCK_LIST));
            }
            // Unknown codes are left out of the reply, so totalCount can be smaller than the
            // number of codes requested.
            data.totalCount = data.stockList.size();
            EventBus.getDefault().post(data);
        }));
    }

    @Override
    public void requestStockList(List<StockInfo> selectedList, List<Integer> fieldList, IHq36View callback) {
    }

    @Override
    public void requestTrend(TrendBean trendBean, IHq0448View iHq0448View) {
    }

    /**
     * 日 K 线：最近 KLINE_COUNT 个交易日各一根（功能 48），应答的 requestType 为 48，各点 price 为收盘价；
     * 没有这只证券时为空。
     */
    @Override
    public void requestTrendData(TrendBean trendBean, IHq0448View iHq0448View) {
        JsonObject request = new JsonObject();
        request.addProperty("market", trendBean.market);
        request.addProperty("code", trendBean.code);
        request.addProperty("count", KLINE_COUNT);
        // The mode is 48, so setMode(48) drops a pending K-line reply.
        send(HqFrame.KLINE_DAY, HqFrame.KLINE_DAY, request, reply -> mainHandler.post(
                () -> iHq0448View.onTrendData(HqFrame.toTrendData(reply.body, HqFrame.KLINE_DAY))));
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public YaoyueInfo getYaoyueInfo(String token) {
        return null;
    }
}
