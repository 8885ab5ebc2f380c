/*
 * Shows combined limit-up, limit-down and price-change distribution figures for two markets, plus
 * a day or month series of those counts. Three presenters report back through the view callbacks:
 * Hq42Presenter sends a snapshot list that fills the distribution bar, the grid and the time
 * label, Hq43Presenter sends the day series and Hq44Presenter the month series. Each snapshot or
 * series is built only after both the market 1 / code 000002 entry and the market 2 / code 399002
 * entry are held in the paired fields the callbacks share. In day mode the day series is requested
 * after a snapshot is drawn, or directly when the configuration is unusable; the month series is
 * requested only from its tab.
 */
package com.obnonia.wealth.hq.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.mszq.gallenor.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.ResIDUtils;
import com.obnonia.wealth.hq.bean.Hq42Bean;
import com.obnonia.wealth.hq.bean.RiseFallBean;
import com.obnonia.wealth.hq.bean.RiseFallData;
import com.obnonia.wealth.hq.bean.RiseFallInfo;
import com.obnonia.wealth.hq.bean.RiseFallListData;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.hq.event.UpdateUiEvent;
import com.obnonia.wealth.hq.newlogin.RiseFallCfgManager;
import com.obnonia.wealth.hq.presenter.Hq42Presenter;
import com.obnonia.wealth.hq.presenter.Hq43Presenter;
import com.obnonia.wealth.hq.presenter.Hq44Presenter;
import com.obnonia.wealth.hq.view.IHq42View;
import com.obnonia.wealth.hq.view.IHq43View;
import com.obnonia.wealth.hq.view.IHq44View;
import com.obnonia.wealth.hq.widget.RiseFallDisView;
import com.obnonia.wealth.hq.widget.RiseFallGridView;
import com.obnonia.wealth.hq.widget.RiseFallStateView;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.hqimpl.HqTimeBean;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.router.hqimpl.TrendInfo;
import com.gallenor.base.utils.DateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QLRiseFallActivity extends BaseActivity implements RiseFallStateView.OnCurShowListener, IHq42View,
        IHq43View, IHq44View {
    private static final String TAG = "QLRiseFallActivity";
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.distribution_view)
    RiseFallDisView distributionView;
    @BindView(R.id.tv_rise_no_one)
    TextView tvRiseNoOne;
    @BindView(R.id.tv_rise_num)
    TextView tvRiseNum;
    @BindView(R.id.tv_fall_num)
    TextView tvFallNum;
    @BindView(R.id.state_view)
    RiseFallStateView riseFallStateView;
    @BindView(R.id.grid_view)
    RiseFallGridView gridView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_hint)
    LinearLayout llHint;
    @BindView(R.id.error_hint)
    TextView errotHint;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Kept for the activity's life; the load methods rebuild one only if its field is still null,
     * and releasePresenters destroys whichever exist.
     */
    private Hq42Presenter hq42Presenter;
    private Hq43Presenter hq43Presenter;
    private Hq44Presenter hq44Presenter;
    /**
     * Trend pair for the current series, reset to null before each day or month request; a
     * callback that finds the other half still null stores its own half and waits.
     */
    private TrendData shanghaiTrend;
    private TrendData shenzhenTrend;
    private RiseFallData riseFallData;
    /**
     * Snapshot pair; unlike the trends these are never reset, so a later list that lacks one
     * market keeps the earlier bean for it.
     */
    private Hq42Bean shanghaiBean;
    private Hq42Bean shenzhenBean;
    /**
     * Trading-session times used to clamp the displayed time; read once at start and read again on
     * a snapshot if the first read gave null.
     */
    private HqTimeBean tradeTimeBean;
    /**
     * Starts true; decides which series refreshData and the tabs load and which mode
     * riseFallStateView draws in.
     */
    private boolean dayMode = true;

    /**
     * 刷新顶部显示的三个家数
     */
    private void showRiseFallCounts(int naturalLimitUp, int limitUp, int limitDown) {
        tvRiseNoOne.setText(String.format("%s家", naturalLimitUp));
        tvRiseNum.setText(String.format("%s家", limitUp));
        tvFallNum.setText(String.format("%s家", limitDown));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_rise_fall;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("沪深涨跌统计");
        tvDay.setSelected(dayMode);
        // Tab backgrounds depend on whether an external skin is loaded.
        boolean isWhiteSkin = SkinManager.getInstance().isExternalSkin();
        tvDay.setBackgroundResource(ResIDUtils.getTabBackground(1, isWhiteSkin));
        tvMonth.setBackgroundResource(ResIDUtils.getTabBackground(2, isWhiteSkin));
        riseFallStateView.setOnCurShowListener(this);
        riseFallStateView.setDayMode(dayMode);
        tradeTimeBean = SqlStockDictManager.getInstance().getTradeTime(1);
        // The three presenters are destroyed together in onDestroy through releasePresenters.
        hq42Presenter = new Hq42Presenter(this);
        hq42Presenter.start();
        hq43Presenter = new Hq43Presenter(this);
        hq43Presenter.start();
        hq44Presenter = new Hq44Presenter(this);
        hq44Presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume refetches, so the figures update each time the screen comes back.
        refreshData();
    }

    /**
     * Clears the old pair and the drawn series before requesting, so onDayCountsLoaded waits for
     * both new halves.
     */
    private void loadDayData() {
        shanghaiTrend = null;
        shenzhenTrend = null;
        riseFallStateView.clear();
        if (hq43Presenter == null) {
            hq43Presenter = new Hq43Presenter(this);
            hq43Presenter.start();
        }
        hq43Presenter.request();
    }

    /**
     * Same steps for the month series; its callback drops today's row and lines the two lists up
     * from their ends.
     */
    private void loadMonthData() {
        shanghaiTrend = null;
        shenzhenTrend = null;
        riseFallStateView.clear();
        if (hq44Presenter == null) {
            hq44Presenter = new Hq44Presenter(this);
            hq44Presenter.start();
        }
        hq44Presenter.request();
    }

    private void refreshData() {
        // When isUsable() is false, the distribution and grid are hidden and only the day trend is
        // requested, in day mode. Otherwise the distribution callback requests the day trend itself, and only
        // in day mode.
        if (!RiseFallCfgManager.getInstance().isUsable()) {
            distributionView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            llHint.setVisibility(View.VISIBLE);
            if (RiseFallCfgManager.getInstance().isDataLost()) {
                errotHint.setText("数据走丢了");
            }
            if (dayMode) {
                loadDayData();
            }
            return;
        }
        if (hq42Presenter == null) {
            hq42Presenter = new Hq42Presenter(this);
            hq42Presenter.start();
        }
        hq42Presenter.request();
    }

    private void releasePresenters() {
        if (hq42Presenter != null) {
            hq42Presenter.destroy();
        }
        if (hq43Presenter != null) {
            hq43Presenter.destroy();
        }
        if (hq44Presenter != null) {
            hq44Presenter.destroy();
        }
    }

    @OnClick({R.id.iv_back})
    public void clickBack() {
        finish();
    }

    @OnClick({R.id.tv_day})
    public void clickDay() {
        // Each tab sets the mode, swaps the selected tab and reloads only that mode's series; the
        // snapshot is not fetched again.
        dayMode = true;
        tvDay.setSelected(true);
        tvMonth.setSelected(false);
        riseFallStateView.setDayMode(dayMode);
        loadDayData();
    }

    @OnClick({R.id.tv_month})
    public void clickMonth() {
        dayMode = false;
        tvDay.setSelected(false);
        tvMonth.setSelected(true);
        riseFallStateView.setDayMode(dayMode);
        loadMonthData();
    }

    @Override
    public void onCurShow(boolean isShow, float y, int index) {

    }

    @Override
    public void onDayCountsLoaded(TrendData trendData) {
        // Only these two market/code pairs are kept; any other trend is ignored, though if both
        // halves are already set it still rebuilds the series from them.
        if (trendData.market == 1 && TextUtils.equals(trendData.code, "000002")) {
            shanghaiTrend = trendData;
        } else if (trendData.market == 2 && TextUtils.equals(trendData.code, "399002")) {
            shenzhenTrend = trendData;
        }
        if (shanghaiTrend == null || shenzhenTrend == null) {
            return;
        }
        // Day lists are paired from their start and cut to the shorter one, e.g. 240 and 238 rows
        // give 238 points, each timed by the market 1 row's date; the last point also fills the
        // three top counters.
        int size = Math.min(shanghaiTrend.trendList.size(), shenzhenTrend.trendList.size());
        riseFallData = new RiseFallData();
        for (int i = 0; i < size; i++) {
            RiseFallInfo fallInfo = new RiseFallInfo();
            TrendInfo shInfo = shanghaiTrend.trendList.get(i);
            TrendInfo szInfo = shenzhenTrend.trendList.get(i);
            fallInfo.time = shInfo.date;
            // Example: limit-up counts 100 + 80 give 180; with one-word counts 30 and 20, natural 180 - 50 = 130.
            fallInfo.limitUpCount = shInfo.limitUpCount + szInfo.limitUpCount;
            fallInfo.naturalLimitUpCount = fallInfo.limitUpCount - shInfo.oneWordLimitUpCount - szInfo.oneWordLimitUpCount;
            fallInfo.limitDownCount = shInfo.limitDownCount + szInfo.limitDownCount;
            if (i == size - 1) {
                showRiseFallCounts(fallInfo.naturalLimitUpCount, fallInfo.limitUpCount, fallInfo.limitDownCount);
            }
            riseFallData.list.add(fallInfo);
        }
        // Two empty lists give an empty series here, and the counters keep their old values.
        riseFallStateView.setRiseFallData(riseFallData);
    }

    @Override
    public void onMonthCountsLoaded(TrendData trendData) {
        if (trendData.market == 1 && TextUtils.equals(trendData.code, "000002")) {
            shanghaiTrend = trendData;
        } else if (trendData.market == 2 && TextUtils.equals(trendData.code, "399002")) {
            shenzhenTrend = trendData;
        }
        if (shanghaiTrend == null || shenzhenTrend == null) {
            return;
        }
        //最后一条是当天的数据时去掉
        String today = DateUtils.getDate(0, "yyyy/MM/dd").substring(5);
        // Today is formatted as yyyy/MM/dd and its first five characters are dropped, leaving
        // MM/dd to compare with each list's last date.
        if (shanghaiTrend.trendList.get(shanghaiTrend.trendList.size() - 1).date.equals(today)) {
            shanghaiTrend.trendList.remove(shanghaiTrend.trendList.size() - 1);
        }
        if (shenzhenTrend.trendList.get(shenzhenTrend.trendList.size() - 1).date.equals(today)) {
            shenzhenTrend.trendList.remove(shenzhenTrend.trendList.size() - 1);
        }
        int shanghaiSize = shanghaiTrend.trendList.size();
        int shenzhenSize = shenzhenTrend.trendList.size();
        int size = Math.min(shanghaiSize, shenzhenSize);
        // With fewer than two shared rows nothing is drawn and the counters keep their old values.
        if (size <= 1) {
            return;
        }
        // The view gets size - 1, the index of the last point, and the bottom labels are computed
        // for the same size.
        riseFallStateView.setMinuteCount(size - 1);
        updateBtmIndexes(size);
        riseFallData = new RiseFallData();
        for (int i = 0; i < size; i++) {
            RiseFallInfo fallInfo = new RiseFallInfo();
            // Month lists are paired from their end so the newest rows line up: with 22 and 20
            // rows, size is 20, market 1 rows start at index 2 and market 2 rows at 0.
            TrendInfo shInfo = shanghaiTrend.trendList.get(shanghaiSize - size + i);
            TrendInfo szInfo = shenzhenTrend.trendList.get(shenzhenSize - size + i);
            fallInfo.time = shInfo.date;
            fallInfo.limitUpCount = shInfo.limitUpCount + szInfo.limitUpCount;
            fallInfo.naturalLimitUpCount = fallInfo.limitUpCount - shInfo.oneWordLimitUpCount - szInfo.oneWordLimitUpCount;
            fallInfo.limitDownCount = shInfo.limitDownCount + szInfo.limitDownCount;
            if (i == size - 1) {
                showRiseFallCounts(fallInfo.naturalLimitUpCount, fallInfo.limitUpCount, fallInfo.limitDownCount);
            }
            riseFallData.list.add(fallInfo);
        }
        riseFallStateView.setRiseFallData(riseFallData);
    }

    @Override
    public void onRiseFallLoaded(boolean isOk, RiseFallListData listData) {
        // The whole list is scanned; if a pair appears more than once, the last match wins.
        for (Hq42Bean bean : listData.list) {
            if (bean.market == 1 && TextUtils.equals(bean.code, "000002")) {
                shanghaiBean = bean;
            } else if (bean.market == 2 && TextUtils.equals(bean.code, "399002")) {
                shenzhenBean = bean;
            }
        }
        if (shanghaiBean == null || shenzhenBean == null) {
            return;
        }
        if (tradeTimeBean == null) {
            tradeTimeBean = SqlStockDictManager.getInstance().getTradeTime(1);
        }
        // Clamp the shown time: earlier than startTime becomes startTime; strictly between endTime and
        // middleStartTime (the midday break) becomes middleStartTime; later than middleEndTime becomes
        // middleEndTime. Equal values pass unchanged.
        String date = DateUtils.formatTime(shanghaiBean.time, false);
        if (tradeTimeBean != null) {
            String startTime = tradeTimeBean.startTime;
            String endTime = tradeTimeBean.endTime;
            String middleStartTime = tradeTimeBean.middleStartTime;
            String middleEndTime = tradeTimeBean.middleEndTime;
            if (DateUtils.minutesBetween(date, startTime) > 0) {
                //时间小于开始时间,取开始时间
                date = startTime;
            } else if (isTimeInRange(date, endTime, middleStartTime)) {
                //中间时间
                date = middleStartTime;
            } else if (DateUtils.minutesBetween(middleEndTime, date) > 0) {
                //时间大于结束时间
                date = middleEndTime;
            }
        }
        // The bean's yyyyMMdd date is reformatted to yyyy-MM-dd and joined by a space to the
        // clamped time.
        tvTime.setText(DateUtils.formatDate(String.valueOf(shanghaiBean.date), "yyyyMMdd", "yyyy-MM-dd") + " " + date);
        /**
         * 获取配置的区间个数
         * 数据大小为配置 + 3
         * 数据添加规则：首数据，配置区间的数据，末数据
         */
        int middle = RiseFallCfgManager.getInstance().getMiddleCount();
        // Both values come from RiseFallCfgManager on every snapshot, so a configuration change
        // takes effect on the next load.
        int middleIndex = RiseFallCfgManager.getInstance().getFlatIndex();
        // Example: middle = 8 and middleIndex = 5 give 11 slots. Slots 1-4 and 6-9 take middleCounts[0..7] in
        // order. When middleIndex lies in 1..middle+1, middleCounts needs exactly middle entries; otherwise
        // it needs middle + 1.
        int[] dis = new int[middle + 3];
        //首数据
        dis[0] = shanghaiBean.limitUpCount + shenzhenBean.limitUpCount;
        //末数据
        dis[middle + 2] = shanghaiBean.limitDownCount + shenzhenBean.limitDownCount;
        //配置区间的数据
        for (int i = 1, index = 0; i < (middle + 2); i++) {
            //平盘
            if (i == middleIndex) {
                dis[i] = shanghaiBean.flatCount + shenzhenBean.flatCount;
                continue;
            }
            dis[i] = shanghaiBean.middleCounts[index] + shenzhenBean.middleCounts[index];
            index++;
        }
        // The same array feeds the bar and the grid; in day mode the day series is requested only
        // after this snapshot is drawn.
        distributionView.setData(dis);
        updateGridView(dis);
        if (dayMode) {
            loadDayData();
        }
    }

    /**
     * Splits the distribution around the flat slot: slots before it, limit-ups included, add up to
     * rise, and slots after it, limit-downs included, add up to fall. With 11 slots and flat index
     * 5, rise is slots 0-4 and fall is slots 6-10. Natural limit-downs are the last slot less both
     * markets' one-word limit-downs; the one-word limit-up and suspended counts come straight from
     * the two beans.
     */
    private void updateGridView(int[] dis) {
        int middleShowIndex = RiseFallCfgManager.getInstance().getFlatIndex();
        int fall = 0, rise = 0;
        for (int i = 0; i < dis.length; i++) {
            if (i < middleShowIndex) {
                rise += dis[i];
            } else if (i > middleShowIndex) {
                fall += dis[i];
            }
        }
        RiseFallBean bean = new RiseFallBean();
        bean.fallCount = fall;
        bean.riseCount = rise;
        bean.limitDownCount = dis[dis.length - 1];
        bean.limitUpCount = dis[0];
        bean.naturalLimitDownCount = dis[dis.length - 1] - shanghaiBean.oneWordLimitDownCount - shenzhenBean.oneWordLimitDownCount;
        bean.oneWordLimitUpCount = shanghaiBean.oneWordLimitUpCount + shenzhenBean.oneWordLimitUpCount;
        bean.flatCount = dis[middleShowIndex];
        bean.suspendedCount = shanghaiBean.suspendedCount + shenzhenBean.suspendedCount;
        gridView.setData(bean);
    }

    /**
     * 更新底部的时间索引
     */
    private void updateBtmIndexes(int size) {
        /**
         * 底部索引
         */
        int[] btmBIndexList;
        // size / 5 is 0 only for sizes under 5, and the caller passes at least 2, so short series
        // get only first and last labels.
        if (size / 5 == 0) {
            btmBIndexList = new int[]{0, size - 1};
        } else {
            // middle works out to (size - 1) / 2: size 20 gives 9 and labels {0, 4, 9, 14, 19},
            // size 21 gives 10 and labels {0, 5, 10, 15, 20}.
            int middle;
            if (size % 2 == 0) {
                middle = size / 2 - 1;
            } else {
                middle = size / 2;
            }
            btmBIndexList = new int[]{0, middle / 2, middle, (middle + size) / 2, size - 1};
        }
        riseFallStateView.setBtmIndex(btmBIndexList);
    }

    /**
     * True only when time falls strictly after startTime and strictly before endTime, each judged
     * by a positive minutesBetween; a time equal to either bound gives false.
     */
    private boolean isTimeInRange(String time, String startTime, String endTime) {
        boolean isGreaterStart = DateUtils.minutesBetween(startTime, time) > 0;
        boolean isSmallerEnd = DateUtils.minutesBetween(time, endTime) > 0;
        return isGreaterStart && isSmallerEnd;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUiEvent event) {
        QlgLog.debug(TAG, "网络重连");
        refreshData();
    }
}
