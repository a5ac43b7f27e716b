package com.solreren.cuspDemo;

import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import java.util.Calendar;

/**
 * Activity whose grid squares each stand for one 20-minute span of a seven-day week. Tapping a
 * square turns its position into an epoch-millisecond start time. If squareClicked is bound from a
 * layout's android:onClick attribute, it must stay public, return void and take a single View.
 * That binding is looked up by name at runtime, so renaming the method or changing its parameter
 * breaks taps without a compile error.
 */
public class Appointments20Activity extends AppCompatActivity {

    /**
     * Must hold a value before the first square is tapped. squareClicked reads only its instant
     * and its first day of the week and never changes it. If it is null, every tap throws, and the
     * gray flash has already been posted by then.
     */
    Calendar calendar;

    /**
     * Start of the last tapped square as epoch milliseconds. It stays 0 until a square whose id is
     * handled below has been tapped. A tap on an unhandled id leaves the previous value in place.
     */
    long selectedDateMillis = 0;

    String selectedLabel = "";

    // Flashes the tapped 20-minute square, maps its id to the slot's start time
    // within the displayed week and starts adding an appointment at that time.
    public void squareClicked(final View view) {
        // The flash comes first, for every view routed here, including views whose id the switch
        // does not recognise.
        view.setBackgroundColor(Color.parseColor("#D8D8D8"));

        // Posting through a Handler on the main looper applies the gray now and clears it on a
        // later pass of the message loop, not within this call. The runnable keeps the view
        // reachable until it has run.
        Handler myHandler = new Handler(Looper.getMainLooper());
        // This is posted before the switch, so the reset also happens when the default branch
        // returns early. With a 1 ms delay, the gray lasts only until the main looper reaches this
        // message.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The square always ends transparent. Whatever background it had before the tap is
                // not put back.
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1);

