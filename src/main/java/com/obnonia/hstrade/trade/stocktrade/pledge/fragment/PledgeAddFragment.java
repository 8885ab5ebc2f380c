/*
 * Runs the pledge-entry screen: the user fills in a stock code (typed or taken from a click on the
 * embedded stock list), a shareholder account, a related protocol and an amount, then commits
 * through a confirmation dialog. The field pledgedBean is the shared working state: holder and
 * protocol selections write market, holderCode, protocolNo and protocolType into it, and presenter
 * callbacks refill its protocol and assure-money lists. Presenters are built once in initData,
 * started whenever the fragment is resumed or shown, and stopped on pause or hide. submitPledge
 * sends a fresh bean built from the views plus that state.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.common.widget.TradeAmountView;
import com.obnonia.hstrade.common.widget.TradeSpinnerView;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.AssureMoneyBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedProtocalBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.PledgeOperatePresenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade035cPresenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade0591Presenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade0592Presenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade0595Presenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.IPledgeOperateView;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade035cView;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0591View;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0592View;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0595View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 质押
 */
public class PledgeAddFragment extends TradeBaseFragment implements ITrade0591View, ITrade0600View, IPledgeOperateView,
        ITrade035cView, ITrade0595View, ITrade0592View {

    @BindView(R2.id.et_code)
    EditText mEtCode;
    @BindView(R2.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R2.id.tsv_gdzh)
    TradeSpinnerView mTsvGdzh;
    @BindView(R2.id.tsv_relate_protocal)
    TradeSpinnerView mTsvRelateProtocal;
    /**
     * Amount input whose available figure is set by updateAvailableAmount from the assure-money
     * list.
     */
    @BindView(R2.id.tav_amount)
    TradeAmountView mTavAmount;
    @BindView(R2.id.tv_guarantee_ratio)
    TextView mTvGuaranteRatio;

    /**
     * Read from the arguments; passed to the presenters and the child list, and list-click events
     * carrying a different trade type are ignored.
     */
    private int tradeType;
    /**
     * Used only to build the child stock list.
     */
    private int listId; // 列表id
    /**
     * Working state for the form rather than the request itself: holds the chosen market, holder
     * and protocol plus the lists the queries return. It is created in initData.
     */
    private PledgedBean pledgedBean; // 质押实体
    /**
     * Taken from the app-wide account info in initData; positions from the holder dialog or from
     * market matching index straight into it.
     */
    private List<AccountInfo.StockHolderInfo> stockHolders; // 股东账号
    private PledgeOperatePresenter operatePresenter;
    private Trade0595Presenter assureMoneyPresenter;
    private Trade0591Presenter protocolPresenter;
    private Trade0592Presenter protocolDetailPresenter;
    private Trade0600Presenter stockInfoPresenter;
    private Trade035cPresenter pledgeSubmitPresenter;

    /**
     * 更新最新履约保障比
     */
    @Override
    public void showGuaranteeRatio(String rate) {
        mTvGuaranteRatio.setText("最新履约保障比\t\t" + rate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_peledge_add;
    }

    @Override
    protected void initData() {
        readArguments();
        setupAmountView();
        bindListeners();
        showStockListFragment();
        // pledgedBean must exist before selectStockHolder(0) below writes the first holder's
        // market and code into it; the text watcher bound above also reads it.
        pledgedBean = new PledgedBean();
        operatePresenter = new PledgeOperatePresenter(this, tradeType);
        protocolPresenter = new Trade0591Presenter(this);
        protocolDetailPresenter = new Trade0592Presenter(this);
        assureMoneyPresenter = new Trade0595Presenter(this, tradeType);
        stockInfoPresenter = new Trade0600Presenter(this);
        pledgeSubmitPresenter = new Trade035cPresenter(this);

        // With an empty holder list, selectStockHolder(0) returns early and the holder spinner
        // stays blank.
        stockHolders = QlMobileApp.getInstance().stockAccountInfo.stockHolders;
        selectStockHolder(0);
    }

    private void showAlert(String message) {
        showTipDialog(getContext(), "提示", message);
    }

    /**
     * 清空代码、名称和数量输入
     */
    private void clearInputs() {
        mEtCode.setText("");
        mTvCodeName.setText("");
        mTavAmount.clear();
    }

    /**
     * Without arguments, tradeType and listId keep their default 0; the keys must match those
     * written by newInstance.
     */
    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("trade_type");
            listId = arguments.getInt("list_id");
        }
    }

    /**
     * Puts a StockListFragment built from the same trade type and list id into rl_content,
     * replacing any earlier child there.
     */
    private void showStockListFragment() {
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content,
                StockListFragment.newInstance(tradeType, listId)).commit();
    }

    /**
     * Both spinners open a single-choice dialog on click: the holder dialog lists stockHolders and
     * the protocol dialog lists pledgedBean.protocolList.
     */
    private void bindListeners() {
        mTsvGdzh.setSpinnerClickListener(new TradeSpinnerView.ISpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showStockHolderDialog();
            }
        });
        mTsvRelateProtocal.setSpinnerClickListener(new TradeSpinnerView.ISpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showProtocolDialog();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Queries fire only when the code is exactly six characters long: typing 60000
                // does nothing, the sixth digit triggers the stock-info query and an
                // available-amount refresh, and a seventh character would not trigger them again.
                if (s.toString().length() == 6) {
                    // 获取股票名称股东代码
                    stockInfoPresenter.query(s.toString());
                    // 更新可用数量, 如果股票代码在assureMoneyPresenter返回的列表中找到，这设置可质押数量，如果找不到设置为0
                    updateAvailableAmount();
                }
            }
        });
    }

    /**
     * Resets the available amount to "0" when a code is entered, then replaces it with the
     * pledgeableAmount of the first assure-money entry whose stockCode equals the code. Example:
     * code 600000 with entries for 000001 and 600000 shows the second entry's figure; with no
     * match it stays "0". Called both when the code changes and when a new list arrives, so
     * whichever comes last still ends with the figure for the current code.
     */
    private void updateAvailableAmount() {
        if (!TextUtils.isEmpty(mEtCode.getText().toString())) {
            mTavAmount.setAvailableAmount("0");
        }
        for (AssureMoneyBean assureMoneyBean : pledgedBean.assureMoneyList) {
            // 如果股票代码在列表中找到，则设置可质押数量
            if (TextUtils.equals(mEtCode.getText().toString(), assureMoneyBean.stockCode)) {
                mTavAmount.setAvailableAmount(assureMoneyBean.pledgeableAmount);
                break;
            }
        }
    }

    /**
     * Called from onResume and onHiddenChanged only while the fragment is visible;
     * operatePresenter is not started here.
     */
    private void startQueries() {
        assureMoneyPresenter.start();
        protocolDetailPresenter.start();
        protocolPresenter.start();
        stockInfoPresenter.start();
        pledgeSubmitPresenter.start();
    }

    /**
     * Each presenter is null-checked before stop, so the method tolerates being called when some
     * were never created.
     */
    private void releasePresenters() {
        if (assureMoneyPresenter != null) {
            assureMoneyPresenter.stop();
        }
        if (protocolDetailPresenter != null) {
            protocolDetailPresenter.stop();
        }
        if (protocolPresenter != null) {
            protocolPresenter.stop();
        }
        if (stockInfoPresenter != null) {
            stockInfoPresenter.stop();
        }
        if (pledgeSubmitPresenter != null) {
            pledgeSubmitPresenter.stop();
        }
    }

    /**
     * Each item reads holderAccount:holderCode, the same text selectStockHolder puts in the
     * spinner, and the tapped position indexes straight back into stockHolders.
     */
    private void showStockHolderDialog() {
        SingleChoiceIosDialog singleChoiceDialog = new SingleChoiceIosDialog(getContext());
        List<SheetItem> items = new ArrayList<>();
        for (AccountInfo.StockHolderInfo stockHolder : stockHolders) {
            items.add(new SheetItem(stockHolder.holderAccount + ":" + stockHolder.holderCode));
        }
        singleChoiceDialog.initView();
        singleChoiceDialog.setTitle("股东账号");
        singleChoiceDialog.setItems(items, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                selectStockHolder(position);
            }
        });
        singleChoiceDialog.show();
    }

    /**
     * Items are protocol numbers in list order, so the tapped position maps directly to
     * selectProtocol.
     */
    private void showProtocolDialog() {
        SingleChoiceIosDialog singleChoiceDialog = new SingleChoiceIosDialog(getContext());
        List<SheetItem> items = new ArrayList<>();
        for (PledgedProtocalBean protocal : pledgedBean.protocolList) {
            items.add(new SheetItem(protocal.protocolNo));
        }
        singleChoiceDialog.initView();
        singleChoiceDialog.setTitle("关联协议编号");
        singleChoiceDialog.setItems(items, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                selectProtocol(position);
            }
        });
        singleChoiceDialog.show();
    }

    /**
     * Commit hides the soft keyboard and then passes control to operatePresenter.commit.
     */
    @OnClick({R2.id.btn_commit})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_commit) {
            hideSoftKeyboard();
            operatePresenter.commit();
        } else if (view.getId() == R.id.tv_code_name){
            hideSoftKeyboard();
        }
    }

    /**
     * Registration only happens while visible (onResume, onHiddenChanged), so check first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListItemClickItem itemClickItem) {
        // Only clicks for this fragment's own trade type that carry TradeStockInfo data are taken;
        // anything else is ignored.
        final int weituoType = itemClickItem.getTradeType();
        {
            if (tradeType == weituoType) {//判断委托类型
                Object data = itemClickItem.getData();
                if (data instanceof TradeStockInfo) {
                    // Inputs are cleared before the new code is set, and setting a six-character
                    // code then runs the text watcher's queries as if it had been typed.
                    clearInputs();
                    TradeStockInfo stockInfo = (TradeStockInfo) data;
                    mEtCode.setText(stockInfo.stockCode);
                    // Moves the cursor to the end of the inserted code.
                    mEtCode.setSelection(mEtCode.getText().toString().length());
                    mTvCodeName.setText(stockInfo.price); //委托面板上显示股票名称
                    // The item's warrantFlag is matched against protocol numbers to preselect the
                    // related protocol.
                    selectProtocolByCode(stockInfo.warrantFlag);
                }
            }
        }
    }

    /**
     * Children are told first. Showing restarts the queries; hiding clears the inputs and stops
     * the presenters. Showing also registers for list clicks (one resumed hidden has not yet).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHiddenChanged(getChildFragmentManager().getFragments(), hidden);
            if (!isHidden()) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                startQueries();
            } else {
                clearInputs();
                releasePresenters();
            }
    }

    @Override
    public void onPause() {
        // Pause stops the presenters but keeps the EventBus registration, which is removed only in
        // onDetach.
        super.onPause();
        releasePresenters();
    }

    @Override
    public void onResume() {
        super.onResume();
            // A fragment resumed while hidden skips registration and queries until onHiddenChanged
            // shows it.
            if (!isHidden()) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                startQueries();
            }
    }

    /**
     * Builds a new bean on each call: code, name and volume come from the views, while market and
     * holder come from the working state that selectStockHolder keeps.
     */
    @Override
    public PledgedBean buildRequestBean() {
        PledgedBean requestBean = new PledgedBean();
        requestBean.stockCode = mEtCode.getText().toString();
        requestBean.stockName = mTvCodeName.getText().toString();
        requestBean.market = pledgedBean.market;
        requestBean.holderCode = pledgedBean.holderCode;
        requestBean.volume = mTavAmount.getAmount();
        return requestBean;
    }

    @Override
    public void showErrorMessage(String message) {
        showAlert(message);
        clearInputs();
    }

    /**
     * Walks every protocol without stopping, so if several share the flag each is selected in turn
     * and the last one stays; each selection also fires a detail query. An empty flag or an empty
     * list does nothing.
     */
    private void selectProtocolByCode(String warrantFlag) {
        // 选中编号与之相同的关联协议
        if (!TextUtils.isEmpty(warrantFlag) && pledgedBean.protocolList.size() != 0) {
            int position = 0;
            for (PledgedProtocalBean protocal : pledgedBean.protocolList) {
                if (TextUtils.equals(warrantFlag, protocal.protocolNo)) {
                    selectProtocol(position);
                }
                position++;
            }
        }
    }

    /**
     * Stores both values under the keys readArguments reads; itemIndex becomes listId.
     */
    public static PledgeAddFragment newInstance(int tradeType, int itemIndex) {
        PledgeAddFragment fragment = new PledgeAddFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("trade_type", tradeType);
        arguments.putInt("list_id", itemIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void selectStockHolder(int position) {
        // Out-of-range guard: the position must be below the size, e.g. size 2 accepts 0 and 1 but
        // returns on 2, and an empty list returns on 0.
        if (stockHolders.size() < position + 1) return;
        mTsvGdzh.setContentText(stockHolders.get(position).holderAccount + ":" + stockHolders.get(position).holderCode);
        pledgedBean.market = stockHolders.get(position).market;
        pledgedBean.holderCode = stockHolders.get(position).holderCode;
    }

    /**
     * 按股票代码所属市场选择股东账号
     */
    @Override
    public void showTrade0600Error(String result) {
        // On failure the market is worked out locally from the typed code instead of from the
        // server answer.
        int market = TradeInfoUitls.getMarketType(mEtCode.getText().toString());
        findStockHolderByMarket(market);
    }

    /**
     * Selects the first holder whose market matches and stops; with no match the current selection
     * is kept.
     */
    private void findStockHolderByMarket(int market) {
        int size = stockHolders.size();
        for (int i = 0; i < size; i++) {
            if (stockHolders.get(i).market == market) {
                selectStockHolder(i);
                break;
            }
        }
    }

    /**
     * Uses the same size guard as selectStockHolder. It stores the chosen number and type in the
     * working bean, shows the number, then requests that protocol's details with the fixed
     * argument "1.1".
     */
    private void selectProtocol(int position) {
        if (pledgedBean.protocolList.size() < position + 1) return;
        pledgedBean.protocolNo = pledgedBean.protocolList.get(position).protocolNo;
        pledgedBean.protocolType = pledgedBean.protocolList.get(position).protocolType;
        mTsvRelateProtocal.setContentText(pledgedBean.protocolNo);
        protocolDetailPresenter.query(pledgedBean.protocolNo, "1.1");
    }

    @Override
    public void setProtocolList(List<PledgedProtocalBean> protocalBeans) {
        // Clears and refills the existing list in place, so the protocol dialog and
        // selectProtocolByCode see the new entries; the first protocol is then selected, which
        // does nothing on an empty list.
        pledgedBean.protocolList.clear();
        pledgedBean.protocolList.addAll(protocalBeans);
        selectProtocol(0);
        protocolPresenter.queryByDeadline("", "");
    }

    @Override
    public void onPledgeBeanLoaded(PledgedBean pledgedBean) {

    }

    private void setupAmountView() {
        mTavAmount.setAmountUnit("100");
        mTavAmount.setAmountHint("质押数量");
        mTavAmount.setAvailableText("可质押数量");
    }

    @Override
    public void setAssureMoneyList(List<AssureMoneyBean> assureMoneyBeans) {
        // Replaced in place like the protocol list, then the available amount is recomputed for
        // the current code.
        pledgedBean.assureMoneyList.clear();
        pledgedBean.assureMoneyList.addAll(assureMoneyBeans);
        updateAvailableAmount();
    }

    @Override
    public void showOrderResult(OrderAnserBean orderAnserBean) {
        String message;
        // With both fields empty, a fixed "sent" text is shown; otherwise message and detail are
        // joined with no separator, e.g. message "OK" and detail "" give "OK". The inputs are
        // cleared either way.
        if (TextUtils.isEmpty(orderAnserBean.detail) && TextUtils.isEmpty(orderAnserBean.message)) {
            message = "委托已发送";
        } else {
            message = orderAnserBean.message + orderAnserBean.detail;
        }
        showAlert(message);
        clearInputs();
    }

    @Override
    public void showTrade0600Info(TradeStockInfo stockInfo) {
        // On success the holder is picked by comparing each holder's market with the info's
        // orderState value.
        findStockHolderByMarket(stockInfo.orderState);
    }

    @Override
    public void showMessage(String message) {
        showAlert(message);
    }

    /**
     * 委托确认框
     */
    @Override
    public void showChoiceDialog(String title, List<String> itemTexts) {
        // Confirm runs submitPledge and cancel only dismisses; the dialog has no body text besides
        // the item lines.
        final DialogUtils dialog = new DialogUtils(getContext(), title, "", itemTexts, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                submitPledge();
            }
        });
    }

    /**
     * Starts from buildRequestBean, which lacks the protocol and contract fields, so those are
     * copied from the working bean. The flag and operate type are fixed strings, the trade code is
     * derived from tradeType, and preCheck is off.
     */
    private void submitPledge() {
        PledgedBean pledgedBean = buildRequestBean();
        pledgedBean.entrustFlag = "0";
        pledgedBean.operateType = "32";
        pledgedBean.tradeCode = String.valueOf(TradeInfoUitls.getTradeCode(tradeType));
        pledgedBean.protocolNo = this.pledgedBean.protocolNo;
        pledgedBean.protocolType = this.pledgedBean.protocolType;
        pledgedBean.contractNo = this.pledgedBean.contractNo;
        pledgedBean.preCheck = false;
        pledgeSubmitPresenter.submit(pledgedBean, tradeType);
    }

}
