/*
 * Reuses all of StockTradeNet's behaviour. It changes only the business type, the login flag it
 * checks and the codes its DisconnectEvents carry.
 */
package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.app.QlMobileApp;

/**
 * 融资融券交易连接（业务类型 6，QlMobileApp.mTradeRzrqNet），做法同股票交易连接。
 */
public class RzrqTradeNet extends StockTradeNet {

    public RzrqTradeNet(QlMobileApp app) {
        super(app);
        // StockTradeNet's constructor sets 2 first; this overwrites it with 6 once super returns.
        businessType = 6;
    }

    @Override
    protected boolean isLogin() {
        return app.isTradeRzrqLogin;
    }

    /** DisconnectEvent 的类型：3 融资融券。 */
    @Override
    protected int tradeType() {
        return 3;
    }

    /** DisconnectEvent 的超时代码：108 融资融券。 */
    @Override
    protected int timeoutCode() {
        return 108;
    }

    /** DisconnectEvent 的断线代码：206 融资融券断线。 */
    @Override
    protected int dropCode() {
        return 206;
    }
}
