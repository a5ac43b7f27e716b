/*
 * Applies a picked date to the payment dialog reached through owner.owner while keeping the
 * current time of day. It shows the formatted date in dateInput and sets
 * progressPayment.dateMillis and calendar to the same instant, so a reopened picker and the save
 * both see it.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    final DateButtonListener owner;

    DatePickedListener(DateButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(year, month, dayOfMonth, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), newCalendar.get(Calendar.SECOND));
        owner.owner.dateInput.setText(owner.formatter.formatDate(newCalendar.getTimeInMillis(), true));
        owner.owner.progressPayment.dateMillis = newCalendar.getTimeInMillis();
        owner.owner.calendar.setTimeInMillis(owner.owner.progressPayment.dateMillis);
    }
}
