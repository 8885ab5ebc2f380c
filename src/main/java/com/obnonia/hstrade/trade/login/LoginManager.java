/*
 * Runs a trading login with no screen: it stores the credentials, may first register the account
 * with a remote service, and then drives a LoginPresenter with itself as the view. The result
 * comes back through onLoginSuccess or onLoginFailed. Both stop the presenter and post a
 * MoniLoginEvent for other components. A single shared instance keeps the account, password and
 * holder fields, so each login call overwrites the last.
 */
package com.obnonia.hstrade.trade.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.LoginAccountBean;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.RequestFactory;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.resp.MoniLoginEvent;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.trade.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginManager implements QLLoginView {

    private static final String LOG_TAG = "LoginManager";

    /**
     * The volatile field and the second null check inside the lock make getInstance create exactly
     * one instance, even when several threads race.
     */
    private static volatile LoginManager instance;
    private LoginManager() {
    }

    public static LoginManager getInstance() {

        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * These hold the credentials of the latest login call; getLoginBean copies them into a
     * TradeLoginBean, so they must be set before a login request starts.
     */
    private String account;
    private String password;
    private String shareholderCode;
    private String shareholderName;
    private LoginPresenter presenter;

    private void registerTcuser() {

        // Each '|' in the account becomes "__" before sending, so "12|34" is sent as "12__34". The
        // field itself is rewritten, so getLoginBean later sees the new value.
        if (account.contains("|")) {
            account = account.replaceAll("\\|", "\\__");
        }

        try {
            String ipAddr;
            String version = QlMobileApp.getInstance().getContext().getResources().getString(R.string.ql_version);
              // The password and account are URL-encoded as UTF-8 because they go into the query
              // string; an encoding exception only prints its stack trace.
              String pwd = URLEncoder.encode(password, "UTF-8");
            String sourceId = URLEncoder.encode(account, "UTF-8");

          // The test-environment flag picks the default host before any configured value is
          // applied.
          if (QlMobileApp.getInstance().IsTestEnvir) {
                ipAddr = "test-server.example:8989/sams";
            } else {
                ipAddr = "203.0.113.10:9090/sams";
            }
            // 登记服务的地址可由配置文件 [addr_h5] sams 指定
            ipAddr = QlMobileApp.getInstance().getMIniFile().getString("addr_h5", "sams", ipAddr);
            String url = String.format("http://" + ipAddr + "/loginController.do?registerTcuuserinfoSelf&source=01&pwd=%s&sourceid=%s&platform=5&version=%s", pwd, sourceId, version);
            RequestFactory.getInstance().request(url, new IRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    // The reply is read as a JSON object. Only a flag whose text is "0" goes on to
                    // autoLogin; a missing flag becomes "null" and ends in onLoginFailed.
                    Map<?,?> map = gson.fromJson(response, Map.class);
                    String state = String.valueOf(map.get("flag"));
                    if(TextUtils.equals(state, "0")){
                        autoLogin();
                    } else {
                        onLoginFailed("账号异常");
                    }

                }

                @Override
                public void onFailure(Throwable e) {
                    QlgLog.debug(LOG_TAG,"onFailure");
                    ToastUtils.showToast(QlMobileApp.getInstance().getContext(),"账号异常");
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * With zyTrade set, the account is first registered remotely, and login goes on only after a
     * successful reply; otherwise login starts at once.
     */
    public void login(String account, String password) {
        this.account = account;
        this.password = password;
        if (QlMobileApp.getInstance().zyTrade) {
            registerTcuser();
        } else {
            autoLogin();
        }
    }

    public void loginWithHolder(String account, String password, String shareholderCode, String shareholderName) {
        this.account = account;
        this.shareholderCode = shareholderCode;
        this.shareholderName = shareholderName;
        this.password = password;
        loginByStockAccount();
    }

    public void autoLogin() {
        L.log(LOG_TAG,"股票 autoLogin");
        // The bean always uses account index 0 and type 1 with the label 资金账号. The presenter is
        // started, prepared and then asked to log in, the same sequence loginByStockAccount uses.
        LoginAccountBean bean = new LoginAccountBean();
        bean.accountName = "资金账号";
        bean.accountIndex = 0;
        bean.accountType = 1;

        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        presenter.start();
        presenter.prepareLogin();
        presenter.requestLogin(bean, "5330", 1);
    }

    public void loginByStockAccount() {
        L.log(LOG_TAG,"股票 autoLogin");
        LoginAccountBean bean = new LoginAccountBean();
        bean.accountName = "资金账号";
        bean.accountIndex = 0;
        bean.accountType = 1;
        // The global stockAccountInfo first receives this fund account and holder. holderInfo is
        // the same object as currentHolder, and the holder list is cut down to that single entry.
        QlMobileApp.getInstance().stockAccountInfo.account.fundAccount = account;
        AccountInfo.StockHolderInfo holderInfo = QlMobileApp.getInstance().stockAccountInfo.currentHolder;
        QlMobileApp.getInstance().stockAccountInfo.currentHolder.holderCode = shareholderCode;
        String holderAccount = QlMobileApp.getInstance().stockAccountInfo.currentHolder.holderAccount = shareholderName;
        holderInfo.holderCode = shareholderCode;
        holderInfo.holderAccount = holderAccount;
        QlMobileApp.getInstance().stockAccountInfo.stockHolders.clear();
        QlMobileApp.getInstance().stockAccountInfo.stockHolders.add(holderInfo);

        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        presenter.start();
        presenter.prepareLogin();
        presenter.requestLogin(bean, "5330", 1);
    }


    /**
     * The view callbacks left empty here drop any tips, dialogs, alerts, errors and loading
     * changes, since no screen is attached.
     */
    @Override
    public void showTip(String error, int id) {

    }

    @Override
    public void onLoginFailed(String error) {
        if (presenter != null) {
            presenter.stop();
        }
        L.log(LOG_TAG,"股票 登录失败,原因=" + error);
        ToastUtils.showToast( error);
        // 通知用户登录失败
        EventBus.getDefault().post(new MoniLoginEvent(1, 3));
    }

    @Override
    public void onLoginSuccess() {
        L.log(LOG_TAG,"股票 登录成功");
        if (presenter != null) {
            presenter.stop();
        }
        // 通知用户登录成功
        EventBus.getDefault().post(new MoniLoginEvent(1, 1));
    }

    @Override
    public void openPage(Intent intent) {

    }

    @Override
    public Context getContext() {
        // Returns the application-wide context, since no activity is tied to this manager.
        return QlMobileApp.getInstance().getContext();
    }

    @Override
    public void showDialog(String title, int styleId, List<SuitableButton> buttons) {

    }

    @Override
    public void showAlert(String title, String content) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public TradeLoginBean getLoginBean() {
        L.log(LOG_TAG,"股票 "+"正在登录");
        // Each call builds a new bean from the stored account and password; both are null until a
        // login call has set them.
        TradeLoginBean loginBean = new TradeLoginBean();
        loginBean.account = account;
        loginBean.password = password;
        return loginBean;
    }

    @Override
    public void resetInput() {

    }

    @Override
    public void refreshAccounts() {

    }

    @Override
    public void setAccountList(List<LoginAccountBean> list) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }
}
