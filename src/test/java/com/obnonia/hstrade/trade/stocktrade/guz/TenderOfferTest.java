/*
 * Tests NEEQ tender offers, declaring on tab 0 and releasing on tab 1, with one account
 * throughout. The quote server starts once per class. pick imitates the code search by posting a
 * StockChangeEvent and waits for the price and for an exact maximum. submit fills in the price and
 * amount and taps the order button. Each declaration lowers the maximum for the next one and
 * raises the amount that can be released, so the steps must run in this order. After each test the
 * screens and the trade connection are closed.
 */
package com.obnonia.hstrade.trade.stocktrade.guz;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.guz.fragment.GZYaoyueBuySellFragment;
import com.obnonia.wealth.hq.activity.QLTrendKLineActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.quote.QuoteServer;

/** NEEQ tender offers (function 股转要约: 要约预受 1573, 解除预受 1574) against the stand-in quote and trade servers. */
@RunWith(RobolectricTestRunner.class)
public class TenderOfferTest {

    @BeforeClass
    public static void startServers() throws Exception {
        QuoteServer.startInProcess();
    }

    @After
    public void close() {
        TradeScreens.closeAll();
        // Closes the trade connection so the next test starts on a new one.
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private static View shownPage(StockFuncBaseActivity host) {
        return TradeScreens.shownPage(host, GZYaoyueBuySellFragment.class);
    }

    /** Picks the offer's security as the code search would, and waits for its price and the maximum. */
    private static void pick(View page, int tradeType, String maximum) throws Exception {
        // The tradeType passed matches the page that should take the event, 1573 when declaring
        // and 1574 when releasing.
        EventBus.getDefault().post(new StockChangeEvent("830001", (byte) 20, "华信股份", tradeType));
        ShadowLooper.idleMainLooper();
        // The maximum is matched exactly, so a value left over from the previous pick cannot
        // satisfy the wait.
        waitUntil(() -> !text(page, R.id.et_sub_price).isEmpty() && maximum.equals(text(page, R.id.tv_avaiable_money)));
    }

    private static void submit(View page, String price, String amount) {
        ((EditText) page.findViewById(R.id.et_sub_price)).setText(price);
        ((EditText) page.findViewById(R.id.et_sub_amount)).setText(amount);
        click(page.findViewById(R.id.btn_sub_mr));
    }

    @Test
    public void declareAndReleaseWithTheirChecks() throws Exception {
        TradeScreens.loginStock("660001", "224466");
        StockFuncBaseActivity host = TradeScreens.openFunction("func_股转要约");
        View declare = shownPage(host);
        assertEquals("可申报", text(declare, R.id.tv_avaiable_money_text));
        assertEquals("无限售流通股", text(declare, R.id.tv_gfxz_name));

        // A code outside the NEEQ market is refused with a toast and leaves the offer code empty.
        EventBus.getDefault().post(new StockChangeEvent("600000", (byte) 1, "浦发银行", 1573));
        ShadowLooper.idleMainLooper();
        assertEquals("请输入股转系统市场证券代码！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(declare, R.id.tv_yaoyue_code));

        pick(declare, 1573, "5000");
        assertEquals("华信股份", text(declare, R.id.tv_yaoyue_name));
        assertEquals("特转A:0660000020", text(declare, R.id.tv_gzdh));
        SigleLineHVScrollView offers = declare.findViewById(R.id.scroll_view);
        // The offer list loads separately from the price, so it has its own wait.
        waitUntil(() -> offers.dataList.size() == 1);
        assertEquals("华信控股有限公司", offers.dataList.get(0).get(3).text);
        // Tapping the maximum label copies it into the amount field.
        click(declare.findViewById(R.id.tv_money_all));
        assertEquals("5000", text(declare, R.id.et_sub_amount));
        click(declare.findViewById(R.id.tv_gfxz_name));
        TradeScreens.pickSheetItem(1);
        assertEquals("有限售条件股", text(declare, R.id.tv_gfxz_name));
        click(declare.findViewById(R.id.id_topview));
        assertEquals(QLTrendKLineActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // An empty amount is refused first; 9.99 is then refused because it is above the limit-up
        // price.
        submit(declare, "5.50", "");
        assertTrue(dialogText().contains("请输入预受数量！"));
        submit(declare, "9.99", "1000");
        assertTrue(dialogText().contains("价格不能大于涨停价格！"));
        // the confirmation names the holder picked in the account sheet
        click(declare.findViewById(R.id.tv_gzdh));
        TradeScreens.pickSheetItem(0);
        submit(declare, "5.50", "1000");
        // The confirmation names the holder picked from the sheet, item 0 here; item 2 is picked
        // for the order actually sent.
        assertTrue(dialogText().contains("股东账号：A660000001"));
        pressDialogButton("取消");
        click(declare.findViewById(R.id.tv_gzdh));
        TradeScreens.pickSheetItem(2);
        submit(declare, "5.50", "1000");
        assertTrue(dialogText().contains("股转要约申报"));
        assertTrue(dialogText().contains("申报数量：1000"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("委托成功,合约编号："));
        // A successful declaration clears the offer code.
        assertEquals("", text(declare, R.id.tv_yaoyue_code));

        // The maximum falls from 5000 to 4000 after 1000 were declared.
        pick(declare, 1573, "4000");
        submit(declare, "5.50", "500");
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("委托成功,合约编号："));

        showTab(host, 1);
        View release = shownPage(host);
        assertEquals("可解除", text(release, R.id.tv_avaiable_money_text));
        // Releasable is 1500, the 1000 plus 500 declared above.
        pick(release, 1574, "1500");
        click(release.findViewById(R.id.tv_money_all));
        assertEquals("1500", text(release, R.id.et_sub_amount));
        // 1600 passes the confirmation and is refused only after it is sent, with the shortage
        // message.
        submit(release, "5.50", "1600");
        assertTrue(dialogText().contains("股转要约解除"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("可解除数量不足"));
        // Picked again so the retry waits for the price and maximum before the form is filled.
        pick(release, 1574, "1500");
        submit(release, "5.50", "1500");
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("委托成功,合约编号："));
    }
}
