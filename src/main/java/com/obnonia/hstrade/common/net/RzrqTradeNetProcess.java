/*
 * Static request builders for the margin connection. Most delegate unchanged to
 * StockTradeNetProcess, passing along the given TradeNet so the request goes out on that
 * connection. Three build their own records, each starting with the fund account in field 8. Every
 * method returns the result of sendRequest, and replies arrive as ResponseEvents in the same way
 * as stock replies.
 */
package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.login.TradeLoginBean;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;

/**
 * 融资融券交易的请求。
 */
public class RzrqTradeNetProcess {

    /** 登录，与股票交易的登录请求相同，发在融资融券连接上；账号类别 0（未给）即信用账号 2。 */
    public static int sendLogin(TradeNet net, TradeLoginBean bean, String verifyCode, int accountType) {
        // Only 0 is replaced. For example, accountType 0 sends 2, while 1 or 2 is passed through
        // as is.
        return StockTradeNetProcess.sendLogin(net, bean, verifyCode, accountType == 0 ? 2 : accountType);
    }

    /** 查股东账号，与股票交易的相同，发在融资融券连接上。 */
    public static int requestAccountInfo(TradeNet net, AccountInfo info) {
        return StockTradeNetProcess.requestAccountInfo(net, info);
    }

    /** 新股的请求与股票交易的相同，发在融资融券连接上（信用账户申购）。 */
    public static int request0522(TradeNet net, AccountInfo info) {
        return StockTradeNetProcess.request0522(net, info);
    }

    public static int request051f(TradeNet net, AccountInfo info) {
        return StockTradeNetProcess.request051f(net, info);
    }

    public static int request052f(TradeNet net, AccountInfo info, int pageIndex) {
        return StockTradeNetProcess.request052f(net, info, pageIndex);
    }

    public static int request035b(TradeNet net, AccountInfo info, TradeStockInfo stock) {
        return StockTradeNetProcess.request035b(net, info, stock);
    }

    /** 配置查询，与股票交易的相同，发在融资融券连接上。 */
    public static int query(TradeNet net, TradeQueryRequestBean bean) {
        return StockTradeNetProcess.query(net, bean);
    }

    public static int queryWithFilter(TradeNet net, TradeQueryRequestBean bean) {
        return StockTradeNetProcess.queryWithFilter(net, bean);
    }

    /** 信用账户的负债总额与可用资金（0704）。 */
    public static int queryCreditMoney(TradeNet net, AccountInfo info) {
        MDBFNew request = new MDBFNew();
        // info.account must be non-null, as it is once login has filled it.
        request.setString(8, info.account.fundAccount);
        return net.sendRequest(7, 4, request);
    }

    /**
     * 融资融券投票（0728）：代码 183、市场 22、股东账号 190、大会代码 521、议案编号 522、方案类型 523、
     * 表决意见或投票数量 524、存在关系 525。
     */
    public static int sendVote(TradeNet net, AccountInfo info, VoteBean vote) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        request.setString(183, vote.stockCode);
        // The market is sent as its decimal text.
        request.setString(22, String.valueOf(vote.market));
        request.setString(190, vote.holderAccount);
        request.setString(521, vote.meetingCode);
        request.setString(522, vote.voteMotion);
        request.setString(523, vote.planTypeCode);
        request.setString(524, vote.voteValue);
        request.setString(525, vote.relationCode);
        return net.sendRequest(7, 0x28, request);
    }

    /** 信用账户的证券信息（0706），请求类别 76（字段 1952，应答的 innerType）。 */
    public static int queryStockInfo(TradeNet net, AccountInfo info) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        // The category is sent as the text 76 and is echoed in the reply's innerType.
        request.setString(1952, "76");
        return net.sendRequest(7, 6, request);
    }
}
