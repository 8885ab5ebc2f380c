package com.obnonia.hstrade.trade.bean;

import android.util.SparseArray;

import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 交易查询栏目配置数据结构
 */

public class TradeQueryConfigBean {
    /**
     * Paging and filter state for a query screen. Only showAll and the three collections have
     * defaults; the rest start at 0, false or null.
     */
    public boolean hasMore;       //是否可以请求更多的数据
    public int accountType;       //账户类型
    public int marketType;        //市场id
    public int pageSize;        //每页条数
    public int startRow;          //列表起始行
    public int endRow;            //列表结束行
    public int filterType;        //过滤类型
    public String filterText;       //过滤文字
    public boolean showAll = true;    //是否显示所有证券
    public String queryType;          //查询类型
    public String title;
    public String remark;
    /**
     * Column titles are keyed by int id, so lookups avoid boxing.
     */
    public SparseArray<String> columnTitles = new SparseArray<>();
    public List<StockItemData> stockList = new ArrayList<>();
    public List<Integer> codeList = new ArrayList<>();
    /** Two-line tables (NewSigleLineHVScrollView): columns, each of two cells, and per cell 1 shown, 0 hidden. */
    public int fieldCount;
    public List<Integer> showFlags = new ArrayList<>();
}
