/*
 * A plain carrier that is Serializable, so it can be put whole into an Intent or Bundle. Nothing
 * is checked here, and market is the only numeric field.
 */
package com.obnonia.hstrade.trade.rzrqtrade.bean;

/**
 * 融资融券投票（0728）的一笔申报：证券、股东账号、大会与议案、方案类型，投票型的表决意见或其他类型的投票数量
 * （voteValue），与存在关系。网络投票与密码服务（0113）另带业务类别 businessType（"168"），voteMotion 为议案或
 * 服务类型，voteValue 为表决意见或激活码。
 */
public class VoteBean implements java.io.Serializable {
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
    public String businessType;
}
