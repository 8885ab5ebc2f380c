/*
 * rate is the raw text of reply field 2319, passed on unparsed.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

/**
 * 合约的最新履约保障比（0592）。
 */
public interface ITrade0592View {
    void showGuaranteeRatio(String rate);
}
