/*
 * Checks search and lookups on the stock dictionary that app init loads. Each search result
 * becomes a market:code string, so one list comparison checks membership, order and market
 * together.
 */
package com.obnonia.wealth.hq.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.HqTimeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dictionary as QlgHqApp.init loads it from the asset. */
@RunWith(RobolectricTestRunner.class)
public class SqlStockDictManagerTest {
    private final SqlStockDictManager dict = SqlStockDictManager.getInstance();

    private List<String> search(String key, int market) {
        List<String> codes = new ArrayList<>();
        for (StockInfo info : dict.search(key, market)) {
            codes.add(info.market + ":" + info.code);
        }
        return codes;
    }

    @Test
    public void searchMatchesCodePinyinOrNameWithinTheMarket() {
        // Market 0 does not filter: the code prefix matches stocks in both market 1 and market 2.
        assertEquals(List.of("1:510300", "2:300750", "2:300059", "2:300015", "2:300760", "2:300124", "2:300274",
                "2:300996"), search("300", 0));
        // Letters match the names' pinyin initials, not the code.
        assertEquals(List.of("1:601318", "1:601988", "1:601888", "1:600028"), search("zg", 0));
        assertEquals(List.of("1:000001", "1:000002"), search("000", 1));
        assertEquals(List.of("1:600000", "1:600036", "1:601166", "1:601398", "1:601988"), search("银行", 1));
        // A key of only spaces matches nothing rather than everything.
        assertEquals(List.of(), search("  ", 0));
    }

    @Test
    public void stockAndTradeTimeLookups() {
        assertEquals("创业板指", dict.findStock("399006", 2).name);
        assertEquals(1, dict.findStock("399006", 2).type);
        // A code is found only under its own market, so asking for the same code in market 1 gives
        // null.
        assertNull(dict.findStock("399006", 1));
        HqTimeBean time = dict.getTradeTime(1);
        assertEquals(List.of("09:30", "11:30", "13:00", "15:00"),
                List.of(time.startTime, time.endTime, time.middleStartTime, time.middleEndTime));
        // A market with no trade-time entry gives null rather than a default session.
        assertNull(dict.getTradeTime(9));
    }
}
