/*
 * Covers the settings list, the Mine page and the launcher's two entries that open them. Each test
 * builds an activity with Robolectric and clicks a row. openNext then takes the intent that the
 * click started, checks its target class and builds that activity so its title can be read. The
 * panhou switch appears on both screens and is read back through QLSpUtils. Each test flips it
 * twice, so it ends on, which is the default that panhouOn assumes when the key is unset.
 */
package com.obnonia.wealth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.MainActivity;
import com.gallenor.base.utils.QLSpUtils;
import com.mszq.gallenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The settings menu, the Mine page and their launcher entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMineTest {

    /**
     * Reads the key the panhou switch writes; with the key unset it returns true, so a fresh run
     * counts as on.
     */
    private static boolean panhouOn() {
        return QLSpUtils.getInstance().getBoolean("is_show_panhou_fenshi", true);
    }

    /** The next activity the given one started, built and shown. */
    private static Activity openNext(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start, and null means nothing was started since the last call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void settingsMenuListsRowsOpensScreensAndTogglesAfterHours() {
        QLgSettingActivity activity = Robolectric.buildActivity(QLgSettingActivity.class).setup().get();
        assertEquals("设置", title(activity));
        ListView list = activity.findViewById(R.id.listview);
        // The positions used below are 0 for the station row with its icon and arrow, 1 for
        // network status, 5 for the panhou switch and 6 for a row that starts nothing.
        assertEquals(7, list.getAdapter().getCount());
        View station = list.getAdapter().getView(0, null, list);
        TextView label = station.findViewById(R.id.tv_label);
        assertEquals("主站设置", label.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, so the station label must carry an
        // icon on its left.
        assertNotNull(label.getCompoundDrawables()[0]);
        assertEquals(View.VISIBLE, station.findViewById(R.id.iv_arrow).getVisibility());

        // The view is passed first, then the same number as both position and id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("网络状态", title(openNext(activity, QlgNetWorkActivity.class)));
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        // The network-status intent was already taken by openNext, so an empty queue here means
        // clicking row 6 started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        View panhou = list.getAdapter().getView(5, null, list);
        assertEquals("盘后分时", ((TextView) panhou.findViewById(R.id.tv_label)).getText().toString());
        assertEquals(View.GONE, panhou.findViewById(R.id.iv_arrow).getVisibility());
        View sw = panhou.findViewById(R.id.iv_switch);
        assertEquals(View.VISIBLE, sw.getVisibility());
        assertTrue(panhouOn());
        sw.performClick();
        assertFalse(panhouOn());
        // getCreatedFromResId names the resource the ImageView now shows, so after switching off
        // it must be the rbtn_off image.
        assertEquals(R.mipmap.rbtn_off, shadowOf(((android.widget.ImageView) sw).getDrawable()).getCreatedFromResId());
        sw.performClick();
        assertTrue(panhouOn());
    }

    @Test
    public void minePageShowsTheRowsAndOpensTheirScreens() {
        QlgMineActivity activity = Robolectric.buildActivity(QlgMineActivity.class).setup().get();
        // Idling runs any work that setup posted to the main looper before the rows are counted.
        ShadowLooper.idleMainLooper();
        LinearLayout items = activity.findViewById(R.id.ll_mine_items);
        assertEquals(7, items.getChildCount());
        MineItemView kline = (MineItemView) items.getChildAt(2);
        assertEquals("均线设置", ((TextView) kline.findViewById(R.id.tv_label)).getText().toString());
        kline.performClick();
        assertEquals("均线设置", title(openNext(activity, QlgKlineSettingActivity.class)));

        MineItemView version = (MineItemView) items.getChildAt(6);
        assertEquals("1.0.0", ((TextView) version.findViewById(R.id.tv_info)).getText().toString());

        // The sixth child's switch writes the same preference as the settings row, so panhouOn
        // reads its effect directly.
        View sw = items.getChildAt(5).findViewById(R.id.iv_switch);
        assertEquals(View.VISIBLE, sw.getVisibility());
        sw.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(panhouOn());
        sw.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panhouOn());

        activity.findViewById(R.id.fl_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherOpensMineAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_content);
        for (String label : new String[]{"我的", "设置"}) {
            int position = 0;
            // The adapter's items are the label strings themselves, so each entry is found by its
            // text rather than by a fixed position.
            while (!label.equals(list.getAdapter().getItem(position))) {
                position++;
            }
            // A null view is passed, so this holds only while the launcher's click listener reads
            // just the position.
            list.performItemClick(null, position, position);
            openNext(main, label.equals("我的") ? QlgMineActivity.class : QLgSettingActivity.class);
        }
    }
}
