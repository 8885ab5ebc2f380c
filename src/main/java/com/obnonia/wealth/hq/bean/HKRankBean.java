/*
 * Public fields with no checks; code and fieldIds stay null until the caller sets them.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 排行（成份股）请求：指数代码、排序字段（HqFrame 的字段号，降序为负）、起始行、行数、要的字段、排行类型。
 */
public class HKRankBean {
    public String code;
    public byte sortType;
    public int startIndex;
    public int count;
    public byte[] fieldIds;
    public int rankType;
}
