/*
 * Shared Robolectric steps for the trade screen tests: logging in on the stock or margin link of
 * the test trade server, starting function hosts, and reading or pressing dialogs. Activities
 * started through open() are kept in opened, so closeAll() can take each through pause, stop and
 * destroy and then close the stock link. openFunction() and the login activities are built
 * directly and are not tracked. Every click and pick idles the main looper afterwards, so posted
 * UI work has run before the caller reads views.
 */
package com.obnonia.hstrade.trade.stocktrade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginForMsTradeActivity;
import com.obnonia.hstrade.trade.login.LoginForMSRZRQActivity;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.trade.TradeServer;

/** Steps the stock trade screens' tests share: a stock login on the stand-in, a function host, dialogs. */
public final class TradeScreens {
    /**
     * Static, so it lives as long as the class; closeAll() empties it after destroying each
     * controller, and that keeps one test's activities from leaking into the next.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the activity; closeAll() ends it, so its pages' presenters stop taking replies. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Ends the activities open() started and closes the stock link. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy run in lifecycle order; destroy is the step that stops the
            // pages' presenters from taking replies.
            controller.pause().stop().destroy();
        }
        opened.clear();
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    /** Logs 880001 in on the stock link of the stand-in trade server. */
    public static void loginStock() throws Exception {
        loginStock("880001", "135790");
    }

    public static void loginStock(String account, String password) throws Exception {
        TradeServer.startOnce();
        final QlMobileApp app = QlMobileApp.getInstance();
        // The flag is cleared before logging in, so the wait below only passes on this login's
        // answer and not on a flag left by an earlier test.
        app.isTradeStockLogin = false;
        LoginForMsTradeActivity login = Robolectric.buildActivity(LoginForMsTradeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
        LoginTest.waitUntil(() -> app.isTradeStockLogin);
    }

    /** Logs 880001's credit account in on the margin link of the stand-in trade server. */
    public static void loginRzrq() throws Exception {
        loginRzrq("880001", "135790");
    }

    /** Logs the account's credit account in on the margin link of the stand-in trade server. */
    public static void loginRzrq(String account, String password) throws Exception {
        TradeServer.startOnce();
        final QlMobileApp app = QlMobileApp.getInstance();
        // Cleared for the same reason as the stock flag: only this login's answer may end the
        // wait.
        app.isTradeRzrqLogin = false;
        LoginForMSRZRQActivity host = Robolectric.buildActivity(LoginForMSRZRQActivity.class).setup().get();
        ((EditText) host.findViewById(R.id.et_account)).setText(account);
        ((EditText) host.findViewById(R.id.et_password)).setText(password);
        click(host.findViewById(R.id.btn_login));
        LoginTest.waitUntil(() -> app.isTradeRzrqLogin);
    }

    /** The margin function host (StockFuncBaseActivityNew) showing the tabs of the trade config's funcKey. */
    public static StockFuncBaseActivityNew openRzrqFunction(String funcKey) {
        // The same key goes into both config_func and func_name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFuncBaseActivityNew.class)
                .putExtra("config_func", funcKey).putExtra("func_name", funcKey);
        StockFuncBaseActivityNew activity = open(StockFuncBaseActivityNew.class, intent);
        // Idling runs the host's posted setup, so its tab pages exist when the caller looks for
        // them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The function host showing the tabs of the trade config's funcKey. */
    public static StockFuncBaseActivity openFunction(String funcKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFuncBaseActivity.class)
                .putExtra("config_func", funcKey).putExtra("func_name", funcKey);
        StockFuncBaseActivity activity = Robolectric.buildActivity(StockFuncBaseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void showTab(Activity activity, int index) {
        ViewGroup bar = activity.findViewById(R.id.newHScrollTitleBar);
        // The bar's first child holds the tabs, and index picks one of its children.
        click(((ViewGroup) bar.getChildAt(0)).getChildAt(index));
    }

    /** The view of the host's shown page of that type. */
    public static View shownPage(FragmentActivity host, Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Hidden fragments are skipped, so when pages of one type are stacked the visible one
            // is returned; only top-level fragments are searched.
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    public static void fill(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All text of the latest dialog, line by line ("" when none shows). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so a waitUntil on dialogText() does not match
        // text from a dialog that has already closed.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Buttons are left out so their labels never satisfy a contains() check on the message;
        // every other TextView, EditTexts included, adds its text and a newline, and layouts are
        // walked depth first.
        if (view instanceof TextView && !(view instanceof Button)) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Presses the latest dialog's button that reads label ("确定"). */
    public static void pressDialogButton(String label) {
        // The decor view is searched depth first for the first Button whose text equals label; if
        // none is found, assertTrue fails with the label as its message.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue(label, button != null);
        click(button);
    }

    private static View find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks entry pos of the latest single-choice sheet. */
    public static void pickSheetItem(int pos) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        // The row view is built by the adapter rather than read from the list, so the pick works
        // even if the list was never laid out; position and id are both pos.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        ShadowLooper.idleMainLooper();
    }
}
