/*
 * Shows one security at a time from the list given in the intent, or from the plate entries in the
 * quote config. showStock resets all per-security state and sends two requests: a quote, and
 * either trend data or daily K data. The callbacks may arrive in any order and drop replies for
 * other securities. Both callbacks end in drawChart, which draws only once the quote is present.
 * Subclasses turn on trend mode by overriding isTrendEnabled.
 */
package com.obnonia.wealth.hq.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.router.QuickTradeService;
import com.gallenor.base.router.hqimpl.IHq0448View;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.router.hqimpl.TrendInfo;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.base.utils.STD;
import com.mszq.gallenor.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.StockUtils;
import com.obnonia.wealth.hq.bean.KLineInfo;
import com.obnonia.wealth.hq.bean.SelfGridBean;
import com.obnonia.wealth.hq.event.Hq10Event;
import com.obnonia.wealth.hq.event.StockChangeEvent;
import com.obnonia.wealth.hq.fragment.BuySellQueueFragment;
import com.obnonia.wealth.hq.fragment.ComponentStockFragment;
import com.obnonia.wealth.hq.widget.KLineView;
import com.obnonia.wealth.hq.widget.SelfTrendView;
import com.obnonia.wealth.manager.KlineSetManager;
import com.obnonia.wealth.net.HqFrame;

import cn.feng.skin.manager.loader.SkinManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券详情页：标题为名称，其下代码、最新价与涨跌（功能 10，随推送更新）；isTrendEnabled() 时画分时走势（功能 33），
 * 否则画日 K 线、日 K 的均线设置（KlineSetManager）中打开的均线与 BIAS（功能 48）。下方证券为委托队列，板块为成份股，
 * 它们读本页发出的 sticky Hq10Event、StockChangeEvent。"上一只"、"下一只"在打开时所给的列表中翻看。
 */
