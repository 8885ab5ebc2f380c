/*
 * Colours parts of trade-page text with spans, either a title up to the first full-width colon or
 * the count after a can-buy or can-sell label.
 */
package com.obnonia.hstrade.common.utils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.gallenor.trade.R;

import java.text.DecimalFormat;

/**
 * 一段文字里分色显示。可买/可卖数量：标签用正文颜色，数目买红卖蓝；长数模式（setLongMode）下数目按千位分隔，如 "可卖1,250"。
 */
public class TextDifColorUtils {
    /**
     * Static, so one setLongMode call changes the number format for every later setAmountText call
     * in the process.
     */
    private static boolean longMode;

    /** 提示文字的标题（到第一个"："为止，如"温馨提示："）显示为红色，其余不变。 */
    public static void setDifColor(TextView view) {
        String text = view.getText().toString();
        // A text without the full-width colon gives -1 + 1 = 0, and the view is left as it was.
        int end = text.indexOf('：') + 1;
        if (end > 0) {
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.qlColorTextRed)),
                    0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(span);
        }
    }

    public static void setLongMode(boolean isLong) {
        longMode = isLong;
    }

    /** 卖出类（302、802 与要约的持有人一方）标 "可卖"，其余 "可买"。 */
    public static void setAmountText(TextView view, String amount, int tradeType) {
        boolean sell = tradeType == 302 || tradeType == 802 || YaoyueTradeUtil.Companion.isSellType(tradeType);
        // Only all-digit amounts are grouped, so "1250" becomes "1,250" while "1250.5" or "" stays
        // as given.
        if (longMode && amount.matches("\\d+")) {
            amount = new DecimalFormat("#,###").format(Long.parseLong(amount));
        }
        String label = sell ? "可卖" : "可买";
        SpannableString text = new SpannableString(label + amount);
        int color = ContextCompat.getColor(view.getContext(), sell ? R.color.qlColorTextBlue : R.color.qlColorTextRed);
        // The span starts after the two-character label, so only the number is coloured.
        text.setSpan(new ForegroundColorSpan(color), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    public static void setPriceText(TextView view, String price) {
        view.setText(price);
    }
}
