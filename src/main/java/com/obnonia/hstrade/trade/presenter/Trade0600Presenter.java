/*
 * Looks up a security code on the stock or margin connection with request0600 and copies the first
 * reply record into one TradeStockInfo for the view. The connection chosen by the last query is
 * kept in net, and the reply filter compares against its businessType. Replies are therefore
 * ignored until a query has been made, and after a later query switches connection. Error 102 goes
 * to showTrade0600Error as text.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.view.ITrade0600View;

/**
 * 证券信息（0600）：代码的名称、市场、股东账号与涨跌停价。"trade_query_rzrq" 走融资融券连接，其余走股票连接。
 */
public class Trade0600Presenter extends BasePresenter {
    private final ITrade0600View view;
    private final QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Null until the first query; the reply filter returns early while it is null.
     */
    private TradeNet net;

    public Trade0600Presenter(ITrade0600View view) {
        this.view = view;
    }

    public void query(String code) {
        // Uses market 0, type 0 and the stock connection.
        query(code, 0, 0, "trade_query_stock");
    }

    /** type 20 查基金：应答带昨日净值（limitDown）、今日净值（statusText）与币种（dealNo）；其余 type 不随请求发出。 */
    public void query(String code, int market, int type, String tradeQueryType) {
        // Any tradeQueryType other than this exact string, including null, selects the stock
        // connection.
        net = "trade_query_rzrq".equals(tradeQueryType) ? app.mTradeRzrqNet : app.mTradeStockNet;
        StockTradeNetProcess.request0600(net, code, market, type);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (net == null || auxiliary != net.businessType || mainId != 6 || subId != 0) {
            return;
        }
        if (errorCode == 100 && response instanceof MDBFNew) {
            MDBFNew data = (MDBFNew) response;
            // Only row 0 is read, even if the reply holds several records.
            data.moveToFirst();
            TradeStockInfo info = new TradeStockInfo();
            info.stockCode = data.getString(183);
            info.price = data.getString(184);
            info.orderState = data.getInt(22);
            info.stockName = data.getString(190);
            info.limitUp = data.getString(233);
            info.limitDown = data.getString(234);
            info.statusText = data.getString(2170);
            info.dealNo = data.getString(1103);
            view.showTrade0600Info(info);
        } else if (errorCode == 102) {
            // Other error codes give neither callback.
            view.showTrade0600Error((String) response);
        }
    }
}
