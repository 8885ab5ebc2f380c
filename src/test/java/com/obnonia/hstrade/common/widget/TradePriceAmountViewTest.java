/*
 * Drives TradePriceAmountView through its buttons under Robolectric and reads back the price,
 * amount and protect-price fields. setStockInfo seeds the price from sell1 and fills the two limit
 * labels. The plus and minus buttons step the price by one tick and the amount by 100. The ratio
 * buttons derive an amount from the maximum given to setTradeMaxAmount, and the protect price is
 * clamped at both ends. A second test covers a holding under one lot, the minimum-amount mode, and
 * empty or non-numeric amount text.
 */
package com.obnonia.hstrade.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.trade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The price/amount widget of the order panels. */
@RunWith(RobolectricTestRunner.class)
public class TradePriceAmountViewTest {
    private TradePriceAmountView view;

    @Before
    public void inflate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built directly with an empty attribute set, so it needs a live Activity as
        // its context but no layout of the test's own.
        view = new TradePriceAmountView(activity, Robolectric.buildAttributeSet().build());
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            view.findViewById(id).performClick();
        }
    }

    @Test
    public void ticksLimitsLotsRatiosAndProtectPriceClamp() {
        StockInfo stock = new StockInfo();
        stock.decimals = 2;
        // Prices are integers scaled by decimals: 856 with 2 decimals shows as 8.56.
        stock.sellPrices[0] = 856;
        stock.buyPrices[0] = 855;
        stock.limitUpPrice = 935;
        stock.limitDownPrice = 765;
        view.setTradeType(301);
        view.setStockInfo(stock, 301);
        assertEquals("8.56", text(R.id.et_sub_price));
        assertEquals("涨停:9.35", text(R.id.tv_sub_zt));
        assertEquals("跌停:7.65", text(R.id.tv_sub_dt));

        // One tick at two decimals is 0.01: 8.56 up one gives 8.57, then down two gives 8.55.
        click(R.id.tv_price_plus, 1);
        assertEquals("8.57", text(R.id.et_sub_price));
        click(R.id.tv_price_lower, 2);
        assertEquals("8.55", text(R.id.et_sub_price));
        // Tapping the limit-down label copies its price into the price field, and the protect
        // price follows it.
        click(R.id.tv_sub_dt, 1);
        assertEquals("7.65", text(R.id.et_sub_price));
        assertEquals("7.65", view.getProtectPrice());

        click(R.id.tv_amount_plus, 2);
        assertEquals(200, view.getTradeAmount());
        click(R.id.tv_amount_lower, 1);
        assertEquals(100, view.getTradeAmount());

        view.setTradeMaxAmount("1250", 301);
        assertEquals("可买1250", text(R.id.tv_avaiable_amount));
        // Each ratio result is that share of 1250 rounded up to whole hundreds: 625 gives 700,
        // about 416.7 gives 500 and 312.5 gives 400. The all button keeps the odd 1250 as it is.
        click(R.id.tv_acmount_half, 1);
        assertEquals(700, view.getTradeAmount());
        click(R.id.tv_acmount_one_third, 1);
        assertEquals(500, view.getTradeAmount());
        click(R.id.tv_acmount_quarter, 1);
        assertEquals(400, view.getTradeAmount());
        click(R.id.tv_acmount_all, 1);
        assertEquals(1250, view.getTradeAmount());

        // The protect price does not step below 0.01 or above 9999.99.
        view.setProtectPrice("0.01");
        click(R.id.tv_protect_price_lower, 1);
        assertEquals("0.01", view.getProtectPrice());
        view.setProtectPrice("9999.99");
        click(R.id.tv_protect_price_plus, 1);
        assertEquals("9999.99", view.getProtectPrice());
    }

    @Test
    public void lotAndRatioRulesWithTheMinimumAndSmallHoldings() {
        view.setViewType(302);
        view.setTradeMaxAmount("80", 302);
        assertEquals("可卖80", text(R.id.tv_avaiable_amount));
        // With a maximum of 80, below one lot of 100, half gives the whole 80, and minus leaves it
        // at 80 instead of going below.
        click(R.id.tv_acmount_half, 1);
        assertEquals(80, view.getTradeAmount());
        click(R.id.tv_amount_lower, 1);
        assertEquals(80, view.getTradeAmount());

        view.setMinAmountEnabled(true);
        view.setTradeMaxAmount("1250", 302);
        view.setTradeAmount("1200");
        // In the minimum-amount mode plus stops at the maximum: 1200 + 100 is clamped to 1250.
        // Minus from 150 drops to 0 rather than 50.
        click(R.id.tv_amount_plus, 1);
        assertEquals(1250, view.getTradeAmount());
        view.setTradeAmount("150");
        click(R.id.tv_amount_lower, 1);
        assertEquals(0, view.getTradeAmount());

        view.setPostionViewVisiable(true);
        view.setTradeAmount("");
        // An empty amount counts as 0, so plus gives 100. After text that is not a number, plus
        // leaves the field showing 0.
        click(R.id.tv_amount_plus, 1);
        assertEquals(100, view.getTradeAmount());
        ((EditText) view.findViewById(R.id.et_sub_amount)).setText("abc");
        click(R.id.tv_amount_plus, 1);
        assertEquals("0", text(R.id.et_sub_amount));
    }
}
