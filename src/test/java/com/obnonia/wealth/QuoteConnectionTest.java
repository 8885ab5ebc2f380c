/*
 * Exercises the app's quote connection through the router-provided QlgSdkGetHqService and the
 * quote presenters, against an in-process QuoteServer started once per class. Replies arrive on
 * other threads and reach the views through the main looper. Each test therefore records callbacks
 * into small holder objects and polls with waitFor, which sleeps and idles the looper in turn.
 * Expected values come from a local QuoteMarket, which recomputes prices at the trade date and
 * time each reply carries, so both sides describe the same moment.
 */
package com.obnonia.wealth;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.netty.NettyNet;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnonia.wealth.hq.bean.Hq42Bean;
import com.obnonia.wealth.hq.bean.RiseFallListData;
import com.obnonia.wealth.hq.presenter.Hq11Presenter;
import com.obnonia.wealth.hq.presenter.Hq42Presenter;
import com.obnonia.wealth.net.NettyManager;

import io.netty.channel.Channel;

import java.lang.reflect.Field;

import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteMarket;
import stubs.server.quote.QuoteServer;

/** The quote connection as the app starts it (QlgHqApp.init), against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QuoteConnectionTest {
    /** The server's own instruments and prices, to check the answers against. */
    private final QuoteMarket market = new QuoteMarket(Clock.systemUTC());

    @BeforeClass
    public static void startServers() {
        QuoteServer.startInProcess();
    }

    /** Lets the main looper run until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give about 10 s. Each round idles the main looper so posted
        // callbacks run, and the final assert fails the test if done never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Keeps the last StockInfo and whether onComplete came. complete with a null info means the
     * server answered with no quote.
     */
    private static class Hq10 implements IHq10View {
        StockInfo info;
        boolean complete;

        @Override
        public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
            info = stockInfo;
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    }

    private static class Hq33 implements IHq33View {
        TrendData data;

        @Override
        public void onTrendData(TrendData trendData) {
            data = trendData;
        }
    }

    private static QlgSdkGetHqService service() {
        // The service is looked up through ARouter on every call rather than held in a field.
        return ARouter.getInstance().navigation(QlgSdkGetHqService.class);
    }

    private static LocalDate date(int yyyymmdd) {
        // Splits a yyyymmdd integer: 20240105 / 10000 = 2024, 20240105 / 100 % 100 = 1, 20240105 %
        // 100 = 5, giving 2024-01-05.
        return LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    private void assertQuote(StockInfo info, int market, String code) {
        QuoteMarket.Instrument s = this.market.find(market, code);
        // The expected quote is rebuilt at the reply's own date and time, so prices that move with
        // time still match.
        JsonObject expected = this.market.quote(s, this.market.at(date(info.tradeDate), info.tradeTime), true);
        assertEquals(10, info.requestType);
        assertEquals(s.name, info.name);
        assertEquals(s.preClose, info.preClosePrice);
        assertEquals(expected.get("price").getAsLong(), info.latestPrice);
        assertEquals(expected.get("high").getAsLong(), info.highPrice);
        assertEquals(s.limitUp(), info.limitUpPrice);
        JsonArray buy = expected.getAsJsonArray("buyPrices"), sell = expected.getAsJsonArray("sellPrices");
        // Five price levels each side are compared one by one.
        for (int i = 0; i < 5; i++) {
            assertEquals(buy.get(i).getAsLong(), info.buyPrices[i]);
            assertEquals(sell.get(i).getAsLong(), info.sellPrices[i]);
        }
    }

    @Test
    public void queryStockGivesEachCodeItsQuote() throws Exception {
        Hq10 moutai = new Hq10(), catl = new Hq10();
        // Both queries are in flight at once; each holder must receive its own code's quote, not
        // the other's.
        service().queryStock(1, "600519", moutai, 10);
        service().queryStock(2, "300750", catl, 10);
        waitFor(() -> moutai.info != null && catl.info != null);
        service().setMode(10);
        assertTrue(moutai.complete && catl.complete);
        assertQuote(moutai.info, 1, "600519");
        assertQuote(catl.info, 2, "300750");
    }

    @Test
    public void theQuoteLinkIsDialledAgainOnceTheNetworkIsBack() throws Exception {
        NettyNet hq = NettyManager.getInstance().getHqNet();
        // Reflection reaches NettyNet's private channel so the socket can be closed directly, as a
        // dropped link would be.
        Field channel = NettyNet.class.getDeclaredField("channel");
        channel.setAccessible(true);
        // Two rounds check that the link is dialled again not just once but after a second drop
        // too.
        for (int i = 0; i < 2; i++) {
            waitFor(hq::isChannelActive);
            ((Channel) channel.get(hq)).close().sync();
            // The connectivity broadcast is what should trigger the redial. Idling lets the
            // receiver run before the next query has to succeed on the new link.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            Hq10 quote = new Hq10();
            service().queryStock(1, "600036", quote, 10);
            waitFor(() -> quote.info != null);
            assertQuote(quote.info, 1, "600036");
        }
    }

    @Test
    public void searchByPinyinInitialsFindsTheStocks() throws Exception {
        List<StockInfo> found = new ArrayList<>();
        Hq11Presenter presenter = new Hq11Presenter(list -> found.addAll(list));
        // The presenter is started before searching; results are appended to found by its
        // callback.
        presenter.start();
        // Lowercase "zg" is sent, while the expected set below matches uppercase "ZG" initials.
        presenter.search("zg", new byte[0]);
        waitFor(() -> !found.isEmpty());
        // Sets of market+code+name ignore order and duplicates. Every instrument whose initials
        // start with ZG must appear, and no other.
        Set<String> expected = new HashSet<>(), actual = new HashSet<>();
        for (QuoteMarket.Instrument s : market.instruments) {
            if (s.pinyin.startsWith("ZG")) {
                expected.add(s.market + s.code + s.name);
            }
        }
        for (StockInfo info : found) {
            actual.add(info.market + info.code + info.name);
        }
        assertEquals(expected, actual);
    }

    @Test
    public void trendHasTheServersPoints() throws Exception {
        Hq33 view = new Hq33();
        TrendBean bean = new TrendBean();
        bean.market = 1;
        bean.code = "600036";
        service().requestTrendChart(bean, view);
        waitFor(() -> view.data != null);
        JsonArray points = market.trend(market.find(1, "600036"), market.now()).getAsJsonArray("points");
        assertEquals(33, view.data.requestType);
        // The received trend may be one point shorter than the recomputed list but never longer;
        // only the received points are compared, index by index.
        assertTrue(view.data.trendList.size() >= points.size() - 1 && view.data.trendList.size() <= points.size());
        for (int i = 0; i < view.data.trendList.size(); i++) {
            JsonObject point = points.get(i).getAsJsonObject();
            assertEquals(point.get("time").getAsString(), view.data.trendList.get(i).date);
            assertEquals(point.get("price").getAsLong(), view.data.trendList.get(i).price);
        }
    }

    @Test
    public void riseFallDistributionCountsTheServersInstruments() throws Exception {
        // A one-element array lets the lambda store the reply.
        RiseFallListData[] reply = new RiseFallListData[1];
        Hq42Presenter presenter = new Hq42Presenter((ok, data) -> reply[0] = data);
        presenter.start();
        presenter.request();
        waitFor(() -> reply[0] != null);
        // Two distribution beans are expected; each is checked against its own instrument's
        // members at its own date and time.
        assertEquals(2, reply[0].list.size());
        for (Hq42Bean bean : reply[0].list) {
            QuoteMarket.Moment at = market.at(date(bean.date), bean.time);
            int rise = 0, fall = 0, flat = 0, suspended = 0, limitUp = 0;
            for (QuoteMarket.Instrument s : market.members(market.find(bean.market, bean.code))) {
                long price = market.price(s, at);
                // Suspension is tested first, so a suspended member counts as suspended whatever
                // its price.
                if (s.flags.contains("S")) {
                    suspended++;
                } else if (price > s.preClose) {
                    rise++;
                    // A limit-up is counted only among rises, and only when the price equals
                    // limitUp exactly.
                    limitUp += price == s.limitUp() ? 1 : 0;
                } else if (price < s.preClose) {
                    fall++;
                } else {
                    flat++;
                }
            }
            int[] m = bean.middleCounts;
            assertEquals(8, m.length);
            // Rises split into limitUpCount plus middleCounts 0 to 3, falls into limitDownCount
            // plus 4 to 7. For example, 10 rises with 2 at limit up need m[0] to m[3] to add up to
            // 8.
            assertEquals(rise, bean.limitUpCount + m[0] + m[1] + m[2] + m[3]);
            assertEquals(fall, bean.limitDownCount + m[4] + m[5] + m[6] + m[7]);
            assertEquals(flat, bean.flatCount);
            assertEquals(suspended, bean.suspendedCount);
            assertEquals(limitUp, bean.limitUpCount);
        }
    }

    @Test
    public void unknownCodeGetsAnEmptyResult() throws Exception {
        Hq10 quote = new Hq10();
        Hq33 trend = new Hq33();
        TrendBean bean = new TrendBean();
        bean.market = 1;
        bean.code = "999999";
        // An unknown code must still end both requests: onComplete with no quote, and a trend with
        // an empty list.
        service().queryStock(1, "999999", quote, 10);
        service().requestTrendChart(bean, trend);
        waitFor(() -> quote.complete && trend.data != null);
        assertNull(quote.info);
        assertTrue(trend.data.trendList.isEmpty());
    }
}
