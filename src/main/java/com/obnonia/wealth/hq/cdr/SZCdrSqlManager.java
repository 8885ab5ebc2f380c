/*
 * Holds one eagerly created instance. fetchCdrData only writes one debug log line, changes no
 * state and returns nothing, so repeated calls only repeat the log line.
 */
package com.obnonia.wealth.hq.cdr;

import com.gallenor.base.logger.QlgLog;

/**
 * 深市 CDR 名称同步，创业板名单同步（CybSqlManager）之后的一步。行情协议（HqFrame）没有 CDR 名单，
 * 码表里也没有深市 CDR，所以这一步只记下同步走到了这里。
 */
public class SZCdrSqlManager {
    private static final String logTag = SZCdrSqlManager.class.getSimpleName();
    private static final SZCdrSqlManager instance = new SZCdrSqlManager();

    public static SZCdrSqlManager getInstance() {
        return instance;
    }

    public void fetchCdrData() {
        QlgLog.debug(logTag, "no SZ CDR list in the quote protocol");
    }
}
