/*
 * Holds a table of text values keyed by field id and converts it to and from the little-endian
 * package layout. All records share one field list, and each package's field ids are mapped onto
 * columns of that list, so packages that list fields in another order still line up. Readers move
 * the cursor with moveTo and then call getString or getInt. Writers call addRecord and then
 * setString per field, and encode cuts a range of records into one package.
 */
package com.obnonia.hstrade.common.net.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A field buffer: records of (field id, text value), with one field list for all records and a
 * record cursor. A reply of many records may come in several packages: decode takes the first,
 * append each further one, and getTotalCount tells how many records the whole reply holds.
 * <p>
 * Encoded (little-endian): int total, u16 record count, u16 field count, u16 field id per field,
 * then per record and field a u16 byte length and the GBK bytes of the value.
 */
public class MDBFNew {
    /**
     * GBK is used both to decode and to encode, so the u16 length counts a value's bytes, not its
     * characters.
     */
    public static final Charset CHARSET = Charset.forName("GBK");

    /**
     * fieldIds gives the column order that encode writes; fieldIndex maps a field id back to its
     * column and must stay in step with it.
     */
    private final List<Integer> fieldIds = new ArrayList<>();
    private final Map<Integer, Integer> fieldIndex = new HashMap<>();
    /**
     * A record holds values by column and may be shorter than fieldIds; missing columns read as
     * empty.
     */
    private final List<List<String>> records = new ArrayList<>();
    private int totalCount = -1;
    private int current;
    /** Any label a caller puts on the buffer (logged with it). */
    public Object tag;

    /** Replaces the content with one package. Returns the bytes read, or -1 when they are malformed. */
    public int decode(byte[] buf, int off, int len) {
        fieldIds.clear();
        fieldIndex.clear();
        records.clear();
        // totalCount goes back to -1 so that the append below takes this package's total.
        current = 0;
        totalCount = -1;
        return append(buf, off, len);
    }

    /** Adds the records of a further package. Returns the bytes read, or -1 when they are malformed. */
    public int append(byte[] buf, int off, int len) {
        int end = off + len;
        // Eight bytes is the smallest possible package: int total, record count and field count.
        if (buf == null || off < 0 || len < 8 || end > buf.length) {
            return -1;
        }
        int total = getInt32(buf, off);
        int recordCount = getU16(buf, off + 4);
        int fieldCount = getU16(buf, off + 6);
        int p = off + 8;
        // Checked before the field ids are read, so a field count larger than the buffer gives -1
        // instead of reading past the end.
        if (p + fieldCount * 2 > end) {
            return -1;
        }
        int[] columns = new int[fieldCount];
        for (int i = 0; i < fieldCount; i++, p += 2) {
            // Example: a buffer already holding fields 10 and 20 gets a package listing 20 then
            // 30; columns becomes {1, 2}, and field 30 is added as column 2.
            columns[i] = column(getU16(buf, p));
        }
        // Records collect in a local list and join the buffer only after the whole package has
        // parsed, so a malformed package adds no records.
        List<List<String>> added = new ArrayList<>();
        for (int r = 0; r < recordCount; r++) {
            List<String> record = new ArrayList<>();
            for (int i = 0; i < fieldCount; i++) {
                if (p + 2 > end) {
                    return -1;
                }
                int n = getU16(buf, p);
                p += 2;
                if (p + n > end) {
                    return -1;
                }
                put(record, columns[i], new String(buf, p, n, CHARSET));
                p += n;
            }
            added.add(record);
        }
        records.addAll(added);
        // Only the first package after decode, or the first one into a new buffer, sets the total;
        // the totals of later packages are ignored.
        if (totalCount < 0) {
            totalCount = total;
        }
        // The bytes read can be fewer than len, which tells a caller where a following package
        // starts.
        return p - off;
    }

