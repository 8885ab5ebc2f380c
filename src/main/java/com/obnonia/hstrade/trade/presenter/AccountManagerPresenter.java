package com.obnonia.hstrade.trade.presenter;

/**
 * 账户管理页的 presenter；账户由页面自己从存下的账户读出，这里没有请求。
 */
public class AccountManagerPresenter {
}
