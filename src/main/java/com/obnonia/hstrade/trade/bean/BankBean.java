package com.obnonia.hstrade.trade.bean;

/**
 * 银行业务页选中的银行（IBankOperateView.getSelectedBank）。
 */
public class BankBean {
}
