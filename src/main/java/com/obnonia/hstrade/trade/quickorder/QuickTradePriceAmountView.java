/*
 * Adapts TradePriceAmountView to the quick-order popup. It remembers the last trade type, so the
 * max-amount setter needs no type argument. It also wraps a bare decimal count in a StockInfo for
 * the inherited price-precision setter.
 */
package com.obnonia.hstrade.trade.quickorder;

import android.content.Context;
import android.util.AttributeSet;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.hstrade.common.widget.TradePriceAmountView;

/**
 * 快捷下单弹窗的价格/数量输入：TradePriceAmountView，另按小数位数设价格精度、按交易类别标可买/可卖、
 * 由键盘的快捷数量键（全部 ½ ⅓ ¼）改数量。
 */
public class QuickTradePriceAmountView extends TradePriceAmountView {
    /** 科创板证券（弹窗按 KCBTradeUtil 设定）。 */
    public boolean isKcb;
    /**
     * Zero until setViewType is called; setTradeMaxAmount then reuses it.
     */
    private int viewType;

    public QuickTradePriceAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewType(int tradeType) {
        viewType = tradeType;
        super.setViewType(tradeType);
    }

    public void setPriceDots(int priceDots) {
        // The new StockInfo carries only decimals, and its other fields keep their defaults.
        StockInfo dots = new StockInfo();
        dots.decimals = priceDots;
        setPriceDots(dots);
    }

    public void setTradeMaxAmount(String maxAmount, boolean isKcb) {
        this.isKcb = isKcb;
        setTradeMaxAmount(maxAmount, viewType);
    }

    /** ratio："all"、"half"、"third"、"quarter"。 */
    public void changeAmount(String ratio) {
        applyRatio(ratio);
    }
}
