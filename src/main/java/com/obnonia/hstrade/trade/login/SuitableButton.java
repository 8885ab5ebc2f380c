/*
 * Button choice passed back to the connection; SuitableUtil sends type "0" on close.
 */
package com.obnonia.hstrade.trade.login;

/**
 * 适当性提示上客户点的按钮：type "0" 关闭，"3"/"4" 查看适当性信息，其余为客户的选择，随原请求再发出。
 */
public class SuitableButton {
    public String type;
}
