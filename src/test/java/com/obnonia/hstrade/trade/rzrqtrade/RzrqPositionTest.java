/*
 * Covers the margin menu's 资金持仓 page: an overview fragment with a three-page ViewPager, one
 * RzrqPositionBzFragment per currency, and a positions list below. Each test logs in and opens the
 * function first, and tears down by closing screens and the margin link. The first test reads live
 * server data and recomputes the position ratio from the grid. The second stops the link, then
 * feeds positions and money records straight into the RMB page to check the profit fallback, its
 * colour and the position bar.
 */
package com.obnonia.hstrade.trade.rzrqtrade;

import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.widget.NewEntrustListView;
import com.obnonia.hstrade.trade.bean.MoneyInfoBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqPositionBzFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqPositionFragment;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The margin menu's 资金持仓: one page per currency over the credit positions, against the stand-in after a margin login. */
@RunWith(RobolectricTestRunner.class)
public class RzrqPositionTest {
    private StockFuncBaseActivityNew host;

    @Before
    public void login() throws Exception {
        TradeScreens.loginRzrq();
        host = TradeScreens.openRzrqFunction("func_资金持仓");
    }

    @After
    public void close() {
        TradeScreens.closeAll();
        QlMobileApp.getInstance().mTradeRzrqNet.close();
    }

    /** The pager's page of the account type (rmb_account, hk_account, us_account). */
    private static View page(RzrqPositionFragment overview, String bzType) {
        // Pages are child fragments of the overview, told apart by their bzType argument.
        for (Fragment f : overview.getChildFragmentManager().getFragments()) {
            if (f instanceof RzrqPositionBzFragment && bzType.equals(f.getArguments().getString("bzType"))) {
                return f.getView();
            }
        }
        throw new AssertionError(bzType);
    }

    /** Grid cell i of the pager's page (name, value). */
    private static String cell(View page, int i, int id) {
        GridView grid = page.findViewById(R.id.gv_left);
        // A fresh cell view from the adapter, with no recycled view passed in, so its text
        // reflects the adapter's current data.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void threeCurrencyPagesWithMoneyPositionAndPositionsBelow() throws Exception {
        RzrqPositionFragment overview = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RzrqPositionFragment) {
                overview = (RzrqPositionFragment) f;
            }
        }
        final View root = overview.getView();
        final ViewPager pager = root.findViewById(R.id.vp_option);
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"人民币账户", "港币账户", "美元账户"};
        String[] types = {"rmb_account", "hk_account", "us_account"};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager create and attach the selected page before it is searched for.
            ShadowLooper.idleMainLooper();
            final View page = page(overview, types[i]);
            assertEquals(titles[i], text(page, R.id.tv_bz_text));
            // 仓位 appears only once the money reply has been applied.
            LoginTest.waitUntil(() -> text(page, R.id.tv_position).startsWith("仓位"));
            assertEquals("总资产", cell(page, 0, R.id.tv_name));
            BigDecimal total = new BigDecimal(cell(page, 0, R.id.tv_value));
            BigDecimal value = new BigDecimal(cell(page, 2, R.id.tv_value));
            // Recomputes the shown ratio: value over total to 3 places, times 100, then to 1
            // place. For example, 250000 / 1000000 = 0.250 gives 25.0.
            String ratio = value.divide(total, 3, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).setScale(1, RoundingMode.HALF_UP).toPlainString();
            assertEquals("仓位 " + ratio + "%", text(page, R.id.tv_position));
        }
        assertEquals("20000.00", cell(page(overview, "hk_account"), 0, R.id.tv_value));

        final NewEntrustListView positions = root.findViewById(R.id.entrust_list_view);
        // The positions list should settle at exactly two entries.
        LoginTest.waitUntil(() -> positions.getCount() == 2);
    }

    /** A money record of the page's currency: 197 total, 195 market value, 198 profit. */
    private static MDBFNew money(String currency, String total, String value, String profit) {
        MDBFNew records = new MDBFNew();
        records.addRecord();
        // The first record is for currency 4 with total 1; if the RMB page read it instead of the
        // currency-1 record, the ratio checked below would not be 25.0%.
        records.setString(200, "4");
        records.setString(197, "1");
        records.addRecord();
        records.setString(200, currency);
        records.setString(197, total);
        records.setString(1110, "0");
        records.setString(195, value);
        records.setString(198, profit);
        return records;
    }

    private static List<MoneyInfoBean> currencies(String... codes) {
        List<MoneyInfoBean> list = new ArrayList<>();
        for (String code : codes) {
            MoneyInfoBean bean = new MoneyInfoBean();
            // Only the currency code is set on each bean.
            bean.currency = code;
            list.add(bean);
        }
        return list;
    }

    @Test
    public void profitFallsBackToThePositionsSumAndPositionIsValueOverTotal() throws Exception {
        RzrqPositionBzFragment rmb = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RzrqPositionFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof RzrqPositionBzFragment && "rmb_account".equals(page.getArguments().getString("bzType"))) {
                        rmb = (RzrqPositionBzFragment) page;
                    }
                }
            }
        }
        final View page = rmb.getView();
        // Waits for the first live load, then closes the link and idles so no later server reply
        // overwrites the data fed in below.
        LoginTest.waitUntil(() -> text(page, R.id.tv_position).startsWith("仓位"));
        QlMobileApp.getInstance().mTradeRzrqNet.close();
        ShadowLooper.idleMainLooper();

        List<TradeStockInfo> positions = new ArrayList<>();
        // A null yield rate is included to show it is left out of the sum.
        for (String profit : new String[]{"12.5", "-3.456", null}) {
            TradeStockInfo info = new TradeStockInfo();
            info.yieldRate = profit;
            positions.add(info);
        }
        rmb.showTradeStockList(positions);
        // Profit 0 falls back to the positions' sum: 12.5 + (-3.456) = 9.044, shown as 9.04 and
        // positive, hence red. The position is 250000 / 1000000 = 25.0%, and the bar's minimum
        // width is 25.
        rmb.onMoneyInfo(currencies("4", "1"), money("1", "1000000", "250000", "0"));
        assertEquals("9.04", cell(page, 3, R.id.tv_value));
        GridView grid = page.findViewById(R.id.gv_left);
        TextView profit = grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_value);
        assertEquals(page.getResources().getColor(R.color.qlColorTextRed), profit.getCurrentTextColor());
        assertEquals("仓位 25.0%", text(page, R.id.tv_position));
        assertEquals(25, ((TextView) page.findViewById(R.id.position_bar)).getMinWidth());

        // A nonzero profit is shown as given, so -120.5 appears as -120.50 in blue, and a zero
        // market value makes the position 0.0%.
        rmb.onMoneyInfo(currencies("4", "1"), money("1", "1000000", "0", "-120.5"));
        assertEquals("-120.50", cell(page, 3, R.id.tv_value));
        profit = grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_value);
        assertEquals(page.getResources().getColor(R.color.qlColorTextBlue), profit.getCurrentTextColor());
        assertEquals("仓位 0.0%", text(page, R.id.tv_position));
        assertEquals(25, ((TextView) page.findViewById(R.id.position_bar)).getMinWidth());
    }
}
