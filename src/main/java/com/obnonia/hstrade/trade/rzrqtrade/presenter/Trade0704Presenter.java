/*
 * Sends the credit money query over the margin connection with the credit account info. On a 7/4
 * reply with code 100, it copies fields 516 and 1110 into an RzrqMoneyInfo for the view. Any other
 * reply, including every error, is ignored without a callback.
 */
package com.obnonia.hstrade.trade.rzrqtrade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.rzrqtrade.bean.RzrqMoneyInfo;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0704View;

/**
 * 信用账户的负债总额（字段 516）与可用资金（1110），0704，融资融券连接。
 */
public class Trade0704Presenter extends BasePresenter {
    private final ITrade0704View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0704Presenter(ITrade0704View view) {
        this.view = view;
    }

    public void queryMoney() {
        RzrqTradeNetProcess.queryCreditMoney(app.mTradeRzrqNet, app.rzrqAccountInfo);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeRzrqNet.businessType || mainId != 7 || subId != 4 || errorCode != 100) {
            return;
        }
        MDBFNew data = (MDBFNew) response;
        RzrqMoneyInfo info = new RzrqMoneyInfo();
        info.totalDebt = data.getString(516);
        info.availableMoney = data.getString(1110);
        // The two repayment fields of the bean stay null.
        view.showMoneyInfo(info);
    }
}
