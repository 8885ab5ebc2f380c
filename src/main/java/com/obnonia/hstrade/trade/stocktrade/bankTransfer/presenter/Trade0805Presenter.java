/*
 * Queries depository accounts and their transferable funds over the stock trade connection.
 * queryAccountList asks for all banks with an empty bank code, and queryAccountMoney narrows it to
 * one bank. Both answers arrive as main id 8, sub id 5 and go through BankAccountInfo.listOf to
 * the same showBankAccountList.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0805View;

/**
 * 存管账户与可转资金（0805，股票交易连接）：每条记录一个银行的资金账号、银行账号与可转资金。
 */
public class Trade0805Presenter<V extends ITrade0805View> extends BasePresenter {
    private final V view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0805Presenter(V view) {
        this.view = view;
    }

    /** 全部存管账户。 */
    public void queryAccountList(int tradeType) {
        StockTradeNetProcess.queryBankAccountList(app.mTradeStockNet, app.stockAccountInfo, "");
    }

    /** 这个银行的存管账户与可转资金。 */
    public void queryAccountMoney(BankAccountInfo account, int tradeType) {
        // Same request as queryAccountList, with the bank code filled in. The answer carries
        // nothing that tells the two apart, so the view gets the rows either way.
        StockTradeNetProcess.queryBankAccountList(app.mTradeStockNet, app.stockAccountInfo, account.bankCode);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Error answers with these ids are dropped without notifying the view.
        if (auxiliary == app.mTradeStockNet.businessType && mainId == 8 && subId == 5 && errorCode == 100) {
            view.showBankAccountList(BankAccountInfo.listOf((MDBFNew) response));
        }
    }
}
