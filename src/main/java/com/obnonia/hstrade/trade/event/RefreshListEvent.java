/*
 * Immutable event asking the query list of one trade type to query again.
 */
package com.obnonia.hstrade.trade.event;

/**
 * 交易类别 tradeType 的查询列表要重新查询（如投票申报之后）。
 */
public class RefreshListEvent {
    private final int tradeType;

    public RefreshListEvent(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getTradeType() {
        return tradeType;
    }
}
