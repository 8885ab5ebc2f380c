/*
 * Shows a tabbed trade-function screen whose pages come from configuration. initData reads the
 * "config_func" and "func_name" extras, sets the title and asks StockListFuncPresenter to load the
 * list. The presenter answers through showTradeList, which builds one fragment and one title per
 * TradeListBean and adds the selected page to rl_content. Title-bar taps and PageJumpEvent posts
 * then move between pages through switchFragment, which hides the current page and adds or shows
 * the target; lastPosition and selectedPosition track the shown page and the requested page. The
 * activity is an EventBus subscriber from initData until onDestroy.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
 * 交易功能页面，按配置加载各功能页面
 */
public class StockFuncBaseActivityNew extends TradeBaseActivity implements IStockListFuncView {
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;

    private String configFunc;
    private String funcName;
    private static final String TAG = StockFuncBaseActivity.class.getSimpleName();
   /**
    * Built by initFragments in the same order as tradeList and the title bar, so one index
    * addresses the page, its title and its list entry alike.
    */
   protected List<Fragment> fragments;
    private StockListFuncPresenter presenter = null;
    /**
     * Index of the page currently shown, while selectedPosition is the page being moved to; both
     * start at 0, the page added first.
     */
    private int lastPosition = 0;
    private int selectedPosition = 0;

    private List<TradeListBean> tradeList;
    @BindView(R2.id.newHScrollTitleBar)
    NewHScrollTitleBar mTitleBar;

