/*
 * Opens the fund-account agreement tab (index 2) of the business function page and checks that
 * commit stays inert, with a grey background, until the checkbox is ticked. Once ticked, the
 * button turns red and commit opens the account. The OK button on the success dialog finishes the
 * activity.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.gallenor.trade.R;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The fund-account agreement, a tab of the business function page, against the stand-in trade server (0552). */
@RunWith(RobolectricTestRunner.class)
public class ZJZZKHXYFragmentTest {

    @After
    public void closeAll() {
        TradeScreens.closeAll();
    }

    /**
     * Returns the resource id the background bitmap was created from, so the two button drawables
     * can be told apart; it assumes the background is a BitmapDrawable.
     */
    private static int background(View view) {
        return shadowOf(((BitmapDrawable) view.getBackground()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void checkboxEnablesCommitAndCommitOpensTheAccount() throws Exception {
        TradeScreens.loginStock();
        StockFuncBaseActivity activity = TradeScreens.openFunction("func_业务办理");
        TradeScreens.showTab(activity, 2);
        View commit = activity.findViewById(R.id.tv_commit);
        // Clears dialogs left from login, so the null check below sees only what this click
        // produced.
        ShadowDialog.reset();

        TradeScreens.click(commit);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.drawable.btn_gray_full_new, background(commit));
        TradeScreens.click(activity.findViewById(R.id.checkbox));
        assertEquals(R.drawable.btn_red_full, background(commit));

        // With the box ticked, commit sends the request; the success dialog appears
        // asynchronously, hence the wait.
        TradeScreens.click(commit);
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(TradeScreens.dialogText().contains("开通成功"));
        assertFalse(activity.isFinishing());
        TradeScreens.pressDialogButton("确定");
        assertTrue(activity.isFinishing());
    }
}
