/*
 * Tests the IPO subscription page end to end. The test waits for the quota line, the subscribable
 * list and today's issues. It picks the first issue, checks that an empty amount and an over-quota
 * amount are refused, and subscribes within the quota. It then checks the allotment row and
 * withdraws. rows reads a list's adapter items as strings, so each assertion compares the whole
 * rendered text.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.fill;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.ipo.fragment.StockIpoFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The menu's 新股申购 page: the IPO presenters answer it from the stand-in trade server's new issues and the account's quotas. */
@RunWith(RobolectricTestRunner.class)
public class IpoPresentersTest {
    /**
     * Held in a field so the After method can finish the screen opened by the test.
     */
    private StockFuncBaseActivity host;

    @After
    public void closeNets() {
        host.finish();
        TradeScreens.closeAll();
    }

    /**
     * Each adapter item is cast to String, so the lists are expected to hold preformatted strings.
     */
    private static List<String> rows(View page, int id) {
        ListView list = page.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Fills the amount, taps commit and confirms in the dialog.
     */
    private void subscribe(View page, String amount) {
        fill(page, R.id.et_amount, amount);
        click(page.findViewById(R.id.btn_commit));
        pressDialogButton("确定");
    }

    @Test
    public void subscribesWithinTheQuotaListsTheAllotmentAndWithdraws() throws Exception {
        TradeScreens.loginStock();
        host = TradeScreens.openFunction("func_新股申购");
        final View page = TradeScreens.shownPage(host, StockIpoFragment.class);
        // 深市主板 6000 and 创业板 4000 are both kind 2
        waitUntil(() -> text(page, R.id.tv_quota).equals("申购额度  沪市：8000  深市：10000  科创板：3000"));
        waitUntil(() -> rows(page, R.id.lv_subscribe).toString().equals("[732901  沪新股一, 301901  深新股一]"));
        // tomorrow's issue and the suspended one are left out
        waitUntil(() -> rows(page, R.id.lv_today).size() == 2);
        assertTrue(rows(page, R.id.lv_today).get(0).startsWith("732901  沪新股一  12.35  "));
        assertTrue(rows(page, R.id.lv_today).get(1).startsWith("301901  深新股一  25.60  "));
        assertEquals(0, rows(page, R.id.lv_allotment).size());

        ListView subscribable = page.findViewById(R.id.lv_subscribe);
        // A null view with position 0 selects the first subscribable issue, which fills the code
        // and name.
        subscribable.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("732901  沪新股一", text(page, R.id.tv_code_name));
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入申购数量"));
        // 8500 is over the 8000 quota, and the refusal comes only after confirmation, so the wait
        // is on the dialog.
        subscribe(page, "8500");
        waitUntil(() -> dialogText().contains("申购数量超过申购额度 8000 股"));
        fill(page, R.id.et_amount, "5000");
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("申购代码：732901\n申购名称：沪新股一\n申购价格：12.35\n申购数量：5000"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("申购已受理，合同编号："));
        // The amount due is the 500 shares allotted times 12.35, which is 6175.00.
        waitUntil(() -> rows(page, R.id.lv_allotment).toString()
                .equals("[732901  沪新股一  申购5000  中签500  应缴6175.00]"));

        // The first withdraw clears the allotment list; the second finds nothing left and shows
        // the server's message.
        click(page.findViewById(R.id.btn_withdraw));
        waitUntil(() -> rows(page, R.id.lv_allotment).isEmpty());
        // nothing left to withdraw: the server's answer is shown
        click(page.findViewById(R.id.btn_withdraw));
        waitUntil(() -> dialogText().contains("今日没有可撤回的申购"));
    }
}
