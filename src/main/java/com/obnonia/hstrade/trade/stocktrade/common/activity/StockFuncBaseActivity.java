/*
 * Shows one trading function as a row of tabs, each backed by a fragment. initData reads
 * config_func from the intent and asks StockListFuncPresenter to load the list. showTradeList then
 * builds fragments and titles in the same order, so a tab index is also a fragment index. Tab
 * clicks and EventBus page-jump events change the shared selectedPosition and currentPosition and
 * call switchFragment, which hides the old fragment and adds or shows the new one. Disconnect
 * events close the page or show a timeout prompt, and a JSADHTFragment in the content area is told
 * when back is pressed.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.utils.FragmentSelectUtils;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.NewHScrollTitleBar;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.login.SuitableEvent;
import com.obnonia.hstrade.trade.login.SuitableUtil;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductRiskBean;
import com.obnonia.hstrade.trade.stocktrade.common.constant.ProductRiskLevel;
import com.obnonia.hstrade.trade.stocktrade.common.event.PageJumpEvent;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.JSADHTFragment;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockListFuncPresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockListFuncView;
import com.obnonia.hstrade.trade.stocktrade.duojin.fragment.DuojinSignContractFragment;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用股票功能列表基础类
 */
@Route(path = "/tradestock_MAIN_trade/main")
public class StockFuncBaseActivity extends TradeBaseActivity implements IStockListFuncView {

    private static final String TAG = "StockFuncBaseActivity";

    @Autowired
    String funcName;
    @Autowired
    String config_func;
    protected List<Fragment> fragments;
    @BindView(R2.id.newHScrollTitleBar)
    NewHScrollTitleBar mTitleBar;

    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;

    /**
     * 交易配置的Bean
     */
    private List<TradeListBean> tradeList;

    private boolean openAI = false;

    private StockListFuncPresenter funcPresenter = null;

