/*
 * Callbacks through which LoginPresenter reads the typed account and password and drives the page
 * during a login: progress before and after, then either success or a failure message.
 */
package com.obnonia.hstrade.trade.login;

import android.content.Context;
import android.content.Intent;

import com.obnonia.hstrade.trade.bean.LoginAccountBean;

import java.util.List;

/**
 * 交易登录的界面（LoginPresenter 的对方）：登录页或模拟登录的 LoginManager。
 */
public interface QLLoginView {
    void showTip(String tip, int id);

    void onLoginFailed(String error);

    void onLoginSuccess();

    void openPage(Intent intent);

    /**
     * Fragments that implement this interface satisfy it with Fragment's own getContext.
     */
    Context getContext();

    void showDialog(String title, int styleId, List<SuitableButton> buttons);

    void showAlert(String title, String content);

    void showError(String error);

    /** 要登录的账号与密码。 */
    TradeLoginBean getLoginBean();

    void resetInput();

    void refreshAccounts();

    void setAccountList(List<LoginAccountBean> list);

    void hideLoading();

    void showLoading();
}
