/*
 * Places an order through StockTradeNetProcess.request0300 on the stock connection with the stock
 * account info, and turns the reply into one view call. Replies are recognised by the fixed pair
 * 3/0 on business type 2, not by the connection object. A success with a record set gives a
 * contract number and message, and error 102 gives the server text. Any other code, or a 100
 * without an MDBFNew, produces no callback.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.view.ITrade0300View;

/**
 * 委托（0300）：应答的合同编号（193）与说明（559），或服务器的出错文字。
 */
public class Trade0300Presenter extends BasePresenter {
    private final ITrade0300View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0300Presenter(ITrade0300View view) {
        this.view = view;
    }

    /**
     * stock：代码 stockCode、市场 orderState、股东账号 stockName、价格 exchangeCode、数量 frozenQty、业务类别
     * sideFlag；tradeType 301/801 买，其余卖。
     */
    public void request(TradeStockInfo stock, int tradeType) {
        StockTradeNetProcess.request0300(app.mTradeStockNet, app.stockAccountInfo, stock, tradeType);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != 2 || mainId != 3 || subId != 0) {
            return;
        }
        if (errorCode == 100 && response instanceof MDBFNew) {
            MDBFNew data = (MDBFNew) response;
            // Positions on the first record before reading, so both fields come from row 0.
            data.moveToFirst();
            OrderAnserBean answer = new OrderAnserBean();
            answer.contractNo = data.getString(193);
            answer.message = data.getString(559);
            view.showOrderResult(answer);
        } else if (errorCode == 102) {
            view.showError((String) response);
        }
    }
}
