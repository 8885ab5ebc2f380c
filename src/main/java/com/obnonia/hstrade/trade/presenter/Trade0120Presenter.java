/*
 * Sends request 1/0x20 on the stock trade connection, keyed by the logged-in fund account, and
 * passes a successful reply to the view as the raw MDBFNew. start registers through the base class
 * and then queries once, and queryInfo can be called again later to refresh. Replies from another
 * connection, with another request number or with any code other than 100 are dropped without a
 * callback.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.view.ITrade0120View;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户资料（0120，股票交易连接）：应答交给 showTradeInfo；出错时不提示。
 */
public class Trade0120Presenter extends BasePresenter {
    private final ITrade0120View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0120Presenter(ITrade0120View view) {
        this.view = view;
    }

    /** 开始收应答时也查一次：页面的第一次查询早于 start 时，应答会在登记之前到达。 */
    @Override
    public void start() {
        super.start();
        queryInfo(0);
    }

    /**
     * tradeType is not put into the request, so every call sends only field 8.
     */
    public void queryInfo(int tradeType) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(8, app.stockAccountInfo.account.fundAccount);
        StockTradeNetProcess.request(app.mTradeStockNet, 1, 0x20, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary == app.mTradeStockNet.businessType && mainId == 1 && subId == 0x20 && errorCode == 100) {
            view.showTradeInfo((MDBFNew) response);
        }
    }
}
