/*
 * Loads the position list with request0501 over either the stock connection (business type 2) or
 * the margin connection (6), and turns every reply record into a TradeStockInfo for the view.
 * businessType remembers which connection the last query used, and the reply filter compares
 * against it. Setting queryType before start makes start issue that query itself.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.view.ITrade0501View;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓（0501）：每只证券的代码、名称、市场、可用数量与盈亏（yieldRate）。
 */
public class Trade0501Presenter extends BasePresenter {
    private final ITrade0501View view;
    /**
     * Starts at 2. Only query changes it, and request leaves it as it is.
     */
    private int businessType = 2;
    /** 页面的持仓模式（要约页面设 2）。 */
    public int mode;
    /** 不为 0 时，start 即查这条连接的持仓（2 股票、6 融资融券）。 */
    public int queryType;

    public Trade0501Presenter(ITrade0501View view) {
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        if (queryType != 0) {
            // Queries the margin connection only when queryType is exactly 6; any other non-zero
            // value queries the stock connection.
            query(queryType == 6 ? "trade_query_rzrq" : "trade_query_stock");
        }
    }

    /** 查股票账户的持仓（tradeType 是下单的交易类别，持仓不分买卖）。 */
    public void request(int tradeType) {
        // Always uses the stock connection, and tradeType is not sent.
        StockTradeNetProcess.request0501(QlMobileApp.getInstance().mTradeStockNet);
    }

    /** 查持仓：type 为 "trade_query_rzrq" 时查信用账户（融资融券连接），其余查股票账户。 */
    public void query(String type) {
        businessType = "trade_query_rzrq".equals(type) ? 6 : 2;
        StockTradeNetProcess.request0501(QlMobileApp.getInstance().getTradeNet(businessType));
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Errors, other connections and non-MDBFNew replies all end here with no view callback.
        if (auxiliary != businessType || mainId != 5 || subId != 1 || errorCode != 100 || !(response instanceof MDBFNew)) {
            return;
        }
        MDBFNew data = (MDBFNew) response;
        List<TradeStockInfo> list = new ArrayList<>();
        // Walks every record in order, so an empty reply still reaches the view as an empty list.
        for (int i = 0; i < data.getRecordCount(); i++) {
            data.moveTo(i);
            TradeStockInfo info = new TradeStockInfo();
            info.stockCode = data.getString(183);
            info.price = data.getString(184);
            info.orderState = data.getInt(22);
            info.availableQty = data.getString(188);
            info.yieldRate = data.getString(198);
            list.add(info);
        }
        view.showTradeStockList(list);
    }
}
