/*
 * The callback through which a screen receives bank account information to display.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

import com.obnonia.hstrade.trade.bean.BankAccountInfo;

import java.util.List;

public interface ITrade0800View {
    void showBankAccounts(List<BankAccountInfo> accountList);
}
