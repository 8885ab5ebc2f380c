/*
 * Checks NumConverter's one-tick price steps and its formatting of scaled integers, sums and
 * products.
 */
package com.gallenor.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumConverterTest {
    @Test
    public void priceMovesByOneTickOfItsDecimals() {
        // A tick is one unit in the last of the given decimals: 10.50 plus one hundredth is 10.51,
        // and 0.999 plus one thousandth is 1.000.
        assertEquals("10.51", NumConverter.increasePrice("10.50", 2));
        assertEquals("10.49", NumConverter.decreasePrice("10.5", 2));
        assertEquals("1.000", NumConverter.increasePrice("0.999", 3));
        assertEquals("0.00", NumConverter.decreasePrice("0.01", 2));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericPriceThrows() {
        NumConverter.increasePrice("abc", 2);
    }

    @Test
    public void scaledIntegersAreFormattedWithRounding() {
        // 123456 at scale 4 is 12.3456, which rounds to 12.35 at two places.
        assertEquals("12.35", NumConverter.format(123456, 4, 2));
        assertEquals("-0.50", NumConverter.format(-50, 2, 2));
        assertEquals("0.333", NumConverter.divide(1, 3, 3));
        assertEquals("1050.00", NumConverter.multiply("100", "10.5", 2));
        assertEquals("3.25", NumConverter.subtract("3.50", "0.25"));
    }
}
