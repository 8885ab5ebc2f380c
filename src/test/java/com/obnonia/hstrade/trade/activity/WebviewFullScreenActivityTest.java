/*
 * Builds the full-screen web activity with a URL and a trade type, then uses Robolectric shadows
 * to check three things: the URL is loaded, the title follows the type, and a followed link loads
 * in the same WebView. A second launch with no URL and type 0 covers the empty case, where nothing
 * is loaded and the title stays blank.
 */
package com.obnonia.hstrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallenor.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen web page (the margin menu's 风险测评, a page of the H5 stand-in). */
@RunWith(RobolectricTestRunner.class)
public class WebviewFullScreenActivityTest {

    /**
     * The URL goes in under "fxcp_url" and the type under "tradeType". setup() drives create,
     * start and resume, so the page has already issued its load when the activity is returned.
     */
    private static WebviewFullScreenActivity open(String url, int tradeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewFullScreenActivity.class)
                .putExtra("fxcp_url", url).putExtra("tradeType", tradeType);
        return Robolectric.buildActivity(WebviewFullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsUrlWithTheRiskTestTitleFor161() {
        String url = "http://127.0.0.1:17730/risk/test.html";
        WebviewFullScreenActivity risk = open(url, 161);
        WebView web = risk.findViewById(R.id.wvWeb);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("风险测评", ((TextView) risk.findViewById(R.id.tv_title)).getText().toString());
        // Calling the client's shouldOverrideUrlLoading directly acts as a tapped link; the next
        // assertion shows the client loads it into the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:17730/contract/esign.html");
        assertEquals("http://127.0.0.1:17730/contract/esign.html", shadowOf(web).getLastLoadedUrl());

        // With a null URL and type 0, neither a load nor a title is set.
        WebviewFullScreenActivity blank = open(null, 0);
        assertNull(shadowOf((WebView) blank.findViewById(R.id.wvWeb)).getLastLoadedUrl());
        assertEquals("", ((TextView) blank.findViewById(R.id.tv_title)).getText().toString());
    }
}
