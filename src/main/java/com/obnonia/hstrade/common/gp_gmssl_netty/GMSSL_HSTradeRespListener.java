/*
 * Adds nothing to RespListener, so replies on a GM connection are rebuilt into frames exactly as
 * on the direct path.
 */
package com.obnonia.hstrade.common.gp_gmssl_netty;

import com.obnonia.hstrade.common.gp_direct_netty.HS_NettyManager;

/**
 * Replies of one business type's GM connection to its TradeNet; they are the direct path's packets.
 */
public class GMSSL_HSTradeRespListener extends HS_NettyManager.RespListener {
    public GMSSL_HSTradeRespListener(int businessType) {
        super(businessType);
    }
}
