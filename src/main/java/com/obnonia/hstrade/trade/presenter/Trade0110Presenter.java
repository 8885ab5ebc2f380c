/*
 * Sends one password change and handles its reply. modifyPassword stores the connection, account
 * record and new password that onNetResponse needs, so it must run first. Replies that arrive
 * before it are ignored because net is still null.
 */
package com.obnonia.hstrade.trade.presenter;

import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradePwdBean;
import com.obnonia.hstrade.trade.login.TradeLoginBean;
import com.obnonia.hstrade.trade.view.ITrade0110View;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码（0110）：tradeType "trade_query_rzrq" 走融资融券连接，否则股票交易连接；字段 9 原密码、1890 新密码、
 * 1891 密码类别。成功时账户信息与重新登录用的登录信息记下新密码，再交给 onModifySuccess；出错文字交给 onModifyError。
 */
public class Trade0110Presenter extends BasePresenter {
    private final ITrade0110View view;
    private final QlMobileApp app = QlMobileApp.getInstance();
    private TradeNet net;
    private AccountInfo account;
    private String newPassword;

    public Trade0110Presenter(ITrade0110View view) {
        this.view = view;
    }

    public void modifyPassword(String tradeType, TradePwdBean bean) {
        boolean rzrq = "trade_query_rzrq".equals(tradeType);
        net = rzrq ? app.mTradeRzrqNet : app.mTradeStockNet;
        account = rzrq ? app.rzrqAccountInfo : app.stockAccountInfo;
        newPassword = bean.newPassword;
        Map<Integer, String> fields = new HashMap<>();
        // Field 8 carries the fund account of the session being changed, not a value from the
        // form.
        fields.put(8, account.account.fundAccount);
        fields.put(9, bean.oldPassword);
        fields.put(1890, bean.newPassword);
        fields.put(1891, bean.passwordType);
        StockTradeNetProcess.request(net, 1, 0x10, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Only replies on the stored connection with function 1/0x10 belong to this request.
        if (net == null || auxiliary != net.businessType || mainId != 1 || subId != 0x10) {
            return;
        }
        if (errorCode == 100) {
            account.account.password = newPassword;
            // The stored login info is chosen by comparing the connection reference, so the saved
            // record matches the connection the change was sent on.
            String key = net == app.mTradeRzrqNet ? "rzrq_login_info" : "stock_login_info";
            TradeLoginBean login = new Gson().fromJson(QLSpUtils.getInstance().getString(key), TradeLoginBean.class);
            // When no login info is stored, Gson yields null and nothing is written; otherwise
            // only the password inside the record is replaced.
            if (login != null) {
                login.password = newPassword;
                QLSpUtils.getInstance().putString(key, new Gson().toJson(login));
            }
            OrderAnserBean answer = new OrderAnserBean();
            // Only message is filled, from field 559 of the reply.
            answer.message = ((MDBFNew) response).getString(559);
            view.onModifySuccess(answer);
        } else {
            view.onModifyError((String) response);
        }
    }
}
