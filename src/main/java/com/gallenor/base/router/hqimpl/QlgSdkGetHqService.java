/*
 * ARouter provider for the quote SDK. It is configured through debug mode, mode, account, token
 * and user name, and started with startHq. Each query takes its own view callback (IHq10View,
 * IHq12View, IHq33View, IHq36View, IHq11View, IHq0448View), and results come back through that
 * callback. isReady and getStatus expose the SDK's state.
 */
package com.gallenor.base.router.hqimpl;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gallenor.base.bean.LoginInfo;
import com.gallenor.base.bean.StockInfo;

import java.util.List;
import java.util.Map;

public interface QlgSdkGetHqService extends IProvider{

    LoginInfo getLoginInfo();

    String getToken(String TAG);

    void setDebugMode(boolean debugMode);

    void setMode(int mode);

    void startHq(Context context, int sdk_mode, String account, String token, int deviceType);

    void setToken(String token);

    void setAccount(String account);

    /**
     * Results arrive on iHq10View through onStockInfo, with the refresh flag it documents, and
     * then onComplete.
     */
    void queryStock(int zqlb, String code, IHq10View iHq10View, int queryType);

    /**
     * Same as queryStock, for a market given as a byte.
     */
    void queryStockByMarket(byte market, String code, IHq10View iHq10View, int queryType);

    /**
     * Ends the requests of one kind (10 quote, 11 search, 33 trend), as setMode does.
     */
    void unsubscribe(int mode);

    void reportData(List<Map> operationList, String TAG, int deviceType);

    boolean isReady();

    void setUserName(String name);

    void requestSelfStocks(List<SelfStockInfo> zxgParams, List<Integer> fieldList, IHq12View iHq12View);

    void requestStockList(List<StockInfo> selectedList, List<Integer> fieldList, IHq36View callback);

    /**
     * Same callback contract as queryStock, with previously cached bytes passed in alongside the
     * request.
     */
    void queryStockWithData(int zqlb, String code, IHq10View iHq10View, int queryType, byte[] cachedData);

    void requestTrendChart(TrendBean trendBean, IHq33View iHq33View);

    /**
     * Detail results for key go to the IHq11View; cachedData is passed in as with
     * queryStockWithData.
     */
    void requestDetail(String key, IHq11View callback, byte[] cachedData);

    void requestTrend(TrendBean trendBean, IHq0448View iHq0448View);

    void requestTrendData(TrendBean trendBean, IHq0448View iHq0448View);

    int getStatus();

    /**
     * Looks up a YaoyueInfo for the given token.
     */
    YaoyueInfo getYaoyueInfo(String token);
}
