/*
 * Event holding the latest quote of the security shown on the detail page.
 */
package com.obnonia.wealth.hq.event;

import com.gallenor.base.bean.StockInfo;

/**
 * 详情页收到的最新行情（功能 10），以 sticky 事件发出，供委托队列等页面读取。
 */
public class Hq10Event {
    public StockInfo stockInfo;

    /**
     * Keeps the given StockInfo reference rather than a copy.
     */
    public Hq10Event(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }
}
