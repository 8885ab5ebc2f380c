/*
 * Checks the ChiNext list sync that app init starts against the in-process quote server. The sync
 * must store the list's sha1 and write suffixed names into the stock dictionary, and codes must
 * resolve both directly and through a callback. Clearing the stored sha1 forces a second full
 * download, and names that already carry a suffix must come through it unchanged.
 */
package com.obnonia.wealth.hq.cyb;

import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallenor.base.utils.QLSpUtils;
import com.obnonia.wealth.holdingstock.QlgHoldGridFragmentTest;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.hq.hlt.HltItem;

import java.time.Clock;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.quote.QuoteMarket;
import stubs.server.quote.QuoteServer;

/** The ChiNext name sync against the stand-in quote server's list. */
@RunWith(RobolectricTestRunner.class)
public class CybSqlManagerTest {

    @BeforeClass
    public static void startServer() {
        QuoteServer.startInProcess();
    }

    private static String name(String code) {
        return SqlStockDictManager.getInstance().findStock(code, 2).name;
    }

    private static Object queryAsync(String code) throws Exception {
        // The first element of what query returns is taken as the callback's answer: an HltItem
        // for a listed code, or the string "empty".
        return QlgHoldGridFragmentTest.query(cb -> CybSqlManager.getInstance().queryItemAsync(code, cb))[0];
    }

    @Test
    public void syncStoresTheListAndSuffixesShenzhenNames() throws Exception {
        // QlgHqApp.init started the sync with the quote connection
        String sha1 = new QuoteMarket(Clock.systemUTC()).cybList("").get("sha1").getAsString();
        // Waits for both the stored sha1 to match the server's list and a suffixed name to appear,
        // so the assertions below run only after the dictionary has been updated.
        waitFor(() -> sha1.equals(QLSpUtils.getInstance().getString("cyb_fund_sha1")) && name("301236").endsWith("-UW"));
        assertEquals("拓新生物-U", name("301089"));
        assertEquals("云帆芯片-UW", name("301236"));
        assertEquals("星河智联-V", name("300996"));
        assertEquals("宁德时代", name("300750"));

        HltItem item = CybSqlManager.getInstance().queryItem("300996");
        assertEquals("300996", item.code);
        assertEquals("V", item.suffix);
        assertEquals("", CybSqlManager.getInstance().queryItem("300750").suffix);
        // A code missing from the list still returns an item, with a null code rather than a null
        // item.
        assertNull(CybSqlManager.getInstance().queryItem("600036").code);
        assertEquals("星河智联", ((HltItem) queryAsync("300996")).name);
        assertEquals("empty", queryAsync("600036"));

        // the whole list again: names that carry a suffix get no second one
        QLSpUtils.getInstance().putString("cyb_fund_sha1", "");
        CybSqlManager.getInstance().fetchCybData();
        waitFor(() -> sha1.equals(QLSpUtils.getInstance().getString("cyb_fund_sha1")));
        // Gives the name writes a further 300 ms after the sha1 reappears before reading, so a
        // doubled suffix would have time to show.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("云帆芯片-UW", name("301236"));
    }
}
