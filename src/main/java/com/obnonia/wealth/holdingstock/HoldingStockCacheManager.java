/*
 * Caches holding stocks in Realm and answers lookups on them asynchronously. saveHoldStocks
 * replaces the rows of one holdType in a background transaction. When it is given a timestamp, it
 * saves that to preferences and posts SetHoleEvent once the write commits. Each query method opens
 * the default Realm, starts an async query, and in its change listener delivers the result,
 * removes the listener and closes that Realm, so every call owns one Realm from open to close. The
 * column names in the queries are the field names of HoldingStockItem.
 */
package com.obnonia.wealth.holdingstock;

import android.text.TextUtils;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.resp.SetHoleEvent;
import com.gallenor.base.router.hqimpl.IRealmQueryCallback;
import com.gallenor.base.router.hqimpl.SelfStockInfo;
import com.gallenor.base.utils.QLSpUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HoldingStockCacheManager {
    private static final String TAG = "HoldingStockCacheManager";
    private static HoldingStockCacheManager instance;

    /**
     * Lazily creates the one shared instance on first call; the class keeps no other state.
     */
    public static HoldingStockCacheManager getInstance() {
        if (instance == null) {
            instance = new HoldingStockCacheManager();
        }
        return instance;
    }

    /**
     * Looks up the holdType 2 rows for the stock through queryHoldType.
     */
    public void queryHoldType2(StockInfo stockInfo, final IRealmHoldCallback callback) {
        queryHoldType(stockInfo, 2, callback);
    }

    /**
     * data is a list of maps keyed by short letters; "type" is required and must be integer text,
     * while every other key may be missing and is then stored as an empty string.
     */
    public void saveHoldStocks(final List<Map> data, final String timeStamp, final int holdType) {
        // The timestamp is written before the transaction starts, so it stays saved even if the
        // write later fails.
        if (!TextUtils.isEmpty(timeStamp)) {
            QLSpUtils.getInstance().putString("hold_stock_timestamp", timeStamp);
        }
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                //删除对应类型的持仓数据
                RealmQuery realmQuery = realm.where(HoldingStockItem.class);
                // Old rows are picked by the holdType argument, but each new row takes its
                // holdType from its own map's "type" entry below.
                realmQuery.equalTo("holdType", holdType);
                RealmResults<HoldingStockItem> oldItems = realmQuery.findAll();
                // The emptiness and validity checks skip the delete when nothing of this type is
                // stored.
                if (oldItems != null && !oldItems.isEmpty() && oldItems.isValid()) oldItems.deleteAllFromRealm();
                //存储新的持仓数据
                int i = 0;
                for (Map item : data) {
                    HoldingStockItem stockItem = new HoldingStockItem();
                    // A missing "type" throws NullPointerException and a non-numeric one throws
                    // NumberFormatException inside the transaction, which is then reported through
                    // the OnError callback.
                    String hsType = item.get("type").toString();
                    stockItem.setType(Integer.parseInt(hsType));
                    stockItem.setCode(item.get("c") == null ? "" : item.get("c").toString());
                    stockItem.setMarket(item.get("m") == null ? "" : item.get("m").toString());
                    stockItem.setName(item.get("z") == null ? "" : item.get("z").toString());
                    stockItem.setVolume(item.get("v") == null ? "" : item.get("v").toString());
                    stockItem.setLastPrice(item.get("l") == null ? "" : item.get("l").toString());
                    stockItem.setTime(item.get("t") == null ? "" : item.get("t").toString());
                    stockItem.setDate(item.get("d") == null ? "" : item.get("d").toString());
                    stockItem.setExtra(item.get("e") == null ? "" : item.get("e").toString());
                    // sort records the position in data, and queryHoldStocks orders its results by
                    // it.
                    stockItem.setSort(i);
                    //由序号、类型、市场和代码拼接key
                    stockItem.setKey(i + hsType + stockItem.getMarket() + stockItem.getCode());
                    realm.insertOrUpdate(stockItem);
                    i++;
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Only saves that carried a timestamp post SetHoleEvent, which QlgHoldGridFragment
                // answers by querying the cache again.
                if (!TextUtils.isEmpty(timeStamp)) {
                    EventBus.getDefault().post(new SetHoleEvent(100));
                }
                // The Realm opened above is closed in both the success and the error callback, so
                // it stays open until the write has finished.
                closeRealm(realm);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                QlgLog.error(TAG, error.toString());
                closeRealm(realm);
            }
        });
    }

    /**
     * Looks up the holdType 1 row for the stock's market and code and hands its volume string to
     * onResult. findFirstAsync returns an unloaded object at once, and the real row, or an invalid
     * object when nothing matches, arrives later in the change listener.
     */
    public void popHoldStock(final StockInfo stockInfo, final IRealmHoldCallback callback) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery<HoldingStockItem> query = realm.where(HoldingStockItem.class);
        query.equalTo("holdType", 1);
        // Market is stored as text, so the byte is turned into its decimal string for the match.
        query.equalTo("hsMarket", String.valueOf(stockInfo.market));
        query.equalTo("hsCode", stockInfo.code);
        HoldingStockItem stockItem = query.findFirstAsync();
        stockItem.addChangeListener(new RealmChangeListener<HoldingStockItem>() {
            @Override
            public void onChange(HoldingStockItem stockItem) {
                // A row that is not found loads as invalid, so onEmpty covers the no-match case;
                // both branches remove the listener and close the Realm, so the callback fires
                // once.
                if (!stockItem.isLoaded() || !stockItem.isValid()) {
                    callback.onEmpty();
                    stockItem.removeAllChangeListeners();
                    closeRealm(realm);
                } else {
                    String volume = stockItem.getVolume();
                    callback.onResult(volume);
                    stockItem.removeAllChangeListeners();
                    closeRealm(realm);
                }
            }
        });
    }

    /**
     * Delivers every holdType 1 row to the callback as a code and market pair, ordered by sort.
     */
    public void queryHoldStocks(final IRealmQueryCallback callback) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery<HoldingStockItem> query = realm.where(HoldingStockItem.class);
        query.sort("sort");
        query.equalTo("holdType", 1);
        RealmResults<HoldingStockItem> stocks = query.findAllAsync();
        stocks.addChangeListener(new RealmChangeListener<RealmResults<HoldingStockItem>>() {
            @Override
            public void onChange(RealmResults<HoldingStockItem> stocks) {
                // The listener waits for a loaded result, which may be empty, and detaches only
                // after delivering it.
                if (stocks.isLoaded()) {
                    List<SelfStockInfo> list = convertToSelfStockInfo(stocks);
                    callback.onResult(list);
                    stocks.removeAllChangeListeners();
                    closeRealm(realm);
                }
            }
        });
    }

    /**
     * Looks up the holdType 3 rows for the stock through queryHoldType.
     */
    public void queryHoldType3(StockInfo stockInfo, final IRealmHoldCallback callback) {
        queryHoldType(stockInfo, 3, callback);
    }

    /**
     * The callback receives a List of HoldingStockResp, one per matching row, or onEmpty. The
     * Realm is closed once either has been delivered.
     */
    public void queryHoldType(StockInfo stockInfo, int holdType, final IRealmHoldCallback callback) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery<HoldingStockItem> query = realm.where(HoldingStockItem.class);
        query.equalTo("holdType", holdType);
        query.equalTo("hsMarket", String.valueOf(stockInfo.market));
        query.equalTo("hsCode", stockInfo.code);
        RealmResults<HoldingStockItem> items = query.findAllAsync();
        items.addChangeListener(new RealmChangeListener<RealmResults<HoldingStockItem>>() {
            @Override
            public void onChange(RealmResults<HoldingStockItem> holdingStockItems) {
                // A query with no matching rows is loaded and valid, so it reaches onResult with
                // an empty list; onEmpty is only for a result that is unloaded or invalidated.
                if (!holdingStockItems.isLoaded() || !holdingStockItems.isValid()) {
                    callback.onEmpty();
                    holdingStockItems.removeAllChangeListeners();
                    closeRealm(realm);
                } else {
                    List<HoldingStockResp> list = new ArrayList<>();
                    for (HoldingStockItem holdingStockItem : holdingStockItems) {
                        HoldingStockResp resp = new HoldingStockResp();
                        // time and lastPrice are parsed only when non-empty, which leaves those
                        // response fields unset for the empty strings saveHoldStocks writes for
                        // missing keys; any other non-numeric text throws NumberFormatException.
                        if (!TextUtils.isEmpty(holdingStockItem.getTime())) {
                            resp.time = Integer.parseInt(holdingStockItem.getTime());
                        }
                        resp.date = holdingStockItem.getDate();
                        resp.extra = holdingStockItem.getExtra();
                        resp.volume = holdingStockItem.getVolume();
                        if (!TextUtils.isEmpty(holdingStockItem.getLastPrice())) {
                            resp.lastPrice = Long.parseLong(holdingStockItem.getLastPrice());
                        }
                        list.add(resp);
                    }
                    callback.onResult(list);
                    holdingStockItems.removeAllChangeListeners();
                    closeRealm(realm);
                }
            }
        });
    }

    //将持仓数据转为SelfStockInfo
    private List<SelfStockInfo> convertToSelfStockInfo(RealmResults<HoldingStockItem> stocks) {
        // Market must be a decimal string in byte range, -128 to 127. A row saved with a missing
        // "m" holds "" and is left out, as it cannot be quoted.
        List<SelfStockInfo> list = new ArrayList<>();
        // The order follows stocks, which queryHoldStocks sorts by sort, so the list keeps the
        // order in which the data was saved.
        for (HoldingStockItem item : stocks) {
            if (TextUtils.isEmpty(item.getMarket())) continue;
            SelfStockInfo info = new SelfStockInfo();
            info.code = item.getCode();
            info.market = Byte.parseByte(item.getMarket());
            list.add(info);
        }
        return list;
    }

    /**
     * Skips a null or already closed Realm, so a second call does nothing.
     */
    private void closeRealm(Realm realm) {
        if (realm != null && !realm.isClosed()) {
            QlgLog.debug(TAG, "主动关闭realm");
            realm.close();
        }
    }
}
