package com.obnonia.hstrade.trade.stocktrade.otc.view;

/**
 * Single callback that shows one message text.
 */
public interface ITrade600eView {

    void showMessage2(String message);
}
