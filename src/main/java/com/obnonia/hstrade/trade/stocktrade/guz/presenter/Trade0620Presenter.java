package com.obnonia.hstrade.trade.stocktrade.guz.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.guz.view.ITrade0620View;

import java.util.ArrayList;
import java.util.List;

/**
 * 股东账户对一只证券的要约持仓（0620，股票交易连接）：每个进行中的要约一行。
 */
public class Trade0620Presenter extends BasePresenter {
    private final ITrade0620View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0620Presenter(ITrade0620View view) {
        this.view = view;
    }

    public void query(String code, int market, String holderAccount) {
        StockTradeNetProcess.request0620(app.mTradeStockNet, code, market, holderAccount);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 6 || subId != 0x20) {
            return;
        }
        if (errorCode == 102) {
            view.showQueryFailed((String) response);
            return;
        }
        if (errorCode != 100) {
            return;
        }
        MDBFNew records = (MDBFNew) response;
        List<TradeStockInfo> list = new ArrayList<>();
        for (int r = 0; r < records.getRecordCount(); r++) {
            records.moveTo(r);
            TradeStockInfo info = new TradeStockInfo();
            info.stockCode = records.getString(183);
            info.sharesPrice = info.stockCode;
            info.tickSize = records.getString(184);
            info.isinName = records.getString(185);
            info.availableQty = records.getString(188);
            info.frozenQty = records.getString(1135);
            list.add(info);
        }
        view.showPositionInfo(list);
    }
}
