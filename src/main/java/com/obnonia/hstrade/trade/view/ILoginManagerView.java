package com.obnonia.hstrade.trade.view;

/**
 * 账户管理页（AccountManageActivity）。
 */
public interface ILoginManagerView {
}
