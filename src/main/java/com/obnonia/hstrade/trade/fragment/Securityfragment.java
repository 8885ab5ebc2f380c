/*
 * Shows the customer's profile fields as an editable list and sends changes back. initData asks
 * StockKeyValuePresenter for the row titles, onTypeListLoaded keeps them as tradeList and asks
 * Trade0120Presenter for the current values, and showTradeInfo copies those values into the same
 * beans before building or refreshing the adapter. Row editors write user input straight back into
 * those beans, so tradeList always holds what is on screen. commitInput checks the list and passes
 * it whole to Trade0121Presenter; a successful answer triggers a fresh value query.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.presenter.Trade0120Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0121Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockKeyValuePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;
import com.obnonia.hstrade.trade.view.ITrade0120View;
import com.obnonia.hstrade.trade.view.ITrade0121View;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能:客户修改资料
 */

public class Securityfragment extends com.obnonia.hstrade.base.TradeBaseFragment implements
         IStockKeyValueView, ITrade0120View, ITrade0121View {

    private static final String TAG = "Securityfragment";

    /**
     * Issues the value query; it is called on first load, from the query button and after every
     * successful commit.
     */
    private Trade0120Presenter trade0120Presenter;
    /**
     * Shared by the adapter, the row listeners and the commit path; onTypeListLoaded replaces the
     * instance, so the adapter only learns of a new list through setupAdapters.
     */
    private List<TradeListBean> tradeList;
    /**
     * Built once on the first filled answer, then refreshed with replaceAll.
     */
    private Adapter<TradeListBean> tradeAdapter;
    private StockKeyValuePresenter stockKeyValuePresenter;
    /**
     * Read from the "trade_type" argument and 0 when the fragment has no arguments; sent with
     * every query and commit.
     */
    private int tradeType;
    private Trade0121Presenter trade0121Presenter;
    /**
     * One adapter shared by the spinner in every occupation row.
     */
    private ArrayAdapter occuTypeAdapter;

    private void showMessage(String message) {
        showTipDialog(this.getContext(), "提示", message);
    }

    /**
     * Runs only when the list has rows. An invalid email stops the whole commit before anything is
     * sent; otherwise the full list goes out once the loop ends.
     */
    private void commitInput() {
        if (tradeList != null && tradeList.size() > 0) {
            for (int i = 0; i < tradeList.size(); i++) {
                int type = Integer.parseInt(tradeList.get(i).fieldId);
                String value = tradeList.get(i).value;
                if (type == 154
                        && !TextUtils.isEmpty(value)
                        && value.matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$") == false) {
                    showMessage("请输入正确的邮箱地址");
                    return;
                }
                // Fields 257 and 176 are sent empty whatever they held; their editors are also
                // disabled in convert.
                if (type == 257|| type==176) {
                    tradeList.get(i).value = "";
                }
            }

            sendCommit();
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
        }
    }

    /**
     * On the first call, builds both adapters and attaches the list adapter only if rows exist.
     * Each later call swaps in the current tradeList.
     */
    private void setupAdapters() {
        if (occuTypeAdapter == null) {
            occuTypeAdapter = new ArrayAdapter(mContext, R.layout.ql_occu_type_spinner, occupationNames);
        }


        if (tradeAdapter == null) {
            // Rows are recycled, so every bind resets the length filter, the enabled state and
            // which editor is visible, instead of relying on what the view held before.
            tradeAdapter = new Adapter<TradeListBean>(mContext, R.layout.ql_item_rzrq_security) {
                @Override
                protected void convert(AdapterHelper helper, TradeListBean item) {
                    helper.setText(R.id.tv_name, item.name);
                    final EditText dataText = (EditText) helper.getView(R.id.et_data);
                    final Spinner spinner = (Spinner) helper.getView(R.id.occu_type_spinner);
                    // The listeners read these tags when they fire, so a recycled row writes into
                    // the bean it currently shows, not the one it was first built for.
                    dataText.setTag(item);
                    spinner.setTag(item);
                    final int type = Integer.parseInt(item.fieldId);
                    // Fields 155 and 156 allow 11 characters, 153 allows 6, and any other field
                    // allows 500.
                    if (type == 155 || type == 156) {
                        dataText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    } else if (type == 153) {
                        dataText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    } else {
                        dataText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                    }
                    // Fields 150, 161, 257 and 176 are shown but cannot be edited.
                    if (type ==150||type==161||type == 257|| type==176) {
                        dataText.setEnabled(false);
                    }else {
                        dataText.setEnabled(true);
                    }


                    // Field 164 is picked from the occupation list with a spinner instead of
                    // typed.
                    if (item.fieldId.equals(String.valueOf(164))) {//选择类型的职业信息
                        spinner.setVisibility(View.VISIBLE);
                        dataText.setVisibility(View.GONE);
                        spinner.setAdapter(occuTypeAdapter);
                        spinner.setSelection(getOccupationPosition(item.value));
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                TradeListBean tag = (TradeListBean) spinner.getTag();
                                // Stores the code for the chosen name, not the name itself, so the
                                // commit sends the code.
                                tag.value = getOccupationCode(getOccupationName(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        spinner.setVisibility(View.GONE);
                        dataText.setVisibility(View.VISIBLE);

                        dataText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                TradeListBean tag = (TradeListBean) dataText.getTag();
                                // Every keystroke is copied into the bean, so commitInput sees the
                                // latest text without reading the views.
                                tag.value = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // A value containing "---" is shown as an empty box with a hint; for
                        // example, "---" displays blank, while "abc" displays as is.
                        if (!TextUtils.isEmpty(item.value)) {
                            helper.setText(R.id.et_data, item.value.contains("---") ? "" : item.value);
                            if (item.value.contains("---")) {
                                // The hint is picked by the row's position in the list, not by its
                                // fieldId, so rows must arrive in the order setHintByType expects.
                                setHintByType(helper.getPosition(), dataText);
                            } else {
                                helper.setText(R.id.et_data, item.value);
                            }
                        } else {
                            helper.setText(R.id.et_data, "");
                            setHintByType(helper.getPosition(), dataText);
                        }
                    }
                }
            };


            // The list view gets its adapter here only; an empty first answer would leave it
            // unattached.
            if (tradeList != null && tradeList.size() > 0) {
                tradeAdapter.addAll(tradeList);
                mListView.setAdapter(tradeAdapter);
            }
        } else {
            tradeAdapter.replaceAll(tradeList);
        }
    }

    /**
     * Stores tradeType under the key that loadArguments reads back.
     */
    public static Securityfragment newInstance(int tradeType) {
        Securityfragment fragment = new Securityfragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Sends every row, edited or not, with the current trade type.
     */
    private void sendCommit() {
        trade0121Presenter.commitInfo(tradeType, tradeList);
    }

    @BindView(R.id.lv_security)
    ListView mListView;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_security;
    }

    @Override
    protected void initData() {
        // Starts the load chain. The title request answers in onTypeListLoaded, which queries the
        // values; those arrive in showTradeInfo and fill the list. tradeList starts empty, so a
        // commit before then does nothing.
        loadArguments();
        tradeList = new ArrayList<>();
        stockKeyValuePresenter = new StockKeyValuePresenter(this);
        trade0120Presenter = new Trade0120Presenter(this);
        trade0121Presenter = new Trade0121Presenter(this);
        //获取修改客户资料的标题列表
        stockKeyValuePresenter.loadKeyValues("titles_" + "修改客户资料");

    }

    /**
     * Presenter errors are shown in the same tip dialog.
     */
    @Override
    public void showError(String tip) {
        showMessage(tip);
    }

    /**
     * Re-queries after a successful commit so the list shows the server's values, including the
     * fields blanked before sending.
     */
    @Override
    public void onOrderAnswer(OrderAnserBean orderAnserBean) {
        showMessage("修改成功");
        trade0120Presenter.queryInfo(tradeType);
    }

    //通过type设置输入框提示
    private void setHintByType(int type, EditText dataText) {


        if (dataText != null) {
            switch (type) {
                case 0:
                    dataText.setHint("请输入账号姓名");
                    break;
                case 1:
                    dataText.setHint("请输入身份证号码");
                    break;
                case 2:
                    dataText.setHint("请输入联系地址");
                    break;
                case 3:
                    dataText.setHint("请输入邮政编码");
                    break;
                case 4:
                    dataText.setHint("请输入邮箱地址");
                    break;
                case 5:
                    dataText.setHint("请输入电话号码");
                    break;
                case 6:
                    dataText.setHint("请输入手机号码");
                    break;
                case 7:
                case 9:
                    dataText.setHint(" ");
                    break;
                case 8:
                    dataText.setHint("请输入职业信息");
                    break;

            }
            dataText.setHintTextColor(getResources().getColor(R.color.qlColorTextHint));
        }


    }

    @OnClick({R.id.btn_commit, R.id.btn_query})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_query) {
            trade0120Presenter.queryInfo(tradeType);
        } else if (view.getId() == R.id.btn_commit) {
            commitInput();
        }
    }

    /**
     * Presenters are stopped while paused. onResume starts them again only if the fragment is not
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (trade0120Presenter != null) trade0120Presenter.stop();
        if (trade0121Presenter != null) trade0121Presenter.stop();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            trade0120Presenter.start();
            trade0121Presenter.start();
        }
    }

    /**
     * The loaded titles become the row list, and the value query follows at once; functionName is
     * not used.
     */
    @Override
    public void onTypeListLoaded(List<TradeListBean> mListBean, String functionName) {
        tradeList = mListBean;
        trade0120Presenter.queryInfo(tradeType);
    }


    /**
     * For each row, reads the column whose number is the row's fieldId. Field 164 goes through
     * parseOccupation. If any row throws, the remaining rows keep their old values, but the
     * adapter is still refreshed. With no rows, nothing happens.
     */
    @Override
    public void showTradeInfo(MDBFNew mdbfNew) {

        // Only the first record is read.
        mdbfNew.moveToFirst();
        if (tradeList != null && tradeList.size() > 0) {
            try {
                for (int i = 0; i < tradeList.size(); i++) {
                    int type = Integer.parseInt(tradeList.get(i).fieldId);
                    String value = mdbfNew.getString(type);
                    if (type == 164) {
                        value = parseOccupation(value);
                    }
                    tradeList.get(i).value = value;
                }
            } catch (Exception ex) {

                L.e(TAG, "showTrade0120Info:" + "mListBean:");
            }
            setupAdapters();
        }
    }
}