    /**
     * currentPosition is the tab now shown; selectedPosition is the requested one. Every switch
     * method sets selectedPosition first and copies it to currentPosition after switching.
     */
    private int currentPosition = 0;
    private int selectedPosition = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_fund;
    }

    /**
     * Builds the tabs from tradeList. Items are dropped only when their funcCode suffix matches a
     * flagged group whose appConfig flag is off.
     */
    private void initFragments() {


        List<String> mTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        for (TradeListBean bean : tradeList) {

            // A suffix check, so any funcCode ending in these digits matches. For example, a code
            // ending in "1900" also falls into the 900 group below.
            if ( bean.funcCode.endsWith(String.valueOf(1573))  ||bean.funcCode.endsWith(String.valueOf(1574)) ) {
                if (appConfig.isYaoyue) {
                    // Titles and fragments are always appended together, which keeps tab positions
                    // and fragment indices aligned.
                    mTitles.add(bean.title);
                    fragments.add(FragmentSelectUtils.getFragment(bean.funcCode, bean.funcParam));
                }
            } else if(bean.funcCode.endsWith(String.valueOf(900)) || bean.funcCode.endsWith(String.valueOf(903)) ||
                    bean.funcCode.endsWith(String.valueOf(901)) || bean.funcCode.endsWith(String.valueOf(902))){
                if (appConfig.isGZGG){
                    mTitles.add(bean.title);
                    fragments.add(FragmentSelectUtils.getFragment(bean.funcCode, bean.funcParam));
                }
            } else {
                mTitles.add(bean.title);
                fragments.add(FragmentSelectUtils.getFragment(bean.funcCode, bean.funcParam));
            }
        }

        mTitleBar.setTitles(mTitles);

        // Only the first selected fragment is added here; the others are added later, the first
        // time switchFragment shows them.
        if (fragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragments.get(selectedPosition);
            if (fragment instanceof FxcpFragment) {
                Bundle arguments = fragment.getArguments();
                // The isOpenAI value from the intent reaches only an FxcpFragment, and only when
                // it is the first fragment shown.
                arguments.putBoolean("isOpenAI", openAI);
                fragment.setArguments(arguments);
            }
            transaction.add(R.id.rl_content, fragments.get(selectedPosition));
            transaction.commitAllowingStateLoss();
        }

        //只有一个标签，就隐藏标签列表
        if (fragments.size() == 1) {
            mTitleBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {

        // The check avoids registering twice if initData runs again; the registration is undone in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        iv_back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (null != intent){
            config_func = intent.getStringExtra("config_func");
            funcName = intent.getStringExtra("func_name");
            openAI = intent.getBooleanExtra("isOpenAI", false);
        }

        tv_title.setText(funcName);
        funcPresenter = new StockListFuncPresenter(this);
        // The loaded list comes back through showTradeList, which does nothing for an empty list,
        // so fragments stays null in that case.
        funcPresenter.loadFuncList(config_func);

        mTitleBar.setOnItemClickListener(titleItemClickListener);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and onBack then notifies the web fragment.
        super.onBackPressed();
        onBack();
    }

    @OnClick(value = {R2.id.iv_back})
    public void onClick() {
        hideSoftInput(mContext);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Passes suitability events straight to SuitableUtil on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SuitableEvent event) {
        SuitableUtil.handleEvent(mContext, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 交易连接断开或超时时的处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {

        // Only type 1 is handled: codes 202 and 205 close the page, 107 shows the timeout prompt,
        // and every other code is ignored.
        int type = event.getType();
        int subType = event.getCode();
        if (type == 1) {
            switch (subType) {
                case 202:
                    finish();
                    break;
                case 107:
                    showTipDialog(mContext, "提示", mContext.getString(R.string.trade_timeout_msg));
                    break;
                case 205:
                    finish();
                    break;
            }
        }

    }

    @Override
    public void showTradeList(List<TradeListBean> tradeList) {
        if (tradeList.size() > 0) {
            this.tradeList = tradeList;
            initFragments();
        }
    }

    private NewHScrollTitleBar.OnItemClickListener titleItemClickListener = new NewHScrollTitleBar.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {

            // Clicks beyond the built fragments are ignored, for example position 3 when only 3
            // fragments exist.
            if (position > fragments.size() - 1) {
                return;
            }
            selectedPosition = position;
            // Clicking the tab already shown does nothing, although selectedPosition is still
            // updated.
            if (selectedPosition == currentPosition) {
                return;
            }
            switchFragment(fragments.get(currentPosition), fragments.get
                    (selectedPosition));
            currentPosition = selectedPosition;
        }
    };

    /**
     * Hides the soft keyboard on every switch. Fragments are hidden, not removed, so each one
     * keeps its state across tab changes. Passing the same fragment twice does nothing.
     */
    private void switchFragment(Fragment from, Fragment to) {

        hideSoftInput(mContext);

        if (from != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // A page jump event can arrive while the activity is stopped, after its state is saved.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.rl_content, to)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 根据风测结果的通知事件切换到对应页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageJumpEvent event) {
        // Types 170 and 172 carry a ProductRiskBean whose level picks the target. Types 132, 134
        // and 500 pass "else", which contains neither "29" nor "30", so they go to the first
        // FxcpBaseFragment.
        int type = event.getType();
        switch (type) {
            case 172:
            case 170:
                if (event.getData() instanceof ProductRiskBean) {
                    ProductRiskBean bean = (ProductRiskBean) event.getData();
                    if (bean.level == ProductRiskLevel.JUMP_BY_RISK_TEXT) {
                        selectFragmentByKeyword(bean.riskText);
                    } else if (bean.level == ProductRiskLevel.JUMP_SIGN_CONTRACT) {
                        showDuojinSignContract();
                    } else if (bean.level == ProductRiskLevel.JUMP_BY_PRODUCT_CODE) {
                        selectFragmentByCode(bean.productCode);
                    }
                }
                break;
            case 134:
            case 132:
            case 500:
                selectFragmentByKeyword("else");
                break;
            default:
        }
    }

    /**
     * 切换到签约页面
     */
    private void showDuojinSignContract() {
        // Finds the first DuojinSignContractFragment. If there is none, selectedPosition keeps its
        // earlier value.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof DuojinSignContractFragment) {
                selectedPosition = i;
                break;
            }
        }

        // Guards the index. For example, with 8 tabs a selectedPosition of 8 gives 9 > 8, so
        // nothing switches.
        if (selectedPosition + 1 > fragments.size()) {//如果标签数达不到，则直接返回
            return;
        }

        // Moves the title bar highlight first, so the tab row matches the fragment that is about
        // to show.
        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        currentPosition = selectedPosition;
    }

    /**
     * app回调上一页时，通知h5
     */
    private void onBack() {
        // Calls callAppBack only once per activity instance, because canHandleBack is cleared
        // after the first call. It acts only if the fragment in rl_content is a JSADHTFragment.
        if (canHandleBack) {
            if (getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof JSADHTFragment) {
                ((JSADHTFragment) getSupportFragmentManager().findFragmentById(R.id.rl_content)).
                        callAppBack();
                L.i(TAG, "是activity的回退键");
                canHandleBack = false;
            }
        }

    }

    private boolean canHandleBack = true;

    /**
     * 根据riskBean的fxcpPageCode，切换到对应风测页面
     */
    private void selectFragmentByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The codes "27802" and "27803" map to fixed tab indices 7 and 8, while "27801" searches
        // for the first FxcpFragment. Any other code leaves selectedPosition unchanged, and the
        // method then switches to that index.
        if (TextUtils.equals(code, "27802")) {
            selectedPosition = 7;
        } else if (TextUtils.equals(code, "27803")) {
            selectedPosition = 8;
        } else if (TextUtils.equals(code, "27801")) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FxcpFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        // Stops when the chosen index has no tab. For example, index 7 with only 5 tabs returns.
        if (selectedPosition + 1 > fragments.size()) {//如果标签数达不到，则直接返回
            return;
        }

        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        currentPosition = selectedPosition;
    }

    /**
     * 切换到指定Fragment
     */
    public void setCurrentPage(int page) {
        mTitleBar.setCurPosition(page);
        switchFragment(fragments.get(currentPosition), fragments.get
                (page));
        currentPosition = page;
    }

    /**
     * 根据关键字，切换到相应的标签
     */
    private void selectFragmentByKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Matches "29" or "30" anywhere in the text. For example, "A29" selects index 7, and
        // "2930" also selects 7 because the "29" test runs first.
        if (keyword.contains("29")) {
            selectedPosition = 7;
        } else if (keyword.contains("30")) {
            selectedPosition = 8;
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FxcpBaseFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        if (selectedPosition + 1 > fragments.size()) {//如果标签数达不到，则直接返回
            return;
        }

        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        currentPosition = selectedPosition;
    }

}
