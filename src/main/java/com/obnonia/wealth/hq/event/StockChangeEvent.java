/*
 * Event carrying only the name of the security newly shown on the detail page.
 */
package com.obnonia.wealth.hq.event;

/**
 * 详情页换了一只证券（板块），以 sticky 事件发出其名称，供成份股页读取。
 */
public class StockChangeEvent {
    public String stockName;

    public StockChangeEvent(String stockName) {
        this.stockName = stockName;
    }
}
