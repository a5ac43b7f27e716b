/*
 * Turns epoch milliseconds, day/month/year numbers and compact "yyyyMMdd" strings into display
 * text built from the default locale's month and weekday names, and turns compact strings into
 * start-of-day or end-of-day milliseconds. Every compact-string method parses fixed character
 * ranges 0–4, 4–6 and 6–8 and falls back to 1980, 1 and 1 for any part not parsed. The parsed
 * two-digit month is used unchanged as the zero-based Calendar month and as the index into
 * getMonths. Calendars are built in the default time zone at the moment of each call.
 */
package com.solreren.cuspDemo;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {

    /**
     * Both are fixed when the instance is created, so a locale change later is not picked up by an
     * existing formatter.
     */
    DateFormatSymbols symbols = new DateFormatSymbols();
    Locale loc = Locale.getDefault();

    /**
     * Returns "" for zero; otherwise it subtracts birth year from current year and takes one off
     * when the birth month is later, ignoring the day, e.g. now March 2024 and born July 1990
     * gives 33, born March 1990 gives 34.
     */
    public String formatAge(long timeInMillis) {
        String result = "";

        if(timeInMillis != 0) {
            Calendar cal = Calendar.getInstance();
            //current date
            int curyear = cal.get(Calendar.YEAR);
            int curmonth = cal.get(Calendar.MONTH);
            //birthdate
            cal.setTimeInMillis(timeInMillis);
            int patyear = cal.get(Calendar.YEAR);
            int patmonth = cal.get(Calendar.MONTH);
            //calculate age
            int age = curyear - patyear;
            if (patmonth > curmonth) {
                age -= 1;
            }
            result = Integer.toString(age);
        }

        return result;
    }

    /**
     * month must be 0–11 to index a real month name; year 0 becomes 1980. With an English locale,
     * (5, 0, 2024) gives "Friday 5 January 2024".
     */
    public String formatFullDate(int day, int month, int year) {
        if (year==0) {year=1980;}
        String month_name = symbols.getMonths()[month];
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        long timeInMills = cal.getTimeInMillis();
        SimpleDateFormat f = new SimpleDateFormat("EEEE", loc);
        // The month name is re-cased to a capital first letter and lower-case rest, so a locale
        // with lower-case names still shows "Gennaio".
        String result = f.format(timeInMills)+" "+Integer.toString(day)+" "+month_name.substring(0, 1).toUpperCase(loc)+month_name.substring(1).toLowerCase(loc)+" "+Integer.toString(year);

        return result;
    }

    /**
     * Returns "" for null or empty input; a short string such as "2024" keeps year 2024 and the
     * defaults month 1 and day 1, because parsing stops at the first failing substring.
     */
    public String formatCompactDate(String dateInCompactForm, boolean includeDay) {

        String dateString = "";
        int year = 1980, month = 1, day = 1;

        if (dateInCompactForm != null)
            if (!dateInCompactForm.isEmpty()) {
                try {
                    year = Integer.parseInt(dateInCompactForm.substring(0, 4));
                    month = Integer.parseInt(dateInCompactForm.substring(4, 6));
                    day = Integer.parseInt(dateInCompactForm.substring(6, 8));
                } catch (Exception e) {}
                String month_name = symbols.getMonths()[month];
                dateString  = Integer.toString(day)+" "+month_name.substring(0, 1).toUpperCase(loc)+month_name.substring(1).toLowerCase(loc)+" "+Integer.toString(year);
                //render day of the week if needed
                if (includeDay) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        // Calendar.set leaves the current time of day in place, which does not
                        // affect the weekday name.
                        cal.set(year, month, day);
                        long timeInMills = cal.getTimeInMillis();
                        SimpleDateFormat f = new SimpleDateFormat("EEEE", loc);
                        dateString = f.format(timeInMills)+" "+dateString;
                    } catch (Exception e) {}
                }
            }

        return dateString;
    }

    /**
     * Returns 0 for null or empty input, otherwise 23:59:59 of the parsed date in the default time
     * zone.
     */
    public long parseEndOfDayMillis(String dateInCompactForm) {

        long result = 0;
        int year = 1980, month = 1, day = 1;

        if (dateInCompactForm != null) {
            if (!dateInCompactForm.isEmpty()) {
                try {
                    year = Integer.parseInt(dateInCompactForm.substring(0, 4));
                    month = Integer.parseInt(dateInCompactForm.substring(4, 6));
                    day = Integer.parseInt(dateInCompactForm.substring(6, 8));
                } catch (Exception e) {
                }
                try {
                    Calendar cal = Calendar.getInstance();
                    // Calendar is lenient by default, so out-of-range parts roll into the next
                    // month or year rather than throwing.
                    cal.set(year, month, day, 23, 59, 59);
                    result = cal.getTimeInMillis();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * formatDate - Returns the formatted date or date and day of the week.
     *
     * @param timeInMillis the date in milliseconds
     * @param include_day set to true if you want to include the day of the week
     * @return <code>String</code> containing the formatted date
     */
    public  String formatDate(long timeInMillis, boolean include_day) {

        String date;
        if (timeInMillis != 0) {

            Calendar cal = Calendar.getInstance();

            cal.setTimeInMillis(timeInMillis);
            int month = cal.get(Calendar.MONTH);
            String month_name = symbols.getMonths()[month];
            String day = "";

            if (include_day) {
                SimpleDateFormat f = new SimpleDateFormat("EEEE", loc);
                day = f.format(timeInMillis)+" ";
            }
            date = day+cal.get(Calendar.DAY_OF_MONTH)+" "+month_name.substring(0, 1).toUpperCase()+month_name.substring(1).toLowerCase()+" "+cal.get(Calendar.YEAR);

        } else {

            date = "";
        }

        return date;
    }
    
    /**
     * formatDateTime - Returns the formatted date, optionally with the day of the week and the time.
     *
     * @param timeInMillis the date in milliseconds
     * @param include_time set to true if you want to include the day of the week and the time
     * @return <code>String</code> containing the formatted date
     */
    public  String formatDateTime(long timeInMillis, boolean include_time) {

        // day and time start empty, so without include_time only the date part appears.
        String date;
        String time = "";
        String day = "";

        if (timeInMillis != 0) {

            Calendar cal = Calendar.getInstance();

            cal.setTimeInMillis(timeInMillis);
            int month = cal.get(Calendar.MONTH);
            String month_name = symbols.getMonths()[month];



            if (include_time) {
                SimpleDateFormat f = new SimpleDateFormat("EEEE", loc);
                day = f.format(timeInMillis) + " ";
                time = new SimpleDateFormat("HH:mm", loc).format(timeInMillis);
            }
            // The space before time is always added, so without include_time the text ends in a
            // single space.
            date = day+cal.get(Calendar.DAY_OF_MONTH)+" "+month_name.substring(0, 1).toUpperCase(loc)+month_name.substring(1).toLowerCase(loc)+" "+cal.get(Calendar.YEAR)+" "+time;

        } else {

            date = "";
        }

        return date;
    }

    /**
     * Unlike formatFullDate, the whole month name is upper-cased and no weekday is added, e.g. (5,
     * 2, 2024) gives "5 MARCH 2024" in English.
     */
    public String formatShortDate(int day, int month, int year) {
        if (year==0) {year=1980;}
        String month_name = symbols.getMonths()[month];
        String result = Integer.toString(day)+" "+month_name.toUpperCase(loc)+" "+Integer.toString(year);

        return result;
    }

    /**
     * formatSlashDate - Returns the formatted date.
     *
     * @param timeInMillis the date as milliseconds
     * @return date string
     */
    public String formatSlashDate(long timeInMillis) {

        String result;

        //render formatted date
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        result = Integer.toString(cal.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(cal.get(Calendar.MONTH)+1)+"/"+Integer.toString(cal.get(Calendar.YEAR));

        return result;
    }

    /**
     * Same parsing and weekday handling as formatCompactDate, but the date body comes from
     * formatShortDate, so the month name is fully upper-case.
     */
    public String formatCompactDateWithDay(String dateInCompactForm, boolean includeDay) {

        String dateString = "";
        int year = 1980, month = 1, day = 1;

        if (dateInCompactForm != null)
            if (!dateInCompactForm.isEmpty()) {
                try {
                    year = Integer.parseInt(dateInCompactForm.substring(0, 4));
                    month = Integer.parseInt(dateInCompactForm.substring(4, 6));
                    day = Integer.parseInt(dateInCompactForm.substring(6, 8));
                } catch (Exception e) {}

                dateString  = formatShortDate(day, month, year);
                //render day of the week if needed
                if (includeDay) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        long timeInMills = cal.getTimeInMillis();
                        SimpleDateFormat f = new SimpleDateFormat("EEEE", loc);
                        dateString = f.format(timeInMills)+" "+dateString;
                    } catch (Exception e) {}
                }
            }

        return dateString;
    }

    /**
     * Mirrors parseEndOfDayMillis but sets 00:00:00, giving the start of the parsed day; null or
     * empty input returns 0.
     */
    public long parseStartOfDayMillis(String dateInCompactForm) {

        long result = 0;
        int year = 1980, month = 1, day = 1;

        if (dateInCompactForm != null) {
            if (!dateInCompactForm.isEmpty()) {
                try {
                    year = Integer.parseInt(dateInCompactForm.substring(0, 4));
                    month = Integer.parseInt(dateInCompactForm.substring(4, 6));
                    day = Integer.parseInt(dateInCompactForm.substring(6, 8));
                } catch (Exception e) {
                }
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month, day, 0, 0, 0);
                    result = cal.getTimeInMillis();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Returns {year, month, day} with the month exactly as written in the string; parts after the
     * first failing substring keep the defaults {1980, 1, 1}.
     */
    public int[] parseDateParts(String dateInCompactForm) {

        int[] result = new int[]{1980,1,1};
        if (dateInCompactForm != null) {
            if (!dateInCompactForm.isEmpty()) {
                try {
                    result[0] = Integer.parseInt(dateInCompactForm.substring(0, 4));
                    result[1] = Integer.parseInt(dateInCompactForm.substring(4, 6));
                    result[2] = Integer.parseInt(dateInCompactForm.substring(6, 8));
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Takes the default short date-and-time pattern of SimpleDateFormat, rebuilds it for loc and
     * puts the weekday name before it.
     */
    public String formatLocalDateTime(long timeInMillis) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);

        SimpleDateFormat sdfDate = new SimpleDateFormat();
        String strPattern = sdfDate.toPattern();
        SimpleDateFormat sdfDate_new = new SimpleDateFormat(strPattern, loc);
        SimpleDateFormat f = new SimpleDateFormat("EEEE", loc);
        return f.format(timeInMillis) + " " + sdfDate_new.format(cal.getTime());
    }
}