    /**
     * Writes recCount records from firstRec into out[pos, pos + max). Returns the bytes written, or
     * -1 when they do not fit or the range is wrong.
     */
    public int encode(int firstRec, int recCount, byte[] out, int pos, int max) {
        if (firstRec < 0 || recCount < 0 || firstRec + recCount > records.size()
                || pos < 0 || max < 0 || pos + max > out.length) {
            return -1;
        }
        int end = pos + max;
        int p = pos;
        if (p + 8 + fieldIds.size() * 2 > end) {
            return -1;
        }
        putInt32(out, p, getTotalCount());
        putU16(out, p + 4, recCount);
        putU16(out, p + 6, fieldIds.size());
        p += 8;
        for (int id : fieldIds) {
            putU16(out, p, id);
            p += 2;
        }
        for (int r = firstRec; r < firstRec + recCount; r++) {
            List<String> record = records.get(r);
            for (int i = 0; i < fieldIds.size(); i++) {
                byte[] value = (i < record.size() ? record.get(i) : "").getBytes(CHARSET);
                // A value longer than 65535 bytes cannot be given as a u16 length, so the whole
                // call returns -1 rather than write a cut value.
                if (value.length > 0xFFFF || p + 2 + value.length > end) {
                    return -1;
                }
                putU16(out, p, value.length);
                System.arraycopy(value, 0, out, p + 2, value.length);
                p += 2 + value.length;
            }
        }
        return p - pos;
    }

    public int getRecordCount() {
        return records.size();
    }

    /** Records of the whole reply: as the first package announced it, else those held. */
    public int getTotalCount() {
        return totalCount < 0 ? records.size() : totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFieldCount() {
        return fieldIds.size();
    }

    public int getFieldId(int index) {
        return fieldIds.get(index);
    }

    public void moveTo(int record) {
        current = record;
    }

    public void moveToFirst() {
        current = 0;
    }

    /** Appends an empty record and moves the cursor to it. */
    public void addRecord() {
        records.add(new ArrayList<String>());
        current = records.size() - 1;
    }

    /** The field's value in the current record; "" when it is absent. */
    public String getString(int fieldId) {
        Integer column = fieldIndex.get(fieldId);
        if (column == null || current < 0 || current >= records.size()) {
            return "";
        }
        List<String> record = records.get(current);
        return column < record.size() ? record.get(column) : "";
    }

    /** The field's value as a number (a decimal is cut to its whole part); 0 when it is none. */
    public int getInt(int fieldId) {
        // Examples: " 42 " gives 42, "12.7" gives 12, "-3.9" gives -3, and "" or "abc" gives 0; a
        // decimal outside the int range is clamped to the int limits by Java's cast.
        String value = getString(fieldId).trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Sets the field in the current record; an empty buffer gets its first record. */
    public void setString(int fieldId, String value) {
        if (records.isEmpty()) {
            addRecord();
        }
        put(records.get(current), column(fieldId), value == null ? "" : value);
    }

    /**
     * A field id seen for the first time gets the next column, so columns only grow and never
     * move.
     */
    private int column(int fieldId) {
        Integer column = fieldIndex.get(fieldId);
        if (column == null) {
            column = fieldIds.size();
            fieldIds.add(fieldId);
            fieldIndex.put(fieldId, column);
        }
        return column;
    }

    private static void put(List<String> record, int column, String value) {
        // Pads a short record with empty values up to the column. Example: setting column 3 of a
        // record of size 1 adds three entries.
        while (record.size() <= column) {
            record.add("");
        }
        record.set(column, value);
    }

    private static int getU16(byte[] b, int p) {
        // Low byte first: bytes 0x34, 0x12 give 0x1234 (4660).
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
    }

    private static int getInt32(byte[] b, int p) {
        // Two u16 halves, low half first; the top bit of the high half lands in the sign bit, so
        // values round-trip through putInt32.
        return getU16(b, p) | getU16(b, p + 2) << 16;
    }

    private static void putU16(byte[] b, int p, int v) {
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >> 8);
    }

    private static void putInt32(byte[] b, int p, int v) {
        putU16(b, p, v);
        putU16(b, p + 2, v >> 16);
    }
}
