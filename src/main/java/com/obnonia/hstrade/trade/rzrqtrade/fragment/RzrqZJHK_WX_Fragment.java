/*
 * Runs a direct-repayment screen of the margin account that repays either by amount or against one
 * chosen debt record. It embeds a child list fragment and takes ListItemClickItem events from
 * EventBus. A matching event fills the serial number, two detail fields and the amount from the
 * carried TradeStockInfo. Whether the serial-number field is empty decides the mode, both in the
 * confirmation dialog and in submitRepay. Presenters start and a money query runs whenever the
 * fragment is resumed or shown, and they stop on pause or hide. EventBus registration happens on
 * show or resume and is released only in onDetach.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.obnonia.hstrade.trade.rzrqtrade.bean.RzrqMoneyInfo;
import com.obnonia.hstrade.trade.rzrqtrade.presenter.Trade0704Presenter;
import com.obnonia.hstrade.trade.rzrqtrade.presenter.Trade0713Presenter;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0704View;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0713View;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 融资融券直接还款
 */
public class RzrqZJHK_WX_Fragment extends TradeBaseFragment implements ITrade0704View, ITrade0713View {
    @BindView(R.id.pb)
    ProgressBar mpb;
    @BindView(R.id.tv_total_debt)
    TextView mTvTotalDebt;
    @BindView(R.id.tv_kyzj)
    TextView mTvAvailableMoney;
    @BindView(R.id.et_repay_money)
    EditText mEtRepayMoney;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.tv_fzje)
    TextView fzje_TextView;
    @BindView(R.id.tv_fzlx)
    TextView fzlx_TextView;
    /**
     * A non-empty value here switches both the dialog and the request to by-record mode; onEvent
     * fills it with selectedStock.marketValue.
     */
    @BindView(R.id.et_lsbh)
    EditText lsbh_EditText;
    //获取资金
    private Trade0704Presenter queryPresenter;
    //还款
    private Trade0713Presenter commitPresenter;

    private int tradeType;
    /**
     * Read from the "list_id" argument and used only to build the child list fragment.
     */
    private int listId;

    /**
     * Set by onEvent and reset to null by clearInput; by-record mode reads its dealStatus and
     * marketValue.
     */
    private TradeStockInfo selectedStock;

    private QlMobileApp app;
    @Override
    protected int getLayoutId() {
        return com.gallenor.trade.R.layout.ql_fragment_rzrq_wx_zjhk;
    }

    @Override
    protected void initData() {
        app = QlMobileApp.getInstance();
        queryPresenter = new Trade0704Presenter(this);
        commitPresenter = new Trade0713Presenter(this);

        readArguments();
        // 加载负债信息的列表
        loadListFragment();
    }

    private void showTip(String tip) {
        showTipDialog(getContext(), "提示", tip);
    }


    /**
     * 提交划款
     */
    private void commit() {
        if (TextUtils.isEmpty(mEtRepayMoney.getText().toString())) {
            showTip("请输入还款金额");
            return;
        }
        // Repaying by record needs the debt row picked below: a serial number typed without one
        // has no debt date to send.
        if (lsbh_EditText.getText().length() > 0 && selectedStock == null) {
            showTip("请点选下方的负债记录");
            return;
        }

        //弹出确认
        showConfirmDialog();
    }

    /**
     * 清空输入
     */
    private void clearInput() {
        // Nulling the selection means that after success, after an error, or before a new row is
        // applied, the form falls back to amount mode until a row is chosen again.
        mEtRepayMoney.setText("");
        lsbh_EditText.setText("");
        fzje_TextView.setText("");
        fzlx_TextView.setText("");
        selectedStock = null;
    }

    /**
     * 解析参数操作类型
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (null != args) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    @OnClick(R.id.btn_commit)
    public void onClick() {
        commit();
    }

    /**
     * 加载数据到listFragment
     */
    private void loadListFragment() {
        // replace removes whatever fragment rl_content already holds before adding the new list.
        getChildFragmentManager().beginTransaction().replace(
                com.gallenor.trade.R.id.rl_content, RzrqListFragment.newInstance(tradeType, listId)).commit();
    }
    private void showConfirmDialog() {
        String title = TradeInfoUitls.getTradeName(tradeType);
        List<String> listTemp = new ArrayList<>();

            // The mode follows the serial-number field alone; commit has already refused a
            // non-empty field without a selection, and dealStatus is read from that selection.
            if(lsbh_EditText.getText().length()>0){
            // The fund account is read from the app-wide rzrqAccountInfo in both branches.
            listTemp.add("资金账号："+app.rzrqAccountInfo.account.fundAccount);
            listTemp.add("币种："+"人民币");
            listTemp.add("还款金额："+"按笔还");
            listTemp.add("负债日期："+selectedStock.dealStatus);
            listTemp.add("负债流水号："+lsbh_EditText.getText().toString());
            listTemp.add("还款金额：" + mEtRepayMoney.getText().toString() + "元");
        }else{

            listTemp.add("资金账号："+app.rzrqAccountInfo.account.fundAccount);
            listTemp.add("币种："+"人民币");
            listTemp.add("还款金额："+"按金额还");
            listTemp.add("还款金额：" + mEtRepayMoney.getText().toString() + "元");
        }
        // Appended in both modes, so the question is always the last line of the dialog.
        listTemp.add("您确认还款吗?");

        final DialogUtils dialog = new DialogUtils(getContext(), title,
                "", listTemp, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                mpb.setVisibility(View.VISIBLE);
                mBtnCommit.setEnabled(false);
                submitRepay();
            }
        });
    }

    public static RzrqZJHK_WX_Fragment newInstance(int type, int listId) {
        RzrqZJHK_WX_Fragment fragment = new RzrqZJHK_WX_Fragment();

        Bundle bundle = new Bundle();
        // Both values go into the arguments Bundle, so readArguments restores them in initData.
        bundle.putInt("trade_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void submitRepay() {
        HashMap<Integer, String> params = new HashMap<>();
        // Both branches put key 200 as "1" and key 515 as the typed amount. They differ in keys
        // 513 and 514. Only the by-record branch adds key 193, holding the selected record's
        // marketValue, the same value shown as the serial number.
        if(lsbh_EditText.getText().toString().length()>0){
            params.put(200, "1");
            params.put(513, "1");
            params.put(514, selectedStock.dealStatus);
            params.put(193, selectedStock.marketValue);
            params.put(515, mEtRepayMoney.getText().toString());
        }else{
            params.put(200, "1");
            params.put(513, "0");
            params.put(514, "0");
            params.put(515, mEtRepayMoney.getText().toString());
        }


        // The field map is sent through sendRequest rather than repay, so the presenter receives
        // exactly the keys built above.
        commitPresenter.sendRequest(params, 7, 19);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            // Resumed while hidden, it registers here once shown.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            queryPresenter.start();
            commitPresenter.start();

            // Refreshes total debt and available money each time the fragment is shown.
            queryPresenter.queryMoney();
        } else {
            queryPresenter.stop();
            commitPresenter.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same guard as onPause in the plain screen: the presenters exist only after initData.
        if (null != queryPresenter) {
            queryPresenter.stop();
        }
        if (null != commitPresenter) {
            commitPresenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // The guard prevents a second registration when onHiddenChanged has already registered
            // this fragment.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            queryPresenter.start();
            commitPresenter.start();

            queryPresenter.queryMoney();
        }
    }

    @Override
    public void showMoneyInfo(RzrqMoneyInfo info) {
        mTvTotalDebt.setText(info.totalDebt);
        // The available amount is only displayed; commit does not parse or compare it.
        mTvAvailableMoney.setText(info.availableMoney);
    }

    @Override
    public void onCommitSuccess(RzrqMoneyInfo info) {
        mpb.setVisibility(View.GONE);
        mBtnCommit.setEnabled(true);
        //清空输入值
        clearInput();
        //刷新资金
        queryPresenter.queryMoney();
        // Later checks overwrite earlier ones, so a non-empty entrustNo wins over
        // actualRepayAmount, and with both empty the default message stays.
        String message = "直接还款操作已申报";
        if (!TextUtils.isEmpty(info.actualRepayAmount)) {
            message = "还款成功,实际还款金额：" + info.actualRepayAmount + "元";
        }
        if (!TextUtils.isEmpty(info.entrustNo)) {
            message = "还款成功，委托编号：" + info.entrustNo;
        }
        showTip(message);
    }

    @Override
    public void onCommitError(String errMsg) {
        mpb.setVisibility(View.GONE);
        mBtnCommit.setEnabled(true);
        showTip(errMsg);

        // Clearing also drops selectedStock, so a retry by record needs the row picked again.
        clearInput();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListItemClickItem item) {
        // Events whose trade type differs from this fragment's tradeType are ignored.
        int type = item.getTradeType();
        if (tradeType == type) {
            Object data = item.getData();
            if (data instanceof TradeStockInfo) {
                // clearInput runs before the assignment because it nulls selectedStock; the
                // reverse order would discard the new selection.
                clearInput();
                selectedStock = (TradeStockInfo) data;
                lsbh_EditText.setText(selectedStock.marketValue);
                fzje_TextView.setText(selectedStock.clientName);
                fzlx_TextView.setText(selectedStock.trustType);
                // The amount is prefilled from clientName, the same value shown in the fzje field,
                // and can still be edited before commit.
                mEtRepayMoney.setText(selectedStock.clientName);
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Registration survives pause and hide and is removed only here, so events can still
        // arrive while the fragment is hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
