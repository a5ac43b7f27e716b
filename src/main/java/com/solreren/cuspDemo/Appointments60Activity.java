/*
 * Shows one week of calendar instances as seven day columns, 70 dp per hour, with one button per
 * appointment. Loading a week moves currentDate to a week start, calls clearViews, redraws the day
 * headers and starts a LoadWeekTask. That task queries CalendarContract.Instances off the main
 * thread, then places buttons through createAppointmentButton. The static slots list records every
 * placed button, for overlap offsets, tap lookup and removal. Taps on a button or an empty hour
 * square open an edit or new-appointment dialog. The selection fields, built from the operatory
 * preference, filter loads and deletes unless showAllEvents is 1.
 */
package com.solreren.cuspDemo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Appointments60Activity extends AppCompatActivity {

    /**
     * Header labels for the first through seventh day of the shown week. updateDayHeaders fills
     * them in column order from currentDate's day, so the weekday in each field name holds only
     * when the week starts on Sunday.
     */
    private TextView sundayLabel;
    private TextView mondayLabel;
    private TextView tuesdayLabel;
    private TextView wednesdayLabel;
    private TextView thursdayLabel;
    private TextView fridayLabel;
    private TextView saturdayLabel;
    private TextView dateLabel;
    private TextView eightAmLabel;
    /**
     * Day columns in display order. LoadWeekTask maps each instance's DAY_OF_WEEK onto them
     * according to the first day of the week, so with a Monday start a Monday appointment lands in
     * sundayLayout and a Sunday one in saturdayLayout.
     */
    private RelativeLayout sundayLayout;
    private RelativeLayout mondayLayout;
    private RelativeLayout tuesdayLayout;
    private RelativeLayout wednesdayLayout;
    private RelativeLayout thursdayLayout;
    private RelativeLayout fridayLayout;
    private RelativeLayout saturdayLayout;
    private ScrollView weekScroll;
    /**
     * Millisecond bounds of the most recent Instances query. LoadWeekTask sets them to the shown
     * week, but slotClickListener overwrites them with its own wide window. After a tap they
     * therefore no longer describe the week on screen.
     */
    long rangeStart = 0;
    long rangeEnd = 0;
    /**
     * Start time chosen by squareClicked and passed to the new-appointment dialog. showWeekOf
     * resets it to 0, and addAppointmentClick sends whatever value it holds, so an untouched value
     * is 0.
     */
    long selectedDateMillis = 0L;
    /**
     * Operatory suffix read from preferences in refreshView. An empty value makes refreshView
     * accept all fifteen location spellings instead of three.
     */
    String operatory = "";
    /**
     * Where clause and its arguments for the event-location filter, shared by LoadWeekTask and
     * DeleteEventsTask. Both tasks set these fields to null when showAllEvents is 1, and only
     * refreshView builds them again, so the filter stays off until the next refreshView.
     */
    String selection = "";
    String[] selectionArgs;
    /**
     * 1 switches the location filter off and 0 keeps it. Toggled by the show-all menu item, which
     * then calls refreshView.
     */
    int showAllEvents = 0;
    Context context;
    Calendar currentDate;
    Toolbar toolbar;
    /**
     * Records of the most recent accepted LoadWeekTask. onPostExecute replaces the whole list
     * rather than appending to it.
     */
    public ArrayList<AppointmentItem> records;
    /**
     * Newest LoadWeekTask, set in that task's constructor. An earlier task that finishes later
     * finds it no longer matches and skips drawing, so a slow load cannot put its buttons over a
     * newer week.
     */
    private LoadWeekTask latestLoadTask;
    /**
     * Per-row scratch values that LoadWeekTask writes on its worker thread before copying them
     * into each record.
     */
    int topOffset = 0;
    int slotHeight = 0;
    /**
     * Projection for all four Instances queries, filled in onCreate. Cursor reads use fixed
     * positions into it: 0 event id, 1 begin, 2 title, 3 description, 4 end, 6 alarm flag, 8
     * color, 9 color key.
     */
    public static final ArrayList<String> columnNames = new ArrayList<>();
    /**
     * Every button placed for the shown week, with its event id, view id, top, height and day key.
     * The list is static, so it outlives an activity instance; clearViews has to empty it before
     * each new week is drawn, or old entries would still shift new buttons.
     */
    public static ArrayList<AppointmentSlot> slots = new ArrayList<>();
    /**
     * Day keys of the placed buttons, emptied together with slots in clearViews.
     */
    public static ArrayList<AppointmentSlot> weekSlots = new ArrayList<>();

    /**
     * Deletes, on a pool thread, every event that has an instance in a millisecond range and
     * passes the current location filter. On success it reloads the shown week.
     * deleteEventsInRange starts it with the parameters {start, end}.
     */
    public class DeleteEventsTask extends AsyncTask<Long, Void, Boolean> {

        /**
         * The strong reference is always the enclosing activity. The weak one wraps the
         * constructor argument and is the only one checked for a finishing activity before the
         * error dialog is shown.
         */
        final Appointments60Activity activity;
        private final WeakReference<Appointments60Activity> activityRef;
        private Exception error;
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * Sum of the row counts the provider reports for each delete call. It is shown in the
         * success toast.
         */
        int deletedCount = 0;

        public DeleteEventsTask(Appointments60Activity activity) {
            this.activity = Appointments60Activity.this;
            this.activityRef = new WeakReference<>(activity);
            context = Appointments60Activity.this;
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        }

        @Override
        protected Boolean doInBackground(Long... params) {

            boolean success = false;
            // Parameters are read by position: index 0 is the range start and index 1 the range
            // end, both in epoch milliseconds.
            long startMilli = params[0];
            long endMilli = params[1];

            try {
                ContentResolver contentResolver = activity.getContentResolver();
                // This clears the activity's shared filter fields, not local copies, so later
                // loads also run unfiltered until refreshView rebuilds the filter.
                if (activity.showAllEvents == 1) {
                    activity.selectionArgs = null;
                    activity.selection = null;
                }
                // The Instances URI takes the range as two appended path segments, start then end,
                // which is why no time condition appears in the selection.
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, startMilli);
                ContentUris.appendId(builder, endMilli);
                String[] nameArray = new String[columnNames.size()];
                nameArray = columnNames.toArray(nameArray);
                // Sorted by begin. Column 0 of each row is the event id, in the projection order
                // set in onCreate.
                Cursor cursor = contentResolver.query(builder.build(), nameArray, activity.selection, activity.selectionArgs, "begin");
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                Long eventID = cursor.getLong(0);
                                Uri deleteUri;
                                // The delete goes through the Events URI, so it targets the event
                                // itself, not only this occurrence. A recurring event with several
                                // instances in the range is therefore asked to be deleted once per
                                // instance. deletedCount adds only what the provider reports.
                                deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                                int rows = contentResolver.delete(deleteUri, null, null);
                                deletedCount += rows;
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (Exception e) {
                        error = e;
                        return false;
                    }
                }
                // A null cursor still counts as success, with 0 deleted.
                success = true;
            } catch (Exception e) {
                error = e;
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. The dialog stays up until
            // onPostExecute dismisses it, whether or not the work succeeded.
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // An error is reported twice: as a dialog only while the activity exists and is not
            // finishing, and as a toast in every case.
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertBuilder.setTitle("Error");
                    alertBuilder.setMessage(error.toString());
                    alertBuilder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertBuilder.create().show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
            if (success) {
                Toast.makeText(context, context.getString(R.string.deleted_appointments) + ": " + Integer.toString(deletedCount), Toast.LENGTH_LONG).show();
                // Reloads the week held in currentDate so the removed buttons disappear.
                // showWeekOf snaps that Calendar to its week start in place.
                activity.showWeekOf(activity.currentDate);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Finds instances whose title matches a patient name within roughly a year either side of now
     * and lists them in a dialog. Choosing a line opens the edit dialog for that event's matching
     * occurrence. Lines and eventIDs are added together, so a list position indexes both.
     */
    public class SearchEventsTask extends AsyncTask<String, Void, Boolean> {

        final Appointments60Activity activity;
        private final WeakReference<Appointments60Activity> activityRef;
        private Exception error;
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * Event ids in the same order as the adapter lines. The click handler looks up the id by
         * the tapped position.
         */
        private ArrayList<Long> eventIDs = new ArrayList<>();
        private String searchText = "";
        /**
         * Newline-joined copy of all result lines. It becomes the empty-marker string resource
         * when no row matched.
         */
        private String text;
        private ArrayAdapter<String> arrayAdapter;
        /**
         * Number of result lines added. It always equals the adapter size until onPostExecute adds
         * a summary line.
         */
        private int recordCount = 0;

        public SearchEventsTask(Appointments60Activity activity) {
            this.activity = Appointments60Activity.this;
            this.activityRef = new WeakReference<>(activity);
            context = Appointments60Activity.this;
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
            text = "";
            arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Calendar calendar;
            Long beginLong = 0L;
            boolean success = false;

            try {
                calendar = Calendar.getInstance();
                // -366 days and then +732 days give a window from 366 days before now to 366 days
                // after, keeping the current time of day.
                calendar.add(Calendar.DAY_OF_YEAR, -366);
                long rangeStart = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_YEAR, 732);
                long rangeEnd = calendar.getTimeInMillis();
                ContentResolver contentResolver = activity.getContentResolver();
                searchText = params[0];
                String[] selectionArgs = {
                        searchText
                };
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, rangeStart);
                ContentUris.appendId(builder, rangeEnd);
                String[] nameArray = new String[columnNames.size()];
                nameArray = columnNames.toArray(nameArray);
                // The name is the whole LIKE pattern, with no wildcards added. A title therefore
                // has to match the name as a whole rather than merely contain it.
                Cursor cursor = contentResolver.query(builder.build(), nameArray, "title LIKE ?", selectionArgs, "begin");
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // Each row yields exactly one line, and its event id is stored in
                                // the same step. This keeps eventIDs aligned with the adapter
                                // positions.
                                Long eventID = cursor.getLong(0);
                                beginLong = cursor.getLong(1);
                                if (beginLong != null) {
                                    // A line is the name, the full weekday, "MMM dd, yyyy" and
                                    // "HH:mm", separated by spaces. The click handler matches a
                                    // line by its trailing date and time, so those two parts must
                                    // stay last and in this form.
                                    String line = searchText + " " + activity.formatTime(beginLong, "EEEE") + " " + activity.formatTime(beginLong, "MMM dd, yyyy") + " " + activity.formatTime(beginLong, "HH:mm");
                                    recordCount++;
                                    text = text + line + "\n";
                                    this.eventIDs.add(eventID);
                                    arrayAdapter.add(line);
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    if (text.equals("")) {
                        text = activity.getString(R.string.empty);
                    }
                    success = true;
                } catch (Exception e) {
                    error = e;
                }
            } catch (Exception e) {
                error = e;
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the query starts and dismissed at the end of
            // onPostExecute.
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertBuilder.setTitle("Error");
                    alertBuilder.setMessage(error.toString());
                    alertBuilder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertBuilder.create().show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
            if (success) {
                // The result list is built only on success. A failed search shows just the error
                // dialog and toast.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setCancelable(true);
                // This window is used only for the summary text and is computed apart from the
                // query: 365 days back and 730 days forward from now.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -365);
                long rangeStart = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_YEAR, 730);
                long rangeEnd = calendar.getTimeInMillis();
                if (arrayAdapter != null) {
                    // With no matches the list gets one summary line: the name, the empty marker,
                    // the window and a record count. That count is always 0 here, because
                    // recordCount grows only with added lines.
                    if (arrayAdapter.getCount() == 0) {
                        arrayAdapter.add(searchText + "\n" + activity.getString(R.string.empty) + "\n" + activity.formatTime(rangeStart, "MMM dd, yyyy") + " - " + activity.formatTime(rangeEnd, "MMM dd, yyyy") + ":\n" + String.valueOf(recordCount) + " " + activity.getString(R.string.records));
                    }
                }
                builder.setAdapter(arrayAdapter, (new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        // The summary line has no event id behind it. With eventIDs empty, tapping
                        // it only dismisses the dialog.
                        if (eventIDs != null) {
                            if (eventIDs.size() > 0) {
                                Long beginLong = 0L;
                                Long endLong = 0L;
                                String eventID;
                                String title;
                                String description;
                                String reminder;
                                String colorKey = "1";
                                String color = String.valueOf(Color.parseColor("#ACACAA"));
                                // The tapped position indexes eventIDs directly, because lines and
                                // ids were added in the same order.
                                eventID = eventIDs.get(position).toString();
                                ContentResolver contentResolver = activity.getContentResolver();
                                String[] selectionArgs = {
                                        eventID
                                };
                                title = "";
                                description = "";
                                reminder = "";
                                // The window runs from the start of the fixed year set below,
                                // keeping the current time of day, to the first day of the year
                                // ten years after the current one. It must contain the tapped
                                // occurrence for the loop below to select it.
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                calendar.set(2013, 0, 1);
                                long startMillis = calendar.getTimeInMillis();
                                calendar.set(year + 10, 0, 1);
                                long endMillis = calendar.getTimeInMillis();
                                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                                ContentUris.appendId(builder, startMillis);
                                ContentUris.appendId(builder, endMillis);
                                String[] nameArray = new String[columnNames.size()];
                                nameArray = columnNames.toArray(nameArray);
                                // Each returned row is one occurrence of this event id. With no
                                // sort order given, the provider's order decides which occurrence
                                // comes last.
                                Cursor cursor = contentResolver.query(builder.build(), nameArray, "event_id = ?", selectionArgs, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        // A recurring event passes the values of the occurrence
                                        // at the tapped line's date and time, else of its last
                                        // occurrence in the window. With no rows, the defaults
                                        // above are kept.
                                        do {
                                            beginLong = cursor.getLong(1);
                                            endLong = cursor.getLong(4);
                                            description = cursor.getString(3);
                                            title = cursor.getString(2);
                                            reminder = cursor.getString(6);
                                            colorKey = cursor.getString(9);
                                            color = cursor.getString(8);
                                            if (arrayAdapter.getItem(position).endsWith(activity.formatTime(beginLong, "MMM dd, yyyy HH:mm"))) {
                                                break;
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                                // The provider can return null text columns. They become empty
                                // strings so the dialog always gets non-null values.
                                if (title == null) {
                                    title = "";
                                }
                                if (description == null) {
                                    description = "";
                                }
                                if (reminder == null) {
                                    reminder = "";
                                }

                                // begin and end stay 0 when no row was found. A null color key
                                // falls back to "1" and a null color to the decimal string of a
                                // fixed default color.
                                FragmentManager manager = getSupportFragmentManager();
                                AppointmentEditDialog dialog1 = new AppointmentEditDialog();
                                Bundle args = new Bundle();
                                args.putString("eventID", eventID);
                                args.putString("description", description);
                                args.putString("title", title);
                                args.putLong("begin", beginLong);
                                args.putLong("end", endLong);
                                args.putString("has_alarm", reminder);
                                args.putString("parentActivity", "Appointments60Activity");
                                if (colorKey != null) {
                                    args.putString("colorKey", colorKey);
                                } else {
                                    args.putString("colorKey", "1");
                                }
                                if (color != null) {
                                    args.putString("color", color);
                                } else {
                                    args.putString("color", String.valueOf(Color.parseColor("#A4BDfC")));
                                }
                                dialog1.setArguments(args);
                                dialog1.show(manager, "dialog");
                            }
                        }
                        dialog.dismiss();
                    }
                }));
                // The list dialog is cancelable, and every tap dismisses it after opening the edit
                // dialog.
                builder.show();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the instances of the week containing currentDate. On a pool thread it turns each one
     * into an AppointmentItem with a column, pixel top, pixel height, label and color. On the main
     * thread it adds buttons for those items. Because the constructor registers the task as
     * latestLoadTask, every earlier task becomes stale from then on.
     */
    public class LoadWeekTask extends AsyncTask<String, Void, Boolean> {
        final Appointments60Activity activity;
        private final WeakReference<Appointments60Activity> activityRef;
        private Exception error;
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * Built off the main thread. It is handed to records only if this task is still the
         * latest.
         */
        private ArrayList<AppointmentItem> loadedRecords;

        public LoadWeekTask(Appointments60Activity activity) {
            this.activity = Appointments60Activity.this;
            this.activity.latestLoadTask = this;
            this.activityRef = new WeakReference<>(activity);
            context = Appointments60Activity.this;
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean success = false;
            try {
                loadedRecords = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                int thisYear = activity.currentDate.get(Calendar.YEAR);
                int thisMonth = activity.currentDate.get(Calendar.MONTH);
                // Every load path leaves currentDate on the first day of its week. The next day is
                // therefore still in that week, and the DAY_OF_WEEK set below brings the calendar
                // back to the first day. A day past month end rolls over because Calendar is
                // lenient: day 31 + 1 becomes the 1st of the next month.
                int thisDay = activity.currentDate.get(Calendar.DAY_OF_MONTH) + 1;
                int firstDayOfWeek = activity.currentDate.getFirstDayOfWeek();
                calendar.set(Calendar.YEAR, thisYear);
                calendar.set(Calendar.MONTH, thisMonth);
                calendar.set(Calendar.DAY_OF_MONTH, thisDay);
                // reading a field makes the calendar resolve the date before the day of week is set
                calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Week bounds in epoch milliseconds: midnight of the first day, and the same clock
                // time one week later.
                activity.rangeStart = calendar.getTimeInMillis();
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                activity.rangeEnd = calendar.getTimeInMillis();
                ContentResolver contentResolver = activity.getContentResolver();
                // The same filter reset as in DeleteEventsTask, applied to the shared fields.
                if (activity.showAllEvents == 1) {
                    activity.selectionArgs = null;
                    activity.selection = null;
                }
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, activity.rangeStart);
                ContentUris.appendId(builder, activity.rangeEnd);
                String[] nameArray = new String[columnNames.size()];
                nameArray = columnNames.toArray(nameArray);
                Cursor cursor = contentResolver.query(builder.build(), nameArray, activity.selection, activity.selectionArgs, "begin");
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                Long eventID = cursor.getLong(0);
                                Long beginLong = cursor.getLong(1);
                                Long endLong = cursor.getLong(4);
                                String title = cursor.getString(2);
                                String description = cursor.getString(3);
                                String calendar_color = cursor.getString(8);
                                if (beginLong != null) {
                                    // An instance that began before the week is drawn from
                                    // midnight of the first day. It gets top 0 and the first day's
                                    // column instead of its real start.
                                    calendar.setTimeInMillis(Math.max(beginLong, activity.rangeStart));
                                    int hour0 = calendar.get(Calendar.HOUR_OF_DAY);
                                    int minute0 = calendar.get(Calendar.MINUTE);
                                    int day0 = calendar.get(Calendar.DAY_OF_WEEK);
                                    // Example at density 2: 9:15 gives 9*2*70 + 2*15*70/60 = 1260
                                    // + 35 = 1295 px.
                                    activity.topOffset = activity.computeSlotTop(hour0, minute0);
                                    calendar.setTimeInMillis(endLong);
                                    int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
                                    int minute1 = calendar.get(Calendar.MINUTE);
                                    int day1 = calendar.get(Calendar.DAY_OF_WEEK);
                                    // Only DAY_OF_WEEK numbers are compared. When the end falls on
                                    // another weekday, the button is cut at 23:59 of the start
                                    // day. An end exactly at the next midnight also takes this
                                    // path, so 22:00 to 00:00 is drawn as 22:00 to 23:59.
                                    int diff = Math.abs(day1 - day0);
                                    if (diff != 0) {
                                        hour1 = 23;
                                        minute1 = 59;
                                    }
                                    // Example: 9:15 to 10:45 gives (10-9)*70 - 15*70/60 + 45*70/60
                                    // = 70 - 17 + 52 = 105 dp, which is 210 px at density 2. Added
                                    // to the 1295 px top, the button ends at 1505 px, the top of
                                    // 10:45.
                                    activity.slotHeight = activity.computeSlotHeight(hour0, minute0, hour1, minute1);
                                    String text = "";
                                    if (title == null) {
                                        title = "";
                                    }
                                    if (description == null) {
                                        description = "";
                                    }
                                    // The title is cut to 16 characters. The "HH:mm - HH:mm" range
                                    // always forms the second line, and the description adds a
                                    // third line only when it is non-empty.
                                    if (title.length() > 16) {
                                        title = title.substring(0, 16);
                                    }
                                    if (description.equals("")) {
                                        text = title + "\n" + activity.formatTime(beginLong, "HH:mm") + " - " + activity.formatTime(endLong, "HH:mm");
                                    } else {
                                        text = title + "\n" + activity.formatTime(beginLong, "HH:mm") + " - " + activity.formatTime(endLong, "HH:mm") + "\n" + description;
                                    }
                                    // A null color becomes the decimal string of a fixed default.
                                    // createAppointmentButton can then parse every record's color
                                    // with Integer.parseInt.
                                    if (calendar_color == null) {
                                        calendar_color = String.valueOf(Color.parseColor("#A4BDfC"));
                                    }
                                    // day0 is stored as a DAY_OF_WEEK number in string form, 1 for
                                    // Sunday to 7 for Saturday, and parsed back in onPostExecute.
                                    loadedRecords.add(newRecord(Integer.toString(day0), eventID, text, activity.topOffset, activity.slotHeight, calendar_color));
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // A cursor failure drops every row read so far. success stays false, so
                        // loadedRecords never reaches records.
                        error = e;
                        return false;
                    }
                }
                success = true;
            } catch (Exception e) {
                error = e;
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog belongs to this task. A stale task still dismisses its own
            // dialog at the end of onPostExecute.
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertBuilder.setTitle("Error");
                    alertBuilder.setMessage(error.toString());
                    alertBuilder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertBuilder.create().show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
            // Only the newest task draws. Buttons from older tasks were already removed by the
            // clearViews call that came before the newer load.
            if (success && activity.latestLoadTask == this) {
                activity.records = loadedRecords;
                int size = 0;
                try {
                    size = activity.records.size();
                    if (size != 0) {
                        // Sunday-first week: DAY_OF_WEEK 1 to 7 go straight to columns one to
                        // seven, and the same number becomes the button's day key.
                        if (activity.currentDate.getFirstDayOfWeek() == 1) {
                            for (int index = 0; index < activity.records.size(); index++) {
                                AppointmentItem appointment = activity.records.get(index);
                                switch (Integer.parseInt(appointment.day)) {
                                    case 1:
                                        // View ids are 1000 plus the record index, unique within
                                        // one load. clearViews and slotClickListener find a button
                                        // again through the id stored in slots.
                                        activity.sundayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 1));
                                        weekSlots.add(newWeekSlot(1, 1000 + index));
                                        break;
                                    case 2:
                                        activity.mondayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 2));
                                        weekSlots.add(newWeekSlot(2, 1000 + index));
                                        break;
                                    case 3:
                                        activity.tuesdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 3));
                                        weekSlots.add(newWeekSlot(3, 1000 + index));
                                        break;
                                    case 4:
                                        activity.wednesdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 4));
                                        weekSlots.add(newWeekSlot(4, 1000 + index));
                                        break;
                                    case 5:
                                        activity.thursdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 5));
                                        weekSlots.add(newWeekSlot(5, 1000 + index));
                                        break;
                                    case 6:
                                        activity.fridayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 6));
                                        weekSlots.add(newWeekSlot(6, 1000 + index));
                                        break;
                                    case 7:
                                        activity.saturdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 7));
                                        weekSlots.add(newWeekSlot(7, 1000 + index));
                                        break;
                                }
                            }
                        }
                        // Monday-first week: Monday goes to the first column and Sunday to the
                        // seventh, with day keys 0 to 6 by column. createAppointmentButton
                        // compares keys only within one drawn week, so they need only be distinct
                        // per column.
                        if (activity.currentDate.getFirstDayOfWeek() == 2) {
                            for (int index = 0; index < activity.records.size(); index++) {
                                AppointmentItem appointment = activity.records.get(index);
                                switch (Integer.parseInt(appointment.day)) {
                                    case 1:
                                        activity.saturdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 6));
                                        weekSlots.add(newWeekSlot(6, 1000 + index));
                                        break;
                                    case 2:
                                        activity.sundayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 0));
                                        weekSlots.add(newWeekSlot(0, 1000 + index));
                                        break;
                                    case 3:
                                        activity.mondayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 1));
                                        weekSlots.add(newWeekSlot(1, 1000 + index));
                                        break;
                                    case 4:
                                        activity.tuesdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 2));
                                        weekSlots.add(newWeekSlot(2, 1000 + index));
                                        break;
                                    case 5:
                                        activity.wednesdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 3));
                                        weekSlots.add(newWeekSlot(3, 1000 + index));
                                        break;
                                    case 6:
                                        activity.thursdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 4));
                                        weekSlots.add(newWeekSlot(4, 1000 + index));
                                        break;
                                    case 7:
                                        activity.fridayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 5));
                                        weekSlots.add(newWeekSlot(5, 1000 + index));
                                        break;
                                }
                            }
                        }
                        // Saturday-first week: Saturday goes to the first column, Sunday to the
                        // second and Friday to the seventh, with day keys 2, 3, 4, 5, 6, 7, 1 by
                        // column. For any other first day of week no buttons are placed, though
                        // the subtitle still shows the count.
                        if (activity.currentDate.getFirstDayOfWeek() == 7) {
                            for (int index = 0; index < activity.records.size(); index++) {
                                AppointmentItem appointment = activity.records.get(index);
                                switch (Integer.parseInt(appointment.day)) {
                                    case 1:
                                        activity.mondayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 3));
                                        weekSlots.add(newWeekSlot(3, 1000 + index));
                                        break;
                                    case 2:
                                        activity.tuesdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 4));
                                        weekSlots.add(newWeekSlot(4, 1000 + index));
                                        break;
                                    case 3:
                                        activity.wednesdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 5));
                                        weekSlots.add(newWeekSlot(5, 1000 + index));
                                        break;
                                    case 4:
                                        activity.thursdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 6));
                                        weekSlots.add(newWeekSlot(6, 1000 + index));
                                        break;
                                    case 5:
                                        activity.fridayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 7));
                                        weekSlots.add(newWeekSlot(7, 1000 + index));
                                        break;
                                    case 6:
                                        activity.saturdayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 1));
                                        weekSlots.add(newWeekSlot(1, 1000 + index));
                                        break;
                                    case 7:
                                        activity.sundayLayout.addView(activity.createAppointmentButton(appointment.height, appointment.top, appointment.text, appointment.eventId, 1000 + index, appointment.color, 2));
                                        weekSlots.add(newWeekSlot(2, 1000 + index));
                                        break;
                                }
                            }
                        }
                    }
                    try {
                        // The subtitle shows the week's record count. The inner catch ignores a
                        // missing action bar, so it does not abort the placement already done.
                        activity.getSupportActionBar().setSubtitle(String.valueOf(size) + " " + activity.getString(R.string.records));
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // A failure while placing buttons, such as a color or day string that does not
                    // parse as an int, stops placement with a toast. Buttons already added stay on
                    // screen.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds a slot that carries only the day key.
     */
    public static AppointmentSlot newWeekSlot(int dayNumber, int resourceId) {
        AppointmentSlot appointmentSlot = new AppointmentSlot();
        appointmentSlot.day = dayNumber;
        return appointmentSlot;
    }

    /**
     * Builds the entry that lets createAppointmentButton detect overlaps by day key, top and
     * height. It also lets slotClickListener and clearViews find the button by viewId.
     */
    public static AppointmentSlot newSlot(long dbId, int resourceId, int height, int top, int dayNumber) {
        AppointmentSlot appointmentSlot = new AppointmentSlot();
        appointmentSlot.eventId = dbId;
        appointmentSlot.viewId = resourceId;
        appointmentSlot.height = height;
        appointmentSlot.top = top;
        appointmentSlot.day = dayNumber;
        return appointmentSlot;
    }

    /**
     * Holder filled by LoadWeekTask on its worker thread and read in its onPostExecute. top and
     * height are pixels, and day is a DAY_OF_WEEK number as a string.
     */
    public static AppointmentItem newRecord(String day, long eventId, String text, int timeTop, int slotHeight, String calendarColor) {
        AppointmentItem appointmentItem = new AppointmentItem();
        appointmentItem.day = day;
        appointmentItem.eventId = eventId;
        appointmentItem.text = text;
        appointmentItem.top = timeTop;
        appointmentItem.height = slotHeight;
        appointmentItem.color = calendarColor;
        return appointmentItem;
    }

    /**
     * Adds the permission to the list when it is not granted. The method returns false in both
     * cases, so the list is the only record of what is missing.
     */
    @TargetApi(23)
    public boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return false;
    }

    @TargetApi(23)
    public void checkPermissions(boolean isAlertDialog) {
        // Below API 23 it returns at once without loading anything. onCreate calls refreshView
        // directly on those versions instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissionsBuilder = new ArrayList<>();
        List<String> permissionsRequired = new ArrayList<>();
        // Each check returns false, so all four labels are added and permissionsMissing is always
        // 4. The branch taken below depends on permissionsNeeded alone.
        if (!addPermissionIfMissing(permissionsRequired, Manifest.permission.READ_CALENDAR)) {
            permissionsBuilder.add(getString(R.string.permission_read_calendar) + "\n");
        }
        if (!addPermissionIfMissing(permissionsRequired, Manifest.permission.WRITE_CALENDAR)) {
            permissionsBuilder.add(getString(R.string.permission_write_calendar) + "\n");
        }
        if (!addPermissionIfMissing(permissionsRequired, Manifest.permission.GET_ACCOUNTS)) {
            permissionsBuilder.add("Get account details" + "\n");
        }
        if (!addPermissionIfMissing(permissionsRequired, Manifest.permission.CALL_PHONE)) {
            permissionsBuilder.add(getString(R.string.permission_call_phone) + "\n");
        }

        int permissionsNeeded = permissionsRequired.size();
        int permissionsMissing = permissionsBuilder.size();
        // With any permission missing, the request goes out with code 12345, which
        // onRequestPermissionsResult matches. The week is then loaded from there once all four are
        // granted.
        if (permissionsNeeded > 0) {
            if (permissionsMissing > 0) {
                requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]), 12345);
            } else {
                refreshView();
            }
            return;
        }
        // With all permissions granted, control reaches this point and a single refreshView runs.
        if (permissionsMissing == 0) {
            refreshView();
        }
        refreshView();
    }


    /**
     * Creates the button for one appointment at topOffset px with slotHeight px, in the column
     * given by the day key, and registers it in slots. The caller adds the returned button to its
     * column. Overlaps are judged only against slots registered earlier, so calls must follow
     * clearViews and come in begin order.
     */
    public Button createAppointmentButton(int slotHeight, int topOffset, String text, long eventId, int id, String color, int day) {
        // overlapping buttons on the same day are shifted right and drawn in an alternate shade
        int right = 0;
        boolean isConflict = false;
        for (AppointmentSlot slot : slots) {
            int height = slot.height;
            int top = slot.top;
            // right is incremented when the new button has the same top or the same bottom as an
            // existing one, lies strictly inside it, or strictly contains it. Example: an existing
            // slot from 100 to 240 and a new one from 140 to 200 shift the new one.
            if (day == slot.day) {
                if (topOffset == top) {
                    right++;
                    isConflict = true;
                } else {
                    if ((topOffset + slotHeight == top + height)
                            || ((topOffset > top) && (topOffset + slotHeight < top + height))
                            || ((topOffset < top) && (topOffset + slotHeight > top + height))
                            ) {
                        right++;
                        isConflict = true;
                    } else if ((topOffset < top)
                            && (topOffset + slotHeight > top))
                    {
                        // The new button starts above the existing one and runs into it. It is
                        // shaded but not shifted; for example, 60 to 150 against 100 to 240.
                        isConflict = true;
                    } else if ((topOffset > top)
                            && (topOffset + slotHeight > top + height)
                            && (topOffset < top + height))
                    {
                        // The new button starts inside the existing one and ends below it. It is
                        // also shaded only; for example, 200 to 300 against 100 to 240. Touching
                        // edges, where one ends exactly where the other starts, are not a
                        // conflict.
                        isConflict = true;
                    }
                }
            }
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight);
        params.setMargins(1, topOffset + 1, 2, 0);
        // The last column's width at call time is used for every column, and it is 0 before the
        // first layout pass. Example: with width 300 px, one shift gives a left margin of 150 px
        // and two shifts give 200 px.
        int slotWidth = saturdayLayout.getWidth();
        if (right > 0) {
            int leftMargin = (slotWidth * right)/(right + 1);
            params.setMargins(leftMargin, topOffset + 1, 2, 0);
        }
        Button btn = new Button(this);
        btn.setLayoutParams(params);
        // color must be a decimal int string, such as the provider's color column or
        // LoadWeekTask's default. Anything else throws NumberFormatException, which the caller's
        // catch turns into a toast.
        btn.setBackgroundColor(Integer.parseInt(color));
        // Only the eleven listed base colors have an alternate shade. A conflicting button in any
        // other color keeps its base color.
        if (isConflict) {
            String haloColor = "";
            int shortColor = Integer.parseInt(color);
            if (shortColor == Color.parseColor("#A4BDfC")) {
                haloColor = "#B9Cefd";
            } else if (shortColor == Color.parseColor("#7AE7BF")) {
                haloColor = "#6Ad7af";
            } else if (shortColor == Color.parseColor("#DBADFF")) {
                haloColor = "#eBbDff";
            } else if (shortColor == Color.parseColor("#FF887C")) {
                haloColor = "#FF988c";
            } else if (shortColor == Color.parseColor("#FBD75B")) {
                haloColor = "#ebc74b";
            } else if (shortColor == Color.parseColor("#FFB878")) {
                haloColor = "#FFc989";
            } else if (shortColor == Color.parseColor("#46D6DB")) {
                haloColor = "#56e6cf";
            } else if (shortColor == Color.parseColor("#E1E1E1")) {
                haloColor = "#d1d1d1";
            } else if (shortColor == Color.parseColor("#5484ED")) {
                haloColor = "#6594fe";
            } else if (shortColor == Color.parseColor("#51B749")) {
                haloColor = "#62c860";
            } else if (shortColor == Color.parseColor("#DC2127")) {
                haloColor = "#ed4139";
            }
            if (!haloColor.equals("")) {
                btn.setBackgroundColor(Color.parseColor(haloColor));
            }
        }
        btn.setText(text);
        btn.setTextSize(10);
        btn.setPadding(0, -3, 0, 0);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        // The id connects this button to its slots entry. slotClickListener and clearViews both
        // look it up by this id.
        btn.setId(id);
        btn.setOnClickListener(slotClickListener);
        slots.add(newSlot(eventId, id, slotHeight, topOffset, day));
        return btn;
    }

    /**
     * Uses the default locale and time zone. A new formatter is built for each call, so the tasks'
     * worker threads share no formatter state.
     */
    public String formatTime(long timeMillis, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * An hour counts 70 dp and a minute 70/60 dp, each term truncated to whole dp before scaling
     * by density. A start and end in the same minute give 0.
     */
    public int computeSlotHeight(int startHour, int startMinute, int endHour, int endMinute) {
        final float scale = getResources().getDisplayMetrics().density;
        int height = (endHour - startHour) * 70 - (startMinute * 70)/60 + (endMinute * 70)/60;
        return Math.round(height * scale);
    }

    /**
     * Opens the edit dialog for a tapped appointment button. It finds the button's slot by view
     * id, reads the event's occurrences, keeps the one on the tapped day and passes its fields as
     * dialog arguments. The query runs on the main thread.
     */
    public View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.image_click);
            v.startAnimation(anim);
            // index stays 0 when no slot has this id, in which case the first slot's event would
            // be opened.
            int index = 0;
            for (int i = 0; i < slots.size(); i++) {
                AppointmentSlot slot = slots.get(i);
                if (btn.getId() == slot.viewId) {
                    index = i;
                    break;
                }
            }
            Long eventID = slots.get(index).eventId;

            Long beginLong = 0L;
            Long endLong = 0L;
            String title;
            String description;
            String reminder;
            String colorKey = "1";
            String color = String.valueOf(Color.parseColor("#ACACAA"));
            String eventIDStr = eventID.toString();
            ContentResolver contentResolver = getContentResolver();
            String[] selectionArgs = {
                    eventIDStr
            };
            title = "";
            description = "";
            reminder = "";
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // A wide window from the start of the fixed year to ten years ahead. It is written
            // into the shared rangeStart and rangeEnd fields, replacing the week bounds.
            calendar.set(2013, 0, 1);
            rangeStart = calendar.getTimeInMillis();
            calendar.set(year + 10, 0, 1);
            rangeEnd = calendar.getTimeInMillis();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, rangeStart);
            ContentUris.appendId(builder, rangeEnd);
            String[] nameArray = new String[columnNames.size()];
            nameArray = columnNames.toArray(nameArray);
            Cursor cursor = contentResolver.query(builder.build(), nameArray, "event_id = ?", selectionArgs, null);
            // The tapped button's column is its day in the shown week.
            Calendar tappedDay = (Calendar) currentDate.clone();
            // indexOf gives the column position, 0 to 6, from the button's parent layout.
            // currentDate is the week's first day at midnight, so adding that many days gives the
            // tapped day's midnight. A parent outside the list would give -1, the day before the
            // week.
            tappedDay.add(Calendar.DAY_OF_MONTH, Arrays.asList(sundayLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout).indexOf(btn.getParent()));
            long tappedDayStart = tappedDay.getTimeInMillis();
            // tappedDay now marks the next midnight, the end of the day window. Example: an
            // occurrence from 23:00 to 01:00 overlaps both days it touches.
            tappedDay.add(Calendar.DAY_OF_MONTH, 1);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // This keeps the values of the occurrence on the tapped day, else of the last
                    // occurrence returned for the event.
                    do {
                        beginLong = cursor.getLong(1);
                        endLong = cursor.getLong(4);
                        description = cursor.getString(3);
                        title = cursor.getString(2);
                        reminder = cursor.getString(6);
                        colorKey = cursor.getString(9);
                        color = cursor.getString(8);
                        // The overlap test treats the day window as half-open: the occurrence must
                        // begin before the next midnight and end after the day's midnight.
                        if (beginLong < tappedDay.getTimeInMillis() && endLong > tappedDayStart) {
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (title == null) {
                title = "";
            }
            if (description == null) {
                description = "";
            }
            if (reminder == null) {
                reminder = "";
            }

            FragmentManager manager = getSupportFragmentManager();
            AppointmentEditDialog dialog = new AppointmentEditDialog();
            Bundle args = new Bundle();
            args.putString("eventID", eventIDStr);
            args.putString("description", description);
            args.putString("title", title);
            args.putLong("begin", beginLong);
            args.putLong("end", endLong);
            args.putString("has_alarm", reminder);
            args.putString("parentActivity", "Appointments60Activity");
            // The same fallbacks as the search dialog: a null color key becomes "1" and a null
            // color becomes the decimal string of a fixed default.
            if (colorKey != null) {
                args.putString("colorKey", colorKey);
            } else {
                args.putString("colorKey", "1");
            }
            if (color != null) {
                args.putString("color", color);
            } else {
                args.putString("color", String.valueOf(Color.parseColor("#A4BDfC")));
            }
            dialog.setArguments(args);
            dialog.show(manager, "dialog");
        }
    };

    /**
     * Opens the new-appointment dialog with empty title and notes and the start time in
     * selectedDateMillis. squareClicked calls it with a null view.
     */
    public void addAppointmentClick(View view) {
        FragmentManager manager = getSupportFragmentManager();
        AppointmentNotesDialog dialog = new AppointmentNotesDialog();
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("notes", "");
        args.putString("parentActivity", "Appointments60Activity");
        args.putLong("selectedDateMillis", selectedDateMillis);
        dialog.setArguments(args);
        dialog.show(manager, "dialog");
    }

    /**
     * The top is rounded once from float math, while computeSlotHeight truncates its minute terms
     * in dp first, so a top plus its height can miss the end time's own top by a pixel. Example at
     * density 1.5: 0:10 to 0:20 gives top 18 and height 18, but the top of 0:20 is 35.
     */
    public int computeSlotTop(int hourOfDay, int minute) {
        final float scale = getResources().getDisplayMetrics().density;
        float top = hourOfDay * scale * 70.0F + scale * minute * 70.0F / 60.0F;
        return Math.round(top);
    }

    public void refreshView() {
        // Always returns to the week of today, whatever week was shown. clearViews runs before the
        // load so no earlier buttons remain.
        currentDate = Calendar.getInstance();
        clearViews();
        resetToWeekStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            operatory = prefs.getString("operatory", "");
        } catch (Exception e) {
            operatory = "";
        }
        // Without an operatory, all fifteen location names are accepted. The number of
        // placeholders in selection must equal the number of arguments, or the query fails.
        if (operatory.equals("")) {
            selectionArgs = new String[]{
                    "CUSP",
                    "cusp",
                    "Cusp",
                    "CUSP1",
                    "cusp1",
                    "Cusp1",
                    "CUSP2",
                    "cusp2",
                    "Cusp2",
                    "CUSP3",
                    "cusp3",
                    "Cusp3",
                    "CUSP4",
                    "cusp4",
                    "Cusp4"
            };
            selection = "eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ? OR eventLocation = ?";
        } else {
            // With operatory "2", only the three listed spellings CUSP2, cusp2 and Cusp2 are
            // accepted as eventLocation values.
            selectionArgs = new String[]{
                    "CUSP" + operatory,
                    "cusp" + operatory,
                    "Cusp" + operatory
            };
            selection = "eventLocation = ? OR eventLocation = ? OR eventLocation = ?";
        }
        toolbar = (Toolbar) findViewById(R.id.appointments_60_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            // The title names the operatory when one is set, and the generic appointments title
            // otherwise.
            if (operatory.equals("")) {
                getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            } else {
                getSupportActionBar().setTitle(getString(R.string.operatory) + " " + operatory);
            }
        }
        int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
        updateDayHeaders(dayOfMonth);
        // Posted to run after layout, when the label has a measured top to scroll to.
        weekScroll.post(new Runnable() {
            @Override
            public void run() {
                weekScroll.smoothScrollTo(0, eightAmLabel.getTop());
            }
        });
        try {
            // THREAD_POOL_EXECUTOR lets this load run alongside searches and deletes rather than
            // waiting in AsyncTask's default serial queue.
            LoadWeekTask loadWeekTask = new LoadWeekTask(this);
            loadWeekTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e) {
            // A failure to start the load is only toasted. The headers are already redrawn, so
            // they can show a week with no buttons.
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    public void deleteEventsInRange(long start, long end) {
        // Packs start and end in the order DeleteEventsTask reads them: index 0 is the start and
        // index 1 the end.
        Long[] startAndEnd = new Long[2];
        startAndEnd[0] = start;
        startAndEnd[1] = end;
        DeleteEventsTask deleteEventsTask = new DeleteEventsTask(this);
        deleteEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startAndEnd);
    }

    public void showWeekOf(Calendar selectedDate) {
        // A null argument shows the current week. Otherwise the given Calendar object itself
        // becomes currentDate and is changed in place, so a caller's instance is moved to its week
        // start.
        currentDate = Calendar.getInstance();
        if (selectedDate != null) {
            currentDate = selectedDate;
        }
        // Setting DAY_OF_WEEK to the first day moves back within the same week. Example: a
        // Wednesday with a Sunday start goes back three days.
        currentDate.set(Calendar.DAY_OF_WEEK, currentDate.getFirstDayOfWeek());
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        // Clears any square picked in the previous week, so the add dialog does not receive a
        // start time from another week.
        selectedDateMillis = 0L;
        int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
        // Headers are drawn before the old buttons are cleared and the new load starts. This keeps
        // the order that every other load path uses.
        updateDayHeaders(dayOfMonth);
        clearViews();
        try {
            LoadWeekTask loadWeekTask = new LoadWeekTask(this);
            loadWeekTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void clearViews() {
        // Buttons are found by their stored view ids. An id not present in the hierarchy is
        // skipped, and its slot is still dropped by the clear below.
        for (int i = 0, len = slots.size(); i < len; i++) {
            View slot = findViewById(slots.get(i).viewId);
            if (slot != null) {
                ((ViewGroup) slot.getParent()).removeView(slot);
            }
        }
        slots.clear();
        weekSlots.clear();
    }

    /**
     * Moves currentDate to midnight of the first day of today's week, using the default first day
     * of week.
     */
    public void resetToWeekStart() {
        currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DAY_OF_WEEK, currentDate.getFirstDayOfWeek());
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Combines currentDate's year and month with the given day of month, so callers pass
     * currentDate's own day. Each label gets the day number over the short weekday name, and the
     * range text goes into dateLabel.
     */
    public void updateDayHeaders(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendarToday = Calendar.getInstance();
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        // getShortWeekdays is indexed by DAY_OF_WEEK from 1 to 7, so calendar.get(DAY_OF_WEEK) can
        // index it directly.
        String[] dayOfWeek = symbols.getShortWeekdays();
        String[] monthStringsList = symbols.getShortMonths();
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        String startMonth = monthStringsList[calendar.get(Calendar.MONTH)];

        sundayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        // Today is detected by the day-of-month number alone. A match gets bold text on gray, and
        // every other label is reset to normal on transparent.
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            sundayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            sundayLabel.setBackgroundColor(Color.GRAY);
        } else {
            sundayLabel.setTypeface(Typeface.DEFAULT);
            sundayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        // Adding one DAY_OF_WEEK moves one calendar day and rolls over month and year ends, so the
        // seven labels follow real dates.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        mondayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            mondayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            mondayLabel.setBackgroundColor(Color.GRAY);
        } else {
            mondayLabel.setTypeface(Typeface.DEFAULT);
            mondayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tuesdayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            tuesdayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            tuesdayLabel.setBackgroundColor(Color.GRAY);
        } else {
            tuesdayLabel.setTypeface(Typeface.DEFAULT);
            tuesdayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        wednesdayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            wednesdayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            wednesdayLabel.setBackgroundColor(Color.GRAY);
        } else {
            wednesdayLabel.setTypeface(Typeface.DEFAULT);
            wednesdayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        thursdayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            thursdayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            thursdayLabel.setBackgroundColor(Color.GRAY);
        } else {
            thursdayLabel.setTypeface(Typeface.DEFAULT);
            thursdayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        fridayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            fridayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            fridayLabel.setBackgroundColor(Color.GRAY);
        } else {
            fridayLabel.setTypeface(Typeface.DEFAULT);
            fridayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        saturdayLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "\n" + dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)) {
            saturdayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            saturdayLabel.setBackgroundColor(Color.GRAY);
        } else {
            saturdayLabel.setTypeface(Typeface.DEFAULT);
            saturdayLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        String endMonth = monthStringsList[calendar.get(Calendar.MONTH)];
        // The range text is the start day and month, then the end day and month, then the year of
        // the last day. A week that crosses into a new year shows the new year.
        dateLabel.setText(startDay + " " + startMonth + " - " + endDay + " " + endMonth + "\n" + calendar.get(Calendar.YEAR));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_60);

        // This order fixes the cursor positions read by all four queries, so adding or reordering
        // columns shifts every getLong and getString index. The list is static and appended to in
        // onCreate.
        columnNames.add(CalendarContract.Instances.EVENT_ID);
        columnNames.add(CalendarContract.Instances.BEGIN);
        columnNames.add(CalendarContract.Instances.TITLE);
        columnNames.add(CalendarContract.Instances.DESCRIPTION);
        columnNames.add(CalendarContract.Instances.END);
        columnNames.add(CalendarContract.Instances.EVENT_LOCATION);
        columnNames.add(CalendarContract.Instances.HAS_ALARM);
        columnNames.add(CalendarContract.Instances.CALENDAR_ID);
        // Position 8 holds DISPLAY_COLOR from API 16 on, and CALENDAR_COLOR before that. Either
        // way, LoadWeekTask reads the color as a string.
        if (Build.VERSION.SDK_INT >= 16) {
            columnNames.add(CalendarContract.Instances.DISPLAY_COLOR);
        } else {
            columnNames.add(CalendarContract.Instances.CALENDAR_COLOR);
        }
        columnNames.add(CalendarContract.Instances.EVENT_COLOR_KEY);

        // Set before any task is built, because the task constructors and the click listeners read
        // context.
        context = this;

        toolbar = (Toolbar) findViewById(R.id.appointments_60_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ImageButton nextDateButton = (ImageButton) findViewById(R.id.buttonNextDate);
        ImageButton prevDateButton = (ImageButton) findViewById(R.id.buttonPrevDate);
        dateLabel = (TextView) findViewById(R.id.textViewDate);
        sundayLabel = (TextView) findViewById(R.id.textViewSun);
        mondayLabel = (TextView) findViewById(R.id.textViewMon);
        tuesdayLabel = (TextView) findViewById(R.id.textViewTue);
        wednesdayLabel = (TextView) findViewById(R.id.textViewWed);
        thursdayLabel = (TextView) findViewById(R.id.textViewThu);
        fridayLabel = (TextView) findViewById(R.id.textViewFri);
        saturdayLabel = (TextView) findViewById(R.id.textViewSat);
        eightAmLabel = (TextView) findViewById(R.id.textView8am);
        sundayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSunday);
        mondayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMonDay);
        tuesdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutTueDay);
        wednesdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWedDay);
        thursdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutThuDay);
        fridayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFriDay);
        saturdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSatDay);
        weekScroll = (ScrollView) findViewById(R.id.scrollViewWeekView);

        // The views must be bound before this point, because refreshView writes the labels,
        // scrolls weekScroll and reads the column layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(false);
        } else {
            refreshView();
        }

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves forward one week: it snaps to the first day, adds seven days and clears
                // the time, then redraws and reloads the same way showWeekOf does. Unlike
                // showWeekOf, it keeps selectedDateMillis.
                currentDate.set(Calendar.DAY_OF_WEEK, currentDate.getFirstDayOfWeek());
                currentDate.add(Calendar.WEEK_OF_MONTH, 1);
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);
                int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
                updateDayHeaders(dayOfMonth);
                clearViews();
                try {
                    LoadWeekTask loadWeekTask = new LoadWeekTask(Appointments60Activity.this);
                    loadWeekTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        prevDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the next-week button with one week back. A year boundary is handled by
                // Calendar's add.
                currentDate.set(Calendar.DAY_OF_WEEK, currentDate.getFirstDayOfWeek());
                currentDate.add(Calendar.WEEK_OF_MONTH, -1);
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);
                int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
                updateDayHeaders(dayOfMonth);
                clearViews();
                try {
                    LoadWeekTask loadWeekTask = new LoadWeekTask(Appointments60Activity.this);
                    loadWeekTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
                catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_new_appointments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        SharedPreferences prefs;
        int id = item.getItemId();
        FragmentManager manager;
        switch(id) {
            // Opens the dialog that picks a range. The deletion itself runs through
            // deleteEventsInRange and DeleteEventsTask.
            case R.id.action_delete_multiple_events:
                manager = getSupportFragmentManager();
                DeleteMultipleEventsDialog dialog = new DeleteMultipleEventsDialog();
                dialog.show(manager, "dialog");
                return true;
            case R.id.appointments_action_sync_instructions:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/bomVfWwn0sU"));
                startActivity(intent);
                return true;
            case R.id.action_show_this_week:
                // null shows today's week. The operatory filter fields keep their current values.
                showWeekOf(null);
                return true;
            case R.id.action_operatory_1:
                // Each operatory item stores its suffix and calls refreshView, which rebuilds the
                // filter from the stored suffix and returns to today's week. The all item stores
                // an empty suffix.
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("operatory", "1").apply();
                refreshView();
                return true;
            case R.id.action_operatory_2:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("operatory", "2").apply();
                refreshView();
                return true;
            case R.id.action_operatory_3:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("operatory", "3").apply();
                refreshView();
                return true;
            case R.id.action_operatory_4:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("operatory", "4").apply();
                refreshView();
                return true;
            case R.id.action_operatory_all:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("operatory", "").apply();
                refreshView();
                return true;
            case R.id.action_show_all_events:
                String message = "";
                // Toggles the filter. refreshView has to run, so that switching back to 0 rebuilds
                // the selection fields the tasks cleared.
                if (showAllEvents == 0) {
                    message = "All calendar events.";
                    showAllEvents = 1;
                } else {
                    message = "Only Cusp events.";
                    showAllEvents = 0;
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                refreshView();
                return true;
            case R.id.action_20:
                // Stores the chosen view in appointmentsActivity and replaces this activity with
                // it. The 60 item below only stores the choice, because this activity already
                // shows that view.
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("appointmentsActivity", "Appointments20Activity").apply();
                intent = new Intent(this, Appointments20Activity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_30:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("appointmentsActivity", "Appointments30Activity").apply();
                intent = new Intent(this, Appointments30Activity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_60:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("appointmentsActivity", "Appointments60Activity").apply();
                return true;
            case R.id.action_show_list:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                prefs.edit().putString("appointmentsActivity", "AppointmentsListActivity").apply();
                intent = new Intent(this, AppointmentsListActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.appointments_action_help:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(R.string.help_appointments);
                builder.show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish runs on back before the default key handling, which also gets the event.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 12345:
                // Permissions not in this request default to 0, the granted value, so only
                // permissions actually requested can fail the check. Any denial closes the
                // activity after a toast.
                Map<String, Integer> permissionsMap = new HashMap<>();
                permissionsMap.put(Manifest.permission.READ_CALENDAR, 0);
                permissionsMap.put(Manifest.permission.WRITE_CALENDAR, 0);
                permissionsMap.put(Manifest.permission.GET_ACCOUNTS, 0);
                permissionsMap.put(Manifest.permission.CALL_PHONE, 0);
                // Pairs each returned permission name with its result by index.
                for (int i = 0; i < permissions.length; i++) {
                    permissionsMap.put(permissions[i], grantResults[i]);
                }
                if ((permissionsMap.get(Manifest.permission.READ_CALENDAR) == 0)
                        && (permissionsMap.get(Manifest.permission.WRITE_CALENDAR) == 0)
                        && (permissionsMap.get(Manifest.permission.GET_ACCOUNTS) == 0)
                        && (permissionsMap.get(Manifest.permission.CALL_PHONE) == 0)
                )
                {
                    Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_LONG).show();
                    refreshView();
                } else {
                    Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Lists every non-null _name from DentalRecordStore in a popup; picking a name searches
     * calendar titles for it with SearchEventsTask. The store is read on the main thread, and any
     * failure is toasted.
     */
    public void queryPatientsClick(View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.image_click);
        view.startAnimation(anim);
        ArrayList<String> nameArrayList = new ArrayList<>();
        try {
            DentalRecordStore database = new DentalRecordStore(this);
            database.open();
            Cursor cursor = database.getAllItems();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(cursor.getColumnIndex("_name"));
                        if (name != null) {
                            nameArrayList.add(name);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            database.close();
            int size = nameArrayList.size();
            if (size > 0) {
                // Menu ids and order numbers run from 1 in list order. The click handler uses only
                // the item title.
                int idCount = 1;
                PopupMenu popupMenu = new PopupMenu(this, view);
                for (String str : nameArrayList) {
                    popupMenu.getMenu().add(Menu.NONE, idCount, idCount, str);
                    idCount++;
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu title is the exact name read from the store, and
                        // SearchEventsTask uses it as the whole title pattern.
                        String name = item.getTitle().toString();
                        (new SearchEventsTask(Appointments60Activity.this))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
                        return true;
                    }
                });
                popupMenu.show();
            } else {
                Toast.makeText(context, getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void squareClicked(View view) {
        final View v = view;
        // The gray press color is reset to transparent 1 ms later on the main looper.
        view.setBackgroundColor(Color.parseColor("#D8D8D8"));
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1);

        Calendar calendar = Calendar.getInstance();
        // Works on a copy, so currentDate is not changed. The first day of the week is set again,
        // and the time is cleared to midnight.
        calendar.setTimeInMillis(currentDate.getTimeInMillis());
        int firstDayOfWeek = currentDate.getFirstDayOfWeek();
        calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        switch (view.getId()) {
            // First column: day offset 0 plus the hour from the id. Example: square_first_day_9_10
            // gives 09:00 on the week's first day.
            case R.id.square_first_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_first_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_first_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_first_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_first_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_first_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_first_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_first_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_first_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_first_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_first_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_first_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_first_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_first_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_first_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_first_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_first_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_first_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_first_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_first_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_first_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_first_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_first_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_first_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;
            // Second column: one day in. Example: with a Sunday start, square_second_day_14_15
            // gives 14:00 on Monday.
            case R.id.square_second_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_second_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_second_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_second_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_second_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_second_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_second_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_second_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_second_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_second_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_second_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_second_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_second_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_second_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_second_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_second_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_second_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_second_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_second_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_second_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_second_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_second_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_second_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_second_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;
            // Third column: two days in. The 23_24 square gives 23:00, the last hour that can be
            // picked on that day.
            case R.id.square_third_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_third_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_third_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_third_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_third_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_third_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_third_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_third_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_third_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_third_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_third_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_third_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_third_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_third_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_third_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_third_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_third_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_third_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_third_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_third_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_third_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_third_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_third_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_third_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;
            // Fourth column: three days in. When the week crosses a month end, add rolls into the
            // next month.
            case R.id.square_fourth_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_fourth_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_fourth_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_fourth_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_fourth_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_fourth_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_fourth_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_fourth_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_fourth_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_fourth_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_fourth_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_fourth_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_fourth_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_fourth_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_fourth_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_fourth_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_fourth_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_fourth_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_fourth_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_fourth_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_fourth_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_fourth_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_fourth_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_fourth_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;
            // Fifth column: four days in. The hour is added after the day, so both offsets are
            // counted from midnight.
            case R.id.square_fifth_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_fifth_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_fifth_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_fifth_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_fifth_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_fifth_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_fifth_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_fifth_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_fifth_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_fifth_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_fifth_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_fifth_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_fifth_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_fifth_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_fifth_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_fifth_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_fifth_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_fifth_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_fifth_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_fifth_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_fifth_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_fifth_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_fifth_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_fifth_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;
            // Sixth column: five days in, with the hour taken from the id.
            case R.id.square_sixth_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_sixth_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_sixth_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_sixth_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_sixth_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_sixth_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_sixth_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_sixth_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_sixth_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_sixth_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_sixth_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_sixth_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_sixth_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_sixth_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_sixth_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_sixth_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_sixth_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_sixth_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_sixth_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_sixth_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_sixth_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_sixth_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_sixth_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_sixth_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;
            // Seventh column: six days in. This is the last day before rangeEnd of the shown week.
            case R.id.square_seventh_day_0_1:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                break;
            case R.id.square_seventh_day_10_11:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                break;
            case R.id.square_seventh_day_11_12:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                break;
            case R.id.square_seventh_day_12_13:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                break;
            case R.id.square_seventh_day_13_14:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                break;
            case R.id.square_seventh_day_14_15:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                break;
            case R.id.square_seventh_day_15_16:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                break;
            case R.id.square_seventh_day_16_17:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                break;
            case R.id.square_seventh_day_17_18:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                break;
            case R.id.square_seventh_day_18_19:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                break;
            case R.id.square_seventh_day_19_20:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                break;
            case R.id.square_seventh_day_1_2:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case R.id.square_seventh_day_20_21:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                break;
            case R.id.square_seventh_day_21_22:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                break;
            case R.id.square_seventh_day_22_23:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                break;
            case R.id.square_seventh_day_23_24:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                break;
            case R.id.square_seventh_day_2_3:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                break;
            case R.id.square_seventh_day_3_4:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                break;
            case R.id.square_seventh_day_4_5:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                break;
            case R.id.square_seventh_day_5_6:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                break;
            case R.id.square_seventh_day_6_7:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                break;
            case R.id.square_seventh_day_7_8:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                break;
            case R.id.square_seventh_day_8_9:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                break;
            case R.id.square_seventh_day_9_10:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                break;

            // Any other view id returns without opening a dialog and leaves selectedDateMillis
            // unchanged.
            default:
                return;
        } //end switch

        long beginMillis = calendar.getTimeInMillis();
        // Stored so that addAppointmentClick passes it on. It stays set for later uses of the add
        // dialog until showWeekOf resets it.
        selectedDateMillis = beginMillis;
        addAppointmentClick(null);
    }
}
