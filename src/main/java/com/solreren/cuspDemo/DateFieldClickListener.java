/*
 * Opens a date-and-time picker when the date field is clicked. Each click inflates the picker
 * layout into a new AlertDialog and gives its set button a DateTimeSetListener. That listener
 * reads dateField and dateHelper back from this object to write the chosen value.
 */
package com.solreren.cuspDemo;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class DateFieldClickListener implements View.OnClickListener {
    
    final PrintDialogFragment host;
    final EditText dateField;
    final DateFormatter dateHelper;
    
    DateFieldClickListener(PrintDialogFragment host, EditText dateField, DateFormatter dateHelper) {
        this.host = host;
        this.dateField = dateField;
        this.dateHelper = dateHelper;
    }
    
    @Override
    public void onClick(View view) {
        final View layoutDateTimePicker = View.inflate(this.host.getActivity(), AppResourceIds.dateTimePickerLayout, null);
        AlertDialog builder = new AlertDialog.Builder(this.host.getActivity()).create();
        // The set listener also receives the dialog, so it can close the dialog after writing the
        // value.
        layoutDateTimePicker.findViewById(ViewIds.pickerSetButton).setOnClickListener(new DateTimeSetListener(this, layoutDateTimePicker, builder));
        builder.setView(layoutDateTimePicker);
        builder.show();
    }
}
