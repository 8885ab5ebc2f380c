/*
 * Mutable pledge form state passed between the page and the presenters. PledgeOperatePresenter
 * reads holderCode, stockCode, volume and money to check an order. Trade035cPresenter copies the
 * single-value fields into the 035c request. Trade0591Presenter returns a fresh instance in which
 * only assureMoneyList is filled.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票质押（初始交易、补充质押）的页面状态与委托（035c）：股东、证券、质押数量 volume、初始交易金额 money、
 * 期限与合约、关联协议；标志 entrustFlag、操作类别 operateType、业务代码、交易代码（TradeInfoUitls.getTradeCode）。
 */
public class PledgedBean {
    public List<AssureMoneyBean> assureMoneyList = new ArrayList<>();
    public List<PledgedProtocalBean> protocolList = new ArrayList<>();
    public List<DeadlineBean> deadlines = new ArrayList<>();
    public int market;
    public String holderCode;
    public String stockCode;
    public String stockName;
    /**
     * volume and money stay as typed text; PledgeOperatePresenter.isPositive parses them when
     * checking.
     */
    public String volume;
    public String money;
    public String protocolNo;
    public String protocolType;
    public String contractNo;
    public String entrustFlag;
    public String operateType;
    public String businessCode;
    public String tradeCode;
    public String termCode;
    public String contractCode;
    /**
     * Sent as "1" for true and "0" for false in field 2334.
     */
    public boolean preCheck;
}
