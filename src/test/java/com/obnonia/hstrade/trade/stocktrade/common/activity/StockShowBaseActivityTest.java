/*
 * Opens StockShowBaseActivity with a tradeType extra and checks the title and the fragment placed
 * in rl_content, using the show, page and title helpers. The trade server is started once before
 * the class runs. One test reaches the host from the logged-in home menu, follows its sign button
 * into EectronicContractActivity, and posts the finish event that makes the protocol page report
 * signed. Another test opens the stock login type, logs in, and waits for the host to finish
 * itself.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.MainActivity;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.fragment.TradeSwitchFragmentTest;
import com.obnonia.hstrade.trade.login.LoginForStockFragment;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.event.WebviewFinshedEvent;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.ProtocalOpenCloseFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.trade.TradeServer;

/** The single-page host: the page and title for each type; the stock login page closes it once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StockShowBaseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any test in the class, so the menu and login tests have a server to reach.
        TradeServer.startOnce();
    }

    @After
    public void closeAll() {
        TradeScreens.closeAll();
    }

    static StockShowBaseActivity show(int tradeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockShowBaseActivity.class)
                .putExtra("tradeType", tradeType);
        return TradeScreens.open(StockShowBaseActivity.class, intent);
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
        activity = show(7);
        // For type 7 the host opens but puts no fragment in rl_content.
        assertEquals(null, page(activity));
    }

    /** The stock menu's 电子协议签订 shows type 301, whose 签订 walks the configured protocols in the e-contract page. */
    @Test
    public void menuOpensProtocolSigningWhichWalksTheContractPage() throws Exception {
        // The stock side starts logged out, with the trade main view flagged as shown, before
        // loggedInHome builds the home screen.
        QlMobileApp.getInstance().isTradeStockLogin = false;
        QlMobileApp.getInstance().isShowTradeMainView = true;
        MainActivity main = TradeSwitchFragmentTest.loggedInHome();
        ListView menu = (ListView) main.findViewById(R.id.rv_list);
        int item = 0;
        // Finds the entry by name, not position, so the test does not depend on the menu's order.
        while (!"电子协议签订".equals(((TradeTypeBean.TradeTypeUIListBean) menu.getAdapter().getItem(item)).name)) {
            item++;
        }
        menu.performItemClick(null, item, item);
        // Under Robolectric the click only records the started intent, and open then builds the
        // activity from it.
        Intent shown = shadowOf(main).getNextStartedActivity();
        StockShowBaseActivity activity = TradeScreens.open(StockShowBaseActivity.class, shown);
        assertEquals("电子协议签订", title(activity));
        assertTrue(page(activity) instanceof ProtocalOpenCloseFragment);

        TradeScreens.click(activity.findViewById(R.id.btn_sign));
        Intent contract = shadowOf(activity).getNextStartedActivity();
        Activity signing = TradeScreens.open(EectronicContractActivity.class, contract);
        // The three steps come from the configured protocols that the sign button passes on, not
        // from an intent built here.
        assertEquals("第1步(共3步)\r\n电子签名约定书", TradeScreens.text(signing.getWindow().getDecorView(), R.id.tv));
        // Posting the finish event by hand takes the place of walking all three steps. The
        // protocol page updates on the main looper, hence the idle.
        EventBus.getDefault().post(new WebviewFinshedEvent(506));
        ShadowLooper.idleMainLooper();
        assertEquals("电子协议已签订", TradeScreens.text(activity.getWindow().getDecorView(), R.id.tv_protocol_list));
    }

    @Test
    public void stockLoginPageClosesOnceLoggedIn() throws Exception {
        QlMobileApp.getInstance().isTradeStockLogin = false;
        final StockShowBaseActivity activity = show(1);
        assertEquals("股票登录", title(activity));
        assertTrue(page(activity) instanceof LoginForStockFragment);
        assertFalse(activity.isFinishing());
        LoginTest.login(activity, "880001", "135790");
        // The host finishes on its own once the login succeeds, which happens asynchronously, so
        // the test polls for it.
        LoginTest.waitUntil(() -> activity.isFinishing());
    }
}
