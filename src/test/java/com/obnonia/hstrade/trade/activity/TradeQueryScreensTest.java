/*
 * Runs the old and new trade query screens against the trade server after a stock login. It covers
 * today's orders, deals and positions after an order, and history deals in a picked date range
 * that page on scroll over both the normal and the direct link. It also covers the new screen's
 * range tabs and sixty-day clamp, and cancelling an open order together with the funds it froze.
 * The helpers read rows from the list adapters, open query screens with the extras they need, send
 * orders straight through request0300, pick dates in the popup and fake the scroll that loads the
 * next page.
 */
package com.obnonia.hstrade.trade.activity;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.loginStock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DateUtils;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.widget.NewEntrustListView;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.wealth.holdingstock.HoldingStockItem;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.quote.QuoteMarket;
import stubs.server.trade.TradeServer;

/** The trade query screens (old and new) against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryScreensTest {
    private final QlMobileApp app = QlMobileApp.getInstance();

    @After
    public void logout() {
        // All screens close and the net drops after each test, so the next loginStock and query
        // start afresh.
        TradeScreens.closeAll();
        app.mTradeStockNet.close();
        app.isTradeStockLogin = false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T openQuery(Class<T> type, String name, String func, String kind) {
        // listName becomes the screen title, as the first test checks. listFunc and
        // trade_query_type select the query, and they are the only extras openQuery sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("listName", name).putExtra("listFunc", func).putExtra("trade_query_type", kind);
        return TradeScreens.open(type, intent);
    }

    /** Each row of an entrust list, its cells joined by spaces. */
    static List<String> rows(Activity activity) {
        ListView list = ((NewEntrustListView) activity.findViewById(R.id.entrust_list_view)).findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter's getView rather than read from laid-out
            // children, so rows scrolled out of view are counted too.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(c == 0 ? "" : " ").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** Each row of a config table (old or two-line), its cells' texts joined by spaces. */
    @SuppressWarnings("unchecked")
    static List<String> tableRows(Activity activity) {
        View table = activity.findViewById(R.id.scroll_view);
        ListView list = table.findViewById(R.id.listview);
        List<List<StockItemData>> data = new ArrayList<>();
        // SigleLineHVScrollView keeps its rows in dataList. Other tables are read item by item
        // from the adapter.
        if (table instanceof SigleLineHVScrollView) {
            data.addAll(((SigleLineHVScrollView) table).dataList);
        } else {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                data.add((List<StockItemData>) list.getAdapter().getItem(i));
            }
        }
        List<String> rows = new ArrayList<>();
        for (List<StockItemData> row : data) {
            StringBuilder text = new StringBuilder();
            for (StockItemData cell : row) {
                // Cells are joined with single spaces, which is the form the patterns in the tests
                // match.
                text.append(text.length() == 0 ? "" : " ").append(cell.text);
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static void order(String code, int market, long price, int tradeType) {
        TradeStockInfo stock = new TradeStockInfo();
        stock.stockCode = code;
        stock.orderState = market;
        // The price is given in hundredths and sent in yuan, so 1035 becomes "10.35". orderState
        // carries the market and frozenQty the amount of 100.
        stock.exchangeCode = String.valueOf(price / 100.0);
        stock.frozenQty = "100";
        // The order goes out directly on the stock net with the logged-in account info, without
        // the order panel.
        StockTradeNetProcess.request0300(QlMobileApp.getInstance().mTradeStockNet, QlMobileApp.getInstance().stockAccountInfo, stock, tradeType);
    }

    @Test
    public void todaysOrdersDealsAndPositionsAfterAnOrder() throws Exception {
        loginStock("990001", "246800");
        QuoteMarket.Instrument pf = new QuoteMarket(Clock.systemUTC()).find(1, "600000");
        // The order is placed at the limit-up price, and the checks below expect it filled (已成)
        // and held as a position.
        order("600000", 1, pf.limitUp(), 301);

        Activity orders = openQuery(TradeQueryActivityNew.class, "当日委托", "fun_100102", "trade_query_stock");
        waitUntil(() -> rows(orders).size() == 1);
        assertEquals("当日委托", text(orders, R.id.tv_title));
        // The pattern accepts any two-decimal price and any trailing number, because these depend
        // on the quote and on the server.
        assertTrue(rows(orders).get(0), rows(orders).get(0).matches("浦发银行 600000 \\d+\\.\\d{2} 100 已成 \\d+"));

        Activity deals = openQuery(TradeQueryActivityNew.class, "当日成交", "fun_100103", "trade_query_stock");
        waitUntil(() -> tableRows(deals).size() == 1);
        assertTrue(tableRows(deals).get(0), tableRows(deals).get(0).matches("浦发银行 600000 \\d+\\.\\d{2} 100 \\d+ \\d{6}"));

        Activity positions = openQuery(TradeQueryActivityNew.class, "持仓查询", "fun_100159", "trade_query_stock");
        // The positions table has two rows. The second is the bought stock, followed by 100 and 0.
        waitUntil(() -> tableRows(positions).size() == 2);
        assertTrue(tableRows(positions).get(1), tableRows(positions).get(1).startsWith("浦发银行 600000 100 0 "));
        // The holding is also written to the default Realm, which is polled until the item for
        // 600000 appears.
        waitUntil(() -> Realm.getDefaultInstance().where(HoldingStockItem.class).equalTo("hsCode", "600000").findFirst() != null);
    }

    private static void pick(Activity activity, int label, int year, int month, int day) {
        click(activity.findViewById(label));
        View picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        click(picker.findViewById(R.id.tv_confirm));
    }

    @Test
    public void historyDealsOfADateRangePageOnScroll() throws Exception {
        loginStock();
        Activity activity = openQuery(TradeQueryActivity.class, "历史成交", "fun_100105", "trade_query_stock");
        assertEquals(DateUtils.getDate(1, "yyyy年MM月dd日"), text(activity, R.id.tv_start));
        assertEquals(DateUtils.getDate(0, "yyyy年MM月dd日"), text(activity, R.id.tv_end));

        pick(activity, R.id.tv_start, 2024, 3, 31);
        // A start later than the end is refused with a toast.
        pick(activity, R.id.tv_end, 2024, 2, 1);
        click(activity.findViewById(R.id.tv_query));
        assertEquals("结束日期小于开始日期", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.tv_start, 2023, 1, 1);
        pick(activity, R.id.tv_end, 2023, 12, 31);
        click(activity.findViewById(R.id.tv_query));
        // A range with no deals shows the empty view.
        waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        pick(activity, R.id.tv_start, 2024, 2, 1);
        pick(activity, R.id.tv_end, 2024, 3, 31);
        click(activity.findViewById(R.id.tv_query));
        // The first page holds 20 rows. This range has 23 deals in all.
        waitUntil(() -> tableRows(activity).size() == 20);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals("浦发银行 20240226 600000 10.35 100 900001", tableRows(activity).get(0));

        SigleLineHVScrollView table = activity.findViewById(R.id.scroll_view);
        ListView list = table.findViewById(R.id.listview);
        // Faking an idle scroll at the last row asks for the next page, which brings the remaining
        // 3 deals.
        scrollIdle(list);
        waitUntil(() -> tableRows(activity).size() == 23);
        assertEquals("平安银行 20240327 000001 12.62 200 900023", tableRows(activity).get(22));
    }

    @Test
    public void historyDealsPageOnScrollOverTheDirectLink() throws Exception {
        // directConnect switches the trade net to the direct link. The finally block clears the
        // flag so other tests use the normal link.
        app.directConnect = true;
        try {
            app.initStockTradeNetNew(Arrays.asList("1|127.0.0.1:" + TradeServer.DIRECT_PORT + "|直连交易"));
            loginStock();
            Activity activity = openQuery(TradeQueryActivity.class, "历史成交", "fun_100105", "trade_query_stock");
            ListView list = activity.findViewById(R.id.scroll_view).findViewById(R.id.listview);
            pick(activity, R.id.tv_start, 2024, 2, 1);
            pick(activity, R.id.tv_end, 2024, 3, 31);
            // the second query pages again
            for (int i = 0; i < 2; i++) {
                click(activity.findViewById(R.id.tv_query));
                waitUntil(() -> tableRows(activity).size() == 20);
                scrollIdle(list);
                waitUntil(() -> tableRows(activity).size() == 23);
                assertEquals("浦发银行 20240226 600000 10.35 100 900001", tableRows(activity).get(0));
                assertEquals("平安银行 20240327 000001 12.62 200 900023", tableRows(activity).get(22));
            }

            // exactly one page: the next comes back empty and the loading footer goes
            pick(activity, R.id.tv_end, 2024, 3, 22);
            // The shorter range holds exactly 20 deals, one full page. The next page comes back
            // empty, the loading footer is removed and the count stays at 20.
            click(activity.findViewById(R.id.tv_query));
            waitUntil(() -> tableRows(activity).size() == 20);
            scrollIdle(list);
            waitUntil(() -> list.getFooterViewsCount() == 0);
            assertEquals(20, tableRows(activity).size());
        } finally {
            app.directConnect = false;
        }
    }

    @Test
    public void newScreenTabsClampTheRangeToSixtyDaysAndFilterByCodeAndMarket() throws Exception {
        loginStock();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeQueryActivityNew.class)
                .putExtra("listName", "历史委托").putExtra("listFunc", "fun_100104")
                .putExtra("trade_query_type", "trade_query_stock").putExtra("mingxi", "600000").putExtra("market", "1");
        // The mingxi and market extras restrict the history orders to this code and market.
        Activity activity = TradeScreens.open(TradeQueryActivityNew.class, intent);
        String today = DateUtils.getDate(0, "yyyy-MM-dd");
        assertEquals(today, text(activity, R.id.tv_end));
        // The default range reaches 30 days back. Tab 0 sets it to 7 days and tab 2 to 60.
        assertEquals(DateUtils.addDays(-30, today), text(activity, R.id.tv_start));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(0);
        click(tabs.getChildAt(0));
        assertEquals(DateUtils.addDays(-7, today), text(activity, R.id.tv_start));
        click(tabs.getChildAt(2));
        assertEquals(DateUtils.addDays(-60, today), text(activity, R.id.tv_start));

        // Picking a start far back pulls the end in to exactly sixty days after that start.
        pick(activity, R.id.tv_start, 2024, 1, 1);
        assertEquals("2024-03-01", text(activity, R.id.tv_end));
        // Only the two orders for this code and market inside the range come back.
        waitUntil(() -> rows(activity).size() == 2);
        assertTrue(rows(activity).get(0), rows(activity).get(0).startsWith("20240226 浦发银行 600000 10.35 100 已成"));
        assertTrue(rows(activity).get(1), rows(activity).get(1).startsWith("20240229 浦发银行 600000 10.38 100 已成"));
        // the filter went with the query, not into the shared query config
        assertEquals(0, app.configManager.getQueryConfig("fun_100104").columnTitles.size());

        // Picking an end before the current start moves the start to the day before that end, and
        // that range holds no orders.
        pick(activity, R.id.tv_end, 2023, 12, 25);
        assertEquals("2023-12-24", text(activity, R.id.tv_start));
        waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(activity).size());
    }

    @Test
    public void anOpenOrderIsCancelledAndTheListRefreshes() throws Exception {
        loginStock("990001", "246800");
        QuoteMarket.Instrument zs = new QuoteMarket(Clock.systemUTC()).find(1, "600036");
        // This buy is placed at the limit-down price. It stays open as 已报, so it can be cancelled,
        // and its cost is frozen.
        order("600036", 1, zs.limitDown(), 301);
        Activity money = openQuery(TradeQueryActivityNew.class, "资金查询", "fun_100106", "trade_query_stock");
        // The frozen sum is the price in yuan times 100 shares: a limit-down of 1000 hundredths
        // gives 10.00 × 100 = "1000.00".
        String frozen = String.format("%.2f", zs.limitDown() / 100.0 * 100);
        waitUntil(() -> tableRows(money).size() == 1 && tableRows(money).get(0).contains(" " + frozen + " "));

        Activity orders = openQuery(TradeQueryActivityNew.class, "当日委托", "fun_100102", "trade_query_stock");
        waitUntil(() -> rows(orders).stream().anyMatch(row -> row.contains("600036") && row.contains("已报")));
        ListView list = orders.findViewById(R.id.listview);
        // Earlier orders may also be listed, so the first row still marked 已报 is the one to
        // cancel.
        int open = 0;
        while (!rows(orders).get(open).contains("已报")) {
            open++;
        }
        // The row view comes from the adapter, and the row index is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(open, null, list), open, open);
        ShadowLooper.idleMainLooper();
        assertTrue(TradeScreens.dialogText(), TradeScreens.dialogText().startsWith("撤单确认\n确定撤销这笔委托吗？\n证券代码：600036\n"));
        TradeScreens.pressDialogButton("确定");
        // A final copy is needed because the lambda below can capture only effectively final
        // locals.
        final int row = open;
        waitUntil(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()) && rows(orders).size() > row
                && rows(orders).get(row).contains("已撤"));

        Activity after = openQuery(TradeQueryActivityNew.class, "资金查询", "fun_100106", "trade_query_stock");
        // After the cancel, the 人民币 funds row must show 0.00 in its third column.
        waitUntil(() -> tableRows(after).size() == 1 && tableRows(after).get(0).startsWith("人民币 ")
                && tableRows(after).get(0).split(" ")[2].equals("0.00"));
    }

    /** Tells the list's scroll listener that it stopped with its last row in view. */
    static void scrollIdle(ListView list) throws Exception {
        // AbsListView keeps its scroll listener in the private field mOnScrollListener and has no
        // getter for it, hence the reflection.
        java.lang.reflect.Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        // Reporting count - 1 as the first visible row, one visible row and count in total tells
        // the listener the last row is on screen. The idle state then lets it ask for more, and
        // idling the looper runs the work it posts.
        listener.onScroll(list, count - 1, 1, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
    }
}