        // A separate instance is used so that a tap never moves the displayed calendar. Its time
        // zone, locale and first-day-of-week setting come from getInstance(), not from calendar.
        Calendar selectedDate = Calendar.getInstance();
        // Only the instant is copied. A null calendar throws here.
        selectedDate.setTimeInMillis(calendar.getTimeInMillis());
        // Moves to the first day of the week that contains the copied instant. The day comes from
        // calendar's first day, but the week boundaries come from selectedDate's own setting. For
        // example, with Monday as the first day in both and calendar on a Wednesday, this lands on
        // the Monday two days earlier.
        selectedDate.set(DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // The time of day must be cleared because the cases below add their offsets on top of it.
        // Without this, a copied time of 15:27 plus the 9:00 square would give 00:27 on the
        // following day instead of 9:00.
        selectedDate.set(HOUR_OF_DAY, 0);
        selectedDate.set(MINUTE, 0);
        // Seconds and milliseconds are cleared as well, so the result sits exactly on a minute
        // boundary. Two taps on the same square in the same week then give the same value.
        selectedDate.set(SECOND, 0);
        selectedDate.set(MILLISECOND, 0);

        DateFormatter dateFormatter = new DateFormatter();
        // There is one case per square id. Each case adds a day offset, then hours, then minutes
        // to midnight at the start of the week. Switching on R.id values only compiles while they
        // are compile-time constants. Every case ends in break, because a fall-through would add a
        // second offset. Cases follow the text order of the id names, not time order; the order
        // does not affect the result.
        switch (view.getId()) {

            // Each id reads day ordinal, then start, then end. The ordinal maps to a day offset: 0
            // for first through 6 for seventh. The start is the hour, followed by two-digit
            // minutes when it is not on the hour: 020 is 0:20, 1120 is 11:20 and 9 is 9:00. Each
            // day has 72 squares (24 hours times three), and the week has 504.
            case R.id.square_first_day_020_040: {
                // Adding to DAY_OF_WEEK moves by whole days and carries into the next month or
                // year when needed. A week that starts in the last days of a month therefore
                // reaches the next month on a later day. Day steps keep the wall-clock time of
                // midnight, which is why the day offset is added before the hours. Adding zero
                // leaves the calendar unchanged.
                selectedDate.add(DAY_OF_WEEK, 0);
                // Hours and minutes are added as fixed durations, not as wall-clock fields. On a
                // day when clocks jump forward one hour at 02:00, adding 3 hours to 00:00 gives
                // 04:00 local time. On the day clocks fall back at 02:00, it gives 02:00.
                selectedDate.add(HOUR_OF_DAY, 0);
                // This square starts 20 minutes after midnight of the first day, which is
                // 1,200,000 ms past the week start.
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            // All three offsets are zero, so this square is exactly the start of the week. Its
            // value comes straight from the cleared fields when getTimeInMillis resolves them.
            case R.id.square_first_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 11 hours plus 20 minutes is 680 minutes, or 40,800,000 ms after the first day's
            // midnight.
            case R.id.square_first_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // Hour 1 sits here because the ids are ordered as text, and 120 sorts after 11_1120.
            // It is still the 1:20 square, 80 minutes after midnight.
            case R.id.square_first_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // This is the 1:40 to 2:00 square. Like the 1:20 square, it appears among the 13 and
            // 14 o'clock cases only because of text order.
            case R.id.square_first_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // The 1:00 square comes after the 19 o'clock ones because an underscore sorts after
            // digits. Its offset is 60 minutes, or 3,600,000 ms.
            case R.id.square_first_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // The 2:20 square, 140 minutes or 8,400,000 ms after midnight.
            case R.id.square_first_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // Last square of the first day; the 24 in the id marks its end at midnight. It starts
            // 1,420 minutes after midnight and ends exactly where the second day's first square
            // begins.
            case R.id.square_first_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // On a day when clocks jump from 02:00 to 03:00, this 2:40 square comes out as 3:40
            // local time, because the two hours are added as elapsed time.
            case R.id.square_first_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Second day, one day after the week start. This square starts 1,440 + 20 = 1,460
            // minutes into the week.
            case R.id.square_second_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // This square ends the second day at 2,880 minutes into the week, where the third
            // day's midnight begins.
            case R.id.square_second_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // 1,440 minutes for the day plus 580 for 9:40 puts this square 2,020 minutes into the
            // week.
            case R.id.square_second_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Third day, offset 2. Squares here start from 2,880 minutes into the week, and this
            // one starts at 2,900.
            case R.id.square_third_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // 2,880 + 740 = 3,620 minutes into the week, since 12:20 is 740 minutes after
            // midnight.
            case R.id.square_third_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // Starts at 2 × 1,440 + 1,420 = 4,300 minutes and ends at 4,320, where the fourth day
            // begins.
            case R.id.square_third_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Fourth day, offset 3. This square starts 4,320 + 20 = 4,340 minutes into the week.
            case R.id.square_fourth_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 18:20 is 1,100 minutes after midnight, so this square starts 5,420 minutes into the
            // week.
            case R.id.square_fourth_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // Starts at 4,320 + 1,420 = 5,740 minutes and ends at 5,760, the start of the fifth
            // day.
            case R.id.square_fourth_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Fifth day, offset 4. This square starts 5,760 + 20 = 5,780 minutes into the week.
            case R.id.square_fifth_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            // Starts exactly 5,760 minutes, or 345,600,000 ms, after the week start when no clock
            // change falls in between.
            case R.id.square_fifth_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // Starts at 5,760 + 1,420 = 7,180 minutes and ends at 7,200, the start of the sixth
            // day.
            case R.id.square_fifth_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Sixth day, offset 5. This square starts 7,200 + 20 = 7,220 minutes into the week.
            case R.id.square_sixth_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // 20:40 is 1,240 minutes after midnight, so this square starts 8,440 minutes into the
            // week.
            case R.id.square_sixth_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // Starts at 7,200 + 1,420 = 8,620 minutes and ends at 8,640, the start of the seventh
            // day.
            case R.id.square_sixth_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Seventh day, offset 6, the largest day offset. This square starts 8,640 + 20 = 8,660
            // minutes into the week.
            case R.id.square_seventh_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            // Starts exactly 8,640 minutes, or 518,400,000 ms, after the week start when no clock
            // change falls in between.
            case R.id.square_seventh_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // Last square of the whole grid. It starts 10,060 minutes into the week and ends at
            // 10,080, which is seven full days and the start of the following week.
            case R.id.square_seventh_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Ids not listed here leave selectedDateMillis as it was and start no appointment. The
            // flash reset posted above still runs.
            default:
                return;
        }

        // This is the only place the result is stored, and it is reached only after a matched
        // case. getTimeInMillis resolves any fields still pending from the set calls.
        selectedDateMillis = selectedDate.getTimeInMillis();
        // This runs after selectedDateMillis is written, so the call sees the tapped slot. It
        // receives null in place of a View.
        addAppointmentClick(null);
    }
}
