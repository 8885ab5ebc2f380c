/*
 * Drives the trade app's automatic re-login end to end against a local TradeServer. It records the
 * success flag of every ReloginEvent and ReloginRZRQEvent posted on the default EventBus. Each
 * test starts with the stock login flag cleared and this instance subscribed. Each ends by
 * unsubscribing and closing both the stock and margin links, because QlMobileApp is a shared
 * singleton whose state would otherwise carry into the next test. One test checks that a stock
 * relogin left pending by a logout does not hold up a margin relogin; the other cuts and restores
 * the device network through Robolectric's ConnectivityManager shadow.
 */
package com.obnonia.hstrade.trade.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallenor.base.resp.ReloginEvent;
import com.gallenor.base.utils.QLSpUtils;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.presenter.StockTradePresenter;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.trade.TradeServer;

/** When the device's network goes the stock link drops; once it is back it logs in again from the saved login. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginForTradeTest {
    private final QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Success flags in arrival order; the waits below look for a true anywhere in the list, so an
     * earlier false result does not end a wait.
     */
    private final List<Boolean> relogins = new ArrayList<>();
    private final List<Boolean> rzrqRelogins = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @Before
    public void listen() {
        // Cleared before subscribing so a login left over from another test cannot satisfy the
        // assertions.
        app.isTradeStockLogin = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unsubscribing first means events posted while the links close are not recorded into a
        // finished test's lists.
        EventBus.getDefault().unregister(this);
        app.isTradeStockLogin = false;
        app.mTradeStockNet.close();
        app.isTradeRzrqLogin = false;
        app.mTradeRzrqNet.close();
    }

    @Subscribe
    public void onEvent(ReloginEvent event) {
        relogins.add(event.success);
    }

    @Subscribe
    public void onEvent(ReloginRZRQEvent event) {
        rzrqRelogins.add(event.success);
    }

    @Test
    public void aStockReloginLeftByALogoutDoesNotHoldUpTheMarginOne() throws Exception {
        TradeScreens.loginStock();
        // the stock link drops within the relogin's 1 s limit, so it is queued but not dialled; then the user logs out
        QLSpUtils.getInstance().putLong("reloginStockTime", System.currentTimeMillis());
        app.mTradeStockNet.onLinkDown(true);
        ShadowLooper.idleMainLooper();
        // The logout comes while that stock relogin is still queued; the margin half below must
        // still complete.
        new StockTradePresenter<>(this).unLogin();

        TradeScreens.loginRzrq();
        app.mTradeRzrqNet.onLinkDown(true);
        ShadowLooper.idleMainLooper();
        // Only a true flag ends the wait, and the margin login flag is then expected to be set
        // too.
        LoginTest.waitUntil(() -> rzrqRelogins.contains(true));
        assertTrue(app.isTradeRzrqLogin);
    }

    @Test
    public void logsInAgainFromTheSavedLoginOnceTheNetworkIsBack() throws Exception {
        // A single pipe-separated address entry pointing the login at the local server's classic
        // port.
        app.tradeAddrList = Arrays.asList("1|127.0.0.1:" + TradeServer.CLASSIC_PORT + "|本地交易");
        final Activity activity = Robolectric.buildActivity(LoginForMsTradeActivity.class).setup().get();
        LoginTest.login(activity, "880001", "135790");
        // The login activity finishing is taken as the sign that the first login completed.
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept before it is cleared so the very same network can be restored later.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network plus a CONNECTIVITY_ACTION broadcast tells the app the network went
        // away; idling the main looper lets the receiver run before the link is checked.
        shadowOf(manager).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(app.mTradeStockNet.isConnected());

        // Restoring the kept network and broadcasting again should start the re-login from the
        // login made in the first step.
        shadowOf(manager).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relogins.contains(true);
            }
        });
        assertTrue(app.isTradeStockLogin);
        assertTrue(app.mTradeStockNet.isConnected());
    }
}
