/*
 * Hands out the shared SqlStockDictManager singleton as the IStockDictManager implementation.
 */
package com.obnonia.wealth.hq.dict;

public class StockDictFactory {
    public static IStockDictManager create() {
        return SqlStockDictManager.getInstance();
    }
}
