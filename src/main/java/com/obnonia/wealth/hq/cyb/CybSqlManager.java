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
import com.obnonia.wealth.hq.view.ICYBRespView;
import com.gallenor.base.bean.StockDictInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.QLSpUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * This is a holder-class singleton. The JVM creates the instance once, on the first getInstance
 * call, without explicit locking.
 */
public class CybSqlManager {

    private static final String logTag = CybSqlManager.class.getSimpleName();
    private HqCybPresenter presenter;

    private CybSqlManager() {
    }

    public static CybSqlManager getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static CybSqlManager instance = new CybSqlManager();
    }

    /**
     * 存入字典表
     */
    private void mergeToStockSql(HltResp hltResp) {
        // A non-null response must carry a non-null d list. A null or empty response writes
        // nothing and does not reach the SZCdrSqlManager step from here.
        if (hltResp != null && hltResp.d.size() > 0) {
            // This Realm stays open until the async transaction ends, and each completion callback
            // closes it.
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(
                    (realm1) -> {
                        for (HltItem item : hltResp.d) {
                            //容灾考虑
                            if (item == null) {
                                continue;
                            }
                            String cybCode = item.t;
                            // Items with an empty code or the "-" placeholder get no dictionary
                            // row.
                            if (TextUtils.isEmpty(cybCode) || TextUtils.equals("-", cybCode)) {   //code码为空,不显示
                                continue;
                            }
                            String postfix = "-" + cybCode;
                            StockDictInfo dictInfo = SqlStockDictManager.d().b(item.n, 2);
                            // Only entries found in the dictionary that also pass
                            // HqStockTypeUtil.c are merged.
                            if (dictInfo == null || !HqStockTypeUtil.c(dictInfo.e, dictInfo.d)) {
                                continue;
                            }
                            String stockName = dictInfo.c;
                            // A name that already contains "-" is left alone, so repeated merges
                            // never append the suffix twice. For example, "ABC" with code "X1"
                            // becomes "ABC-X1", and the pinyin is built from the suffixed name.
                            if (!TextUtils.isEmpty(stockName) && !stockName.contains("-")) {
                                stockName += postfix;
                                StockDictRealmItem dictRealmItem = new StockDictRealmItem();
                                dictRealmItem.ha(dictInfo.a);
                                dictRealmItem.a(dictInfo.e);
                                dictRealmItem.B(dictInfo.b);
                                dictRealmItem.g(stockName);
                                dictRealmItem.v(dictInfo.d);
                                dictRealmItem.n(dictInfo.f);
                                dictRealmItem.l(dictInfo.g);
                                dictRealmItem.t(PinyinUtils.a(stockName));
                                dictRealmItem.m(dictInfo.h);
                                dictRealmItem.ga(dictInfo.i);
                                realm1.a(dictRealmItem);
                            }
                        }
                    },
                    () -> {
                        QlgLog.b(logTag, "mergerToStockSql success");
                        closeRealm(realm);
                        // The SZCdrSqlManager step runs only after the merge commits; a failed
                        // merge never reaches it.
                        SZCdrSqlManager.a().b();
                    },
                    error -> {
                        QlgLog.b(logTag, "mergerToStockSql error=" + error.getStackTrace());
                        closeRealm(realm);
                    }
            );
        }
    }


    public void fetchCybData() {
        // Nothing happens unless QlgHqApp.h().N is set. Each call replaces the presenter, and its
        // response is routed to saveResponse.
        if (!QlgHqApp.h().N) {
            return;
        }
        presenter = new HqCybPresenter();
        presenter.c();
        presenter.a((ICYBRespView<HltResp>) hltResp -> saveResponse(hltResp), true);
        presenter.e();
    }

    /**
     * 保存数据
     */
    private void saveResponse(HltResp hltResp) {
        // This runs for every response, empty ones included, before any check.
        presenter.d();
        if (hltResp != null && hltResp.d.size() > 0) {

            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(
                    (realm1) -> {
                        for (HltItem item : hltResp.d) {
                            CybRealmItem realmItem = new CybRealmItem();
                            realmItem.ha(item.n);
                            realmItem.q(item.v);
                            realmItem.b(item.n);
                            realmItem.Q(item.w);
                            realmItem.F(item.x);
                            realmItem.I(item.y);
                            realmItem.C(item.z);
                            realmItem.r(item.A);
                            realmItem.X(item.B);
                            realmItem.i(item.D);
                            realmItem.g(item.E);
                            realmItem.a(item.F);
                            realmItem.f(item.G);
                            realmItem.T(item.C);
                            realmItem.m(item.H);
                            realmItem.l(item.I);
                            realmItem.b(item.J);
                            realmItem.c(item.K);
                            realmItem.u(item.L);
                            realmItem.i(item.M);
                            realmItem.h(item.t);
                            realm1.a(realmItem);
                        }
                    },
                    () -> {
                        QlgLog.b(logTag, "onSuccess---> hltResp.sha1=" + hltResp.a);
                        // The sha1 is stored only after the rows commit, so a failed write keeps
                        // the previous value.
                        QLSpUtils.a().b("cyb_fund_sha1", hltResp.a);
                        // The dictionary merge opens its own Realm and starts only once these rows
                        // are committed.
                        mergeToStockSql(hltResp);
                        closeRealm(realm);
                    },
                    error -> {
                        QlgLog.b(logTag, "onError--->");
                        closeRealm(realm);
                    }
            );
        } else {
            // With nothing to save, the chain moves straight on to the SZCdrSqlManager step.
            SZCdrSqlManager.a().b();
        }
    }

    /**
     * Null or already closed instances are skipped.
     */
    private void closeRealm(Realm realm) {
        if (realm != null && !realm.isClosed()) {
            QlgLog.b(logTag, "主动关闭realm");
            realm.close();
        }
    }

    /**
     * The Realm must stay open until the listener runs, because the listener reads the found
     * object. It is closed just before either callback fires, and callback.a() gets no item when
     * o() or Xa() is false.
     */
    public void queryItemAsync(String name, final IRealmHoldCallback callback) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(CybRealmItem.class).b("stockCode", name);
        CybRealmItem info = (CybRealmItem) query.g();
        info.a(realmObject -> {
            if (realmObject instanceof CybRealmItem) {
                CybRealmItem realmItem = ((CybRealmItem) realmObject);
                if (!realmItem.o() || !realmItem.Xa()) {
                    closeRealm(realm);
                    callback.a();
                } else {
                    HltItem item = new HltItem();
                    item.n = realmItem.d();
                    item.v = realmItem.q();
                    item.w = realmItem.Ua();
                    item.x = realmItem.Ia();
                    item.y = realmItem.K();
                    item.z = realmItem.na();
                    item.A = realmItem.Oa();
                    item.B = realmItem.Ka();
                    item.D = realmItem.Q();
                    item.E = realmItem.v();
                    item.F = realmItem.Ra();
                    item.G = realmItem.T();
                    item.C = realmItem.ua();
                    item.H = realmItem.J();
                    item.I = realmItem.Ma();
                    item.J = realmItem.da();
                    item.K = realmItem.va();
                    item.L = realmItem.Na();
                    item.M = realmItem.ga();

                    closeRealm(realm);
                    callback.a(item);
                }
            }
        });
    }

    /**
     * Always returns an HltItem; when no row matches, its fields keep their defaults. Only n, z,
     * y, L, v and t are copied.
     */
    public HltItem queryItem(String name) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(CybRealmItem.class).b("stockCode", name);
        CybRealmItem realmItem = (CybRealmItem) query.f();
        HltItem item = new HltItem();
        if (realmItem != null) {
            item.n = realmItem.d();
            item.z = realmItem.na();
            item.y = realmItem.K();
            item.L = realmItem.Na();
            item.v = realmItem.q();
            // A stored "-" code comes back as an empty string.
            item.t = TextUtils.equals("-", realmItem.Ga()) ? "" : realmItem.Ga();
        }
        // Values are copied into the plain HltItem before closing, because Realm objects cannot be
        // read once their Realm is closed.
        closeRealm(realm);
        return item;
    }
}
