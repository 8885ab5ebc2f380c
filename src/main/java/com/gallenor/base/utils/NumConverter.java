/*
 * Does decimal price arithmetic on BigDecimal so no binary rounding creeps in, and returns plain
 * strings without exponent notation. String inputs are trimmed and parsed directly, while double
 * inputs go through Double.toString first. Most results are rounded HALF_UP to the requested
 * scale.
 */
package com.gallenor.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值与价格文本的换算。行情里的价格是放大了 10^decimals 倍的整数，如 decimals 为 2 时 1234 即 12.34。
 */
public class NumConverter {

    /**
     * 价格加一个最小变动单位 10^-dots，如 ("10.50", 2) 得 "10.51"；不是数字时抛 NumberFormatException。
     */
    public static String increasePrice(String price, int dots) {
        // The result is rounded to dots places, so extra input digits round after the step:
        // ("10.505", 2) gives 10.515, then 10.52.
        return new BigDecimal(price.trim()).add(tick(dots)).setScale(dots, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 价格减一个最小变动单位 10^-dots，如 ("10.50", 2) 得 "10.49"；结果可以小于等于 0。
     */
    public static String decreasePrice(String price, int dots) {
        return new BigDecimal(price.trim()).subtract(tick(dots)).setScale(dots, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal tick(int dots) {
        // Builds one unit in the last place: with dots 2 the point of 1 moves left twice, giving
        // 0.01; dots 0 gives 1.
        return BigDecimal.ONE.movePointLeft(dots);
    }

    /**
     * 放大 10^decimals 倍的整数还原后保留 digits 位小数，如 (123456, 4, 2) 得 "12.35"。
     */
    public static String format(long value, int decimals, int digits) {
        return BigDecimal.valueOf(value).movePointLeft(decimals).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * a / b 保留 scale 位小数，如 (1, 3, 3) 得 "0.333"。b 为 0 时抛 ArithmeticException。
     */
    public static String divide(double a, double b, int scale) {
        // Double.toString keeps the short decimal form, so 0.1 divides as 0.1 rather than as its
        // exact binary expansion.
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, RoundingMode.HALF_UP)
                .toPlainString();
    }

    /**
     * 两个数字文本相乘，保留 scale 位小数，如 ("100", "10.5", 2) 得 "1050.00"。
     */
    public static String multiply(String a, String b, int scale) {
        return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim())).setScale(scale, RoundingMode.HALF_UP)
                .toPlainString();
    }

    /**
     * 同上，如 (0.1234, 100, 2) 得 "12.34"。
     */
    public static String multiply(double a, double b, int scale) {
        return multiply(Double.toString(a), Double.toString(b), scale);
    }

    /**
     * 两个数字文本相减，如 ("3.50", "0.25") 得 "3.25"。
     */
    public static String subtract(String a, String b) {
        // No rescaling is done, so the result keeps the larger scale of the two inputs.
        return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).toPlainString();
    }

    /**
     * 数量按单位放大，如 ("12", "100") 得 "1200"。
     */
    public static String scaleByUnit(String value, String unit) {
        return new BigDecimal(value.trim()).multiply(new BigDecimal(unit.trim())).toPlainString();
    }
}
