/*
 * The callbacks that deliver a transfer result message or an error message.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

public interface ITrade0803View {
    void showTransferResult(String msg);

    void showError(String msg);
}
