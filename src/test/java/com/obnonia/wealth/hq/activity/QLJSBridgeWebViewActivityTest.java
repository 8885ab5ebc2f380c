/*
 * Drives QLJSBridgeWebViewActivity under Robolectric by playing the web page's part: each test
 * opens the activity with url and title extras, then calls the bridge's Java interface, the
 * WebViewClient or the WebChromeClient directly. Answers to bridge calls are read back from the
 * last JavaScript the WebView evaluated. Side effects are checked as started activities, EventBus
 * events collected by Events, toasts and stored preferences. Every test starts logged out, because
 * listen clears the secure preferences and the stored image URL before the test body runs. The
 * subscriber is unregistered after each test so that the default EventBus keeps no subscriber from
 * a finished test.
 */
package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.resp.QuickTradeEvent;
import com.gallenor.base.utils.QLSpUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.mszq.gallenor.R;
import com.obnonia.wealth.main.CordovaSwitchEvent;
import com.obnonia.wealth.manager.SecurePrefManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The JS-bridge web page: its bridge handlers, pseudo-URLs and file upload. */
@RunWith(RobolectricTestRunner.class)
public class QLJSBridgeWebViewActivityTest {
    /**
     * Page address most tests load; the account-opening test expects this same value with a
     * jurisdiction parameter appended.
     */
    private static final String URL = "http://127.0.0.1:17730/#/news";
    private final Events subscriber = new Events();
    /**
     * Aliases the subscriber's list, so assertions see posted events in arrival order; JUnit
     * builds a new test instance per test, so the list starts empty each time.
     */
    private final List<Object> events = subscriber.posted;

    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(CordovaSwitchEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onEvent(QuickTradeEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(subscriber);
        // Logging out here rather than per test makes the logged-out start hold whatever order the
        // tests run in.
        logout();
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * setup() takes the activity through create, start and resume, so the WebView has already been
     * given its URL when a test inspects it.
     */
    private static ActivityController<QLJSBridgeWebViewActivity> open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QLJSBridgeWebViewActivity.class)
                .putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(QLJSBridgeWebViewActivity.class, intent).setup();
    }

    private static BridgeWebView web(Activity activity) {
        return (BridgeWebView) activity.findViewById(R.id.web_view);
    }

    /** The page calls a handler the way the bridge script does; returns the answer handed back to the page. */
    private static String callFromPage(Activity activity, String handler, String data) throws Exception {
        return callFromPage(web(activity), handler, data);
    }

    /** The page calls a handler the way the bridge script does; returns the answer handed back to the page. */
    public static String callFromPage(BridgeWebView web, String handler, String data) throws Exception {
        // Fetches the object registered under "AndroidBridge" and calls its call(handler, data,
        // callbackId) by reflection, since only its run-time class is known here; "js7" is the
        // callback id the answer must echo.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidBridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, handler, data, "js7");
        // Handlers may answer through the main looper, so it is drained before the evaluated
        // script is read.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._answer(\"js7\",";
        // Only an answer addressed to "js7" counts; JSONTokener reads the single JSON string after
        // the prefix and unescapes it, ignoring the closing parenthesis, so
        // _answer("js7","{\"u\":\"\"}") yields {"u":""}; anything else yields null.
        return js != null && js.startsWith(prefix) ? (String) new JSONTokener(js.substring(prefix.length())).nextValue() : null;
    }

    private static boolean openUrl(Activity activity, String url) {
        // Calls shouldOverrideUrlLoading as the WebView would on navigation; true means the
        // activity handled the URL itself instead of loading it.
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        return client.shouldOverrideUrlLoading(web(activity), url);
    }

    private static Intent nextStarted() {
        // Each call removes one intent from the application's queue of started activities, so
        // consecutive calls see consecutive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageGetsTheBridgeAndTheUserInfo() throws Exception {
        QLJSBridgeWebViewActivity activity = open(URL, null).get();
        assertEquals(URL, shadowOf(web(activity)).getLastLoadedUrl());
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        assertTrue(client instanceof BridgeWebViewClient);
        // The bridge script is injected when the page finishes, so this call must come before any
        // check for it.
        client.onPageFinished(web(activity), URL);
        assertTrue(shadowOf(web(activity)).getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));

        // While logged out the fields are present but empty, so getString does not throw.
        JSONObject user = new JSONObject(callFromPage(activity, "getUserInfo", ""));
        assertEquals("", user.getString("u"));
        assertEquals("", user.getString("imageUrl"));

