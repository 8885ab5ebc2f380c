/*
 * Reads a comma-separated address list from the app's ini file.
 */
package com.obnonia.hstrade.common.utils;

import com.obnonia.hstrade.app.QlMobileApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易配置文件中的地址表。
 */
public class AddrUtils {

    /**
     * 节 section 中键 key 的地址项（"id|host:port|name"，逗号分隔）；没有时得空表。
     */
    public static List<String> getAddrList(String section, String key) {
        List<String> addrs = new ArrayList<>();
        for (String addr : QlMobileApp.getInstance().getMIniFile().getString(section, key, "").split(",")) {
            // Pieces are trimmed and blank ones dropped, so a missing key or a stray comma yields
            // no entry.
            if (!addr.trim().isEmpty()) {
                addrs.add(addr.trim());
            }
        }
        return addrs;
    }
}
