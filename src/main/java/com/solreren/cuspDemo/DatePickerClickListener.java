/*
 * Opens a date picker preset to today when the plan's date field is clicked. DatePickerCallback
 * then writes the picked date into the owning TreatmentPlanDialog's fields, into the shared
 * calendar passed in here and into the plan's dateMillis.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
    final TreatmentPlanDialog owner;
    final Calendar calendar;

    DatePickerClickListener(final TreatmentPlanDialog owner, final Calendar calendar) {
        this.owner = owner;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        // Launch Date Picker Dialog
        Calendar c = Calendar.getInstance();
        // This fresh calendar seeds the picker and lends its time of day to the shared calendar.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DateFormatter dateFormatter = new DateFormatter();

        // Display Selected date in textbox
        DatePickerDialog datePickerDialog = new DatePickerDialog(owner.context,
                new DatePickerCallback(this, dateFormatter, c), mYear, mMonth, mDay);
        datePickerDialog.setTitle(R.string.select_date);
        datePickerDialog.show();
    }
}
