/*
 * Feeds hand-built records into AccountInfo and checks the holder lists and name lookups it
 * derives. Broker code 96 drops a row and leaves no special holder. The basic-info record's ID
 * number also reaches the fund account's idCard. The broker code lives on the app singleton, so
 * the test saves it when the class is built and restores it after each test.
 */
package com.obnonia.hstrade.trade.bean;

import static org.junit.Assert.assertEquals;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.utils.MDBF;
import com.obnonia.hstrade.common.net.utils.MDBFNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    /**
     * Read when the test instance is created, before any test changes it, so restoreBroker can put
     * the shared value back for later tests in the same process.
     */
    private final int qsdm = QlMobileApp.getInstance().qsdm;

    @After
    public void restoreBroker() {
        QlMobileApp.getInstance().qsdm = qsdm;
    }

    @Test
    public void loadsHoldersKeepsSpecialOnesApartAndDropsStockConnectFor96() {
        MDBFNew rows = new MDBFNew();
        holder(rows, "A1", 1, "沪A", 0);
        holder(rows, "A2", 1, " 特A ", 1);
        holder(rows, "H1", 1, "沪港通", 0);
        holder(rows, "S1", 2, "深A", 1);
        AccountInfo info = new AccountInfo();

        QlMobileApp.getInstance().qsdm = 50;
        info.loadStockHoldersNew(rows);
        assertEquals(4, info.stockHolders.size());
        assertEquals(1, info.specialHolders.size());
        assertEquals("A2", info.specialHolders.get(0).holderCode);
        // For argument 1, findHolderName gives A2 while getHolderName gives A1, so the two lookups
        // pick different rows. Argument 3 finds S1, whose row carries market 2, so the argument is
        // not the raw market value.
        assertEquals("A2", info.findHolderName(1));
        assertEquals("A1", info.getHolderName(1));
        assertEquals("S1", info.findHolderName(3));

        // Reloading the same rows replaces both lists rather than appending: four rows become
        // three, not seven, and none counts as special.
        QlMobileApp.getInstance().qsdm = 96;
        info.loadStockHoldersNew(rows);
        assertEquals(3, info.stockHolders.size());
        assertEquals(0, info.specialHolders.size());
    }

    @Test
    public void basicInfoPutsTheIdNumberInTheFundAccountsIdCardNotItsBranchName() {
        MDBF record = new MDBF();
        record.addRecord();
        record.setString(1, "测试客户甲");
        record.setString(23, "440301198001011234");
        AccountInfo info = new AccountInfo();
        info.loadBasicInfo(record);
        assertEquals("440301198001011234", info.basicInfo.idNumber);
        // The ID number written into field 23 shows up both in basicInfo and in
        // ofAccountInfo.idCard, while branchName stays empty.
        assertEquals("440301198001011234", info.ofAccountInfo.idCard);
        assertEquals("", info.ofAccountInfo.branchName);
    }

    /**
     * Writes one holder row with every value as a string: code in field 190, market in 22, kind in
     * 24, the flag in 202 and a fixed name in 203.
     */
    private static void holder(MDBFNew rows, String code, int market, String kind, int main) {
        rows.addRecord();
        rows.setString(190, code);
        rows.setString(22, String.valueOf(market));
        rows.setString(24, kind);
        rows.setString(202, String.valueOf(main));
        rows.setString(203, "客户");
    }
}
