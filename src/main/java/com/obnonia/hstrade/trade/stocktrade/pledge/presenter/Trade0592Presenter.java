/*
 * Asks for one contract's current guarantee ratio and shows the single value returned. query sends
 * the protocol number and the warning line. onNetResponse accepts only replies with main type 5,
 * sub type 0x92 and code 100, reads field 2319 from the first record, and passes it to the view
 * unparsed.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0592View;

import java.util.HashMap;
import java.util.Map;

/**
 * 合约的最新履约保障比（0592）：协议编号 2317、预警线 2318；应答的保障比 2319。
 */
public class Trade0592Presenter extends BasePresenter {
    private final ITrade0592View view;

    public Trade0592Presenter(ITrade0592View view) {
        this.view = view;
    }

    public void query(String protocolNo, String warningRatio) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(2317, protocolNo);
        fields.put(2318, warningRatio);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 5, 0x92, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 5 || subId != 0x92) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            // The reply is treated as one record, and only the first record is read.
            data.moveToFirst();
            view.showGuaranteeRatio(data.getString(2319));
        }
    }
}
