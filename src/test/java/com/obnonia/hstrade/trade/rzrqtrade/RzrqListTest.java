/*
 * Opens the margin menu's debt query after a margin login and checks the RzrqListFragment it
 * hosts. list finds that fragment among the host's fragments and fails the test if none is there.
 * One account has debts and fills the table; the 770001 account has none and must show the empty
 * view instead. Teardown closes the screens and the margin link.
 */
package com.obnonia.hstrade.trade.rzrqtrade;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqListFragment;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The margin menu's 负债查询 list (a config query on the margin link), against the stand-in after a margin login. */
@RunWith(RobolectricTestRunner.class)
public class RzrqListTest {

    @After
    public void close() {
        TradeScreens.closeAll();
        QlMobileApp.getInstance().mTradeRzrqNet.close();
    }

    private static View list() {
        StockFuncBaseActivityNew host = TradeScreens.openRzrqFunction("func_负债查询");
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RzrqListFragment) {
                return f.getView();
            }
        }
        // No list fragment means the function key opened some other page.
        throw new AssertionError("no list");
    }

    @Test
    public void debtsOfTheCreditAccountUnderTheConfigHeads() throws Exception {
        TradeScreens.loginRzrq();
        View page = list();
        final SigleLineHVScrollView table = page.findViewById(R.id.scroll_view);
        // Rows arrive asynchronously, so wait for them before checking the fixed head and the
        // first row's cell 5.
        LoginTest.waitUntil(() -> !table.dataList.isEmpty());
        assertEquals("负债日期", ((TextView) table.findViewById(R.id.tv_fixhead)).getText().toString());
        assertEquals("融资", table.dataList.get(0).get(5).text);
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aCreditAccountWithoutDebtsShowsTheEmptyView() throws Exception {
        TradeScreens.loginRzrq("770001", "112233");
        final View page = list();
        LoginTest.waitUntil(() -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Zero rows once the empty view appears confirms no earlier data was left in the table.
        assertEquals(0, ((SigleLineHVScrollView) page.findViewById(R.id.scroll_view)).dataList.size());
    }
}
