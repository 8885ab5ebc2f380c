/*
 * Lets the user look up a stock code with a custom keyboard and pick a result for the calling
 * trade screen. initData gets the quote service through ARouter, sets up the keyboard, wires the
 * input's text watcher and the result list, and reads the trade type. Each text change requests
 * matching stocks, filtered by security types chosen from tradeType. Results return through
 * showStockList, which keeps stockList and the adapter in step. Choosing a row or pressing the
 * keyboard's confirm posts a StockChangeEvent, and finishSearch then pops this fragment and posts
 * a SearchCodeBackEvent carrying the same trade type.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.utils.KeyboardUtil;
import com.obnonia.hstrade.trade.event.SearchCodeBackEvent;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.hqimpl.IHq11View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QLSearchCodeFragment extends com.obnonia.hstrade.base.TradeBaseFragment implements IHq11View {
    private static final String TAG = "QLSearchCodeFragment";
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.lv_code)
    ListView mLvCode;//展示数据
    @BindView(R.id.tv_code_not_fund)
    TextView mTvCodeError;

    /**
     * Holds this fragment for the KeyboardUtil constructor calls inside listeners, where "this"
     * would refer to the listener.
     */
    private com.obnonia.hstrade.base.TradeBaseFragment hostFragment;
    private int tradeType;
    private QlgSdkGetHqService hqService = null;
    /**
     * Mirrors the adapter's rows, so list positions and stockList indexes match.
     */
    private List<StockInfo> stockList = new ArrayList<>();//显示的股票数据
    private KeyboardUtil keyboardUtil;
    public boolean searching = false;
    /**
     * 适配器
     */
    private Adapter<StockInfo> adapter;
    /**
     * Posts the chosen stock with its market, name and type, then closes the search.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StockInfo stockInfo = stockList.get(position);
            EventBus.getDefault().post(new StockChangeEvent(stockInfo.code, stockInfo.market, stockInfo.name, tradeType, stockInfo.type));
            finishSearch();
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cleared text empties the displayed rows and stockList without a request.
            if (TextUtils.isEmpty(s.toString())) {
                adapter.clear();//适配器清空数据
                stockList.clear();
                return;
            }
            //查询股票代码
            byte[] typeList = {1, 2, 20};//检索股票的行情列表.....
            // The default types are {1, 2, 20}. tradeType 113, 114, 116 or 117 narrows them to
            // {17}; 182, 184, 185 or 191 to {22}; and 1573 or 1574 to {20}. For example, tradeType
            // 191 with the text "15" requests only type 22.
            if (tradeType == 113 || tradeType == 114
                    || tradeType == 117 || tradeType == 116) {
                typeList = new byte[]{17};
            } else if (tradeType == 191 || tradeType == 182
                    || tradeType == 185 || tradeType == 184) {
                typeList = new byte[]{22};
            } else if (tradeType == 1573 || tradeType == 1574) {
                typeList = new byte[]{20};
            }
            // Mode 11 is set before every request, and onPause sets it again.
            hqService.setMode(11);
            hqService.requestDetail(s.toString(), QLSearchCodeFragment.this,typeList);
        }
    };

    /**
     * Stores no trade type, so readArguments leaves tradeType at 0 and the default search types
     * and six-character confirm limit apply.
     */
    public static QLSearchCodeFragment newInstanceWithCode(String stockCode) {
        QLSearchCodeFragment fragment = new QLSearchCodeFragment();
        if (!TextUtils.isEmpty(stockCode)) {//非空的情况下
            Bundle bundle = new Bundle();
            bundle.putString("stockCode", stockCode);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The root view takes focus so it receives key events; this runs on every onResume.
     */
    private void setupKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, and consumes the back key so it closes the search
                // through finishSearch instead of the default back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    finishSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("tradeType");
        }
    }

    private void setupList() {
        adapter = new Adapter<StockInfo>(getContext(),new int[]{R.layout.ql_item_listview_selfcode}) {
            @Override
            protected void convert(AdapterHelper helper, StockInfo o) {
                helper.setText(R.id.tv_zqdm, o.code);//显示代码
                helper.setText(R.id.tv_zqmc, o.name);//显示名称
                helper.setVisibility(R.id.addSelf,View.INVISIBLE);//添加到自选按钮隐藏
            }
        };
        mLvCode.setAdapter(adapter);
        mLvCode.setOnItemClickListener(itemClickListener);//listView的点击事件监听
        // Returning false lets the list still scroll and handle item clicks after the keyboard is
        // hidden.
        mLvCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardUtil.hideKeyboard();//触摸列表时隐藏键盘
                return false;
            }
        });
    }

    /**
     * Row click, keyboard confirm and back key all end here, and each posts a SearchCodeBackEvent
     * with the current tradeType.
     */
    private void finishSearch() {
        getFragmentManager().popBackStack();
        searching = false;
        EventBus.getDefault().post(new SearchCodeBackEvent(tradeType));//传递参数
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_search_code;
    }

    @Override
    protected void initData() {
        hostFragment = this;
        //通过ARouter获取行情服务
        if (hqService == null) {
            hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        }
        //初始化键盘布局
        keyboardUtil = new KeyboardUtil(hostFragment, mEtCode, mActivity);
        keyboardUtil.initKeyboard();
        mEtCode.setCursorVisible(true);
        mEtCode.setLongClickable(false);
        keyboardUtil.showKeyboard();//数字键盘弹出
        // Recreates the keyboard helper if the field is null, and returns false so the text field
        // still handles the touch normally.
        mEtCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardUtil == null) {//获取焦点弹出键盘.......
                    keyboardUtil = new KeyboardUtil(hostFragment, mEtCode, mActivity);
                    keyboardUtil.initKeyboard();
                    keyboardUtil.showKeyboard();
                } else {
                    keyboardUtil.showKeyboard();
                }
                return false;
            }
        });
        keyboardUtil.setOnConfirmClickListener(new KeyboardUtil.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {//键盘确认按钮监听......
                // Both branches apply the same rule with a different length limit: 1 to 6
                // characters for most trade types, and 1 to 5 for 113, 114, 116, 117, 182, 184,
                // 185 and 191. Within the limit, the first search result is posted if there is
                // one; otherwise the typed text is posted with market 0 and an empty name. Outside
                // the limit, the typed text is always posted. For example, tradeType 113 with
                // "510050" (6 characters) posts the raw text even when results exist.
                if (tradeType != 113
                        && tradeType != 114
                        && tradeType != 191
                        && tradeType != 182
                        && tradeType != 184
                        && tradeType != 185
                        && tradeType != 117
                        && tradeType != 116) {
                    if (mEtCode.getText().toString().length() <= 6 && mEtCode.getText().toString().length() > 0) {
                        if (stockList.size() == 0) {
                            EventBus.getDefault().post(new StockChangeEvent(mEtCode.getText().toString(), (byte)0, "", tradeType));//传递参数
                        } else {
                            StockInfo stockInfo = stockList.get(0);
                            EventBus.getDefault().post(new StockChangeEvent(stockInfo.code, stockInfo.market, stockInfo.name, tradeType,stockInfo.type));//传递参数
                        }
                    } else {
                        EventBus.getDefault().post(new StockChangeEvent(mEtCode.getText().toString(),(byte)0,"", tradeType));//传递参数
                    }
                } else if (mEtCode.getText().toString().length() <= 5 && mEtCode.getText().toString().length() > 0) {
                    if (stockList.size() == 0) {
                        EventBus.getDefault().post(new StockChangeEvent(mEtCode.getText().toString(), (byte)0, "", tradeType));//传递参数
                    } else {
                        StockInfo stockInfo = stockList.get(0);
                        EventBus.getDefault().post(new StockChangeEvent(stockInfo.code,stockInfo.market,stockInfo.name, tradeType,stockInfo.type));//传递参数
                    }
                }
                else {
                    EventBus.getDefault().post(new StockChangeEvent(mEtCode.getText().toString(),(byte)0,"", tradeType));//传递参数
                }
                // The search closes after every confirm, whatever was posted.
                finishSearch();//完成搜索
            }
        });
        mEtCode.addTextChangedListener(textWatcher);
        setupList();//ListView显示数据
        // Reads tradeType last; the listeners above only read it when they fire.
        readArguments();
    }

    @Override
    public void onPause() {
        super.onPause();
        QlgLog.debug(TAG, "showHq11Info .....cancelRequest 11");
        // Re-applies mode 11 on pause, the same mode set before each request.
        hqService.setMode(11);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the back-key listener and refocuses the root view on every resume.
        setupKeyListener();
    }

    /**
     * @param stockCode 传递股票代码
     * @param tradeType 传递交易类型
     */
    public static QLSearchCodeFragment newInstanceWithType(String stockCode, int tradeType) {
        // The trade type is always stored; the code is stored only when it is non-empty.
        QLSearchCodeFragment fragment = new QLSearchCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tradeType", tradeType);//传递参数
        if (!TextUtils.isEmpty(stockCode)) {//非空的情况下
            bundle.putString("stockCode", stockCode);//传递参数
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showStockList(List<StockInfo> list) {
        QlgLog.debug(TAG, "showHq11Info .....");
        // A null result keeps the previous list on screen.
        if (list == null){
            return;
        }
        stockList.clear();
        for (StockInfo stockInfo : list) {
            byte stockType = stockInfo.type;
            // Entries of type 1 or 7 are dropped; for example, results typed 2, 7 and 1 leave a
            // single row.
            if (stockType != 1 && stockType != 7) {
                stockList.add(stockInfo);
            }
        }
        adapter.replaceAll(stockList);
    }
}
