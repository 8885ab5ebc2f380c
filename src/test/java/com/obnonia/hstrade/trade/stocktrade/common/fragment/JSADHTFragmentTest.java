/*
 * Checks what the web business page receives and triggers through the JS bridge. Robolectric loads
 * no page, so onPageFinished is fired by hand and the pushed JavaScript is read back from the
 * shadow. callFromPage invokes a named app handler as the page would and returns the answer. The
 * logged-in test covers the login flag, the token, alert toasts and the back call. A second test
 * sets the logged-out state directly. A third test starts the phone-info lookup through the
 * AndroidBridge interface and destroys the activity before the answer arrives.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import static com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivityTest.callFromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gallenor.trade.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.wealth.app.QlgHqApp;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The web business page (业务办理's first tab): what the page asks the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class JSADHTFragmentTest {
    /**
     * App singleton shared by all tests; loggedOutPageGetsNoToken changes its login fields in
     * place instead of logging out.
     */
    private final QlMobileApp app = QlMobileApp.getInstance();

    @After
    public void closeAll() {
        TradeScreens.closeAll();
    }

    private static BridgeWebView page(StockFuncBaseActivity activity) {
        return (BridgeWebView) activity.findViewById(R.id.webview);
    }

    @Test
    public void pageGetsLoginStateAndTokenAndItsBackAndAlertReachTheApp() throws Exception {
        TradeScreens.loginStock();
        String token = app.stockAccountInfo.account.token;
        assertFalse(token.isEmpty());
        StockFuncBaseActivity activity = TradeScreens.openFunction("func_业务办理");
        BridgeWebView web = page(activity);
        // The page first loads this path under the H5 host.
        String url = QlgHqApp.getInstance().getH5Host() + "/statics/qloading";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // On page finish the app pushes __isLoginNormal to the page with the token as data, under
        // callback id java0.
        assertEquals("WebViewJavascriptBridge._handle(\"__isLoginNormal\",\"" + token + "\",\"java0\")",
                shadowOf(web).getLastEvaluatedJavascript());

        // The flag is "1" when logged in; the logged-out test expects "0".
        assertEquals("1", callFromPage(web, "__isLoginNormal", ""));
        assertEquals(token, callFromPage(web, "__jyCallTqlEx", ""));
        callFromPage(web, "htmlalert", "请先阅读业务说明");
        assertEquals("请先阅读业务说明", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The page's back call finishes the hosting activity, while the alert call above left it
        // running.
        callFromPage(web, "__returnToSuperior", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedOutPageGetsNoToken() throws Exception {
        // Forces the logged-out state without a login; the token is emptied so __jyCallTqlEx
        // reaches its empty-token toast.
        app.isTradeStockLogin = false;
        app.stockAccountInfo.account.token = "";
        BridgeWebView web = page(TradeScreens.openFunction("func_业务办理"));
        assertEquals("0", callFromPage(web, "__isLoginNormal", ""));
        callFromPage(web, "__jyCallTqlEx", "");
        assertEquals("登录失败:Token为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneInfoLookupAnsweringAfterThePageIsLeftDoesNotCrash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFuncBaseActivity.class)
                .putExtra("config_func", "func_业务办理").putExtra("func_name", "业务办理");
        // Built directly rather than through TradeScreens so the test holds the controller and can
        // drive pause, stop and destroy itself.
        final ActivityController<StockFuncBaseActivity> controller = Robolectric.buildActivity(StockFuncBaseActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The object registered as AndroidBridge is reached reflectively; call takes three
        // strings, here the handler name, empty data and a callback id.
        Object bridge = shadowOf(page(controller.get())).getJavascriptInterface("AndroidBridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        // setAccessible lets invoke succeed whatever the access of the bridge class.
        call.setAccessible(true);
        call.invoke(bridge, "tranPhoneInfo", "", "js7");
        // The page asks, then the user leaves it before the address lookup answers.
        new Handler(Looper.getMainLooper()).post(() -> controller.pause().stop().destroy());
        // Idles about a second in 10 ms steps so a late answer can land after destroy; the test
        // fails only if that answer throws or the activity is not destroyed.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(controller.get().isDestroyed());
    }
}