public class QLTrendKLineActivity extends BaseActivity implements IHq10View, IHq33View, IHq0448View {
    /**
     * The index must lie within the list, because showStock reads it without a bounds check.
     */
    public static final String EXTRA_STOCK_LIST = "stock_list";
    public static final String EXTRA_INDEX = "index";
    private static final String PLATE_SECTION = "成份股";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_prev)
    TextView tvPrev;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.trend_view)
    SelfTrendView trendView;
    @BindView(R.id.kline_view)
    KLineView klineView;

    private QlgSdkGetHqService hqService;
    private List<StockInfo> stockList;
    private int index;
    private StockInfo stockInfo;
    /**
     * Null until onStockInfo arrives for the current security; while it is null, drawing and quick
     * trade do nothing.
     */
    private StockInfo quote;
    private final SelfGridBean trend = new SelfGridBean();
    /**
     * Null until K data arrives, which lets drawChart tell missing data from an empty reply.
     */
    private List<KLineInfo> bars;

    /**
     * 画分时走势（板块）还是日 K 线（证券）
     */
    protected boolean isTrendEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trend_kline;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        stockList = (List<StockInfo>) getIntent().getSerializableExtra(EXTRA_STOCK_LIST);
        if (stockList == null) {
            stockList = platesOfIni();
        }
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        trendView.setVisibility(isTrendEnabled() ? View.VISIBLE : View.GONE);
        klineView.setVisibility(isTrendEnabled() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_quick_trade).setVisibility(isTrendEnabled() ? View.GONE : View.VISIBLE);
        // The fragment is chosen once here, so isTrendEnabled must return the same value for the
        // life of the page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_bottom, isTrendEnabled() ? ComponentStockFragment.newInstance() : new BuySellQueueFragment())
                .commit();
        showStock();
    }

    /**
     * 没有给列表时（启动页打开板块详情）翻看行情配置 [成份股] 中的板块，各项为 "序号,代码,市场,名称"。
     */
    private static List<StockInfo> platesOfIni() {
        MIniFile iniFile = QlgHqApp.getInstance().getIniFile();
        List<StockInfo> plates = new ArrayList<>();
        // Entries c1 to c{num} are read; a missing or zero num gives an empty list.
        for (int i = 1; i <= iniFile.getInt(PLATE_SECTION, "num", 0); i++) {
            String entry = iniFile.getString(PLATE_SECTION, "c" + i, "");
            plates.add(new StockInfo(STD.splitField(entry, 3, ','), STD.getIntField(entry, 2, ','), STD.splitField(entry, 1, ',')));
        }
        return plates;
    }

    /**
     * 换到列表中第 index 只：停掉上一只的行情推送，重新请求行情与走势。
     */
    private void showStock() {
        hqService.setMode(HqFrame.QUOTE);
        // Removes the previous security's sticky quote so the lower fragment does not keep showing
        // it.
        EventBus.getDefault().removeStickyEvent(Hq10Event.class);
        stockInfo = stockList.get(index);
        // Clearing this state makes drawChart wait for the new security's replies instead of
        // mixing in old data.
        quote = null;
        bars = null;
        trend.trendList.clear();
        tvTitle.setText(stockInfo.name);
        tvCode.setText(stockInfo.code);
        tvPrice.setText(StockUtils.placeholder);
        tvChange.setText(StockUtils.placeholder);
        // In a list of 3, index 0 disables previous and enables next; index 2 does the reverse.
        tvPrev.setEnabled(index > 0);
        tvNext.setEnabled(index < stockList.size() - 1);
        TrendBean bean = new TrendBean();
        bean.market = stockInfo.market;
        bean.code = stockInfo.code;
        hqService.queryStock(stockInfo.market, stockInfo.code, this, HqFrame.QUOTE);
        if (isTrendEnabled()) {
            EventBus.getDefault().postSticky(new StockChangeEvent(stockInfo.name));
            hqService.requestTrendChart(bean, this);
        } else {
            hqService.requestTrendData(bean, this);
        }
    }

    private boolean isCurrent(byte market, String code) {
        // Replies still in flight for the previous security carry its market and code, and are
        // dropped here.
        return market == stockInfo.market && code.equals(stockInfo.code);
    }

    @Override
    public void onStockInfo(boolean isRefresh, StockInfo info) {
        if (!isCurrent(info.market, info.code)) {
            return;
        }
        quote = info;
        if (TextUtils.isEmpty(stockInfo.name)) {
            // 不带名称打开时（网页、事件 10）标题取行情中的名称
            tvTitle.setText(info.name);
        }
        // A latest price of 0 uses the color for sign -1; otherwise the sign of the latest price
        // against the previous close picks the color. Example: 1050 against 1000 takes the
        // positive color.
        int color = info.latestPrice == 0 ? StockUtils.colorForSign(-1)
                : StockUtils.colorForSign(StockUtils.compareLong(info.latestPrice, info.preClosePrice));
        tvPrice.setText(info.latestPrice == 0 ? StockUtils.placeholder : StockUtils.formatPrice(info));
        tvChange.setText(NumConverter.format(info.changeValue, info.decimals, info.decimals) + "  " + StockUtils.formatChangeRatio(info));
        tvPrice.setTextColor(color);
        tvChange.setTextColor(color);
        // The queue items are filled before posting, so the fragment receives them in the same
        // event.
        info.buyQueueItems = queueItems(info.buyOrderQueues);
        info.sellQueueItems = queueItems(info.sellOrderQueues);
        // postSticky replaces the earlier sticky Hq10Event, so a late reader sees only the newest
        // quote.
        EventBus.getDefault().postSticky(new Hq10Event(info));
        drawChart();
    }

    /** 买一或卖一价上各笔委托的手数 */
    private static List<StockItemData> queueItems(List<List<Short>> orderQueues) {
        List<StockItemData> items = new ArrayList<>();
        // Only the first queue is used, and no queues give an empty list. Example: [[5, 12, 3], …]
        // gives the items 5, 12 and 3.
        for (Short lots : orderQueues.isEmpty() ? new ArrayList<Short>() : orderQueues.get(0)) {
            StockItemData item = new StockItemData();
            item.text = String.valueOf(lots);
            item.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onComplete() {
    }

    /**
     * 分时走势（33）或日 K 线（48）
     */
    @Override
    public void onTrendData(TrendData trendData) {
        if (!isCurrent(trendData.market, trendData.code)) {
            return;
        }
        // TREND replies replace the trend points; every other reply type is read as K data.
        if (trendData.requestType == HqFrame.TREND) {
            trend.trendList.clear();
            trend.trendList.addAll(trendData.trendList);
        } else {
            bars = new ArrayList<>();
            for (TrendInfo point : trendData.trendList) {
                KLineInfo bar = new KLineInfo();
                bar.date = point.date;
                bar.open = (int) point.openPrice;
                bar.high = (int) point.highPrice;
                bar.low = (int) point.lowPrice;
                bar.close = (int) point.price;
                bar.volume = point.volume;
                bars.add(bar);
            }
        }
        drawChart();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /** 走势图要用行情的昨收与小数位，行情和走势都到了才画。日 K 用第一个周期（日K）的均线设置。 */
    private void drawChart() {
        if (quote == null) {
            return;
        }
        if (isTrendEnabled()) {
            trend.stockInfo = quote;
            trendView.setTrendData(trend);
        } else if (bars != null) {
            // Uses the first K-line setting, so the settings list must not be empty.
            klineView.setData(bars, quote, KlineSetManager.getInstance().getKlineSetInfos().get(0));
        }
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        finish();
    }

    /** 闪电下单：按这只证券的行情打开快捷买卖（QuickTradeService），行情到了才能下单。 */
    @OnClick(R.id.tv_quick_trade)
    public void onQuickTrade(View view) {
        if (quote != null) {
            QuickTradeService quickTrade = ARouter.getInstance().navigation(QuickTradeService.class);
            quickTrade.attach(this, this, quote);
            quickTrade.show(view);
        }
    }

    @OnClick({R.id.tv_prev, R.id.tv_next})
    public void onPage(View view) {
        // A target outside the list is ignored: previous at index 0 gives -1, and nothing happens.
        int next = index + (view.getId() == R.id.tv_next ? 1 : -1);
        if (next >= 0 && next < stockList.size()) {
            index = next;
            showStock();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing both sticky events keeps later screens from reading this page's last security.
        hqService.setMode(HqFrame.QUOTE);
        EventBus.getDefault().removeStickyEvent(Hq10Event.class);
        EventBus.getDefault().removeStickyEvent(StockChangeEvent.class);
        super.onDestroy();
    }
}
