/*
 * Plain mutable holder; fields start at 0 or null until set.
 */
package com.gallenor.base.bean;

/**
 * 码表里的一只证券：编号、代码、名称、类型、市场。
 */
public class StockDictInfo {
    public int id;
    public String code;
    public String name;
    public int type;
    public int market;
}
