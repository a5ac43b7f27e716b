package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes the picked date back into the owning dialog: its date fields, the dateKey, the date text
 * and plan.dateMillis.
 */
class DatePickerCallback implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener clickListener;
    final DateFormatter dateFormatter;
    final Calendar calendar;

    DatePickerCallback(DatePickerClickListener clickListener, DateFormatter dateFormatter, Calendar calendar) {
        this.clickListener = clickListener;
        this.dateFormatter = dateFormatter;
        this.calendar = calendar;
    }

    /**
     * month comes from DatePicker and is zero-based, and it is stored that way.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        //Set return value month, year, day
        clickListener.owner.month = month;
        clickListener.owner.year = year;
        clickListener.owner.day = day;

        //Convert year, month, day to strings
        String dayString = Integer.toString(day);
        String monthString = Integer.toString(clickListener.owner.month);
        String yearString = Integer.toString(clickListener.owner.year);

        //Add leading zeros to month, day
        if (dayString.length() < 2) dayString = "0" + dayString;
        // Month and day are padded to two digits. For example, 5 March 2024 arrives as month 2,
        // day 5 and gives "20240205".
        if (monthString.length() < 2) monthString = "0" + monthString;

        //Set dateKey to new date
        clickListener.owner.dateKey = yearString + monthString + dayString;
        // The calendar's hour, minute and second come from the Calendar made when the picker was
        // opened, i.e. the time of that click.
        int[] result = dateFormatter.parseDateParts(clickListener.owner.dateKey);
        //Set new date in the plan calendar, keeping the current time of day
        clickListener.calendar.set(result[0], result[1], result[2],
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        //Set new date in dialog
        clickListener.owner.dateEdit.setText(dateFormatter.formatFullDate(
                clickListener.calendar.get(Calendar.DAY_OF_MONTH),
                clickListener.calendar.get(Calendar.MONTH),
                clickListener.calendar.get(Calendar.YEAR)
        ));

        // Only the in-memory plan changes here. The new date is written on the next save.
        clickListener.owner.plan.dateMillis = clickListener.calendar.getTimeInMillis();
    }
}
