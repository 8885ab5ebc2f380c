/*
 * Event holding a trade type, posted by the code search screen when it closes.
 */
package com.obnonia.hstrade.trade.event;

public class SearchCodeBackEvent {
    public SearchCodeBackEvent(int tradeType) {
        this.tradeType = tradeType;
    }

    private int tradeType;

}
