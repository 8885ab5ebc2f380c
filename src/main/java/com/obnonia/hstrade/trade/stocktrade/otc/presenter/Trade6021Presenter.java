/*
 * Lists the OTC products for one trade type. The type is sent as decimal text in field 1834, and
 * the whole record set goes to ProductBean.listOf.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade6021View;

import java.util.HashMap;
import java.util.Map;

/**
 * 柜台产品列表（6021，股票交易连接）：交易类别 1834；每条记录一个产品。
 */
public class Trade6021Presenter extends BasePresenter {
    private final ITrade6021View view;

    public Trade6021Presenter(ITrade6021View view) {
        this.view = view;
    }

    public void query(int tradeType) {
        Map<Integer, String> fields = new HashMap<>();
        // A trade type of 508 is sent as "508".
        fields.put(1834, String.valueOf(tradeType));
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x60, 0x21, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 0x60 || subId != 0x21) {
            return;
        }
        // Every code other than 100, 102 included, is dropped and the view gets no call.
        if (errorCode == 100) {
            view.showProductList(ProductBean.listOf((MDBFNew) response));
        }
    }
}
