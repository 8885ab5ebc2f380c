/*
 * Base for trade home pages built from a TradeTypeBean. Subclasses bind their views in initFields
 * and supply the bean in readArguments. initData then fills a two-column field grid, an optional
 * one-row icon grid and a function list. Grid and list clicks start either the configured function
 * screen or a named Activity. A NumInfoEvent on the bus redraws the list, and the logout button
 * calls stockTradePresenter.
 */
package com.obnonia.hstrade.trade.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.base.BaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.ExpandGridView;
import com.obnonia.hstrade.common.widget.MyListView;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.presenter.StockTradePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.fund.event.NumInfoEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class TradeBaseFragment extends com.obnonia.hstrade.base.TradeBaseFragment implements View.OnClickListener {
    private static final String TAG = "TradeBaseFragment";

    @BindView(R.id.btn_unLogin)
    Button mBtnUnlogin;

    @BindView(R.id.rv_field)
    ExpandGridView mRvField;
    @BindView(R.id.rv_grid)
    ExpandGridView mRvGrid;
    @BindView(R.id.rv_list)
    MyListView mRvList;

    /**
     * Null here; a subclass must set it before the logout button can be pressed, because onClick
     * calls it directly.
     */
    protected StockTradePresenter<? extends BaseFragment> stockTradePresenter = null;
    private Adapter<TradeTypeBean.TradeTypeUIFiledBean> filedAdapter = null;
    private Adapter<TradeTypeBean.TradeTypeUIGridBean> gridAdapter = null;
    private Adapter<TradeTypeBean.TradeTypeUIListBean> listAdapter = null;
    /**
     * Supplies all three adapters; when null, initData builds no adapters.
     */
    protected TradeTypeBean tradeTypeBean;


    /**
     * The bus registration comes before the null check, so events still arrive when no bean was
     * supplied; onEvent then ignores them.
     */
    @Override
    protected void initData() {
        initFields();
        setUnloginListener();
        readArguments();

        // The bus step runs only when this fragment is not already registered, so a second
        // initData skips it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (tradeTypeBean == null) {
            return;
        }
        filedAdapter = new Adapter<TradeTypeBean.TradeTypeUIFiledBean>(getContext(), R.layout.ql_item_trade_filed) {
            @Override
            protected void convert(AdapterHelper helper, TradeTypeBean.TradeTypeUIFiledBean item) {
                helper.setText(R.id.tv_filed, item.name);
                helper.setText(R.id.tv_value, item.value);
            }
        };
        mRvField.setAdapter(filedAdapter);
        // Fields are laid out in pairs, name beside value.
        mRvField.setNumColumns(2);
        filedAdapter.addAll(tradeTypeBean.fieldBeans);

        // The icon grid is built only when there are grid items, and it gets one column per item
        // so they all sit in one row; for example, three items give three columns.
        if (tradeTypeBean.gridBeans.size() > 0) {
            gridAdapter = new Adapter<TradeTypeBean.TradeTypeUIGridBean>(getContext(), R.layout.ql_item_trade_grid) {
                @Override
                protected void convert(AdapterHelper helper, TradeTypeBean.TradeTypeUIGridBean item) {
                    helper.setText(R.id.tv_type, item.name);
                    helper.setImageResource(R.id.iv_image, getGridIcon(helper.getPosition()));
                }
            };
            mRvGrid.setAdapter(gridAdapter);
            mRvGrid.setNumColumns(tradeTypeBean.gridBeans.size());
            gridAdapter.addAll(tradeTypeBean.gridBeans);
        }

        listAdapter = new Adapter<TradeTypeBean.TradeTypeUIListBean>(getContext(),
                R.layout.ql_item_trade_list) {
            @Override
            protected void convert(AdapterHelper helper, TradeTypeBean.TradeTypeUIListBean item) {
                helper.setText(R.id.tv_list_name, item.name);
            }
        };
        mRvList.setAdapter(listAdapter);
        listAdapter.addAll(tradeTypeBean.listBeans);

        // Both listeners are attached even with no grid items, because mRvGrid is then just empty.
        mRvGrid.setOnItemClickListener(gridItemClickListener);
        mRvList.setOnItemClickListener(listItemClickListener);

    }

    public void setUnloginListener(){
        mBtnUnlogin.setOnClickListener(this);
    }


    /**
     * Must set tradeTypeBean. If it stays null, initData stops after the bus step.
     */
    protected abstract void readArguments();

    public abstract void initFields();

    /**
     * Icons are fixed by position, so only grid positions 0 to 4 have an icon: buy, sell,
     * withdrawal, holdings, search.
     */
    private int getGridIcon(int postion) {
        List<Integer> listIcon = new ArrayList<>();
        listIcon.add(R.mipmap.weituo_firstpage_icon_buy);
        listIcon.add(R.mipmap.weituo_firstpage_icon_sale);
        listIcon.add(R.mipmap.weituo_firstpage_icon_withdrawal);
        listIcon.add(R.mipmap.weituo_firstpage_icon_holdings);
        listIcon.add(R.mipmap.weituo_firstpage_icon_search);
        return listIcon.get(postion);
    }


    /**
     * Uses the label text shown in the clicked cell rather than the bean.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            String text = tv_type.getText().toString();

            // 图标打开交易配置中同名的功能（func_买入、func_卖出）；配置里没有的只记日志。
            L.i(TAG, "position:" + i + ":text:" + text);
            if (!QlMobileApp.getInstance().configManager.getFuncList("func_" + text).isEmpty()) {
                TradeTypeBean.TradeTypeUIListBean function = new TradeTypeBean.TradeTypeUIListBean();
                function.name = text;
                function.id = "func_" + text;
                openFunction(function);
            }
        }
    };

    /**
     * A list item with no page opens the function screen for its id; one with a page opens that
     * Activity by class name.
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TradeTypeBean.TradeTypeUIListBean item = listAdapter.getItem(position);
            if (item.page == null) {
                openFunction(item);
            } else {
                openPage(item);
            }
        }
    };

    /**
     * 打开功能列表上的一项：功能页（StockFuncBaseActivity）显示它在交易配置中的页签。
     */
    protected void openFunction(TradeTypeBean.TradeTypeUIListBean item) {
        // StockFuncBaseActivity reads the function id from "config_func" and its title from
        // "func_name".
        Intent intent = new Intent(getContext(), StockFuncBaseActivity.class);
        intent.putExtra("config_func", item.id);
        intent.putExtra("func_name", item.name);
        startActivity(intent);
    }

    /** 打开功能列表上的一个页面：Activity item.page，带上 item.extras（数字为 int）。 */
    protected void openPage(TradeTypeBean.TradeTypeUIListBean item) {
        // Number values are cut to int, so 2.9 is sent as 2 and a long loses its high bits;
        // everything else is sent as its String.valueOf text, so null becomes "null".
        Intent intent = new Intent().setClassName(getContext(), item.page);
        for (Map.Entry<String, Object> extra : item.extras.entrySet()) {
            if (extra.getValue() instanceof Number) {
                intent.putExtra(extra.getKey(), ((Number) extra.getValue()).intValue());
            } else {
                intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
            }
        }
        startActivity(intent);
    }

    /**
     * Only the logout button is routed here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_unLogin) {
            stockTradePresenter.unLogin();
        }
    }

    /**
     * Delivered on the main thread so the adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NumInfoEvent event) {
        //刷新列表以更新数字
        if (listAdapter == null) {
            return;
        }
        listAdapter.notifyDataSetChanged();
    }

}
