/*
 * Fetches the stocks that can be pledged under one term, identified by its contract code and term
 * code. The results go to the page twice: as a bare list and inside a new PledgedBean. The reply
 * filter requires main type 5, sub type 0x91 and code 100. Each record becomes one AssureMoneyBean
 * with five text fields. The PledgedBean built here holds only assureMoneyList, and all its other
 * fields stay at their defaults.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.AssureMoneyBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0591View;

import java.util.HashMap;
import java.util.Map;

/**
 * 一种期限可质押的证券（0591）：合约代码 2312、期限 2311（都空时不限期限）。每只证券：代码 183；maxMoney 为
 * 持仓可借的最多金额（2314），convertRate 折算率（2315），protocolPrice 协议价（2316），availableAmount 持有数量（188）。
 */
public class Trade0591Presenter extends BasePresenter {
    private final ITrade0591View view;

    public Trade0591Presenter(ITrade0591View view) {
        this.view = view;
    }

    public void queryByDeadline(String contractCode, String termCode) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(2312, contractCode);
        // Both codes are sent as given, and null arguments stay null in the map.
        fields.put(2311, termCode);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 5, 0x91, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 5 || subId != 0x91) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            PledgedBean pledged = new PledgedBean();
            // A reply with zero records still triggers both callbacks, each with an empty list.
            for (int i = 0; i < data.getRecordCount(); i++) {
                data.moveTo(i);
                AssureMoneyBean assure = new AssureMoneyBean();
                assure.stockCode = data.getString(183);
                assure.maxMoney = data.getString(2314);
                assure.convertRate = data.getString(2315);
                assure.protocolPrice = data.getString(2316);
                assure.availableAmount = data.getString(188);
                pledged.assureMoneyList.add(assure);
            }
            // The list callback runs first. It receives the same list object as
            // pledged.assureMoneyList, so changes made in one callback are visible in the other.
            view.onAssureMoneyLoaded(pledged.assureMoneyList);
            view.onPledgeBeanLoaded(pledged);
        }
    }
}
