/*
 * maxAmount arrives as text, and the page parses it if it needs a number.
 */
package com.obnonia.hstrade.trade.view;

/**
 * 最大可买/可卖数量（0500），或服务器的出错文字。
 */
public interface ITrade0500View {
    void showTrade0500Info(String maxAmount);

    void showError(String msg);
}
