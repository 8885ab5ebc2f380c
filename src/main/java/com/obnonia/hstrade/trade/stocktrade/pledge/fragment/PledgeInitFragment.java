/*
 * Drives an entry form for an initial pledge order: the user picks a security from a child
 * StockListFragment or types its code, chooses a shareholder account and a term, and enters an
 * amount from which a volume is derived. Picks from the list arrive as EventBus ListItemClickItem
 * events filtered by tradeType. A six-character code triggers a 0600 query whose answer selects
 * the holder account by market, and each term choice triggers a 0591 query by contract and term
 * code. The pledgedBean field holds the loaded term and assure-money lists plus the chosen market,
 * holder, term and contract codes, which the later request building reads. The commit button hands
 * off to PledgeOperatePresenter, and confirming the choice dialog builds the final request and
 * sends it through the 035c presenter.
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
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.common.widget.TradeAmountView;
import com.obnonia.hstrade.common.widget.TradeOnlyAmountView;
import com.obnonia.hstrade.common.widget.TradeSpinnerView;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.AssureMoneyBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.DeadlineBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.PledgeOperatePresenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade035cPresenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade0590Presenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade0591Presenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.IPledgeOperateView;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade035cView;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0590View;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0591View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.gallenor.base.utils.STD;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements five view interfaces so that each presenter created in initData can call back into
 * this screen.
 */
