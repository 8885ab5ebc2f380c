/*
 * Checks BIAS values and their 6-bar mean against hand-worked numbers for eight bars that have
 * only a close price set. computeBias runs over the whole list and then over a later window, and
 * the window's values must equal the matching tail of the full series. computeBiasMa6 is then
 * checked against plain means of that same series.
 */
package com.obnonia.wealth.hq.chart.model;

import static org.junit.Assert.assertEquals;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.wealth.hq.bean.KLineInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BIAS and its 6-day average on a known close series. */
@RunWith(RobolectricTestRunner.class)
public class BIASModelTest {
    private static final int[] CLOSES = {1000, 1060, 1030, 1090, 1120, 1080, 1150, 1100};

    private static List<KLineInfo> bars() {
        List<KLineInfo> bars = new ArrayList<>();
        for (int close : CLOSES) {
            KLineInfo bar = new KLineInfo();
            bar.close = close;
            bars.add(bar);
        }
        return bars;
    }

    @Test
    public void biasUsesThePartialWindowAtTheStartThenThePeriod() {
        StockInfo stock = new StockInfo("", 1, "600000");
        List<Float> bias = BIASModel.computeBias(0, 8, bars(), 6, stock);
        assertEquals(8, bias.size());
        assertEquals(0f, bias.get(0), 1e-4);
        // bar 2 averages bars 0..2 (3090 / 3 = 1030), bar 7 averages bars 2..7 (6570 / 6 = 1095)
        assertEquals(0f, bias.get(2), 1e-4);
        // Bar 3 has only four bars behind it, so the mean is (1000 + 1060 + 1030 + 1090) / 4 =
        // 1045. BIAS is the close's distance from that mean as a percentage of the mean.
        assertEquals((1090 - 1045) * 100f / 1045, bias.get(3), 1e-4);
        assertEquals((1100 - 1095) * 100f / 1095, bias.get(7), 1e-4);
        // a window starting later still reaches back to earlier bars, and stops at the list's end
        List<Float> window = BIASModel.computeBias(6, 5, bars(), 6, stock);
        // Start 6 with count 5 yields only bars 6 and 7, and each is still averaged over the six
        // bars ending at it.
        assertEquals(List.of(bias.get(6), bias.get(7)), window);

        List<Float> ma6 = BIASModel.computeBiasMa6(2, 6, bars(), stock);
        assertEquals(6, ma6.size());
        // The first mean, at bar 2, has only bias values 0..2 behind it, so it divides by 3.
        assertEquals((bias.get(0) + bias.get(1) + bias.get(2)) / 3, ma6.get(0), 1e-4);
        float sum = 0;
        for (int i = 2; i <= 7; i++) {
            sum += bias.get(i);
        }
        assertEquals(sum / 6, ma6.get(5), 1e-4);
    }
}
