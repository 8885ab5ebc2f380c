/*
 * Checks the reverse repo hub, its order page (BrowedActivity) and its positions tab against
 * in-process quote and trade servers. The quote server starts once for the class, and each test
 * logs in and opens either the function host or the order page through TradeScreens.open. close()
 * ends them together with the stock link. income() recomputes the expected income with BigDecimal,
 * rounding as the page does, and datesOf() reads its dates from the app's pledged ini file.
 * SlowStockInfo holds one kind of reply on the event bus, so an order can be placed before that
 * reply arrives.
 */
package com.obnonia.hstrade.trade.stocktrade.activity;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gallenor.base.resp.ResponseEvent;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.activity.fragment.HsReverseFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.fragment.ReversePositionFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.fragment.ReversehqFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.fragment.SsReverseFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedBean;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedUtils;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteServer;

/** The reverse repo hub, order page and positions (function 国债逆回购) against the stand-in quote and trade servers. */
@RunWith(RobolectricTestRunner.class)
public class ReverseRepoTest {

    @BeforeClass
    public static void startServers() throws Exception {
        QuoteServer.startInProcess();
    }

    @After
    public void close() {
        TradeScreens.closeAll();
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    /**
     * Also looks one level into each fragment's child manager, so a visible page nested inside
     * another fragment is found as well.
     */
    private static Fragment shown(StockFuncBaseActivity host, Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && !child.isHidden()) {
                    return child;
                }
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Row i of a list, as its adapter fills it. */
    private static View row(ListView list, int i) {
        // With no convertView the adapter builds a fresh row, so rows can be read whether or not
        // the list has been laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static BrowedActivity openOrder(String code, String name, int days, int market) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowedActivity.class).putExtra("time", days)
                .putExtra("name", name).putExtra("code", code).putExtra("lilv", "").putExtra("ssmarket", market);
        BrowedActivity activity = TradeScreens.open(BrowedActivity.class, intent);
        // Advances the clock one second so the quote refresh fires once before the test reads the
        // page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the 1 s quote refresh
        return activity;
    }

    private static void enter(BrowedActivity activity, String rate, String amount) {
        ((EditText) activity.findViewById(R.id.et_sub_price)).setText(rate);
        ((EditText) activity.findViewById(R.id.et_sub_amount)).setText(amount);
    }

    /** Expected income: amount × rate / 36500 × occupancy days, less amount × the term's fee rate. */
    private static String income(String amount, String rate, HqPledgedBean dates, String feeRate) {
        // Worked example: 100000 at rate 1.700 gives 170000.00, and divided by 36500 that is
        // 4.6575342466 per day. Over 1 day this gives 4.658, which the float round trip takes to
        // 4.66. Less the fee of 100000 × 0.00001 = 1.00, the income is 3.66.
        BigDecimal perDay = new BigDecimal(amount).multiply(new BigDecimal(rate)).setScale(2, RoundingMode.HALF_UP)
                .divide(BigDecimal.valueOf(36500), 10, RoundingMode.HALF_UP);
        // The day count comes from the same ini dates the page shows, so the expected interest
        // uses the page's term length.
        int days = com.gallenor.base.utils.DateUtils.daysBetween(dates.withdrawDate, dates.startDate);
        BigDecimal interest = perDay.multiply(BigDecimal.valueOf(days)).setScale(3, RoundingMode.HALF_UP);
        // the page takes the interest to three places, then to two through a float
        interest = new BigDecimal(Double.toString(Float.parseFloat(interest.toPlainString()))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal fee = new BigDecimal(amount).multiply(new BigDecimal(feeRate)).setScale(2, RoundingMode.HALF_UP);
        return interest.subtract(fee).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static HqPledgedBean datesOf(String code) {
        QlMobileApp app = QlMobileApp.getInstance();
        HqPledgedBean bean = HqPledgedUtils.getPledgedBean(app.getPledgedIniFile(), code);
        // fillDates completes the term's bean with the trade, arrival, withdraw and start dates
        // parsed from the same file.
        HqPledgedUtils.fillDates(bean, HqPledgedUtils.parseDates(app.getPledgedIniFile()));
        return bean;
    }

    @Test
    public void hubListsBothMarketsWithRatesAndOpensTheOrderPageAndIntroduction() throws Exception {
        TradeScreens.loginStock();
        StockFuncBaseActivity host = TradeScreens.openFunction("func_国债逆回购");
        View hub = shown(host, ReversehqFragment.class).getView();
        assertEquals("国债逆回购", text(hub, R.id.tv_reverse_title));
        ListView sh = shown(host, HsReverseFragment.class).getView().findViewById(R.id.lv_reverse);
        // Each market lists nine terms. Rates arrive later from quotes, so the test waits for a
        // three-decimal rate before reading rows.
        assertEquals(9, sh.getAdapter().getCount());
        waitUntil(() -> text(row(sh, 0), R.id.tv_lilv).matches("\\d+\\.\\d{3}"));
        assertEquals("1天期", text(row(sh, 0), R.id.tv_time_name));
        assertEquals("(GC001 204001)", text(row(sh, 0), R.id.tv_code_name));

        ViewGroup tabs = hub.findViewById(R.id.title_bar);
        // The hub's second title tab shows the other market's list.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        ListView sz = shown(host, SsReverseFragment.class).getView().findViewById(R.id.lv_reverse);
        assertEquals(9, sz.getAdapter().getCount());
        waitUntil(() -> text(row(sz, 4), R.id.tv_lilv).matches("\\d+\\.\\d{3}"));
        assertEquals("(R-007 131801)", text(row(sz, 4), R.id.tv_code_name));
        // Clicking row 4, the 7-day term, starts the order page with that row's days, code, name,
        // market 2 and its rate exactly as displayed.
        sz.performItemClick(row(sz, 4), 4, 4);
        Intent order = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowedActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(7, order.getIntExtra("time", 0));
        assertEquals("131801", order.getStringExtra("code"));
        assertEquals("R-007", order.getStringExtra("name"));
        assertEquals(2, order.getIntExtra("ssmarket", 0));
        assertEquals(text(row(sz, 4), R.id.tv_lilv), order.getStringExtra("lilv"));

        // The introduction opens QLJSBridgeWebViewActivity, titled like the hub.
        click(hub.findViewById(R.id.introduce));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(QLJSBridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/#/nhg"));
        assertEquals("国债逆回购", web.getStringExtra("title"));
    }

    @Test
    public void orderPageShowsDatesAndIncomeChecksInputsAndTheRepoJoinsThePositions() throws Exception {
        TradeScreens.loginStock("990001", "246800");
        // lilv is passed empty, so the rate field is left for the quote to fill, which the wait
        // below checks.
        BrowedActivity activity = openOrder("204001", "GC001", 1, 1);
        assertEquals("国债逆回购1天期", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("GC001 204001", text(activity.getWindow().getDecorView(), R.id.tv_title2));
        HqPledgedBean dates = datesOf("204001");
        assertEquals(activity.formatDateDot(dates.tradeDate), text(activity.getWindow().getDecorView(), R.id.tv_browed));
        assertEquals(activity.formatDateDot(dates.arrivalDate), text(activity.getWindow().getDecorView(), R.id.tv_canuse));
        assertEquals(activity.formatDateDot(dates.withdrawDate), text(activity.getWindow().getDecorView(), R.id.tv_can_touch));
        // the five levels and the rate field fill from the quote, refreshed every second
        View five = activity.findViewById(R.id.stockFiveView);
        // The second child of the five-level view's sixth row reads "-" until the quote arrives;
        // the wait also needs the rate field to be filled.
        waitUntil(() -> !((android.widget.TextView) ((ViewGroup) ((ViewGroup) five).getChildAt(5)).getChildAt(1))
                .getText().toString().startsWith("-") && !text(activity.findViewById(R.id.priceAmountView), R.id.et_sub_price).isEmpty());

        String rate = text(activity.findViewById(R.id.priceAmountView), R.id.et_sub_price);   // buy 1
        // Empty inputs are checked price first, then amount, and each gets its own dialog.
        enter(activity, "", "");
        click(activity.findViewById(R.id.btn_browed));
        assertTrue(dialogText().contains("请输入价格！"));
        enter(activity, rate, "");
        click(activity.findViewById(R.id.btn_browed));
        assertTrue(dialogText().contains("请输入数量！"));

        enter(activity, rate, "100000");
        // For the 1-day term the fee rate is 0.00001, so the fee is 100000 × 0.00001 = 1.00, as
        // the fee dialog shows below.
        String income = income("100000", rate, dates, "0.00001");
        assertEquals(income, text(activity.getWindow().getDecorView(), R.id.tv_timeMoney));
        // The amount is also shown in a larger unit: 100000 reads 10万元, and 5000 in the next test
        // reads 5千元.
        assertEquals("10万元", text(activity.getWindow().getDecorView(), R.id.tv_price));
        click(activity.findViewById(R.id.getdialog));
        assertTrue(dialogText().contains("预计手续费：1.00元"));
        assertTrue(dialogText().contains("预计收益：" + income + "元"));
        click(activity.findViewById(R.id.ll_2));
        assertTrue(dialogText().contains("资金可用日：" + activity.formatDateDash(dates.arrivalDate)));
        pressDialogButton("确定");

        click(activity.findViewById(R.id.btn_browed));
        // The confirm dialog shows the rate after Float.parseFloat, so an entered 1.700 appears as
        // 1.7%.
        assertTrue(dialogText().contains("下单利率：" + Float.parseFloat(rate) + "%"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("委托成功,合约编号："));

        // A new host opened after the order must list the repo on tab 1, with the rate as entered
        // and the amount to two decimals.
        StockFuncBaseActivity host = TradeScreens.openFunction("func_国债逆回购");
        showTab(host, 1);
        ListView positions = shown(host, ReversePositionFragment.class).getView().findViewById(R.id.lv_position);
        waitUntil(() -> positions.getVisibility() == View.VISIBLE && positions.getAdapter().getCount() > 0);
        View first = row(positions, 0);
        assertEquals("1天期", text(first, R.id.tv_time_name));
        assertEquals(rate + "%", text(first, R.id.tv_lilv));
        assertEquals("(GC001 204001)", text(first, R.id.tv_code_name));
        assertEquals("100000.00", text(first, R.id.tv_money));
    }

    @Test
    public void incomeUsesTheTermsFeeAndTheAmountShowsInItsUnit() throws Exception {
        TradeScreens.loginStock();
        BrowedActivity activity = openOrder("131801", "R-007", 7, 2);
        waitUntil(() -> !text(activity.findViewById(R.id.priceAmountView), R.id.et_sub_price).isEmpty());
        enter(activity, "12.500", "5000");
        // The 7-day term takes fee rate 0.00005, so 5000 × 0.00005 = 0.25 is taken off the
        // interest.
        assertEquals(income("5000", "12.500", datesOf("131801"), "0.00005"), text(activity.getWindow().getDecorView(), R.id.tv_timeMoney));
        assertEquals("5千元", text(activity.getWindow().getDecorView(), R.id.tv_price));
        // the most that may be lent (0500), in yuan
        waitUntil(() -> text(activity.findViewById(R.id.priceAmountView), R.id.tv_avaiable_amount).matches("可[买卖][1-9]\\d*00"));
    }

    /** Holds the stock link's stock info answers (0600) until released, as a slow link would. */
    public static class SlowStockInfo {
        /**
         * Counted down in the test's finally block; the await also gives up after 20 seconds, so
         * the bus thread is never held longer than that.
         */
        final CountDownLatch released = new CountDownLatch(1);

        /**
         * POSTING runs on the poster's thread, and priority 1 puts this subscriber ahead of
         * default-priority ones, so blocking here holds the answer back from the page's
         * subscribers.
         */
        @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
        public void onResponse(ResponseEvent event) throws InterruptedException {
            // Only main type 6, child type 0 is held; every other reply passes straight through.
            if (event.getMainType() == 6 && event.getChildType() == 0) {
                released.await(20, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    public void anOrderPlacedBeforeTheStockInfoArrivesGoesOutAsARepo() throws Exception {
        TradeScreens.loginStock("990001", "246800");
        SlowStockInfo slow = new SlowStockInfo();
        EventBus.getDefault().register(slow);
        try {
            BrowedActivity activity = openOrder("131801", "R-007", 7, 2);
            // Confirmed while the stock info is still held, so the order must be sent as a repo
            // without it.
            enter(activity, "1.700", "1000");
            click(activity.findViewById(R.id.btn_browed));
            pressDialogButton("确定");
        } finally {
            // Released and unregistered even if a step throws, so the held reply and later tests
            // on the bus are not left blocked.
            slow.released.countDown();
            EventBus.getDefault().unregister(slow);
        }
        waitUntil(() -> dialogText().contains("委托成功,合约编号："));
    }

    @Test
    public void positionsShowThePlaceholderWithoutRepos() throws Exception {
        TradeScreens.loginStock("660001", "224466");
        StockFuncBaseActivity host = TradeScreens.openFunction("func_国债逆回购");
        showTab(host, 1);
        View page = shown(host, ReversePositionFragment.class).getView();
        // The list is expected to stay GONE while the placeholder is visible for this account.
        waitUntil(() -> page.findViewById(R.id.ll_empty_position).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.lv_position).getVisibility());
    }
}
