/*
 * stockList starts empty, not null. With startIndex 20 and totalCount 100, the list holds rows
 * from position 20 of the 100.
 */
package com.gallenor.base.router.hqimpl;

import com.gallenor.base.bean.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a stock-list reply: the function it answers (e.g. 13), the stocks from startIndex on,
 * the total count, and whether it only updates rows already shown.
 */
public class StockListData {
    public int type;
    public boolean isUpdate;
    public int startIndex;
    public int totalCount;
    public List<StockInfo> stockList = new ArrayList<>();
}
