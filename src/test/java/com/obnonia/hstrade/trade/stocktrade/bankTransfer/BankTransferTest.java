/*
 * Drives the bank-transfer function host through both directions against the trade server the
 * login connects to. Before each test the stock account logs in and the 银证转账 host opens. tab finds
 * a fragment page in that host, submit fills the amount and password and presses transfer, and
 * availableMoney switches to tab 1 and reads the money that may go out. The tests compare that
 * figure before and after a transfer, so they need the server to keep the balance between
 * requests. The stock net is closed after every test.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer;

import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment.BanktoSecuritiesTransferFragment;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment.SecuritiesBankTransferFragment;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bank to securities and securities to bank through the menu's 银证转账 host, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {
    private StockFuncBaseActivity host;

    @Before
    public void login() throws Exception {
        TradeScreens.loginStock();
        // Both tests read their pages from this host, so it must be set before any test body runs.
        host = TradeScreens.openFunction("func_银证转账");
    }

    @After
    public void closeNets() {
        // Closes the stock trade net that the login opened, so each test starts from its own
        // login.
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private View tab(Class<?> type) {
        return TradeScreens.shownPage(host, type);
    }

    /** Shows the securities-to-bank tab, which queries the money that may go out, and waits for it to read expected (any, if null). */
    private BigDecimal availableMoney(final BigDecimal expected) throws Exception {
        showTab(host, 1);
        final View page = tab(SecuritiesBankTransferFragment.class);
        // The figure arrives after the tab shows, hence the wait. Expected values are compared
        // with toPlainString, so the scale must match what the page prints: 5000.00 plus 1000
        // gives 6000.00.
        LoginTest.waitUntil(() -> expected == null ? !text(page, R.id.tv_money_available).isEmpty()
                : expected.toPlainString().equals(text(page, R.id.tv_money_available)));
        return new BigDecimal(text(page, R.id.tv_money_available));
    }

    private static void submit(View page, String amount, String password) {
        ((EditText) page.findViewById(R.id.et_transfer_money)).setText(amount);
        ((EditText) page.findViewById(R.id.et_bank_pwd)).setText(password);
        // Both fields are overwritten before the click, so each call replaces whatever the
        // previous submit left.
        click(page.findViewById(R.id.btn_bank_tans));
    }

    @Test
    public void bankToSecuritiesChecksInputsPicksABankAndMovesTheCash() throws Exception {
        final View page = tab(BanktoSecuritiesTransferFragment.class);
        // The default bank fills in asynchronously. Picking item 1 and then item 0 checks both
        // choices and leaves 工商银行 selected for the confirmation below.
        LoginTest.waitUntil(() -> "工商银行".equals(text(page, R.id.tv_bank_name)));
        assertEquals("(人民币)", text(page, R.id.tv_money_type_name));
        click(page.findViewById(R.id.ll_bank));
        TradeScreens.pickSheetItem(1);
        assertEquals("建设银行", text(page, R.id.tv_bank_name));
        click(page.findViewById(R.id.ll_bank));
        TradeScreens.pickSheetItem(0);

        // Each bad input is refused at once with a dialog, checked without waiting, in this order:
        // empty amount, negative amount, malformed amount, then a missing bank password.
        submit(page, "", "");
        assertTrue(dialogText().contains("请输入转账资金"));
        submit(page, "-5", "");
        assertTrue(dialogText().contains("转账金额必须是正数"));
        submit(page, "1.2.3", "");
        assertTrue(dialogText().contains("输入的数据格式错误，请重新输入"));
        submit(page, "1000", "");
        assertTrue(dialogText().contains("请输入银行密码"));

        // 000000 passes the form checks and reaches the confirm dialog, but the server answers
        // with a wrong-password error and the page clears the password.
        submit(page, "1000", "000000");
        assertTrue(dialogText().contains("转账银行：工商银行\t人民币"));
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("银行密码错误"));
        assertEquals("", text(page, R.id.et_bank_pwd));

        // Reading the balance switches to tab 1, so tab 0 is shown again before the real transfer
        // with 111111. A success clears the amount and raises the available money by exactly 1000.
        BigDecimal before = availableMoney(null);
        showTab(host, 0);
        submit(page, "1000", "111111");
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("委托已提交,流水编号："));
        assertEquals("", text(page, R.id.et_transfer_money));
        availableMoney(before.add(new BigDecimal("1000")));

        showTab(host, 0);
        // The bank-balance query also needs the password. Empty, it prompts. Filled, it clears the
        // field once sent and reports the order number.
        click(page.findViewById(R.id.tv_bank_money_query));
        assertTrue(dialogText().contains("请输入银行资金密码"));
        ((EditText) page.findViewById(R.id.et_bank_pwd)).setText("111111");
        click(page.findViewById(R.id.tv_bank_money_query));
        assertEquals("", text(page, R.id.et_bank_pwd));
        LoginTest.waitUntil(() -> dialogText().contains("委托已发送,流水编号："));
    }

    @Test
    public void securitiesToBankFillsAllAndMovesTheCashOut() throws Exception {
        BigDecimal before = availableMoney(null);
        View page = tab(SecuritiesBankTransferFragment.class);
        // tv_money_all copies the whole available figure into the amount, checked against the
        // string read just before.
        click(page.findViewById(R.id.tv_money_all));
        assertEquals(before.toPlainString(), text(page, R.id.et_transfer_money));
        submit(page, "500", "");
        assertTrue(dialogText().contains("请输入资金密码"));
        submit(page, "500", "135790");
        assertTrue(dialogText().contains("转账方向：券商转银行"));
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("委托已提交,流水编号："));
        // Going back to tab 0 makes availableMoney's showTab(1) switch again, so a fresh balance,
        // 500 lower, is read.
        showTab(host, 0);
        availableMoney(before.subtract(new BigDecimal("500")));
        // Resets Robolectric's record of shown dialogs at the end of this test.
        ShadowDialog.reset();
    }
}
