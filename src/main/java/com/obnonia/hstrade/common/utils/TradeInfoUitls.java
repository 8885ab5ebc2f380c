/*
 * Helpers for trade requests and replies held in MDBFNew: stamping the terminal field, copying and
 * reformatting records, and mapping codes and trade types to market and order codes.
 */
package com.obnonia.hstrade.common.utils;

import android.os.Build;
import android.provider.Settings;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 交易请求的公共信息。
 */
public class TradeInfoUitls {

    /**
     * 每个请求带上终端信息（字段 14，站点信息："MOBILE|机型|设备号"），请求里已有时不改。
     */
    public static void addTradeInfo(MDBFNew request) {
        // Only an empty field 14 is filled, so a value the caller set is kept; a null device id
        // leaves the last part empty.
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
            // Fields are written to whichever record addRecord leaves current in to, one setString
            // per field id of from.
            to.addRecord();
            for (int i = 0; i < from.getFieldCount(); i++) {
                to.setString(from.getFieldId(i), from.getString(from.getFieldId(i)));
            }
        }
    }

    /**
     * 代码所属的交易市场：1 沪（6、5、9、7 开头，11、204 开头的债券与回购），2 深（其余 0–3 开头），0 不能判断。
     */
    public static int getMarketType(String code) {
        if (code == null || code.length() != 6) {
            return 0;
        }
        // Checked before the 0–3 rule, so a code such as 110xxx goes to Shanghai although it
        // starts with 1; 600000 gives 1, 000001 and 300750 give 2, 430001 gives 0.
        if ("6597".indexOf(code.charAt(0)) >= 0 || code.startsWith("11") || code.startsWith("204")) {
            return 1;
        }
        return "0123".indexOf(code.charAt(0)) >= 0 ? 2 : 0;
    }

    /** 代码的行情市场（queryStock）：行情与交易的沪深市场编号相同。 */
    public static int getHqMarket(String code) {
        return getMarketType(code);
    }

    /** 柜台产品转让（508–515）的委托类别：双数的买入 1，单数的卖出 2。 */
    public static int getOrderType(int tradeType) {
        // 508 gives 1 and 509 gives 2; any odd value, including a negative one whose remainder is
        // -1, gives 2.
        return tradeType % 2 == 0 ? 1 : 2;
    }

    /** 股票质押委托的交易代码：初始交易（520）1，补充质押（521）3。 */
    public static int getTradeCode(int tradeType) {
        return tradeType == 521 ? 3 : 1;
    }

    /** 要约的委托类别：1573 预受要约为 1，1574 解除预受为 2，其余 0。 */
    public static int getPriceType(int tradeType) {
        return tradeType == 1573 ? 1 : tradeType == 1574 ? 2 : 0;
    }

    /** 交易类别（功能代码）在交易配置里的页签标题，如直接还款；没有时得 ""。 */
    public static String getTradeName(int tradeType) {
        return QlMobileApp.getInstance().configManager.getFuncTitle(String.valueOf(tradeType));
    }

    /** 应答各条记录里带小数点的数字保留两位小数，如 "1234.5" 得 "1234.50"。 */
    public static void formatResult(MDBFNew result) {
        for (int r = 0; r < result.getRecordCount(); r++) {
            result.moveTo(r);
            for (int i = 0; i < result.getFieldCount(); i++) {
                String value = result.getString(result.getFieldId(i));
                // The pattern needs a dot with digits before it: "5." becomes "5.00" and "-0.125"
                // rounds half-up to "-0.13", while "1234" and ".5" stay as they are.
                if (value.matches("-?\\d+\\.\\d*")) {
                    result.setString(result.getFieldId(i), new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString());
                }
            }
        }
    }
}
