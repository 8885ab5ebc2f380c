package com.obnonia.hstrade.trade.stocktrade.fund.event;

import com.gallenor.base.bean.StockItemData;

import java.util.List;

/**
 * 配置查询（queryKind 103）得到的各行，菜单页据此刷新列表上的数字。
 */
public class NumInfoEvent {
    public final List<List<StockItemData>> rows;

    public NumInfoEvent(List<List<StockItemData>> rows) {
        this.rows = rows;
    }
}
