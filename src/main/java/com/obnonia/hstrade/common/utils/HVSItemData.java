package com.obnonia.hstrade.common.utils;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;

import java.util.List;

/**
 * 配置查询表格的一行转成交易数据：第 j 格是字段 codeList[j]（183 代码、184 名称、22 市场、190 股东账号、
 * 188 可用数量）；行末的分页、汇总格不读。
 */
public class HVSItemData {

    /** funcNo 是表格的查询功能（持仓 100021 等），各功能的字段号相同。 */
    public static TradeStockInfo getTradeStockInfo(List<StockItemData> row, List<Integer> codeList, int funcNo) {
        TradeStockInfo info = new TradeStockInfo();
        for (int j = 0; j < row.size() && j < codeList.size(); j++) {
            String text = row.get(j).text;
            switch (codeList.get(j)) {
                case 183:
                    info.stockCode = text;
                    break;
                case 184:
                    info.price = text;
                    break;
                case 22:
                    info.orderState = text.matches("\\d+") ? Integer.parseInt(text) : 0;
                    break;
                case 190:
                    info.stockName = text;
                    break;
                case 188:
                    info.availableQty = text;
                    break;
                default:
                    break;
            }
        }
        return info;
    }
}
