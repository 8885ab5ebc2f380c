package com.obnonia.hstrade.common.utils;

/**
 * 要约收购的交易类别：1573 预受要约、1574 解除预受。
 */
public class YaoyueTradeUtil {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** 预受要约与解除预受都是持有人一方（按卖出显示）。 */
        public boolean isSellType(int tradeType) {
            return tradeType == 1573 || tradeType == 1574;
        }
    }
}
