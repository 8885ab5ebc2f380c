/*
 * Checks BaseFragment's set-up order using two small subclasses. TitleFragment inflates the main
 * activity's layout, records whether its views were already bound when initData ran, and sets a
 * title in initViews. NoLayoutFragment returns 0 as its layout. The first test adds a fragment
 * into a container and checks the context, the bindings and the call order. The second adds a
 * fragment with no container, then removes it.
 */
package com.gallenor.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.mszq.gallenor.R;

import butterknife.BindView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class TitleFragment extends BaseFragment {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.lv_content)
        ListView lvContent;
        /**
         * One entry is appended per callback, so the final string shows which callback ran first
         * and whether binding had already happened.
         */
        String order = "";

        @Override
        protected int getLayoutId() {
            return R.layout.activity_main;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            order += tvTitle != null ? "data(bound)," : "data(unbound),";
        }

        @Override
        protected void initViews() {
            order += "views";
            tvTitle.setText("标题");
        }
    }

    public static class NoLayoutFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initViews() {
        }
    }

    @Test
    public void inflatesLayoutAndBindsViewsBeforeInit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleFragment fragment = new TitleFragment();
        // commitNow runs the transaction synchronously, so the fragment's views and callbacks are
        // in place when the asserts run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertSame(activity, fragment.context);
        assertNotNull(fragment.lvContent);
        assertSame(fragment.getView().findViewById(R.id.tv_title), fragment.tvTitle);
        assertEquals("data(bound),views", fragment.order);
        assertEquals("标题", fragment.tvTitle.getText().toString());
    }

    @Test
    public void fragmentWithoutLayoutIsRemoved() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoLayoutFragment fragment = new NoLayoutFragment();
        // The fragment is added by tag only and its layout id is 0, so no view exists; removing it
        // must still work.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "plain").commitNow();
        assertNull(fragment.getView());

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("plain"));
    }
}
