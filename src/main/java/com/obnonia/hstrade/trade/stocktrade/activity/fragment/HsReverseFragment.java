/*
 * Lists the repo products of one market read from the pledged ini file, and shows each product's
 * latest quote price as its rate. Quotes arrive asynchronously through onStockInfo and are cached
 * by code in quotes. The list rows and the order screen both read that cache, so until a quote
 * arrives the rate shows "--" and the name is blank. Subclasses override market() to reuse the
 * screen for the other exchange.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.BrowedActivity;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedItemBean;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedUtils;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 沪市国债逆回购的品种（pledged.ini 中本市场的各品种），利率为行情的最新价，随行情刷新；点一个品种
 * 打开逆回购下单（BrowedActivity）。
 */
public class HsReverseFragment extends TradeBaseFragment implements IHq10View {
    @BindView(R2.id.lv_reverse)
    ListView mListView;
    /**
     * Keyed by security code; a newer quote for the same code replaces the old one.
     */
    private final Map<String, StockInfo> quotes = new HashMap<>();
    private Adapter<HqPledgedItemBean> adapter;
    private QlgSdkGetHqService hqService;

    /** 1 沪，2 深。 */
    protected int market() {
        // Used to filter the ini items and as the market of every quote subscription and order.
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_reverse_list;
    }

    @Override
    protected void initData() {
        hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        adapter = new Adapter<HqPledgedItemBean>(mContext, R.layout.ql_item_reverse_product) {
            @Override
            protected void convert(AdapterHelper helper, HqPledgedItemBean item) {
                StockInfo quote = quotes.get(item.code);
                helper.setText(R.id.tv_time_name, item.period);
                helper.setText(R.id.tv_lilv, rate(quote));
                // With a quote the label reads "(name code)"; without one it reads "(code)".
                helper.setText(R.id.tv_code_name, "(" + (quote == null ? "" : quote.name + " ") + item.code + ")");
            }
        };
        List<HqPledgedItemBean> items = new ArrayList<>();
        // Items of other markets are skipped, so the list holds only this fragment's market.
        for (HqPledgedItemBean item : HqPledgedUtils.readPledgedItems(QlMobileApp.getInstance().getPledgedIniFile())) {
            if (item.market == market()) {
                items.add(item);
            }
        }
        adapter.replaceAll(items);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HqPledgedItemBean item = adapter.getItem(position);
                StockInfo quote = quotes.get(item.code);
                // The extras carry the item's days as "time", the cached name and rate, and the
                // market as "ssmarket". Name and rate fall back to "" and "--" when no quote has
                // arrived.
                startActivity(new Intent(mContext, BrowedActivity.class).putExtra("time", item.days)
                        .putExtra("name", quote == null ? "" : quote.name).putExtra("code", item.code)
                        .putExtra("lilv", rate(quote)).putExtra("ssmarket", market()));
            }
        });
    }

    private static String rate(StockInfo quote) {
        // Shared by the list row and the order screen, so both show the same rate text.
        return quote == null ? "--" : NumConverter.format(quote.latestPrice, quote.decimals, quote.decimals);
    }

    /** 显示时订阅各品种的行情（切换页签时两个市场都保持订阅），离开时退订。 */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Subscribes once per listed item, each with this fragment as the callback and mode
            // 10.
            hqService.queryStock(market(), adapter.getItem(i).code, this, 10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hqService.setMode(10);
    }

    @Override
    public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
        quotes.put(stockInfo.code, stockInfo);
        // Every quote redraws the whole list, not just the changed row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
    }
}
