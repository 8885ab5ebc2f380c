/*
 * Asks for the list of depository banks over the stock trade connection and passes the parsed
 * answer to the view. queryBankAccounts sends the request with the given flag. onNetResponse
 * accepts only main id 8, sub id 0 with code 100 on that connection, and turns every record into a
 * BankAccountInfo through BankAccountInfo.listOf.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0800View;

/**
 * 存管银行列表（0800，股票交易连接）：应答的每条记录一个银行，交给 showBankAccounts。
 */
public class Trade0800Presenter<V extends ITrade0800View> extends BasePresenter {
    private final V view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0800Presenter(V view) {
        this.view = view;
    }

    /** flag：查询类别（"1" 为资金账号签约的存管银行）。 */
    public void queryBankAccounts(String flag, int tradeType) {
        // Only flag and the shared stock account go into the request; tradeType is not passed on.
        StockTradeNetProcess.queryBankAccounts(app.mTradeStockNet, app.stockAccountInfo, flag);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Only a successful answer reaches the view; an error answer with the matching ids
        // produces no view call at all.
        if (auxiliary == app.mTradeStockNet.businessType && mainId == 8 && subId == 0 && errorCode == 100) {
            view.showBankAccounts(BankAccountInfo.listOf((MDBFNew) response));
        }
    }
}
