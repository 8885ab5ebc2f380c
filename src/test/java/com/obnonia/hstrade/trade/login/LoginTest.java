/*
 * Drives the trade login activities and the login chooser against TradeServer. Each test fills the
 * account and password fields, taps login, then pumps the main looper until the page finishes, a
 * flag flips or the expected toast appears. Checks cover the result code and saved preferences
 * after a stock login, the empty-field and wrong-password toasts, and func_name handed back. They
 * also cover the margin login's credit account and the chooser's switch plus the LoginEvent sent
 * on back press. login and waitUntil are public static and reused by the other trade tests. Login
 * flags and both connections live on the app singleton, so they are reset before each test and
 * closed after it.
 */
package com.obnonia.hstrade.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.trade.R;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.AccountSPUtils;
import com.obnonia.hstrade.common.utils.AccountTool;
import com.obnonia.hstrade.trade.activity.LoginBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.trade.TradeServer;

/** The trade login pages against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final QlMobileApp app = QlMobileApp.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @Before
    public void loggedOut() {
        app.isTradeStockLogin = false;
        app.isTradeRzrqLogin = false;
    }

    @After
    public void closeNets() {
        app.mTradeStockNet.close();
        app.mTradeRzrqNet.close();
    }

    @Test
    public void popupStockLoginReturns1000() throws Exception {
        // The page only finishes after a successful login, so isFinishing is the signal to wait
        // on.
        final Activity activity = Robolectric.buildActivity(LoginForMsTradeActivity.class).setup().get();
        login(activity, "880001", "135790");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(app.isTradeStockLogin);
        // A successful login loads the market-1 holder name, saves the account under account_gp
        // and stores the password in stock_login_info as JSON that TradeLoginBean can read back.
        assertEquals("A880000001", app.stockAccountInfo.getHolderName(1));
        assertEquals("880001", QLSpUtils.getInstance().getString("account_gp"));
        assertEquals("135790", new Gson().fromJson(QLSpUtils.getInstance().getString("stock_login_info"), TradeLoginBean.class).password);
        // The account list saved under "GP_Account" plus COUNTGP keeps share codes, and index 1
        // holds the one checked here.
        assertEquals("0880000001", AccountTool.getAccount(new Gson(), AccountSPUtils.getInstance(), "GP_Account" + app.COUNTGP).shares.get(1).code);
    }

    @Test
    public void wrongPasswordShowsTheServersTextAndEmptyFieldsTheirOwn() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginForMsTradeActivity.class).setup().get();
        // Empty fields are caught locally, so the toast is already there when login returns.
        login(activity, "", "135790");
        assertEquals("请输入资金账号", ShadowToast.getTextOfLatestToast());
        login(activity, "880001", "");
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        // A wrong password needs the server's reply, so this case waits for its toast instead of
        // reading it straight away.
        login(activity, "880001", "000000");
        waitForToast("资金账号或交易密码错误");
        assertFalse(app.isTradeStockLogin);
        // A failed login leaves the page open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginPageClosesWithItsFunctionOnceLoggedIn() throws Exception {
        // The func_name extra passed in is handed back in the result intent with RESULT_OK once
        // login succeeds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginForTradeActivity.class).putExtra("func_name", "买入");
        final Activity activity = Robolectric.buildActivity(LoginForTradeActivity.class, intent).setup().get();
        assertEquals("股票交易", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        login(activity, "880001", "135790");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("买入", shadowOf(activity).getResultIntent().getStringExtra("func_name"));
    }

    @Test
    public void marginLoginLogsTheCreditAccountIn() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginForMSRZRQActivity.class).setup().get();
        assertEquals("融资融券交易", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The margin page has its own empty-account message.
        login(activity, "", "135790");
        assertEquals("请输入信用账号", ShadowToast.getTextOfLatestToast());
        // Account 990001 has no margin account, so the server refuses it with its own text.
        login(activity, "990001", "246800");
        waitForToast("该资金账号未开通融资融券");
        login(activity, "880001", "000000");
        waitForToast("资金账号或交易密码错误");
        login(activity, "880001", "135790");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.isTradeRzrqLogin;
            }
        });
        // A margin login leaves the stock login flag untouched.
        assertFalse(app.isTradeStockLogin);
        assertEquals("E880000009", app.rzrqAccountInfo.getHolderName(1));
        assertEquals("880001", new Gson().fromJson(QLSpUtils.getInstance().getString("rzrq_login_info"), TradeLoginBean.class).account);
    }

    @Test
    public void chooserSwitchesToCreditLoginAndBackPostsLoginEvent0() {
        LoginBaseActivity activity = Robolectric.buildActivity(LoginBaseActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_title);
        assertEquals("期权交易登录", title.getText().toString());
        // The chooser starts on the stock login fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LoginForStockFragment);

        // Tapping the title opens a popup, which Robolectric keeps as the application's latest
        // popup window.
        title.performClick();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> items = new ArrayList<>();
        popup.findViewsWithText(items, "信用交易登录", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("信用交易登录", title.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LoginForRzrqFragment);

        // Registered only around onBackPressed, so it sees just that event: a single LoginEvent
        // with way 0.
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        activity.onBackPressed();
        EventBus.getDefault().unregister(events);
        assertEquals(Arrays.asList(0), events.ways);
        assertTrue(activity.isFinishing());
    }

    public static class LoginEvents {
        public final List<Integer> ways = new ArrayList<>();

        @Subscribe
        public void onEvent(LoginEvent event) {
            ways.add(event.getLoginWay());
        }
    }

    /**
     * Waits until the latest toast has exactly this text; earlier toasts with other text do not
     * count.
     */
    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Both fields are set even when empty, so text from an earlier call never carries over. One
     * idle runs only what the click posted, and server replies still need waitUntil.
     */
    public static void login(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper and then checks the condition, sleeping 10 ms between passes
        // on the real clock so network threads get time to deliver.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
        }
        // Reached after 10000 ms without the condition holding; fail throws an AssertionError.
        fail("condition not met");
    }
}
