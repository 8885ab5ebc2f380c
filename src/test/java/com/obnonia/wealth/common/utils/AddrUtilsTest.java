/*
 * Checks that AddrUtils.getAddrs prefers the JSON address list saved in QLSpUtils over the ini
 * entry named by its second argument. It falls back to the ini when the saved string is empty, and
 * returns an empty list when neither source provides addresses.
 */
package com.obnonia.wealth.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallenor.base.utils.QLSpUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddrUtilsTest {

    @Test
    public void savedListWinsOverTheIniAndTheIniFillsIn() {
        QLSpUtils.getInstance().putString("addr_hq", "[\"2|127.0.0.1:17711|备用行情\"]");
        assertEquals(Arrays.asList("2|127.0.0.1:17711|备用行情"), AddrUtils.getAddrs("addr_hq", "HpIp"));

        QLSpUtils.getInstance().putString("addr_hq", "");
        assertEquals(Arrays.asList("1|127.0.0.1:17710|本地行情"), AddrUtils.getAddrs("addr_hq", "HpIp"));
        assertTrue(AddrUtils.getAddrs("addr_trade_qq", "").isEmpty());
    }
}
