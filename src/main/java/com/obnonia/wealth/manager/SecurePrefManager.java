/*
 * Read-only access to a separate, private SharedPreferences file named secure_prefs, reached
 * through QLSpUtils's context. The singleton is created eagerly when the class loads.
 */
package com.obnonia.wealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallenor.base.utils.QLSpUtils;

/**
 * 行情账户的登录信息（username 账号、userpwd 密码），存于应用私有的单独一份 SharedPreferences（secure_prefs），
 * 不与其他设置混放。
 */
public class SecurePrefManager {
    public static final String PREFS_NAME = "secure_prefs";
    private static final SecurePrefManager instance = new SecurePrefManager();

    public static SecurePrefManager getInstance() {
        return instance;
    }

    /** 没有时为空串。 */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    private SharedPreferences prefs() {
        // The preferences are looked up on every call; Android keeps one SharedPreferences
        // instance per file name within a process.
        return QLSpUtils.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
