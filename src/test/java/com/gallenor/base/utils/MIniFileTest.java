/*
 * Loads the settings.cfg asset through MIniFile's readFile and load, then reads typed values by
 * section and key. A missing key, section or file yields the default passed in. Key c1 is present
 * in the file, yet asking for it as an int still gives the default 3.
 */
package com.gallenor.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MIniFileTest {
    @Test
    public void readsSectionsAndKeysFromAsset() {
        MIniFile ini = new MIniFile();
        ini.load(ini.readFile(RuntimeEnvironment.getApplication(), "settings.cfg"));
        assertEquals(7, ini.getInt("setting", "num", 0));
        assertEquals("6,盘后分时,8", ini.getString("setting", "c6", ""));
    }

    @Test
    public void missingKeysSectionsAndFilesGiveDefaults() {
        MIniFile ini = new MIniFile();
        ini.load(ini.readFile(RuntimeEnvironment.getApplication(), "settings.cfg"));
        assertEquals(-1, ini.getInt("setting", "absent", -1));
        assertEquals("x", ini.getString("absent", "num", "x"));
        assertEquals(3, ini.getInt("setting", "c1", 3));

        MIniFile none = new MIniFile();
        // A file that does not exist still loads, leaving the reader empty, so every lookup gives
        // its default.
        none.load(none.readFile(RuntimeEnvironment.getApplication(), "no-such.ini"));
        assertEquals(0, none.getInt("setting", "num", 0));
    }
}
