package com.obnonia.hstrade.trade.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallenor.base.resp.ReloginEvent;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.Trade_NetChangeEvent;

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

import stubs.server.trade.TradeServer;

/** A dropped stock link logs in again from the saved login once a server answers. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginForTradeTest {
    private final QlMobileApp app = QlMobileApp.getInstance();
    private final List<Boolean> relogins = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @Before
    public void listen() {
        app.isTradeStockLogin = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        app.isTradeStockLogin = false;
        app.mTradeStockNet.close();
    }

    @Subscribe
    public void onEvent(ReloginEvent event) {
        relogins.add(event.success);
    }

    @Test
    public void logsInAgainFromTheSavedLoginOnceTheLinkIsBack() throws Exception {
        TradeServer dropping = TradeServer.create().listen(0, 0);
        app.tradeAddrList = Arrays.asList("1|127.0.0.1:" + dropping.classicPort + "|将断开的交易");
        final Activity activity = Robolectric.buildActivity(LoginForMsTradeActivity.class).setup().get();
        LoginTest.login(activity, "880001", "135790");
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        dropping.stop();
        LoginTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !app.mTradeStockNet.isConnected();
            }
        });
        app.tradeAddrList = Arrays.asList("1|127.0.0.1:" + TradeServer.CLASSIC_PORT + "|本地交易");
        EventBus.getDefault().post(new Trade_NetChangeEvent(true));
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
