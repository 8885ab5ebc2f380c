/*
 * Sends edited client-profile items on the stock trade connection as request 1/0x21, each under
 * its numeric field id, with the fund account under field 8. A success reply (100) is reduced to
 * its field 559 text wrapped in an OrderAnserBean. Any other code on the same request is treated
 * as carrying a String and goes to showError.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.view.ITrade0121View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改客户资料（0121，股票交易连接）：各项按字段号（fieldId）发出其值（value）；应答文字（559）交给
 * onOrderAnswer，出错文字交给 showError。
 */
public class Trade0121Presenter extends BasePresenter {
    private final ITrade0121View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0121Presenter(ITrade0121View view) {
        this.view = view;
    }

    public void commitInfo(int tradeType, List<TradeListBean> list) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(8, app.stockAccountInfo.account.fundAccount);
        for (TradeListBean item : list) {
            // fieldId must be a decimal integer string, or parseInt throws NumberFormatException
            // before anything is sent. An item with id 8 replaces the fund account put above, and
            // for duplicate ids the last value wins.
            fields.put(Integer.parseInt(item.fieldId), item.value);
        }
        StockTradeNetProcess.request(app.mTradeStockNet, 1, 0x21, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 1 || subId != 0x21) {
            return;
        }
        if (errorCode == 100) {
            OrderAnserBean answer = new OrderAnserBean();
            answer.message = ((MDBFNew) response).getString(559);
            view.onOrderAnswer(answer);
        } else {
            view.showError((String) response);
        }
    }
}
