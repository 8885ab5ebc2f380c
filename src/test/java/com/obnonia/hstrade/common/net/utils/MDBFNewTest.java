/*
 * Fills three records, adds a field to the second record only, encodes them at buffer offset 16
 * and decodes into a fresh instance. It then checks the counts, the values of each record and the
 * empty-string result for a field a record lacks or no record has.
 */
package com.obnonia.hstrade.common.net.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MDBFNewTest {
    @Test
    public void encodesAndDecodesSeveralRecords() {
        MDBFNew out = new MDBFNew();
        for (int i = 0; i < 3; i++) {
            out.addRecord();
            out.setString(183, "60000" + i);
            out.setString(190, "名称" + i);
        }
        // moveTo(1) makes later setters write into the second record, so field 184 ends up in one
        // record of the three.
        out.moveTo(1);
        out.setString(184, "10.5");   // a field only the second record has
        byte[] buf = new byte[1024];
        // decode is handed the same offset and the returned length, and must report that it
        // consumed exactly that many bytes.
        int len = out.encode(0, 3, buf, 16, 1000);

        MDBFNew in = new MDBFNew();
        assertEquals(len, in.decode(buf, 16, len));
        assertEquals(3, in.getRecordCount());
        // The field count is the union over all records, 183, 190 and 184, even though only one
        // record carries 184.
        assertEquals(3, in.getFieldCount());
        in.moveTo(2);
        assertEquals("600002", in.getString(183));
        assertEquals("名称2", in.getString(190));
        assertEquals("", in.getString(184));
        in.moveTo(1);
        // getInt on the stored "10.5" yields 10, the fraction dropped.
        assertEquals(10, in.getInt(184));
        assertEquals("", in.getString(999));
    }
}
