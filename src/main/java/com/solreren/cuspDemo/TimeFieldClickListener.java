/*
 * Opens the same date-and-time picker layout as the date field, but for the time field. Each click
 * builds a new AlertDialog whose set button gets a TimeSetListener. That listener reads timeField
 * and dateHelper from this object to write the result.
 */
package com.solreren.cuspDemo;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class TimeFieldClickListener implements View.OnClickListener {
    
    final PrintDialogFragment host;
    final EditText timeField;
    final DateFormatter dateHelper;
    
    TimeFieldClickListener(PrintDialogFragment host, EditText timeField, DateFormatter dateHelper) {
        this.host = host;
        this.timeField = timeField;
        this.dateHelper = dateHelper;
    }
    
    @Override
    public void onClick(View view) {
        final View layoutDateTimePicker = View.inflate(this.host.getActivity(), AppResourceIds.dateTimePickerLayout, null);
        AlertDialog dialog = new AlertDialog.Builder(this.host.getActivity()).create();
        layoutDateTimePicker.findViewById(ViewIds.pickerSetButton).setOnClickListener(new TimeSetListener(this, layoutDateTimePicker, dialog));
        dialog.setView(layoutDateTimePicker);
        dialog.show();
    }
}
