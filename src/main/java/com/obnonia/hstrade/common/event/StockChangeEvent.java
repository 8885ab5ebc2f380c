/*
 * A mutable event payload. With the four-argument constructor, stockType stays 0. key stays 0
 * unless it is set after construction.
 */
package com.obnonia.hstrade.common.event;

/**
 * 代码检索选定了一只证券（QLSearchCodeFragment 发出）：代码、市场（0 未知）、名称、检索时的交易类别与证券类别。
 */
public class StockChangeEvent {
    public String stockCode;
    public byte market;
    public String name;
    public int tradeType;
    public byte stockType;
    /** 只给认得这个值的页面（如逆回购下单的 1111111111）；0 为不限。 */
    public int key;

    public StockChangeEvent(String stockCode, byte market, String name, int tradeType) {
        this.stockCode = stockCode;
        this.market = market;
        this.name = name;
        this.tradeType = tradeType;
    }

    public StockChangeEvent(String stockCode, byte market, String name, int tradeType, byte stockType) {
        // Lets the four-argument constructor fill the shared fields, then adds stockType.
        this(stockCode, market, name, tradeType);
        this.stockType = stockType;
    }
}
