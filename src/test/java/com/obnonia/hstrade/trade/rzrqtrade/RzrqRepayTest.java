package com.obnonia.hstrade.trade.rzrqtrade;

import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqZJHKFragment;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static BigDecimal shown(final View page, final int id) throws Exception {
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

        repay(page, "");
        assertTrue(dialogText().contains("请输入还款金额"));
        repay(page, available.add(BigDecimal.ONE).toPlainString());
        assertTrue(dialogText().contains("还款金额超过可用金额"));

        repay(page, "1000");
        assertTrue(dialogText().contains("还款金额：1000元"));
        assertTrue(dialogText().contains("您是否确认以上直接还款委托？"));
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("还款成功，委托编号："));
        assertEquals("", text(page, R.id.et_repay_money));
        LoginTest.waitUntil(() -> debt.subtract(new BigDecimal("1000")).toPlainString().equals(text(page, R.id.tv_total_debt)));
        assertEquals(available.subtract(new BigDecimal("1000")).toPlainString(), text(page, R.id.tv_available_money));
    }
}
