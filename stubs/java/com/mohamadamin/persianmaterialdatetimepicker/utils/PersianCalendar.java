// Stand-in for the PersianMaterialDateTimePicker library (com.mohamadamin.persianmaterialdatetimepicker),
// written from this app's callers: the Persian (Solar Hijri) date of this calendar's Gregorian date, month 0-11
// (Farvardin is 0, as Java's Calendar counts months).
// Leap years follow the 33-year rule: year y is leap when (25y + 11) mod 33 < 8.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {
    public int getPersianYear() {
        return (int) persian()[0];
    }

    public int getPersianMonth() {
        return (int) persian()[1];
    }

    public int getPersianDay() {
        return (int) persian()[2];
    }

    /** Days from 1 Farvardin of year 1 to 1 Farvardin of year y. */
    private static long yearStart(long y) {
        return 365 * (y - 1) + (8 * (y - 1) + 29) / 33;
    }

    private long[] persian() {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(get(YEAR), get(MONTH), get(DAY_OF_MONTH));
        // 1 Farvardin 1 fell 492268 days before 1970-01-01
        long d = utc.getTimeInMillis() / 86400000L + 492268, y = d * 33 / 12053 + 1;
        while (yearStart(y + 1) <= d) y++;
        while (yearStart(y) > d) y--;
        d -= yearStart(y);
        return d < 186 ? new long[]{y, d / 31, d % 31 + 1} : new long[]{y, (d - 186) / 30 + 6, (d - 186) % 30 + 1};
    }
}
