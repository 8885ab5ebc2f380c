/*
 * Checks the early-warning store. Settings are JSON strings kept under one preferences key and
 * matched by market and code, and every operation answers through a callback. The callback records
 * success as the result's JSON text and failure as the word error, so each step reads only the
 * newest entry.
 */
package com.obnonia.wealth.hq.utils;

import static org.junit.Assert.assertEquals;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.QLSpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The early-warning settings kept for the web pages. */
@RunWith(RobolectricTestRunner.class)
public class WarnDataManagerTest {
    private final List<String> answers = new ArrayList<>();
    private final WarnDataManager.CallBack callBack = new WarnDataManager.CallBack() {
        @Override
        public void success(JSONObject result) {
            answers.add(result.toString());
        }

        @Override
        public void error() {
            answers.add("error");
        }
    };

    /**
     * Empties the stored settings before each test, so counts and lookups start from nothing.
     */
    @Before
    public void empty() {
        QLSpUtils.getInstance().putString(WarnDataManager.KEY, "");
    }

    private String last() {
        return answers.get(answers.size() - 1);
    }

    @Test
    public void setReplacesTheStocksSettingAndDeleteRemovesIt() throws Exception {
        WarnDataManager manager = WarnDataManager.getInstance();
        manager.setWarnInfo("{\"m\":1,\"c\":\"600000\",\"up\":9}", callBack);
        manager.setWarnInfo("{\"m\":2,\"c\":\"600000\",\"up\":5}", callBack);
        // This call has the same market and code as the first, so it replaces that entry in place.
        // The list stays at two, and position 0 now holds up 10.
        manager.setWarnInfo("{\"m\":1,\"c\":\"600000\",\"up\":10}", callBack);
        manager.getAllWarnInfo(callBack);
        JSONArray all = new JSONObject(last()).getJSONArray("list");
        assertEquals(2, all.length());
        assertEquals(10, all.getJSONObject(0).getInt("up"));

        StockInfo stock = new StockInfo("", 2, "600000");
        manager.getWarnInfo(stock, callBack);
        // The lookup matches on market 2 as well as the code, so it returns the second setting
        // even though both share the code.
        assertEquals(5, new JSONObject(last()).getInt("up"));
        manager.deleteWarnInfo("600000", 2, callBack);
        manager.getWarnInfo(stock, callBack);
        assertEquals("error", last());
        // Deleting a setting that is no longer there is reported as an error.
        manager.deleteWarnInfo("600000", 2, callBack);
        assertEquals("error", last());
    }

    @Test
    public void settingWithoutStockOrNotJsonIsRefused() {
        // Without m and c there is nothing to store the setting under, and the second call is not
        // JSON at all. Neither call writes to the stored string.
        WarnDataManager.getInstance().setWarnInfo("{\"up\":9}", callBack);
        assertEquals("error", last());
        WarnDataManager.getInstance().setWarnInfo("up=9", callBack);
        assertEquals("error", last());
        assertEquals("", QLSpUtils.getInstance().getString(WarnDataManager.KEY));
    }
}
