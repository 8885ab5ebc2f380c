/*
 * Hosts tab fragments for the new-share priority screen and switches between them by hiding and
 * showing, so each fragment keeps its state. initData registers with EventBus, picks a menu name
 * from the different extra, and asks StockListFuncPresenter to load the function list.
 * showTradeList then builds the fragment list and the title bar. Tab clicks and PageJumpEvents
 * both move currentPosition to a chosen index through switchFragment, and setCurPosition keeps the
 * title bar in step with the fragment shown. A DisconnectEvent of type 1 either shows a timeout
 * dialog or closes the screen, depending on its code.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.widget.NewHScrollTitleBar;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.login.SuitableEvent;
import com.obnonia.hstrade.trade.login.SuitableUtil;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductRiskBean;
import com.obnonia.hstrade.trade.stocktrade.common.constant.ProductRiskLevel;
import com.obnonia.hstrade.trade.stocktrade.common.event.PageJumpEvent;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockListFuncPresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockListFuncView;
import com.obnonia.hstrade.trade.stocktrade.duojin.fragment.DuojinSignContractFragment;
import com.obnonia.hstrade.trade.stocktrade.ipo.fragment.StockIpoPriorityFragment;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewProfityActivity extends TradeBaseActivity implements IStockListFuncView {
    @BindView(R2.id.iv_back)
    ImageView iv_back;

    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.newHScrollTitleBar)
    NewHScrollTitleBar mTitleBar;

    /**
     * Fragments indexed by tab position. These indexes must match the title bar positions, because
     * currentPosition and selectedPosition index both.
     */
    protected List<Fragment> fragments;
    private StockListFuncPresenter presenter = null;
    private String different;
    private String funcName;
    private String menuName;
    /**
     * Index of the fragment counted as shown. It starts at 0, the first tab, and is updated only
     * after a switch has been issued.
     */
    private int currentPosition = 0;
    /**
     * Target index of the latest selection. A search in the select methods that finds no match
     * leaves it at its previous value.
     */
    private int selectedPosition = 0;
    private List<TradeListBean> tradeList;

    /**
     * Ignores taps past the last fragment and taps on the tab already shown; any other tap
     * switches fragments and records the new position.
     */
    private NewHScrollTitleBar.OnItemClickListener itemClickListener = new NewHScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            if (position > fragments.size() - 1) {
                return;
            }

            selectedPosition = position;

            if (selectedPosition == currentPosition) {
                return;
            }
            switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
            currentPosition = selectedPosition;
        }
    };

    /**
     * Builds a single tab title and fragment. The first screen is a separate new
     * StockIpoPriorityFragment that receives different as its str argument and is placed into
     * rl_content with replace. With only one fragment the title bar is hidden.
     */
    private void initFragments() {
        List<String> mTabTitles = new ArrayList<String>();
        fragments = new ArrayList<>();
        mTabTitles.add("新股调整优先级");
        fragments.add(new StockIpoPriorityFragment());

        mTitleBar.setTitles(mTabTitles);

        if (fragments.size() > 0) {
            Fragment stockTradeFragment = new StockIpoPriorityFragment();
            Bundle bundle = new Bundle();
            bundle.putString("str", different);
            stockTradeFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, stockTradeFragment).commit();
        }
        if (fragments.size() == 1) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first DuojinSignContractFragment. If there is none, selectedPosition keeps its old
     * value, so the switch goes to the last selected tab, or does nothing when that tab is already
     * shown.
     */
    private void selectContractFragment() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof DuojinSignContractFragment) {
                selectedPosition = i;
                break;
            }
        }
        // Rejects an index past the end; for example, index 1 with one fragment gives 1 + 1 > 1.
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }
        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        currentPosition = selectedPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_fund;
    }

    @Override
    protected void initData() {
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        iv_back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        different = intent.getStringExtra("different");
        // list_120 selects one menu name, and any other value, including a missing extra, selects
        // the other. The chosen name is what loadFuncList receives.
        if (TextUtils.equals(different, "list_120")) {
            menuName = "menu_新股调整优先级";
        } else {
            menuName = "menu_新股调整优先级融资融券";
        }
        funcName = intent.getStringExtra("func_name");
        tv_title.setText("新股调整优先级");
        presenter = new StockListFuncPresenter(this);
        presenter.loadFuncList(menuName);
        mTitleBar.setOnItemClickListener(itemClickListener);
    }

    @OnClick(R2.id.iv_back)
    public void onClick() {
        // Hides the soft keyboard before finishing so it does not stay open over the previous
        // screen.
        hideSoftInput(mContext);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SuitableEvent resultEvent) {
        SuitableUtil.handleEvent(mContext, resultEvent);
    }

    /**
     * Only type 1 is handled: code 107 shows a timeout dialog and keeps the screen open, codes 205
     * and 202 close it, and any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent disconnectEvent) {
        int disconnectCode = disconnectEvent.getType();
        int requestCode = disconnectEvent.getCode();

        if (disconnectCode == 1) {
            switch (requestCode) {
                case 107:
                    showTipDialog(mContext, "提示", mContext.getString(R.string.trade_timeout_msg));
                    break;

                case 205:
                    finish();
                    break;

                case 202:
                    finish();
                    break;


            }
        }
    }

    /**
     * An empty list leaves the screen with no fragments or titles. A non-empty list is stored and
     * triggers initFragments, which builds the tabs anew on each call.
     */
    @Override
    public void showTradeList(List<TradeListBean> tradeList) {

        if (tradeList.size() > 0) {
            this.tradeList = tradeList;
            initFragments();
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        hideSoftInput(mContext);

        if (fromFragment != toFragment) {
            // 替换
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // 先判断是否被add过

            if (!toFragment.isAdded()) { // 没有added

                // 隐藏当前的fragment，add下一个到Activity中

                transaction.hide(fromFragment).add(R.id.rl_content, toFragment).commit();

            } else {
                // 隐藏当前的fragment，显示下一个

                transaction.hide(fromFragment).show(toFragment).commit();

            }

        }
    }

    /**
     * For types 170 and 172, the ProductRiskBean's level picks a search by risk text, by contract
     * or by product code, and data of any other class is ignored. Types 132, 134 and 500 pass
     * "else", which contains neither 29 nor 30, so they select the first FxcpBaseFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageJumpEvent pageJumpEvent) {
        int tradeType = pageJumpEvent.getType();
        switch (tradeType) {
            case 172:
            case 170:
                if (pageJumpEvent.getData() instanceof ProductRiskBean) {
                    ProductRiskBean productRiskBean = (ProductRiskBean) pageJumpEvent.getData();
                    if (productRiskBean.level == ProductRiskLevel.JUMP_BY_RISK_TEXT) {
                        selectFragmentByRiskText(productRiskBean.riskText);
                    } else if (productRiskBean.level == ProductRiskLevel.JUMP_SIGN_CONTRACT) {
                        selectContractFragment();
                    } else if (productRiskBean.level == ProductRiskLevel.JUMP_BY_PRODUCT_CODE) {
                        selectFragmentByCode(productRiskBean.productCode);
                    }
                }
                break;
            case 134:
            case 132:
            case 500:
                selectFragmentByRiskText("else");
                break;
        }

    }

    /**
     * An empty code returns at once. Codes 27802 and 27803 target fixed tabs 7 and 8, 27801
     * targets the first FxcpFragment, and an unknown code leaves selectedPosition unchanged.
     */
    private void selectFragmentByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (TextUtils.equals(code, "27802")) {
            selectedPosition = 7;
        } else if (TextUtils.equals(code, "27803")) {
            selectedPosition = 8;
        } else if (TextUtils.equals(code, "27801")) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof FxcpFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // With a single fragment, index 7 gives 8 > 1, so the jump is dropped and neither the
        // title bar nor the content changes.
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }
        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        currentPosition = selectedPosition;
    }

    /**
     * The substrings are tested in order, so a text containing both 29 and 30 selects tab 7. A
     * text containing neither falls through to the first FxcpBaseFragment in the list.
     */
    private void selectFragmentByRiskText(String riskText) {
        if (TextUtils.isEmpty(riskText)) {
            return;
        }
        if (riskText.contains("29")) {
            selectedPosition = 7;
        } else if (riskText.contains("30")) {
            selectedPosition = 8;
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof FxcpBaseFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }
        // The title bar is moved before the content switch, so the highlighted tab matches the
        // fragment about to be shown.
        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        currentPosition = selectedPosition;
    }
}
