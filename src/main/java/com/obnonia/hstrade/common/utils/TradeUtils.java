/*
 * Copies an array into a new ArrayList, which unlike Arrays.asList alone can grow and shrink.
 */
package com.obnonia.hstrade.common.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class TradeUtils {

    public static ArrayList<String> arrayToList(String[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
