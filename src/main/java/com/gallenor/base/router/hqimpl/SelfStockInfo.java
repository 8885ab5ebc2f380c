/*
 * Two public fields set directly by the caller; market is a byte, as in StockBase.
 */
package com.gallenor.base.router.hqimpl;

/**
 * A stock of the self-selected or holding list, as requestSelfStocks takes it.
 */
public class SelfStockInfo {
    public String code;
    public byte market;
}
