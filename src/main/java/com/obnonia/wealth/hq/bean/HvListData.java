/*
 * A new instance is an empty page at index 0 with a total of 0, and rows is never null.
 */
package com.obnonia.wealth.hq.bean;

import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 横竖滚动列表的一页：从 startIndex 起的各行（每行第一项为固定列，其后为各字段列）与总行数。
 */
public class HvListData {
    public int startIndex;
    public int totalCount;
    public List<List<StockItemData>> rows = new ArrayList<>();
}
