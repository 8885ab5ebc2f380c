/*
 * Classifies dictionary securities by market number and type code.
 */
package com.obnonia.wealth.hq.utils;

/**
 * 按码表的市场与类型判断证券种类。
 */
public class HqStockTypeUtil {

    /**
     * 深市股票（码表类型 0）：创业板名称后缀只加在这类证券上。
     */
    public static boolean isSzStock(int market, int type) {
        return market == 2 && type == 0;
    }
}
