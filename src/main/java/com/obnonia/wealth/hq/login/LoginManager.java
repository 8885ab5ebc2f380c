/*
 * Singleton that reports whether a quote account is logged in, read from secure preferences.
 */
package com.obnonia.wealth.hq.login;

import android.text.TextUtils;

import com.obnonia.wealth.manager.SecurePrefManager;

/**
 * 行情账户的登录状态：存有账号（SecurePrefManager 的 username）即为已登录。
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * A null username and an empty username both count as logged out, because the check uses
     * TextUtils.isEmpty.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(SecurePrefManager.getInstance().getString("username"));
    }
}
