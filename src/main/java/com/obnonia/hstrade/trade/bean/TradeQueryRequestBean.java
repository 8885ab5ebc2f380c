/*
 * One page of a configured query, which the query presenter builds from the query config and the
 * view's paging bean. columnTitles starts as an empty map, but the presenter replaces it with the
 * config's own map.
 */
package com.obnonia.hstrade.trade.bean;

import android.util.SparseArray;

/**
 * 配置查询（TradeQueryPresenter）的请求：功能号（startRow 主、endRow 子）、每页条数、附带字段
 * （columnTitles：字段号 → 值，如 183 代码、22 市场）与客户信息；startFonds 为这一页的起始行（定位串，
 * 从 1 起，空为第一页），历史查询另有起止日期（yyyyMMdd）。
 */
public class TradeQueryRequestBean {
    public int startRow;
    public int endRow;
    public int pageSize;
    public SparseArray<String> columnTitles = new SparseArray<>();
    public String clientName;
    public String mobile;
    public String stockCode;
    public String bizType;
    public String startFonds;
    public String startDate;
    public String endDate;
}
