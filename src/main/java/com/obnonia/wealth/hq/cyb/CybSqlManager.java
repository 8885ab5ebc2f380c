/*
 * Keeps a local Realm copy of a code/name/suffix list fetched through HqCybPresenter and uses it
 * to extend stock-dictionary names. fetchCybData requests the list, and saveResponse stores every
 * item as a CybRealmItem in an async transaction. Only when that succeeds are the response sha1
 * saved to preferences and mergeToStockSql run, which appends "-suffix" to matching dictionary
 * names. A successful merge, or an empty response, then starts SZCdrSqlManager.fetchCdrData, while
 * a failed transaction ends the chain. queryItem and queryItemAsync read the stored rows back by
 * stockCode.
 */
package com.obnonia.wealth.hq.cyb;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.common.utils.PinyinUtils;
import com.obnonia.wealth.holdingstock.IRealmHoldCallback;
import com.obnonia.wealth.hq.cdr.SZCdrSqlManager;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.hq.dict.StockDictRealmItem;
import com.obnonia.wealth.hq.hlt.HltItem;
import com.obnonia.wealth.hq.hlt.HltResp;
import com.obnonia.wealth.hq.presenter.HqCybPresenter;
import com.obnonia.wealth.hq.utils.HqStockTypeUtil;
import com.gallenor.base.bean.StockDictInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.QLSpUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

public class CybSqlManager {

    private static final String logTag = CybSqlManager.class.getSimpleName();
    /**
     * Set by each fetchCybData call and destroyed in saveResponse, which therefore runs only as
     * that presenter's response callback.
     */
    private HqCybPresenter presenter;

    private CybSqlManager() {
    }

    public static CybSqlManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, under the JVM's
     * class-initialisation locking.
     */
    private static class SingleHolder {
        private static CybSqlManager instance = new CybSqlManager();
    }

    /**
     * 存入字典表
     */
    private void mergeToStockSql(HltResp hltResp) {
        // A non-null response must carry a non-null items list. A null or empty response writes
        // nothing and does not reach the SZCdrSqlManager step from here.
        if (hltResp != null && hltResp.items.size() > 0) {
            // This instance only anchors the async transaction and is closed in its success or
            // error callback; the transaction body writes through its own realm1.
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(
                    (realm1) -> {
                        for (HltItem item : hltResp.items) {
                            //容灾考虑
                            if (item == null) {
                                continue;
                            }
                            String cybCode = item.suffix;
                            if (TextUtils.isEmpty(cybCode) || TextUtils.equals("-", cybCode)) {   //code码为空,不显示
                                continue;
                            }
                            // For example, a dictionary name "ABC" with suffix "X" becomes
                            // "ABC-X".
                            String postfix = "-" + cybCode;
                            StockDictInfo dictInfo = SqlStockDictManager.getInstance().findStock(item.code, 2);
                            // Only entries found in the dictionary that also pass
                            // HqStockTypeUtil.isSzStock are merged.
                            if (dictInfo == null || !HqStockTypeUtil.isSzStock(dictInfo.market, dictInfo.type)) {
                                continue;
                            }
                            String stockName = dictInfo.name;
                            // Names that already contain "-" are left alone, so running the merge
                            // again does not append the suffix a second time.
                            if (!TextUtils.isEmpty(stockName) && !stockName.contains("-")) {
                                stockName += postfix;
                                StockDictRealmItem dictRealmItem = new StockDictRealmItem();
                                dictRealmItem.id = dictInfo.id;
                                dictRealmItem.market = dictInfo.market;
                                dictRealmItem.code = dictInfo.code;
                                dictRealmItem.name = stockName;
                                dictRealmItem.type = dictInfo.type;
                                // Pinyin initials are recomputed from the suffixed name, so that
                                // initials searches follow the new name.
                                dictRealmItem.pinyin = PinyinUtils.getPinyinInitials(stockName);
                                realm1.insertOrUpdate(dictRealmItem);
                            }
                        }
                    },
                    () -> {
                        QlgLog.debug(logTag, "mergerToStockSql success");
                        closeRealm(realm);
                        // The CDR fetch is chained after a successful merge only; the error path
                        // just closes the Realm.
                        SZCdrSqlManager.getInstance().fetchCdrData();
                    },
                    error -> {
                        QlgLog.debug(logTag, "mergerToStockSql error=" + error.getStackTrace());
                        closeRealm(realm);
                    }
            );
        }
    }


