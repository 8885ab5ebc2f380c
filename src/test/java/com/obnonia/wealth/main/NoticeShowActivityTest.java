/*
 * Opens the notice screen with a "show_url" extra and checks, through Robolectric's WebView
 * shadow, that the title is set and that the given URL is the last one loaded.
 */
package com.obnonia.wealth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mszq.gallenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeShowActivityTest {

    private static NoticeShowActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeShowActivity.class).putExtra("show_url", url);
        return Robolectric.buildActivity(NoticeShowActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheGivenUrlAndNothingWithoutOne() {
        NoticeShowActivity activity = open("file:///android_asset/privacy.txt");
        assertEquals("重要通告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.tv_msg);
        assertEquals("file:///android_asset/privacy.txt", shadowOf(webView).getLastLoadedUrl());

        // With a null extra getLastLoadedUrl stays null, so the activity must not call loadUrl at
        // all when no URL is given.
        assertNull(shadowOf((WebView) open(null).findViewById(R.id.tv_msg)).getLastLoadedUrl());
    }
}
