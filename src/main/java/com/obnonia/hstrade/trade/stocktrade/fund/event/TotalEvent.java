/*
 * Carries the total count as an unparsed String.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.event;

/**
 * 配置查询的总条数（经典通道应答的字段 1831）。
 */
public class TotalEvent {
    public final String total;

    public TotalEvent(String total) {
        this.total = total;
    }
}
