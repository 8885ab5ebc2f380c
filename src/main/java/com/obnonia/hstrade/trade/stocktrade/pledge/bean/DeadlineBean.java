/*
 * Plain holder that Trade0590Presenter fills from one record of the pledge term query.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.bean;

/**
 * 股票质押的一种期限：名称、购回利率、期限代码与合约代码。
 */
public class DeadlineBean {
    public String name;
    public String repurchaseRate;
    public String termCode;
    public String contractCode;
}
