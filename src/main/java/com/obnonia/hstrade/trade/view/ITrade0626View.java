/*
 * The page gets two separate callbacks: a message after the price check, and the result text of
 * the check.
 */
package com.obnonia.hstrade.trade.view;

/**
 * 委托前的检查（0626）：价格已核（onPriceLoaded），检查结果（onOrderResult，空文字即可以下单）。
 */
public interface ITrade0626View {
    void onPriceLoaded(String message);

    void onOrderResult(String error);
}
