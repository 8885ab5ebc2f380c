/*
 * Reads and writes the saved-account preferences, fetching the SharedPreferences from the app
 * context on every call. Writes use apply, so they reach memory at once and disk later.
 */
package com.obnonia.hstrade.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnonia.hstrade.app.QlMobileApp;

/**
 * 存下的交易账户（SharedPreferences "account_sp"）：GP_Account<n> 与其个数 COUNTGP。
 */
public class AccountSPUtils {
    private static final AccountSPUtils instance = new AccountSPUtils();

    public static AccountSPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return QlMobileApp.getInstance().getContext().getSharedPreferences("account_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Missing keys read as "" here and as 0 in getInt, which AccountTool treats as nothing
        // stored.
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
