/*
 * Runs configurable trade queries and hands raw record sets to the view. A TradeQueryConfigBean is
 * looked up by key through loadConfig, loadFunc or setConfigKey. It supplies the start and end row
 * ids, column titles and default page size. queryByType, queryWithFilter and queryHistory copy
 * these values into the view's request bean and send it on the margin or the stock connection,
 * chosen by whether type equals "trade_query_rzrq". onNetResponse matches replies by comparing
 * mainId and subId with the config's startRow and endRow, so a config must be loaded before
 * queries are sent or replies arrive.
 */
package com.obnonia.hstrade.trade.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.view.ITradeQueryNewEntrustView;
import com.gallenor.base.logger.QlgLog;

public class TradeQueryNewEntrustPresenter extends BasePresenter {
    private static final String TAG = TradeQueryNewEntrustPresenter.class.getSimpleName();
    private ITradeQueryNewEntrustView view;
    private QlMobileApp mobileApp;
    private String queryType;
    private int queryKind;
    Context context;
    private TradeQueryConfigBean config;
    public String configKey;
    /**
     * Set directly by callers. queryHistory passes it on as the filter, and queryWithFilter also
     * puts it into the request's column titles under key 183 when it is not empty.
     */
    public String stockCode;
    /**
     * Handled like stockCode, but stored in the column titles under key 22.
     */
    public String bizType;

    public TradeQueryNewEntrustPresenter(ITradeQueryNewEntrustView view) {
        this.view = view;
        mobileApp = QlMobileApp.getInstance();

    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary == 2 || auxiliary == 6) {
            // Requires a loaded config. A reply belongs to this query only when its ids equal the
            // config's startRow and endRow; any other reply leaves the loading indicator
            // untouched.
            if (mainId == config.startRow && subId == config.endRow) {
                L.i(TAG, "mainType:" + mainId + "childType:" + subId);
                view.hideLoading();
                switch (errorCode) {
                    case 100:
                        if (response instanceof MDBFNew) {
                            onQueryResult((MDBFNew) response);
                        }
                        break;
                    case 102:
                        // On 102 the response is cast to String as the error text. A blank text
                        // returns silently. A text containing "空记录", or exactly equal to the
                        // code-prefixed message, is also not shown. In each of these cases loading
                        // has already been hidden.
                        String message = (String) response;
                        if (TextUtils.isEmpty(message.trim())) {
                            return;
                        }
                        if (!message.contains("空记录") && !message.equals("-410612002证券代码不能为空")) {
                            view.showMessage(message);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Sends an unfiltered query. The bean comes from the view, so fields set there earlier, such
     * as dates or a nonzero pageSize, are kept. Row ids and columnTitles are overwritten from
     * config, and columnTitles is the config's own map here.
     */
    public void queryByType(String type) {
        this.queryType = type;
        view.showLoading();
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startRow =config.startRow;
        bean.endRow =config.endRow;
        bean.columnTitles =config.columnTitles;
        // A pageSize of 0 means unset. Example: a bean with 0 and a config pageSize of 20 goes out
        // with 20, while a bean already at 50 keeps 50.
        if (bean.pageSize == 0) {
            bean.pageSize =config.pageSize;
        }
        // The type chooses both the account whose client name and mobile are attached and the
        // connection that carries the request.
        if ("trade_query_rzrq".equals(type)) {
            bean.clientName = mobileApp.rzrqAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.rzrqAccountInfo.basicInfo.mobile;
            RzrqTradeNetProcess.query(mobileApp.mTradeRzrqNet, bean);
        } else {
            bean.clientName = mobileApp.stockAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.stockAccountInfo.basicInfo.mobile;
            StockTradeNetProcess.query(mobileApp.mTradeStockNet, bean);
        }
    }

    public void loadConfig() {
        // A null or empty configKey leaves config as it was and skips applyConfig.
        if (!TextUtils.isEmpty(configKey)) {
            config = mobileApp.configManager.getQueryConfig(configKey);
            view.applyConfig(config);
        }
    }

    public TradeQueryNewEntrustPresenter(ITradeQueryNewEntrustView view, int queryKind) {
        this.view = view;
        mobileApp = QlMobileApp.getInstance();
        this.queryKind = queryKind;
    }
    public void setContext(Context context){
        this.context = context;

    }

    /**
     * Builds the key as "fun_" plus the number, so funcNo 100015 gives "fun_100015". It stores the
     * key and pushes the found config to the view.
     */
    public void loadFunc(int funcNo) {
        configKey = "fun_" +funcNo;
        config = mobileApp.configManager.getQueryConfig("fun_" +funcNo);
        view.applyConfig(config);
    }

    public void setConfigKey(String key) {
        this.configKey = key;
        config = mobileApp.configManager.getQueryConfig(key);
        view.applyConfig(config);
    }

    /**
     * The stockCode and bizType parameters fill the bean fields. The column-title entries come
     * from this presenter's own fields, and the two sets match when the call comes from
     * queryHistory.
     */
    public void queryWithFilter(String stockCode, String bizType, String type) {
        this.queryType = type;
        view.showLoading();
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startRow =config.startRow;
        bean.endRow =config.endRow;
        if (bean.pageSize == 0) {
            bean.pageSize =config.pageSize;
        }
        bean.stockCode = stockCode;
        bean.bizType = bizType;
        // columnTitles is a copy of the config's map, so the entries put below do not stay in the
        // config for later queries.
        bean.columnTitles = config.columnTitles.clone();
        if (!TextUtils.isEmpty(this.stockCode)){
            bean.columnTitles.put(183,this.stockCode);
        }
        if (!TextUtils.isEmpty(this.bizType)){
            bean.columnTitles.put(22,this.bizType);
        }
        if ("trade_query_rzrq".equals(type)) {
            bean.clientName = mobileApp.rzrqAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.rzrqAccountInfo.basicInfo.mobile;
            RzrqTradeNetProcess.queryWithFilter(mobileApp.mTradeRzrqNet, bean);
        } else {
            bean.clientName = mobileApp.stockAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.stockAccountInfo.basicInfo.mobile;
            StockTradeNetProcess.queryWithFilter(mobileApp.mTradeStockNet, bean);
        }
    }
    /** 历史查询：起止日期（yyyyMMdd）随请求发出，按 stockCode、bizType 过滤（queryWithFilter）。 */
    public void queryHistory(String startDate, String endDate, String type) {
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startDate = startDate;
        bean.endDate = endDate;
        // The dates reach the request only if view.getRequestBean hands queryWithFilter the same
        // bean object that was just filled here.
        queryWithFilter(stockCode, bizType, type);
    }

    /**
     * Passes the record set to the view unchanged; response.tag is only logged.
     */
    private void onQueryResult(MDBFNew response){
        QlgLog.debug(TAG,"hisTest~back" + response.tag);
        view.showResult(response);
    }
}
