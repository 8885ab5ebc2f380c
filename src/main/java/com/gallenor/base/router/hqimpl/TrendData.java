/*
 * trendList starts empty, not null. code and market name the stock the points belong to, which
 * matters when function 94 answers for several stocks.
 */
package com.gallenor.base.router.hqimpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A trend reply: the function it answers (33 intraday trend, 94 trend of a list of stocks), the
 * stock and its points.
 */
public class TrendData {
    public int requestType;
    public String code;
    public byte market;
    public List<TrendInfo> trendList = new ArrayList<>();
}
