/*
 * Asks for the largest quantity of a product that can be bought at a given price, and passes field
 * 188 of the first record to the view.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade600eView;

import java.util.HashMap;
import java.util.Map;

/**
 * 柜台产品最大可买数量（600e）：代码 183、委托类别 2302、价格 185；价格不对时服务器的出错不提示。
 */
public class Trade600ePresenter extends BasePresenter {
    private final ITrade600eView view;

    public Trade600ePresenter(ITrade600eView view) {
        this.view = view;
    }

    public void query(ProductBean order) {
        // Only code, order type and price are sent, so a new price needs a new query before the
        // maximum matches it.
        Map<Integer, String> fields = new HashMap<>();
        fields.put(183, order.code);
        fields.put(2302, order.orderType);
        fields.put(185, order.price);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x60, 0x0e, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 0x60 || subId != 0x0e) {
            return;
        }
        // Only code 100 is handled; on a 102 error, such as a bad price, the view gets no call.
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            data.moveToFirst();
            view.showMaxAmount(data.getString(188));
        }
    }
}
