package com.obnonia.hstrade.common.utils;

import android.os.Build;
import android.provider.Settings;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.utils.MDBFNew;

/**
 * 交易请求的公共信息。
 */
public class TradeInfoUitls {

    /**
     * 每个请求带上终端信息（字段 14，站点信息："MOBILE|机型|设备号"），请求里已有时不改。
     */
    public static void addTradeInfo(MDBFNew request) {
        if (request.getString(14).isEmpty()) {
            String deviceId = Settings.Secure.getString(QlMobileApp.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            request.setString(14, "MOBILE|" + Build.MODEL + "|" + (deviceId == null ? "" : deviceId));
        }
    }

    /** 把 from 中第 first 条起的各条记录（全部字段）加到 to 的末尾。 */
    public static void copy(MDBFNew from, MDBFNew to, int first) {
        for (int r = first; r < from.getRecordCount(); r++) {
            from.moveTo(r);
            to.addRecord();
            for (int i = 0; i < from.getFieldCount(); i++) {
                to.setString(from.getFieldId(i), from.getString(from.getFieldId(i)));
            }
        }
    }
}
