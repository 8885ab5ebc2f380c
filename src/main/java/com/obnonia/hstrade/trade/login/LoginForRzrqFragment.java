/*
 * Reuses the stock login page for the margin connection by returning trade type 3 and a credit
 * account of type 2. The base opens the account picker only for type 1, so tapping the account
 * kind does nothing here.
 */
package com.obnonia.hstrade.trade.login;

import com.obnonia.hstrade.trade.bean.LoginAccountBean;

/**
 * 融资融券交易登录页：信用账号登录融资融券连接，成功由 LoginPresenter 发 LoginEvent(3)。
 */
public class LoginForRzrqFragment extends LoginForStockFragment {

    @Override
    protected int getTradeType() {
        return 3;
    }

    @Override
    protected LoginAccountBean createAccount() {
        LoginAccountBean bean = new LoginAccountBean();
        bean.accountName = "信用账号";
        bean.accountIndex = 0;
        bean.accountType = 2;
        return bean;
    }
}
