/*
 * Receives the parsed 0636 product summary for the fund being traded.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.view;

import com.obnonia.hstrade.trade.stocktrade.fund.bean.FundSumarryInfoAddr;

/**
 * 基金产品资料概要（0636）。
 */
public interface ITrade0636View {
    void onFundSummary(FundSumarryInfoAddr summary);
}
