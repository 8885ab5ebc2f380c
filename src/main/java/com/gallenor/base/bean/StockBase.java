package com.gallenor.base.bean;

import java.io.Serializable;

/**
 * 一只证券的标识：市场、代码、名称。可放入 Intent（StockInfo 随之可序列化）。
 */
public class StockBase implements Serializable {
    /** 证券名称 */
    public String name;
    /** 行情市场 */
    public byte market;
    /** 证券代码 */
    public String code;
}
