/*
 * Both fields start empty rather than null, so an unfilled group gives no columns and requests no
 * fields.
 */
package com.obnonia.wealth.hq.bean;

import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组排行字段：表头各列（fieldName 为列名，fieldId 为字段号）与请求的字段号。
 */
public class HVScrollFiledInfo {
    public List<StockItemData> headItems = new ArrayList<>();
    public byte[] fieldIds = new byte[0];
}
