/*
 * Carries rows of StockItemData over the event bus, with one inner list per record.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.event;

import com.gallenor.base.bean.StockItemData;

import java.util.List;

/**
 * 计数类查询的结果行到了，菜单页据此刷新功能列表上的数字。
 */
public class NumInfoEvent {
    public final List<List<StockItemData>> rows;

    public NumInfoEvent(List<List<StockItemData>> rows) {
        this.rows = rows;
    }
}
