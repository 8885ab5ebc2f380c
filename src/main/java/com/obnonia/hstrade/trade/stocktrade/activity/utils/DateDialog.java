/*
 * Shows a titled dialog with three lines, the trade date, the date funds become usable and the
 * date funds can be withdrawn. The caller supplies the three date strings, and they are printed
 * unchanged.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.utils;

import android.content.Context;

import com.obnonia.hstrade.common.utils.DialogUtils;

import java.util.Arrays;

/**
 * 逆回购的日期：交易日、资金可用日与资金可取日。
 */
public class DateDialog extends DialogUtils {

    public DateDialog(Context context, String tradeDate, String arrivalDate, String withdrawDate) {
        super(context, "逆回购日期", "", Arrays.asList("交易日：" + tradeDate, "资金可用日：" + arrivalDate + "（可买卖证券）",
                "资金可取日：" + withdrawDate + "（可转出到银行）"), false);
    }
}
