package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.login.TradeLoginBean;

/**
 * 融资融券交易的请求。
 */
public class RzrqTradeNetProcess {

    /** 登录，与股票交易的登录请求相同，发在融资融券连接上；账号类别 0（未给）即信用账号 2。 */
    public static int sendLogin(TradeNet net, TradeLoginBean bean, String verifyCode, int accountType) {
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
}
