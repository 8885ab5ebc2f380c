/*
 * Runs the securities-to-bank transfer screen. It loads the customer's bank accounts, shows the
 * money available for the selected one, and submits a transfer with a password after a
 * confirmation dialog. Showing or resuming the fragment requests the accounts; showBankAccounts
 * selects the first one and asks the bank-list presenter for that account's money.
 * showBankAccountList stores that answer and shows the available money of the entry whose bankCode
 * matches the selection. Picking another bank re-reads the figure from the stored list without a
 * new request. On submit, the selected account takes its bankAccount and fundAccount from the
 * matching entry, and the result and error callbacks unlock the button and clear the inputs.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment;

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
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TextDifColorUtils;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter.Trade0800Presenter;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter.Trade0801Presenter;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter.Trade0805Presenter;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0800View;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0801View;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0805View;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.List;

public class SecuritiesBankTransferFragment extends TradeBaseFragment implements ITrade0800View, ITrade0805View,ITrade0801View{
    private static final String TAG="SecuritiesBankTransferFragment";
    @BindView(R.id.et_transfer_money)
    EditText mEtTransferMoney;
    @BindView(R.id.et_bank_pwd)
    EditText mEtBankPwd;
    @BindView(R.id.btn_bank_tans)
    Button mBtn;
    @BindView(R.id.pb)
    ProgressBar mpb;
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.tv_money_available)
    TextView mTvMoneyAvailable;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_money_type_name)
    TextView mTvMoneyTypeName;
    /**
     * Accounts from showBankAccounts, indexed directly by picker position.
     */
    private List<BankAccountInfo> bankList;
    private Trade0800Presenter accountPresenter;
    private Trade0805Presenter bankListPresenter;
    private Trade0801Presenter transferPresenter;
    /**
     * The account the screen works on. It starts empty and later refers to a bankList entry, so
     * fields copied into it in submitTransfer also change that entry.
     */
    private BankAccountInfo selectedAccount;
    /**
     * Set by loadTradeType from the "trade_type" argument; stays 0 when no arguments were set.
     */
    private int tradeType;

    public static SecuritiesBankTransferFragment newInstance(int tradeType){
        SecuritiesBankTransferFragment fragment=new SecuritiesBankTransferFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("trade_type",tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_securities_transfer;
    }

    @Override
    public void initData() {
        loadTradeType();
        bankList = new ArrayList<>();
        // Starts empty rather than null, so updateAvailableMoney and submitTransfer can loop
        // before the presenter answers.
        accountList = new ArrayList<>();
        selectedAccount = new BankAccountInfo();
        accountPresenter = new Trade0800Presenter<ITrade0800View>(this);
        bankListPresenter = new Trade0805Presenter<ITrade0805View>(this);
        transferPresenter = new Trade0801Presenter<ITrade0801View>(this);
        TextDifColorUtils.setDifColor(mTvMsg);
    }


    /**
     * Unlocks the submit button, hides the progress bar, shows the message and wipes both the
     * password and the amount.
     */
    @Override
    public void showError(String errMsg) {
        mBtn.setEnabled(true);
        mpb.setVisibility(View.GONE);
        showAlert(errMsg);
        clearInputs();
    }

    private void loadTradeType() {
        Bundle bundle = getArguments();
        if(bundle!=null) {
            tradeType=bundle.getInt("trade_type");
        }
    }

    /**
     * Per-account data from the bank-list presenter, including availableMoney, looked up by
     * bankCode.
     */
    private List<BankAccountInfo> accountList;
    @Override
    public void showBankAccountList(List<BankAccountInfo> accounts) {
        accountList=accounts;
        updateAvailableMoney();
    }

    private void updateAvailableMoney() {
        // Example: with entries for bank codes A and B and B selected, B's availableMoney is
        // shown. With no match, the text keeps its previous value.
        for(BankAccountInfo item:accountList){
            if(TextUtils.equals(item.bankCode,selectedAccount.bankCode)){
                mTvMoneyAvailable.setText(item.availableMoney);
                break;
            }
        }
    }

    @OnClick({R.id.btn_bank_tans, R.id.ll_bank, R.id.tv_money_all})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bank_tans) {
            checkTransferInput();
        }else if(v.getId()==R.id.ll_bank){
            showBankSelectDialog();
        }else if(v.getId()==R.id.tv_money_all){
            // Copies the shown available amount into the amount field as it is, so it then goes
            // through the same checks as typed input.
            mEtTransferMoney.setText(mTvMoneyAvailable.getText().toString());
        }
    }

    /**
     * Becoming visible restarts the presenters and re-requests the accounts, which refreshes the
     * available money; hiding stops the three presenters.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            accountPresenter.start();
            bankListPresenter.start();
            transferPresenter.start();
            accountPresenter.queryBankAccounts("1",tradeType);
        }else {
            accountPresenter.stop();
            bankListPresenter.stop();
            transferPresenter.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(accountPresenter!=null){
            accountPresenter.stop();
        }
        if(bankListPresenter!=null){
            bankListPresenter.stop();
        }
        if(transferPresenter!=null){
            transferPresenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment restarts; a hidden one waits for onHiddenChanged.
        if(!isHidden()){
            accountPresenter.start();
            bankListPresenter.start();
            accountPresenter.queryBankAccounts("1",tradeType);
            transferPresenter.start();
        }
    }

    /**
     * Answer to a submitted transfer: it unlocks the button, hides the progress bar, logs and
     * shows the serial number, then clears both inputs.
     */
    @Override
    public void showOrderResult(OrderAnserBean orderBean) {
        mBtn.setEnabled(true);
        mpb.setVisibility(View.GONE);
        L.log(TAG,"OrderAnserBean:"+orderBean.message+":"+orderBean.serialNo);
        showAlert("委托已提交,流水编号："+orderBean.serialNo);
        clearInputs();
    }

    /**
     * With an empty list, the earlier selection stays, and the money query still goes out for it;
     * on a first load that is the empty initial BankAccountInfo.
     */
    @Override
    public void showBankAccounts(List<BankAccountInfo> accounts) {
        bankList = accounts;
        if (accounts.size() > 0) {
            mTvBankName.setText(accounts.get(0).bankName);
            mTvMoneyTypeName.setText("("+accounts.get(0).moneyTypeName+")");
            selectedAccount = accounts.get(0);
        }
        bankListPresenter.queryAccountMoney(selectedAccount,tradeType);
    }

    private void showAlert(String msg){
        showTipDialog(getContext(),"提示",msg);
    }
    /**
     * 清空银行密码栏 和转账资金栏
     */
    private void clearInputs() {
        mEtBankPwd.setText("");
        mEtTransferMoney.setText("");
    }
    /**
     * 校验输入框
     */
    private void checkTransferInput() {
        if(TextUtils.isEmpty(mEtTransferMoney.getText().toString())){
            showAlert("请输入转账资金");
        }else {
            try {
                // Example: "12.50" parses to 12.5 and continues; "abc" throws
                // NumberFormatException and ends in the format error message.
                float number= Float.parseFloat(mEtTransferMoney.getText().toString());
                // Zero and negative amounts are rejected. The raw text, not the parsed
                // float, is what gets submitted.
                if(number<=0){
                    showAlert("转账金额必须是正数");
                    return;
                }
            }catch (NumberFormatException e){
                showAlert("输入的数据格式错误，请重新输入");
                return;
            }
            // A password is required before the confirmation dialog is offered.
            if(TextUtils.isEmpty(mEtBankPwd.getText().toString())){
                showAlert("请输入资金密码");
            }else {
                showConfirmDialog();
            }
        }
    }


    private void showBankSelectDialog() {
        // Nothing happens until the accounts have loaded.
        if(bankList!=null&&bankList.size()>0){
            SingleChoiceIosDialog dialog=new SingleChoiceIosDialog(getContext());
            List<SheetItem> list = new ArrayList<>();
            for(int i = 0;i<bankList.size();i++){
                list.add(new SheetItem(bankList.get(i).bankName+"\t\t\t\t\t"+bankList.get(i).moneyTypeName));
            }
            dialog.initView();
            dialog.setTitle("银行名称");
            dialog.setItems(list, new SingleChoiceIosDialog.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClick(int position, SheetItem sheetItem) {
                    mTvBankName.setText(bankList.get(position).bankName);
                    mTvMoneyTypeName.setText("("+bankList.get(position).moneyTypeName+")");
                    selectedAccount=bankList.get(position);
                    // The figure comes from the already stored accountList; no request is made, so
                    // a bank missing from that list leaves the previous bank's figure on screen.
                    updateAvailableMoney();
                }
            });
            dialog.show();
        }
    }


    private void showConfirmDialog() {
        List<String> content=new ArrayList<>();
        content.add("转账方向：券商转银行");
        content.add("转账银行："+selectedAccount.bankName+"\t"+selectedAccount.moneyTypeName);
        content.add("转账金额："+mEtTransferMoney.getText().toString()+"元");
        content.add("");
        content.add("你是否确认以上转账委托");
        final DialogUtils dialog = new DialogUtils(getContext(),"证券转银行确认","",content,false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                //提交委托
                mBtn.setEnabled(false);
                mpb.setVisibility(View.VISIBLE);
                submitTransfer();
            }
        });
    }
    private void submitTransfer(){
        //用账户列表中的信息补全所选账户
        for(BankAccountInfo item:accountList){
            if(TextUtils.equals(selectedAccount.bankCode,item.bankCode)){
                selectedAccount.bankAccount=item.bankAccount;
                selectedAccount.fundAccount=item.fundAccount;
                break;
            }
        }
        // Sends the raw amount text with the literal "0", where the bank-to-securities screen
        // sends "1".
        transferPresenter.transfer(selectedAccount,mEtBankPwd.getText().toString(),mEtBankPwd.getText().toString(),mEtTransferMoney.getText().toString(),"0",tradeType);
    }

}
