/*
 * Plain mutable holder; unset fields stay at 0 or null.
 */
package com.gallenor.base.router.hqimpl;

/**
 * Parameters of a trend request: the stock, the trend type and the mode.
 */
public class TrendBean {
    public String code;
    public byte market;
    public int type;
    public short mode;
}