public class PledgeInitFragment extends TradeBaseFragment implements ITrade0590View, ITrade0591View, ITrade0600View, IPledgeOperateView, ITrade035cView {
    private final static String TAG = "PledgeInitFragment";
    @BindView(R2.id.tav_money)
    TradeAmountView mTavMoney;
    @BindView(R2.id.tao_amount)
    TradeOnlyAmountView mTaoAmount;
    @BindView(R2.id.et_code)
    EditText mEtCode;
    @BindView(R2.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R2.id.tsv_gdzh)
    TradeSpinnerView mTsvGdzh;
    @BindView(R2.id.tsv_deadline)
    TradeSpinnerView mTsvDeadline;
    @BindView(R2.id.tv_convert_rate)
    TextView mTvConvertRate;
    @BindView(R2.id.tv_protocol_price)
    TextView mTvProtocolPrice;
    @BindView(R2.id.tv_repurchase_rate)
    TextView mTvRepurchaseRate;
    /**
     * 可用数量
     */
    @BindView(R2.id.tv_available_amount)
    TextView mTvAvailableAmount;
    private PledgeOperatePresenter operatePresenter;
    /**
     * Taken from the app-wide account info; positions chosen in the holder dialog index straight
     * into this list.
     */
    private List<AccountInfo.StockHolderInfo> stockHolders;
    //交易类型
    private int tradeType = 0;
    //列表类型
    private int listId = 0;
    private Trade0590Presenter trade0590Presenter;
    private Trade0591Presenter trade0591Presenter;
    private Trade0600Presenter trade0600Presenter;
    private Trade035cPresenter trade035cPresenter;
    /**
     * Working state for the form rather than the request itself: buildRequestBean and submitPledge
     * copy from it into a fresh bean.
     */
    private PledgedBean pledgedBean;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_peledge_init;
    }

    @Override
    protected void initData() {
        // readArguments runs first because addStockListFragment and PledgeOperatePresenter both
        // use tradeType.
        readArguments();
        configureAmountViews();
        setupListeners();
        addStockListFragment();
        pledgedBean = new PledgedBean();
        operatePresenter = new PledgeOperatePresenter(this, tradeType);
        trade0590Presenter = new Trade0590Presenter(this);
        trade0591Presenter = new Trade0591Presenter(this);
        trade0600Presenter = new Trade0600Presenter(this);
        trade035cPresenter = new Trade035cPresenter(this);
        stockHolders = QlMobileApp.getInstance().stockAccountInfo.stockHolders;
        // Defaults to the first holder; with an empty holder list selectStockHolder returns and
        // the spinner stays blank.
        selectStockHolder(0);
    }


    /**
     * Derives a volume from an amount and the rate and price labels, which updateAssureInfo writes
     * as name, two tabs, value; splitField takes the value part. Returns an empty string if any
     * input is empty or fails to parse.
     */
    private String calculateVolume(String pledgeAmount) {
        L.log(TAG, mTvConvertRate.getText().toString());
        String convertRate = STD.splitField(mTvConvertRate.getText().toString(), 2, '\t').trim();
        String protocolPrice = STD.splitField(mTvProtocolPrice.getText().toString(), 2, '\t').trim();
        if (!TextUtils.isEmpty(pledgeAmount) && !TextUtils.isEmpty(convertRate) && !TextUtils.isEmpty(protocolPrice)) {
            try {
                double rate = Double.parseDouble(convertRate);
                double price = Double.parseDouble(protocolPrice);
                double amount = Double.parseDouble(pledgeAmount);
                // Example: amount 10000, rate 0.5, price 20 gives 10000 / 10 = 1000. Amount 5 with
                // the same rate and price gives 0.5, which truncates to 0 and is raised to 1
                // below.
                int maxAmount = (int) (amount / (rate * price));
                // Only a positive quotient that truncated to zero is bumped; a zero amount keeps
                // 0. A zero rate or price makes the quotient infinite, and the int cast turns that
                // into Integer.MAX_VALUE.
                if (amount / (rate * price) > 0 && maxAmount == 0) {
                    maxAmount = maxAmount + 1;
                }
                return String.valueOf(maxAmount);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    @Override
    public void showTrade0600Error(String response) {
        // When the 0600 lookup fails, the market is derived locally from the typed code instead.
        selectHolderByMarket(TradeInfoUitls.getMarketType(mEtCode.getText().toString()));
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        showAlert(errorMsg);
        clearInput();
    }

    @Override
    public void showOrderResult(OrderAnserBean bean) {
        // With neither code nor message set, a generic "order sent" notice is shown; otherwise
        // code and message are joined without a separator.
        if (TextUtils.isEmpty(bean.message) && TextUtils.isEmpty(bean.code)) {
            showAlert("委托已发送");
        } else {
            showAlert(bean.code + bean.message);
        }
        clearInput();
    }

    @Override
    public void onAssureMoneyLoaded(List<AssureMoneyBean> list) {
        // The list is replaced, not merged, and only the entry matching the current code is shown.
        pledgedBean.assureMoneyList.clear();
        pledgedBean.assureMoneyList.addAll(list);
        updateAssureInfo();
    }

    @Override
    public void onDeadlinesLoaded(List<DeadlineBean> list) {
        pledgedBean.deadlines.clear();
        pledgedBean.deadlines.addAll(list);
        // Defaulting to the first term also fires a 0591 query for that term.
        applyFirstDeadline();
    }

    @Override
    public void onPledgeBeanLoaded(PledgedBean pledgedBean) {

    }

    private void showAlert(String msg) {
        showTipDialog(getContext(), "提示", msg);
    }

    /**
     * Labels go back to bare names with no tab-separated value, so calculateVolume returns an
     * empty string until assure data loads again. Clearing the code fires the watcher with length
     * 0, so no query is sent. Holder and term choices in pledgedBean are kept.
     */
    private void clearInput() {
        mEtCode.setText("");
        mTvCodeName.setText("");
        mTavMoney.clear();
        mTaoAmount.clear();
        mTvAvailableAmount.setText("可用数量");
        mTvConvertRate.setText("折算率");
        mTvProtocolPrice.setText("协议价");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to child fragments such as the stock list.
        dispatchHiddenChanged(getChildFragmentManager().getFragments(), hidden);
        if (!isHidden()) {
            loadPresenters();
            // A fragment resumed while hidden registers and makes its first 0590 query here.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                trade0590Presenter.query();
            }
        } else {
            // Hiding clears the form and stops the presenters but keeps the EventBus registration,
            // so list events can still arrive while hidden.
            clearInput();
            cancelPresenters();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the registration in onResume or onHiddenChanged. The check avoids
        // unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while visible starts the presenters and re-runs the 0590 query.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            loadPresenters();
            trade0590Presenter.query();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListItemClickItem item) {
        int itemType = item.getTradeType();
        // Events for other trade types are ignored.
        if (tradeType == itemType) {
            Object itemContent = item.getData();
            if (itemContent instanceof TradeStockInfo) {
                // Clearing first keeps labels from a previously picked stock from lingering.
                clearInput();
                TradeStockInfo stockInfo = (TradeStockInfo) itemContent;
                // Setting the code fires the text watcher, which sends a 0600 query when the code
                // has six characters.
                mEtCode.setText(stockInfo.stockCode);
                mEtCode.setSelection(mEtCode.getText().toString().length());
                mTvCodeName.setText(stockInfo.price);
                // Re-queries 0591 with the first term so data for the new stock is loaded.
                applyFirstDeadline();
            }
        }
    }

    @Override
    public PledgedBean buildRequestBean() {
        // Reads the form views at call time; term and contract codes are not copied here, and
        // submitPledge adds them.
        PledgedBean bean = new PledgedBean();
        bean.stockCode = mEtCode.getText().toString();
        bean.stockName = mTvCodeName.getText().toString();
        bean.volume = mTaoAmount.getAmount();
        bean.money = mTavMoney.getAmount();
        bean.market = pledgedBean.market;
        bean.holderCode = pledgedBean.holderCode;
        return bean;
    }

    @OnClick(R2.id.btn_commit)
    public void onClick(View view) {
        // Only btn_commit is bound through @OnClick.
        if (view.getId() == R.id.btn_commit) {
            hideSoftKeyboard();
            operatePresenter.commit();
        } else if (view.getId() == R.id.tv_code_name) {
            showSoftKeyboard(mEtCode);
        }
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys leave both values at 0.
            tradeType = arguments.getInt("trade_type");
            listId = arguments.getInt("list_id");
        }
    }

    private void addStockListFragment() {
        StockListFragment listFragment = StockListFragment.newInstance(tradeType, listId);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, listFragment).commit();
    }

    private void setupListeners() {
        mTsvGdzh.setSpinnerClickListener(new TradeSpinnerView.ISpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showStockHolderDialog();
            }
        });
        mTsvDeadline.setSpinnerClickListener(new TradeSpinnerView.ISpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showDeadlineDialog();
            }
        });
        mTavMoney.setEditTextWatcher(new TradeAmountView.IEditTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // Every amount edit recomputes the volume view.
                mTaoAmount.setAmount(calculateVolume(text));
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
                // A query fires only at exactly six characters; shorter or longer codes send
                // nothing.
                if (s.toString().length() == 6) {
                    trade0600Presenter.query(s.toString());
                }
            }
        });
    }

    private void applyFirstDeadline() {

        // With no terms loaded nothing changes, and no 0591 query is sent.
        if (pledgedBean.deadlines.size() > 0) {
            mTsvDeadline.setContentText(pledgedBean.deadlines.get(0).name);
            mTvRepurchaseRate.setText("购回利率\t\t" + pledgedBean.deadlines.get(0).repurchaseRate);
            pledgedBean.termCode = pledgedBean.deadlines.get(0).termCode;
            pledgedBean.contractCode = pledgedBean.deadlines.get(0).contractCode;
            trade0591Presenter.queryByDeadline(pledgedBean.contractCode, pledgedBean.termCode);
        }
    }

    private void showDeadlineDialog() {
        final SingleChoiceIosDialog dialog = new SingleChoiceIosDialog(getContext());
        final List<SheetItem> sheetItems = new ArrayList<>();
        for (DeadlineBean deadlineBean : pledgedBean.deadlines) {
            sheetItems.add(new SheetItem(deadlineBean.name));
        }
        dialog.initView();
        dialog.setTitle("期限类型");
        dialog.setItems(sheetItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                mTsvDeadline.setContentText(item.name);
                // position indexes pledgedBean.deadlines directly, which works because sheetItems
                // was built from that list in the same order.
                pledgedBean.termCode = pledgedBean.deadlines.get(position).termCode;
                pledgedBean.contractCode = pledgedBean.deadlines.get(position).contractCode;
                trade0591Presenter.queryByDeadline(pledgedBean.contractCode, pledgedBean.termCode);
            }
        });
        dialog.show();
    }

    private void showStockHolderDialog() {
        final SingleChoiceIosDialog dialog = new SingleChoiceIosDialog(getContext());
        final List<SheetItem> sheetItems = new ArrayList<>();
        for (AccountInfo.StockHolderInfo stockInfo : stockHolders) {
            // Same account:code label format as selectStockHolder writes to the spinner.
            sheetItems.add(new SheetItem(stockInfo.holderAccount + ":" + stockInfo.holderCode));
        }
        dialog.initView();
        dialog.setTitle("股东账号");
        dialog.setItems(sheetItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                selectStockHolder(position);
            }
        });
        dialog.show();
    }

    private void updateAssureInfo() {
        // Every entry is checked, so if several share the code the last one wins; with no match
        // the labels keep their previous values.
        for (AssureMoneyBean assureMoneyBean : pledgedBean.assureMoneyList) {
            if (TextUtils.equals(mEtCode.getText().toString(), assureMoneyBean.stockCode)) {
                mTavMoney.setAvailableAmount(assureMoneyBean.maxMoney);
                mTvConvertRate.setText("折算率\t\t" + assureMoneyBean.convertRate);
                mTvProtocolPrice.setText("协议价\t\t" + assureMoneyBean.protocolPrice);
                mTvAvailableAmount.setText("可用数量\t\t" + assureMoneyBean.availableAmount);

            }
        }
    }

    /**
     * Assumes initData has already created all four presenters.
     */
    private void loadPresenters() {
        trade0590Presenter.start();
        trade0591Presenter.start();
        trade0600Presenter.start();
        trade035cPresenter.start();
    }

    private void cancelPresenters() {
        // The null checks let this run even before initData has created the presenters.
        if (trade0590Presenter != null) {
            trade0590Presenter.stop();
        }
        if (trade0591Presenter != null) {
            trade0591Presenter.stop();
        }
        if (trade0600Presenter != null) {
            trade0600Presenter.stop();
        }
        if (trade035cPresenter != null) {
            trade035cPresenter.stop();
        }
    }

    public static PledgeInitFragment newInstance(int tradeType, int listId) {
        PledgeInitFragment fragment = new PledgeInitFragment();
        Bundle bundle = new Bundle();
        // Keys must match those read in readArguments.
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void configureAmountViews() {
        mTavMoney.setAmountUnit("100");
        mTavMoney.setAmountHint("初始交易金额");
        mTavMoney.setAvailableText("最大初始金额");

    }

    private void selectStockHolder(int position) {
        // Bounds check: with two holders, position 2 fails 2 < 3 and returns without changes.
        if (stockHolders.size() < position + 1) {
            return;
        }
        mTsvGdzh.setContentText(stockHolders.get(position).holderAccount + ":" + stockHolders.get(position).holderCode);
        // Market and holder code are stored in pledgedBean for buildRequestBean to copy.
        pledgedBean.market = stockHolders.get(position).market;
        pledgedBean.holderCode = stockHolders.get(position).holderCode;
    }

    private void selectHolderByMarket(int market) {
        // Picks the first holder whose market matches; with no match the current selection stays.
        for (int i = 0, length = stockHolders.size(); i < length; i++) {
            if (stockHolders.get(i).market == market) {
                selectStockHolder(i);
                break;
            }
        }
    }

    @Override
    public void showTrade0600Info(TradeStockInfo stockInfo) {
        // The holder is chosen by treating the answer's orderState as the market value.
        selectHolderByMarket(stockInfo.orderState);
    }

    @Override
    public void showMessage(String errorMsg) {
        showAlert(errorMsg);
    }

    @Override
    public void showChoiceDialog(String title, List<String> content) {
        // Confirming this dialog is what sends the order; cancel only dismisses it.
        final DialogUtils dialog = new DialogUtils(getContext(), title,
                "", content, false);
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

    private void submitPledge() {
        // Starts from the form values and market and holder, then adds fixed request flags, the
        // trade code derived from tradeType, and the selected contract and term codes.
        PledgedBean pledge = buildRequestBean();
        pledge.entrustFlag = "0";
        pledge.operateType = "32";
        pledge.businessCode = "YJFYCX";
        pledge.tradeCode = String.valueOf(TradeInfoUitls.getTradeCode(tradeType));
        pledge.contractCode = pledgedBean.contractCode;
        pledge.termCode = pledgedBean.termCode;
        // preCheck is false on this submission.
        pledge.preCheck = false;
        trade035cPresenter.submit(pledge, tradeType);
    }

}
