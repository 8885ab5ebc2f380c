/*
 * Turns one record of a trade query into a TradeStockInfo or VoteBean, either from a table row
 * paired by index with a list of field numbers or from the current record of an MDBFNew reply. The
 * table-row path switches on each field number and stores the cell text in a fixed property, and
 * getVoteBean reuses that path before copying the properties across. The MDBFNew methods all call
 * moveTo first, so they change which record the caller's reply points at.
 */
package com.obnonia.hstrade.common.utils;

import android.util.SparseArray;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;

import java.util.List;

/**
 * 配置查询表格的一行转成交易数据：第 j 格是字段 codeList[j]（183 代码、184 名称、22 市场、190 股东账号、
 * 188 可用数量；投票议案的 521 大会代码、522 议案编号、527 方案类型；负债的 514 日期 dealStatus、193 流水号
 * marketValue、518 金额 clientName、519 类型 trustType）；行末的分页、汇总格不读。
 */
public class HVSItemData {

    /** funcNo 是表格的查询功能（持仓 100021 等），各功能的字段号相同。 */
    public static TradeStockInfo getTradeStockInfo(List<StockItemData> row, List<Integer> codeList, int funcNo) {
        TradeStockInfo info = new TradeStockInfo();
        // Walks only as far as the shorter list, so cells with no field number, or numbers with no
        // cell, are skipped rather than throwing.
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
                    // Only an all-digit text is parsed; an empty or signed text such as "" or "-1"
                    // gives 0.
                    info.orderState = text.matches("\\d+") ? Integer.parseInt(text) : 0;
                    break;
                case 190:
                    info.stockName = text;
                    break;
                case 188:
                    info.availableQty = text;
                    break;
                case 521:
                    info.meetingCode = text;
                    break;
                case 522:
                    info.voteMotion = text;
                    break;
                case 527:
                    info.planTypeName = text;
                    break;
                case 514:
                    info.dealStatus = text;
                    break;
                case 193:
                    info.marketValue = text;
                    break;
                case 518:
                    info.clientName = text;
                    break;
                case 519:
                    info.trustType = text;
                    break;
                // Field numbers not listed leave the result as it was, so a property stays unset
                // when the row lacks that column.
                default:
                    break;
            }
        }
        return info;
    }

    /** 应答 data 的第 row 条：代码 183 放在 sharesPrice，名称 184 放在 tickSize，市场 22 放在 orderState。 */
    public static TradeStockInfo getTradeStockInfo(MDBFNew data, int row) {
        // Positions the reply's cursor; the getString and getInt calls below read from this
        // record.
        data.moveTo(row);
        TradeStockInfo info = new TradeStockInfo();
        info.sharesPrice = data.getString(183);
        info.tickSize = data.getString(184);
        info.orderState = data.getInt(22);
        return info;
    }

    /** 应答 data 第 row 条记录的全部字段（字段号 → 内容）。 */
    public static SparseArray<String> getItemMap(MDBFNew data, int row) {
        SparseArray<String> map = new SparseArray<>();
        data.moveTo(row);
        // Every field id the reply defines becomes a key holding this record's text, so the map
        // has one entry per field.
        for (int i = 0; i < data.getFieldCount(); i++) {
            map.put(data.getFieldId(i), data.getString(data.getFieldId(i)));
        }
        return map;
    }

    /** 应答 data 第 row 条记录的代码（183）与名称（184，放在 price）。 */
    public static TradeStockInfo toTradeStockInfo(MDBFNew data, int row) {
        data.moveTo(row);
        TradeStockInfo info = new TradeStockInfo();
        info.stockCode = data.getString(183);
        info.price = data.getString(184);
        return info;
    }

    /** 网络投票列表的一行：证券、股东账号、市场、大会（521）、议案（522）与方案类型（527）。 */
    public static VoteBean getVoteBean(List<StockItemData> row, List<Integer> codeList) {
        // funcNo has no effect on the mapping, so 0 is passed; the VoteBean values are then read
        // back from where that switch put them, such as the name from price and the holder account
        // from stockName.
        TradeStockInfo info = getTradeStockInfo(row, codeList, 0);
        VoteBean vote = new VoteBean();
        vote.stockCode = info.stockCode;
        vote.stockName = info.price;
        vote.market = info.orderState;
        vote.holderAccount = info.stockName;
        vote.meetingCode = info.meetingCode;
        vote.voteMotion = info.voteMotion;
        vote.planTypeName = info.planTypeName;
        return vote;
    }
}
