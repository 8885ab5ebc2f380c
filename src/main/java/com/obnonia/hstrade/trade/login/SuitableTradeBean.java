/*
 * Both lists start empty; SuitableUtil.contains matches tradeTypes as lowercase four-digit hex
 * text.
 */
package com.obnonia.hstrade.trade.login;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要适当性检查的业务：功能号（四位十六进制文字，如 "0300"）与业务代码（字段 219；空表示全部）。
 */
public class SuitableTradeBean {
    public List<String> tradeTypes = new ArrayList<>();
    public List<Integer> businessCodes = new ArrayList<>();
}
