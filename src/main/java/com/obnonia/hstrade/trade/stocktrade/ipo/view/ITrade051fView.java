package com.obnonia.hstrade.trade.stocktrade.ipo.view;

/**
 * 申购额度（051f）按类别汇总：沪市主板、深市、科创板。
 */
public interface ITrade051fView {
    void showTotals(String shanghai, String shenzhen, String star);
}
