/*
 * Checks how MainActivity turns CordovaSwitchEvent codes posted on EventBus into screens. Each
 * test builds a fresh main activity and destroys it afterwards. route posts one event and returns
 * the next activity the application was asked to start, so a code that opens nothing yields null.
 * The tests cover login, search, stock detail with its stock list, mine, settings, the three
 * web-page codes with and without a title, codes with no screen, the quick-order popup and closing
 * the top page.
 */
package com.gallenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.ActivityManagerUtils;
import com.obnonia.hstrade.trade.login.LoginForMsTradeActivity;
import com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivity;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.activity.QLTrendKLineActivity;
import com.obnonia.wealth.QuoteConnectionTest;
import com.obnonia.wealth.main.CordovaSwitchEvent;
import com.obnonia.wealth.main.QLgSettingActivity;
import com.obnonia.wealth.main.QlgMineActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.server.quote.QuoteServer;

/** The launcher's routing of the web pages' CordovaSwitchEvent codes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        // the app's start registers the page list once per process (ARouter keeps its provider across tests)
        ActivityManagerUtils.register(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        main.destroy();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees what the latest
     * event started, as long as earlier intents were taken off first.
     */
    private static Intent route(int code, JSONArray args) {
        EventBus.getDefault().post(new CordovaSwitchEvent(code, args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String target(int code) {
        Intent intent = route(code, null);
        // Gives null when the code started nothing, otherwise the started class name; for example,
        // code 9 gives LoginForMsTradeActivity's name.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachCodeOpensItsScreen() {
        assertEquals(LoginForMsTradeActivity.class.getName(), target(9));
        assertEquals(QLSearchCodeActivity.class.getName(), target(15));
        // The detail code takes market, type and code in that order: market 2, type 0 and code
        // 000001 come back from the first StockInfo as 2:000001:0.
        Intent detail = route(10, new JSONArray().put(2).put(0).put("000001"));
        assertEquals(QLTrendKLineActivity.class.getName(), detail.getComponent().getClassName());
        StockInfo stock = ((List<StockInfo>) detail.getSerializableExtra(QLTrendKLineActivity.EXTRA_STOCK_LIST)).get(0);
        assertEquals("2:000001:0", stock.market + ":" + stock.code + ":" + stock.type);
        assertEquals(QlgMineActivity.class.getName(), target(17));
        assertEquals(QLgSettingActivity.class.getName(), target(18));
        // Codes 12, 16 and 31 all open the web page, with the first argument as the url extra and
        // the second as the title extra.
        for (int code : new int[]{12, 16, 31}) {
            Intent web = route(code, new JSONArray().put("http://127.0.0.1:17730/#/news").put("资讯"));
            assertEquals(QLJSBridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1:17730/#/news", web.getStringExtra("url"));
            assertEquals("资讯", web.getStringExtra("title"));
        }
        // With only a URL in the arguments, the title extra stays null.
        assertNull(route(31, new JSONArray().put("http://127.0.0.1:17730/")).getStringExtra("title"));
        // screens this app does not hold
        for (int code : new int[]{0, 1, 13, 14, 23, 46}) {
            assertNull(target(code));
        }
    }

    @Test
    public void fastTradeOpensTheQuickOrderOfTheCode() throws Exception {
        // Code 42 takes the stock code as its only argument. The popup appears asynchronously, so
        // the test polls until one exists, with the quote server running in this process.
        QuoteServer.startInProcess();
        route(42, new JSONArray().put("600036"));
        QuoteConnectionTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.gallenor.trade.R.id.btn_quick_buy).isShown());
    }

    @Test
    public void quitClosesTheTopPage() {
        // The search page is built after the main activity, so it is the top page that code 11
        // must finish while the main activity stays open.
        Activity page = Robolectric.buildActivity(QLSearchCodeActivity.class).setup().get();
        route(11, null);
        assertTrue(page.isFinishing());
        assertFalse(main.get().isFinishing());
    }
}
