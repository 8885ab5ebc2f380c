/*
 * Builds ten fixed rows, each with a label, a price and a volume cell, and refreshes the price and
 * volume cells from a StockInfo snapshot. Rows 0 to 4 show the sell levels from fifth to first,
 * and rows 5 to 9 show the buy levels from first to fifth. A zero price shows as "--". Each row's
 * click handler reads its own price cell, so a click passes on the price currently displayed.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 五档行情：卖五到卖一、买一到买五，每档价格（比昨收高红、低绿）与数量（手）。点有价格的一档，把价格交给
 * FiveViewItemClickLiestener。
 */
public class StockFiveView extends LinearLayout {
    /**
     * Row labels from top to bottom; this order must match the index mapping in setStockInfo.
     */
    private static final String[] LABELS = {"卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五"};
    private final TextView[] priceViews = new TextView[10];
    private final TextView[] volumeViews = new TextView[10];
    private FiveViewItemClickLiestener listener;

    public interface FiveViewItemClickLiestener {
        void onPriceClick(String price);
    }

    public StockFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < 10; i++) {
            LinearLayout row = new LinearLayout(context);
            cell(row, LABELS[i]);
            priceViews[i] = cell(row, "--");
            volumeViews[i] = cell(row, "--");
            final TextView price = priceViews[i];
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips rows still showing the "--" placeholder, so only a real price is
                    // handed on.
                    if (listener != null && !price.getText().toString().startsWith("-")) {
                        listener.onPriceClick(price.getText().toString());
                    }
                }
            });
            addView(row);
        }
    }

    private static TextView cell(LinearLayout row, String text) {
        TextView view = new TextView(row.getContext());
        view.setText(text);
        view.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setStockInfo(StockInfo stockInfo) {
        for (int i = 0; i < 10; i++) {
            // Reverses the sell side: row 0 takes sellPrices[4] and row 4 takes sellPrices[0],
            // while row 5 takes buyPrices[0].
            long price = i < 5 ? stockInfo.sellPrices[4 - i] : stockInfo.buyPrices[i - 5];
            long volume = i < 5 ? stockInfo.sellVolumes[4 - i] : stockInfo.buyVolumes[i - 5];
            priceViews[i].setText(price == 0 ? "--" : NumConverter.format(price, stockInfo.decimals, stockInfo.decimals));
            // Compares against the previous close in the same raw units. Above it gets the up
            // colour, below it but non-zero the down colour, and equal or zero the body colour.
            priceViews[i].setTextColor(SkinManager.getInstance().getColor(price > stockInfo.preClosePrice ? R.color.qlColorUp
                    : price < stockInfo.preClosePrice && price != 0 ? R.color.qlColorDown : R.color.qlColorTextmain));
            // Integer division by 100 shows lots, so 12,345 shares becomes 123. The volume is
            // hidden whenever the price is zero.
            volumeViews[i].setText(price == 0 ? "--" : String.valueOf(volume / 100));
        }
    }

    /** 各档回到 "--"（没有证券时）。 */
    public void clear() {
        for (int i = 0; i < 10; i++) {
            priceViews[i].setText("--");
            priceViews[i].setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            volumeViews[i].setText("--");
        }
    }

    public void setFiveViewItemClickLiestener(FiveViewItemClickLiestener listener) {
        this.listener = listener;
    }
}
