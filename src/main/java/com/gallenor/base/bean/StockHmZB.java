package com.gallenor.base.bean;

/**
 * 股票的黑马指标数据（StockInfo.hmZb），由行情应答填入。
 */
public class StockHmZB {
}
