/*
 * Lets GMSSL_HSNettyManager obtain each business type's listener from outside.
 */
package com.obnonia.net.netty.gmssl.hs;

import com.obnonia.net.netty.TradeRespListener;

/** Makes the listener of one business type's GM connection. */
public interface CreateHSTradeRespListenerMethond {
    TradeRespListener create(int businessType);
}
