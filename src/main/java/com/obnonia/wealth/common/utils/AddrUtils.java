/*
 * Looks up an address list in SharedPreferences first and in the quote ini second.
 */
package com.obnonia.wealth.common.utils;

import com.gallenor.base.utils.QLSpUtils;
import com.obnonia.wealth.app.QlgHqApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务器地址表，每项 "id|host:port|name"。
 */
public class AddrUtils {

    /**
     * SharedPreferences 中 spKey 下存的地址表；没有时取行情配置文件 [spKey] 节 iniKey 的值（逗号分隔）。
     */
    public static List<String> getAddrs(String spKey, String iniKey) {
        List<String> addrs = QLSpUtils.getInstance().getStringList(spKey);
        if (addrs.isEmpty() && !iniKey.isEmpty()) {
            String value = QlgHqApp.getInstance().getIniFile().getString(spKey, iniKey, "");
            // For example, an ini value of "a,b" gives a modifiable list [a, b]; the pieces are
            // not trimmed, and an empty iniKey skips the ini entirely.
            if (!value.isEmpty()) {
                addrs = new ArrayList<>(Arrays.asList(value.split(",")));
            }
        }
        return addrs;
    }
}
