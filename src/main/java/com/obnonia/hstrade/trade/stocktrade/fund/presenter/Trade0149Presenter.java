/*
 * Sends a risk-match request on the stock or margin connection chosen for each call, and remembers
 * that connection so it can match the reply. Both a success reply and errorCode 102 reach
 * onFundRiskRejected. The first passes field 559 of the first record, and the second passes the
 * response as text. All other codes give no callback.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.fund.view.ITrade0149View;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金风险匹配（0149）：代码 183、市场 22、交易类别 1834；应答的结论文字 559（或出错文字）交给 onFundRiskRejected。
 */
public class Trade0149Presenter extends BasePresenter {
    private final ITrade0149View view;
    private TradeNet net;

    public Trade0149Presenter(ITrade0149View view) {
        this.view = view;
    }

    /** rzrq 时走融资融券连接。 */
    public void query(String code, int market, int tradeType, boolean rzrq) {
        QlMobileApp app = QlMobileApp.getInstance();
        // Each query overwrites this, so a reply still pending on the other connection is ignored
        // afterwards.
        net = rzrq ? app.mTradeRzrqNet : app.mTradeStockNet;
        Map<Integer, String> fields = new HashMap<>();
        fields.put(183, code);
        fields.put(22, String.valueOf(market));
        fields.put(1834, String.valueOf(tradeType));
        StockTradeNetProcess.request(net, 1, 0x49, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // net is null before the first query, so until then no reply is handled.
        if (net == null || auxiliary != net.businessType || mainId != 1 || subId != 0x49) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            data.moveToFirst();
            view.onFundRiskRejected(data.getString(559));
        } else if (errorCode == 102) {
            view.onFundRiskRejected(String.valueOf(response));
        }
    }
}
