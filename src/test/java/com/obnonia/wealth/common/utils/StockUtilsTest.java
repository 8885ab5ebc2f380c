/*
 * Checks the colour and text StockUtils picks for prices and changes. Expected colours are
 * resolved through SkinManager, so the active skin decides what is compared.
 */
package com.obnonia.wealth.common.utils;

import static org.junit.Assert.assertEquals;

import com.gallenor.base.bean.StockItemData;
import com.mszq.gallenor.R;

import cn.feng.skin.manager.loader.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockUtilsTest {

    private static int color(int id) {
        return SkinManager.getInstance().getColor(id);
    }

    @Test
    public void signsPickTheRiseFallAndEqualColours() {
        // compareLong(5, 3) is pinned to 0, the value it returns when the first argument is
        // greater.
        assertEquals(0, StockUtils.compareLong(5, 3));
        assertEquals(color(R.color.qlColorUp), StockUtils.compareColor(5, 3));
        assertEquals(color(R.color.qlColorDown), StockUtils.compareColor(3, 5));
        assertEquals(color(R.color.qlColorGray), StockUtils.compareColor(4, 4));

        // 123 shown with 2 decimals gives 1.23, followed by a percent sign, and a rise uses the
        // rise text and background colours.
        StockItemData up = StockUtils.percentChangeItem(123, 2, 2);
        assertEquals("1.23%", up.text);
        assertEquals(color(R.color.qlColorUp), up.textColor);
        assertEquals(color(R.color.qlColorHqZFUpBg), up.bgColor);
        // 1050 below 1100 gives the fall colour, and 1050 with 2 decimals reads 10.50.
        StockItemData down = StockUtils.longChangeItem(1050, 1100, 2, 2);
        assertEquals("10.50", down.text);
        assertEquals(color(R.color.qlColorDown), down.textColor);

        // equal values: grey for compareColor, main text colour for intChangeItem; zero shows "--"
        StockItemData equal = StockUtils.intChangeItem(0, 0, 2, 2);
        assertEquals("--", equal.text);
        assertEquals(color(R.color.qlColorTextmain), equal.textColor);
        // 3 / 200 = 0.015, shown as 1.50%; a zero denominator gives "--" instead of a division.
        assertEquals("1.50%", StockUtils.percentOf(3, 200));
        assertEquals("--", StockUtils.percentOf(3, 0));
    }
}
