package com.obnonia.wealth;

/**
 * Ids here start at 2131820544, which is 0x7F110000, type 0x11.
 */
public final class R$xml {
    public static final int config = 2131820544;
    public static final int keyboard_letter = 2131820545;
    public static final int keyboard_number = 2131820546;
    public static final int provider_paths = 2131820550;

    private R$xml() {
    }
}
