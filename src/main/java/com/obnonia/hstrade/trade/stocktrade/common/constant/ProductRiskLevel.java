/*
 * Values for ProductRiskBean.level; each selects one kind of page jump.
 */
package com.obnonia.hstrade.trade.stocktrade.common.constant;

/**
 * ProductRiskBean.level：按风险文字、到签约页、按风测页代码跳转。
 */
public class ProductRiskLevel {
    public static final int JUMP_BY_RISK_TEXT = 1;
    public static final int JUMP_SIGN_CONTRACT = 2;
    public static final int JUMP_BY_PRODUCT_CODE = 3;
}
