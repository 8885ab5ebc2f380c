/*
 * Posted once every contract step is confirmed; listeners compare tradeType to tell which signing
 * finished.
 */
package com.obnonia.hstrade.trade.stocktrade.common.event;

/**
 * 电子合同的各步都已确认：tradeType 为签署合同的业务类型。
 */
public class WebviewFinshedEvent {
    public final int tradeType;

    public WebviewFinshedEvent(int tradeType) {
        this.tradeType = tradeType;
    }
}
