package com.obnonia.hstrade.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.gallenor.trade.R;

import java.text.DecimalFormat;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 价格、可买/可卖数量的文字：标签用正文颜色，数目买红卖蓝。长数模式（setLongMode）下数目按千位分隔，如 "可卖1,250"。
 */
public class TextDifColorUtils {
    private static boolean longMode;

    public static void setLongMode(boolean isLong) {
        longMode = isLong;
    }

    /** 卖出类（302、802 与要约的持有人一方）标 "可卖"，其余 "可买"。 */
    public static void setAmountText(TextView view, String amount, int tradeType) {
        boolean sell = tradeType == 302 || tradeType == 802 || YaoyueTradeUtil.Companion.isSellType(tradeType);
        if (longMode && amount.matches("\\d+")) {
            amount = new DecimalFormat("#,###").format(Long.parseLong(amount));
        }
        String label = sell ? "可卖" : "可买";
        SpannableString text = new SpannableString(label + amount);
        int color = SkinManager.getInstance().getColor(sell ? R.color.qlColorTextBlue : R.color.qlColorTextRed);
        text.setSpan(new ForegroundColorSpan(color), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    public static void setPriceText(TextView view, String price) {
        view.setText(price);
    }
}
