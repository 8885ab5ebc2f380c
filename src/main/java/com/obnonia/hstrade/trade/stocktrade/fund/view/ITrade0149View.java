/*
 * Receives the text of the 0149 risk-match result, or an error message.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.view;

/**
 * 基金风险匹配（0149）的结论文字（匹配与否都给），或出错文字。
 */
public interface ITrade0149View {
    void onFundRiskRejected(String msg);
}
