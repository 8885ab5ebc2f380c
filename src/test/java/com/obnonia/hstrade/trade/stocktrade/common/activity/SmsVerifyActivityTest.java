/*
 * Tests phone activation in SmsVerifyActivity. The get-code button asks the trade server for an
 * SMS code, and BusinessHandlers.outbox exposes the code sent to each phone so the test can type
 * it in. activate runs the full exchange. The second test first switches the app to the direct
 * channel and points it at the server's direct port before logging in. The last test covers the
 * phone-number rule and the 60-second countdown, driven by the main looper clock without any
 * login.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.trade.BusinessHandlers;
import stubs.server.trade.TradeServer;
/** Phone activation by SMS against the stand-in trade server, which keeps the code it sends. */
@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest {
    private static final String PHONE = "13912345678";

    @After
    public void closeAll() {
        TradeScreens.closeAll();
        // directConnect is app-wide, so it is reset after every test to keep the direct channel
        // out of the others.
        QlMobileApp.getInstance().directConnect = false;
    }

    private static void click(Activity activity, int id) {
        TradeScreens.click(activity.findViewById(id));
    }

    private static void waitForToast(final String text) throws Exception {
        LoginTest.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void issuedCodeActivatesThePhoneAndWrongOrEmptyCodesDoNot() throws Exception {
        TradeScreens.loginStock();
        activate();
    }

    /** The direct (JSON) channel sends both requests through the page's own general presenters. */
    @Test
    public void directChannelActivatesThePhone() throws Exception {
        QlMobileApp app = QlMobileApp.getInstance();
        app.directConnect = true;
        // A single pipe-separated entry naming the loopback host and the direct port. It must be
        // set before loginStock so that the login uses this channel.
        app.initStockTradeNetNew(Arrays.asList("1|127.0.0.1:" + TradeServer.DIRECT_PORT + "|直连交易"));
        TradeScreens.loginStock();
        activate();
    }

    private static void activate() throws Exception {
        // Drops any code left from an earlier run, so the wait below sees only the code this
        // request sends.
        BusinessHandlers.outbox.remove(PHONE);
        Activity activity = Robolectric.buildActivity(SmsVerifyActivity.class).setup().get();
        EditText code = (EditText) activity.findViewById(R.id.ql_activity_sms_verify_et_sms_code);
        ((EditText) activity.findViewById(R.id.ql_activity_sms_verify_et_phone)).setText(PHONE);
        click(activity, R.id.btn_getVerCode);
        click(activity, R.id.btn_commit);
        // Submitting before any code is typed is refused at once with a toast, checked without
        // waiting.
        assertEquals("请输入收到的短信验证码", ShadowToast.getTextOfLatestToast());

        LoginTest.waitUntil(() -> BusinessHandlers.outbox.containsKey(PHONE));
        String sent = BusinessHandlers.outbox.get(PHONE);
        // Chooses a value that always differs from the code sent, so the wrong-code branch runs
        // whatever the server issued.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(activity, R.id.btn_commit);
        waitForToast("您输入短信验证码有误");
        assertFalse(activity.isFinishing());

        // The real code finishes the page with RESULT_OK and stores the phone under the phone key
        // in QLSpUtils.
        code.setText(sent);
        click(activity, R.id.btn_commit);
        waitForToast("手机号码已激活");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PHONE, QLSpUtils.getInstance().getString("phone"));
    }

    @Test
    public void phoneRuleAndCountdown() throws Exception {
        Activity activity = Robolectric.buildActivity(SmsVerifyActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.ql_activity_sms_verify_et_phone);
        Button getCode = (Button) activity.findViewById(R.id.btn_getVerCode);
        // Rejected in turn: empty, a first digit other than 1, ten digits and twelve digits. Each
        // shows the toast and leaves the button enabled.
        for (String wrong : new String[]{"", "23912345678", "1391234567", "139123456789"}) {
            phone.setText(wrong);
            click(activity, R.id.btn_getVerCode);
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            assertTrue(getCode.isEnabled());
        }
        phone.setText(PHONE);
        click(activity, R.id.btn_getVerCode);
        // A valid number starts the countdown, which disables the button and the phone field and
        // shows the seconds left.
        assertEquals("60秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        assertFalse(phone.isEnabled());
        // Advances the main looper clock. After 30 s the label reads 30秒, and 31 s more passes the
        // full 60, which restores the button label and both enabled states.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30秒", getCode.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        assertTrue(phone.isEnabled());
    }
}
