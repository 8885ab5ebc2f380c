/*
 * Declares the view callbacks a bank operation screen provides: selected bank, messages and form
 * reset.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

import com.obnonia.hstrade.trade.bean.BankBean;

public interface IBankOperateView {

    BankBean getSelectedBank();

    void showMessage(String msg);

    void resetForm();

}
