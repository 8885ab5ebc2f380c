/*
 * Drives one login attempt as a chain of network replies. requestLogin clears the login flag and
 * connects; the opened session triggers the login, the login reply triggers the holder query, and
 * the holder reply completes the attempt. tradeType is set per attempt and picks the connection,
 * account record, login flag and event number, so every step uses the same connection. Replies
 * that arrive while pending is false are ignored.
 */
package com.obnonia.hstrade.trade.login;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNet;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.AccountSPUtils;
import com.obnonia.hstrade.common.utils.AccountTool;
import com.obnonia.hstrade.trade.bean.Account;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.LoginAccountBean;
import com.obnonia.hstrade.trade.bean.Shares;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易登录：重新连上交易连接，会话开了（0x92/0）就发登录（0x92/1），成功后查股东账号（0105），
 * 存下登录信息，置登录标志，发 LoginEvent（2 股票、3 融资融券）。tradeType 1 为股票连接，3 为融资融券连接。
 */
public class LoginPresenter extends BasePresenter {
    private final QLLoginView view;
    private final QlMobileApp app = QlMobileApp.getInstance();
    private TradeLoginBean loginBean;
    private LoginAccountBean accountBean;
    private int tradeType = 1;
    private boolean pending;

    public LoginPresenter(QLLoginView view) {
        this.view = view;
    }

    /** 取界面上的账号与密码。 */
    public void prepareLogin() {
        // Must run before requestLogin, because the login and its reply read the captured bean.
        loginBean = view.getLoginBean();
    }

    /** 登录 prepareLogin 取到的账号；funcCode 为登录的功能代码。 */
    public void requestLogin(LoginAccountBean accountBean, String funcCode, int tradeType) {
        this.accountBean = accountBean;
        this.tradeType = tradeType;
        pending = true;
        // The flag stays false until the holder query succeeds, so an earlier login is not left
        // marked active during a new attempt.
        setLogin(false);
        view.showLoading();
        net().connect();
    }

    private StockTradeNet net() {
        // Type 3 uses connection 6; any other type, including the default 1, uses connection 2.
        return app.getTradeNet(tradeType == 3 ? 6 : 2);
    }

    private AccountInfo accountInfo() {
        return tradeType == 3 ? app.rzrqAccountInfo : app.stockAccountInfo;
    }

    private void setLogin(boolean login) {
        if (tradeType == 3) {
            app.isTradeRzrqLogin = login;
        } else {
            app.isTradeStockLogin = login;
        }
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Only replies whose auxiliary value equals the selected connection's business type belong
        // to this attempt.
        if (!pending || auxiliary != net().businessType) {
            return;
        }
        if (errorCode != 100) {
            // && binds tighter than ||, so on error any 0x92 reply or the 1/5 holder reply ends
            // the attempt. Errors for other functions leave pending set and the progress showing.
            if (mainId == 0x92 || mainId == 1 && subId == 5) {
                pending = false;
                view.hideLoading();
                view.onLoginFailed(String.valueOf(response));
            }
        } else if (mainId == 0x92 && subId == 0) {
            // The session is open, so log in with the captured account, sending the account kind's
            // type.
            StockTradeNetProcess.sendLogin(net(), loginBean, "", accountBean.accountType);
        } else if (mainId == 0x92 && subId == 1) {
            AccountInfo info = accountInfo();
            // Copies the account, the password, the name from field 1 and the token from field
            // 1876 (all from the first record) into the account record, which the holder query
            // then receives.
            info.account.fundAccount = loginBean.account;
            info.account.password = loginBean.password;
            MDBFNew reply = (MDBFNew) response;
            reply.moveToFirst();
            info.basicInfo.clientName = reply.getString(1);
            info.account.token = reply.getString(1876);   // H5 业务页的登录令牌
            StockTradeNetProcess.requestAccountInfo(net(), info);
        } else if (mainId == 1 && subId == 5) {
            pending = false;
            // Holders must be loaded before saveLogin, which reads them for the stock account. The
            // flag is set before the success callback and the event, so listeners already see the
            // login as active.
            accountInfo().loadStockHoldersNew((MDBFNew) response);
            saveLogin();
            setLogin(true);
            view.hideLoading();
            view.onLoginSuccess();
            EventBus.getDefault().post(new LoginEvent(tradeType == 3 ? 3 : 2));
        }
    }

    /** 断线重登用的登录信息；股票账户另存账号与股东账号（账户选择页）。 */
    private void saveLogin() {
        Gson gson = new Gson();
        if (tradeType == 3) {
            // Margin logins save only their login info and return.
            QLSpUtils.getInstance().putString("rzrq_login_info", gson.toJson(loginBean));
            return;
        }
        QLSpUtils.getInstance().putString("stock_login_info", gson.toJson(loginBean));
        // The saved account lists one share per loaded stock holder code, and saveAccount's result
        // is kept in app.COUNTGP.
        QLSpUtils.getInstance().putString("account_gp", loginBean.account);
        Account account = new Account();
        account.accountCode = loginBean.account;
        account.accountType = accountBean.accountType;
        for (AccountInfo.StockHolderInfo holder : app.stockAccountInfo.stockHolders) {
            Shares shares = new Shares();
            shares.code = holder.holderCode;
            account.shares.add(shares);
        }
        app.COUNTGP = AccountTool.saveAccount(gson, AccountSPUtils.getInstance(), account);
    }
}
