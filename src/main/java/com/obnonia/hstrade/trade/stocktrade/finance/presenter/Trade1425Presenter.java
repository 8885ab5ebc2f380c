/*
 * Sends the product code on the stock connection and turns each reply record into one
 * ConfirmContentBean, in record order, for showConfirmContent. Error replies go to showPrompt as
 * text.
 */
package com.obnonia.hstrade.trade.stocktrade.finance.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.finance.bean.ConfirmContentBean;
import com.obnonia.hstrade.trade.stocktrade.finance.bean.FinanceBean;
import com.obnonia.hstrade.trade.stocktrade.finance.view.ITrade1425View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子合同的信息确认（1425）：以产品代码（字段 1874）请求，应答每条记录一行确认内容（1875）。
 */
public class Trade1425Presenter extends BasePresenter {
    private final ITrade1425View view;

    public Trade1425Presenter(ITrade1425View view) {
        this.view = view;
    }

    public void requestConfirmContent(FinanceBean financeBean) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(1874, financeBean.productCode);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x14, 0x25, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Only replies with auxiliary 2 and this main and sub id reach the page.
        if (auxiliary != 2 || mainId != 0x14 || subId != 0x25) {
            return;
        }
        if (errorCode != 100) {
            view.showPrompt(String.valueOf(response));
            return;
        }
        MDBFNew data = (MDBFNew) response;
        List<ConfirmContentBean> list = new ArrayList<>();
        // moveTo positions the reader before getString. A reply with no records still calls back,
        // with an empty list.
        for (int r = 0; r < data.getRecordCount(); r++) {
            data.moveTo(r);
            ConfirmContentBean bean = new ConfirmContentBean();
            bean.name = data.getString(1875);
            list.add(bean);
        }
        view.showConfirmContent(list);
    }
}
