package com.gallenor.base.router.opttradeimpl;

/**
 * Callback of IOptTradeService.requestOpt1602, the option trade function 1602.
 */
public interface IOpt1602View {
}
