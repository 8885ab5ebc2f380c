/*
 * Content of one suitability prompt. The one-argument constructor leaves blocked false and
 * mutualInfo empty, so such a prompt lets the business continue.
 */
package com.obnonia.hstrade.trade.login;

/**
 * 适当性提示的内容：提示文字；blocked 为真时业务不能继续（服务器未给出可继续标志 1）；mutualInfo 为
 * 需要客户选择的按钮信息（可为空）。
 */
public class SuitableBean {
    public String text;
    public boolean blocked;
    public String mutualInfo = "";

    public SuitableBean(String text) {
        this.text = text;
    }

    public SuitableBean(String text, boolean blocked, String mutualInfo) {
        this.text = text;
        this.blocked = blocked;
        this.mutualInfo = mutualInfo;
    }
}
