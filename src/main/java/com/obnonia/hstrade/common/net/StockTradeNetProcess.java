package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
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

    /** 存管银行列表（0800）：资金账号 8、查询类别 1100。 */
    public static int queryBankAccounts(TradeNet net, AccountInfo info, String flag) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        request.setString(1100, flag);
        return net.sendRequest(8, 0, request);
    }

    /**
     * 银证转账（0801）：银行代码 1101、银行账号 1105、银行密码 1106、资金密码 1107、金额 1108、方向 1109
     * （"1" 银行转证券，"0" 证券转银行）。
     */
    public static int bankTransfer(TradeNet net, BankAccountInfo account, String bankPwd, String fundPwd,
                                   String amount, String direction) {
        MDBFNew request = new MDBFNew();
        request.setString(8, account.fundAccount);
        request.setString(1101, account.bankCode);
        request.setString(1105, account.bankAccount);
        request.setString(1106, bankPwd);
        request.setString(1107, fundPwd);
        request.setString(1108, amount);
        request.setString(1109, direction);
        return net.sendRequest(8, 1, request);
    }

    /** 查银行余额（0803）：银行代码 1101、银行账号 1105、银行密码 1106。 */
    public static int queryBankMoney(TradeNet net, BankAccountInfo account, String bankPwd) {
        MDBFNew request = new MDBFNew();
        request.setString(8, account.fundAccount);
        request.setString(1101, account.bankCode);
        request.setString(1105, account.bankAccount);
        request.setString(1106, bankPwd);
        return net.sendRequest(8, 3, request);
    }

    /** 资金账号的存管账户与可转资金（0805）；bankCode 为空时列出全部银行。 */
    public static int queryBankAccountList(TradeNet net, AccountInfo info, String bankCode) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        request.setString(1101, bankCode);
        return net.sendRequest(8, 5, request);
    }

    /** 逆回购持仓（0541）。 */
    public static int queryReversePositions(TradeNet net, AccountInfo info) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        return net.sendRequest(5, 0x41, request);
    }
}
