/*
 * Fetches a list of stock entries for one screen. queryRzrqAccount sends a stock-info request on
 * mobileApp.mTradeRzrqNet, and the reply comes back through onTypedNetResponse. That method only
 * acts on auxiliary 6, main 7, sub 6 with request type 76. When errorCode is 100 and the reply is
 * an MDBFNew, loadStocks rebuilds the shared stocks list and the view receives that list.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.view.ITrade0706View;

import java.util.ArrayList;
import java.util.List;

public class Trade0706Presenter extends BasePresenter {
    private ITrade0706View view;
    private QlMobileApp mobileApp = QlMobileApp.getInstance();
    /**
     * This list is reused across replies. loadStocks clears it instead of replacing it, so
     * showStocks is always handed this same object.
     */
    private List<TradeStockInfo> stocks;

    public Trade0706Presenter(ITrade0706View view) {
        this.view = view;
        stocks = new ArrayList<>();
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {

    }

    @Override
    public void onTypedNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response, int requestType) {
        if (auxiliary == 6 && mainId == 7 && subId == 6) {
            if (requestType == 76) {
                switch (errorCode) {
                    case 100:
                        if (response instanceof MDBFNew) {
                            loadStocks((MDBFNew) response);
                            if (view != null) {
                                view.showStocks(stocks);
                            }
                        }
                        break;
                    // An error reply (102) is dropped without telling the view, so whatever list
                    // was shown stays as it was.
                    case 102:
                        break;
                }
            }
        }
    }

    public void queryRzrqAccount() {
        RzrqTradeNetProcess.queryStockInfo(mobileApp.mTradeRzrqNet, mobileApp.rzrqAccountInfo);
    }

    private void loadStocks(MDBFNew data) {
        stocks.clear();
        TradeStockInfo info;
        int size = data.getRecordCount();
        for (int i = 0; i < size; i++) {
            // moveTo points the record cursor at row i so the getString and getInt calls below
            // read that row. A record count of 0 leaves stocks empty.
            data.moveTo(i);
            info = new TradeStockInfo();
            info.stockCode = data.getString(183);
            info.stockName = data.getString(190);
            info.price = data.getString(184);
            info.orderDate = data.getString(1452);
            info.orderState = data.getInt(22);
            stocks.add(info);
        }
    }
}
