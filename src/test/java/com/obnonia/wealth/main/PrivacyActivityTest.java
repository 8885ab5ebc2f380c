/*
 * Builds the text screen once for each "label" extra and checks that the label alone selects the
 * heading and the asset file that fills the content. The expected text comes from the same
 * FileUtils.readAssetsFile helper, so the test pins the choice of file rather than its wording.
 * The back button must then finish the activity.
 */
package com.obnonia.wealth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mszq.gallenor.R;
import com.obnonia.wealth.common.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static PrivacyActivity open(String label) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("label", label);
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static String text(PrivacyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyAndAgreementShowTheirAssetTexts() {
        PrivacyActivity privacy = open("隐私协议");
        assertEquals("隐私协议", text(privacy, R.id.tv_title));
        assertEquals("北辰集团隐私协议", text(privacy, R.id.tv_privacy_title));
        assertEquals(FileUtils.readAssetsFile(privacy, "privacy.txt"), text(privacy, R.id.tv_content));

        PrivacyActivity agreement = open("用户协议");
        assertEquals("用户协议", text(agreement, R.id.tv_title));
        assertEquals("用户协议", text(agreement, R.id.tv_privacy_title));
        assertEquals(FileUtils.readAssetsFile(agreement, "userAgreement.txt"), text(agreement, R.id.tv_content));
        // The prefix check ties the agreement content to the text that file actually holds, which
        // the equality with the helper's output alone does not.
        assertTrue(text(agreement, R.id.tv_content).startsWith("欢迎使用本应用"));

        agreement.findViewById(R.id.iv_back).performClick();
        // Idling the main looper runs anything the click posted, so a finish that is deferred
        // through the looper is still seen.
        ShadowLooper.idleMainLooper();
        assertTrue(agreement.isFinishing());
    }
}
