/*
 * Drives MyPlugin the way its Cordova page does. Each test hosts QLCordovaWebViewActivity, and
 * Page talks to its SystemWebView through the WebChromeClient's onJsPrompt. It sends "gap_init"
 * once to get the bridge secret, then "gap:" prompts that carry secret, service, action and
 * callback id, and "gap_poll" prompts that collect answers sent later. Answers are decoded into a
 * map keyed by callback id. Events records every CordovaSwitchEvent posted on the default
 * EventBus, so screen-switching actions are checked by the type they post. Login state lives in
 * the SecurePrefManager preference file, which the tests that log in clear again.
 */
package org.apache.cordova.myplugin;

import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.gallenor.MainActivity;
import com.gallenor.base.utils.ActivityManagerUtils;
import com.gallenor.base.utils.QLSpUtils;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.activity.QLCordovaWebViewActivity;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.dict.StockDictRealmItem;
import com.obnonia.wealth.main.CordovaSwitchEvent;
import com.obnonia.wealth.manager.SecurePrefManager;
import com.obnonia.wealth.net.NettyManager;

import org.apache.cordova.engine.SystemWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import stubs.server.quote.QuoteServer;

/** MyPlugin as the app's Cordova page calls it: through the host's prompt bridge into PluginManager.exec. */
@RunWith(RobolectricTestRunner.class)
public class MyPluginTest {
    /**
     * The host is rebuilt in openHost and destroyed in close for every test, so each test gets a
     * fresh activity and a fresh Page with its own secret.
     */
    private ActivityController<QLCordovaWebViewActivity> host;
    private Page page;
    private final Events events = new Events();

