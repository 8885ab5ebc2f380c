/*
 * Hosts a screen with a back button, an introduction link and a horizontal title bar whose two
 * tabs switch between HsReverseFragment and SsReverseFragment inside rl_content. The first child
 * is added during initData, each other child is added on its first selection and afterwards only
 * hidden or shown, so each child keeps its state. currentIndex and pendingIndex record the visible
 * tab and the one being switched to.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.widget.NewHScrollTitleBar;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockListFuncPresenter;
import com.gallenor.base.router.QlgWebOpenService;

import java.util.ArrayList;
import java.util.List;

public class ReversehqFragment extends TradeBaseFragment {
    @BindView(R.id.introduce)
    TextView tv_introduce;
    @BindView(R.id.iv_reverse_back)
    ImageView iv_back;
    @BindView(R.id.tv_reverse_title)
    TextView tv_title;
    private StockListFuncPresenter stockListPresenter = null;
    @BindView(R.id.title_bar)
    NewHScrollTitleBar mTitleBar;
    protected List<Fragment> fragments;
    /**
     * Index in fragments of the visible child; it starts at 0 because initFragments adds that
     * child first.
     */
    private int currentIndex = 0;
    private int pendingIndex = 0;
    private QlMobileApp app;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_reversehq;
    }

    @Override
    protected void initData() {
        app = QlMobileApp.getInstance();
        tv_introduce.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("国债逆回购");
        initFragments();
        mTitleBar.setOnItemClickListener(itemClickListener);
    }

    private void initFragments() {
        List<String> labels = new ArrayList<>();
        fragments = new ArrayList<>();
        // Labels and fragments are filled in the same order, so a title bar position equals an
        // index into fragments.
        for (int i = 0; i < 2; ++i) {
            if (i == 0) {
                labels.add("沪市（10万起）");
                fragments.add(new HsReverseFragment());
            }
            if (i == 1) {
                labels.add("深市（1000起）");
                fragments.add(new SsReverseFragment());
            }
        }
        mTitleBar.setTitles(labels);
        if (fragments.size() > 0) {
            // Only the first tab is added up front, using pendingIndex, which is still 0. Others
            // are added on first selection. switchFragment must use this same child fragment
            // manager to hide or show it.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.rl_content, fragments.get(pendingIndex));
            transaction.commitAllowingStateLoss();
        }
        // With a single child there is nothing to switch, so the title bar is hidden.
        if (fragments.size() == 1) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @OnClick({R.id.iv_reverse_back, R.id.introduce})
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_reverse_back) {
            getActivity().finish();
        } else if (viewId == R.id.introduce) {
            // Opens the introduction as an in-app web page through the QlgWebOpenService that
            // ARouter supplies.
            ARouter.getInstance().navigation(QlgWebOpenService.class).openWeb(mContext, "国债逆回购", "#/nhg", false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * onSwitchFragment runs on every call, even when both arguments are the same fragment. A child
     * not yet added is added while the current one is hidden in one transaction; later switches
     * only swap visibility.
     */
    private void switchFragment(Fragment currentFragment, Fragment pendingFragment) {
        onSwitchFragment();
        if (currentFragment != pendingFragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!pendingFragment.isAdded()) {
                transaction
                        .hide(currentFragment)
                        .add(R.id.rl_content, pendingFragment)
                        .commit();
            } else {
                transaction
                        .hide(currentFragment)
                        .show(pendingFragment)
                        .commit();
            }
        }
    }

    private NewHScrollTitleBar.OnItemClickListener itemClickListener = new NewHScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions past the last fragment are ignored, and reselecting the visible tab does
            // nothing.
            if (position > fragments.size() - 1) {
                return;
            }
            pendingIndex = position;
            if (pendingIndex == currentIndex) {
                return;
            }
            switchFragment(fragments.get(currentIndex), fragments.get(pendingIndex));
            // currentIndex moves only after the switch. For example, a first tap on position 1
            // hides fragments[0] and adds fragments[1]; a later tap on 0 finds fragments[0]
            // already added and just shows it.
            currentIndex = pendingIndex;
        }
    };
}
