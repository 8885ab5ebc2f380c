/*
 * Sends an empty request on the connection chosen by type, then reports the reply text either as
 * success or as a message.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0552View;

import java.util.HashMap;

/**
 * 开放式基金账户自助开户（0552），应答文字为字段 559。type 选连接（6 融资融券，其余股票）。
 */
public class Trade0552Presenter extends BasePresenter {
    private final ITrade0552View view;
    private int businessType;

    public Trade0552Presenter(ITrade0552View view) {
        this.view = view;
    }

    public void sendRequest(int type) {
        TradeNet net = QlMobileApp.getInstance().getTradeNet(type);
        // The type is stored so the reply can be matched to the connection that was used. Before
        // sendRequest it is 0, so only a reply with auxiliary 0 would pass the check.
        businessType = net.businessType;
        StockTradeNetProcess.request(net, 5, 0x52, new HashMap<Integer, String>());
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != businessType || mainId != 5 || subId != 0x52) {
            return;
        }
        // 100 is the only code whose response is read as a record. With any other code the
        // response is shown as text.
        if (errorCode == 100) {
            view.showOpenSuccess(((MDBFNew) response).getString(559));
        } else {
            view.showMessage(String.valueOf(response));
        }
    }
}
