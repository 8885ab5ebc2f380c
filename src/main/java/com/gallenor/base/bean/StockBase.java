package com.gallenor.base.bean;

/**
 * 一只证券的标识：市场、代码、名称。
 */
public class StockBase {
    /** 证券名称 */
    public String name;
    /** 行情市场 */
    public byte market;
    /** 证券代码 */
    public String code;
}
