/*
 * Provides the stock login service that ARouter resolves by path, passing logins to LoginManager,
 * ending the session locally on logout and reporting the login flag.
 */
package com.obnonia.hstrade.trade.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnonia.hstrade.app.QlMobileApp;
import com.gallenor.base.resp.MoniLoginEvent;
import com.gallenor.base.router.MoniStockLoginService;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.QLSpUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/tradestock/login")
public class StockMoniLoginServiceImpl implements MoniStockLoginService {
    /**
     * Assigned only in init, so the other methods need init to have run first.
     */
    private QlMobileApp app;
    @Override
    public void login(String account, String password) {
        if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)){
            // A repeat login with the account saved under account_gp while already logged in does
            // nothing; any other account goes to LoginManager even with a session open.
            if(app.isTradeStockLogin){
                String lastAccount=QLSpUtils.getInstance().getString("account_gp");//是否为同一账号
                if(TextUtils.equals(lastAccount,account)){
                    return;
                }
            }
            LoginManager.getInstance().login(account, password);
        }
    }

    @Override
    public void logout() {
        if(app.isTradeStockLogin){
            // Clearing the flag first means ReLoginForTrade will neither queue nor act on this
            // stock session.
            app.isTradeStockLogin = false;
            app.mTradeStockNet.close();
            ARouter.getInstance().navigation(QlgSdkGetHqService.class).setDebugMode(false);
            EventBus.getDefault().post(new MoniLoginEvent(1, 2));
        }
    }

    @Override
    public boolean isLogin() {
        return app.isTradeStockLogin;
    }

    @Override
    public void init(Context context) {
        app = QlMobileApp.getInstance();
    }
}
