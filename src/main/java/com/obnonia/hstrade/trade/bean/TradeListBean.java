package com.obnonia.hstrade.trade.bean;

/**
 * 功能页的一个页签（交易配置 funcs 的一项）：标题、功能代码（交易类别）与参数（列表号）。
 */
public class TradeListBean {
    public String title;
    public String funcCode;
    public String funcParam;
}
