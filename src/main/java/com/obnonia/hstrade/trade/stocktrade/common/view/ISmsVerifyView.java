/*
 * Callbacks from SmsVerifyPresenter to the phone activation page.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

/**
 * 手机号码激活页。
 */
public interface ISmsVerifyView {
    void showPrompt(String message);

    /** 可以发送短信验证码了。 */
    void sendSmsCode();

    void onVerifyResult(boolean result);
}
