/*
 * Logs into the stock account through the TradeScreens helpers, opens the 账户信息 function and checks
 * its three tabs. These are the basic-info list with its holder rows, the profile with e-mail
 * validation and saving, and the password change with its field checks. Fragments are found by
 * class in the activity's fragment manager. List rows are read by asking the adapter for a fresh
 * row view. The password test changes the server-side password and then sets it back, so later
 * logins with the usual password still work. Afterwards the shared stock connection is closed and
 * the login flag cleared.
 */
package com.obnonia.hstrade.trade.fragment;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.loginStock;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.openFunction;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account info, client profile and password change (the stock menu's 账户信息) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * The app singleton holds the stock connection and login flag that every test shares.
     */
    private final QlMobileApp app = QlMobileApp.getInstance();

    @After
    public void logout() {
        app.mTradeStockNet.close();
        app.isTradeStockLogin = false;
    }

    /**
     * Returns the view of the first attached fragment of the given type. When none is found it
     * fails with the class name, so a missing tab is named in the failure.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Row i of a list page: its name and its value (shown text or edit text). */
    private static String row(ListView list, int i) {
        // Builds the row straight from the adapter with no recycled view, so it reflects the
        // adapter's current data whether or not the ListView has laid it out.
        View row = list.getAdapter().getView(i, null, list);
        // The profile list lv_security shows values in editable et_data fields, while the other
        // lists use tv_data; both come out as "name=value".
        TextView value = row.findViewById(list.getId() == R.id.lv_security ? R.id.et_data : R.id.tv_data);
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + "=" + value.getText();
    }

    @Test
    public void basicInfoShowsTheProfileAndTheHolders() throws Exception {
        loginStock();
        FragmentActivity activity = openFunction("func_账户信息");
        ListView list = page(activity, AccountBasicMessagefragment.class).findViewById(R.id.lv_modify_account_basic);
        // The query answer arrives asynchronously, so waitUntil pumps the main looper, and the
        // adapter may still be null on the first checks.
        waitUntil(() -> list.getAdapter() != null && row(list, 0).equals("客户姓名=测试客户甲"));
        assertEquals("电子邮箱=client880001@example.com", row(list, 4));
        assertEquals("职业=企业职员", row(list, 8));
        ListView holders = page(activity, AccountBasicMessagefragment.class).findViewById(R.id.listview);
        // The logged-in account is expected to have two holder rows.
        waitUntil(() -> holders.getAdapter().getCount() == 2);
    }

    @Test
    public void profileRefusesABadEmailAndSavesAGoodOne() throws Exception {
        // This test edits the profile of account 990001 rather than the account the other tests
        // read.
        loginStock("990001", "246800");
        FragmentActivity activity = openFunction("func_账户信息");
        showTab(activity, 1);
        View profile = page(activity, Securityfragment.class);
        ListView list = profile.findViewById(R.id.lv_security);
        // the page's first 0120 goes out before its presenters listen, and the stand-in can answer by then: 查询 asks again
        click(profile.findViewById(R.id.btn_query));
        waitUntil(() -> list.getAdapter() != null && row(list, 2).equals("联系地址=深圳市福田区深南大道200号"));
        // Row 4 is the e-mail row; its value starts empty, so its hint is what shows.
        View email = list.getAdapter().getView(4, null, list);
        assertEquals("请输入邮箱地址", ((EditText) email.findViewById(R.id.et_data)).getHint().toString());
        // the address row, reused by the list for the still empty e-mail, shows it empty
        View reused = list.getAdapter().getView(4, list.getAdapter().getView(2, null, list), list);
        assertEquals("", ((EditText) reused.findViewById(R.id.et_data)).getText().toString());
        ((EditText) email.findViewById(R.id.et_data)).setText("client@example");
        // An address without a dot after the @ is refused locally, and the dialog is there at once
        // without any wait.
        click(profile.findViewById(R.id.btn_commit));
        assertEquals("提示\n请输入正确的邮箱地址\n", dialogText());

        ((EditText) email.findViewById(R.id.et_data)).setText("client990001@example.org");
        click(profile.findViewById(R.id.btn_commit));
        // A valid address goes to the server, and the success dialog only appears after its reply
        // is handled.
        waitUntil(() -> dialogText().equals("提示\n修改成功\n"));
        TradeScreens.pressDialogButton("确定");

        // Reopening the function queries the profile again, so seeing the new address in row 4
        // shows the change was stored and not only displayed.
        FragmentActivity again = openFunction("func_账户信息");
        ListView info = page(again, AccountBasicMessagefragment.class).findViewById(R.id.lv_modify_account_basic);
        waitUntil(() -> info.getAdapter() != null && row(info, 4).equals("电子邮箱=client990001@example.org"));
    }

    /**
     * Fills all three password fields, taps commit and returns the dialog text read straight after
     * the click. Callers that need the server's answer wait for it instead.
     */
    private static String submit(View page, String old, String fresh, String confirm) {
        ((EditText) page.findViewById(R.id.et_previous_psw)).setText(old);
        ((EditText) page.findViewById(R.id.et_new_psw)).setText(fresh);
        ((EditText) page.findViewById(R.id.et_psw_confirm)).setText(confirm);
        click(page.findViewById(R.id.btn_commit));
        return dialogText();
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheNewPasswordLogsIn() throws Exception {
        loginStock();
        FragmentActivity activity = openFunction("func_账户信息");
        showTab(activity, 2);
        View page = page(activity, ModifyPWDFragment.class);
        // Both new-password fields accept only digits and mask them.
        int digits = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        assertEquals(digits, ((EditText) page.findViewById(R.id.et_new_psw)).getInputType());
        assertEquals(digits, ((EditText) page.findViewById(R.id.et_psw_confirm)).getInputType());
        // Picking sheet item 0 selects the trade password type, which the next line confirms.
        click(page.findViewById(R.id.tv_psw_type));
        TradeScreens.pickSheetItem(0);
        assertEquals("交易密码", ((TextView) page.findViewById(R.id.tv_psw_type)).getText().toString());

        // The checks run in this order: empty old password, empty new, empty confirm, then a
        // mismatch. The first failing one sets the dialog.
        assertEquals("提示\n请输入原交易密码\n", submit(page, "", "", ""));
        assertEquals("提示\n请输入新交易密码\n", submit(page, "135790", "", ""));
        assertEquals("提示\n请输入确认密码\n", submit(page, "135790", "123456", ""));
        assertEquals("提示\n新交易密码和确认密码不一致\n", submit(page, "135790", "123456", "123457"));
        // A wrong old password gets its own message, which submit returns without any wait.
        assertEquals("提示\n请输入正确的原始交易密码\n", submit(page, "111111", "123456", "123456"));
        submit(page, "135790", "123456", "123456");
        waitUntil(() -> dialogText().equals("提示\n修改成功\n"));
        // A successful change clears the old-password field.
        assertEquals("", ((EditText) page.findViewById(R.id.et_previous_psw)).getText().toString());
        // The saved stock login info is rewritten with the new password.
        assertTrue(QLSpUtils.getInstance().getString("stock_login_info").contains("\"password\":\"123456\""));

        // Logging in again with the new password shows the server accepted the change.
        loginStock("880001", "123456");
        activity = openFunction("func_账户信息");
        showTab(activity, 2);
        View back = page(activity, ModifyPWDFragment.class);
        // Sets the password back to 135790, the one the other tests log in with.
        submit(back, "123456", "135790", "135790");
        waitUntil(() -> dialogText().equals("提示\n修改成功\n"));
        // The session stays logged in after a password change.
        assertTrue(app.isTradeStockLogin);
    }
}
