/*
 * Drives the risk questionnaire screen in Robolectric. The test logs in, opens the single-page
 * host with tradeType 161 and waits until all four questions and the last question's four options
 * have loaded. It then checks that submit is refused while any question is still unanswered. Once
 * every question is answered, it confirms the submission and expects the score dialog, whose OK
 * button finishes the activity. closeAll runs after each test, so screens opened here do not leak
 * into the next test.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockShowBaseActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The risk questionnaire (type 161 in the single-page host) against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class FxcpSpecialFragmentTest {

    @After
    public void closeAll() {
        TradeScreens.closeAll();
    }

    /**
     * Builds the question's row anew with getView instead of reading an on-screen child, so rows
     * off the visible area can still be answered; answer is a zero-based index into that row's
     * ll_fund_item option group.
     */
    private static void pick(ListView list, int question, int answer) {
        View row = list.getAdapter().getView(question, null, list);
        TradeScreens.click(((ViewGroup) row.findViewById(R.id.ll_fund_item)).getChildAt(answer));
    }

    @Test
    public void questionsLoadAndAFullAnswerShowsTheRating() throws Exception {
        TradeScreens.loginStock();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockShowBaseActivity.class)
                .putExtra("tradeType", 161);
        final StockShowBaseActivity activity = TradeScreens.open(StockShowBaseActivity.class, intent);
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // Both conditions are needed: the question count can reach 4 before the fourth question's
        // options are filled in.
        LoginTest.waitUntil(() -> list.getAdapter().getCount() == 4
                && ((ViewGroup) list.getAdapter().getView(3, null, list).findViewById(R.id.ll_fund_item)).getChildCount() == 4);
        ListAdapter adapter = list.getAdapter();
        assertEquals("1、 您的年龄是", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_fund_question)).getText().toString());

        // Each round taps submit before answering the current question, so the refusal is checked
        // with three, then two, then one question still open.
        for (int question = 0; question < 3; question++) {
            TradeScreens.click(activity.findViewById(R.id.btn_submit));
            assertTrue(TradeScreens.dialogText().contains("您还有题目没有选择"));
            pick(list, question, 1);
        }
        pick(list, 3, 3);
        pick(list, 2, 1);   // 第 3 题唯一的选择又取消：这题没答
        TradeScreens.click(activity.findViewById(R.id.btn_submit));
        assertTrue(TradeScreens.dialogText().contains("您还有题目没有选择"));
        // Question 3 is answered again with two options, B and C, to show it accepts several
        // choices at once.
        pick(list, 2, 1);
        pick(list, 2, 2);   // 第 3 题可多选：B 基金 5 分 + C 股票 10 分
        // Question 4's option 3 is tapped a second time, yet the expected total still counts its
        // 25 points, so a repeat tap here does not clear it.
        pick(list, 3, 3);
        TradeScreens.click(activity.findViewById(R.id.btn_submit));
        assertTrue(TradeScreens.dialogText().contains("是否提交测评结果"));
        // Remembers the confirm dialog, because getLatestDialog keeps returning it until the
        // result dialog replaces it; the wait below compares against it.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        TradeScreens.pressDialogButton("确定");

        // 15 + 10 + 15 + 25 = 65 分
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TradeScreens.dialogText().contains("测评得分65分，风险等级：C4 积极型"));
        TradeScreens.pressDialogButton("确定");
        // Dismissing the result dialog closes the questionnaire screen.
        assertTrue(activity.isFinishing());
    }
}
