/*
 * login and logout return nothing, so their outcome is not seen by the caller of these methods;
 * isLogin is the one synchronous answer.
 */
package com.gallenor.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for the stock trade login started from the quote side: log in with an account
 * and password, log out, and report whether the stock channel is logged in.
 */
public interface MoniStockLoginService extends IProvider {

    void login(String account, String password);

    void logout();

    boolean isLogin();
}
