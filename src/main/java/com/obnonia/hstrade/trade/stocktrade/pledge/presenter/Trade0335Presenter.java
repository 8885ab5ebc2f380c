/*
 * Sends a pledge cancel request built from two fields of a selected row, and tells the page when
 * the server accepts it. cancel and onNetResponse share no state. Replies are matched only by the
 * stock trade connection's business type and main/sub type 3/0x35, and any reply code other than
 * 100 produces no callback.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import android.util.SparseArray;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0335View;

import java.util.HashMap;
import java.util.Map;

/**
 * 质押撤单（0335）：一行委托的合同编号 193 与股东账号 190。撤单已受理才告诉页面。
 */
public class Trade0335Presenter extends BasePresenter {
    private final ITrade0335View view;

    public Trade0335Presenter(ITrade0335View view) {
        this.view = view;
    }

    public void cancel(SparseArray<String> row) {
        Map<Integer, String> fields = new HashMap<>();
        // The values are copied straight from the row, so a field absent from the row goes into
        // the map as null.
        fields.put(193, row.get(193));
        fields.put(190, row.get(190));
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 3, 0x35, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 3 || subId != 0x35) {
            return;
        }
        if (errorCode == 100) {
            view.onSubmit();
        }
    }
}
