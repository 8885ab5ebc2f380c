/*
 * Carries where a product-risk prompt should lead. How riskText and productCode are used depends
 * on level.
 */
package com.obnonia.hstrade.trade.stocktrade.common.bean;

/**
 * 产品风险的跳转：level 为 ProductRiskLevel 之一；riskText 为风险等级文字，productCode 为风测页代码。
 */
public class ProductRiskBean {
    public int level;
    public String riskText;
    public String productCode;
}
