/*
 * Runs the bank-to-securities transfer screen. It loads the customer's bank accounts and lets the
 * user pick one. The user can query that bank's balance with a bank password, or submit a transfer
 * after a confirmation dialog. On resume the account presenter fetches the accounts;
 * showBankAccounts selects the first one and triggers the bank-list presenter, whose answer
 * arrives in showBankAccountList and fills accountList. Before a balance query or a transfer, the
 * selected account takes its bankAccount and fundAccount from the accountList entry with the same
 * bankCode. The order-result and error callbacks hide the progress bar, re-enable the button and
 * clear the inputs, and the four presenters run only while the fragment is visible and not paused.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter.Trade0803Presenter;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.presenter.Trade0805Presenter;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0800View;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0801View;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0803View;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.view.ITrade0805View;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.List;

public class BanktoSecuritiesTransferFragment extends TradeBaseFragment implements ITrade0800View,ITrade0803View,ITrade0801View,ITrade0805View{
    private static final String TAG="BanktoSecuritiesTransferFragment";
    @BindView(R.id.rl_bank_pwd_query)
    RelativeLayout mRlBankPwdQuery;
    @BindView(R.id.et_transfer_money)
    EditText mEtTransferMoney;
    @BindView(R.id.et_bank_pwd)
    EditText mEtBankPwd ;

    @BindView(R.id.btn_bank_tans)
    Button mBtn;
    @BindView(R.id.pb)
    ProgressBar mpb;
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.tv_bank_money)
    TextView mTvBankMoney;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_money_type_name)
    TextView mTvMoneyTypeName;
    /**
     * Accounts from the last showBankAccounts call, in the same order as the bank picker items, so
     * a picker position indexes straight into this list.
     */
    private List<BankAccountInfo> bankList;
    /**
     * The account the next query or transfer is for. It starts as an empty BankAccountInfo and
     * later refers to an element of bankList, so account numbers copied into it also change that
     * list entry.
     */
    private BankAccountInfo currentAccount;
    private Trade0800Presenter accountPresenter;
    private Trade0801Presenter transferPresenter;
    private Trade0803Presenter bankPwdQueryPresenter;
    private Trade0805Presenter bankListPresenter;
    /**
     * Decides whether the bank password row is shown and whether queryBankMoney demands a
     * password; only the exact string "yes" turns both on.
     */
    private String bankPwdQueryMode="yes";
    /**
     * Read from the "trade_type" argument and passed unchanged to every presenter call.
     */
    private int tradeType;

    /**
     * Stores tradeType in the fragment arguments under "trade_type", the key initData reads back.
     */
    public static BanktoSecuritiesTransferFragment newInstance(int tradeType){
        BanktoSecuritiesTransferFragment fragment=new BanktoSecuritiesTransferFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("trade_type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {

        return R.layout.ql_fragment_bank_transfer;
    }

    @Override
    public void initData() {
        // The lists start empty rather than null, so the account loops and the picker check can
        // run before any presenter has answered.
        bankList = new ArrayList<>();
        accountList = new ArrayList<>();
        currentAccount = new BankAccountInfo();
        Bundle bundle=getArguments();
        if(bundle!=null){
            // With no arguments, tradeType keeps its default of 0.
            tradeType=bundle.getInt("trade_type");
        }
        accountPresenter = new Trade0800Presenter<ITrade0800View>(this);
        bankPwdQueryPresenter=new Trade0803Presenter<ITrade0803View>(this);
        transferPresenter=new Trade0801Presenter<ITrade0801View>(this);
        bankListPresenter=new Trade0805Presenter<ITrade0805View>(this);
        // Applies bankPwdQueryMode to the password row and styles the notice text, once per setup.
        updateBankPwdVisibility();

    }

    /**
     * Undoes the busy state set in onConfirm, shows the message and wipes both the password and
     * the amount, so a retry needs the password typed again.
     */
    @Override
    public void showError(String errMsg) {
        mBtn.setEnabled(true);
        mpb.setVisibility(View.GONE);
        showTipDialog(getContext(),"提示",errMsg);
        clearInputs();
    }

    /**
     * Stores the accounts and, if there are any, selects and shows the first one, replacing any
     * earlier choice. The bank-list query is sent even for an empty list; its answer arrives in
     * showBankAccountList.
     */
    @Override
    public void showBankAccounts(List<BankAccountInfo> accounts) {
        bankList=accounts;
        if(accounts.size()>0){
            mTvBankName.setText(accounts.get(0).bankName);
            mTvMoneyTypeName.setText("("+accounts.get(0).moneyTypeName+")");
            currentAccount = accounts.get(0);
        }
        bankListPresenter.queryAccountList(tradeType);
    }
    /**
     * Entries from the bank-list presenter, matched to the selected account by bankCode to supply
     * its bankAccount and fundAccount.
     */
    private List<BankAccountInfo> accountList;
    @Override
    public void showBankAccountList(List<BankAccountInfo> accounts) {
        accountList=accounts;
    }
    @OnClick({R.id.btn_bank_tans, R.id.ll_bank, R.id.tv_bank_money_query})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bank_money_query) {
            queryBankMoney();
        }else if (v.getId()==R.id.btn_bank_tans){
            checkTransferInput();

        }else if(v.getId()==R.id.ll_bank){
            showBankSelectDialog();
        }
    }

    /**
     * Starts all four presenters when shown and stops them when hidden; unlike onResume, it does
     * not request the accounts again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            accountPresenter.start();
            bankListPresenter.start();
            bankPwdQueryPresenter.start();
            transferPresenter.start();
        }else {
            accountPresenter.stop();
            bankPwdQueryPresenter.stop();
            transferPresenter.stop();
            bankListPresenter.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(accountPresenter!=null){
            accountPresenter.stop();
        }
        if(bankPwdQueryPresenter!=null){
            bankPwdQueryPresenter.stop();
        }
        if(transferPresenter!=null){
            transferPresenter.stop();
        }
        if(bankListPresenter!=null){
            bankListPresenter.stop();
        }
    }

    /**
     * Only a visible fragment restarts its presenters and refetches the accounts, which restarts
     * the showBankAccounts then showBankAccountList chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {
            accountPresenter.start();
            bankListPresenter.start();
            accountPresenter.queryBankAccounts("1",tradeType);
            bankPwdQueryPresenter.start();
            transferPresenter.start();
        }
    }

    /**
     * Answer to a submitted transfer: it re-enables the button, hides the progress bar, logs and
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
     * A null or empty serial number gives the plain sent message; otherwise the number is
     * appended. This callback leaves the button and the progress bar as they are.
     */
    @Override
    public void showTransferResult(String bizSerialNo) {
        String msg=TextUtils.isEmpty(bizSerialNo)?"委托已发送":"委托已发送,流水编号："+bizSerialNo;
        showTipDialog(getContext(),"",msg);
    }

    private void showAlert(String msg){
        showTipDialog(getContext(),"提示",msg);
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
                // Zero and negative amounts are rejected here. The parsed value is
                // only checked; the raw text is what gets sent.
                if(number<=0){
                    showAlert("转账金额必须是正数");
                    return;
                }
            }catch (NumberFormatException e){
                showAlert("输入的数据格式错误，请重新输入");
                return;
            }
            // A transfer needs the bank password whatever bankPwdQueryMode is.
            if(TextUtils.isEmpty(mEtBankPwd.getText().toString())){
                showAlert("请输入银行密码");
            }else {
                showConfirmDialog();
            }
        }
    }
    /**
     * 金额查询
     */
    private void queryBankMoney() {
        // With mode "yes", an empty password stops the query; with any other mode, the query goes
        // ahead with whatever the field holds, even nothing.
        if(bankPwdQueryMode.equals("yes")){
            if(TextUtils.isEmpty(mEtBankPwd.getText().toString())){
                showAlert("请输入银行资金密码");
                return;
            }
        }
        // If no entry shares the bankCode, currentAccount keeps the account numbers it already
        // has.
        for(BankAccountInfo item:accountList){
            if(TextUtils.equals(currentAccount.bankCode,item.bankCode)){
                currentAccount.fundAccount=item.fundAccount;
                currentAccount.bankAccount=item.bankAccount;
                break;
            }
        }
        bankPwdQueryPresenter.queryBankMoney(currentAccount,mEtBankPwd.getText().toString(),tradeType);
        // The password is cleared right after the request, so each balance query, and any later
        // transfer, needs it typed again.
        mEtBankPwd.setText("");
    }
    /**
     * 清空银行密码栏 和转账资金栏
     */
    private void clearInputs() {
        mEtBankPwd.setText("");
        mEtTransferMoney.setText("");
    }
    /**
     * 弹出银行选择列表
     */
    private void showBankSelectDialog() {
        // With no accounts loaded, tapping the bank row does nothing.
        if(bankList!=null&&bankList.size()>0){
            SingleChoiceIosDialog dialog=new SingleChoiceIosDialog(getContext());
            List<SheetItem> list = new ArrayList<>();
            for(int i = 0;i<bankList.size();i++){
                // Items are built in bankList order, so the clicked position maps back to the same
                // index.
                list.add(new SheetItem(bankList.get(i).bankName+"\t\t\t\t\t"+bankList.get(i).moneyTypeName));
            }
            dialog.initView();
            dialog.setTitle("银行名称");
            dialog.setItems(list, new SingleChoiceIosDialog.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClick(int position, SheetItem sheetItem) {
                    // Picking a bank replaces currentAccount with that list entry; its account
                    // numbers are filled in later, at query or transfer time.
                    mTvBankName.setText(bankList.get(position).bankName);
                    mTvMoneyTypeName.setText("("+bankList.get(position).moneyTypeName+")");
                    currentAccount=bankList.get(position);
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示提示框
     */
    private void showConfirmDialog() {
        List<String> content=new ArrayList<>();
        content.add("转账方向：银行转券商");
        content.add("转账银行："+currentAccount.bankName+"\t"+currentAccount.moneyTypeName);
        content.add("转账金额："+mEtTransferMoney.getText().toString()+"元");
        content.add("");
        content.add("你是否确认以上转账委托");
        final DialogUtils dialog = new DialogUtils(getContext(),"银行转证券确认","",content,false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                //提交委托
                mpb.setVisibility(View.VISIBLE);
                mBtn.setEnabled(false);
                submitTransfer();
            }
        });
    }

    private void submitTransfer(){
        //用账户列表中的信息补全当前账户
        for(BankAccountInfo item:accountList){
            if(TextUtils.equals(currentAccount.bankCode,item.bankCode)){
                currentAccount.bankAccount=item.bankAccount;
                currentAccount.fundAccount=item.fundAccount;
                break;
            }
        }
        // Sends the raw amount text, not the parsed float, with the literal "1" where the
        // securities-to-bank screen sends "0".
        transferPresenter.transfer(currentAccount,mEtBankPwd.getText().toString(),mEtBankPwd.getText().toString(),mEtTransferMoney.getText().toString(),"1",tradeType);
    }
    /**
     * 根据是否需要银行密码控制密码查询栏的显示
     */
    private void updateBankPwdVisibility() {
        // Only the exact string "yes" shows the row; any other value hides it.
        mRlBankPwdQuery.setVisibility(bankPwdQueryMode.equals("yes") ? View.VISIBLE : View.GONE);
        TextDifColorUtils.setDifColor(mTvMsg);
    }
}
