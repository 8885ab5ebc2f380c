/*
 * Tests HoldingStockCacheManager, which stores position rows by hold type and answers queries
 * through callbacks. It also tests the holdings grid that MainActivity shows once its 持仓 entry is
 * picked. The save and query helpers wait for the asynchronous callback with waitFor, so a later
 * read follows the write. HoldEvents counts type-100 SetHoleEvent posts on the default EventBus.
 * Grid tests seed the cache, open the screen and wait until cells carry quotes and trends from the
 * in-process QuoteServer. Then they post paged StockListData on EventBus to check where each page
 * lands.
 */
package com.obnonia.wealth.holdingstock;

import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.MainActivity;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.resp.SetHoleEvent;
import com.gallenor.base.router.hqimpl.SelfStockInfo;
import com.gallenor.base.router.hqimpl.StockListData;
import com.gallenor.base.utils.QLSpUtils;
import com.mszq.gallenor.R;
import com.obnonia.wealth.common.utils.StockUtils;
import com.obnonia.wealth.hq.activity.QLTrendKLineActivity;
import com.obnonia.wealth.hq.bean.SelfGridBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteServer;

/** The holdings cache and the holdings grid, with the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QlgHoldGridFragmentTest {

    @BeforeClass
    public static void startServer() {
        QuoteServer.startInProcess();
    }

    /** A position row as the trade queries hand it: type, code, market, name, volume. */
    private static Map<String, Object> row(int type, String code, int market, String volume) {
        // The code is stored under both c and z; volume is a string, as the cache returns it.
        Map<String, Object> row = new HashMap<>();
        row.put("type", type);
        row.put("c", code);
        row.put("m", market);
        row.put("z", code);
        row.put("v", volume);
        return row;
    }

    /**
     * After saving, one more query is awaited, so the test only continues once the cache has
     * answered after the save.
     */
    private static void save(String timeStamp, int holdType, Map... rows) throws Exception {
        // List.of is immutable, so the rows are copied into an ArrayList before being handed to
        // the cache.
        List<Map> list = new ArrayList<>(List.of(rows));
        boolean[] done = {false};
        HoldingStockCacheManager.getInstance().saveHoldStocks(list, timeStamp, holdType);
        HoldingStockCacheManager.getInstance().queryHoldStocks(result -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static List<String> holdStocks() throws Exception {
        List<String> codes = new ArrayList<>();
        boolean[] done = {false};
        HoldingStockCacheManager.getInstance().queryHoldStocks(result -> {
            for (Object info : result) {
                // Each holding becomes "market:code", in the order the cache returns them.
                codes.add(((SelfStockInfo) info).market + ":" + ((SelfStockInfo) info).code);
            }
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return codes;
    }

    private static StockInfo stock(int market, String code) {
        return new StockInfo("", market, code);
    }

    /** What an IRealmHoldCallback got: the result, or "empty". */
    public static Object[] query(java.util.function.Consumer<IRealmHoldCallback> call) throws Exception {
        // answer stays null until a callback runs; onEmpty stores "empty" so both outcomes end the
        // wait.
        Object[] answer = {null};
        call.accept(new IRealmHoldCallback() {
            @Override
            public void onResult(Object obj) {
                answer[0] = obj;
            }

            @Override
            public void onEmpty() {
                answer[0] = "empty";
            }
        });
        waitFor(() -> answer[0] != null);
        return answer;
    }

    public static class HoldEvents {
        int count;

        @Subscribe
        public void onEvent(SetHoleEvent event) {
            // Only events of type 100 are counted.
            count += event.type == 100 ? 1 : 0;
        }
    }

    @Test
    public void cacheSavesAndQueriesByHoldType() throws Exception {
        HoldEvents events = new HoldEvents();
        EventBus.getDefault().register(events);
        Map<String, Object> pledged = row(2, "600519", 1, "300");
        // The pledged row carries l, t and d, read back below as lastPrice, time and date.
        pledged.put("l", "170250");
        pledged.put("t", "93000");
        pledged.put("d", "20240105");
        save("20240105", 1, row(1, "600036", 1, "1200"), row(1, "000651", 2, "500"));
        save("", 2, pledged);
        // The two saves produced one type-100 event, and the type-2 save with an empty timestamp
        // left the stored timestamp at 20240105.
        assertEquals(1, events.count);
        assertEquals("20240105", QLSpUtils.getInstance().getString("hold_stock_timestamp"));
        // holdStocks lists only type-1 rows, in the order they were saved.
        assertEquals(List.of("1:600036", "2:000651"), holdStocks());

        List<?> type2 = (List<?>) query(cb -> HoldingStockCacheManager.getInstance().queryHoldType2(stock(1, "600519"), cb))[0];
        HoldingStockResp resp = (HoldingStockResp) type2.get(0);
        assertEquals("300", resp.volume);
        assertEquals(170250, resp.lastPrice);
        assertEquals(93000, resp.time);
        assertEquals("20240105", resp.date);
        // Asking for type 1 on a stock held only as type 2 yields an empty list through onResult,
        // not onEmpty.
        assertEquals(List.of(), query(cb -> HoldingStockCacheManager.getInstance().queryHoldType(stock(1, "600519"), 1, cb))[0]);
        // popHoldStock hands back the held volume, or onEmpty for a stock not held as type 1.
        assertEquals("1200", query(cb -> HoldingStockCacheManager.getInstance().popHoldStock(stock(1, "600036"), cb))[0]);
        assertEquals("empty", query(cb -> HoldingStockCacheManager.getInstance().popHoldStock(stock(1, "600519"), cb))[0]);

        // saving a type again replaces only that type's rows
        save("20240108", 1, row(1, "300750", 2, "100"));
        assertEquals(List.of("2:300750"), holdStocks());
        // The type-2 row survives the new type-1 save, and that save posts the second event.
        assertEquals(1, ((List<?>) query(cb -> HoldingStockCacheManager.getInstance().queryHoldType2(stock(1, "600519"), cb))[0]).size());
        assertEquals(2, events.count);
        EventBus.getDefault().unregister(events);

        // a holding saved without a market cannot be quoted: the list leaves it out
        Map<String, Object> noMarket = row(1, "600000", 1, "100");
        // With its market key removed, the row is saved but left out of the list.
        noMarket.remove("m");
        save("", 1, row(1, "300750", 2, "100"), noMarket);
        assertEquals(List.of("2:300750"), holdStocks());
    }

    private static MainActivity openHoldings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView screens = (ListView) main.findViewById(R.id.lv_content);
        for (int i = 0; i < screens.getAdapter().getCount(); i++) {
            // Clicks the entry whose adapter item is 持仓; afterwards the screen list must be
            // hidden.
            if ("持仓".equals(screens.getAdapter().getItem(i))) {
                screens.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screens.getVisibility());
        return main;
    }

    private static List<SelfGridBean> cells(GridView grid) {
        List<SelfGridBean> cells = new ArrayList<>();
        // The grid may have no adapter yet, which yields an empty list instead of an exception.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            cells.add((SelfGridBean) grid.getAdapter().getItem(i));
        }
        return cells;
    }

    private static void arrange(MainActivity main, int position) {
        main.findViewById(R.id.ll_arrange).performClick();
        ShadowLooper.idleMainLooper();
        // The arrangement choices appear as a ListView inside the latest popup window.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsHoldingsInEachArrangementAndOpensTheTappedStock() throws Exception {
        save("", 1, row(1, "600036", 1, "1200"), row(1, "000651", 2, "500"), row(1, "300750", 2, "100"));
        MainActivity main = openHoldings();
        GridView grid = (GridView) main.findViewById(R.id.grid_hold);
        // Names and trends arrive separately, so the wait needs three cells and a non-empty trend
        // in each.
        waitFor(() -> cells(grid).size() == 3 && cells(grid).stream().allMatch(c -> !c.trendList.isEmpty()));
        List<SelfGridBean> cells = cells(grid);
        assertEquals("招商银行", cells.get(0).stockInfo.name);
        assertEquals("宁德时代", cells.get(2).stockInfo.name);
        // The default layout has 4 columns; option 0 switches to 2 columns and option 1 to 3.
        assertEquals(4, grid.getNumColumns());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("格力电器", ((TextView) cell.findViewById(R.id.tv_zqmc)).getText().toString());
        // The expected price text is built by StockUtils.formatPrice from the cell's own
        // StockInfo.
        assertEquals(StockUtils.formatPrice(cells.get(1).stockInfo), ((TextView) cell.findViewById(R.id.tv_price)).getText().toString());

        arrange(main, 0);
        assertEquals(2, grid.getNumColumns());
        assertEquals("2x3排列", ((TextView) main.findViewById(R.id.tv_arrange)).getText().toString());
        // In the 2-column layout a cell's label begins with the stock name and a newline.
        assertTrue(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_label)).getText().toString().startsWith("招商银行\n"));
        arrange(main, 1);
        assertEquals(3, grid.getNumColumns());

        // Tapping position 2 opens QLTrendKLineActivity with the whole list and an index that
        // points at the tapped stock.
        grid.performItemClick(null, 2, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(QLTrendKLineActivity.class.getName(), detail.getComponent().getClassName());
        List<?> list = (List<?>) detail.getSerializableExtra(QLTrendKLineActivity.EXTRA_STOCK_LIST);
        assertEquals("300750", ((StockInfo) list.get(detail.getIntExtra(QLTrendKLineActivity.EXTRA_INDEX, -1))).code);

        // Back closes the grid and shows the screen list again.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_content).getVisibility());
    }

    /**
     * Builds a page whose names equal their codes, each priced at 100, for market 1.
     */
    private static StockListData page(int type, boolean isUpdate, int total, int start, String... codes) {
        StockListData data = new StockListData();
        data.type = type;
        data.isUpdate = isUpdate;
        data.totalCount = total;
        data.startIndex = start;
        for (String code : codes) {
            StockInfo info = new StockInfo(code, 1, code);
            info.latestPrice = 100;
            data.stockList.add(info);
        }
        return data;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (SelfGridBean cell : cells(grid)) {
            names.add(cell.stockInfo.name);
        }
        return names;
    }

    @Test
    public void pagesLandAtTheirStartIndex() throws Exception {
        save("", 1, row(1, "601398", 1, "1000"));
        MainActivity main = openHoldings();
        GridView grid = (GridView) main.findViewById(R.id.grid_hold);
        waitFor(() -> names(grid).equals(List.of("工商银行")));

        EventBus.getDefault().post(page(13, false, 5, 0, "600000", "600030"));
        EventBus.getDefault().post(page(13, true, 5, 3, "601166", "601988"));
        EventBus.getDefault().post(page(24, false, 1, 0, "600104"));
        ShadowLooper.idleMainLooper();
        // Trace: the type-13 page with total 5 and start 0 fills cells 0 and 1. The update page
        // starting at 3 fills cells 3 and 4. Cell 2 stays "--", and the type-24 page does not
        // touch the grid.
        assertEquals(List.of("600000", "600030", "--", "601166", "601988"), names(grid));
        // a cell of the first page opens its own stock; a cell whose page has not come opens nothing
        grid.performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(main).getNextStartedActivity();
        List<?> list = (List<?>) detail.getSerializableExtra(QLTrendKLineActivity.EXTRA_STOCK_LIST);
        assertEquals("600030", ((StockInfo) list.get(detail.getIntExtra(QLTrendKLineActivity.EXTRA_INDEX, -1))).code);
        grid.performItemClick(null, 2, 0);
        ShadowLooper.idleMainLooper();
        // Cell 2 belongs to no page that has arrived, so tapping it starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        EventBus.getDefault().post(page(13, false, 2, 0, "600276"));
        ShadowLooper.idleMainLooper();
        // A new non-update type-13 page with total 2 resets the grid to 2 cells. Its one stock
        // fills cell 0, and cell 1 is a placeholder without a code.
        assertEquals(List.of("600276", "--"), names(grid));
        assertNull(cells(grid).get(1).stockInfo.code);
    }
}
