/*
 * Drives one security's add/remove watch-list button. The Builder fills view, stockInfo and
 * listener, and then bind() sets the icon from the stored list and installs a click handler. On a
 * click the handler re-reads the list, toggles the entry, writes it back, flips the icon and
 * notifies the listener. Entries are shared through SharedPreferences and matched by market plus
 * code, so bind() needs both setView and setStockInfo first.
 */
package com.obnonia.wealth.hq.utils;

import android.content.Context;
import android.widget.ImageView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.SelfStockInfo;
import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mszq.gallenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一只证券的加/删自选按钮：图标表示它在不在自选股中，点击把它加入（排在最前）或删除，再通知 listener。
 * 自选股以 JSON 列表存于 SharedPreferences 的 self_stocks。
 */
public class SelfOperManager {
    public static final String SP_KEY = "self_stocks";
    private ImageView view;
    private StockInfo stockInfo;
    private SelfEditDialog.OnSelfOperFinishListener listener;

    public static class Builder {
        private final SelfOperManager manager;

        /** context 为按钮所在的页面 */
        public Builder(Context context) {
            manager = new SelfOperManager();
        }

        public Builder setView(ImageView view) {
            manager.view = view;
            return this;
        }

        public Builder setStockInfo(StockInfo stockInfo) {
            manager.stockInfo = stockInfo;
            return this;
        }

        public Builder setOnSelfOperFinishListener(SelfEditDialog.OnSelfOperFinishListener listener) {
            manager.listener = listener;
            return this;
        }

        public SelfOperManager build() {
            return manager;
        }
    }

    public static List<SelfStockInfo> getSelfStocks() {
        List<SelfStockInfo> list = new Gson().fromJson(QLSpUtils.getInstance().getString(SP_KEY),
                new TypeToken<List<SelfStockInfo>>() {
                }.getType());
        // Gson returns null when the stored text holds nothing to parse, so callers always get a
        // non-null list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Matches on market and code together: the same code in two markets counts as two entries.
     * Every stored entry needs a non-null code, because equals is called on it.
     */
    private static int indexOf(List<SelfStockInfo> list, StockInfo stockInfo) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).market == stockInfo.market && list.get(i).code.equals(stockInfo.code)) {
                return i;
            }
        }
        return -1;
    }

    /** 按当前状态设图标，并接上点击。 */
    public void bind() {
        view.setImageResource(indexOf(getSelfStocks(), stockInfo) >= 0 ? R.mipmap.ic_self_delete : R.mipmap.ic_self_add);
        view.setOnClickListener(v -> {
            // The list is read again at click time, so changes made by other buttons since bind()
            // are kept rather than overwritten.
            List<SelfStockInfo> list = getSelfStocks();
            int index = indexOf(list, stockInfo);
            if (index >= 0) {
                list.remove(index);
            } else {
                SelfStockInfo info = new SelfStockInfo();
                info.code = stockInfo.code;
                info.market = stockInfo.market;
                // New entries go to the front, so the most recently added security is listed
                // first.
                list.add(0, info);
            }
            QLSpUtils.getInstance().putString(SP_KEY, new Gson().toJson(list));
            // The icon comes from the index found before the change: an entry that was present has
            // now been removed, so the button offers "add" again.
            view.setImageResource(index >= 0 ? R.mipmap.ic_self_add : R.mipmap.ic_self_delete);
            if (listener != null) {
                listener.onFinish();
            }
        });
    }
}