    /**
     * FragmentSelectUtils picks each page from its funcCode and funcParam. Only the page at
     * selectedPosition is added now, and the others are added on their first switch. A single page
     * leaves nothing to choose, so the title bar is hidden.
     */
    private void initFragments() {
        List<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();
        for (TradeListBean tradeListBean : tradeList) {
            titles.add(tradeListBean.title);
            fragments.add(FragmentSelectUtils.getFragment(tradeListBean.funcCode, tradeListBean.funcParam));
        }
        mTitleBar.setTitles(titles);
        if (fragments.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.rl_content, fragments.get(selectedPosition));
            ft.commitAllowingStateLoss();
        }
        if (fragments.size() == 1) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Taps beyond the page list, or on the page already shown, return early, so no empty or
     * redundant transaction is committed; otherwise the pages swap and lastPosition follows the
     * selection.
     */
    private NewHScrollTitleBar.OnItemClickListener titleItemClickListener = new NewHScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position > fragments.size() - 1) {
                return;
            }
            selectedPosition = position;

            if (selectedPosition == lastPosition) {
                return;
            }

            switchFragment(fragments.get(lastPosition), fragments.get(selectedPosition));

            lastPosition = selectedPosition;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_fund;
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        configFunc = intent.getStringExtra("config_func");
        funcName = intent.getStringExtra("func_name");
        tv_title.setText(funcName);
        // The page list arrives later through showTradeList, so fragments is built only once this
        // load answers.
        presenter = new StockListFuncPresenter(this);
        presenter.loadFuncList(configFunc);
        mTitleBar.setOnItemClickListener(titleItemClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R2.id.iv_back)
    public void onClick() {
        hideSoftInput(mContext);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SuitableEvent event) {

        SuitableUtil.handleEvent(mContext, event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled (repeat count 0). When the fragment found for rl_content
        // is a JSADHTFragment, it performs the back action itself and returning true consumes the
        // key; any other case falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {


            Fragment f = getSupportFragmentManager().findFragmentById(R.id.rl_content);

            if (f instanceof JSADHTFragment) { ((JSADHTFragment) f).callAppBack(); return true; }
            L.i(TAG, "是activity的回退键");

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        int dialogType = event.getType();
        int alertType = event.getCode();

        // Only dialog type 1 is acted on: codes 205 and 202 close the screen, 107 shows the trade
        // timeout tip, and any other code or type is ignored.
        if (dialogType == 1) {
            switch (alertType) {
                case 205:
                    finish();
                    break;
                case 202:
                    finish();
                    break;
                case 107:
                    showTipDialog(mContext, "提示", mContext.getString(R.string.trade_timeout_msg));
                    break;
            }
        }
    }

    @Override
    public void showTradeList(List<TradeListBean> tradeList) {
        // An empty list is dropped, so no pages are built and any earlier list stays in place.
        if (tradeList.size() > 0) {
            this.tradeList = tradeList;
            initFragments();
        }
    }

    private void switchFragment(Fragment from, Fragment target) {
        hideSoftInput(mContext);

        // The same object on both sides means nothing to do. A target is added to rl_content the
        // first time it is shown and only shown afterwards, so visited pages stay in the manager,
        // hidden, with their state kept.
        if (from != target) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A page jump event can arrive while the activity is stopped, after its state is saved.
            if (!target.isAdded()) {
                transaction.hide(from).add(R.id.rl_content, target).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(target).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 根据跳转事件切换到对应页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageJumpEvent event) {
        // Types 172 and 170 route by the level of a ProductRiskBean payload, and other payloads
        // are ignored. Types 134, 132 and 500 pass the text "else", which holds neither "29" nor
        // "30" and so leads to the first FxcpBaseFragment.
        if (event.getType() == 172
                || event.getType() == 170) {
            if (event.getData() instanceof ProductRiskBean) {
                ProductRiskBean bean = (ProductRiskBean) event.getData();
                if (bean.level == ProductRiskLevel.JUMP_BY_RISK_TEXT) {
                    selectPageByRiskText(bean.riskText);
                } else if (bean.level == ProductRiskLevel.JUMP_SIGN_CONTRACT) {
                    selectSignContractPage();
                } else if (bean.level == ProductRiskLevel.JUMP_BY_PRODUCT_CODE) {
                    selectPageByProductCode(bean.productCode);
                }
            }
        } else if (event.getType() == 134
                || event.getType() == 132
                || event.getType() == 500) {
            selectPageByRiskText("else");
        }
    }

    private boolean isFirstLoad = true;

    /**
     * Picks the first DuojinSignContractFragment. If none exists, selectedPosition keeps its last
     * value; after a completed switch this equals lastPosition, so switchFragment sees the same
     * fragment and does nothing.
     */
    private void selectSignContractPage() {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof DuojinSignContractFragment) {
                selectedPosition = i;
                break;
            }
        }

        // selectedPosition + 1 > size means the index is past the end; with 8 pages (0 to 7), an
        // index of 8 gives 9 > 8 and the method returns before the title bar or the fragments are
        // touched.
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }

        mTitleBar.setCurPosition(selectedPosition);

        switchFragment(fragments.get(lastPosition), fragments.get(selectedPosition));

        lastPosition = selectedPosition;
    }

    /**
     * "27802" and "27803" fix pages 7 and 8 by position, not by type, while "27801" finds the
     * first FxcpFragment. Any other non-empty code leaves selectedPosition as it was.
     */
    private void selectPageByProductCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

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

        if (selectedPosition + 1 > fragments.size()) {
            return;
        }

        mTitleBar.setCurPosition(selectedPosition);
        switchFragment(fragments.get(lastPosition), fragments.get(selectedPosition));
        lastPosition = selectedPosition;
    }

    /**
     * The checks run in order, so a text holding both "29" and "30" goes to page 7. A text with
     * neither goes to the first FxcpBaseFragment, or keeps the previous selection if there is
     * none.
     */
    private void selectPageByRiskText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (text.contains("29")) {
            selectedPosition = 7;
        } else if (text.contains("30")) {
            selectedPosition = 8;
        } else {

            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FxcpBaseFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        if (selectedPosition + 1 > fragments.size()) {
            return;
        }

        // The highlight is moved here because a jump event, unlike a tap, did not come from the
        // title bar itself.
        mTitleBar.setCurPosition(selectedPosition);

        switchFragment(fragments.get(lastPosition), fragments.get(selectedPosition));

        lastPosition = selectedPosition;
    }
}
