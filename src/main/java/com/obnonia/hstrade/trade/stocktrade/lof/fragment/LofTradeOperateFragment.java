/*
 * Drives an order screen for LOF funds, in three modes picked by the "trade_type" argument: 149
 * (申购), 150 (赎回) and 151 (认购). Typing a six-digit code runs a Trade0600 query. Its answer in
 * showTrade0600Info fills the labels, requests the fund summary, subscribes to ten-level quotes
 * and loads the available amount. Commit validates input, may pass through FundUtil risk dialogs
 * that call back into onConfirm and onFundTradeClick, then shows a confirmation dialog and sends a
 * Trade0300 order whose outcome arrives in showOrderResult or showError. Presenters and the
 * EventBus registration run only while the fragment is resumed and visible, and initData must
 * create them before startPresenters runs.
 */
package com.obnonia.hstrade.trade.stocktrade.lof.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.TradeAmountView;
import com.obnonia.hstrade.trade.bean.MoneyInfoBean;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.obnonia.hstrade.trade.presenter.Trade0300Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0501Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0502Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListNewEntrustFragment;
import com.obnonia.hstrade.trade.stocktrade.fund.bean.FundSumarryInfoAddr;
import com.obnonia.hstrade.trade.stocktrade.fund.presenter.Trade0149Presenter;
import com.obnonia.hstrade.trade.stocktrade.fund.presenter.Trade0636Presenter;
import com.obnonia.hstrade.trade.stocktrade.fund.utils.FundUtil;
import com.obnonia.hstrade.trade.stocktrade.fund.view.IFundTradeClickCallBack;
import com.obnonia.hstrade.trade.stocktrade.fund.view.ITrade0149View;
import com.obnonia.hstrade.trade.stocktrade.fund.view.ITrade0636View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0300View;
import com.obnonia.hstrade.trade.view.ITrade0501View;
import com.obnonia.hstrade.trade.view.ITrade0502View;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * LOF交易Fragment
 */
