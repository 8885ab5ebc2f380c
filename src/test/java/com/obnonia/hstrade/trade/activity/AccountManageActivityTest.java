/*
 * Stores accounts through AccountTool, opens the picker from the stock login page, and checks the
 * picker's groups, its current-account mark and the result it hands back. Picking the logged-in
 * account only shows a toast. Picking another ends the picker with result code 577 and that
 * account's code as an extra, which the login page then writes into its account field.
 */
package com.obnonia.hstrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.AccountSPUtils;
import com.obnonia.hstrade.common.utils.AccountTool;
import com.obnonia.hstrade.trade.bean.Account;
import com.obnonia.hstrade.trade.bean.Shares;
import com.obnonia.hstrade.trade.login.LoginForMsTradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account picker, opened from the stock login page. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest {
    private final QlMobileApp app = QlMobileApp.getInstance();

    @After
    public void loggedOut() {
        app.isTradeStockLogin = false;
    }

    /**
     * Saves one account with one Shares entry per holder code, and keeps the value saveAccount
     * returns in COUNTGP.
     */
    private static void store(String code, String... holders) {
        Account account = new Account();
        account.accountCode = code;
        for (String holder : holders) {
            Shares shares = new Shares();
            shares.code = holder;
            account.shares.add(shares);
        }
        QlMobileApp.getInstance().COUNTGP = AccountTool.saveAccount(new Gson(), AccountSPUtils.getInstance(), account);
    }

    @Test
    public void listsStoredAccountsMarksTheCurrentOneAndReturnsAnother() {
        store("990001", "E990000001");
        store("880001", "A880000001", "0880000001");
        // Saving 990001 again replaces its first entry instead of adding one. The picker shows two
        // groups, and group 0 has the two holders of this later save.
        store("990001", "E990000001", "0690000001");
        // With the login flag set the picker marks a current account. The @After method clears the
        // flag again.
        app.isTradeStockLogin = true;

        LoginForMsTradeActivity login = Robolectric.buildActivity(LoginForMsTradeActivity.class).setup().get();
        login.findViewById(R.id.tv_account_type).performClick();
        // Idling the looper lets the click's work finish, so the started picker intent can be read
        // and reused to launch the picker.
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(login).getNextStartedActivity();
        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class, picker).setup().get();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_stock);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        TextView current = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.tv_state);
        assertEquals("当前账号", current.getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // Clicks go through the flat positions of the group rows. Group 1 is 880001, the account
        // that is not logged in.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertEquals("该账号已登陆", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertEquals(577, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("880001", result.getStringExtra("account_gp_zjzh"));

        // Handing the result back to the login page plays the return from the picker.
        shadowOf(login).receiveResult(picker, 577, result);
        assertEquals("880001", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
    }
}
