/*
 * Checks whether the current user's permission list contains a permission number.
 */
package com.obnonia.wealth.hq.utils;

import com.obnonia.wealth.hq.newlogin.UserManager;

import java.util.Arrays;

/**
 * 行情用户的权限：权限号是否在 UserManager 的权限表中。
 */
public class HqPermAuth {

    public static boolean hasPermission(String code) {
        // Requires an exact match of one comma-separated entry. With "12,7", code "7" matches but
        // "1" does not.
        return Arrays.asList(UserManager.getInstance().getPermission().split(",")).contains(code);
    }
}
