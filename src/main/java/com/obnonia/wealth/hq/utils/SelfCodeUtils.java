/*
 * Fills the cells of the watch-list and holdings grids with label text (name, price and change
 * ratio), price-only text and the SH/SZ market icon. Both text setters take their color from
 * priceColor. A cell with no quote (latestPrice 0) therefore shows placeholders and gets the color
 * StockUtils gives to a negative sign.
 */
package com.obnonia.wealth.hq.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.mszq.gallenor.R;
import com.obnonia.wealth.common.utils.StockUtils;

/**
 * 自选、持仓网格各格的文字与图标。
 */
public class SelfCodeUtils {

    /**
     * 名称，下一行为最新价与涨跌幅，按涨跌着色。
     */
    public static void setLabel(Context context, TextView textView, StockInfo stockInfo) {
        // A null name becomes the placeholder, so the cell still shows two lines.
        String name = stockInfo.name == null ? StockUtils.placeholder : stockInfo.name;
        // A latest price of 0 is taken as "no quote", not as a real price.
        if (stockInfo.latestPrice == 0) {
            textView.setText(name + "\n" + StockUtils.placeholder);
        } else {
            textView.setText(name + "\n" + StockUtils.formatPrice(stockInfo) + "  " + StockUtils.formatChangeRatio(stockInfo));
        }
        textView.setTextColor(priceColor(stockInfo));
    }

    /**
     * 最新价，按与昨收比较着色；没有行情时为 "--"。
     */
    public static void setPrice(Context context, TextView textView, StockInfo stockInfo) {
        textView.setText(stockInfo.latestPrice == 0 ? StockUtils.placeholder : StockUtils.formatPrice(stockInfo));
        textView.setTextColor(priceColor(stockInfo));
    }

    /**
     * 沪、深市场的标记；其他市场不显示。
     */
    public static void setTypeIcon(ImageView imageView, byte market) {
        // Any other market, NEEQ included, hides the icon instead of leaving a stale one.
        if (market == StockType.SH || market == StockType.SZ) {
            imageView.setImageResource(market == StockType.SH ? R.mipmap.ic_market_sh : R.mipmap.ic_market_sz);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * With no quote the color is the same as for a fall. Otherwise it follows the comparison of
     * latest price with previous close, e.g. 1050 against 1000 gives the rising color.
     */
    private static int priceColor(StockInfo stockInfo) {
        if (stockInfo.latestPrice == 0) {
            return StockUtils.colorForSign(-1);
        }
        return StockUtils.colorForSign(StockUtils.compareLong(stockInfo.latestPrice, stockInfo.preClosePrice));
    }
}
