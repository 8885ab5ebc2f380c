/*
 * An immutable pair of strings set once in the constructor. Trade0636Presenter fills it from
 * fields 1880 and 1881 of the first reply record.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.bean;

/**
 * 基金的产品资料概要（0636）：概要文字与风险揭示书的地址。
 */
public class FundSumarryInfoAddr {
    private final String summaryInfo;
    private final String addr;

    public FundSumarryInfoAddr(String summaryInfo, String addr) {
        this.summaryInfo = summaryInfo;
        this.addr = addr;
    }

    public String getSummaryInfo() {
        return summaryInfo;
    }

    public String getAddr() {
        return addr;
    }
}
