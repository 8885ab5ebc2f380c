/*
 * Sends a bank-securities transfer over the stock trade connection and reports the outcome.
 * transfer passes the account, both passwords, the amount and the direction to
 * StockTradeNetProcess.bankTransfer. onNetResponse picks out main id 8, sub id 1. Success gives
 * the view an OrderAnserBean, and error code 102 gives it the error text.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0801View;

/**
 * 银证转账（0801，股票交易连接）：应答给流水编号与应答文字，出错时给出错文字。
 */
public class Trade0801Presenter<V extends ITrade0801View> extends BasePresenter {
    private final V view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0801Presenter(V view) {
        this.view = view;
    }

    /** direction："1" 银行转证券，"0" 证券转银行。 */
    public void transfer(BankAccountInfo account, String bankPwd, String fundPwd, String amount, String direction,
                         int tradeType) {
        // The amount and passwords go out as the caller's strings, so any format checks must
        // happen before this call.
        StockTradeNetProcess.bankTransfer(app.mTradeStockNet, account, bankPwd, fundPwd, amount, direction);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 8 || subId != 1) {
            return;
        }
        // On code 100, field 1587 of the answer is the serial number and field 559 the reply text.
        if (errorCode == 100) {
            MDBFNew records = (MDBFNew) response;
            OrderAnserBean answer = new OrderAnserBean();
            answer.serialNo = records.getString(1587);
            answer.message = records.getString(559);
            view.showOrderResult(answer);
        } else if (errorCode == 102) {
            view.showError((String) response);
        }
    }
}
