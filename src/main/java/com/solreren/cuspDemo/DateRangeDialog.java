/*
 * Holds no state of its own: the pickers and the check box are read only in the OK callback, and
 * cancelling leaves the book untouched.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Locale;

/**
 * Chooses the period of the practice book: two dates and whether only lab costs are listed. OK
 * loads the payments of the period into the host PracticeBookActivity; the dates go as year,
 * 0-based month and day, the compact form the book keeps.
 */
public class DateRangeDialog extends AppCompatDialogFragment {

    /**
     * Pads year, month index and day to 4, 2 and 2 digits, so month index 11 and day 5 give the
     * suffix "1105"; the fixed width makes string order follow date order.
     */
    static String compactDate(DatePicker picker) {
        return String.format(Locale.ENGLISH, "%04d%02d%02d", picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) requireActivity().getLayoutInflater().inflate(LayoutIds.dateRangeDialog, null);
        DatePicker fromPicker = layout.findViewById(ViewIds.rangeFromPicker);
        DatePicker toPicker = layout.findViewById(ViewIds.rangeToPicker);
        CheckBox labOnly = layout.findViewById(ViewIds.rangeLabOnly);
        // The host is cast to PracticeBookActivity only when OK is tapped, so another host fails
        // then rather than when the dialog opens.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(StringIds.selectPeriodTitle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ((PracticeBookActivity) requireActivity()).loadPayments(compactDate(fromPicker), compactDate(toPicker), labOnly.isChecked(), false, false))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
