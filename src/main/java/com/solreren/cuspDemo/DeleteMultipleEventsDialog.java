/*
 * Builds two DatePickers in code inside a scrolling column, and on OK turns them into a half-open
 * millisecond range from the first day's midnight to the midnight after the last day, in the
 * device's default time zone. The range goes to deleteEventsInRange on whichever of four
 * activities hosts the dialog; any other host makes OK do nothing.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

/**
 * Asks for a first and a last day and deletes the appointments between them (both days included)
 * through the screen that opened it: the week grids and the appointment list.
 */
public class DeleteMultipleEventsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker fromPicker = new DatePicker(requireContext());
        final DatePicker toPicker = new DatePicker(requireContext());
        // Fixed ids let each picker's date be saved and restored with the dialog's view hierarchy.
        fromPicker.setId(R.id.deleteFromDate);
        toPicker.setId(R.id.deleteToDate);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(fromPicker);
        layout.addView(toPicker);
        // The two calendars are taller than the screen: the second one is reached by scrolling.
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(layout);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_multiple_events)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar from = Calendar.getInstance();
                        // clear() zeroes every field first, so the calendar lands on midnight of
                        // the chosen day instead of keeping the current time of day.
                        from.clear();
                        from.set(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth());
                        Calendar to = Calendar.getInstance();
                        to.clear();
                        to.set(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth());
                        // Moving the end to the next midnight takes in the whole last day: the
                        // same day picked twice spans that day's 24 hours (23 or 25 across a
                        // daylight-saving change). add() rolls month and year, so the last day of
                        // a month gives the first of the next.
                        to.add(Calendar.DAY_OF_MONTH, 1);
                        // A last day earlier than the first gives an end before the start, and the
                        // range is passed on as it is; a detached fragment yields null here, which
                        // matches no branch.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof Appointments20Activity) {
                            ((Appointments20Activity) activity).deleteEventsInRange(from.getTimeInMillis(), to.getTimeInMillis());
                        } else if (activity instanceof Appointments30Activity) {
                            ((Appointments30Activity) activity).deleteEventsInRange(from.getTimeInMillis(), to.getTimeInMillis());
                        } else if (activity instanceof Appointments60Activity) {
                            ((Appointments60Activity) activity).deleteEventsInRange(from.getTimeInMillis(), to.getTimeInMillis());
                        } else if (activity instanceof AppointmentsListActivity) {
                            ((AppointmentsListActivity) activity).deleteEventsInRange(from.getTimeInMillis(), to.getTimeInMillis());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
