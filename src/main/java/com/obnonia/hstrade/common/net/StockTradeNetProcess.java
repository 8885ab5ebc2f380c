package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.login.TradeLoginBean;

import java.util.Map;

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

    /**
     * 查已登录资金账号的股东账号（0105）；应答到了就装进 info（loadStockHoldersNew）。
     */
    public static int requestAccountInfo(final TradeNet net, final AccountInfo info) {
        new BasePresenter() {
            @Override
            public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
                if (auxiliary == net.businessType && mainId == 1 && subId == 5) {
                    stop();
                    if (errorCode == 100) {
                        info.loadStockHoldersNew((MDBFNew) response);
                    }
                }
            }
        }.start();
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        return net.sendRequest(1, 5, request);
    }

    /**
     * 发功能 mainType/subType，fields 为请求的字段（字段号 → 内容）。
     */
    public static int request(TradeNet net, int mainType, int subType, Map<Integer, String> fields) {
        MDBFNew request = new MDBFNew();
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            request.setString(field.getKey(), field.getValue());
        }
        return net.sendRequest(mainType, subType, request);
    }
}
