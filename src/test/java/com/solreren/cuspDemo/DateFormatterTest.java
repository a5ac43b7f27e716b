/*
 * Pins DateFormatter's output for compact date strings, start and end of day, slash dates and
 * ages. The default locale is forced to US before each test and restored afterwards, so that the
 * English month and weekday names in the expected values hold.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateFormatterTest {

    /**
     * Captured when the test object is built, before setUp changes the default, so restoreLocale
     * can put it back.
     */
    private final Locale saved = Locale.getDefault();
    private DateFormatter formatter;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        formatter = new DateFormatter();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void compactDatesFormatWithTheirZeroBasedMonth() {
        // "20240205": year 2024, month index 2 (March), day 5
        assertEquals("5 March 2024", formatter.formatCompactDate("20240205", false));
        assertEquals("Tuesday 5 March 2024", formatter.formatCompactDate("20240205", true));
        assertEquals("5 MARCH 2024", formatter.formatCompactDateWithDay("20240205", false));
        assertEquals("Tuesday 5 March 2024", formatter.formatFullDate(5, 2, 2024));
        // A null date gives an empty string rather than an exception.
        assertEquals("", formatter.formatCompactDate(null, true));
    }

    @Test
    public void compactDatesParseToDayBoundsAndParts() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(formatter.parseStartOfDayMillis("20240205"));
        assertEquals(2024, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
        cal.setTimeInMillis(formatter.parseEndOfDayMillis("20240205"));
        assertEquals(23, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, cal.get(Calendar.SECOND));
        // An empty string gives 0 rather than a parse error.
        assertEquals(0, formatter.parseEndOfDayMillis(""));
        // a short string keeps the defaults for the fields it lacks
        assertArrayEquals(new int[]{2024, 1, 1}, formatter.parseDateParts("2024"));
        // formatSlashDate prints day/month/year with a one-based month and no padding, so the 5
        // March instant becomes 5/3/2024.
        assertEquals("5/3/2024", formatter.formatSlashDate(formatter.parseStartOfDayMillis("20240205")));
    }

    @Test
    public void ageCountsWholeYears() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // Moving the birth date one month later than exactly 30 years ago leaves the 30th birthday
        // still ahead, so the age is 29; a birth time of 0 gives an empty age.
        birth.add(Calendar.MONTH, 1);
        assertEquals("29", formatter.formatAge(birth.getTimeInMillis()));
        assertEquals("", formatter.formatAge(0));
    }
}
