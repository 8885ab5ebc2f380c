/*
 * Requests the product position list on the stock connection, once on start and again on each
 * query call, and passes the parsed list to the page.
 */
package com.obnonia.hstrade.trade.stocktrade.duojin.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.duojin.view.ITrade602bView;

import java.util.HashMap;

/**
 * 柜台产品持仓（602b）：每条记录一个产品，可卖数量 188。
 */
public class Trade602bPresenter extends BasePresenter {
    private final ITrade602bView view;

    public Trade602bPresenter(ITrade602bView view) {
        this.view = view;
    }

    /** 开始收应答时也查一次（页面的第一次查询可能早于 start）。 */
    @Override
    public void start() {
        super.start();
        query();
    }

    public void query() {
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x60, 0x2b, new HashMap<Integer, String>());
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Replies are matched by the stock connection's businessType, which is read when the reply
        // arrives.
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 0x60 || subId != 0x2b) {
            return;
        }
        // Error replies are dropped silently, so the page keeps whatever list it already had.
        if (errorCode == 100) {
            view.onPositionList(ProductBean.listOf((MDBFNew) response));
        }
    }
}
