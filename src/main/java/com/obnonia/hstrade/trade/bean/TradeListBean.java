/*
 * One item serves two uses, a function tab and a key-value row. Each user reads only its own
 * fields and leaves the rest null or zero.
 */
package com.obnonia.hstrade.trade.bean;

/**
 * 交易配置 funcs 中一张表的一项。功能页的页签：标题、功能代码（交易类别）与参数（列表号）。键值表
 * （StockKeyValuePresenter）的一项：名称 name、值 value（发给服务器的代码，或查到的字段内容）、字段号 fieldId；
 * positionFlag 为页面给的位置标记（1 首项，2 末项）。
 */
public class TradeListBean {
    public String title;
    public String funcCode;
    public String funcParam;
    public String name;
    public String value;
    public String fieldId;
    public int positionFlag;
    /** 值的文字颜色（0 为默认）。 */
    public int color;
}
