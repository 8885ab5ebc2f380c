/*
 * Reads reverse-repo products and holidays from pledged.ini and computes an order's dates.
 * readPledgedItems and parseDates parse the [pledged] and [holiday] sections. getPledgedBean looks
 * up one product's period and days. fillDates then walks the calendar, skipping weekends and
 * listed holidays, to fill the trade, start, arrival and withdraw dates. Dates are compared and
 * stored as yyyyMMdd strings throughout.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.utils;

import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.STD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 国债逆回购的品种与日期（pledged.ini）。T 日（交易日）下单的 N 天期：计息从下一个交易日（首次交收日）起；
 * T+N 日为到期日，不是交易日时顺延到下一个交易日，当天资金可用；再下一个交易日资金可取，计息到这一天。
 * 如周四的 1 天期：周五可用、下周一可取，占款 3 天。
 */
public class HqPledgedUtils {
    private static final String DAY = "yyyyMMdd";

    /** [pledged] 中的各品种。 */
    public static List<HqPledgedItemBean> readPledgedItems(MIniFile ini) {
        List<HqPledgedItemBean> items = new ArrayList<>();
        // Entries are keyed "1" to count. A missing count gives 0 and an empty list.
        int count = ini.getInt("pledged", "count", 0);
        for (int i = 1; i <= count; i++) {
            String line = ini.getString("pledged", String.valueOf(i), "");
            HqPledgedItemBean item = new HqPledgedItemBean();
            item.code = STD.splitField(line, 0, ',');
            item.market = STD.getIntField(line, 1, ',');
            item.period = STD.splitField(line, 2, ',');
            item.days = STD.getIntField(line, 3, ',');
            items.add(item);
        }
        return items;
    }

    /** 代码为 code 的品种（日期未填）；没有时只有代码。 */
    public static HqPledgedBean getPledgedBean(MIniFile ini, String code) {
        HqPledgedBean bean = new HqPledgedBean();
        bean.code = code;
        for (HqPledgedItemBean item : readPledgedItems(ini)) {
            // No break, so if a code appears twice the last entry wins. An unknown code leaves
            // period null and days 0. fillDates then treats days 0 as a due date on the trade day
            // itself: arrival is the trade day and withdrawal the next trade day.
            if (item.code.equals(code)) {
                bean.period = item.period;
                bean.days = item.days;
            }
        }
        return bean;
    }

    /** [holiday] 中的休市日。 */
    public static List<String> parseDates(MIniFile ini) {
        List<String> dates = new ArrayList<>();
        // Holiday entries must be yyyyMMdd to match format() in isTradeDay; any other form never
        // matches, so that day counts as a trade day.
        int count = ini.getInt("holiday", "count", 0);
        for (int i = 1; i <= count; i++) {
            dates.add(ini.getString("holiday", String.valueOf(i), ""));
        }
        return dates;
    }

    /** 按今天填 bean 的各日期；holidays 为休市日。 */
    public static void fillDates(HqPledgedBean bean, List<String> holidays) {
        fillDates(bean, holidays, Calendar.getInstance());
    }

    /** 同上，today 为下单的日子（不是交易日时交易日顺延）。 */
    public static void fillDates(HqPledgedBean bean, List<String> holidays, Calendar today) {
        // Works on a clone so the caller's Calendar is left unchanged. For an order on a Saturday,
        // this loop moves the trade date to Monday, or later if Monday is a holiday.
        Calendar day = (Calendar) today.clone();
        while (!isTradeDay(day, holidays)) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        bean.tradeDate = format(day);
        Calendar due = (Calendar) day.clone();
        // nextTradeDay clones its argument, so day still holds the trade date, and due was already
        // cloned from it.
        bean.startDate = format(nextTradeDay(day, holidays));
        // Example of a 2-day product ordered on a Thursday: the due date is Saturday, rolled
        // forward to Monday, which becomes the arrival date; withdrawal is Tuesday. A 1-day
        // product due on Friday keeps Friday, with withdrawal on Monday.
        due.add(Calendar.DAY_OF_MONTH, bean.days);
        while (!isTradeDay(due, holidays)) {
            due.add(Calendar.DAY_OF_MONTH, 1);
        }
        bean.arrivalDate = format(due);
        bean.withdrawDate = format(nextTradeDay(due, holidays));
    }

    /**
     * The do-while always advances at least one day, so the result is strictly after from even
     * when from is itself a trade day.
     */
    private static Calendar nextTradeDay(Calendar from, List<String> holidays) {
        Calendar day = (Calendar) from.clone();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (!isTradeDay(day, holidays));
        return day;
    }

    private static boolean isTradeDay(Calendar day, List<String> holidays) {
        int week = day.get(Calendar.DAY_OF_WEEK);
        return week != Calendar.SATURDAY && week != Calendar.SUNDAY && !holidays.contains(format(day));
    }

    private static String format(Calendar day) {
        // A new SimpleDateFormat is built on every call, because that class keeps mutable state
        // and is not thread-safe to share.
        return new SimpleDateFormat(DAY, Locale.CHINA).format(day.getTime());
    }
}
