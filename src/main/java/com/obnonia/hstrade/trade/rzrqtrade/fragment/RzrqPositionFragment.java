/*
 * A container for the margin position screen. A ViewPager holds three RzrqPositionBzFragment
 * pages, one each for the RMB, HKD and USD accounts, above a dot indicator. A
 * StockListNewEntrustFragment shows the list for the given trade type and list id. initData reads
 * the arguments, then builds the pager, the dots and the child list, in that order. The dots are
 * drawn from currentPage before the page listener exists, and the listener keeps them in step
 * afterwards. On resume while visible, the app's quick order flag is changed from 1 to 2.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.adapter.TabFragmentAdapter;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListNewEntrustFragment;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

public class RzrqPositionFragment extends TradeBaseFragment {


    /**
     * These are used only to build the child list fragment.
     */
    private int tradeType;
    private int listId;
    private ImageView dot;

    @BindView(R2.id.vp_option)
    ViewPager mViewPager;

    @BindView(R2.id.ll_dot_group)
    LinearLayout mLlDotGroup;

    private ImageView[] dots;
    private List<Fragment> fragments;
    /**
     * The order sets the page order, and the length sets the number of dots.
     */
    private String[] accountTypes = new String[]{
            "rmb_account",
            "hk_account",
            "us_account",

    };

    /**
     * viewPager 当前的页面
     */
    private int currentPage = 0;


    private void resetQuickOrder() {
        int quickOrder = QlMobileApp.getInstance().isQuickOrder;
        if (quickOrder == 1) {
            QlMobileApp.getInstance().setIsQuickOrder(2);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // The bound of 3 matches the length of accountTypes.
        for (int i = 0; i < 3; i++) {
            fragments.add(RzrqPositionBzFragment.newInstance(accountTypes[i]));
        }
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // With the limit equal to the page count, all three pages stay attached, so swiping does
        // not destroy and recreate them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
    }


    private void initDots() {
        dots = new ImageView[accountTypes.length];
        for (int i = 0; i < dots.length; i++) {
            // Each dot is 15 by 15 pixels, with a 15 pixel gap on its right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 15, 0);
            dot = new ImageView(getContext());
            dot.setLayoutParams(params);

            dots[i] = dot;
            if (i == currentPage) {

                dots[i].setBackgroundResource(R.mipmap.label_circle_select);
            } else {
                dots[i].setBackgroundResource(R.mipmap.label_circle_normal);
            }
            mLlDotGroup.addView(dots[i]);
        }
    }

    private void showStockList() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, StockListNewEntrustFragment.newInstance(tradeType, listId))
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_stock_position;
    }

    @Override
    public void initData() {
        readArguments();
        initViewPager();
        initDots();
        showStockList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag changes only when the fragment is visible, so hidden tabs leave it alone.
        if (!isHidden()) {
            resetQuickOrder();
        }
    }


    public static RzrqPositionFragment newInstance(int tradeType, int listId) {
        Bundle args;
        args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        RzrqPositionFragment fragment = new RzrqPositionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            L.log("onPageSelected--->position:" + position);
            currentPage = position;
            // Every dot is redrawn, with only the selected page highlighted.
            for (int i = 0; i < dots.length; i++) {
                if (i == currentPage) {
                    dots[i].setBackgroundResource(R.mipmap.label_circle_select);
                } else {
                    dots[i].setBackgroundResource(R.mipmap.label_circle_normal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
