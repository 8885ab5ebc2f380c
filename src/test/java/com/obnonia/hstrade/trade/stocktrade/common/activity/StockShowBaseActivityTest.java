package com.obnonia.hstrade.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginForStockFragment;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.ProtocalOpenCloseFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.trade.TradeServer;

/** The single-page host: the page and title for each type; the stock login page closes it once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StockShowBaseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @After
    public void closeNet() {
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    static StockShowBaseActivity show(int tradeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockShowBaseActivity.class)
                .putExtra("tradeType", tradeType);
        return Robolectric.buildActivity(StockShowBaseActivity.class, intent).setup().get();
    }

    private static Fragment page(StockShowBaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rl_content);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void showsThePageOfEachType() {
        StockShowBaseActivity activity = show(161);
        assertEquals("风险测评", title(activity));
        assertTrue(page(activity) instanceof FxcpFragment);
        activity = show(301);
        assertEquals("电子协议签订", title(activity));
        assertTrue(page(activity) instanceof ProtocalOpenCloseFragment);
        activity = show(7);
        assertEquals(null, page(activity));
    }

    @Test
    public void stockLoginPageClosesOnceLoggedIn() throws Exception {
        QlMobileApp.getInstance().isTradeStockLogin = false;
        final StockShowBaseActivity activity = show(1);
        assertEquals("股票登录", title(activity));
        assertTrue(page(activity) instanceof LoginForStockFragment);
        assertFalse(activity.isFinishing());
        LoginTest.login(activity, "880001", "135790");
        LoginTest.waitUntil(() -> activity.isFinishing());
    }
}
