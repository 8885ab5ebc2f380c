/*
 * Page contract with two callbacks: one when the ranking field group has been read, and one for
 * each page of list data already turned into column text.
 */
package com.obnonia.wealth.hq.view;

import com.obnonia.wealth.hq.bean.HVScrollFiledInfo;
import com.obnonia.wealth.hq.bean.HvListData;

/**
 * 排行字段组（GetReportFildPresenter）的页面：字段组已读出，一页列表数据已转成各列的文字。
 */
public interface IHqFiledInfoView {

    void onFieldInfoLoaded(HVScrollFiledInfo fieldInfo);

    void onListDataLoaded(HvListData data);
}
