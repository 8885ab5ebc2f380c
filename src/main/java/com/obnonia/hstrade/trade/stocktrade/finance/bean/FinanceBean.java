/*
 * Only productCode is read, and it is sent as field 1874 of the confirmation request.
 */
package com.obnonia.hstrade.trade.stocktrade.finance.bean;

import java.io.Serializable;

/**
 * 签约的理财产品：信息确认（1425）列出它与客户的信息。
 */
public class FinanceBean implements Serializable {
    public String productCode;
}
