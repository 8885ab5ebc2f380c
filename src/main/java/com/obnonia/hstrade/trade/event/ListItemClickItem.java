package com.obnonia.hstrade.trade.event;

/**
 * 查询列表的一行被点了：行的内容（如 TradeStockInfo）与列表的交易类别。
 */
public class ListItemClickItem {
    private final Object data;
    private final int tradeType;

    public ListItemClickItem(Object data, int tradeType) {
        this.data = data;
        this.tradeType = tradeType;
    }

    public Object getData() {
        return data;
    }

    public int getTradeType() {
        return tradeType;
    }
}
