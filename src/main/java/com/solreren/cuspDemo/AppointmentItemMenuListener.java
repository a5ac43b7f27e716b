/*
 * Acts on the popup shown for an unscheduled appointment row. The record id is the row title after
 * its three-character "---" prefix. Item 1 reads the record's name and notes from the store and
 * opens AppointmentNotesDialog with them; item 2 deletes the record. Both end by reloading the
 * activity's list, and every item click reports as handled.
 */
package com.solreren.cuspDemo;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

class AppointmentItemMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    final AppointmentItemClickListener clickListener;
    final int position;

    AppointmentItemMenuListener(AppointmentItemClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem clickedItem) {
        String unscheduled = "";
        switch (clickedItem.getItemId()) {
            case 1:
                // The store is opened before each query or delete and closed right after, and both
                // branches keep that pairing.
                clickListener.database.openDatabase();
                Cursor cursor = clickListener.database.getUnscheduled(clickListener.activity.titles.get(position).substring(3));
                String title = "";
                if (cursor != null) {
                    if (cursor.moveToFirst()) {  // check if cursor is not empty
                        // If the cursor holds several rows, the loop keeps the name and notes of
                        // the last one.
                        do {
                            title = cursor.getString(cursor.getColumnIndex("_uns_name"));
                            unscheduled = cursor.getString(cursor.getColumnIndex("uns_notes"));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                clickListener.database.closeDatabase();

                androidx.fragment.app.FragmentManager fm = clickListener.activity.getSupportFragmentManager();
                AppointmentNotesDialog appointmentDialog = new AppointmentNotesDialog();
                Bundle args = new Bundle();
                args.putString("title", title);
                args.putString("notes", unscheduled);
                args.putString("parentActivity", "AppointmentsListActivity");
                // A zero date is passed, the same value the activity's add button uses.
                args.putLong("selectedDateMillis", 0);
                appointmentDialog.setArguments(args);
                appointmentDialog.show(fm, "dialog");
                // The reload rebuilds all four lists from the calendar, so the screen leaves the
                // unscheduled view while the dialog is open.
                clickListener.activity.refreshAppointments();
                break;



            case 2:
                clickListener.database.openDatabase();
                // substring(3) removes the "---" prefix the activity adds to unscheduled titles,
                // leaving the stored id.
                clickListener.database.deleteUnscheduled(clickListener.activity.titles.get(position).substring(3));
                clickListener.database.closeDatabase();
                clickListener.activity.refreshAppointments();
                Toast.makeText(clickListener.context, R.string.deleted, Toast.LENGTH_LONG).show();
                break;
        }
        return true;
    }
}
