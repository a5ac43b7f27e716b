/*
 * A dialog fragment that lets the user pick a month and year and passes the choice to a
 * DatePickerDialog.OnDateSetListener. The listener must be set with setDateSetListener before the
 * OK button is pressed.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Calendar;

public class MonthYearPickerDialog extends AppCompatDialogFragment {

    Context context;

    private DatePickerDialog.OnDateSetListener dateSetListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        Calendar cal = Calendar.getInstance();

        View dialog = inflater.inflate(AppResourceIds.monthYearPickerDialog, null);
        NumberPicker monthPicker = (NumberPicker) dialog.findViewById(ViewIds.monthPicker);
        NumberPicker yearPicker = (NumberPicker) dialog.findViewById(ViewIds.yearPicker);
        Button okbtn = (Button) dialog.findViewById(ViewIds.okButton);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so March (2) shows as 3 in the 1–12 picker.
        monthPicker.setValue(cal.get(Calendar.MONTH)+1);

        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(year);
        // Offers the current year and the next twenty years; earlier years can't be chosen.
        yearPicker.setMaxValue(year + 20);
        yearPicker.setValue(year);

        builder.setView(dialog);

        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The month passed on is 1-based, from the picker, and the day is always 0; no
                    // DatePicker is passed.
                    dateSetListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                    dismiss();
                }
                catch (Exception e) {
                    // Any exception, including a listener that was never set, is shown as a toast
                    // and the dialog stays open.
                    Toast.makeText(getActivity(), getString(StringIds.errorPrefix) + " " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        return builder.create();
    }


    public void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
