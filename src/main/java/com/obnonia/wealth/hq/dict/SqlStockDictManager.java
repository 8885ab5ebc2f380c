/*
 * Realm-backed implementation of the local security dictionary, used as one shared instance. load
 * parses the asset file, then in one transaction clears all session rows and writes every security
 * under a sequential id. The lookups open a default Realm for each call and copy the found fields
 * into plain beans. Text search keeps a single Realm open in searchRealm across calls, shared by
 * the debounced field search and the web search, until release closes it. Realm instances are
 * confined to the thread that opened them, so searches must stay on the thread of the first
 * search.
 */
package com.obnonia.wealth.hq.dict;

import android.content.Context;
import android.widget.EditText;

import com.gallenor.base.bean.StockDictInfo;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.HqTimeBean;
import com.gallenor.base.router.hqimpl.IRealmQueryCallback;
import com.gallenor.base.utils.DateUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.obnonia.wealth.hq.utils.SearchStockManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmQuery;

import org.apache.cordova.CallbackContext;

/**
 * 本地码表，存于 Realm：StockDictRealmItem 为证券，HqTimeRealmItem 为各市场的交易时段。由 assets 中的
 * stock_dict.txt 载入（QlgHqApp.init）。
 */
public class SqlStockDictManager implements IStockDictManager {
    public static final String ASSET = "stock_dict.txt";
    private static final SqlStockDictManager instance = new SqlStockDictManager();
    /** 检索所用的 Realm，release 时关闭 */
    private Realm searchRealm;

    public static SqlStockDictManager getInstance() {
        return instance;
    }

