/*
 * A plain holder that several IPO answers fill field by field. Values stay as received strings
 * except the three int fields, and members a reply does not set remain null or zero.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.bean;

/**
 * 一条新股记录：可申购的新股（0522）、申购额度（051f）、当日新股（052f）或申购与中签（0622/0623）；
 * 各应答只填其中几项。
 */
public class IPOItemBean {
    public String code;
    public String name;
    /** 额度（股） */
    public String targetAmount;
    public String subscribeCode;
    public String remark;
    public String startDate;
    public String endDate;
    /**
     * StockIpoFragment sends price with the order and shows displayPrice in the today list.
     */
    public String price;
    public String displayPrice;
    /** "2" 为暂停申购 */
    public String state;
    /** 申购日，yyyyMMdd */
    public String date;
    /** 申购数量 */
    public String quantity;
    /** 中签数量 */
    public String allotQty;
    public String frozenAmount;
    public String refundAmount;
    /** 应缴款 */
    public String payAmount;
    public String dealPrice;
    public int marketType;
    /** 额度类别：1 沪市主板、2 深市、3 科创板 */
    public int type;
    /** 1 为已申购 */
    public int flag;
}
