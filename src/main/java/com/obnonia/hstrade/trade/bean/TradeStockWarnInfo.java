/*
 * Pairs a stock code with a warning type code and its message text.
 */
package com.obnonia.hstrade.trade.bean;

/**
 * @brief 交易证券提示
 */

public class TradeStockWarnInfo {
    public String stockCode;
    public int warnType;
    public String message;
}
