/*
 * Asks the bank for the account balance over the stock trade connection. queryBankMoney sends the
 * account and bank password. onNetResponse handles main id 8, sub id 3: on success it passes only
 * the serial number from field 1587 to showTransferResult, and on 102 it passes the error text.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0803View;

/**
 * 查银行余额（0803，股票交易连接）：银行受理后给流水编号，出错时给出错文字。
 */
public class Trade0803Presenter<V extends ITrade0803View> extends BasePresenter {
    private final V view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0803Presenter(V view) {
        this.view = view;
    }

    public void queryBankMoney(BankAccountInfo account, String bankPwd, int tradeType) {
        StockTradeNetProcess.queryBankMoney(app.mTradeStockNet, account, bankPwd);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 8 || subId != 3) {
            return;
        }
        if (errorCode == 100) {
            // Only the acceptance serial number is read here; no balance field is taken from this
            // answer.
            view.showTransferResult(((MDBFNew) response).getString(1587));
        } else if (errorCode == 102) {
            // For 102 the response is the error message String; other codes give no view call.
            view.showError((String) response);
        }
    }
}
