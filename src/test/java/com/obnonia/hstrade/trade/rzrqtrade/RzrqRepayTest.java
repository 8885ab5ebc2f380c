/*
 * Exercises repayment through the margin menu's 还款 host, logging in and opening it before each
 * test and closing screens and the margin link after. tab finds the visible fragment of a class,
 * shown waits for a text to load and parses it, and repay types an amount and presses commit.
 * Confirmation dialogs are read and answered through TradeScreens. Amounts are compared as
 * BigDecimal plain strings, so the scale must match the server's text: a debt of 5000.00 minus
 * 1000 gives 4000.00.
 */
package com.obnonia.hstrade.trade.rzrqtrade;

import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqZJHKFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqZJHK_WX_Fragment;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Repayment through the margin menu's 还款 host, against the stand-in trade server after a margin login. */
@RunWith(RobolectricTestRunner.class)
public class RzrqRepayTest {
    private StockFuncBaseActivityNew host;

    @Before
    public void login() throws Exception {
        TradeScreens.loginRzrq();
        host = TradeScreens.openRzrqFunction("func_融资融券还款");
    }

    @After
    public void close() {
        TradeScreens.closeAll();
        QlMobileApp.getInstance().mTradeRzrqNet.close();
    }

    private View tab(Class<?> type) {
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Hidden fragments are skipped, so only the tab on screen is returned.
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static BigDecimal shown(final View page, final int id) throws Exception {
        // An empty text means the query has not answered yet.
        LoginTest.waitUntil(() -> !text(page, id).isEmpty());
        return new BigDecimal(text(page, id));
    }

    private static void repay(View page, String amount) {
        ((EditText) page.findViewById(R.id.et_repay_money)).setText(amount);
        click(page.findViewById(R.id.btn_commit));
    }

    @Test
    public void directRepaymentChecksTheAmountAndLowersDebtAndCash() throws Exception {
        final View page = tab(RzrqZJHKFragment.class);
        final BigDecimal debt = shown(page, R.id.tv_total_debt);
        final BigDecimal available = shown(page, R.id.tv_available_money);

        // An empty amount, then an amount one above the available cash, must both be refused
        // before any confirmation appears.
        repay(page, "");
        assertTrue(dialogText().contains("请输入还款金额"));
        repay(page, available.add(BigDecimal.ONE).toPlainString());
        assertTrue(dialogText().contains("还款金额超过可用金额"));

        repay(page, "1000");
        assertTrue(dialogText().contains("还款金额：1000元"));
        assertTrue(dialogText().contains("您是否确认以上直接还款委托？"));
        // The order is sent only after confirming; the input then clears, and both debt and
        // available cash drop by exactly 1000.
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("还款成功，委托编号："));
        assertEquals("", text(page, R.id.et_repay_money));
        LoginTest.waitUntil(() -> debt.subtract(new BigDecimal("1000")).toPlainString().equals(text(page, R.id.tv_total_debt)));
        assertEquals(available.subtract(new BigDecimal("1000")).toPlainString(), text(page, R.id.tv_available_money));
    }

    @Test
    public void repaymentByDebtRecordAndByAmountFromTheDebtList() throws Exception {
        // Tab 1 hosts the by-record repayment page.
        TradeScreens.showTab(host, 1);
        final View page = tab(RzrqZJHK_WX_Fragment.class);
        final SigleLineHVScrollView debts = page.findViewById(R.id.scroll_view);
        LoginTest.waitUntil(() -> !debts.dataList.isEmpty());
        final BigDecimal debt = shown(page, R.id.tv_total_debt);
        List<StockItemData> first = debts.dataList.get(0);
        ((EditText) page.findViewById(R.id.et_lsbh)).setText(first.get(3).text);
        repay(page, "500");
        assertTrue(dialogText().contains("请点选下方的负债记录"));
        ListView rows = debts.findViewById(R.id.listview);
        // Tapping row 0 fills the serial from cell 3, the debt amount and the repay amount from
        // cell 4, and the type 融资.
        rows.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(first.get(3).text, text(page, R.id.et_lsbh));
        assertEquals(first.get(4).text, text(page, R.id.tv_fzje));
        assertEquals("融资", text(page, R.id.tv_fzlx));
        assertEquals(first.get(4).text, text(page, R.id.et_repay_money));

        // The typed 500 replaces the filled amount; the dialog names the by-record mode with the
        // row's date from cell 0 and its serial from cell 3.
        repay(page, "500");
        assertTrue(dialogText().contains("还款金额：按笔还"));
        assertTrue(dialogText().contains("负债日期：" + first.get(0).text));
        assertTrue(dialogText().contains("负债流水号：" + first.get(3).text));
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("还款成功，委托编号："));
        assertEquals("", text(page, R.id.et_lsbh));
        LoginTest.waitUntil(() -> debt.subtract(new BigDecimal("500")).toPlainString().equals(text(page, R.id.tv_total_debt)));
        ((EditText) page.findViewById(R.id.et_lsbh)).setText(first.get(3).text);
        repay(page, "100");
        assertTrue(dialogText().contains("请点选下方的负债记录"));
        ((EditText) page.findViewById(R.id.et_lsbh)).setText("");

        // With no serial the repayment goes by amount; the total debt then ends 800 below its
        // start, 500 plus 300.
        repay(page, "300");
        assertTrue(dialogText().contains("还款金额：按金额还"));
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> debt.subtract(new BigDecimal("800")).toPlainString().equals(text(page, R.id.tv_total_debt)));
    }

    @Test
    public void aByRecordPageResumedHiddenTakesADebtRowOnceShown() throws Exception {
        // Added hidden and then shown, each committed at once, so the page's lifecycle has run
        // through both states before the list is checked.
        RzrqZJHK_WX_Fragment byRecord = RzrqZJHK_WX_Fragment.newInstance(242, 100705);
        host.getSupportFragmentManager().beginTransaction().add(R.id.rl_content, byRecord).hide(byRecord).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(byRecord).commitNow();
        final View page = byRecord.getView();
        final SigleLineHVScrollView debts = page.findViewById(R.id.scroll_view);
        LoginTest.waitUntil(() -> !debts.dataList.isEmpty());
        ((ListView) debts.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(debts.dataList.get(0).get(3).text, text(page, R.id.et_lsbh));
    }
}
