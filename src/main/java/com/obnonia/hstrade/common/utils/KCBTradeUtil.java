package com.obnonia.hstrade.common.utils;

/**
 * 科创板：沪市（1）行情类别 3 的证券；688 开头的是科创板股票。
 */
public class KCBTradeUtil {

    public static boolean isKcbStock(int market, int type) {
        return market == 1 && type == 3;
    }

    public static boolean isKcbCode(String code) {
        return code != null && code.startsWith("688");
    }
}
