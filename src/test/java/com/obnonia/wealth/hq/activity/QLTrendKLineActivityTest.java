/*
 * Tests the stock detail page QLTrendKLineActivity and the plate page QLPlateDetailActivity
 * against the in-process quote server. Pages are launched with the intents PageSwitchUtils builds,
 * so the routing between the two pages is the app's own. The latest quote is read from the sticky
 * Hq10Event, which may still hold an earlier stock, so waits check the code too. Expected prices,
 * moving averages, BIAS values and order queues are recomputed from a QuoteMarket and compared
 * with what the views show. K-line settings changed by a test are reset afterwards.
 */
package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mszq.gallenor.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.hq.bean.jsonbean.KlineSetInfo;
import com.obnonia.wealth.hq.event.Hq10Event;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.hq.widget.KLineView;
import com.obnonia.wealth.hq.widget.SelfTrendView;
import com.obnonia.wealth.manager.KlineSetManager;
import com.obnonia.wealth.sdkservice.QlgSdkGetHqServiceImpl;

import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteMarket;
import stubs.server.quote.QuoteServer;

/** The stock and plate detail pages against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QLTrendKLineActivityTest {
    /**
     * Recomputes the server's data for expected values, queried at the current time.
     */
    private final QuoteMarket market = new QuoteMarket(Clock.systemUTC());

    @BeforeClass
    public static void startServer() {
        QuoteServer.startInProcess();
    }

    @After
    public void restoreKlineSettings() {
        // One test saves custom MA settings; resetting after each test keeps that choice from
        // reaching later tests.
        KlineSetManager.getInstance().resetDefault();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends android.app.Activity> T start(Class<T> page, Intent intent) {
        // visible() attaches the window so views are laid out; the drags and popups below need
        // real sizes.
        return Robolectric.buildActivity(page, intent).setup().visible().get();
    }

    private static StockInfo stock(String name, int market, String code, int type) {
        StockInfo info = new StockInfo(name, market, code);
        // Type 1, used for 399002 below, makes PageSwitchUtils open the plate page instead of the
        // stock page.
        info.type = (byte) type;
        return info;
    }

    /** The intent PageSwitchUtils sends for the list and index. */
    private static Intent openedBy(List<StockInfo> list, int index) {
        // A throwaway host lets the real PageSwitchUtils build the intent, which is then taken
        // from the host's started activities.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PageSwitchUtils.openStockDetail(host, list, index);
        return shadowOf(host).getNextStartedActivity();
    }

    private static Hq10Event quote() {
        // The sticky event is the last one posted and outlives pages, so it can belong to a stock
        // from an earlier test.
        return EventBus.getDefault().getStickyEvent(Hq10Event.class);
    }

    @Test
    public void quickTradeOpensOnTheStocksQuote() throws Exception {
        // opened without a name, as the web page and event 10 open it: the title is the quote's name
        QLTrendKLineActivity page = start(QLTrendKLineActivity.class, openedBy(List.of(stock("", 1, "600036", 0)), 0));
        // Waiting for this code skips a sticky quote left by another stock.
        waitFor(() -> quote() != null && quote().stockInfo.code.equals("600036"));
        assertEquals("招商银行", text(page, R.id.tv_title));
        page.findViewById(R.id.tv_quick_trade).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.gallenor.trade.R.id.btn_quick_buy).performClick();
        View order = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StockInfo info = quote().stockInfo;
        // The order price defaults to the best ask, or the latest price when the ask is 0; prices
        // are in hundredths, so 1234 shows as 12.34.
        long price = info.sellPrices[0] != 0 ? info.sellPrices[0] : info.latestPrice;
        assertEquals(String.format("%.2f", price / 100.0),
                ((TextView) order.findViewById(com.gallenor.trade.R.id.et_sub_price)).getText().toString());
        order.findViewById(com.gallenor.trade.R.id.tv_cancel).performClick();
    }

    @Test
    public void stockFromCodeSearchShowsQuoteKLineWithMaAndBiasAndOrderQueue() throws Exception {
        // The first settings entry is the daily K-line; only MA5 and MA30 are switched on, and
        // save stores the choice before the page reads it.
        KlineSetInfo day = KlineSetManager.getInstance().getKlineSetInfos().get(0);
        for (KlineSetInfo.AverageInfo average : day.averageInfos) {
            average.isOpen = average.dayPeriod == 5 || average.dayPeriod == 30;
        }
        KlineSetManager.getInstance().save();

        Intent search = new Intent(RuntimeEnvironment.getApplication(), QLSearchCodeActivity.class);
        QLSearchCodeActivity searchPage = Robolectric.buildActivity(QLSearchCodeActivity.class, search).setup().get();
        ((EditText) searchPage.findViewById(R.id.et_code)).setText("600036");
        ListView results = (ListView) searchPage.findViewById(R.id.lv_code);
        // Waiting for exactly one result ensures the click picks that stock.
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(searchPage).getNextStartedActivity();
        assertEquals(QLTrendKLineActivity.class.getName(), detail.getComponent().getClassName());

        QLTrendKLineActivity page = start(QLTrendKLineActivity.class, detail);
        KLineView kline = (KLineView) page.findViewById(R.id.kline_view);
        waitFor(() -> quote() != null && !kline.getBias().isEmpty());
        assertEquals("招商银行", text(page, R.id.tv_title));
        assertEquals("600036", text(page, R.id.tv_code));
        StockInfo info = quote().stockInfo;
        assertEquals(String.format("%.2f", info.latestPrice / 100.0), text(page, R.id.tv_price));

        // the MA lines the K-line settings saved, and BIAS(6) with its 6-day average, on the server's daily bars
        QuoteMarket.Instrument s = market.find(1, "600036");
        // Daily bars as the server serves them, in the same count the service requests.
        JsonArray points = market.kline(s, market.now(), QlgSdkGetHqServiceImpl.KLINE_COUNT).getAsJsonArray("points");
        int[] close = new int[points.size()];
        for (int i = 0; i < close.length; i++) {
            close[i] = points.get(i).getAsJsonObject().get("price").getAsInt();
        }
        Map<Integer, float[]> ma = kline.getMaLines();
        assertEquals(List.of(5, 30), new ArrayList<>(ma.keySet()));
        // Both indexes name the second-newest bar: last in the full series and shown in the
        // visible window; with 100 bars and a window of 60, bar 98 would be visible index 58.
        int last = close.length - 2, shown = KLineView.VISIBLE_COUNT - 2;
        // MA5 at that bar is the float mean of the five closes ending there.
        assertEquals((close[last - 4] + close[last - 3] + close[last - 2] + close[last - 1] + close[last]) / 5f, ma.get(5)[shown], 0.01);
        float[] bias = new float[6];
        // BIAS(6) for the six bars ending at last: the 6-close average is an integer division,
        // then bias = (close - avg) * 100 / avg, so an average of 1000 and a close of 1010 give
        // 1.0; BIAS's own 6-day average is the mean of those six values.
        for (int k = 0; k < 6; k++) {
            int bar = last - 5 + k, sum = 0;
            for (int j = bar - 5; j <= bar; j++) {
                sum += close[j];
            }
            int avg = sum / 6;
            bias[k] = (close[bar] - avg) * 100f / avg;
        }
        assertEquals(bias[5], kline.getBias().get(shown), 0.0001);
        assertEquals((bias[0] + bias[1] + bias[2] + bias[3] + bias[4] + bias[5]) / 6, kline.getBiasMa6().get(shown), 0.0001);

        // the order queue: totals and per-order numbers of the best ask and bid, as the server cut them
        waitFor(() -> text(page, R.id.tv_sell_hand).equals(quote().stockInfo.sellQueue.volume + "手"));
        info = quote().stockInfo;
        // tradeDate is a yyyyMMdd integer: dividing by 10000 gives the year, by 100 then modulo
        // 100 the month, and modulo 100 the day.
        LocalDate date = LocalDate.of(info.tradeDate / 10000, info.tradeDate / 100 % 100, info.tradeDate % 100);
        // Asking for the quote at the same trade date and time makes the expected queue the
        // snapshot the page displays.
        JsonObject expected = market.quote(s, market.at(date, info.tradeTime), true);
        JsonObject sell = expected.getAsJsonObject("sellQueue"), buy = expected.getAsJsonObject("buyQueue");
        assertEquals(sell.get("volume").getAsLong(), info.sellQueue.volume);
        assertEquals(buy.get("volume").getAsLong() + "手", text(page, R.id.tv_buy_hand));
        int sellOrders = sell.getAsJsonArray("orders").size(), buyOrders = buy.getAsJsonArray("orders").size();
        // Per-order volume with one decimal: a volume of 300 over 4 orders shows 75.0.
        assertEquals(String.format("%.1f手/笔", sell.get("volume").getAsDouble() / sellOrders), text(page, R.id.tv_sell_unit));
        assertEquals(String.format("%.1f手/笔", buy.get("volume").getAsDouble() / buyOrders), text(page, R.id.tv_buy_unit));
        GridView sellGrid = (GridView) page.findViewById(R.id.gv_sell);
        assertEquals(sellOrders, sellGrid.getAdapter().getCount());
        assertEquals(sell.getAsJsonArray("orders").get(0).getAsString(), ((StockItemData) sellGrid.getAdapter().getItem(0)).text);
        assertEquals(buyOrders, ((GridView) page.findViewById(R.id.gv_buy)).getAdapter().getCount());
    }

    @Test
    public void pagingMovesThroughTheOpeningList() throws Exception {
        List<StockInfo> list = List.of(stock("贵州茅台", 1, "600519", 0), stock("格力电器", 2, "000651", 0));
        QLTrendKLineActivity page = start(QLTrendKLineActivity.class, openedBy(list, 0));
        // At the first stock prev is disabled; at the last, next is.
        assertFalse(page.findViewById(R.id.tv_prev).isEnabled());
        page.findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("格力电器", text(page, R.id.tv_title));
        assertFalse(page.findViewById(R.id.tv_next).isEnabled());
        // Waits until the second stock's quote has arrived and its price is shown before paging
        // back.
        waitFor(() -> quote() != null && "000651".equals(quote().stockInfo.code) && !text(page, R.id.tv_price).equals("--"));
        page.findViewById(R.id.tv_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("600519", text(page, R.id.tv_code));
    }

    @Test
    public void orderQueueShowsAQuoteThatCameBeforeItWasFirstShown() throws Exception {
        // Only create runs first, and the quote is awaited before start and resume; the queue
        // grids must still show a quote that arrived before the page was first shown.
        ActivityController<QLTrendKLineActivity> controller = Robolectric.buildActivity(QLTrendKLineActivity.class,
                openedBy(List.of(stock("招商银行", 1, "600036", 0)), 0)).create();
        waitFor(() -> quote() != null);
        QLTrendKLineActivity page = controller.start().resume().visible().get();
        StockInfo info = quote().stockInfo;
        assertFalse(info.sellQueueItems.isEmpty());
        assertEquals(info.sellQueueItems.size(), ((GridView) page.findViewById(R.id.gv_sell)).getAdapter().getCount());
        assertEquals(info.buyQueueItems.size(), ((GridView) page.findViewById(R.id.gv_buy)).getAdapter().getCount());
    }

    /** The plate's constituents as the list shows them: [name, price, change %, ...] per row. */
    private static List<List<String>> rows(HVListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = new ArrayList<>();
            // Each adapter item is a row given as a list of StockItemData cells.
            for (Object cell : (List<?>) list.getAdapter().getItem(i)) {
                row.add(((StockItemData) cell).text);
            }
            rows.add(row);
        }
        return rows;
    }

    private static boolean sorted(List<List<String>> rows, int column, boolean descending) {
        for (int i = 1; i < rows.size(); i++) {
            // "%" is stripped and "--" counts as 0, so missing values still compare; a later value
            // greater than the one before fails a descending check.
            double a = Double.parseDouble(rows.get(i - 1).get(column).replace("%", "").replace("--", "0"));
            double b = Double.parseDouble(rows.get(i).get(column).replace("%", "").replace("--", "0"));
            if (descending ? a < b : a > b) {
                return false;
            }
        }
        return true;
    }

    private static void drag(HVListView list, float dy) {
        // A synthetic down, move, up gesture at the list's centre; a negative dy drags upward,
        // toward later rows.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void plateShowsTrendAndSortedPagedConstituents() throws Exception {
        // the launcher's entry pages through the plates of the quote ini's 成份股 section
        ActivityController<QLPlateDetailActivity> launched = Robolectric.buildActivity(QLPlateDetailActivity.class).setup();
        assertEquals("A股指数", text(launched.get(), R.id.tv_title));
        assertTrue(launched.get().findViewById(R.id.tv_next).isEnabled());
        // Taken through pause, stop and destroy before the second plate page is built.
        launched.pause().stop().destroy();

        Intent intent = openedBy(List.of(stock("深成指R", 2, "399002", 1)), 0);
        assertEquals(QLPlateDetailActivity.class.getName(), intent.getComponent().getClassName());
        QLPlateDetailActivity page = start(QLPlateDetailActivity.class, intent);
        SelfTrendView trend = (SelfTrendView) page.findViewById(R.id.trend_view);
        HVListView list = (HVListView) page.findViewById(R.id.hv_list_view);
        // A page holds 30 constituents.
        waitFor(() -> !trend.getTrendList().isEmpty() && list.getAdapter().getCount() == 30);
        // The first trend point's price must equal the server's first trend point.
        assertEquals(market.trend(market.find(2, "399002"), market.now()).getAsJsonArray("points").get(0).getAsJsonObject()
                .get("price").getAsLong(), trend.getTrendList().get(0).price);
        // by change ratio, highest first, until a column is tapped
        assertTrue(sorted(rows(list), 2, true));
        // The second child of the sticky header holds the column headers; its first header is the
        // latest-price column.
        ViewGroup head = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sticky_headview)).getChildAt(1);
        head.getChildAt(0).performClick();
        // The first tap sorts by latest price, highest first, and marks the header; requiring the
        // opposite order to fail rules out a list of equal prices passing both checks.
        waitFor(() -> rows(list).size() == 30 && ((TextView) head.getChildAt(0)).getText().toString().equals("最新↓")
                && sorted(rows(list), 1, true) && !sorted(rows(list), 1, false));
        head.getChildAt(0).performClick();
        waitFor(() -> sorted(rows(list), 1, false) && !sorted(rows(list), 1, true));

        // paging: past the end of the page the rest of the 35 constituents, then back
        int members = market.members(market.find(2, "399002")).size();
        // Selecting the last row on the page makes the upward drag request the next page.
        list.setSelection(29);
        ShadowLooper.idleMainLooper();
        drag(list, -list.getHeight() / 3f);
        // The next page holds the rest, members - 30 rows, which is 5 for 35 constituents;
        // dragging down returns to the first 30.
        waitFor(() -> list.getAdapter().getCount() == members - 30);
        drag(list, list.getHeight() / 3f);
        waitFor(() -> list.getAdapter().getCount() == 30);

        String name = rows(list).get(1).get(0);
        // Clicking row 1 opens the stock page with the plate's list and that row's index, so the
        // entry at the sent index must have the clicked name.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(QLTrendKLineActivity.class.getName(), detail.getComponent().getClassName());
        List<?> opened = (List<?>) detail.getSerializableExtra(QLTrendKLineActivity.EXTRA_STOCK_LIST);
        assertEquals(name, ((StockInfo) opened.get(detail.getIntExtra(QLTrendKLineActivity.EXTRA_INDEX, -1))).name);
    }
}
