/*
 * Chooses the connection the same way as Trade0149Presenter: query picks the stock or margin
 * connection and keeps it for matching replies. Only a successful reply on that connection with
 * this main and sub id builds a FundSumarryInfoAddr from the first record. Errors give no callback
 * at all.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.fund.bean.FundSumarryInfoAddr;
import com.obnonia.hstrade.trade.stocktrade.fund.view.ITrade0636View;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金产品资料概要（0636）：代码 183、市场 22；应答的概要 1880 与风险揭示书地址 1881。不是基金时没有回调。
 */
public class Trade0636Presenter extends BasePresenter {
    private final ITrade0636View view;
    private TradeNet net;

    public Trade0636Presenter(ITrade0636View view) {
        this.view = view;
    }

    /** rzrq 时走融资融券连接。 */
    public void query(String code, int market, boolean rzrq) {
        QlMobileApp app = QlMobileApp.getInstance();
        // A later query replaces net, so a reply from the earlier connection no longer matches.
        net = rzrq ? app.mTradeRzrqNet : app.mTradeStockNet;
        Map<Integer, String> fields = new HashMap<>();
        fields.put(183, code);
        fields.put(22, String.valueOf(market));
        StockTradeNetProcess.request(net, 6, 0x36, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (net != null && auxiliary == net.businessType && mainId == 6 && subId == 0x36 && errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            // moveToFirst selects the first record, so when there are several records only the
            // first is read.
            data.moveToFirst();
            view.onFundSummary(new FundSumarryInfoAddr(data.getString(1880), data.getString(1881)));
        }
    }
}
