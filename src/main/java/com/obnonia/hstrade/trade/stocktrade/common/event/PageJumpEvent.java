/*
 * Immutable event asking the function page to switch tab. The type decides what data holds: a
 * ProductRiskBean for 170 and 172, a switch to the assessment page for 132, 134 and 500.
 */
package com.obnonia.hstrade.trade.stocktrade.common.event;

/**
 * 要功能页切到某个页签：type 为来源（170/172 带 ProductRiskBean，132/134/500 到风险测评页），data 为内容。
 */
public class PageJumpEvent {
    private final int type;
    private final Object data;

    public PageJumpEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
