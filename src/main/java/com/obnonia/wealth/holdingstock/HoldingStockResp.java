/*
 * Plain holder with public fields and no logic; volume is text, and lastPrice is a long.
 */
package com.obnonia.wealth.holdingstock;

/**
 * 本地持仓缓存的一条（queryHoldType 的结果）：时间、日期、附加信息、数量、最新价。
 */
public class HoldingStockResp {
    public int time;
    public String date;
    public String extra;
    public String volume;
    public long lastPrice;
}
