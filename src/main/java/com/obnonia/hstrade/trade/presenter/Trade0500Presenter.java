/*
 * Asks the stock connection, through request0500 with the stock account info, for the largest
 * quantity that can be ordered. It passes field 188 of the first reply record to the view as a
 * string. Replies are matched on business type 2 and request 5/0. Error 102 shows the server text,
 * and other failures are ignored.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.view.ITrade0500View;

/**
 * 最大可买/可卖数量（0500）：买按资金与价格，卖按持仓可用数量；应答的字段 188。
 */
public class Trade0500Presenter extends BasePresenter {
    private final ITrade0500View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0500Presenter(ITrade0500View view) {
        this.view = view;
    }

    /** stock：代码 stockCode、市场 orderState、价格 exchangeCode、业务类别 sideFlag；tradeType 301/801 买，其余卖。 */
    public void request(TradeStockInfo stock, int tradeType) {
        StockTradeNetProcess.request0500(app.mTradeStockNet, app.stockAccountInfo, stock, tradeType);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != 2 || mainId != 5 || subId != 0) {
            return;
        }
        if (errorCode == 100 && response instanceof MDBFNew) {
            MDBFNew data = (MDBFNew) response;
            data.moveToFirst();
            // The quantity is passed unparsed, so the view handles formatting and empty values.
            view.showTrade0500Info(data.getString(188));
        } else if (errorCode == 102) {
            view.showError((String) response);
        }
    }
}
