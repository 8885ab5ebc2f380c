/*
 * Builds the price text shown on trade pages from a scaled integer price.
 */
package com.obnonia.hstrade.common.utils;

import android.content.Context;

import com.gallenor.base.utils.NumConverter;

/**
 * 交易页面的行情价格文字。
 */
public class StockUtils {

    /** 价格文字 value；没有价格时为 "----"。 */
    public static class PriceText {
        public String value;
    }

    /** price 为放大 10^decimals 倍的整数，保留 digits 位小数；0 为没有价格。preClose 为比较的昨收（文字不变）。 */
    public static PriceText formatPrice(Context context, long price, long preClose, int decimals, int digits) {
        PriceText text = new PriceText();
        // Zero is the only value treated as no price; any other value, negatives included, goes to
        // NumConverter.format.
        text.value = price == 0 ? "----" : NumConverter.format(price, decimals, digits);
        return text;
    }
}
