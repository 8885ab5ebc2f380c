/*
 * Walks EectronicContractActivity through a two-step contract passed as a JSON protocol list in
 * the intent. Step one loads a web page in the WebView, and step two shows a confirmation list
 * filled from the trade server after a stock login. On each step the next button stays disabled
 * until the checkbox is ticked. The Finished subscriber, registered only around the final click,
 * catches the WebviewFinshedEvent the activity posts. The test then checks that the event carries
 * the intent's trade type and that the activity finishes.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.event.WebviewFinshedEvent;
import com.obnonia.hstrade.trade.stocktrade.finance.bean.FinanceBean;
import com.obnonia.wealth.app.QlgHqApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-contract steps: a web contract, then the confirmation list from the stand-in trade server (1425). */
@RunWith(RobolectricTestRunner.class)
public class EectronicContractActivityTest {
    /**
     * Built from the same H5 host the app uses, so it matches the URL the WebView loads. Both
     * steps point at this page.
     */
    private static final String CONTRACT = QlgHqApp.getInstance().getH5Host() + "/contract/fund_risk.html";

    /** Keeps the finished events. */
    public static class Finished {
        /**
         * Type of the last event received. It stays 0 if none arrives, which fails the check
         * against 174.
         */
        int tradeType;

        @Subscribe
        public void on(WebviewFinshedEvent event) {
            tradeType = event.tradeType;
        }
    }

    @After
    public void closeAll() {
        TradeScreens.closeAll();
    }

    private static void check(Activity activity) {
        // Each step needs its own call, because moving to a new step disables next again.
        TradeScreens.click(activity.findViewById(R.id.check_box));
    }

    @Test
    public void stepsWalkThroughTheProtocolListAndTheCheckboxGatesNext() throws Exception {
        TradeScreens.loginStock();
        FinanceBean product = new FinanceBean();
        product.productCode = "F00001";
        // The titles in the protocol list become the step headings, and each url is loaded for its
        // step. The FinanceBean supplies the product code shown in the confirmation rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EectronicContractActivity.class)
                .putExtra("tradeType", 174).putExtra("FinanceBean", product)
                .putExtra("protocallist", "[{\"title\":\"风险揭示书\",\"url\":\"" + CONTRACT + "\"},"
                        + "{\"title\":\"信息确认\",\"url\":\"" + CONTRACT + "\"}]");
        Activity activity = Robolectric.buildActivity(EectronicContractActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv);
        View next = activity.findViewById(R.id.button_commit);
        // The heading joins the step count and the title with CRLF.
        assertEquals("第1步(共2步)\r\n风险揭示书", title.getText().toString());
        assertEquals(CONTRACT, shadowOf((WebView) activity.findViewById(R.id.webview_contract)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());
        assertFalse(next.isEnabled());
        check(activity);
        assertTrue(next.isEnabled());
        TradeScreens.click(next);

        assertEquals("第2步(共2步)\r\n信息确认", title.getText().toString());
        assertFalse(next.isEnabled());
        final ListView list = (ListView) activity.findViewById(R.id.lv_contract_confrim);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list fills only after the server replies, so the test polls until all four rows
        // exist. Row 0 shows the logged-in account and row 3 the product code from the intent.
        LoginTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("资金账号：880001", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("产品代码：F00001", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());

        Finished finished = new Finished();
        EventBus.getDefault().register(finished);
        check(activity);
        TradeScreens.click(next);
        // The assertion after unregistering passes only if the event was delivered during the
        // click itself.
        EventBus.getDefault().unregister(finished);
        assertEquals(174, finished.tradeType);
        assertTrue(activity.isFinishing());
    }
}
