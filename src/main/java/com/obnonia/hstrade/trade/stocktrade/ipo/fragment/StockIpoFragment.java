/*
 * Runs the IPO subscription page. onResume starts all five presenters and asks for quota, the
 * subscribable list, today's issues and the order list; each answer comes back through a view
 * method that refills one adapter. The subscribable and today lists are also kept for later
 * lookups. Tapping a subscribable row sets chosen. Commit checks the input, looks up market and
 * price for that code in the today list, asks for confirmation, then sends the order. Each order
 * answer triggers a new order-list query, so the allotment list stays current.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade035bPresenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade051fPresenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade0522Presenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade052fPresenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade062223Presenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade035bView;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade051fView;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade0522View;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade052fView;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade062223View;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新股申购：申购额度（051f）、今日可申购的新股（0522，点选后填数量申购，035b）、今日新股（052f）、
 * 申购与中签（0622）及撤回今日申购（0623）。价格与市场取自今日新股中的同一代码。
 */
public class StockIpoFragment extends TradeBaseFragment
        implements ITrade0522View, ITrade051fView, ITrade052fView, ITrade035bView, ITrade062223View {
    @BindView(R2.id.tv_quota)
    TextView tvQuota;
    @BindView(R2.id.lv_subscribe)
    ListView lvSubscribe;
    @BindView(R2.id.tv_code_name)
    TextView tvCodeName;
    @BindView(R2.id.et_amount)
    EditText etAmount;
    @BindView(R2.id.lv_today)
    ListView lvToday;
    @BindView(R2.id.lv_allotment)
    ListView lvAllotment;
    /**
     * Each presenter takes this fragment as its view; presenters groups them so start and stop
     * always cover all five.
     */
    private final Trade0522Presenter subscribablePresenter = new Trade0522Presenter(this);
    private final Trade051fPresenter quotaPresenter = new Trade051fPresenter(this);
    private final Trade052fPresenter todayPresenter = new Trade052fPresenter(this);
    private final Trade035bPresenter orderPresenter = new Trade035bPresenter(this);
    private final Trade062223Presenter allotmentPresenter = new Trade062223Presenter(this);
    private final List<BasePresenter> presenters = Arrays.<BasePresenter>asList(subscribablePresenter,
            quotaPresenter, todayPresenter, orderPresenter, allotmentPresenter);
    private ArrayAdapter<String> subscribableAdapter;
    private ArrayAdapter<String> todayAdapter;
    private ArrayAdapter<String> allotmentAdapter;
    private List<IPOItemBean> subscribable = new ArrayList<>();
    private List<IPOItemBean> today = new ArrayList<>();
    /** 点选的可申购新股。 */
    private IPOItemBean chosen;

    /**
     * The trade type is stored in the arguments Bundle, and tradeType() reads it back for each
     * request instead of caching it in a field.
     */
    public static StockIpoFragment newInstance(int tradeType) {
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        StockIpoFragment fragment = new StockIpoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int tradeType() {
        return getArguments().getInt("trade_type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_ipo;
    }

    @Override
    protected void initData() {
        // The adapters exist only after initData, and every show method writes into them.
        subscribableAdapter = adapter(lvSubscribe);
        todayAdapter = adapter(lvToday);
        allotmentAdapter = adapter(lvAllotment);
    }

    private ArrayAdapter<String> adapter(ListView listView) {
        // Every row inflates ql_item_simple_textview and writes its text into tv_label.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.ql_item_simple_textview, R.id.tv_label);
        listView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenters are started before any request goes out. All four queries repeat on every
        // resume, so coming back to the page reloads every list.
        for (BasePresenter presenter : presenters) {
            presenter.start();
        }
        quotaPresenter.requestData(tradeType());
        subscribablePresenter.requestData(tradeType());
        todayPresenter.requestData(tradeType(), 0);
        allotmentPresenter.queryOrders();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the start calls in onResume.
        for (BasePresenter presenter : presenters) {
            presenter.stop();
        }
    }

    @Override
    public void showTotals(String shanghai, String shenzhen, String star) {
        tvQuota.setText("申购额度  沪市：" + shanghai + "  深市：" + shenzhen + "  科创板：" + star);
    }

    @Override
    public void showSubscribeStocks(List<IPOItemBean> list) {
        // The list is kept so that onIssueClick can turn a row position back into its item; rows
        // are added in list order, so row i is list.get(i).
        subscribable = list;
        subscribableAdapter.clear();
        for (IPOItemBean item : list) {
            subscribableAdapter.add(item.code + "  " + item.name);
        }
    }

    @Override
    public void showIpoList(List<IPOItemBean> list, int type) {
        // Kept for onCommit, which looks up market and price here by code.
        today = list;
        todayAdapter.clear();
        for (IPOItemBean item : list) {
            todayAdapter.add(item.code + "  " + item.name + "  " + item.displayPrice + "  " + item.startDate + "-" + item.endDate);
        }
    }

    @Override
    public void showOrderList(List<IPOItemBean> list) {
        allotmentAdapter.clear();
        for (IPOItemBean item : list) {
            // An item with quantity "1000" and allotQty "500" shows as code, name, 申购1000, 中签500
            // and then 应缴 with payAmount.
            allotmentAdapter.add(item.code + "  " + item.name + "  申购" + item.quantity + "  中签" + item.allotQty
                    + "  应缴" + item.payAmount);
        }
    }

    @OnItemClick(R2.id.lv_subscribe)
    void onIssueClick(int position) {
        // chosen still points at the item that was tapped even after the list is reloaded.
        chosen = subscribable.get(position);
        tvCodeName.setText(chosen.code + "  " + chosen.name);
    }

    @OnClick(R2.id.btn_commit)
    void onCommit() {
        // The amount is only trimmed and checked for emptiness; its numeric value is left for the
        // server to judge.
        String amount = etAmount.getText().toString().trim();
        if (chosen == null) {
            showTipDialog(mContext, "提示", "请点选申购的新股");
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            showTipDialog(mContext, "提示", "请输入申购数量");
            return;
        }
        final TradeStockInfo info = new TradeStockInfo();
        info.stockCode = chosen.code;
        info.frozenQty = amount;
        // The loop does not stop at the first match, so if several today entries share the code,
        // the last one sets market and price. With no match, orderState and exchangeCode keep the
        // values of a new TradeStockInfo.
        for (IPOItemBean item : today) {
            if (TextUtils.equals(item.code, chosen.code)) {
                info.orderState = item.marketType;
                info.exchangeCode = item.price;
            }
        }
        // The empty string puts a blank line before the question.
        List<String> lines = Arrays.asList("申购代码：" + chosen.code, "申购名称：" + chosen.name,
                "申购价格：" + info.exchangeCode, "申购数量：" + amount, "", "确认申购吗?");
        DialogUtils dialog = new DialogUtils(mContext, "新股申购", "", lines, false);
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // tradeType() is read again when confirm is pressed; cancel does nothing, so
                // chosen and the amount stay in place for another try.
                orderPresenter.submitOrder(info, tradeType());
            }
        });
        dialog.show();
    }

    /** 0623 的应答列出撤回的申购，随后的 0622 再列出余下的。 */
    @OnClick(R2.id.btn_withdraw)
    void onWithdraw() {
        // Both requests go out one after the other; as noted above, the 0623 answer lists the
        // withdrawn subscriptions, and the 0622 answer then lists what remains.
        allotmentPresenter.cancelOrders();
        allotmentPresenter.queryOrders();
    }

    @Override
    public void showOrderAnswer(OrderAnserBean answer) {
        showTipDialog(mContext, "提示", answer.message);
        // The amount box is cleared but chosen is kept, and the order list is queried again so the
        // new subscription appears.
        etAmount.setText("");
        allotmentPresenter.queryOrders();
    }

    @Override
    public void showError(String msg) {
        // This method serves both ITrade035bView and ITrade062223View, so order errors and
        // list-query errors show as the same tip.
        showTipDialog(mContext, "提示", msg);
    }
}
