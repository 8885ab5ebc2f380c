/*
 * Realm model for one cached holding row, written by saveHoldStocks and read by the query methods
 * of HoldingStockCacheManager. Every field except holdType and sort is kept as text, including
 * time and lastPrice, which queryHoldType parses to numbers when reading.
 */
package com.obnonia.wealth.holdingstock;

import io.realm.RealmObject;

public class HoldingStockItem extends RealmObject {
    /**
     * saveHoldStocks builds this by joining the row position, type, market and code.
     */
    public String key;
    /**
     * The queries name holdType, hsMarket, hsCode and sort as strings, so renaming these fields
     * breaks those queries without any compile error.
     */
    public int holdType;//数据类型
    public String hsMarket;//市场
    public String hsCode;//代码
    public String time;
    public String date;
    public String extra;
    public String name;
    public String remark;
    public String volume;
    public String lastPrice;
    public int sort;//排序序号

    /**
     * Realm needs a public no-argument constructor to create managed objects.
     */
    public HoldingStockItem() {

    }

    public String getKey() {
        return key;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The market, code and type accessors map onto hsMarket, hsCode and holdType.
     */
    public String getMarket() {
        return hsMarket;
    }

    public void setMarket(String market) {
        this.hsMarket = market;
    }

    public String getCode() {
        return hsCode;
    }

    public void setCode(String code) {
        this.hsCode = code;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public int getType() {
        return holdType;
    }

    public void setType(int type) {
        this.holdType = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
