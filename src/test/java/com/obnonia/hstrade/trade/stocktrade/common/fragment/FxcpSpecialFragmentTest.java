package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.common.activity.SmsVerifyActivityTest;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockShowBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.trade.TradeServer;

/** The risk questionnaire (type 161 in the single-page host) against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class FxcpSpecialFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @After
    public void closeNet() {
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    /** The texts of a dialog's TextViews (buttons included). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the button with this text in the latest dialog. */
    public static void press(String text) {
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        ShadowLooper.idleMainLooper();
    }

    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void pick(ListView list, int question, int answer) {
        View row = list.getAdapter().getView(question, null, list);
        ((ViewGroup) row.findViewById(R.id.ll_fund_item)).getChildAt(answer).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void questionsLoadAndAFullAnswerShowsTheRating() throws Exception {
        SmsVerifyActivityTest.loginStock();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockShowBaseActivity.class)
                .putExtra("tradeType", 161);
        final StockShowBaseActivity activity = Robolectric.buildActivity(StockShowBaseActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> list.getAdapter().getCount() == 4
                && ((ViewGroup) list.getAdapter().getView(3, null, list).findViewById(R.id.ll_fund_item)).getChildCount() == 4);
        ListAdapter adapter = list.getAdapter();
        assertEquals("1、 您的年龄是", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_fund_question)).getText().toString());

        for (int question = 0; question < 3; question++) {
            activity.findViewById(R.id.btn_submit).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还有题目没有选择"));
            pick(list, question, 1);
        }
        pick(list, 2, 2);   // 第 3 题可多选：B 基金 5 分 + C 股票 10 分
        pick(list, 3, 3);
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否提交测评结果"));
        final Dialog confirm = ShadowDialog.getLatestDialog();
        press("确定");

        // 15 + 10 + 15 + 25 = 65 分
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("测评得分65分，风险等级：C4 积极型"));
        press("确定");
        assertTrue(activity.isFinishing());
    }
}
