/*
 * Edits the moving-average settings for each K-line period, as held by KlineSetManager. initView
 * takes the manager's list, builds the period names for the wheel picker, and shows the entry at
 * selectedIndex in KlineSetLayout. The layout's edits are written back with saveSetting and
 * persisted with the manager's save at several points: before leaving, before switching period,
 * and before copying one period's averages to the others. Resetting reloads the list from the
 * manager.
 */
package com.obnonia.wealth.main;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.hq.bean.jsonbean.KlineSetInfo;
import com.obnonia.wealth.hq.widget.KlineSetLayout;
import com.obnonia.wealth.hq.widget.WheelPickPopWindow;
import com.obnonia.wealth.manager.KlineSetManager;
import com.gallenor.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * K线均线设置
 */
public class QlgKlineSettingActivity extends BaseActivity {

    @BindView(R.id.kline_set_layout)
    KlineSetLayout klineSetLayout;
    @BindView(R.id.ll_root)
    ConstraintLayout llRoot;
    @BindView(R.id.tv_period)
    TextView tvPeriod;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Number of rows the wheel picker shows at once.
     */
    private final int visibleItemCount = 5;

    private List<KlineSetInfo> klineSetInfos;
    private List<String> periodNames = new ArrayList<>();
    //当前选中的均线周期
    private int selectedIndex = 0;

    /**
     * 构建周期名称列表
     */
    private void buildPeriodNames() {
        periodNames.clear();
        // With no settings the name list stays empty, and showPeriodPicker then returns without
        // showing anything.
        if (klineSetInfos == null || klineSetInfos.isEmpty()) {
            return;
        }
        for (KlineSetInfo info : klineSetInfos) {
            periodNames.add(info.name);
        }
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        // The order matters: the layout's edits go into the KlineSetInfo objects first, and only
        // then does the manager persist them.
        klineSetLayout.saveSetting();

        KlineSetManager.getInstance().save();
    }

    /**
     * 显示周期选择器
     */
    private void showPeriodPicker() {
        if (periodNames.isEmpty()) {
            return;
        }
        WheelPickPopWindow wheelPick = new WheelPickPopWindow(mContext, visibleItemCount);
        wheelPick.setData(periodNames, selectedIndex);
        // The picker reports the chosen text and its index. That index becomes selectedIndex and
        // is used directly on klineSetInfos, which relies on periodNames being in the same order.
        wheelPick.setOnItemSelectedListener((s, index) -> {
            tvPeriod.setText(s);
            selectedIndex = index;
            refreshSetInfo();
        });
        wheelPick.show(llRoot);
    }

    /**
     * 刷新当前选中的周期设置
     */
    private void refreshSetInfo() {
        // Expects selectedIndex to be a valid index, so klineSetInfos must be non-empty when
        // initView calls this.
        KlineSetInfo setInfo = klineSetInfos.get(selectedIndex);
        klineSetLayout.setSetInfo(setInfo);
    }

    /**
     * 将当前周期的均线设置应用到所有周期
     *
     * 对于每个周期，只同步前N个均线条目，N取两个周期totalNum的较小值
     */
    private void applyToAllPeriods() {
        // 先保存当前编辑
        klineSetLayout.saveSetting();

        int size = klineSetInfos.size();
        // 越界校验
        if (selectedIndex < 0 || selectedIndex >= size) {
            return;
        }

        KlineSetInfo sourceInfo = klineSetInfos.get(selectedIndex);

        for (int i = 0; i < klineSetInfos.size(); i++) {
            if (i == selectedIndex) {
                continue;
            }
            KlineSetInfo targetInfo = klineSetInfos.get(i);

            // 同步条数取两个周期totalNum的较小值
            int syncCount = Math.min(targetInfo.totalNum, sourceInfo.totalNum);

            // Example: with a source totalNum of 5 and a target totalNum of 3, entries 0 to 2 are
            // copied. Target entries beyond syncCount keep their own values.
            for (int j = 0; j < syncCount; j++) {
                KlineSetInfo.AverageInfo srcAvg = sourceInfo.averageInfos.get(j);
                KlineSetInfo.AverageInfo dstAvg = targetInfo.averageInfos.get(j);
                dstAvg.dayPeriod = srcAvg.dayPeriod;
                dstAvg.isOpen = srcAvg.isOpen;
            }
        }

        KlineSetManager.getInstance().save();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_kline_set;
    }

    @Override
    protected void initView() {
        tvTitle.setText("均线设置");

        klineSetInfos = KlineSetManager.getInstance().getKlineSetInfos();
        buildPeriodNames();
        refreshSetInfo();
    }

    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

    @OnClick({R.id.iv_back, R.id.fl_back, R.id.rl_peroid, R.id.all_use, R.id.recover})
    public void onclick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            saveSettings();
            finish();
        } else if (id == R.id.rl_peroid) {
            // The settings are saved before the picker opens, so the current period's edits are
            // kept when another period replaces it in the layout.
            saveSettings();
            showPeriodPicker();
        } else if (id == R.id.all_use) {
            applyToAllPeriods();
            ToastUtils.showToast("已应用到所有周期");
        } else if (id == R.id.recover) {
            KlineSetManager.getInstance().resetDefault();
            // 重新获取并刷新显示
            klineSetInfos = KlineSetManager.getInstance().getKlineSetInfos();
            refreshSetInfo();
            ToastUtils.showToast("已恢复默认设置");
        }
    }

}
