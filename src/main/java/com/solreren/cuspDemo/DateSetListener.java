/*
 * Shows the date picked in a DatePickerDialog as formatted text in the owner's tvdob field,
 * reaching both the view and the formatter through the DateClickListener it was built with.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateClickListener clickListener;

    DateSetListener(final DateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        Calendar selected = Calendar.getInstance();
        // Zeroes hour, minute and second; the picker's 0-based month goes straight in, as Calendar
        // expects it.
        selected.set(year, month, dayOfMonth, 0, 0, 0);
        clickListener.owner.tvdob.setText(clickListener.formatter.formatDate(selected.getTimeInMillis(),false));

    }
}
