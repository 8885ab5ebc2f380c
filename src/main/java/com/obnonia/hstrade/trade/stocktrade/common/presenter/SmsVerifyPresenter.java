/*
 * Drives a two-step SMS check over one trade connection chosen by forType. requestSmsCode stores
 * the type and hands control to the page, which then calls getSmsCode. That request stores the
 * phone number, and its reply stores the serial. verifySmsCode sends phone, serial and code
 * together, so it depends on both earlier steps; called before them, it sends empty strings.
 * Replies are matched by the connection's businessType and by the two sub ids.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.view.ISmsVerifyView;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号码的短信验证：9030 让交易服务器给手机号（字段 156）发验证码，应答带验证码流水（127）；9031 以手机号、
 * 流水与收到的验证码（2044）校验，应答文字（559）为"短信验证成功"即通过。forType 选连接（6 融资融券，其余股票）。
 */
public class SmsVerifyPresenter extends BasePresenter {
    private final ISmsVerifyView view;
    private int forType;
    private String phone = "";
    private String serial = "";

    public SmsVerifyPresenter(ISmsVerifyView view) {
        this.view = view;
    }

    /** 记下业务类型，由页面按通道发验证码请求（sendSmsCode）。 */
    public void requestSmsCode(int forType) {
        this.forType = forType;
        view.sendSmsCode();
    }

    public void getSmsCode(String phone) {
        this.phone = phone;
        Map<Integer, String> fields = new HashMap<>();
        fields.put(156, phone);
        StockTradeNetProcess.request(net(), 0x90, 0x30, fields);
    }

    public void verifySmsCode(String code) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(156, phone);
        fields.put(127, serial);
        fields.put(2044, code);
        StockTradeNetProcess.request(net(), 0x90, 0x31, fields);
    }

    private TradeNet net() {
        // The connection is looked up again on every use, so changing forType between a request
        // and its reply changes which replies are accepted.
        return QlMobileApp.getInstance().getTradeNet(forType);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != net().businessType || mainId != 0x90 || (subId != 0x30 && subId != 0x31)) {
            return;
        }
        // Any code other than 100 goes to showPrompt as text for either step, and in that case
        // verification never calls onVerifyResult.
        if (errorCode != 100) {
            view.showPrompt(String.valueOf(response));
        } else if (subId == 0x30) {
            serial = ((MDBFNew) response).getString(127);
        } else {
            view.onVerifyResult("短信验证成功".equals(((MDBFNew) response).getString(559)));
        }
    }
}
