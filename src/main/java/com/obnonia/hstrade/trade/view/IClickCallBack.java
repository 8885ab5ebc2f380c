/*
 * NetVoteOperateActivity submits only from onConfirm, and its onCancel does nothing.
 */
package com.obnonia.hstrade.trade.view;

/**
 * DialogUtils 的两个按键。
 */
public interface IClickCallBack {
    void onCancel();

    void onConfirm();
}
