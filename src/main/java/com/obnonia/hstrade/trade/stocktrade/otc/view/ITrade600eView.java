package com.obnonia.hstrade.trade.stocktrade.otc.view;

/**
 * Single callback that shows the maximum amount the 600e query returns.
 */
public interface ITrade600eView {

    void showMaxAmount(String maxAmount);
}
