/*
 * Handles the invoice date picker. It writes the chosen day into the text field and stores that
 * day, at the current time of day, in the activity's invoiceDate. That field later chooses the
 * year collection used for receipts.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Writes the picked date into dateField as yyyy-MM-dd and stores it on the activity as epoch
 * milliseconds.
 */
class InvoiceDateSetListener implements DatePickerDialog.OnDateSetListener  {
    final InvoiceActivity invoiceActivity;
    final EditText dateField;

    InvoiceDateSetListener(InvoiceActivity invoiceActivity, EditText dateField) {
        this.invoiceActivity = invoiceActivity;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker view, int yearPicked,
                          int monthOfYear, int dayOfMonth) {
        // The picker month is 0-based, so index 2 becomes "03".
        monthOfYear += 1;
        // For example, day 7 of picker month 8 gives day "7" and month "9" here, which the padding
        // below turns into "07" and "09".
        String day = Integer.toString(dayOfMonth), month = Integer.toString(monthOfYear);
        // Day and month are padded to two digits for a fixed yyyy-MM-dd layout.
        if (dayOfMonth < 10)
            day = "0" + day;
        if (monthOfYear < 10)
            month = "0" + month;
        String dateStr = new StringBuilder()
                .append(yearPicked).append("-")
                .append(month).append("-")
                .append(day).toString();

        dateField.setText(dateStr);

        // The current time of day is kept; only the date parts are replaced.
        Calendar currentTime = Calendar.getInstance();
        // The date is read back from the view because monthOfYear was already shifted by one, and
        // Calendar expects a 0-based month.
        currentTime.set(Calendar.DATE, view.getDayOfMonth());
        currentTime.set(Calendar.MONTH, view.getMonth());
        currentTime.set(Calendar.YEAR, view.getYear());
        // The activity reads this field the next time it builds a Firestore path or reopens the
        // picker.
        invoiceActivity.invoiceDate = currentTime.getTimeInMillis();
    }
}
