package com.obnonia.hstrade.trade.login;

import java.util.List;

public class SuitableUtil {

    /** 功能号 mainType/subType（如 3/0 即 "0300"）是否在表中。 */
    public static boolean contains(List<String> tradeTypes, int mainType, int subType) {
        return tradeTypes != null && tradeTypes.contains(String.format("%02x%02x", mainType, subType));
    }
}
