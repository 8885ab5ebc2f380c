/*
 * Holds one shareholder account's code, name and type, with no behaviour.
 */
package com.obnonia.hstrade.trade.bean;

public class GDAccount {
    public String accountCode;//	股东号
    public String accountName;//	股东名称
    public int accountType;//	账户类型
}
