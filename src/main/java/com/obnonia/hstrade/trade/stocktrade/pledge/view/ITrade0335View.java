/*
 * Called once for each cancel reply with code 100 from Trade0335Presenter.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

/**
 * 质押撤单（0335）已受理。
 */
public interface ITrade0335View {
    void onSubmit();
}
