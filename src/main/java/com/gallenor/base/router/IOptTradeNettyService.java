/*
 * ARouter-located service that sends text requests and reports its server address.
 */
package com.gallenor.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IOptTradeNettyService extends IProvider {
    void sendRequest(String message);

    String getServerAddress();
}
