/*
 * Runs the direct-repayment screen of the margin account. It shows total debt and available money
 * from one presenter and sends a repayment amount through another. Whenever the fragment is
 * resumed or shown, both presenters are started and a money query is issued; pausing or hiding
 * stops them. A commit tap checks the typed amount against the displayed available money and then
 * asks for confirmation. On confirm it shows the progress bar, disables the button and submits;
 * the success and error callbacks restore the button, clear the input and report in a tip dialog.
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
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.rzrqtrade.bean.RzrqMoneyInfo;
import com.obnonia.hstrade.trade.rzrqtrade.presenter.Trade0704Presenter;
import com.obnonia.hstrade.trade.rzrqtrade.presenter.Trade0713Presenter;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0704View;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0713View;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券直接还款
 */
public class RzrqZJHKFragment extends TradeBaseFragment implements ITrade0704View, ITrade0713View {
    /**
     * Used only by the two log calls in checkAmount.
     */
    private static final String TAG = "RzrqZJHKFragment";
    @BindView(R.id.pb)
    ProgressBar mpb;
    @BindView(R.id.tv_total_debt)
    TextView mTvTotalDebt;
    @BindView(R.id.tv_available_money)
    TextView mTvAvailableMoney;
    @BindView(R.id.et_repay_money)
    EditText mEtRepayMoney;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    private QlMobileApp app;
    //获取资金
    private Trade0704Presenter queryPresenter;
    //还款
    private Trade0713Presenter commitPresenter;

    /**
     * Read from the "trade_type" argument and stays 0 when no arguments were set; its only use is
     * picking the confirmation dialog title.
     */
    private int tradeType;

    @Override
    protected int getLayoutId() {
        return com.gallenor.trade.R.layout.ql_fragment_rzrq_zjhk;
    }

    @Override
    protected void initData() {
        app = QlMobileApp.getInstance();
        // This fragment implements both view interfaces and is handed to each presenter, one for
        // the money query and one for the repayment.
        queryPresenter = new Trade0704Presenter(this);
        commitPresenter = new Trade0713Presenter(this);

        // Runs after the presenters exist, so tradeType is filled before any commit can read it.
        readArguments();
    }

    private void showTip(String tip) {
        showTipDialog(getContext(), "提示", tip);
    }

    /**
     * 检查可用资金和输入余额
     */
    private boolean checkAmount() {
        // Both values default to 0.0, so text that fails to parse counts as zero. An unparsable
        // available amount with a repay of 100 gives 0.0 >= 100.0, false; an unparsable repay
        // passes whenever available money is zero or more.
        Double availableMoney = 0.0;
        Double repayMoney = 0.0;

        try {
            availableMoney = Double.parseDouble(mTvAvailableMoney.getText().toString());
        } catch (NumberFormatException e) {
            L.e(TAG, "doCommitCheck:NumberFormatException");
        }
        try {
            repayMoney = Double.parseDouble(mEtRepayMoney.getText().toString());
        } catch (NumberFormatException e) {
            L.e(TAG, "doCommitCheck:NumberFormatException");
        }

        // Equal amounts pass: available 500.00 and repay 500 give 500.0 >= 500.0, true.
        return availableMoney >= repayMoney;
    }

    /**
     * 提交划款
     */
    private void commit() {
        // Empty input is stopped here because parseDouble throws on it, and checkAmount would then
        // count it as 0.0 and let it through.
        if (TextUtils.isEmpty(mEtRepayMoney.getText().toString())) {
            showTip("请输入还款金额");
            return;
        }
        if (!checkAmount()) {
            showTip("还款金额超过可用金额");
            return;
        }
        //弹出确认
        showConfirmDialog();
    }

    /**
     * 清空输入
     */
    private void clearInput() {
        mEtRepayMoney.setText("");
    }

    /**
     * 解析参数操作类型
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (null != args) {
            // Bundle.getInt returns 0 when the key is absent.
            tradeType = args.getInt("trade_type");
        }
    }

    @OnClick(R.id.btn_commit)
    public void onClick() {
        commit();
    }

    private void showConfirmDialog() {
        String title = TradeInfoUitls.getTradeName(tradeType);
        List<String> listTemp = new ArrayList<String>();
        listTemp.add("还款金额：" + mEtRepayMoney.getText().toString() + "元");
        listTemp.add("您是否确认以上" + title + "委托？");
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
                // The button stays disabled until onCommitSuccess or onCommitError enables it
                // again.
                mpb.setVisibility(View.VISIBLE);
                mBtnCommit.setEnabled(false);
                submitRepay();
            }
        });
    }

    /**
     * The type travels in the arguments Bundle, so readArguments can read it back in initData.
     */
    public static RzrqZJHKFragment newInstance(int type) {
        RzrqZJHKFragment fragment = new RzrqZJHKFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void submitRepay() {
        // The raw text of the input is passed unchanged to the presenter.
        commitPresenter.repay(mEtRepayMoney.getText().toString());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checks isHidden() rather than the hidden parameter; both give the new state.
        if (!isHidden()) {
            queryPresenter.start();
            commitPresenter.start();

            // A fresh query on every show refreshes the available money that checkAmount parses.
            queryPresenter.queryMoney();
        } else {
            queryPresenter.stop();
            commitPresenter.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenters are created in initData, so they may still be null here.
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
            queryPresenter.start();
            commitPresenter.start();

            queryPresenter.queryMoney();
        }
    }

    @Override
    public void showMoneyInfo(RzrqMoneyInfo info) {
        mTvTotalDebt.setText(info.totalDebt);
        // These strings are what checkAmount later parses as the available amount.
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
        // Later checks overwrite earlier ones. With actualRepayAmount "100" and entrustNo "A1" the
        // tip shows only the entrust number; with both empty the default message stays.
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

        // The input is cleared on failure as well, so a retry needs the amount typed again.
        clearInput();
    }
}
