/*
 * Launches MainActivity and taps its 交易 entry to reach the trade home, then logs in through
 * LoginTest's helpers against TradeServer. The tests check the fields and menu after a stock or
 * margin login, and that menu and grid items start StockFuncBaseActivity with a config_func extra.
 * They also check that logout, a dropped link or a lock event returns to the login form, and that
 * the quick-order flag turns the margin tab back to stocks when the page is shown again. Login
 * flags and both trade connections live on the app singleton. So the flags are reset before each
 * test, and the activity is destroyed and both connections closed after it.
 */
package com.obnonia.hstrade.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.MainActivity;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqTradeChildFragment;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockTradeBaseFragment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.trade.TradeServer;

/** The trade home, opened from the launcher, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class TradeSwitchFragmentTest {
    private final QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Static so that home() can hand the controller to closeNets. Every test must call home() or
     * loggedInHome(), or destroy() hits null or an earlier test's activity.
     */
    private static ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @Before
    public void loggedOut() {
        app.isTradeStockLogin = false;
        app.isTradeRzrqLogin = false;
        // Resets the view and quick-order flags that tests change, so each test starts from the
        // same state.
        app.isShowTradeMainView = true;
        app.isShowRzrqMainView = true;
        app.isQuickOrder = 0;
    }

    @After
    public void closeNets() {
        controller.destroy();
        app.mTradeStockNet.close();
        app.mTradeRzrqNet.close();
    }

    /** The launcher's "交易" entry. */
    private static MainActivity home() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The launcher's list is looked up through the launcher module's R class, not the trade
        // one.
        ListView screens = (ListView) main.findViewById(com.mszq.gallenor.R.id.lv_content);
        // The row position of 交易 is taken as its index among SCREENS' keys, which relies on the
        // key order matching the list's row order.
        int index = new ArrayList<>(MainActivity.SCREENS.keySet()).indexOf("交易");
        // performItemClick with a null view still reaches the listener with the position. Idling
        // the looper then lets the resulting fragment work finish.
        screens.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The trade home logged in with the stand-in account: the stock menu page is up. */
    public static MainActivity loggedInHome() throws Exception {
        final MainActivity main = home();
        LoginTest.login(main, "880001", "135790");
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rv_list only exists once the stock menu has replaced the login form.
                return main.findViewById(R.id.rv_list) != null;
            }
        });
        return main;
    }

    @Test
    public void loginShowsTheMenuWhoseItemOpensItsFunctionAndLogoutReturnsToLogin() throws Exception {
        MainActivity main = loggedInHome();
        AdapterView<?> fields = (AdapterView<?>) main.findViewById(R.id.rv_field);
        // The field adapter's first three items hold the account, the client's name and the
        // market-1 holder code.
        assertEquals("880001", ((TradeTypeBean.TradeTypeUIFiledBean) fields.getAdapter().getItem(0)).value);
        assertEquals("测试客户甲", ((TradeTypeBean.TradeTypeUIFiledBean) fields.getAdapter().getItem(1)).value);
        assertEquals("A880000001", ((TradeTypeBean.TradeTypeUIFiledBean) fields.getAdapter().getItem(2)).value);

        ListView menu = (ListView) main.findViewById(R.id.rv_list);
        // Robolectric records the started intent rather than launching it, so
        // getNextStartedActivity reads what menu item 0 asked for.
        menu.performItemClick(null, 0, 0);
        Intent function = shadowOf(main).getNextStartedActivity();
        assertEquals(StockFuncBaseActivity.class.getName(), function.getComponent().getClassName());
        assertEquals("func_业务办理", function.getStringExtra("config_func"));

        // After logout the menu is gone and the account field is visible again.
        main.findViewById(R.id.btn_unLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(app.isTradeStockLogin);
        assertNull(main.findViewById(R.id.rv_list));
        assertTrue(main.findViewById(R.id.et_account).isShown());
    }

    @Test
    public void marginTabLogsTheCreditAccountInAndItsLogoutReturnsToLogin() throws Exception {
        final MainActivity main = home();
        // tv_right switches to the margin tab before login, so the same credentials log into the
        // credit account instead.
        main.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        LoginTest.login(main, "880001", "135790");
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.rv_field) != null;
            }
        });
        AdapterView<?> fields = (AdapterView<?>) main.findViewById(R.id.rv_field);
        // The third field now shows the credit holder code, and the stock login flag stays false.
        assertEquals("E880000009", ((TradeTypeBean.TradeTypeUIFiledBean) fields.getAdapter().getItem(2)).value);
        assertFalse(app.isTradeStockLogin);

        main.findViewById(R.id.btn_unLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(app.isTradeRzrqLogin);
        assertNull(main.findViewById(R.id.rv_field));
    }

    @Test
    public void aQuickOrderTurnsTheMarginTabBackToStocksWhenThePageShowsAgain() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // The trade page sits at fl_content, its tab holder at rl_content in the page's child
        // manager, and the current tab at rl_content in the tab holder's own child manager.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Fragment tabs = page.getChildFragmentManager().findFragmentById(R.id.rl_content);
        assertEquals(RzrqTradeChildFragment.class, tabs.getChildFragmentManager().findFragmentById(R.id.rl_content).getClass());
        app.isQuickOrder = 1;
        // Hiding and then showing with commitNow makes the visibility change happen synchronously;
        // with isQuickOrder at 1 the page swaps the tab back to stocks.
        main.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(StockTradeBaseFragment.class, tabs.getChildFragmentManager().findFragmentById(R.id.rl_content).getClass());
    }

    @Test
    public void buyAndSellIconsOpenTheirFunctions() throws Exception {
        MainActivity main = loggedInHome();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.rv_grid);
        // Grid items 0, 1 and 2 should open 买入, 卖出 and 撤单. If no activity was started, the
        // comparison is against null and fails.
        for (int i = 0; i < 3; i++) {
            // Unlike the menu click, a real item view is built from the adapter and passed in.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent function = shadowOf(main).getNextStartedActivity();
            assertEquals(i == 2 ? "func_撤单" : i == 0 ? "func_买入" : "func_卖出", function == null ? null : function.getStringExtra("config_func"));
        }
    }

    @Test
    public void aDropShowsTheTipAndReturnsToLogin() throws Exception {
        MainActivity main = loggedInHome();
        // within the relogin's 1 s limit: its reconnect would race the home's check of the link
        QLSpUtils.getInstance().putLong("reloginStockTime", System.currentTimeMillis());
        // onLinkDown(true) acts as a dropped stock link; the home then returns to login and shows
        // the disconnect tip.
        app.mTradeStockNet.onLinkDown(true);
        ShadowLooper.idleMainLooper();
        assertNull(main.findViewById(R.id.rv_list));
        assertTrue(shown(main.getString(R.string.trade_disconnect_msg)));
    }

    @Test
    public void aLockShowsItsTipAndReturnsToLogin() throws Exception {
        MainActivity main = loggedInHome();
        // Posting this event on the default bus leads to the lock tip, a closed stock connection
        // and a return to login.
        EventBus.getDefault().post(new DisconnectEvent(1, 202));
        ShadowLooper.idleMainLooper();
        assertNull(main.findViewById(R.id.rv_list));
        assertFalse(app.mTradeStockNet.isConnected());
        assertTrue(shown(main.getString(R.string.trade_lock_msg)));
    }

    /** Whether the latest dialog shows the text. */
    static boolean shown(String text) {
        // Throws if no dialog has been shown yet. findViewsWithText matches the text
        // case-insensitively as a substring of each view's text.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The dialog must also still be showing, so a dismissed dialog with the text gives false.
        return !found.isEmpty() && ShadowDialog.getLatestDialog().isShowing();
    }
}
