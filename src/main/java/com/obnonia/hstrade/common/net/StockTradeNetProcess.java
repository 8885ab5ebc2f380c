package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.login.TradeLoginBean;

/**
 * 股票交易的请求：在连接上组好字段发出，应答以 ResponseEvent 回来。
 */
public class StockTradeNetProcess {

    /**
     * 登录（0x92/1，会话已开）：资金账号 8、交易密码 9、账号类别 10、验证码 11。没有登录信息时不发，得 -1。
     */
    public static int sendLogin(TradeNet net, TradeLoginBean bean, String verifyCode, int accountType) {
        if (bean == null) {
            return -1;
        }
        MDBFNew request = new MDBFNew();
        request.setString(8, bean.account);
        request.setString(9, bean.password);
        request.setString(10, String.valueOf(accountType));
        request.setString(11, verifyCode);
        return net.sendRequest(0x92, 1, request);
    }
}
