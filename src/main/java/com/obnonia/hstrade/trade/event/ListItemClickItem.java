/*
 * Immutable event for a tapped row of a query list. It carries the row data, the list's trade type
 * and the row index.
 */
package com.obnonia.hstrade.trade.event;

/**
 * 查询列表的一行被点了：行的内容（如 TradeStockInfo，或整张应答 MDBFNew 与行号 position）与列表的交易类别。
 */
public class ListItemClickItem {
    private final Object data;
    private final int tradeType;
    private final int position;

    /**
     * Sets the row index to 0 for senders that pass no position.
     */
    public ListItemClickItem(Object data, int tradeType) {
        this(data, tradeType, 0);
    }

    public ListItemClickItem(Object data, int tradeType, int position) {
        this.data = data;
        this.tradeType = tradeType;
        this.position = position;
    }

    public Object getData() {
        return data;
    }

    public int getTradeType() {
        return tradeType;
    }

    public int getPosition() {
        return position;
    }
}
