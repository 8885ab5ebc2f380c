package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.common.activity.SmsVerifyActivityTest;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;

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

/** The fund-account agreement, a tab of the business function page, against the stand-in trade server (0552). */
@RunWith(RobolectricTestRunner.class)
public class ZJZZKHXYFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @After
    public void closeNet() {
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private static int background(View view) {
        return shadowOf(((BitmapDrawable) view.getBackground()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void checkboxEnablesCommitAndCommitOpensTheAccount() throws Exception {
        SmsVerifyActivityTest.loginStock();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFuncBaseActivity.class)
                .putExtra("config_func", "func_业务办理").putExtra("func_name", "业务办理");
        final StockFuncBaseActivity activity = Robolectric.buildActivity(StockFuncBaseActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.newHScrollTitleBar)).getChildAt(0);
        assertEquals("基金开户", ((android.widget.TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        View commit = activity.findViewById(R.id.tv_commit);
        ShadowDialog.reset();

        commit.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.drawable.btn_gray_full_new, background(commit));
        activity.findViewById(R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.btn_red_full, background(commit));

        commit.performClick();
        ShadowLooper.idleMainLooper();
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(FxcpSpecialFragmentTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开通成功"));
        assertFalse(activity.isFinishing());
        FxcpSpecialFragmentTest.press("确定");
        assertTrue(activity.isFinishing());
    }
}