public class LofTradeOperateFragment extends TradeBaseFragment implements ITrade0502View,
        ITrade0600View, ITrade0501View, ITrade0300View, ITrade0636View, IClickCallBack, IFundTradeClickCallBack, ITrade0149View, IHq10View {



    /**
     * Code input. Its watcher starts a lookup only when the text is exactly six characters long.
     */
    @BindView(R2.id.et_code)
    EditText mEtCode;
    @BindView(R2.id.tv_code_name)
    TextView mTvName;
    @BindView(R2.id.tv_yesterday_value)
    TextView mTvPreValue;
    @BindView(R2.id.tv_dynamic_value)
    TextView mTvDynamicValue;
    @BindView(R2.id.btn_commit)
    Button mBtnCommit;
    @BindView(R2.id.pb)
    ProgressBar mpb;


    @BindView(R2.id.trade_amount_view)
    TradeAmountView tradeAmountView;
    @BindView(R2.id.rl_sub_code)
    LinearLayout mRlSubCode;
    /**
     * Created together in initData and started or stopped as a group by startPresenters and
     * stopPresenters. Each one reports back through the view interface this fragment implements.
     */
    private Trade0300Presenter trade0300Presenter;
    private Trade0600Presenter trade0600Presenter;
    private Trade0501Presenter trade0501Presenter;
    private Trade0502Presenter trade0502Presenter;
    private Trade0636Presenter trade0636Presenter;
    private Trade0149Presenter trade0149Presenter;

    /**
     * Looked up once through ARouter in initData. It carries the quote subscription opened in
     * showTrade0600Info and closed in stopPresenters.
     */
    private QlgSdkGetHqService hqService;

    /**
     * The order being built. showTrade0600Info replaces it with the looked-up stock,
     * showConfirmDialog copies the typed code and amount into it, and submitOrder sets
     * exchangeCode before sending it.
     */
    private TradeStockInfo tradeStockInfo;
    /**
     * Last list delivered to showTradeStockList. updateAvailableAmount searches it by code.
     */
    private List<TradeStockInfo> stockInfoList;
    /**
     * Latest non-refresh quote snapshot stored by onStockInfo.
     */
    private StockInfo stockInfo;

    /**
     * Stays 0 when there are no arguments. Then no switch case matches, labels keep their layout
     * defaults, and checkAndSubmit does nothing.
     */
    private int tradeType;
    private int listId;


    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any other length sends no query and leaves the previous name and amount on screen.
            // For example, deleting one digit of "161005" keeps the old labels until six digits
            // are typed again.
            if (s.toString().length() == 6) {
                trade0600Presenter.start();
                trade0600Presenter.query(s.toString(), 0, 20, "trade_query_stock");
                //clear name and amount
                clearNameAndAmount();
            }
        }
    };


    /**
     * Undoes the busy state set in the confirm callback, then clears every input. A failed lookup
     * therefore also wipes the typed code.
     */
    @Override
    public void showError(String msg) {
        mpb.setVisibility(View.GONE);
        mBtnCommit.setEnabled(true);
        showAlert(msg);
        clearInput();
    }

    @Override
    public void showTradeStockList(List<TradeStockInfo> tradeStockInfoList) {
        // Stores the list first so that updateAvailableAmount sees the new data.
        stockInfoList = tradeStockInfoList;
        updateAvailableAmount();
    }

    /**
     * 提示信息
     */
    private void showAlert(String message) {
        showTipDialog(getContext(), "提示", message);
    }

    @OnClick({R2.id.btn_commit, R2.id.tv_code_name})
    public void onClick(View view) {
        int id = view.getId();
        // Hides the keyboard before validation so that alert and confirmation dialogs are not
        // covered.
        if (id == R.id.btn_commit) {
            hideSoftKeyboard();
            checkAndSubmit();
        } else if (id == R.id.tv_code_name) {
            // Tapping the name label puts focus back on the code field.
            showSoftKeyboard(mEtCode);
        }

    }

    /**
     * 检查输入并提交
     */
    private void checkAndSubmit() {
        // Validates by trade type. A missing or non-six-character code is rejected first, then a
        // zero or empty amount. Only 151 also requires a non-zero price.
        String code = mEtCode.getText().toString();
        switch (tradeType) {
            // Subscription and offering subscription go through the fund risk checks before
            // confirming. Redemption, below, goes straight to the confirmation dialog.
            case 149: // 申购
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    showAlert("请输入正确的申购代码");
                    break;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showAlert("请输入申购金额");
                    break;
                } else {
                    checkFundAndSubmit();

                }
                break;
            case 150: // 赎回
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    showAlert("请输入正确的赎回代码");
                    break;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showAlert("请输入赎回份额");
                    break;
                } else {
                    showConfirmDialog();
                }
                break;
            case 151: // 认购
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    showAlert("请输入正确的认购代码");
                    break;
                } else if (TextUtils.isEmpty(tradeAmountView.getPrice()) || Double.parseDouble(tradeAmountView.getPrice()) == 0) {
                    showAlert("请输入认购价格");
                    break;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showAlert("请输入认购金额");
                    break;
                } else {
                    checkFundAndSubmit();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ListItemClickItem clickItem) {
        // Clicks posted for another trade type are ignored, so several instances of this fragment
        // can be registered at once.
        if (clickItem.getTradeType() != tradeType) {
            return;
        }
        Object data = clickItem.getData();
        if (data instanceof MDBFNew) {
            TradeStockInfo tradeStockInfo = HVSItemData.toTradeStockInfo((MDBFNew) data, clickItem.getPosition());
            // clearInput runs first and the name is set after the code. Setting a six-digit code
            // fires the watcher, which clears the name label, so the reverse order would lose the
            // label.
            clearInput();
            mEtCode.setText(tradeStockInfo.stockCode);
            mTvName.setText(tradeStockInfo.price);
            // The name label is filled from the item's price field, the same field
            // showTrade0600Info uses.
            mEtCode.setSelection(mEtCode.getText().toString().length());
        }
    }


    /**
     * Every show or hide clears the inputs and forwards the change to child fragments, such as the
     * entrust list in rl_content.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        clearInput();
        dispatchHiddenChanged(getChildFragmentManager().getFragments(), hidden);
        if (!hidden) {
            startPresenters();
        } else {
            stopPresenters();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPresenters();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is hidden while resumed stays stopped. It starts later in
        // onHiddenChanged.
        if (!isHidden()) {
            startPresenters();
        }
    }

    /**
     * 注册事件并启动各请求
     */
    private void startPresenters() {
        // The guard is needed because both onResume and onHiddenChanged call this method, and
        // registering twice would throw in EventBus. These presenter calls have no null checks, so
        // initData must already have run.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        trade0600Presenter.start();
        trade0502Presenter.start();
        trade0501Presenter.start();
        trade0300Presenter.start();
        trade0636Presenter.start();
        trade0149Presenter.start();
    }

    /**
     * 注销事件并停止各请求和行情订阅
     */
    private void stopPresenters() {
        // The null checks let this run safely even before initData has created the presenters.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (trade0600Presenter != null) {
            trade0600Presenter.stop();
        }
        if (trade0502Presenter != null) {
            trade0502Presenter.stop();
        }
        if (trade0501Presenter != null) {
            trade0501Presenter.stop();
        }
        if (trade0300Presenter != null) {
            trade0300Presenter.stop();
        }
        if (trade0636Presenter != null) {
            trade0636Presenter.stop();
        }
        if (trade0149Presenter != null) {
            trade0149Presenter.stop();
        }
        if (hqService != null) {
            // Releases the same ten-level subscription that showTrade0600Info opens with
            // queryStock.
            hqService.unsubscribe(10);
        }
    }

    /**
     * 清除输入框的内容
     */
    private void clearInput() {
        // Setting an empty code fires the watcher, but at length 0 it sends no query.
        mEtCode.setText("");
        mTvName.setText("");
        tradeAmountView.clear();
    }

    /**
     * 清除名称和数量
     */
    private void clearNameAndAmount() {
        mTvName.setText("");
        tradeAmountView.clear();
    }

    /**
     * 二次确认弹框，拼装确认文字
     */
    private void showConfirmDialog() {

        List<String> content = new ArrayList<>();
        String title = "";
        // The on-screen values are copied before the dialog appears, so the order sent on confirm
        // matches the text shown. frozenQty carries the amount or share count.
        tradeStockInfo.stockCode = mEtCode.getText().toString();
        tradeStockInfo.frozenQty = tradeAmountView.getAmount();
        switch (tradeType) {
            case 149:
                title = " LOF申购";
                content.add("委托类别：申购");
                content.add("产品代码：" + mEtCode.getText().toString());
                content.add("产品名称：" + mTvName.getText().toString());
                content.add("申购金额：" + tradeAmountView.getAmount());
                // The empty entry spaces the details away from the closing question added after
                // the switch.
                content.add("");
                break;
            case 150:
                title = "LOF赎回";
                content.add("委托类别：赎回");
                content.add("产品代码：" + mEtCode.getText().toString());
                content.add("产品名称：" + mTvName.getText().toString());
                content.add("赎回份额：" + tradeAmountView.getAmount());
                content.add("");
                break;
            case 151:
                title = "LOF认购";
                content.add("委托类别：认购");
                content.add("产品代码：" + mEtCode.getText().toString());
                content.add("产品名称：" + mTvName.getText().toString());
                content.add("认购价格：" + tradeAmountView.getPrice());
                content.add("认购金额：" + tradeAmountView.getAmount());
                content.add("");
                break;
        }
        content.add("确认委托吗？");


        // Built fresh each time, and shown before its callback is attached.
        final DialogUtils dialogUtils = new DialogUtils(getContext(), title, "", content, false);
        dialogUtils.show();

        dialogUtils.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                // Cancelling only closes the dialog. The values copied into tradeStockInfo stay
                // until the next confirmation overwrites them.
                dialogUtils.dismiss();
            }

            @Override
            public void onConfirm() {
                // The button is disabled to block repeat orders. Only showOrderResult or showError
                // enables it again.
                mpb.setVisibility(View.VISIBLE);
                mBtnCommit.setEnabled(false);
                // For example, with type 151 and price 1.05, submitOrder puts "1.05" in
                // exchangeCode before the request.
                submitOrder();
            }
        });
    }

    /**
     * 检测基金风险评测并提交
     */
    private void checkFundAndSubmit() {
        //开启基金风险评测入口且有评测内容时,弹出dialog
        if (QlMobileApp.getInstance().isShowFundOutline && !TextUtils.isEmpty(FundUtil.Companion.getOutlineRiskText())) {
            // The outline risk dialog takes priority. The flow continues in this fragment's
            // callbacks, and onConfirm repeats the first-floor check below.
            FundUtil.Companion.showOutlineRiskDialog(mActivity, this);
            return;
        }
        // Reached only when there is no outline risk to show. The first-floor dialog reports back
        // through onFundTradeClick.
        if (QlMobileApp.getInstance().isShowFirstFloorRisk && !TextUtils.isEmpty(FundUtil.Companion.getFirstFloorRiskText())) {
            FundUtil.Companion.showFirstFloorRiskDialog(mActivity, this);
            return;
        }
        // 二次确认弹框
        showConfirmDialog();
    }

    /**
     * 更新可用金额显示
     */
    private void updateAvailableAmount() {
        // Only the first entry whose code matches is used, and its availableQty field is shown as the
        // available amount. If there is no list, no code or no match, nothing changes.
        if (stockInfoList != null && tradeStockInfo != null && !TextUtils.isEmpty(tradeStockInfo.stockCode)) {
            for (int i = 0; i < stockInfoList.size(); i++) {
                // The comparison runs from the current order's code, so list entries with a null
                // code simply do not match.
                if ((tradeStockInfo.stockCode).equals(stockInfoList.get(i).stockCode)) {
                    tradeAmountView.setAvailableAmount(stockInfoList.get(i).availableQty);
                    break;
                }
            }
        }
    }

    /**
     * 初始化交易数据
     */
    @Override
    public void initData() {
        // The watcher is attached before any code can be typed.
        addCodeWatcher();

        // A blank order object exists before any lookup, so updateAvailableAmount and
        // showConfirmDialog always have an object to read.
        tradeStockInfo = new TradeStockInfo();
        stockInfoList = new ArrayList<>();
        trade0600Presenter = new Trade0600Presenter(this);
        trade0502Presenter = new Trade0502Presenter(this);
        trade0501Presenter = new Trade0501Presenter(this);
        trade0300Presenter = new Trade0300Presenter(this);
        trade0636Presenter = new Trade0636Presenter(this);
        trade0149Presenter = new Trade0149Presenter(this);

        // Fetched only if not already set, so repeated initData calls reuse the same service.
        if (hqService == null) hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        trade0501Presenter.queryType = 2;


        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read with the same keys that newInstance writes.
            tradeType = bundle.getInt("trade_type");    //根据传入的参数配置界面
            listId = bundle.getInt("list_id");
        }
        tradeAmountView.setPriceEditHint(tradeType);
        // Labels must be set after tradeType is known, and the entrust list is created with that
        // same type.
        configureByTradeType();
        showEntrustList();
    }

    /**
     * 按照交易类型配置界面提示
     */
    private void configureByTradeType() {
        // Type 149 keeps the layout's button and amount hint and only relabels the available
        // value. Type 150 also switches the button and sub-code background to blue.
        switch (tradeType) {
            case 149:
                tradeAmountView.setAvailableText("可申金额");
                break;
            case 150:
                tradeAmountView.setAmountHint("赎回份额");
                mBtnCommit.setText("赎回");
                mBtnCommit.setBackgroundResource(R.drawable.btn_blue_full);
                tradeAmountView.setAvailableText("可赎份额");
                tradeAmountView.setBScolor(150);
                mRlSubCode.setBackgroundResource(R.drawable.bg_rectangle_blue);
                break;
            case 151:
                tradeAmountView.setAmountHint("认购金额");
                tradeAmountView.setAvailableText("可认金额");
                mBtnCommit.setText("认购");
                break;
        }
        // Applied after the switch, so every type gets the same unit.
        tradeAmountView.setAmountUnit("100");
    }

    /**
     * Even when the fund risk check rejects, the flow still continues to the confirmation dialog.
     */
    @Override
    public void onFundRiskRejected(String msg) {
        showConfirmDialog();

    }

    /**
     * Outline risk step. If the answer matched, it is cleared and the first-floor check follows.
     * Otherwise a warning is shown and the order stops here.
     */
    @Override
    public void onConfirm() {
        if (FundUtil.Companion.isOutlineRiskMatched()) {
            FundUtil.Companion.clearOutlineRisk();
        } else {
            FundUtil.Companion.showRiskWarning(mActivity);
            return;
        }
        if (QlMobileApp.getInstance().isShowFirstFloorRisk && !TextUtils.isEmpty(FundUtil.Companion.getFirstFloorRiskText())) {
            FundUtil.Companion.showFirstFloorRiskDialog(mActivity, this);
            return;
        }
        // 二次确认弹框
        showConfirmDialog();
    }

    /**
     * First-floor step. The which argument is not used. A match clears that risk and requests the
     * fund risk check through trade0149Presenter. Otherwise only a warning appears.
     */
    @Override
    public void onFundTradeClick(int which) {
        if (FundUtil.Companion.isFirstFloorRiskMatched()) {
            FundUtil.Companion.clearFirstFloorRisk();
            FundUtil.Companion.requestFundRisk(tradeStockInfo.stockCode, tradeStockInfo.orderState, tradeType, trade0149Presenter, false);
        } else {
            FundUtil.Companion.showRiskWarning(mActivity);
        }
    }

    /**
     * Packs the type and list index as arguments, which initData reads back.
     */
    public static LofTradeOperateFragment newInstance(int type, int index) {
        LofTradeOperateFragment fragment = new LofTradeOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        bundle.putInt("list_id", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_lof_trade_operate;
    }

    /**
     * Cancelling a risk dialog leaves every input and state as it is.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void showTrade0600Info(TradeStockInfo stockInfo) {// 订阅行情
        // The looked-up stock replaces the order object, so later code and amount edits are
        // written onto this instance.
        tradeStockInfo = stockInfo;
        mTvName.setText(stockInfo.price);
        // Six-digit codes fall in the else branch and use size 15. Only codes longer than eight
        // characters shrink to 13.
        if (stockInfo.stockCode.length() > 8) {
            mTvName.setTextSize(13);
        } else {
            mTvName.setTextSize(15);
        }
        // Previous net value and dynamic net value are read from the limitDown and statusText
        // fields of the lookup result.
        mTvPreValue.setText(stockInfo.limitDown);  // 昨净值
        mTvDynamicValue.setText(stockInfo.statusText); // 动态净值

        // FundUtil risk state is reset each time a code resolves, before that code's summary is
        // requested.
        FundUtil.Companion.resetRiskInfo();
        FundUtil.Companion.requestFundSummary(stockInfo.stockCode, tradeType, trade0636Presenter, false, stockInfo.orderState);

        // Redemption first shows 0, then takes the figure from stockInfoList if that list has an
        // entry for this code. The other types ask for money info instead.
        if (tradeType != 150) {
            trade0502Presenter.query();
        } else {
            tradeAmountView.setAvailableAmount("0");
            updateAvailableAmount();
        }
        // The quote market is derived from the code alone.
        int market = TradeInfoUitls.getHqMarket(stockInfo.stockCode);

        //行情订阅10档行情 获取认购价格并填充
        hqService.unsubscribe(10);
        // The earlier unsubscribe(10) drops the previous code's feed, so onStockInfo keeps
        // receiving only the newest code's ten-level quotes.
        hqService.queryStock(market, stockInfo.stockCode, this, 10);
    }

    /**
     * 处理证券代码输入框监听
     */
    private void addCodeWatcher() {
        mEtCode.addTextChangedListener(codeTextWatcher);
    }

    /**
     * 展示委托列表
     */
    private void showEntrustList() {
        // replace() swaps out any existing list, so calling this again does not stack child
        // fragments.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListNewEntrustFragment.newInstance(tradeType, listId)).commit();
    }

    /**
     * 交易下单
     */
    private void submitOrder() {
        // exchangeCode is reused as the price field. Offering subscription sends the typed price,
        // and the other types send "1".
        if (tradeType == 151) {
            tradeStockInfo.exchangeCode = tradeAmountView.getPrice();
        } else {
            tradeStockInfo.exchangeCode = "1";
        }

        trade0300Presenter.request(tradeStockInfo, tradeType);

    }

    @Override
    public void onCountChanged(int count) {

    }

    /**
     * Redemption ignores money info because its figure comes from stockInfoList. When dealNo is
     * "0", a currency "1" row is taken without stopping, and an exact currency match stops the
     * loop. For example, with dealNo "0" and rows [currency "1", currency "0"], the second row's
     * available value ends up shown.
     */
    @Override
    public void onMoneyInfo(List<MoneyInfoBean> list, MDBFNew resultDataContainer) {
        if (tradeType != 150) {
            for (int i = 0; i < list.size(); i++) {
                MoneyInfoBean bean = list.get(i);
                if (TextUtils.equals(tradeStockInfo.dealNo, "0") && TextUtils.equals(bean.currency, "1")) {
                    tradeAmountView.setAvailableAmount(bean.available);
                } else if (TextUtils.equals(tradeStockInfo.dealNo, bean.currency)) {
                    tradeAmountView.setAvailableAmount(bean.available);
                    break;
                }

            }
        }

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void showOrderResult(OrderAnserBean orderAnserBean) {
        // The busy state is undone in every case. A missing contractNo skips the alert, but the
        // inputs are still cleared.
        mpb.setVisibility(View.GONE);
        mBtnCommit.setEnabled(true);
        if (orderAnserBean.contractNo != null) {
            showAlert("委托已发送，委托编号" + orderAnserBean.contractNo);
        }
        clearInput();
    }

    @Override
    public void onFundSummary(FundSumarryInfoAddr resultDataContainer) {
        //汇总信息赋值
        FundUtil.Companion.setSummaryInfo(resultDataContainer.getSummaryInfo());
        // Stored in FundUtil's companion state rather than in this fragment, where the risk
        // helpers read it.
        FundUtil.Companion.setAddr(resultDataContainer.getAddr());
    }

    @Override
    public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {// 更新认购价格
        // Only data with requestType 10 that is not a refresh is used. Only offering subscription
        // fills the price.
        if (!isRefresh && stockInfo.requestType == 10) {
            this.stockInfo = stockInfo;
            if (tradeType == 151) {
                // A non-zero first sell price is formatted with the stock's decimals. A zero
                // price falls back to tradeStockInfo.trustQty.
                String firstSellPrice = this.stockInfo.sellPrices[0] != 0 ? NumConverter.format(this.stockInfo.sellPrices[0], this.stockInfo.decimals, this.stockInfo.decimals) :
                        tradeStockInfo.trustQty;
                // For example, a first sell price of 1.05 with 3 decimals is formatted through
                // NumConverter with 3 as both decimal arguments.
                tradeAmountView.setPrice(firstSellPrice);
            }
        }

    }

    @Override
    public void onWarning(String warning) {

    }

}
