/*
 * Reads both date and time from the picker, turns them into epoch milliseconds and formats them
 * with formatDateTime(..., true), the same call DateTimeSetListener makes. It then writes the text
 * into the owner's time field and closes the dialog.
 */
package com.solreren.cuspDemo;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.GregorianCalendar;

class TimeSetListener implements View.OnClickListener {
    
    final TimeFieldClickListener owner;
    final View dialogView;
    final AlertDialog dialog;
    
    TimeSetListener(TimeFieldClickListener owner, View dialogView, AlertDialog dialog) {
        this.owner = owner;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        DatePicker dpTime = dialogView.findViewById(ViewIds.datePicker);
        TimePicker tpDate = dialogView.findViewById(ViewIds.timePicker);
        // Months are zero-based in both the picker and the calendar, hours run from 0 to 23, and
        // seconds are zero.
        GregorianCalendar gc = new GregorianCalendar(dpTime.getYear(), dpTime.getMonth(), dpTime.getDayOfMonth(), tpDate.getCurrentHour(), tpDate.getCurrentMinute());
        long chosenDateTime = gc.getTimeInMillis();
        String dateString = owner.dateHelper.formatDateTime(chosenDateTime, true);
        owner.timeField.setText(dateString);
        dialog.dismiss();
    }
}
