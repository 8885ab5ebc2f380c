/*
 * Holds the trade screens listed in the trade config and shows one at a time in rl_content. Each
 * option in the config gives a title and a child: "融资融券" makes an RzrqTradeChildFragment and
 * "股票交易" makes a StockTradeBaseFragment, both taking the entry value. The left and right tabs
 * switch between children 0 and 1, and currentIndex and selectedIndex track what is shown and what
 * was asked for. When the fragment is shown again in quick-order mode, it returns to child 0. Hide
 * and show changes are passed down to the children, and the refresh icon posts a
 * RefreshMoneyEvent.
 */
package com.obnonia.hstrade.trade.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.feng.skin.manager.loader.SkinManager;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.NewHScrollTitleBar;
import com.obnonia.hstrade.trade.bean.TradeCfgBean;
import com.obnonia.hstrade.trade.event.RefreshMoneyEvent;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqTradeChildFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockTradeBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功    能:交易页面
 */

public class TradeFragment extends com.obnonia.hstrade.base.TradeBaseFragment {

    private static final String TAG = "TradeFragment";

    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.iv_refresh_money)
    ImageView mReflash_money;

    private TradeCfgBean tradeCfg;
    /**
     * Children in the order the config options are iterated; position here is the index used by
     * the tabs.
     */
    private List<Fragment> fragments;
    /**
     * Index of the child now in the container.
     */
    private int currentIndex = 0;
    /**
     * Index last asked for; it equals currentIndex after any switch completes.
     */
    private int selectedIndex = 0;
    private QlMobileApp app;

    private NewHScrollTitleBar.OnItemClickListener titleItemClickListener = new NewHScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            selectedIndex = position;
            if (selectedIndex == currentIndex) return;
            switchFragment(fragments.get(currentIndex), fragments.get(selectedIndex));
            currentIndex = selectedIndex;
        }
    };

    /**
     * 快速下单时切回第一个 fragment
     */
    private void switchToQuickOrder() {
        // Runs only when the app's isQuickOrder flag is 1 and tab 1 was last chosen. currentIndex
        // is set to 1 first so the switch goes from child 1 to child 0.
        if (QlMobileApp.getInstance().isQuickOrder == 1 && selectedIndex == 1) {
            // Guards against a config with a single child, where index 1 does not exist.
            if (fragments.size() > selectedIndex) {
                selectedIndex = 0;
                currentIndex = 1;
                switchFragment(fragments.get(currentIndex), fragments.get(selectedIndex));
                currentIndex = selectedIndex;
            }
        }
    }

    private void setupChildFragments() {
        app = QlMobileApp.getInstance();
        List<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();
        tradeCfg = app.configManager.getTradeCfg();
        if (tradeCfg != null) {
            com.obnonia.hstrade.base.TradeBaseFragment fragment = null;
            for (Map.Entry<String, String> entry : tradeCfg.options.entrySet()) {
                titles.add(entry.getKey());
                if (entry.getKey().equals("融资融券")) {
                    fragment = RzrqTradeChildFragment.newInstance("融资融券", entry.getValue());
                } else if (entry.getKey().equals("股票交易")) {
                    fragment = StockTradeBaseFragment.newInstance("股票交易", entry.getValue());
                }
                fragments.add(fragment);
            }
        }

        // With no config, or fewer children than selectedIndex + 1, nothing is added; for example,
        // an empty list stops here since 0 + 1 > 0.
        if (selectedIndex + 1 > fragments.size()) return;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rl_content, fragments.get(selectedIndex));
        // Allowing state loss keeps this from throwing when initData runs after the state was
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Removes every child this fragment created, whether shown or hidden, in one transaction.
     */
    private void removeChildFragments() {
        if (fragments != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_for_new_tittle;
    }

    @Override
    protected void initData() {
        // Runs before setupChildFragments so that a repeated initData does not leave the old
        // children in rl_content.
        removeChildFragments();
        setupChildFragments();
        // Child 0 is what setupChildFragments normally adds, so the left tab starts selected. Its
        // color depends on whether an external skin is loaded.
        tv_left.setSelected(true);
        if (SkinManager.getInstance().isExternalSkin()) {
            tv_left.setTextColor(getResources().getColor(R.color.qlColorTextRed));
        } else {
            tv_left.setTextColor(getResources().getColor(R.color.qlColorBlank));
        }

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always switches from child 1 to child 0, whatever is shown, so the config must
                // supply at least two children.
                switchFragment(fragments.get(1), fragments.get(0));
                selectedIndex = 0;
                currentIndex = 0;
                if (SkinManager.getInstance().isExternalSkin()) {
                    tv_left.setTextColor(getResources().getColor(R.color.qlColorTextRed));
                    tv_right.setSelected(false);
                    tv_left.setSelected(true);
                    tv_right.setTextColor(getResources().getColor(R.color.qlColorTextLightWhite));
                } else {
                    tv_left.setTextColor(getResources().getColor(R.color.qlColorBlank));
                    tv_right.setSelected(false);
                    tv_left.setSelected(true);
                    tv_right.setTextColor(getResources().getColor(R.color.qlColorTextLightWhite));
                }


            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left tab: from child 0 to child 1, with the same two-child
                // requirement.
                switchFragment(fragments.get(0), fragments.get(1));
                selectedIndex = 1;
                currentIndex = 1;
                if (SkinManager.getInstance().isExternalSkin()) {
                    tv_right.setTextColor(getResources().getColor(R.color.qlColorTextRed));
                    tv_right.setSelected(true);
                    tv_left.setSelected(false);
                    tv_left.setTextColor(getResources().getColor(R.color.qlColorTextLightWhite));
                } else {
                    tv_right.setTextColor(getResources().getColor(R.color.qlColorBlank));
                    tv_right.setSelected(true);
                    tv_left.setSelected(false);
                    tv_left.setTextColor(getResources().getColor(R.color.qlColorTextLightWhite));
                }

            }
        });

        mReflash_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts the refresh request to the event bus.
                EventBus.getDefault().post(new RefreshMoneyEvent(1));

            }
        });


    }

    /**
     * Child fragments are not told when their parent is hidden or shown, so the flag is passed to
     * each non-null child explicitly.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            switchToQuickOrder();
        }
        // 改变状态并触发 生命周期
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments == null) return;
        for (Fragment fragment : childFragments) {
            if (fragment == null) continue;
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 添加 切换的 fragment
     *
     * @param from
     * @param to
     */
    private void switchFragment(Fragment from, Fragment to) {
        // Two trade children replace each other in the container with state loss allowed. Any
        // other pair is hidden and shown, or added first, through commit(), which throws if the
        // state was already saved.
        if (from == to) return;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        L.i(TAG, "to.isAdded():" + to.isAdded());
        if (isTradeChildFragment(from) && isTradeChildFragment(to)) {
            fragmentTransaction.replace(R.id.rl_content, to).commitAllowingStateLoss();
        } else {
            if (!to.isAdded()) {
                fragmentTransaction.hide(from).add(R.id.rl_content, to).commit();
            } else {
                fragmentTransaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * True for both child types setupChildFragments can create.
     */
    private boolean isTradeChildFragment(Fragment fragment) {
        return fragment instanceof StockTradeBaseFragment || fragment instanceof RzrqTradeChildFragment;
    }

}
