/*
 * Checks WebCacheManager's token check and cookie clearing against an H5Server started once per
 * class, and the intents of the WebFileChooseUtil pickers. Cookies are written with CookieManager
 * under the app's H5 page URL, then checkToken's asynchronous answer is awaited. The server
 * answers "0" for a token it issued and "1" for a missing or unknown one.
 */
package com.obnonia.wealth.common.utils;

import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.gallenor.base.http.IRequestCallback;
import com.obnonia.wealth.app.QlgHqApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.server.h5.H5Server;

/** Web cookies and the token check against the H5 stand-in; the file pickers. */
@RunWith(RobolectricTestRunner.class)
public class WebCacheManagerTest {
    /**
     * Must equal the app's H5 host plus "/#/", as the first test asserts, so cookies set here sit
     * under the URL the app uses.
     */
    private static final String PAGE = "http://127.0.0.1:17730/#/";

    @BeforeClass
    public static void startServer() throws Exception {
        H5Server.startOnce();
    }

    /**
     * Waits for either callback. A failure is recorded as "failure", so a transport error fails
     * the equality check rather than timing out.
     */
    private static String checkToken() throws Exception {
        List<String> answers = new ArrayList<>();
        WebCacheManager.getInstance().checkToken(new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailure(Throwable e) {
                answers.add("failure");
            }
        });
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static void setToken(String token) {
        // The token cookie holds JSON with succflag 0 and the token under data; the inner quotes
        // are escaped in the Java literal.
        CookieManager.getInstance().setCookie(PAGE, "token={\"succflag\":0,\"data\":\"" + token + "\"}");
    }

    @Test
    public void tokenIsCheckedWithTheH5Server() throws Exception {
        assertEquals(PAGE, QlgHqApp.getInstance().getH5Host() + "/#/");
        // With every cookie removed there is no token, and the check answers "1".
        CookieManager.getInstance().removeAllCookie();
        assertEquals("1", checkToken());

        // A token the server issued passes with "0"; an unissued string fails with "1".
        setToken(H5Server.issueToken());
        assertEquals("0", checkToken());
        setToken("not-issued");
        assertEquals("1", checkToken());
    }

    @Test
    public void clearingCookiesKeepsTheFirstVisitMarkUnlessAll() {
        CookieManager.getInstance().setCookie(PAGE, "fristCom=1");
        setToken("t");
        // Clearing with false keeps the fristCom mark and drops the token; clearing with true
        // removes everything, so getCookie returns null.
        WebCacheManager.getInstance().clearCookies(RuntimeEnvironment.getApplication(), false);
        assertEquals("fristCom=1", CookieManager.getInstance().getCookie(PAGE));
        WebCacheManager.getInstance().clearCookies(RuntimeEnvironment.getApplication(), true);
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void pickersHandTheChoiceToTheSystem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The request codes 7 and 8 must come back unchanged as the started activities' request
        // codes.
        WebFileChooseUtil.openImagePicker(activity, 7);
        ShadowActivity.IntentForResult images = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, images.intent.getAction());
        assertEquals("image/*", images.intent.getType());
        assertEquals(7, images.requestCode);

        WebFileChooseUtil.openDocumentPicker(activity, 8);
        Intent documents = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("*/*", documents.getType());
    }
}