    /**
     * 载入码表。每行为 "市场,代码,名称,拼音首字母,类型"，或交易时段 "time,市场,开盘,上午收盘,下午开盘,收盘"；
     * # 开头的行为注释。证券按行序编号，再次载入时替换同号的行。
     */
    public void load(Context context) throws IOException {
        // Every line is read before the transaction starts, so an IOException while reading leaves
        // Realm untouched.
        final List<String[]> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    // A security line such as 1,600000,NAME,PY,0 yields five fields. The field
                    // count is not checked, so a short line throws inside the transaction and
                    // Realm cancels it.
                    lines.add(line.trim().split(","));
                }
            }
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // Only session rows are cleared first. Security rows are replaced one by one through
            // their id key.
            r.where(HqTimeRealmItem.class).findAll().deleteAllFromRealm();
            // Only security lines advance the counter, so the nth security line gets id n no
            // matter how many time lines sit between the security lines.
            int id = 0;
            for (String[] f : lines) {
                if (f[0].equals("time")) {
                    HqTimeRealmItem time = new HqTimeRealmItem();
                    time.setMarket(Integer.parseInt(f[1]));
                    time.setFirstTime(f[2]);
                    time.setCloseTime(f[3]);
                    time.setOpenTime(f[4]);
                    time.setLastTime(f[5]);
                    // The total trading minutes are the morning span (f[2] to f[3]) plus the
                    // afternoon span (f[4] to f[5]), as computed by DateUtils.minutesBetween.
                    time.setMinutes(DateUtils.minutesBetween(f[2], f[3]) + DateUtils.minutesBetween(f[4], f[5]));
                    r.insertOrUpdate(time);
                } else {
                    StockDictRealmItem item = new StockDictRealmItem();
                    // The increment comes first, so ids start at 1.
                    item.id = ++id;
                    item.market = Integer.parseInt(f[0]);
                    item.code = f[1];
                    item.name = f[2];
                    item.pinyin = f[3];
                    item.type = Integer.parseInt(f[4]);
                    r.insertOrUpdate(item);
                }
            }
        });
        realm.close();
    }

    /** 市场的交易时段：开盘、上午收盘、下午开盘、收盘（HH:mm）；码表中没有该市场时为 null。 */
    @Override
    public HqTimeBean getTradeTime(int market) {
        Realm realm = Realm.getDefaultInstance();
        HqTimeRealmItem item = realm.where(HqTimeRealmItem.class).equalTo("market", market).findFirst();
        realm.close();
        if (item == null) {
            return null;
        }
        // Mapping: firstTime goes to startTime, closeTime (morning close) to endTime, openTime to
        // middleStartTime, and lastTime to middleEndTime.
        HqTimeBean bean = new HqTimeBean();
        bean.startTime = item.getFirstTime();
        bean.endTime = item.getCloseTime();
        bean.middleStartTime = item.getOpenTime();
        bean.middleEndTime = item.getLastTime();
        return bean;
    }

    @Override
    public StockDictInfo findStock(String code, int market) {
        // A row matches only when both code and market are equal. The first match is copied into a
        // detached StockDictInfo, with id being the load-order number.
        Realm realm = Realm.getDefaultInstance();
        StockDictRealmItem item = realm.where(StockDictRealmItem.class).equalTo("code", code)
                .equalTo("market", market).findFirst();
        realm.close();
        if (item == null) {
            return null;
        }
        StockDictInfo info = new StockDictInfo();
        info.id = item.id;
        info.code = item.code;
        info.name = item.name;
        info.type = item.type;
        info.market = item.market;
        return info;
    }

    /**
     * 检索：代码或拼音首字母以 key 开头（不分大小写），或名称含 key 的证券，按码表顺序；market 大于 0 时只在
     * 该市场中找。key 为空时没有结果。
     */
    public List<StockInfo> search(String key, int market) {
        List<StockInfo> result = new ArrayList<>();
        // The key is trimmed, so a key of only spaces also returns no results.
        key = key.trim();
        if (key.isEmpty()) {
            return result;
        }
        // The Realm is opened lazily and kept open, so repeated keystrokes reuse it. release
        // closes it and sets it back to null.
        if (searchRealm == null) {
            searchRealm = Realm.getDefaultInstance();
        }
        RealmQuery<StockDictRealmItem> query = searchRealm.where(StockDictRealmItem.class);
        // A market of 0 or less applies no market filter.
        if (market > 0) {
            query.equalTo("market", market);
        }
        // Rows are sorted by id and filtered here in Java, so the results keep file order. The
        // cost grows with the number of rows scanned.
        for (StockDictRealmItem item : query.sort("id").findAll()) {
            // Only the pinyin test upper-cases the key. For example, "pa" matches pinyin PAYH,
            // while code and name are compared exactly as typed.
            if (item.code.startsWith(key) || item.pinyin.startsWith(key.toUpperCase()) || item.name.contains(key)) {
                StockInfo info = new StockInfo(item.name, item.market, item.code);
                // The type is narrowed to a byte, so values outside -128..127 wrap.
                info.type = (byte) item.type;
                result.add(info);
            }
        }
        return result;
    }

    /** 网页的检索（不限市场），回答同 SearchStockManager。 */
    public void search(String key, CallbackContext callbackContext) {
        // Searches every market (market 0) and passes SearchStockManager's JSON to the web
        // callback as its success result.
        callbackContext.success(SearchStockManager.toJson(search(key, 0)));
    }

    /** 输入停顿 debounceMs 后按其内容检索所有市场，结果在主线程上交给 callback。 */
    @Override
    public Disposable search(EditText editText, long debounceMs, IRealmQueryCallback<StockInfo> callback) {
        // A market of 0 disables the market filter in search(String, int).
        return search(editText, debounceMs, 0, callback);
    }

    @Override
    public Disposable search(EditText editText, long debounceMs, int market, IRealmQueryCallback<StockInfo> callback) {
        // textChanges also emits the field's current text on subscription, so a first search runs
        // debounceMs after subscribing. Results are computed and delivered on the main thread.
        return RxTextView.textChanges(editText)
                .debounce(debounceMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> callback.onResult(search(text.toString(), market)));
    }

    /** 关闭检索所用的 Realm（检索页关闭时）。 */
    @Override
    public void release() {
        // Setting the field to null lets the next search open a new Realm.
        if (searchRealm != null) {
            searchRealm.close();
            searchRealm = null;
        }
    }
}
