/*
 * Exercises the simulated stock login through both entry points, the MoniStockLoginService found
 * by ARouter and LoginManager, against local trade and H5 servers. A static Events subscriber
 * collects each MoniLoginEvent state in order, and awaitState polls that list. Tests can therefore
 * assert on both the final login flags and the exact sequence of states. Teardown unsubscribes,
 * closes the stock link and clears zyTrade, so the H5 sign-up path chosen in one test does not
 * carry into the next.
 */
package com.obnonia.hstrade.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.resp.MoniLoginEvent;
import com.gallenor.base.router.MoniStockLoginService;
import com.obnonia.hstrade.app.QlMobileApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.h5.H5Server;
import stubs.server.trade.TradeServer;

/** The simulated (quote-side) stock login: the ARouter service and LoginManager. */
@RunWith(RobolectricTestRunner.class)
public class SimulatedLoginTest {
    private final QlMobileApp app = QlMobileApp.getInstance();
    private final Events events = new Events();

    @BeforeClass
    public static void startServers() throws Exception {
        TradeServer.startOnce();
        H5Server.startOnce();
    }

    @Before
    public void listen() {
        app.isTradeStockLogin = false;
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
        app.mTradeStockNet.close();
        app.zyTrade = false;
    }

    /**
     * Its own public static class so EventBus can register it apart from the test; states holds
     * every event state in arrival order.
     */
    public static class Events {
        public final List<Integer> states = new ArrayList<>();

        @Subscribe
        public void onEvent(MoniLoginEvent event) {
            states.add(event.state);
        }
    }

    private void awaitState(final int state) throws Exception {
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.states.contains(state);
            }
        });
    }

    @Test
    public void serviceLogsInSkipsTheSameAccountAndLogsOut() throws Exception {
        MoniStockLoginService service = ARouter.getInstance().navigation(MoniStockLoginService.class);
        // An empty-password login is expected to post no event: the assertions below count exactly
        // two states.
        service.login("880001", "");
        service.login("880001", "135790");
        awaitState(1);
        assertTrue(service.isLogin());

        // A repeat login with the account already logged in should add no event; the 300 ms sleep
        // gives any stray event time to arrive before the count is checked.
        service.login("880001", "135790");
        Thread.sleep(300);
        service.logout();
        assertFalse(service.isLogin());
        assertFalse(app.mTradeStockNet.isConnected());
        // Two states in all: 1 from the login, then 2 from the logout.
        assertEquals(2, events.states.size());
        assertEquals(Integer.valueOf(2), events.states.get(1));
    }

    @Test
    public void registersWithTheH5HostFirstWhenTheBrokerAsks() throws Exception {
        app.zyTrade = true;
        LoginManager.getInstance().login("990001", "000000");
        // With zyTrade set, the wrong password first yields state 3, and the right one then yields
        // state 1.
        awaitState(3);
        LoginManager.getInstance().login("990001", "246800");
        awaitState(1);
        assertEquals("990001", app.stockAccountInfo.account.fundAccount);

        // the H5 host refuses a sign-up without a password (flag 1): the login fails
        LoginManager.getInstance().login("990001", "");
        // Waits on the count rather than awaitState(3), since a 3 is already in the list from the
        // first failed attempt.
        LoginTest.waitUntil(() -> events.states.size() == 3);
        assertEquals(Integer.valueOf(3), events.states.get(2));
    }

    @Test
    public void holderLoginLogsInWithTheGivenPassword() throws Exception {
        LoginManager.getInstance().loginWithHolder("880001", "135790", "A880000001", "沪A");
        awaitState(1);
        assertEquals("135790", app.stockAccountInfo.account.password);
    }
}
