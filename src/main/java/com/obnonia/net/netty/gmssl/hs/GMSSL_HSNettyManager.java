/*
 * A singleton trade connection manager that keeps HS_NettyManager's direct-packet handling but
 * dials the [addr_trade] GmIp address list. Listeners come from an outside creator: the creator in
 * place when createListener runs is the one used, and with none set, the parent's listener is
 * made.
 */
package com.obnonia.net.netty.gmssl.hs;

import android.content.Context;

import com.obnonia.hstrade.common.gp_direct_netty.HS_NettyManager;
import com.obnonia.hstrade.common.utils.AddrUtils;
import com.obnonia.net.netty.TradeRespListener;

import java.util.List;

/**
 * Stand-in for the GM (SM2/SM4, national-standard TLS) direct trade connection: no served package
 * speaks GM TLS, so this carries the same direct packets as HS_NettyManager over a plain connection,
 * and init loads no certificates. Replies go to the listeners the creator makes.
 */
public class GMSSL_HSNettyManager extends HS_NettyManager {
    private static GMSSL_HSNettyManager instance;
    private CreateHSTradeRespListenerMethond listenerCreator;

    /**
     * Made lazily under the class lock, so all callers share one instance.
     */
    public static synchronized GMSSL_HSNettyManager getInstance() {
        if (instance == null) {
            instance = new GMSSL_HSNettyManager();
        }
        return instance;
    }

    public void setListenerCreator(CreateHSTradeRespListenerMethond listenerCreator) {
        this.listenerCreator = listenerCreator;
    }

    /** The GM certificates would be loaded here; the plain stand-in connection needs none. */
    public void init(Context context) {
    }

    /** Dials the trade ini's GM address ([addr_trade] GmIp) in place of the fixed one the caller gives. */
    @Override
    public synchronized void connect(List<String> addrs, short tradeCode) {
        // The addrs argument is ignored; tradeCode is passed on unchanged.
        super.connect(AddrUtils.getAddrList("addr_trade", "GmIp"), tradeCode);
    }

    @Override
    protected TradeRespListener createListener(int businessType) {
        return listenerCreator != null ? listenerCreator.create(businessType) : super.createListener(businessType);
    }
}
