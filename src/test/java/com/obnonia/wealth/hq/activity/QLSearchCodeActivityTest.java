/*
 * Exercises QLSearchCodeActivity: text typed into the code field is matched against the local
 * Realm dictionary first and the quote server when the dictionary has no match. rows reduces the
 * list adapter to market:code:name strings, and type waits for an exact list because searches are
 * debounced and answered asynchronously. Picks are stored as search history in QLSpUtils under
 * "search_history", which tests reset before depending on it. The market extra selects a mode
 * where a pick is returned to the caller as a result instead of only being saved.
 */
package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertEquals;
import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.QLSpUtils;
import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.dict.StockDictRealmItem;
import com.obnonia.wealth.hq.utils.SelfOperManager;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteServer;

/** The code search page against the local dictionary and the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QLSearchCodeActivityTest {

    @BeforeClass
    public static void startServer() {
        QuoteServer.startInProcess();
    }

    /**
     * The market extra selects the search mode: 0 searches everything, while 2 searches only that
     * market and returns the pick as a result.
     */
    private static QLSearchCodeActivity open(int market) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QLSearchCodeActivity.class).putExtra("market", market);
        return Robolectric.buildActivity(QLSearchCodeActivity.class, intent).setup().get();
    }

    private static List<String> rows(QLSearchCodeActivity activity) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_code)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter can hold items other than StockInfo, so only stock rows are collected,
            // each as market:code:name.
            if (adapter.getItem(i) instanceof StockInfo) {
                StockInfo info = (StockInfo) adapter.getItem(i);
                rows.add(info.market + ":" + info.code + ":" + info.name);
            }
        }
        return rows;
    }

    /** Types the text and waits until the list shows expected (searches are debounced). */
    private static void type(QLSearchCodeActivity activity, String text, List<String> expected) throws Exception {
        ((EditText) activity.findViewById(R.id.et_code)).setText(text);
        // Waiting for the exact list lets intermediate lists from earlier keystrokes or partial
        // replies pass without failing the test.
        waitFor(() -> rows(activity).equals(expected));
    }

    private static void pick(QLSearchCodeActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.lv_code)).performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typingListsDictionaryThenServerMatches() throws Exception {
        QLSearchCodeActivity activity = open(0);
        // A code prefix lists dictionary matches in the order shown here.
        type(activity, "6000",
                List.of("1:600000:浦发银行", "1:600036:招商银行", "1:600030:中信证券", "1:600028:中国石化"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clear).getVisibility());
        // A letter query is matched too, returning the single stock listed.
        type(activity, "gzm", List.of("1:600519:贵州茅台"));

        // a code the dictionary lacks is found on the quote server
        Realm.getDefaultInstance().executeTransaction(r -> r.where(StockDictRealmItem.class).equalTo("code", "601888")
                .findAll().deleteAllFromRealm());
        type(activity, "601888", List.of("1:601888:中国中免"));

        // An empty result shows the no-match view.
        type(activity, "999999", List.of());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noexisted_view).getVisibility());

        // The clear button empties the field and hides the no-match view again.
        activity.findViewById(R.id.iv_clear).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_code)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noexisted_view).getVisibility());
    }

    @Test
    public void historyKeepsPicksNewestFirstWithoutDuplicates() throws Exception {
        QLSpUtils.getInstance().putString("search_history", "");
        // The third pick repeats the first; the expected history below lists the second pick
        // before the first, so the repeat neither duplicates the entry nor moves it to the front.
        String[][] picks = {{"600036", "1:600036:招商银行"}, {"000651", "2:000651:格力电器"}, {"600036", "1:600036:招商银行"}};
        for (String[] p : picks) {
            QLSearchCodeActivity activity = open(0);
            type(activity, p[0], List.of(p[1]));
            pick(activity, 0);
            // A pick in the general mode finishes the page.
            assertTrue(activity.isFinishing());
        }
        QLSearchCodeActivity activity = open(0);
        ListView list = (ListView) activity.findViewById(R.id.lv_code);
        waitFor(() -> rows(activity).equals(List.of("2:000651:格力电器", "1:600036:招商银行")));
        // With history shown the list carries one footer.
        assertEquals(1, list.getFooterViewsCount());

        // Position 2 lies after the two history rows, so this view is the footer; clicking it
        // empties the list, removes the footer and stores an empty JSON array.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(List.of(), rows(activity));
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("[]", QLSpUtils.getInstance().getString("search_history"));
    }

    @Test
    public void marketModeSearchesThatMarketAndReturnsThePick() throws Exception {
        QLSpUtils.getInstance().putString("search_history", "");
        // A general-mode pick first saves one history entry.
        QLSearchCodeActivity before = open(0);
        type(before, "600036", List.of("1:600036:招商银行"));
        pick(before, 0);
        QLSearchCodeActivity activity = open(2);
        type(activity, "平安", List.of("2:000001:平安银行"));
        pick(activity, 0);
        // Market mode returns result code 100 with the picked StockInfo in the "data" extra.
        assertEquals(100, shadowOf(activity).getResultCode());
        StockInfo picked = (StockInfo) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("000001", picked.code);
        assertEquals(2, picked.market);
        // the pick joins the history saved before
        QLSearchCodeActivity after = open(0);
        // The market-mode pick is stored ahead of the earlier pick, newest first.
        waitFor(() -> rows(after).equals(List.of("2:000001:平安银行", "1:600036:招商银行")));
    }

    @Test
    public void addSelfButtonTogglesTheStockInTheSelfList() throws Exception {
        QLSearchCodeActivity activity = open(0);
        type(activity, "600519", List.of("1:600519:贵州茅台"));
        ListView list = (ListView) activity.findViewById(R.id.lv_code);
        // The row's add button shows whether the stock is already in the self list.
        ImageView button = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.addSelf);
        assertEquals(R.mipmap.ic_self_add, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Each click toggles the stock in SelfOperManager's list and swaps the icon to match.
        button.performClick();
        assertEquals("600519", SelfOperManager.getSelfStocks().get(0).code);
        assertEquals(R.mipmap.ic_self_delete, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertTrue(SelfOperManager.getSelfStocks().isEmpty());
        assertEquals(R.mipmap.ic_self_add, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
