/*
 * Checks HqPledgedUtils in two ways: reading repo products, periods and the holiday list from the
 * app's pledged ini, and the trade, start, arrival and withdraw dates that fillDates writes into
 * an HqPledgedBean. datesOn builds the bean from a code and a day count, sets the order day and
 * passes both, with a holiday list, to fillDates. Each date case therefore depends only on its own
 * arguments, while the ini cases depend on the ini the running application loads.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.utils;

import static org.junit.Assert.assertEquals;

import com.gallenor.base.utils.MIniFile;
import com.obnonia.hstrade.app.QlMobileApp;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repo products of pledged.ini and the dates of an order placed on a given day. */
@RunWith(RobolectricTestRunner.class)
public class HqPledgedUtilsTest {
    /**
     * Taken from the running application, so the count of 18 and the other expected values follow
     * that ini's content.
     */
    private final MIniFile ini = QlMobileApp.getInstance().getPledgedIniFile();

    private static HqPledgedBean datesOn(String code, int days, List<String> holidays, int y, int m, int d) {
        HqPledgedBean bean = new HqPledgedBean();
        bean.code = code;
        bean.days = days;
        Calendar day = Calendar.getInstance();
        // Calendar months count from zero, hence m - 1.
        day.set(y, m - 1, d);
        HqPledgedUtils.fillDates(bean, holidays, day);
        return bean;
    }

    @Test
    public void productsAndHolidaysComeFromTheIni() {
        List<HqPledgedItemBean> items = HqPledgedUtils.readPledgedItems(ini);
        assertEquals(18, items.size());
        HqPledgedBean sz7 = HqPledgedUtils.getPledgedBean(ini, "131801");
        assertEquals("7天期", sz7.period);
        assertEquals(7, sz7.days);
        // A code the ini does not list still yields a bean, with days left at 0.
        assertEquals(0, HqPledgedUtils.getPledgedBean(ini, "600000").days);
        assertEquals("20270101", HqPledgedUtils.parseDates(ini).get(0));
    }

    @Test
    public void interestRunsFromTheNextTradeDayToTheDayAfterTheDueDate() {
        List<String> none = Arrays.asList();
        // Thursday 1-day: usable Friday, withdrawable Monday, three days of interest
        HqPledgedBean thursday = datesOn("204001", 1, none, 2027, 3, 4);
        assertEquals("20270304", thursday.tradeDate);
        assertEquals("20270305", thursday.startDate);
        assertEquals("20270305", thursday.arrivalDate);
        assertEquals("20270308", thursday.withdrawDate);
        // Friday 1-day: due Saturday, so usable Monday, withdrawable Tuesday, one day of interest
        HqPledgedBean friday = datesOn("204001", 1, none, 2027, 3, 5);
        assertEquals("20270308", friday.startDate);
        assertEquals("20270308", friday.arrivalDate);
        assertEquals("20270309", friday.withdrawDate);
        // an order on Sunday trades on Monday; a holiday Monday moves it to Tuesday
        assertEquals("20270308", datesOn("131801", 7, none, 2027, 3, 7).tradeDate);
        HqPledgedBean afterHoliday = datesOn("131801", 7, Arrays.asList("20270308"), 2027, 3, 7);
        assertEquals("20270309", afterHoliday.tradeDate);
        assertEquals("20270310", afterHoliday.startDate);
        assertEquals("20270316", afterHoliday.arrivalDate);
    }
}
