/*
 * Drives the quick-order pop-up opened through QuickTradeService against local trade and quote
 * servers. quote fetches a real StockInfo through the quote service. open attaches the service to
 * a bare Activity, shows it and taps buy or sell. submit types an amount, presses commit and waits
 * for a toast with the expected prefix. Tests must log in first; after each one the stock link is
 * closed and the login flag cleared, so the next login starts fresh.
 */
package com.obnonia.hstrade.trade.quickorder;

import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.loginStock;
import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.QuickTradeService;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.quote.QuoteServer;
import stubs.server.trade.TradeServer;

/** The quick order the detail page opens (QuickTradeService), against the stand-in trade and quote servers. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TradeServer.startOnce();
        QuoteServer.startInProcess();
    }

    @After
    public void closeNets() {
        QlMobileApp.getInstance().mTradeStockNet.close();
        QlMobileApp.getInstance().isTradeStockLogin = false;
    }

    /** The stock's quote as the detail page has it. */
    private static StockInfo quote(int market, String code) throws Exception {
        // One-element holder written by the callback and polled below.
        final StockInfo[] info = {null};
        QlgSdkGetHqService hq = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        hq.queryStock(market, code, new IHq10View() {
            @Override
            public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
                info[0] = stockInfo;
            }

            @Override
            public void onComplete() {
            }
        }, 10);
        waitUntil(() -> info[0] != null);
        hq.setMode(10);
        return info[0];
    }

    /** Opens the quick order for the stock on a page and picks 买入 or 卖出; gives the order pop-up's view. */
    private static View open(StockInfo stock, int side) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare view as the whole content gives the pop-up something to anchor to.
        View anchor = new View(activity);
        activity.setContentView(anchor);
        QuickTradeService service = ARouter.getInstance().navigation(QuickTradeService.class);
        service.attach(activity, activity, stock);
        service.show(anchor);
        // The side button sits in the first pop-up; the latest pop-up is fetched again afterwards
        // because that is the one the test then drives.
        click(latestPopup().getContentView().findViewById(side));
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static void submit(View popup, String amount, String expected) throws Exception {
        // Reset first so a toast from an earlier submit cannot satisfy this wait.
        ShadowToast.reset();
        ((EditText) popup.findViewById(R.id.et_sub_amount)).setText(amount);
        click(popup.findViewById(R.id.btn_commit));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(expected));
    }

    @Test
    public void priceAndMaximumArriveAndConfirmPlacesTheOrder() throws Exception {
        loginStock();
        StockInfo stock = quote(1, "600036");
        View popup = open(stock, R.id.btn_quick_buy);
        // The price field should default to the first ask, or to the latest price when that ask is
        // 0, formatted to two decimals.
        long price = stock.sellPrices[0] != 0 ? stock.sellPrices[0] : stock.latestPrice;
        assertEquals(NumConverter.format(price, 2, 2), text(popup, R.id.et_sub_price));
        assertEquals("涨停:" + NumConverter.format(stock.limitUpPrice, 2, 2), text(popup, R.id.tv_sub_zt));
        // 可买 followed by a positive whole number of hundreds, such as 可买1200; 可买0 or 可买150 would
        // not match.
        waitUntil(() -> text(popup, R.id.tv_avaiable_amount).matches("可买[1-9]\\d*00"));

        submit(popup, "100", "委托成功，合同编号：");
        click(popup.findViewById(R.id.tv_cancel));
        // latestPopup is still the order pop-up here, and after cancel it must be closed.
        assertTrue(!latestPopup().isShowing());

        // attached again without a stock, or released, the service opens nothing
        QuickTradeService service = ARouter.getInstance().navigation(QuickTradeService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // With a null stock, show should open nothing, so the latest pop-up stays the closed one.
        service.attach(activity, activity, null);
        service.show(anchor);
        assertTrue(!latestPopup().isShowing());
        service.attach(activity, activity, stock);
        // After release, show opens nothing even though a stock was attached.
        service.release();
        service.show(anchor);
        assertTrue(!latestPopup().isShowing());
    }

    @Test
    public void starBoardAmountRules() throws Exception {
        loginStock();
        StockInfo star = quote(1, "688981");
        View buy = open(star, R.id.btn_quick_buy);
        // For 688981, a 100-share buy is refused with the 200 to 100000 range message.
        submit(buy, "100", "您买入证券的数量必须在(200-100000)之间!");
        click(buy.findViewById(R.id.tv_cancel));

        View sell = open(star, R.id.btn_quick_sell);
        // The default account holds 150 shares: selling 100 is refused because all 150 must go at
        // once, and selling 200 exceeds the holding.
        waitUntil(() -> text(sell, R.id.tv_avaiable_amount).equals("可卖150"));
        submit(sell, "100", "150股,须一次性卖出!");
        submit(sell, "200", "卖出数量超出该证券:688981");
        click(sell.findViewById(R.id.tv_cancel));

        // Closes the first login so the next one, with account 990001 that holds none of this
        // stock, starts fresh.
        closeNets();
        loginStock("990001", "246800");
        View none = open(star, R.id.btn_quick_sell);
        waitUntil(() -> text(none, R.id.tv_avaiable_amount).equals("可卖0"));
        // With nothing to sell, the refusal message differs from the over-quantity one.
        submit(none, "200", "当前证券无可卖出的数量!");
    }
}
