/*
 * The callback through which a screen receives a list of bank account information.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

import com.obnonia.hstrade.trade.bean.BankAccountInfo;

import java.util.List;

public interface ITrade0805View {
    void showBankAccountList(List<BankAccountInfo> accountList);
}