        // No reopen follows: the handler reads the stored user on every call, so a login after the
        // page opened is seen.
        login();
        QLSpUtils.getInstance().putString("user_image_url", "http://127.0.0.1:17730/a.png");
        user = new JSONObject(callFromPage(activity, "getUserInfo", ""));
        assertEquals("13800000000", user.getString("u"));
        assertEquals("", user.getString("p"));  // the stored password is not handed to the page
        assertEquals("http://127.0.0.1:17730/a.png", user.getString("imageUrl"));
    }

    @Test
    public void pageOpensAStocksDetail() throws Exception {
        QLJSBridgeWebViewActivity activity = open(URL, "资讯").get();
        // The JSON keys are c, m and z; per the asserts below, an m of "0" becomes market 1 while
        // z of "0" stays type 0.
        callFromPage(activity, "jsCallAppOpenStockDetial", "{\"c\":\"600000\",\"m\":\"0\",\"z\":\"0\"}");
        Intent detail = nextStarted();
        assertEquals(QLTrendKLineActivity.class.getName(), detail.getComponent().getClassName());
        // Unchecked cast: the stock-list extra is read as a serializable List of StockInfo.
        StockInfo stock = ((List<StockInfo>) detail.getSerializableExtra(QLTrendKLineActivity.EXTRA_STOCK_LIST)).get(0);
        assertEquals("600000", stock.code);
        assertEquals(1, stock.market);
        assertEquals(0, stock.type);
    }

    @Test
    public void goToLoginAsksForTheLoginPageWhenLoggedOut() throws Exception {
        QLJSBridgeWebViewActivity activity = open(URL, "资讯").get();
        // Logged out, goToLogin posts one CordovaSwitchEvent of type 9 asking for the login page.
        callFromPage(activity, "goToLogin", "");
        assertEquals(1, events.size());
        assertEquals(9, ((CordovaSwitchEvent) events.get(0)).type);

        // Once logged in the same call posts nothing, so the count stays at one.
        login();
        callFromPage(activity, "goToLogin", "");
        assertEquals(1, events.size());
    }

    @Test
    public void pseudoUrlsOpenTheirPages() {
        ActivityController<QLJSBridgeWebViewActivity> controller = open(URL, "产品");
        QLJSBridgeWebViewActivity activity = controller.get();
        // A qlapp pseudo-URL is handled in the app: it opens another instance of this activity
        // with the expanded real page address as its url extra.
        assertTrue(openUrl(activity, "http://qlapp/product"));
        Intent list = nextStarted();
        assertEquals(QLJSBridgeWebViewActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("http://127.0.0.1:17730/#/product/list", list.getStringExtra("url"));

        // The order page needs a login: logged out it posts the type-9 login event, and logged in
        // it opens the expanded page with the query string kept.
        assertTrue(openUrl(activity, "http://qlapp/product/order?pid=7"));
        assertEquals(9, ((CordovaSwitchEvent) events.get(0)).type);
        login();
        assertTrue(openUrl(activity, "http://qlapp/product/order?pid=7"));
        assertEquals("http://127.0.0.1:17730/#/product/order?pid=7", nextStarted().getStringExtra("url"));

        // The isDownload=1 parameter hands the URL to the system as an ACTION_VIEW intent.
        assertTrue(openUrl(activity, "http://127.0.0.1:17730/app.apk?isDownload=1"));
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:17730/app.apk?isDownload=1", download.getDataString());

        // Set to false first, so reading true afterwards proves the jy/qqmn URL set it.
        QLSpUtils.getInstance().putBoolean("opt_practice", false);
        assertTrue(openUrl(activity, "http://qlapp/jy/qqmn"));
        assertTrue(QLSpUtils.getInstance().getBoolean("opt_practice", false));
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Read after destroy, as the last event posted: a QuickTradeEvent of type 1.
        assertEquals(1, ((QuickTradeEvent) events.get(events.size() - 1)).type);
    }

    @Test
    public void accountOpeningUrlCarriesThePermission() {
        // With this title a jurisdiction parameter is appended, taken from the stored user
        // permission; no stored permission gives 0.
        assertEquals(URL + "&jurisdiction=0", shadowOf(web(open(URL, "股票开户").get())).getLastLoadedUrl());
        QLSpUtils.getInstance().putString("user_permission", "609");
        assertEquals(URL + "&jurisdiction=609", shadowOf(web(open(URL, "股票开户").get())).getLastLoadedUrl());
        // logout clears only the secure preferences and the image URL, so the permission is reset
        // here by hand.
        QLSpUtils.getInstance().putString("user_permission", "");
    }

    @Test
    public void fileUploadReturnsThePickOrNothing() {
        QLJSBridgeWebViewActivity activity = open(URL, null).get();
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> received = new ArrayList<>();
        // Every result the page would receive is appended, so index n holds the nth upload result,
        // null when nothing was picked.
        ValueCallback<Uri[]> callback = received::add;

        // a device's layout: the public DCIM folder inside the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // With the camera permission granted the chooser is started after the looper runs, since
        // the permission check answers asynchronously.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(chrome.onShowFileChooser(web(activity), callback, null));
        ShadowLooper.idleMainLooper();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // RESULT_OK with a data URI is delivered to the page as a one-element array.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));

        chrome.onShowFileChooser(web(activity), callback, null);
        ShadowLooper.idleMainLooper();
        // A cancel still answers the callback, with null, and shows a toast.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
        assertEquals("取消上传", ShadowToast.getTextOfLatestToast());

        // the user refuses the camera
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web(activity), callback, null);
        // Denied, the activity requests the permission instead of starting the chooser;
        // Robolectric records that request as an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        // The denial is delivered straight to the fragment tagged "RxPermissions", which the
        // permission request runs through.
        Fragment asker = activity.getFragmentManager().findFragmentByTag("RxPermissions");
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("获取相机权限失败！", ShadowToast.getTextOfLatestToast());
        // After the denial no chooser is started; the toast is the only visible result.
        assertNull(shadow.getNextStartedActivityForResult());
        // the page is told nothing was picked, so its file input works again
        assertEquals(3, received.size());
        assertNull(received.get(2));
    }

    private static void login() {
        // commit writes synchronously, so the activity's next read of these preferences already
        // sees the user.
        prefs().edit().putString("username", "13800000000").putString("userpwd", "pw").commit();
    }

    private static void logout() {
        // Clears every key in the secure preferences file, not only the two that login writes.
        prefs().edit().clear().commit();
        QLSpUtils.getInstance().putString("user_image_url", "");
    }

    private static android.content.SharedPreferences prefs() {
        // Opens the same named file that SecurePrefManager uses, so writes here are what the
        // activity reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SecurePrefManager.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
