/*
 * Contract for the local security dictionary: lookups by code and market, trading sessions for
 * each market, and debounced search driven by a text field. The search overloads return a
 * Disposable, which the caller must dispose to stop listening. release frees whatever the searches
 * keep open.
 */
package com.obnonia.wealth.hq.dict;

import android.widget.EditText;

import com.gallenor.base.bean.StockDictInfo;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.HqTimeBean;
import com.gallenor.base.router.hqimpl.IRealmQueryCallback;

import io.reactivex.disposables.Disposable;

/**
 * 本地码表：按代码与市场查证券，按输入检索，各市场的交易时段。
 */
public interface IStockDictManager {

    HqTimeBean getTradeTime(int market);

    StockDictInfo findStock(String code, int market);

    Disposable search(EditText editText, long debounceMs, IRealmQueryCallback<StockInfo> callback);

    Disposable search(EditText editText, long debounceMs, int market, IRealmQueryCallback<StockInfo> callback);

    void release();
}
