/*
 * Opens two query activities after a stock login and reads their list rows as the trade server
 * answers. NewProfityActivity, opened with the list_120 key, must host StockIpoPriorityFragment
 * without the scrolling title bar and show the priority rows. TGQueryActivity must list today's
 * orders, including one this test places first through request0300. rows waits on lv_query until
 * enough rows arrive, and all activities are closed after each test.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.ipo.fragment.StockIpoPriorityFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The query pages of the common functions: IPO priority and more records, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class QueryPagesTest {

    @After
    public void closeAll() {
        TradeScreens.closeAll();
    }

    /** The rows once the query answered (at least min of them). */
    private static ListAdapter rows(Activity activity, final int min) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.lv_query);
        // Polls because the adapter fills only after the query answers. min keeps the test from
        // reading an empty or partly filled list.
        LoginTest.waitUntil(() -> list.getAdapter().getCount() >= min);
        return list.getAdapter();
    }

    @Test
    public void ipoPriorityHostShowsItsFragmentFromItsMenu() throws Exception {
        TradeScreens.loginStock();
        // The different extra chooses which menu entry the host shows. Here that is the IPO
        // priority page, checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewProfityActivity.class)
                .putExtra("different", "list_120");
        NewProfityActivity activity = TradeScreens.open(NewProfityActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        assertEquals("新股调整优先级", TradeScreens.text(root, R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.newHScrollTitleBar).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof StockIpoPriorityFragment);
        assertEquals("优先级  名称  申购代码  发行价  股东账号", TradeScreens.text(root, R.id.tv_query_head));
        ListAdapter rows = rows(activity, 2);
        // Each row is a plain string of fields separated by two spaces, in the same order as the
        // header.
        assertEquals("1  沪新申购  732368  18.25  A880000001", rows.getItem(0));
        assertEquals("2  深新申购  301598  32.60  0880000001", rows.getItem(1));
    }

    @Test
    public void moreRecordsShowsTodaysOrders() throws Exception {
        TradeScreens.loginStock();
        QlMobileApp app = QlMobileApp.getInstance();
        TradeStockInfo order = new TradeStockInfo();
        order.stockCode = "600000";
        order.orderState = 1;
        order.exchangeCode = "7.71";
        order.frozenQty = "100";
        // Places the order before the query page opens, so the order list fetched on opening
        // already holds it.
        StockTradeNetProcess.request0300(app.mTradeStockNet, app.stockAccountInfo, order, 301);

        TGQueryActivity activity = TradeScreens.open(TGQueryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TGQueryActivity.class));
        assertEquals("更多记录", TradeScreens.text(activity.getWindow().getDecorView(), R.id.tv_title));
        ListAdapter rows = rows(activity, 1);
        // The new order is expected in the last row. Only the prefix is compared (name, code,
        // price, quantity and state), so later fields may differ.
        assertTrue(String.valueOf(rows.getItem(rows.getCount() - 1)).startsWith("浦发银行  600000  7.71  100  已报"));
        // The back arrow finishes the activity.
        TradeScreens.click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }
}
