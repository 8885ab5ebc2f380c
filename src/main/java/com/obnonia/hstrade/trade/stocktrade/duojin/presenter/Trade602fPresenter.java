/*
 * Looks up one product by code on the stock connection and hands the first parsed record to the
 * page.
 */
package com.obnonia.hstrade.trade.stocktrade.duojin.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.duojin.view.ITrade602fView;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个柜台产品（602f）：代码 183。
 */
public class Trade602fPresenter extends BasePresenter {
    private final ITrade602fView view;

    public Trade602fPresenter(ITrade602fView view) {
        this.view = view;
    }

    public void query(String code) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(183, code);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x60, 0x2f, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Replies are matched by the stock connection's businessType and by this main and sub id.
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 0x60 || subId != 0x2f) {
            return;
        }
        // A successful reply with no records gives no callback, and neither does any error. When
        // there are several records, only the first is used.
        if (errorCode == 100 && ((MDBFNew) response).getRecordCount() > 0) {
            view.onProductSelected(ProductBean.listOf((MDBFNew) response).get(0));
        }
    }
}
