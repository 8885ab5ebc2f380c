/*
 * Tests LOF fund subscribe (tab 0), redeem (tab 1) and offer (tab 2). Each test logs in and opens
 * the function in Before, and After finishes the host and closes the trade connection. page
 * returns the operate fragment of the tab currently shown. code types a fund code and waits for
 * the looked-up name, which every form step depends on. Subscribing shows two risk dialogs in turn
 * before the order confirmation. Declining the second one stops the order, while accepting both
 * lets it through.
 */
package com.obnonia.hstrade.trade.stocktrade.lof;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.fill;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.lof.fragment.LofTradeOperateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LOF subscribe, redeem and offer (LOF基金), with the fund risk dialogs, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class LofTradeTest {
    private StockFuncBaseActivity host;

    @Before
    public void open() throws Exception {
        TradeScreens.loginStock();
        host = TradeScreens.openFunction("func_LOF基金");
    }

    @After
    public void closeNets() {
        host.finish();
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private View page() {
        return TradeScreens.shownPage(host, LofTradeOperateFragment.class);
    }

    /** Types the code and waits for its name. */
    private static void code(final View page, String code, final String name) throws Exception {
        // The name arrives asynchronously after the code is typed; the wait also confirms the code
        // was recognised.
        fill(page, R.id.et_code, code);
        waitUntil(() -> name.equals(text(page, R.id.tv_code_name)));
    }

    @Test
    public void subscribeLooksTheFundUpPassesTheRiskDialogsAndSendsTheOrder() throws Exception {
        final View page = page();
        // With no code entered, commit is refused before any amount check.
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入正确的申购代码"));
        code(page, "161725", "白酒LOF");
        assertEquals("1.1020", text(page, R.id.tv_yesterday_value));
        assertEquals("1.1270", text(page, R.id.tv_dynamic_value));
        // Waits for the available amount so the next commit is checked against a loaded form.
        waitUntil(() -> !text(page, R.id.tv_available_amount).isEmpty());
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入申购金额"));
        fill(page, R.id.et_trade_amount, "1000");

        // The first of the two risk dialogs; the second follows only after OK here.
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("产品资料概要\n本基金为股票指数型基金"));
        pressDialogButton("确定");
        assertTrue(dialogText().contains("风险揭示\n基金投资有风险，请认真阅读基金风险揭示书：http://127.0.0.1:17730/contract/161725.html"));
        pressDialogButton("取消");
        // Cancelling the second dialog aborts the order with a message, and nothing is sent.
        assertTrue(dialogText().contains("未确认风险揭示，委托未发送"));

        // Accepting both dialogs leads to the order confirmation.
        click(page.findViewById(R.id.btn_commit));
        pressDialogButton("确定");
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains(" LOF申购\n\n委托类别：申购\n产品代码：161725\n产品名称：白酒LOF\n申购金额：1000"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().matches("(?s).*委托已发送，委托编号\\d+.*"));
        // A sent order clears the code field.
        assertEquals("", text(page, R.id.et_code));

        // 赎回's list below holds the day's orders, this one too; tapping its row fills the code
        showTab(host, 1);
        final View redeem = page();
        ListView orders = redeem.findViewById(R.id.listview);
        // The new order appears in the day's list on the redeem tab; its row is found by code, not
        // by position.
        waitUntil(() -> row(orders, "161725") >= 0);
        orders.performItemClick(null, row(orders, "161725"), 0);
        waitUntil(() -> "白酒LOF".equals(text(redeem, R.id.tv_code_name)));
        assertEquals("161725", text(redeem, R.id.et_code));
    }

    /** The list row (名称, 代码, ...) of the code, or -1. */
    private static int row(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
            if (code.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void redeemShowsTheSharesHeldAndTheServersRefusal() throws Exception {
        showTab(host, 1);
        final View page = page();
        assertEquals("赎回", text(page, R.id.btn_commit));
        code(page, "161725", "白酒LOF");
        // 20000 shares are held and redeemable.
        waitUntil(() -> "20000".equals(text(page, R.id.tv_available_amount)));
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入赎回份额"));
        // 30000 is more than the 20000 held; it passes the confirmation and is refused after
        // sending.
        fill(page, R.id.et_trade_amount, "30000");
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("LOF赎回\n\n委托类别：赎回"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("可赎份额不足，可赎 20000 份"));
    }

    @Test
    public void offerAsksForPriceAndAmount() throws Exception {
        showTab(host, 2);
        final View page = page();
        code(page, "501901", "新发LOF");
        // Only the offer tab shows the price field, and price is checked before amount.
        assertEquals(View.VISIBLE, page.findViewById(R.id.et_trade_price).getVisibility());
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入认购价格"));
        fill(page, R.id.et_trade_price, "1.00");
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入认购金额"));
    }
}
