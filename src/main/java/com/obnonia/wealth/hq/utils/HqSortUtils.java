/*
 * Builds the sort value for ranking requests.
 */
package com.obnonia.wealth.hq.utils;

/**
 * 排行请求的排序：字段号，降序为负（HqFrame 功能 24）。
 */
public class HqSortUtils {
    public static final int ORDER_NONE = 0;
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = 2;

    /**
     * 表头列的字段号与排序方向（ORDER_*）合成请求的排序值；不排序时为 0（服务器按涨幅）。
     */
    public static int getSortType(int column, int order) {
        // Example: column 23 gives 23 ascending and -23 descending. Any other order, ORDER_NONE
        // included, gives 0.
        if (order == ORDER_ASC) {
            return column;
        }
        return order == ORDER_DESC ? -column : 0;
    }
}
