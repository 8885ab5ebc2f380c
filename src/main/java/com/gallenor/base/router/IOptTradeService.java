/*
 * ARouter provider for a trading module. Callers open its pages from an Activity, query its login
 * state, refresh it, log out, release it with onDestroy, and read its version. requestOpt1602
 * issues request 1602, and its result goes to an IOpt1602View callback.
 */
package com.gallenor.base.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.opttradeimpl.IOpt1602View;

public interface IOptTradeService extends IProvider {

    void openTradePage(Activity context, StockInfo stockInfo);

    void openOrderPage(Activity activity, String trdTkn, String tokenId, int account_id, int zqlb, String zqsc, String zqdm, long buyOrSale, double price);

    void openPositions(Activity activity);

    void openAccount(Activity activity);

    void openSettings(Activity activity);

    boolean isLoggedIn();

    void refresh();

    void logout();

    void onDestroy();

    void requestOpt1602(String trdTkn, int exchangeType, int stockOptionFlag, int isShortSell, int buyOrSale, String mmlb, IOpt1602View opt1602View);

    String getVersion();
}
