/*
 * Opens a DatePickerDialog preset to the payment dialog's calendar date, using that dialog's
 * context. The chosen date goes to DatePickedListener, which writes it back into the same dialog.
 * calendar must be set before any click, as onCreateDialog does.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DateButtonListener implements View.OnClickListener {
    final AddPaymentDialogFragment owner;
    final DateFormatter formatter;

    DateButtonListener(AddPaymentDialogFragment owner, DateFormatter formatter) {
        this.owner = owner;
        this.formatter = formatter;
    }

    @Override
    public void onClick(View v) {
        int year = owner.calendar.get(Calendar.YEAR);
        int month = owner.calendar.get(Calendar.MONTH);
        int day = owner.calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog =
                new DatePickerDialog(owner.context,
                        new DatePickedListener(this), year, month, day);
        datePickerDialog.setTitle(ResourceIds3.selectDate);
        datePickerDialog.show();
    }
}