    @BeforeClass
    public static void startServer() {
        QuoteServer.startInProcess();
    }

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(QLCordovaWebViewActivity.class).setup();
        page = new Page((SystemWebView) host.get().findViewById(100));
        EventBus.getDefault().register(events);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(events);
        host.destroy();
    }

    /** The page's view of the bridge, as cordova.js uses it: a prompt per call, answers as encoded messages. */
    static class Page {
        private final SystemWebView view;
        private final WebChromeClient chrome;
        /**
         * Every "gap:" and "gap_poll:" prompt must carry this value; it is read once, in the
         * constructor.
         */
        private final int secret;
        private int nextCallback;
        /** answers by callback id: "S" or "F", the status, and the payload after its type letter */
        final Map<String, String[]> answers = new LinkedHashMap<>();

        Page(SystemWebView view) {
            this.view = view;
            chrome = shadowOf(view).getWebChromeClient();
            // The init prompt answers with the secret as decimal text; any other answer makes
            // parseInt throw, so the test fails while building the Page.
            secret = Integer.parseInt(prompt("", "gap_init:0"));
        }

        private String prompt(String message, String defaultValue) {
            // The result's callback does nothing; the answer is read with getStringResult right
            // after onJsPrompt returns, so only an answer set during that call is seen.
            JsPromptResult result = new JsPromptResult(done -> { });
            chrome.onJsPrompt(view, "file:///android_asset/www/index.html", message, defaultValue, result);
            return result.getStringResult();
        }

        /** Calls the action; returns its callback id. */
        String exec(String action, Object... args) {
            // Ids run MyPlugin0, MyPlugin1 and so on for each Page, so two calls in one test never
            // share an answer slot.
            String callbackId = "MyPlugin" + nextCallback++;
            // The call goes after "gap:" as JSON text, for example
            // [secret,"MyPlugin","getSkin","MyPlugin0"], while the arguments travel as a JSON
            // array in the prompt message.
            JSONArray call = new JSONArray().put(secret).put("MyPlugin").put(action).put(callbackId);
            // Answers already queued come back with this prompt and are stored at once; answer()
            // polls only for those that arrive later.
            read(prompt(new JSONArray(java.util.Arrays.asList(args)).toString(), "gap:" + call));
            return callbackId;
        }

        /** The answer to the call, waiting for it if it comes later. */
        String[] answer(String callbackId) throws Exception {
            // Each try polls the queue once and stores whatever came back before checking for the
            // id.
            waitFor(() -> {
                read(prompt("", "gap_poll:" + secret));
                return answers.containsKey(callbackId);
            });
            return answers.get(callbackId);
        }

        private void read(String messages) {
            // A batch is a run of "length space message" records, where the length counts the
            // message's characters. A '*' where a length should start ends the batch, and a null
            // reply means nothing was queued. For example, "20 S01 MyPlugin0 sblack" stores {"S",
            // "1", "sblack"} under MyPlugin0.
            for (int at = 0; messages != null && at < messages.length() && messages.charAt(at) != '*'; ) {
                int space = messages.indexOf(' ', at);
                int length = Integer.parseInt(messages.substring(at, space));
                String message = messages.substring(space + 1, space + 1 + length);
                at = space + 1 + length;
                // The split limit of 3 keeps any spaces inside the payload in parts[2].
                String[] parts = message.split(" ", 3);
                // substring(2) drops the leading letter and the digit after it, leaving the
                // status. A later message for the same id replaces the earlier one.
                answers.put(parts[1], new String[]{message.substring(0, 1), parts[0].substring(2), parts[2]});
            }
        }
    }

    public static class Events {
        final List<CordovaSwitchEvent> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(CordovaSwitchEvent event) {
            posted.add(event);
        }
    }

    /**
     * Fails unless the answer is a success, then parses the payload as written after the callback
     * id, which for an object result is its JSON text.
     */
    private static JSONObject ok(String[] answer) throws Exception {
        assertEquals("S", answer[0]);
        return new JSONObject(answer[2]);
    }

    @Test
    public void eachPageActionPostsItsCode() throws Exception {
        // Each pair is an action and the type its event must carry. quitView and quitPopView share
        // 11, and goLogin's 9 is checked separately below because it depends on login.
        Object[][] actions = {{"goSelfHq", 0}, {"goHq", 1}, {"goBK", 2}, {"goZJJL", 3}, {"goHK", 4}, {"goGZQH", 5},
                {"goQQZS", 6}, {"goNews", 7}, {"goUS", 8}, {"goDetails", 10}, {"quitView", 11}, {"quitPopView", 11},
                {"goUrl", 12}, {"goThirdLogin", 13}, {"logout", 14}, {"goSearch", 15}, {"goUrlNewWindow", 16},
                {"goMine", 17}, {"goSYSSET", 18}, {"goWarning", 23}, {"goShare", 25}, {"setMCAEvent", 30},
                {"goUrljsBridge", 31}, {"goLHBDetails", 34}, {"goQSLogin", 35}, {"goGeneral", 40},
                {"goUrlPushNewWindow", 41}, {"fastTrade", 42}, {"goKcb", 43}, {"goExterBrowser", 44},
                {"statistics", 45}, {"emitScrollY", 46}};
        for (Object[] action : actions) {
            events.posted.clear();
            String callbackId = page.exec((String) action[0], "x");
            assertEquals(action[0].toString(), 1, events.posted.size());
            assertEquals(action[0].toString(), action[1], events.posted.get(0).type);
            // Only the answer returned with the exec prompt itself is checked here, since answer()
            // is never polled for these ids.
            assertNull(page.answers.get(callbackId));
        }
        events.posted.clear();
        page.exec("contract");
        assertEquals(0, events.posted.size());

        // goLogin posts only for a logged-in user
        page.exec("goLogin");
        assertEquals(0, events.posted.size());
        // login writes a username and password into the SecurePrefManager file, and logout clears
        // that whole file, so later tests start logged out.
        login("13800000000");
        page.exec("goLogin", "x");
        assertEquals(9, events.posted.get(0).type);
        assertEquals("x", events.posted.get(0).args.getString(0));
        logout();
    }

    @Test
    public void switchActionsReachMainActivity() {
        // the app's start registers the page list once per process (ARouter keeps its provider across tests)
        ActivityManagerUtils.register(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<QLCordovaWebViewActivity> top = Robolectric.buildActivity(QLCordovaWebViewActivity.class).setup();
        Page topPage = new Page((SystemWebView) top.get().findViewById(100));
        topPage.exec("goSearch");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QLSearchCodeActivity.class.getName(), started.getComponent().getClassName());
        topPage.exec("quitView");
        // quitView finishes only the Cordova page on top, while MainActivity below keeps running.
        assertTrue(top.get().isFinishing());
        assertTrue(!main.get().isFinishing());
        top.destroy();
        main.destroy();
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        String[] answer = page.answer(page.exec("noSuchAction"));
        assertEquals("F", answer[0]);
        assertEquals("7", answer[1]);  // PluginResult.Status.INVALID_ACTION
    }

    @Test
    public void skinAndUserInfo() throws Exception {
        assertEquals("sblack", page.answer(page.exec("getSkin"))[2]);

        logout();
        JSONObject user = ok(page.answer(page.exec("getUserInfo")));
        // With no login stored, the user is empty and the permission string falls back to "0".
        assertEquals("", user.getString("u"));
        assertEquals("0", user.getString("per"));

        login("13800000000");
        QLSpUtils.getInstance().putString("user_image_url", "http://127.0.0.1:17730/a.png");
        QLSpUtils.getInstance().putString("user_permission", "609,610");
        user = ok(page.answer(page.exec("getUserInfo")));
        assertEquals("13800000000", user.getString("u"));
        assertEquals("", user.getString("p"));  // the stored password is not handed to the page
        assertEquals("http://127.0.0.1:17730/a.png", user.getString("imageUrl"));
        assertEquals("609,610", user.getString("per"));

        // the trade account as the web user
        QlgHqApp.getInstance().useTradeAccount = true;
        QLSpUtils.getInstance().putString("account_gp", "880001");
        user = ok(page.answer(page.exec("getUserInfo")));
        // The flag is reset before the assertions, so a failing assertion cannot leave the trade
        // account in use for later tests; broker info below is restored the same way.
        QlgHqApp.getInstance().useTradeAccount = false;
        assertEquals("880001", user.getString("u"));
        assertEquals("", user.getString("p"));

        // the advisor app: no advisor service here, so not logged in
        QlgHqApp.getInstance().setBrokerInfo(false, 212);
        user = ok(page.answer(page.exec("getUserInfo")));
        QlgHqApp.getInstance().setBrokerInfo(false, 50);
        assertEquals("", user.getString("u"));
        logout();
    }

    @Test
    public void stockAndWarningActions() throws Exception {
        // The last argument is the stock code, and a code with no quote, as below, gives a failure
        // answer instead.
        JSONObject quote = ok(page.answer(page.exec("getStockInfo", 1, 1, "600000")));
        assertEquals("浦发银行", quote.getString("name"));
        assertTrue(quote.getLong("price") > 0);
        assertEquals("F", page.answer(page.exec("getStockInfo", 1, 1, "999999"))[0]);

        // Stored warnings are cleared first, so getAllStockEWInfo below counts only the one set
        // here.
        QLSpUtils.getInstance().putString("stock_warn_info", "");
        String warn = new JSONObject().put("m", 1).put("c", "600000").put("up", 9.5).toString();
        assertEquals(9.5, ok(page.answer(page.exec("setStockEWInfo", warn))).getDouble("up"), 0);
        assertEquals(9.5, ok(page.answer(page.exec("getStockEWInfo", 1, 1, "600000"))).getDouble("up"), 0);
        JSONArray all = ok(page.answer(page.exec("getAllStockEWInfo"))).getJSONArray("list");
        assertEquals(1, all.length());
        assertEquals("600000", ok(page.answer(page.exec("deleteStockEWInfo", 1, 1, "600000"))).getString("c"));
        // After the delete, reading the same warning fails instead of returning the deleted entry.
        assertEquals("F", page.answer(page.exec("getStockEWInfo", 1, 1, "600000"))[0]);

        String[] names = page.answer(page.exec("getStockName", new JSONObject().put("m", 2).put("c", "000001")));
        assertEquals("S", names[0]);
        assertEquals("平安银行", new JSONArray(names[2]).getJSONObject(0).getString("n"));

        events.posted.clear();
        // The third argument is stored under a key built from the first two, here "jcxf_tryout_" +
        // 1 + "_" + "600000", which gives "jcxf_tryout_1_600000" holding "2".
        page.exec("playfinish", 1, "600000", 2);
        assertEquals(38, events.posted.get(0).type);
        assertEquals("2", QLSpUtils.getInstance().getString("jcxf_tryout_1_600000"));
    }

    @Test
    public void searchActions() throws Exception {
        JSONArray found = new JSONArray(page.answer(page.exec("searchStock", "gzm"))[2]);
        assertEquals("600519", found.getJSONObject(0).getString("c"));
        // not in the dictionary: the quote server answers
        Realm.getDefaultInstance().executeTransaction(r -> r.where(StockDictRealmItem.class).equalTo("code", "601888")
                .findAll().deleteAllFromRealm());
        found = new JSONArray(page.answer(page.exec("searchStock", "601888"))[2]);
        assertEquals("中国中免", found.getJSONObject(0).getString("n"));
        assertEquals(24, events.posted.get(0).type);

        found = new JSONArray(page.answer(page.exec("infosearchStock", "payh"))[2]);
        assertEquals("000001", found.getJSONObject(0).getString("c"));
        assertEquals(2, found.getJSONObject(0).getInt("m"));
        // The last event is checked because the earlier searches have already added events to the
        // list.
        assertEquals(36, events.posted.get(events.posted.size() - 1).type);
    }

    @Test
    public void paymentsAnswerNotPaid() throws Exception {
        JSONObject order = new JSONObject().put("payType", "1").put("orderId", "o1").put("tradeNo", "t1").put("sign", "s");
        // The PayTask here always returns resultStatus "6001", and the plugin hands it back as
        // resultCode together with the order's orderId.
        JSONObject paid = ok(page.answer(page.exec("aliPay", order, "黑马战略家")));
        assertEquals("6001", paid.getString("resultCode"));
        assertEquals("o1", paid.getString("orderId"));

        JSONObject prepay = new JSONObject().put("appid", "wx1").put("partnerid", "p").put("prepayid", "pp")
                .put("package", "Sign=WXPay").put("noncestr", "n").put("timestamp", "1").put("sign", "s");
        assertEquals("-3", ok(page.answer(page.exec("wxPay", prepay, "pid1"))).getString("resultCode"));
    }

    @Test
    public void reauthenticationAndShare() throws Exception {
        QlgHqApp.getInstance().setCertLogin(true);
        page.exec("reRzLogin");
        assertTrue(QlgHqApp.getInstance().isCertLogin());
        // reRzLogin leaves cert login on and reconnects, so the test waits until the cert channel
        // is active.
        waitFor(() -> NettyManager.getInstance().getCertNet().isChannelActive());

        events.posted.clear();
        // The surrounding spaces are trimmed before the code is stored, so " 600000 " is saved as
        // "600000".
        page.exec("shareDetail", " 600000 ");
        assertEquals("600000", QLSpUtils.getInstance().getString("sy_gou_gu"));
        assertEquals(42, events.posted.get(0).type);
    }

    private static void login(String user) {
        // commit writes synchronously, so the plugin sees the login on its next call.
        prefs().edit().putString("username", user).putString("userpwd", "pw").commit();
    }

    private static void logout() {
        prefs().edit().clear().commit();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SecurePrefManager.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
