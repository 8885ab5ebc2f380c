/*
 * Logs the stock account in before each test and drives the buy and sell screens end to end. A
 * stock is chosen by search, by a posted StockChangeEvent or by a holding row, and the order
 * panel's price, limits, account label and maximum are checked. Orders are then committed, and
 * their results arrive as toasts or list rows. The servers start once per class, each test opens
 * its screen through TradeScreens, and the stock net is closed after every test. Price
 * expectations are computed from a separate QuoteMarket rather than hard-coded, because quotes
 * follow the market clock.
 */
package com.obnonia.hstrade.trade;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.loginStock;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.openFunction;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.widget.StockFiveView;

import java.lang.reflect.Method;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.quote.QuoteMarket;
import stubs.server.quote.QuoteServer;
import stubs.server.trade.TradeServer;

/** The buy and sell screens (function tabs 买入 / 卖出) against the stand-in trade and quote servers. */
@RunWith(RobolectricTestRunner.class)
public class BuySellScreenTest {
    private final QlMobileApp app = QlMobileApp.getInstance();

    @BeforeClass
    public static void startServers() throws Exception {
        TradeServer.startOnce();
        QuoteServer.startInProcess();
    }

    @Before
    public void login() throws Exception {
        loginStock();
    }

    @After
    public void closeNets() {
        // Closing the net and clearing the login flag makes the next test's loginStock start from
        // a logged-out app.
        app.mTradeStockNet.close();
        app.isTradeStockLogin = false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The price of one row of the five-level view (0 sell5 .. 4 sell1, 5 buy1 .. 9 buy5). */
    private static String fiveLevel(Activity activity, int row) {
        ViewGroup level = (ViewGroup) ((StockFiveView) activity.findViewById(R.id.stockFiveView)).getChildAt(row);
        return ((TextView) level.getChildAt(1)).getText().toString();
    }

    /** The order price the panel takes: that level of the five, or the limit when no one quotes it. */
    private static String levelOrLimit(Activity activity, int row, int limitLabel) {
        // "--" marks a level nobody quotes. substring(3) then drops the three-character prefix of
        // the limit label, so "涨停:9.35" yields "9.35".
        return fiveLevel(activity, row).equals("--") ? text(activity, limitLabel).substring(3) : fiveLevel(activity, row);
    }

    /** Waits for the stock's name, price and maximum to arrive in the order panel. */
    private static void waitForStock(Activity activity, String name) throws Exception {
        // All three must hold at once, so a panel that has only part of the data does not pass.
        // The regex needs a count that starts with 1-9, so "可买0" keeps the wait going.
        waitUntil(() -> text(activity, R.id.tv_code_name).equals(name) && !text(activity, R.id.et_sub_price).isEmpty()
                && text(activity, R.id.tv_avaiable_amount).matches("可[买卖][1-9]\\d*"));
    }

    /** Commits the order with this amount and confirms the dialog. */
    private static void commit(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.et_sub_amount)).setText(amount);
        // pressDialogButton confirms the dialog that the commit button opens.
        click(activity.findViewById(R.id.btn_sub_mr));
        pressDialogButton("确定");
    }

    private static void waitForToast(String prefix) throws Exception {
        // The latest toast is null until one has been shown. Matching only a prefix lets the
        // contract number that follows vary.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buySearchesACodeFillsThePanelAndPlacesTheOrder() throws Exception {
        Activity activity = openFunction("func_买入");
        click(activity.findViewById(R.id.rl_sub_code));
        ((EditText) activity.findViewById(R.id.et_code)).setText("000001");
        ListView results = activity.findViewById(R.id.lv_code);
        // Polls until the search for the typed code returns exactly one match.
        waitUntil(() -> results.getAdapter().getCount() == 1);
        // the stock 平安银行 is listed, the index 上证指数 of the same code is not
        assertEquals("平安银行", ((StockInfo) results.getAdapter().getItem(0)).name);
        KeyboardView keyboard = activity.findViewById(R.id.keyboard_view);
        // KeyboardView has no public getter for its action listener, so reflection fetches it, and
        // onKey(KEYCODE_DONE) plays the done key. Idling the main looper lets the search view
        // close, which is why et_code is gone afterwards.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(Keyboard.KEYCODE_DONE, null);
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.et_code));
        waitForStock(activity, "平安银行");

        assertEquals("000001", text(activity, R.id.tv_code));
        assertEquals("深A:0880000001", text(activity, R.id.tv_gzdh));
        // For a buy the price defaults to sell1, row 4 of the five levels, or to the limit-up
        // price when that level is empty.
        assertEquals(levelOrLimit(activity, 4, R.id.tv_sub_zt), text(activity, R.id.et_sub_price));
        // A separate QuoteMarket on the system clock recomputes the instrument's limits. They are
        // formatted with two decimals to match the labels.
        QuoteMarket.Instrument stock = new QuoteMarket(Clock.systemUTC()).find(2, "000001");
        assertEquals("涨停:" + NumConverter.format(stock.limitUp(), 2, 2), text(activity, R.id.tv_sub_zt));
        assertEquals("跌停:" + NumConverter.format(stock.limitDown(), 2, 2), text(activity, R.id.tv_sub_dt));
        // substring(2) drops the 可买 prefix. The maximum must be a positive whole number of lots of
        // 100.
        long max = Long.parseLong(text(activity, R.id.tv_avaiable_amount).substring(2));
        assertTrue(max > 0 && max % 100 == 0);

        commit(activity, "100");
        waitForToast("委托成功,合约编号：");

        // Reopening the buy screen reloads its order list. The newest order is the last row, and
        // its cell 1 holds the code.
        ListView orders = openFunction("func_买入").findViewById(R.id.hv_listview);
        waitUntil(() -> orders.getAdapter().getCount() > 0
                && ((List<StockItemData>) orders.getAdapter().getItem(orders.getAdapter().getCount() - 1)).get(1).text.equals("000001"));
    }

    @Test
    public void eachCommitCheckGivesItsMessage() throws Exception {
        Activity activity = openFunction("func_买入");
        EventBus.getDefault().post(new StockChangeEvent("600000", (byte) 0, "", 0));
        waitForStock(activity, "浦发银行");
        TextView code = activity.findViewById(R.id.tv_code);
        Button commit = activity.findViewById(R.id.btn_sub_mr);

        ((EditText) activity.findViewById(R.id.et_sub_amount)).setText("");
        // Each step clears one more field, so each toast shows which check runs first. With amount
        // and price both empty the price message wins, and a five-digit code beats both. The
        // checks therefore run in this order: empty code, code format, price, amount.
        click(commit);
        assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_sub_price)).setText("");
        click(commit);
        assertEquals("请输入价格！", ShadowToast.getTextOfLatestToast());
        code.setText("60000");
        click(commit);
        assertEquals("股票代码不正确！", ShadowToast.getTextOfLatestToast());
        code.setText("");
        click(commit);
        assertEquals("请输入股票代码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTypedPriceStaysWhenAQuoteIsPushed() throws Exception {
        // the quote stand-in at 10:00 of a trading day (Beijing), then five minutes on: it pushes the move
        QuoteMarket market = QuoteServer.inProcessMarket();
        // The fixed clock pins the quote. Moving it five minutes later makes the quote change, and
        // the change is pushed to the screen.
        market.setClock(Clock.fixed(Instant.parse("2025-03-03T02:00:00Z"), ZoneOffset.UTC));
        try {
            Activity activity = openFunction("func_买入");
            EventBus.getDefault().post(new StockChangeEvent("600000", (byte) 0, "", 0));
            waitForStock(activity, "浦发银行");
            String sell1 = fiveLevel(activity, 4);
            assertEquals(sell1, text(activity, R.id.et_sub_price));
            // substring(3) strips the 跌停: prefix, so the limit-down price is what gets typed.
            String typed = text(activity, R.id.tv_sub_dt).substring(3);
            ((EditText) activity.findViewById(R.id.et_sub_price)).setText(typed);

            market.setClock(Clock.fixed(Instant.parse("2025-03-03T02:05:00Z"), ZoneOffset.UTC));
            // The price field is checked only after row 4 shows a new sell1, so the push has
            // certainly been applied.
            waitUntil(() -> !fiveLevel(activity, 4).equals(sell1));
            assertEquals(typed, text(activity, R.id.et_sub_price));
        } finally {
            // Restoring the system clock keeps the fixed time from reaching later tests that share
            // the in-process market.
            market.setClock(Clock.systemUTC());
        }
    }

    @Test
    public void sellTakesAHoldingRowAndRefusesMoreThanHeld() throws Exception {
        Activity activity = openFunction("func_卖出");
        ListView table = activity.findViewById(R.id.hv_listview);
        // Waiting for four rows makes sure the holdings table has loaded before its first row is
        // clicked.
        waitUntil(() -> table.getAdapter() != null && table.getAdapter().getCount() == 4);
        assertEquals("名称", ((TextView) ((ViewGroup) activity.findViewById(R.id.sticky_head_view)).getChildAt(0)).getText());
        shadowOf(table).performItemClick(0);
        waitForStock(activity, "浦发银行");

        assertEquals("600000", text(activity, R.id.tv_code));
        // For a sell the price defaults to buy1, row 5, or to the limit-down price when that level
        // is empty.
        assertEquals(levelOrLimit(activity, 5, R.id.tv_sub_dt), text(activity, R.id.et_sub_price));
        String available = text(activity, R.id.tv_avaiable_amount).substring(2);
        assertEquals("卖出", ((Button) activity.findViewById(R.id.btn_sub_mr)).getText().toString());

        commit(activity, "100");
        waitForToast("委托成功,合约编号：");
        commit(activity, "100000");
        // The first sale of 100 lowers what can be sold, so the refusal quotes the earlier maximum
        // less 100. With 1000 available it would read 可卖 900 股.
        waitForToast("可卖数量不足，可卖 " + (Long.parseLong(available) - 100) + " 股");
    }

    @Test
    public void aCodeTheServerDoesNotKnowStillTakesTheAccountOfItsMarket() throws Exception {
        Activity activity = openFunction("func_买入");
        // neither stand-in knows 600999: its 0600 query fails and no quote comes
        EventBus.getDefault().post(new StockChangeEvent("600999", (byte) 0, "", 0));
        // The account label is still chosen from the code's market, here the Shanghai account,
        // although no name or price arrives.
        waitUntil(() -> text(activity, R.id.tv_gzdh).equals("沪A:A880000001"));
        assertEquals("600999", text(activity, R.id.tv_code));
    }

    @Test
    public void repoCodesGoOutAsRepoOrdersInBothMarkets() throws Exception {
        Activity activity = openFunction("func_买入");
        // amounts in units of 100 yuan: Shanghai lends 100 000 yuan at least, Shenzhen 1 000
        for (String[] repo : new String[][]{{"204001", "GC001", "沪A:A880000001", "1000"}, {"131810", "R-001", "深A:0880000001", "100"}}) {
            ((EditText) activity.findViewById(R.id.et_sub_price)).setText("");
            // The price was cleared first. waitForStock needs a non-empty price, so it waits for
            // this code's quote instead of passing on the previous one.
            EventBus.getDefault().post(new StockChangeEvent(repo[0], (byte) 0, "", 0));
            waitForStock(activity, repo[1]);
            assertEquals(repo[2], text(activity, R.id.tv_gzdh));
            // Resetting the toasts keeps the first order's success toast from satisfying the
            // second wait.
            ShadowToast.reset();
            commit(activity, repo[3]);
            waitForToast("委托成功,合约编号：");
        }
    }
}
