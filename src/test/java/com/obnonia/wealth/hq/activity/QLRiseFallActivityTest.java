/*
 * Checks QLRiseFallActivity's rise/fall statistics against the in-process quote server started
 * once per class. Expected numbers are recomputed from a QuoteMarket at the current time and
 * compared with what the page shows. Replies arrive asynchronously, so waitFor polls until views
 * are filled before anything is asserted, and text fields are blanked before an action whose reply
 * must be seen again.
 */
package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertEquals;
import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mszq.gallenor.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.event.UpdateUiEvent;
import com.obnonia.wealth.hq.widget.RiseFallGridView;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteMarket;
import stubs.server.quote.QuoteServer;

/** The SH+SZ rise/fall statistics page against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QLRiseFallActivityTest {
    /**
     * Computes the expected figures; it is queried at the current time, as the page's requests
     * are.
     */
    private final QuoteMarket market = new QuoteMarket(Clock.systemUTC());

    @BeforeClass
    public static void startServer() {
        // Started once for the class, so both tests share one server.
        QuoteServer.startInProcess();
    }

    private static String text(QLRiseFallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int cell(RiseFallGridView grid, int index) {
        // A grid cell holds a label line and a count line; the count is the second part after
        // splitting on newline, so "label\n12" gives 12.
        return Integer.parseInt(((TextView) grid.getChildAt(index)).getText().toString().split("\n")[1]);
    }

    private int members(int market, String index) {
        // Constituent count of the index found in the given market.
        return this.market.members(this.market.find(market, index)).size();
    }

    @Test
    public void dayAndMonthTabsShowTheSummedCounts() throws Exception {
        QLRiseFallActivity activity = Robolectric.buildActivity(QLRiseFallActivity.class).setup().get();
        RiseFallGridView grid = (RiseFallGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> !text(activity, R.id.tv_time).isEmpty() && !text(activity, R.id.tv_rise_num).isEmpty());
        assertEquals("沪深涨跌统计", text(activity, R.id.tv_title));
        // Accepts a date followed by a time from 09:30 to 09:59 or 10:00 to 15:59.
        assertTrue(text(activity, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} (09:[3-5]\\d|1[0-5]:\\d\\d)"));
        // rise, fall, flat and suspended together count every constituent of both indexes once
        assertEquals(members(1, "000002") + members(2, "399002"),
                cell(grid, 0) + cell(grid, 1) + cell(grid, 6) + cell(grid, 7));
        assertTrue(text(activity, R.id.tv_rise_num).endsWith("家"));

        // The month tab replaces the day counts with limit-up and limit-down counts taken from a
        // monthly series.
        activity.findViewById(R.id.tv_month).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.tv_month).isSelected());
        QuoteMarket.Moment now = market.now();
        JsonArray sh = market.limitCounts(market.find(1, "000002"), now, true).getAsJsonArray("points");
        JsonArray sz = market.limitCounts(market.find(2, "399002"), now, true).getAsJsonArray("points");
        int last = sh.size() - 1;
        String today = new SimpleDateFormat("MM/dd").format(new Date());
        // If the newest monthly point is today's MM/dd, the page is expected to show the point
        // before it, so the index steps back one.
        if (sh.get(last).getAsJsonObject().get("time").getAsString().equals(today)) {
            last--;
        }
        JsonObject a = sh.get(last).getAsJsonObject(), b = sz.get(last).getAsJsonObject();
        int limitUp = a.get("limitUp").getAsInt() + b.get("limitUp").getAsInt();
        int oneWord = a.get("oneWordLimitUp").getAsInt() + b.get("oneWordLimitUp").getAsInt();
        int limitDown = a.get("limitDown").getAsInt() + b.get("limitDown").getAsInt();
        // Concatenation of three counts, each with the same unit suffix: limit-ups without
        // one-word limit-ups, all limit-ups, limit-downs; limitUp 10, oneWord 3 and limitDown 4
        // give "7家10家4家".
        String expected = (limitUp - oneWord) + "家" + limitUp + "家" + limitDown + "家";
        waitFor(() -> expected.equals(text(activity, R.id.tv_rise_no_one) + text(activity, R.id.tv_rise_num)
                + text(activity, R.id.tv_fall_num)));

        // a reconnect requests the distribution again
        ((TextView) activity.findViewById(R.id.tv_time)).setText("");
        EventBus.getDefault().post(new UpdateUiEvent());
        waitFor(() -> !text(activity, R.id.tv_time).isEmpty());
    }

    @Test
    public void withoutTheDistributionAReconnectLeavesTheMonthTabAsItIs() throws Exception {
        // An ini with middle=0 in this section turns the distribution view off for the page
        // created next.
        QlgHqApp.getInstance().getIniFile().load("[涨跌分布]\nmiddle=0");
        QLRiseFallActivity activity = Robolectric.buildActivity(QLRiseFallActivity.class).setup().get();
        waitFor(() -> !text(activity, R.id.tv_rise_num).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.distribution_view).getVisibility());
        ((TextView) activity.findViewById(R.id.tv_rise_num)).setText("");
        activity.findViewById(R.id.tv_month).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !text(activity, R.id.tv_rise_num).isEmpty());

        // the month counts stay: no day trend is drawn over them
        ((TextView) activity.findViewById(R.id.tv_rise_num)).setText("");
        EventBus.getDefault().post(new UpdateUiEvent());
        // Nothing appears to wait for, so the looper is run for about a second (50 rounds of 20
        // ms) before checking that the field stayed blank.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", text(activity, R.id.tv_rise_num));
    }
}
