/*
 * Builds display items (text plus text or background colour) for stock quote numbers, and holds
 * small helpers for price decimals, market-type mapping and date text. Most item builders follow
 * one pattern: a zero value becomes the "--" placeholder, other values go through
 * NumConverter.format, and colours come from the current SkinManager skin. The colour comes from
 * comparing the value against zero or against a reference value. Comparisons use compareLong's
 * codes, where -1 means equal, 0 means greater and -2 means less, and colorForSign turns those
 * codes into skin colours. The price helpers pass getPriceDecimals as NumConverter's third
 * argument.
 */
package com.obnonia.wealth.common.utils;

import android.text.TextUtils;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DateUtils;
import com.gallenor.base.utils.NumConverter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StockUtils {

    /**
     * Formats value like the other builders but colours it through compareLong and colorForSign.
     * Equal values therefore get the gray colour, not the main text colour that intChangeItem and
     * longTextmainItem use. A zero value also keeps its comparison colour even though its text is
     * "--". Example: value 1200 against compare 1000 gives compare 0 and the up colour.
     */
    public static StockItemData longChangeItem(long value, long compare, int decimals,
                                               int displayStyle) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }

        int cmp = compareLong(value, compare);
        data.compare = cmp;
        data.textColor = colorForSign(cmp);

        return data;
    }

    /**
     * Same mapping as colorForSign, applied to compareLong's result: equal gives gray, greater
     * gives the up colour, less gives the down colour. The final 0 is reached only for a code
     * outside those three, which compareLong never returns.
     */
    public static int compareColor(long value, long compare) {
        int cmp = compareLong(value, compare);
        if (cmp == -1) {
            return SkinManager.getInstance().getResources().getColor(R.color.qlColorGray);
        } else if (cmp == 0) {
            return SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else if (cmp == -2) {
            return SkinManager.getInstance().getColor(R.color.qlColorDown);
        } else {
            return 0;
        }
    }

    // price values use a fixed scale of 4
    public static StockItemData intPriceItem(int value, int compare, int priceDecimals) {
        // The caller's price decimals go into the displayStyle slot of intChangeItem, so the
        // colour follows value versus compare as described there.
        return intChangeItem(value, compare, 4, priceDecimals);
    }

    /**
     * Unlike percentChangeBgItem, a zero value is still formatted and shown with the main text
     * colour and the neutral background, and every branch sets both colours. Example: a value of
     * 235 gives the up colour, the up background and the formatted number followed by "%".
     */
    public static StockItemData percentChangeItem(long value,
                                                  int decimals,
                                                  int displayStyle) {
        StockItemData data = new StockItemData();
        if (value > 0) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
            data.bgColor = SkinManager.getInstance().getColor(R.color.qlColorHqZFUpBg);
        } else if (value < 0) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
            data.bgColor = SkinManager.getInstance().getColor(R.color.qlColorHqZFDownBg);
        } else {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            data.bgColor = SkinManager.getInstance().getColor(R.color.qlColorHqZFNormalBg);
        }
        data.text = NumConverter.format(value, decimals, displayStyle) + "%";
        return data;
    }

    public static StockItemData percentChangeBgItem(long value,
                                                    int decimals,
                                                    int displayStyle) {
        StockItemData data = new StockItemData();
        // Zero returns early with only the placeholder text and the neutral background set, so the
        // text colour stays at StockItemData's initial value.
        if (value == 0) {
            data.text = "--";
            data.bgColor = SkinManager.getInstance().getColor(R.color.qlColorHqZFNormalBg);
            return data;
        }

        if (value > 0) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
            data.bgColor = SkinManager.getInstance().getColor(R.color.qlColorHqZFUpBg);
        } else if (value < 0) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
            data.bgColor = SkinManager.getInstance().getColor(R.color.qlColorHqZFDownBg);
        }
        data.text = NumConverter.format(value, decimals, displayStyle) + "%";

        return data;
    }

    /**
     * Sets both the display text and the compare code that callers read. Equal gives -1 and the
     * main text colour, greater gives 0 and the up colour, and less gives -2 and the down colour,
     * matching compareLong's codes.
     */
    public static StockItemData intChangeItem(int value, int compare,
                                              int decimals, int displayStyle) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }

        if (value == compare) {
            data.compare = -1;
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        } else if (value > compare) {
            data.compare = 0;
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else {
            data.compare = -2;
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
        }

        // A zero value shows "--", so its colour is forced back to the main text colour after the
        // comparison, while data.compare keeps the comparison code. Example: value 0 against
        // compare 500 gives compare -2 but the main text colour.
        if (TextUtils.equals(data.text, "--")) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }

        return data;
    }

    /**
     * Colours by the sign of value alone, with no reference value, and appends "%"; zero gives
     * "--" in the main text colour. numOfDigits and numOfDecimalPlaces fill the same
     * NumConverter.format slots that the other builders use for decimals and displayStyle.
     */
    public static StockItemData longCompareItem(long value, int numOfDigits, int numOfDecimalPlaces) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        } else {
            if (value > 0) {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
            } else {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
            }
            data.text = NumConverter.format(value, numOfDigits, numOfDecimalPlaces) + "%";
        }

        return data;
    }

    /**
     * Long counterpart of intChangeItem, with the same -1/0/-2 codes and the same reset to the
     * main text colour when the text is "--". It differs from longChangeItem, which colours equal
     * values gray.
     */
    public static StockItemData longTextmainItem(long value, long compare, int decimals,
                                                 int displayStyle) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }

        if (value == compare) {
            data.compare = -1;
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        } else if (value > compare) {
            data.compare = 0;
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else {
            data.compare = -2;
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
        }

        if (TextUtils.equals(data.text, "--")) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }
        return data;
    }

    /**
     * Overload with no comparison: the colour is always the main text colour and compare is left
     * untouched.
     */
    public static StockItemData longTextmainItem(long value, int decimals, int displayStyle) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }
        data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        return data;
    }

    /**
     * When isSigned is false, or the value is zero, the text uses the main colour; otherwise
     * positive values get the up colour and negative ones the down colour. intSignedItem below
     * does the same for int values.
     */
    public static StockItemData longSignedItem(long value, int decimals, int displayStyle,
                                               boolean isSigned) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }

        if (isSigned) {
            if (value > 0) {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
            } else if (value < 0) {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
            } else {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            }
        } else {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }

        return data;
    }

    /**
     * Prints the raw integer with no scaling, so zero shows as "0" rather than the placeholder;
     * the colour follows the sign.
     */
    public static StockItemData signedIntItem(int value) {
        StockItemData data = new StockItemData();
        data.text = String.valueOf(value);
        if (value > 0) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else if (value < 0) {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
        } else {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }
        return data;
    }

    public static StockItemData intSignedItem(int value, int decimals, int displayStyle,
                                              boolean isSigned) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }

        if (isSigned) {
            if (value > 0) {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
            } else if (value < 0) {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
            } else {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            }
        } else {
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }

        return data;
    }

    public static StockItemData intSignedPercentItem(int value, int decimals, int displayStyle) {
        // Delegates with isSigned true, so the percent text is coloured by sign.
        return percentItem(value, decimals, displayStyle, true);
    }

    /**
     * Int counterpart of the three-argument longTextmainItem: placeholder for zero and the main
     * text colour always.
     */
    public static StockItemData intTextmainItem(int value, int decimals, int displayStyle) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
        } else {
            data.text = NumConverter.format(value, decimals, displayStyle);
        }
        data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        return data;
    }

    /**
     * Zero gives "--" in the main text colour with no "%" suffix. Other values get the formatted
     * number plus "%", coloured by sign only when isSigned is true.
     */
    public static StockItemData percentItem(int value,
                                            int decimals,
                                            int displayStyle,
                                            boolean isSigned) {
        StockItemData data = new StockItemData();
        if (value == 0) {
            data.text = "--";
            data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        } else {
            if (isSigned) {
                if (value > 0) {
                    data.textColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
                } else {
                    data.textColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
                }
            } else {
                data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            }

            data.text = NumConverter.format(value, decimals, displayStyle) + "%";
        }
        return data;
    }

    public static StockItemData floatPercentItem(float value,
                                                 int displayStyle) {
        // An infinite input is folded into zero, so it shows the placeholder instead of being
        // formatted.
        if (Float.isInfinite(value)) {
            value = 0;
        }
        StockItemData data = new StockItemData();
        data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        if (value == 0) {
            data.text = "--";
        } else {
            // The input is treated as a fraction and scaled by 100 through NumConverter.multiply
            // before "%" is appended.
            data.text = NumConverter.multiply(value, 100.0F, displayStyle) + "%";
        }
        return data;
    }

    public static StockItemData dayCountItem(int dateInt) {
        StockItemData data = new StockItemData();
        // dateInt is compared as its decimal string against getTodayDate's yyyyMMdd text, so it is
        // expected in that same form.
        int cmp = DateUtils.daysBetween(String.valueOf(dateInt), getTodayDate());
        // A negative day count is clamped to zero, so the item never shows a negative count. The
        // fixed suffix is then appended, and the colour is always the yellow skin colour.
        if (cmp < 0) {
            cmp = 0;
        }

        data.text = cmp + "天";
        data.textColor = SkinManager.getInstance().getColor(R.color.qlColorYellow);
        return data;
    }

    /**
     * Only market 7 qualifies, and only for types 51, 52, 53, 54, 57 and 58. In hex these are 0x33
     * to 0x36, 0x39 and 0x3A, exactly the market 7 types that getDisplayType maps to 2 or 4.
     * Requires a non-null stockInfo.
     */
    public static boolean isFuturesType(StockInfo stockInfo) {
        return (stockInfo.market == 7) &&
                (stockInfo.type == 51 ||
                        stockInfo.type == 52 ||
                        stockInfo.type == 57 ||
                        stockInfo.type == 53 ||
                        stockInfo.type == 54 ||
                        stockInfo.type == 58);
    }

    public static boolean isTypeThree(int marketType) {
        return marketType == 3;
    }

    /**
     * Null-safe; true only for market 3 with type 1, one of the cases getPriceDecimals forces to
     * two decimals.
     */
    private static boolean isSpecialStock(StockInfo stockInfo) {
        if (null == stockInfo) return false;
        return stockInfo.market == 3
                && stockInfo.type == 1;
    }

    private static boolean isType16(StockInfo stockInfo) {
        if (null == stockInfo) return false;
        return stockInfo.market == 16;
    }

    /**
     * Falls back to 2 for a null stockInfo, for market 3 type 1 and for any market 16 entry;
     * everything else uses the stock's own decimals field. Example: a market 1 entry with decimals
     * 3 returns 3, while the same entry in market 16 returns 2.
     */
    public static int getPriceDecimals(StockInfo stockInfo) {
        if (null == stockInfo) return 2;
        if (isSpecialStock(stockInfo)) {
            return 2;
        } else if (isType16(stockInfo)) {
            return 2;
        } else {
            return stockInfo.decimals;
        }
    }

    /**
     * Maps compareLong's codes to skin colours: -1 gray, 0 up, -2 down. Any other code yields 0,
     * not a skin colour.
     */
    public static int colorForSign(int sign) {
        if (sign == -1) {
            return SkinManager.getInstance().getColor(R.color.qlColorGray);
        } else
            if (sign == 0) {
            return SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else if (sign == -2) {
            return SkinManager.getInstance().getColor(R.color.qlColorDown);
        } else {
            return 0;
        }
    }

    /**
     * Returns part/total as a percentage with two decimals, rounded half up. It returns "--" when
     * either input is zero or the rounded result is zero. Example: part 1 and total 3 give 100/3 =
     * 33.33, so "33.33%"; part 1 and total 100000 give 0.001, which rounds to 0.00 and returns
     * "--".
     */
    public static String percentOf(long part, long total) {
        if (part == 0 || total == 0) {
            return "--";
        }
        // Multiplying by 100 before dividing keeps the result in percent units, so the scale-2
        // division yields two decimal places of percent.
        BigDecimal bdPart = new BigDecimal(part * 100);
        BigDecimal bdTotal = new BigDecimal(total);
        BigDecimal bdDivide = bdPart.divide(bdTotal, 2, BigDecimal.ROUND_HALF_UP);
        if (bdDivide.doubleValue() == 0) {
            return "--";
        }
        return bdDivide.toString() + "%";
    }

    public static String formatPrice(StockInfo stockInfo) {
        // stockInfo.decimals goes in NumConverter's second slot and getPriceDecimals in the third,
        // the same decimals/displayStyle order the item builders use. stockInfo must be non-null
        // here, even though getPriceDecimals accepts null.
        return NumConverter.format(stockInfo.latestPrice, stockInfo.decimals, getPriceDecimals(stockInfo));
    }

    public static String formatChangeRatio(StockInfo stockInfo) {
        // The change rate is always formatted with 2 in both slots, whatever the stock's own
        // decimals are.
        return NumConverter.format(stockInfo.changeRate, 2, 2) + "%";
    }

    public static String formatTradeAmount(StockInfo stockInfo) {
        // Same argument order as formatPrice, applied to the amount field.
        return NumConverter.format(stockInfo.amount,
                stockInfo.decimals, getPriceDecimals(stockInfo));
    }


    public static int getDisplayType(StockInfo stockInfo) {
        // some sub-types of markets 7 and 4 are shown as another market type
        if (stockInfo.market == 7) {
            // Types 0x33, 0x34 and 0x39 map to 2; 0x35, 0x36 and 0x3A map to 4; 0x37, 0x38 and
            // 0x3B map to 3. Any other market 7 type keeps market 7.
            if (stockInfo.type == 0x33
                    || stockInfo.type == 0x34
                    || stockInfo.type == 0x39) {
                return 2;
            } else if (stockInfo.type == 0x35
                    || stockInfo.type == 0x36
                    || stockInfo.type == 0x3A) {
                return 4;
            } else if (stockInfo.type == 0x37
                    || stockInfo.type == 0x38
                    || stockInfo.type == 0x3B) {
                return 3;
            } else {
                return stockInfo.market;
            }
        } else if (stockInfo.market == 4) {
            // Within market 4, types 0x28 and 0x29 are reported as 5; every other market is
            // returned unchanged.
            if (stockInfo.type == 0x28
                    || stockInfo.type == 0x29) {
                return 5;
            } else {
                return stockInfo.market;
            }
        } else {
            return stockInfo.market;
        }
    }

    public static String getTodayDate() {
        // A new SimpleDateFormat is built on each call, so that class, which is not thread-safe,
        // is never shared. The current time is formatted as yyyyMMdd in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Like getPriceDecimals but without the market 3 type 1 case: null and market 16 give 2,
     * anything else gives the stock's own decimals.
     */
    public static int getDefaultDecimals(StockInfo stockInfo) {
        if (null == stockInfo) return 2;
        if (isType16(stockInfo)) return 2;

        return stockInfo.decimals;
    }

    /**
     * Returns -1 for equal, 0 when a is greater and -2 when a is less. These are not the usual
     * negative/zero/positive codes, so callers must use colorForSign or test these exact values.
     * Example: compareLong(5, 3) is 0 and compareLong(3, 5) is -2.
     */
    public static int compareLong(long a, long b) {
        if (a == b) {
            return -1;

        } else if (a > b) {
            return 0;

        } else {
            return -2;
        }
    }


    //占位符
    public static String placeholder = "--";

}
