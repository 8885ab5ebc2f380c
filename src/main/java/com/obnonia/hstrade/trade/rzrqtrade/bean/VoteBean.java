package com.obnonia.hstrade.trade.rzrqtrade.bean;

/**
 * 融资融券投票（0728）的一笔申报：证券、股东账号、大会与议案、方案类型，投票型的表决意见或其他类型的投票数量
 * （voteValue），与存在关系。
 */
public class VoteBean {
    public String stockCode;
    public String stockName;
    public int market;
    public String holderAccount;
    public String voteMotion;
    public String meetingCode;
    public String planTypeCode;
    public String planTypeName;
    public String voteValue;
    public String opinionName;
    public String relationCode;
    public String relationName;
}
