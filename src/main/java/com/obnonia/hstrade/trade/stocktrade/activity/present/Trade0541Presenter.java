/*
 * Queries the account's reverse-repo positions that have not yet matured over the stock trade
 * connection, and hands them to an ITrade0541View. requestData sends the query. The answer comes
 * back later through onNetResponse, which ignores every answer except main id 5, sub id 0x41 on
 * the stock connection. On success, each record becomes one TradeStockInfo.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.present;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.activity.view.ITrade0541View;

import java.util.ArrayList;
import java.util.List;

/**
 * 逆回购持仓（0541，股票交易连接）：未到期的各笔逆回购。
 */
public class Trade0541Presenter extends BasePresenter {
    private final ITrade0541View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0541Presenter(ITrade0541View view) {
        this.view = view;
    }

    public void requestData() {
        StockTradeNetProcess.queryReversePositions(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // The business type, main id and sub id must all match, so answers to other requests on
        // the same connection never reach this view.
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 5 || subId != 0x41) {
            return;
        }
        // Code 102 clears the list, then falls through to the next check and returns, because only
        // 100 carries records.
        if (errorCode == 102) {
            view.onRefreshEmpty();
        }
        if (errorCode != 100) {
            return;
        }
        MDBFNew records = (MDBFNew) response;
        List<TradeStockInfo> list = new ArrayList<>();
        // The fields land in TradeStockInfo members named for other uses, as ITrade0541View lists:
        // name in price, rate in openPrice, amount lent in dealDate, maturity value in entrustTime
        // and fee in lowPrice.
        for (int i = 0; i < records.getRecordCount(); i++) {
            records.moveTo(i);
            TradeStockInfo info = new TradeStockInfo();
            info.stockCode = records.getString(183);
            info.price = records.getString(184);
            info.openPrice = records.getString(185);
            info.dealDate = records.getString(1120);
            info.entrustTime = records.getString(1121);
            info.lowPrice = records.getString(1122);
            list.add(info);
        }
        // Always called after a successful answer, even with zero records, so an empty answer
        // replaces the old rows with an empty list.
        view.showReversePositions(list);
    }
}
