/*
 * Reports which button was pressed in the fund risk-disclosure dialog as an int code.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.view;

/**
 * 风险揭示框的按键：which 为 1 确认、0 取消。
 */
public interface IFundTradeClickCallBack {
    void onFundTradeClick(int which);
}
