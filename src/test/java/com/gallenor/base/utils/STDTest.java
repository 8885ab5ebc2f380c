/*
 * Checks STD's field splitting on id|host:port|name address entries and on comma lists.
 */
package com.gallenor.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class STDTest {
    @Test
    public void splitsAddressEntryIntoFields() {
        String entry = "1|127.0.0.1:17700|本地交易";
        assertEquals("1", STD.splitField(entry, 0, '|'));
        assertEquals("127.0.0.1:17700", STD.splitField(entry, 1, '|'));
        assertEquals("本地交易", STD.splitField(entry, 2, '|'));
        // The two-argument form splits the host:port field, and its index 1 gives the port.
        assertEquals("17700", STD.splitField(STD.splitField(entry, 1, '|'), 1));
        assertEquals(8, STD.getIntField("c6,盘后分时,8", 2, ','));
    }

    @Test
    public void missingFieldIsEmpty() {
        // Out-of-range indexes, empty fields and null input all give an empty string, and the int
        // form gives 0.
        assertEquals("", STD.splitField("127.0.0.1:17700", 1, '|'));
        assertEquals("", STD.splitField("a||c", 1, '|'));
        assertEquals("", STD.splitField(null, 0, '|'));
        assertEquals(0, STD.getIntField("a,b", 2, ','));
    }
}
