/*
 * Opens a date picker when a view is clicked, starting at today's date. It keeps a reference to
 * the owning RenamePatientDialog, uses that dialog's context, replaces its shared calendar field,
 * and passes itself to a DateSetListener.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;

import java.util.Calendar;

class DateClickListener implements View.OnClickListener {
    final RenamePatientDialog owner;
    final DateFormatter formatter;

    DateClickListener(RenamePatientDialog owner, final DateFormatter formatter) {
        this.owner = owner;
        this.formatter = formatter;
    }

    @Override
    public void onClick(View view) {
        // Each click replaces the owner's calendar with the current time.
        owner.calendar = Calendar.getInstance();
        int year = owner.calendar.get(Calendar.YEAR);
        int month = owner.calendar.get(Calendar.MONTH);
        int day = owner.calendar.get(Calendar.DAY_OF_MONTH);
        final Dialog dialog = new DatePickerDialog(owner.context, new DateSetListener(this), year, month, day);
        dialog.setTitle(R.string.select_date);
        dialog.show();

    }
}
