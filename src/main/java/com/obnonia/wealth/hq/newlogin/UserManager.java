/*
 * Singleton that reads the logged-in user's avatar address and permission list from shared
 * preferences.
 */
package com.obnonia.wealth.hq.newlogin;

import android.text.TextUtils;

import com.gallenor.base.utils.QLSpUtils;

/**
 * 已登录行情用户的资料：头像地址（SP user_image_url）与权限（SP user_permission，逗号分隔的权限号，
 * 没有时为 "0"）。
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public String getImageUrl() {
        return QLSpUtils.getInstance().getString("user_image_url");
    }

    public String getPermission() {
        String permission = QLSpUtils.getInstance().getString("user_permission");
        // A missing or empty permission becomes "0", so splitting the result on commas always
        // yields at least one entry.
        return TextUtils.isEmpty(permission) ? "0" : permission;
    }
}
