/*
 * Handles taps on the appointments list and tells two kinds of rows apart by the text in the
 * activity's shared titles list. A row whose title holds "---" comes from the local store of
 * unscheduled appointments. It gets a popup with edit and delete items, which
 * AppointmentItemMenuListener handles using the tapped position. Any other row is a calendar
 * instance: the event id at the same position is looked up again in the calendar provider. The
 * matching occurrence's fields then go to AppointmentEditDialog as bundle arguments.
 */
package com.solreren.cuspDemo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the activity, context and record store as package fields so the popup menu listener
 * created below can reach all three through this object.
 */
class AppointmentItemClickListener implements AdapterView.OnItemClickListener {
    final AppointmentsListActivity activity;
    final DentalRecordStore database;
    final Context context;

    AppointmentItemClickListener(AppointmentsListActivity activity, Context context, DentalRecordStore database) {
        this.activity = activity;
        this.context = context;
        this.database = database;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String description;
        String title;
        String has_alarm;
        // Default color string that is kept only when the query returns no rows; begin and end
        // likewise stay 0, and the text fields get their defaults further down.
        String eventColor = String.valueOf(Color.parseColor("#ACACAA"));
        String colorKey;
        Long begin = 0L;
        Long end = 0L;

        // Unscheduled rows are built as "---" followed by their id, while calendar rows hold an
        // upper-case weekday and a dd/MM/yyyy date, so this substring marks a local record.
        if (activity.titles.get(position).contains("---")) {

            androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, view);
            // Item ids 1 and 2 are the values AppointmentItemMenuListener switches on, so they
            // must stay in step with it.
            popup.getMenu().add(0, 1, 1, activity.getString(R.string.edit_appointment_dialog_title));
            popup.getMenu().add(0, 2, 2, activity.getString(R.string.dialog_delete_appointment_title));
            popup.setOnMenuItemClickListener(new AppointmentItemMenuListener(this, position));
            popup.show();
        } else {
            // For calendar rows eventIds is filled in the same order as titles, so one position
            // indexes both lists.
            String eventID_ = activity.eventIds.get(position).toString();
            ContentResolver cr = activity.getContentResolver();
            String[] projectionArray = new String[AppointmentsListActivity.projection.size()];
            projectionArray = AppointmentsListActivity.projection.toArray(projectionArray);
            String selection = CalendarContract.Instances.EVENT_ID + " = ?";
            String[] selectionArgs = new String[]{eventID_};
            // The window runs from the fixed start year set below to January 1 ten years after the
            // current year. Only year, month and day are set, so the current time of day is kept.
            // Both ends are written into the activity's shared range fields, replacing the range
            // of the last list load.
            Calendar c = Calendar.getInstance();
            int yr = c.get(Calendar.YEAR);
            c.set(2013, 0, 1);
            activity.rangeStart = c.getTimeInMillis();
            c.set(yr + 10, 0, 1);
            activity.rangeEnd = c.getTimeInMillis();

            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, activity.rangeStart);
            ContentUris.appendId(builder, activity.rangeEnd);
            // The Instances query returns one row per occurrence in the window. Columns follow
            // AppointmentsListActivity.projection by index: 1 begin, 2 title, 3 description, 4
            // end, 6 alarm flag, 8 color and 9 color key.
            Cursor cursor = cr.query(builder.build(), projectionArray, selection, selectionArgs, null);

            description = "";
            title = "";
            has_alarm = "";
            colorKey = "1";

            if (cursor != null) {
                if (cursor.moveToFirst()) {  // check if cursor is not empty
                    // For a recurring event each occurrence matches this id; the occurrence on
                    // the tapped row's date supplies the values.
                    String tappedTitle = activity.titles.get(position);
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    // If no occurrence's date matches the tapped row, the loop ends with the
                    // values of the last row read.
                    do {
                        begin = cursor.getLong(1);
                        end = cursor.getLong(4);
                        description = cursor.getString(3);
                        title = cursor.getString(2);
                        has_alarm = cursor.getString(6);
                        colorKey = cursor.getString(9);
                        eventColor = cursor.getString(8);
                        // The tapped title ends with the occurrence's start day in dd/MM/yyyy.
                        // Formatting this row's begin the same way picks out the tapped occurrence
                        // of a recurring event.
                        if (tappedTitle.contains(dayFormat.format(new Date(begin)))) {
                            break;
                        }
                    } while (cursor.moveToNext()); //repeat until last row
                }
                cursor.close();
            }

            // Null columns become empty strings, so the dialog always receives non-null text for
            // these three keys.
            if (description == null) {
                description = "";
            }
            if (title == null) {
                title = "";
            }
            if (has_alarm == null) {
                has_alarm = "";
            }


            androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
            AppointmentEditDialog detailDialog = new AppointmentEditDialog();
            Bundle args = new Bundle();
            args.putString("eventID", eventID_);
            args.putString("description", description);
            args.putString("title", title);
            args.putLong("begin", begin);
            args.putLong("end", end);
            args.putString("has_alarm", has_alarm);
            args.putString("parentActivity", "AppointmentsListActivity");
            // Color key and color can still be null when the provider leaves those columns empty,
            // so fixed fallback values are stored instead.
            if (colorKey != null) {
                args.putString("colorKey", colorKey);
            } else {
                args.putString("colorKey", String.valueOf(1));
            }
            if ((eventColor != null)) {
                args.putString("color", eventColor);
            } else {
                args.putString("color", String.valueOf(Color.parseColor("#A4BDfC")));
            }
            detailDialog.setArguments(args);
            detailDialog.show(fm, "dialog");
        }
    }
}
