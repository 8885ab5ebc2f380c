/*
 * Checks that Trade0706Presenter reacts only to its own typed request on the margin link. A plain
 * BasePresenter sends a raw 7/6 request with the credit fund account in field 8 and counts its
 * reply. The presenter under test must ignore that reply, then show exactly one list of two stocks
 * after queryRzrqAccount.
 */
package com.obnonia.hstrade.trade.presenter;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallenor.base.utils.DateUtils;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 0706 on the margin link: the credit account's stocks, taken only from replies of request type 76. */
@RunWith(RobolectricTestRunner.class)
public class Trade0706PresenterTest {

    @Test
    public void listsTheMarginAccountsStocksFromTheTypedReplyOnly() throws Exception {
        TradeScreens.loginRzrq();
        QlMobileApp app = QlMobileApp.getInstance();
        final List<List<TradeStockInfo>> shown = new ArrayList<>();
        // Each delivered list is copied, so what was recorded cannot change if the passed list is
        // changed later.
        Trade0706Presenter presenter = new Trade0706Presenter(stocks -> shown.add(new ArrayList<>(stocks)));
        presenter.start();

        // A one-element array so the anonymous class can bump the count.
        final int[] replies = {0};
        BasePresenter untyped = new BasePresenter() {
            @Override
            public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
                replies[0] += mainId == 7 && subId == 6 ? 1 : 0;
            }
        };
        untyped.start();
        StockTradeNetProcess.request(app.mTradeRzrqNet, 7, 6, Collections.singletonMap(8, app.rzrqAccountInfo.account.fundAccount));
        // Once the untyped reply has arrived the presenter has had its chance to react, so an
        // empty shown list means it ignored it.
        waitUntil(() -> replies[0] == 1);
        untyped.stop();
        assertTrue(shown.isEmpty());

        presenter.queryRzrqAccount();
        waitUntil(() -> shown.size() == 1);
        presenter.stop();
        List<TradeStockInfo> stocks = shown.get(0);
        assertEquals(2, stocks.size());
        assertEquals("600036", stocks.get(0).stockCode);
        assertEquals("招商银行", stocks.get(0).stockName);
        assertEquals(1, stocks.get(0).orderState);
        assertEquals("000333", stocks.get(1).stockCode);
        assertEquals(2, stocks.get(1).orderState);
        // The price need only have two decimal places, while the order date must equal today's
        // date.
        assertTrue(stocks.get(1).price.matches("\\d+\\.\\d{2}"));
        assertEquals(DateUtils.getCurrentDate(), stocks.get(1).orderDate);
        app.mTradeRzrqNet.close();
        app.isTradeRzrqLogin = false;
    }
}
