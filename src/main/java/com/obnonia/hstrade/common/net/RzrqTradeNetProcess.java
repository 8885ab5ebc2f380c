package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.trade.bean.AccountInfo;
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

    /** 配置查询，与股票交易的相同，发在融资融券连接上。 */
    public static int query(TradeNet net, TradeQueryRequestBean bean) {
        return StockTradeNetProcess.query(net, bean);
    }

    public static int queryWithFilter(TradeNet net, TradeQueryRequestBean bean) {
        return StockTradeNetProcess.queryWithFilter(net, bean);
    }
}
