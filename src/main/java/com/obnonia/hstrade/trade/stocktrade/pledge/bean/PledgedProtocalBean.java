/*
 * Trade0595Presenter fills one per reply record from fields 2317 and 2320.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.bean;

/**
 * 一份质押合约：协议编号与类别。
 */
public class PledgedProtocalBean {
    public String protocolNo;
    public String protocolType;
}
