/*
 * Builds the column headers of ranking lists from a named ini section, then formats each security
 * into a row of cells matching those columns. loadFieldInfo must run before loadListData, since
 * the rows follow the headers it stores in fieldInfo. The view receives both the headers and the
 * rows.
 */
package com.obnonia.wealth.hq.utils;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.router.hqimpl.StockListData;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.STD;
import com.mszq.gallenor.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.common.utils.StockUtils;
import com.obnonia.wealth.hq.bean.HVScrollFiledInfo;
import com.obnonia.wealth.hq.bean.HvListData;
import com.obnonia.wealth.hq.view.IHqFiledInfoView;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行列表的字段组与各列文字。字段组在行情配置文件（QlgHqApp.getIniFile）中以组名为节：num 为列数，
 * cN = "字段号,列名"；字段号同 HqFrame 功能 24 的排序字段（3 最新、4 涨跌、9 成交量、10 成交额、23 涨幅）。
 */
public class GetReportFildPresenter {
    private final IHqFiledInfoView view;
    /**
     * Replaced on every loadFieldInfo call, so headers from an earlier section never mix with new
     * ones.
     */
    private HVScrollFiledInfo fieldInfo = new HVScrollFiledInfo();

    public GetReportFildPresenter(IHqFiledInfoView view) {
        this.view = view;
    }

    public void loadFieldInfo(String cfgName) {
        MIniFile iniFile = QlgHqApp.getInstance().getIniFile();
        // A missing num gives zero columns and an empty fieldIds array.
        int num = iniFile.getInt(cfgName, "num", 0);
        fieldInfo = new HVScrollFiledInfo();
        fieldInfo.fieldIds = new byte[num];
        for (int i = 1; i <= num; i++) {
            // An entry such as "3,Latest" gives field 3 with the column name Latest. It is split
            // on the comma by STD.getIntField and STD.splitField.
            String entry = iniFile.getString(cfgName, "c" + i, "");
            StockItemData head = new StockItemData();
            head.fieldId = STD.getIntField(entry, 0, ',');
            head.fieldName = STD.splitField(entry, 1, ',');
            fieldInfo.headItems.add(head);
            // fieldIds keeps the same order as headItems, with each id narrowed to a byte.
            fieldInfo.fieldIds[i - 1] = (byte) head.fieldId;
        }
        view.onFieldInfoLoaded(fieldInfo);
    }

    /**
     * 每只证券一行：名称，再按字段组各列的文字与颜色。
     */
    public void loadListData(StockListData stockListData) {
        HvListData data = new HvListData();
        data.startIndex = stockListData.startIndex;
        data.totalCount = stockListData.totalCount;
        for (StockInfo stockInfo : stockListData.stockList) {
            List<StockItemData> row = new ArrayList<>();
            StockItemData name = new StockItemData();
            name.text = stockInfo.name;
            name.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            row.add(name);
            for (StockItemData head : fieldInfo.headItems) {
                // Cells follow the order of headItems, so cell i + 1 of a row belongs to header i;
                // cell 0 is the name.
                row.add(cell(stockInfo, head.fieldId));
            }
            data.rows.add(row);
        }
        view.onListDataLoaded(data);
    }

    /**
     * Formats one cell by field number. Field 3 formats the latest price against the previous
     * close. Field 4 is the signed change. Field 9 is volume, field 10 is amount, and field 23 is
     * the change rate. An unknown field number gives a zero cell, so every row keeps its width.
     */
    private static StockItemData cell(StockInfo s, int fieldId) {
        switch (fieldId) {
            case 3:
                return StockUtils.longTextmainItem(s.latestPrice, s.preClosePrice, s.decimals, s.decimals);
            case 4:
                return StockUtils.longSignedItem(s.changeValue, s.decimals, s.decimals, true);
            case 9:
                // Integer division: a volume of 12345 becomes 123.
                return StockUtils.longTextmainItem(s.volume / 100, 0, 0);
            case 10:
                return StockUtils.longTextmainItem(s.amount, 4, 2);
            case 23:
                return StockUtils.percentChangeItem(s.changeRate, 2, 2);
            default:
                return StockUtils.longTextmainItem(0, 0, 0);
        }
    }
}
