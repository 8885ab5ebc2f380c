/*
 * Drives the K-line moving-average settings screen through its views and checks what is saved as
 * JSON under kline_set_infos. Each test starts from reset defaults and a fresh activity. A period
 * is chosen from a popup list. Each line of the settings layout is a row whose second child is the
 * day-count field and whose third is the on/off box. Apply-to-all, restore and leaving with back
 * are checked by reading the saved list back with Gson, and the screen is relaunched to confirm
 * that a saved edit shows again.
 */
package com.obnonia.wealth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.bean.jsonbean.KlineSetInfo;
import com.obnonia.wealth.hq.widget.KlineSetLayout;
import com.obnonia.wealth.manager.KlineSetManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** K-line moving-average settings (均线设置). */
@RunWith(RobolectricTestRunner.class)
public class KlineSettingActivityTest {
    private QlgKlineSettingActivity activity;
    private KlineSetLayout layout;

    @Before
    public void openDefaults() {
        // Reset runs before launch so the screen shows the default settings rather than what an
        // earlier test saved.
        KlineSetManager.getInstance().resetDefault();
        launch();
    }

    private void launch() {
        activity = Robolectric.buildActivity(QlgKlineSettingActivity.class).setup().get();
        layout = activity.findViewById(R.id.kline_set_layout);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as toasts and popup changes,
        // before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private void pickPeriod(int index) {
        click(R.id.rl_peroid);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Clicking an entry both selects the period at that index and closes the popup, which the
        // next line checks.
        list.performItemClick(null, index, index);
        assertFalse(popup.isShowing());
    }

    private EditText day(int line) {
        return (EditText) ((ViewGroup) layout.getChildAt(line)).getChildAt(1);
    }

    private CheckBox open(int line) {
        return (CheckBox) ((ViewGroup) layout.getChildAt(line)).getChildAt(2);
    }

    private static List<KlineSetInfo> saved() {
        return new Gson().fromJson(QLSpUtils.getInstance().getString("kline_set_infos"),
                new TypeToken<List<KlineSetInfo>>() {}.getType());
    }

    @Test
    public void editApplyRestoreAndLeaveSaves() {
        assertEquals("均线设置", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        List<KlineSetInfo> infos = KlineSetManager.getInstance().getKlineSetInfos();
        int last = infos.size() - 1;
        pickPeriod(last);
        assertEquals(infos.get(last).name, ((TextView) activity.findViewById(R.id.tv_period)).getText().toString());
        assertEquals(5, layout.getChildCount());

        day(0).setText("7");
        open(0).setChecked(false);
        click(R.id.all_use);
        assertEquals("已应用到所有周期", ShadowToast.getTextOfLatestToast());
        for (KlineSetInfo info : saved()) {
            assertEquals(7, info.averageInfos.get(0).dayPeriod);
            assertFalse(info.averageInfos.get(0).isOpen);
        }

        click(R.id.recover);
        assertEquals("已恢复默认设置", ShadowToast.getTextOfLatestToast());
        assertEquals("5", day(0).getText().toString());
        assertTrue(open(0).isChecked());

        day(1).setText("12");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(12, saved().get(last).averageInfos.get(1).dayPeriod);
        assertEquals(5, saved().get(last).averageInfos.get(0).dayPeriod);

        // Relaunches without a reset, so the 12 must survive into a new activity.
        launch();
        pickPeriod(last);
        assertEquals("12", day(1).getText().toString());
    }

    @Test
    public void applyToAllCopiesOnlyTheLinesBothPeriodsHave() {
        // Cuts period 1 down to two lines in the manager's list before applying, so it has fewer
        // lines than the five on screen.
        KlineSetInfo shorter = KlineSetManager.getInstance().getKlineSetInfos().get(1);
        shorter.totalNum = 2;
        shorter.averageInfos.subList(2, shorter.averageInfos.size()).clear();
        for (int line = 0; line < 5; line++) {
            day(line).setText(String.valueOf(line + 2));
        }
        // The rows hold 2 to 6 days. Period 1 keeps its two lines and gets 2 and 3, while period 2
        // gets all five, ending in 6. Lines are copied by position, and only up to the shorter
        // count.
        click(R.id.all_use);

        List<KlineSetInfo> saved = saved();
        assertEquals(2, saved.get(1).averageInfos.size());
        assertEquals(3, saved.get(1).averageInfos.get(1).dayPeriod);
        assertEquals(6, saved.get(2).averageInfos.get(4).dayPeriod);
    }
}
