/*
 * Builds the two function-tab hosts, StockFuncBaseActivity and StockFuncBaseActivityNew, with the
 * 业务办理 config function and checks that each shows JSADHTFragment in rl_content. Both react to the
 * default EventBus. A DisconnectEvent closes a host only for some codes, and a PageJumpEvent that
 * arrives while the host is stopped is applied once it resumes. ActivityController drives the
 * lifecycles, and the main looper is idled before any check of a reaction that is posted rather
 * than immediate.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.event.PageJumpEvent;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpSpecialFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.JSADHTFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The function-tab hosts: tabs from the trade config, closing when the stock link drops or locks. */
@RunWith(RobolectricTestRunner.class)
public class StockFuncBaseActivityTest {

    private static Intent intent(Class<?> host) {
        // config_func names the trade-config entry whose functions become tabs, and func_name
        // becomes the title.
        return new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra("config_func", "func_业务办理").putExtra("func_name", "业务办理");
    }

    @Test
    public void showsTheFunctionsTabsAndClosesOnADrop() {
        ActivityController<StockFuncBaseActivity> controller = Robolectric.buildActivity(StockFuncBaseActivity.class,
                intent(StockFuncBaseActivity.class)).setup();
        StockFuncBaseActivity activity = controller.get();
        assertEquals("业务办理", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof JSADHTFragment);

        // With the same first argument, code 107 leaves the host open while 205 closes it. The
        // finish is checked only after the looper idles.
        EventBus.getDefault().post(new DisconnectEvent(1, 107));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new DisconnectEvent(1, 205));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void configVariantShowsTheSameTabsAndLocksClose() {
        ActivityController<StockFuncBaseActivityNew> controller = Robolectric.buildActivity(StockFuncBaseActivityNew.class,
                intent(StockFuncBaseActivityNew.class)).setup();
        StockFuncBaseActivityNew activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof JSADHTFragment);
        // The New variant consumes the back key, returning true, without finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Here code 202 closes the host, again after idling the looper.
        EventBus.getDefault().post(new DisconnectEvent(1, 202));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    /** A jump to the risk test (type 134) that arrives while the host is stopped shows that tab once it is back. */
    private static <T extends FragmentActivity> void jumpWhileStopped(Class<T> host) {
        ActivityController<T> controller = Robolectric.buildActivity(host, intent(host)).setup();
        ShadowLooper.idleMainLooper();
        // After onSaveInstanceState a fragment commit throws IllegalStateException, so the host
        // must hold the jump until it is started and resumed again.
        controller.pause().stop().saveInstanceState(new Bundle());
        EventBus.getDefault().post(new PageJumpEvent(134, null));
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        TradeScreens.shownPage(controller.get(), FxcpSpecialFragment.class);
        // Destroys this host before the same test builds the next one.
        controller.pause().stop().destroy();
    }

    @Test
    public void bothHostsTakeAPageJumpThatArrivesWhileStopped() {
        // Both hosts go through the same stop, jump and resume sequence.
        jumpWhileStopped(StockFuncBaseActivity.class);
        jumpWhileStopped(StockFuncBaseActivityNew.class);
    }
}