    public void fetchCybData() {
        // Nothing happens unless QlgHqApp.getInstance().syncCybNames is set. Each call replaces the presenter, and its
        // response is routed to saveResponse.
        if (!QlgHqApp.getInstance().syncCybNames) {
            return;
        }
        presenter = new HqCybPresenter();
        presenter.start();
        presenter.setRespView(hltResp -> saveResponse(hltResp), true);
        presenter.request();
    }

    /**
     * 保存数据
     */
    private void saveResponse(HltResp hltResp) {
        presenter.destroy();
        // A null or empty response skips storage but still starts the CDR fetch, so the chain
        // continues.
        if (hltResp != null && hltResp.items.size() > 0) {

            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(
                    (realm1) -> {
                        for (HltItem item : hltResp.items) {
                            CybRealmItem realmItem = new CybRealmItem();
                            realmItem.stockCode = item.code;
                            realmItem.name = item.name;
                            realmItem.suffix = item.suffix;
                            realm1.insertOrUpdate(realmItem);
                        }
                    },
                    () -> {
                        QlgLog.debug(logTag, "onSuccess---> hltResp.sha1=" + hltResp.sha1);
                        // The sha1 is recorded only after the rows are committed, so a failed
                        // write leaves the previous value in place.
                        QLSpUtils.getInstance().putString("cyb_fund_sha1", hltResp.sha1);
                        // mergeToStockSql opens its own default Realm, so closing this one
                        // afterwards does not affect it.
                        mergeToStockSql(hltResp);
                        closeRealm(realm);
                    },
                    error -> {
                        QlgLog.debug(logTag, "onError--->");
                        closeRealm(realm);
                    }
            );
        } else {
            SZCdrSqlManager.getInstance().fetchCdrData();
        }
    }

    /**
     * Tolerates null and already-closed instances, because success and error paths both call it.
     */
    private void closeRealm(Realm realm) {
        if (realm != null && !realm.isClosed()) {
            QlgLog.debug(logTag, "主动关闭realm");
            realm.close();
        }
    }

    /**
     * The Realm must stay open until the listener runs, because the listener reads the found
     * object. It is closed just before either callback fires, and callback.onEmpty() is called when
     * isLoaded() or isValid() is false.
     */
    public void queryItemAsync(String name, final IRealmHoldCallback callback) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(CybRealmItem.class).equalTo("stockCode", name);
        // findFirstAsync returns an object that is not yet loaded; its fields are read only inside
        // the change listener, once the query has completed.
        CybRealmItem info = (CybRealmItem) query.findFirstAsync();
        info.addChangeListener(realmObject -> {
            if (realmObject instanceof CybRealmItem) {
                CybRealmItem realmItem = ((CybRealmItem) realmObject);
                if (!realmItem.isLoaded() || !realmItem.isValid()) {
                    closeRealm(realm);
                    callback.onEmpty();
                } else {
                    // Only code and name are copied here, unlike queryItem, which also copies
                    // suffix.
                    HltItem item = new HltItem();
                    item.code = realmItem.stockCode;
                    item.name = realmItem.name;

                    closeRealm(realm);
                    callback.onResult(item);
                }
            }
        });
    }

    /**
     * Always returns an HltItem; when no row matches, its fields keep their defaults. Only code,
     * name and suffix are copied.
     */
    public HltItem queryItem(String name) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(CybRealmItem.class).equalTo("stockCode", name);
        CybRealmItem realmItem = (CybRealmItem) query.findFirst();
        HltItem item = new HltItem();
        if (realmItem != null) {
            item.code = realmItem.stockCode;
            item.name = realmItem.name;
            // A stored "-" suffix is returned as an empty string, matching the "-" entries that
            // mergeToStockSql skips.
            item.suffix = TextUtils.equals("-", realmItem.suffix) ? "" : realmItem.suffix;
        }
        // Closing is safe to do here because the fields have already been copied into a plain
        // HltItem; managed objects become unreadable once their Realm closes.
        closeRealm(realm);
        return item;
    }
}
