/*
 * Realm model for one stock's trading-session record: first, last, open and close times, a minute
 * count, trade date, market, stock name and code, and a session name. The fields are public and
 * also have plain getters and setters, so reads and writes through either route hit the same
 * persisted columns.
 */
package com.obnonia.wealth.hq.dict;

import io.realm.RealmObject;

public class HqTimeRealmItem extends RealmObject {

    public String firstTime;//首根的时间
    public String lastTime;
    public String openTime;
    public int minutes;
    /**
     * 交易日
     */
    public String tradeDate;
    public int market;
    public String stockName;//股票名称
    public String stockCode;
    public String sessionName; //"交易时段"


    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getLastTime() {
        return lastTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockName() {
        return stockName;
    }

    public int getMarket() {
        return market;
    }

    /**
     * Declared among the methods but persisted like every other field; getCloseTime and
     * setCloseTime use it.
     */
    public String closeTime;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getFirstTime() {
        return firstTime;
    }


    /**
     * Realm builds model instances reflectively and needs this public no-argument constructor.
     */
    public HqTimeRealmItem() {
    }
}
