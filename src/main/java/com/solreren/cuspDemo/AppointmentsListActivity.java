/*
 * Lists appointments from the device calendar provider, filtered on the event location column.
 * Accepted locations are built from a "CUSP" prefix and an optional operatory number kept in
 * shared preferences. Unscheduled appointments from a local record store can be listed as well.
 * The loaders rebuild four parallel lists (titles, notes, colors, eventIds) and hand them to a new
 * AppointmentsAdapter, and the click and menu listeners read the same lists by position. onCreate
 * must fill the static projection before any query, because every cursor read takes columns by
 * index in that order. Two background tasks delete every event in a time range and search events
 * by a patient's title.
 */
package com.solreren.cuspDemo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unused")
public class AppointmentsListActivity extends androidx.appcompat.app.AppCompatActivity implements ActionBar.OnNavigationListener {

    /**
     * Made visible at the start of each load and hidden once at least one row has been loaded.
     */
    TextView emptyView;
    /**
     * Request code that onActivityResult answers with a reload of the five-year view.
     */
    static int refreshRequestCode = 10;
    Toolbar toolbar;
    /**
     * Parallel lists indexed by list position: titles holds each row's header, notes its body text
     * and colors its color. eventIds is filled only for calendar rows and stays empty in the
     * unscheduled view.
     */
    ArrayList<Long> eventIds = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> notes = new ArrayList<>();
    ArrayList<String> colors = new ArrayList<>();
    /**
     * Column order is set in onCreate, and cursors are read by index 0 to 9 in this order here, in
     * both tasks and in the item click listener. Inserting or moving an entry shifts every reader.
     */
    public static final ArrayList<String> projection = new ArrayList<>();
    TextView descriptionView;
    /**
     * Bounds of the last queried range, also overwritten by the item click listener with its own
     * wide lookup window.
     */
    long rangeStart = 0;
    long rangeEnd = 0;
    ListView listView;
    AppointmentsAdapter adapter;
    /**
     * WHERE clause and its arguments for location filtering. refreshAppointments rebuilds them,
     * and loadEvents or the delete task set them to null while filterMode is 1.
     */
    String[] operatorySelectionArgs;
    String operatory = "";
    String operatorySelection = "";
    /**
     * 0 limits queries to the CUSP location values; 1 queries every calendar event. The value is
     * toggled from the options menu.
     */
    int filterMode = 0;


    /**
     * Adds the permission to the list only when it is not currently granted.
     */
    @TargetApi(23)
    public boolean addIfPermissionMissing(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
        return false;
    }


    /**
     * On API 23 and later, checks four permissions and asks for any that are missing. The request
     * uses code 12345, which onRequestPermissionsResult answers and then loads the list itself. On
     * earlier versions the method returns at once without loading.
     */
    @TargetApi(23)
    public void requestCalendarPermissions(boolean showMsg) {//request permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> readableMsgs = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (!addIfPermissionMissing(permissionsNeeded, Manifest.permission.READ_CALENDAR)) {
            readableMsgs.add(getString(R.string.permission_read_calendar) + "\n");
        }
        if (!addIfPermissionMissing(permissionsNeeded, Manifest.permission.WRITE_CALENDAR)) {
            readableMsgs.add(getString(R.string.permission_write_calendar) + "\n");
        }
        if (!addIfPermissionMissing(permissionsNeeded, Manifest.permission.GET_ACCOUNTS)) {
            readableMsgs.add("Get account details\n");
        }
        if (!addIfPermissionMissing(permissionsNeeded, Manifest.permission.CALL_PHONE)) {
            readableMsgs.add(getString(R.string.permission_call_phone) + "\n");
        }

        int permSize = permissionsNeeded.size();
        int readableSize = readableMsgs.size();

        // While any permission is missing the method returns after this branch, leaving loading to
        // the permission result handler.
        if (permSize > 0) {
            if (readableSize > 0) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 12345);
            } else {
                if (showMsg) {
                    Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_SHORT).show();
                }
                refreshAppointments();
            }
            return;

        } else if (readableSize == 0) {
            if (showMsg) {
                Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_SHORT).show();
            }
            refreshAppointments();
        }
        // Reached whenever no permission is missing, so the list is loaded directly.
        refreshAppointments();
    }


    /**
     * Formats dt in the default time zone with the given pattern, such as "HH:mm" for a start time
     * or "dd/MM/yyyy" for a row header. A new formatter is built per call.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatDate(long dt, String formatString) {
        DateFormat formatter = new SimpleDateFormat(formatString);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dt);
        return formatter.format(calendar.getTime());
    }


    /**
     * Rebuilds the four parallel lists from calendar instances overlapping the range, sorted by
     * start time, and updates the record count in the subtitle. It does not touch the list view,
     * so callers build a new adapter afterwards.
     */
    public void loadEvents(long rangeStart, long rangeEnd) {
        ContentResolver cr = this.getContentResolver();
        // In mode 1 the location filter is dropped, so the query returns every instance in the
        // range. refreshAppointments rebuilds the filter on its next run.
        if (filterMode == 1) {
            operatorySelectionArgs = null;
            operatorySelection = null;
        }
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, rangeStart);
        ContentUris.appendId(builder, rangeEnd);
        String[] projectionArray = new String[projection.size()];
        projectionArray = projection.toArray(projectionArray);
        Cursor cursor = cr.query(builder.build(), projectionArray, operatorySelection, operatorySelectionArgs, // condition
                CalendarContract.Instances.BEGIN  // sort by start time
        );

        // Cleared before filling, so each call replaces the earlier content instead of appending
        // to it.
        titles.clear();
        notes.clear();
        eventIds.clear();
        colors.clear();

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {  // check if cursor is not empty
                    do {
                        Long event_id = cursor.getLong(0);
                        Long start_dt = cursor.getLong(1);
                        Long end_dt = cursor.getLong(4);
                        String title = cursor.getString(2);
                        String description = cursor.getString(3);
                        String color = cursor.getString(8);
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());


                        if (event_id != null) {
                            eventIds.add(event_id);
                        }

                        if (start_dt != null) {
                            // A start on a Monday gives "MONDAY " followed by the day in
                            // dd/MM/yyyy. The weekday name follows the default locale, and the
                            // click listener later matches on the date part.
                            String dayOfTheWeek = sdf.format(start_dt).toUpperCase(Locale.getDefault());
                            titles.add(dayOfTheWeek + " " + formatDate(start_dt, "dd/MM/yyyy"));
                        }

                        // A missing color falls back to a fixed value, so colors stays the same
                        // length as titles and notes.
                        if (color != null) {
                            colors.add(color);
                        } else {
                            colors.add(String.valueOf(Color.parseColor("#A4BDfC")));
                        }

                        if (title == null) {
                            title = "";
                        }
                        if (description == null) {
                            description = "";
                        }
                        // The body is the start and end times joined by the localized "until"
                        // word, then a newline and the title. A newline and the description are
                        // added only when the description is non-empty.
                        if (description.equals("")) {
                            notes.add(formatDate((start_dt), "HH:mm") + " " + getString(R.string.until) + " " + formatDate((end_dt), "HH:mm") + "\n" + title);
                        } else {
                            notes.add(formatDate((start_dt), "HH:mm") + " " + getString(R.string.until) + " " + formatDate((end_dt), "HH:mm") + "\n" + title + "\n" + description);
                        }

                    } while (cursor.moveToNext()); //repeat until last row
                }

                cursor.close();
            }
            if (titles != null) {
                getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                if (titles.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception err) {
            // Any failure while reading the cursor or updating the views is reported in a toast
            // instead of propagating to the caller.
            Toast.makeText(this, "ID=6\n" + err.toString() + "\n" + err.getMessage(), Toast.LENGTH_LONG).show();
            Toast.makeText(this, "ID=6\n" + err.toString() + "\n" + err.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reloads the calendar view for the five years starting now. It reads the saved operatory,
     * builds the matching location filter, retitles the toolbar, then loads the lists and binds a
     * new adapter. Every menu action that changes filter or mode ends here.
     */
    public void refreshAppointments() {


        eventIds.clear();
        titles.clear();
        notes.clear();
        colors.clear();
        emptyView.setVisibility(View.VISIBLE);

        SharedPreferences mPrefOrigin = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
        try {
            // If the read fails, for example because a value of another type is stored under the
            // key, no operatory is used.
            operatory = mPrefOrigin.getString("operatory", "");
        } catch (Exception err) {
            operatory = "";
        }


        //localize all events
        if (operatory.equals("")) {
            // With no operatory, fifteen locations are accepted: "CUSP", "cusp" and "Cusp", each
            // bare and each with the suffixes 1 to 4.
            operatorySelectionArgs = new String[]{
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
                    "Cusp4"};

            // One "= ?" term per argument, joined by OR. The number of placeholders must equal the
            // number of arguments above, 15 here and 3 in the other branch.
            operatorySelection = CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ?";
        }


        //localize by operatory
        else {
            // For operatory "2", the accepted locations are "CUSP2", "cusp2" and "Cusp2".
            operatorySelectionArgs = new String[]{"CUSP" + operatory, "cusp" + operatory, "Cusp" + operatory};

            operatorySelection = CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ? OR " +
                    CalendarContract.Events.EVENT_LOCATION + " = ?";
        }


        // The toolbar is set again on each reload, so its title shows the current operatory or the
        // plain appointments title.
        toolbar = (Toolbar) findViewById(R.id.appointments_list_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            if (operatory.equals("")) {
                getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            } else {
                getSupportActionBar().setTitle(getString(R.string.operatory) + " " + operatory);
            }
        }


        // The range runs from the current moment to the same moment five years later, so events
        // that started earlier today are left out.
        Calendar calendar = Calendar.getInstance();
        rangeStart = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, 5);
        rangeEnd = calendar.getTimeInMillis();
        calendar.clear();


        loadEvents(rangeStart, rangeEnd);
        descriptionView.setText(getString(R.string.year_events));
        // A new adapter over the refilled lists replaces the old one. The range views in the
        // options menu follow the same pattern.
        listView.setAdapter(null);
        adapter = new AppointmentsAdapter(this, titles, notes, colors);
        listView.setAdapter(adapter);


        if (titles.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Starts DeleteEventsTask on the thread pool executor with the two bounds as a Long array,
     * read back as params[0] and params[1].
     */
    @SuppressLint("NewApi")
    public void deleteEventsInRange(long rangeStart, long rangeEnd) {
        Long[] range = {rangeStart, rangeEnd};
        new DeleteEventsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, range);
    }


    /**
     * Opens AppointmentNotesDialog for a new entry with empty title and notes and a zero date, the
     * same keys the unscheduled edit path fills with stored text.
     */
    public void addAppointmentClick(View view) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        AppointmentNotesDialog appointmentDialog = new AppointmentNotesDialog();
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("notes", "");
        args.putString("parentActivity", "AppointmentsListActivity");
        args.putLong("selectedDateMillis", 0);
        appointmentDialog.setArguments(args);
        appointmentDialog.show(fm, "dialog");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only refreshRequestCode leads to a reload; results for other request codes are passed to
        // super and otherwise ignored.
        if (requestCode == refreshRequestCode) {
            refreshAppointments();
        }
    }


    @SuppressLint({"InlinedApi", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_list);

        // This single store instance is shared with the item click listener and, through it, with
        // the popup menu listener.
        DentalRecordStore database = new DentalRecordStore(this);


        toolbar = (Toolbar) findViewById(R.id.appointments_list_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_appointments) + " " + getString(R.string.list));
            getSupportActionBar().setSubtitle("0 " + getString(R.string.records));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        //screen orientation
        int currentOrientation = getResources().getConfiguration().orientation;
        // Orientation is locked to whichever of portrait or landscape the screen has at creation,
        // while the sensor can still flip within that orientation.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }


        // Resulting indexes: 0 event id, 1 begin, 2 title, 3 description, 4 end, 5 location, 6
        // alarm flag, 7 calendar id, 8 color, 9 color key.
        projection.add(CalendarContract.Instances.EVENT_ID);
        projection.add(CalendarContract.Instances.BEGIN);
        projection.add(CalendarContract.Instances.TITLE);
        projection.add(CalendarContract.Instances.DESCRIPTION);
        projection.add(CalendarContract.Instances.END);
        projection.add(CalendarContract.Instances.EVENT_LOCATION);
        projection.add(CalendarContract.Instances.HAS_ALARM);
        projection.add(CalendarContract.Instances.CALENDAR_ID);
        // Index 8 holds the display color on Jelly Bean and later and the calendar color before
        // that, so it keeps its position either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            projection.add(CalendarContract.Instances.DISPLAY_COLOR);
        } else {
            projection.add(CalendarContract.Instances.CALENDAR_COLOR);
        }
        projection.add(CalendarContract.Instances.EVENT_COLOR_KEY);

        // These views are looked up before the first load, since refreshAppointments and
        // loadEvents write to them.
        emptyView = (TextView) findViewById(R.id.empty_list_);
        descriptionView = (TextView) findViewById(R.id.appointments_description);
        listView = (ListView) findViewById(R.id.appointments_list);


        // On API 23 and later the first load runs only after the permission check; earlier
        // versions load at once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestCalendarPermissions(false);
        } else {
            refreshAppointments();
        }


        // The listener keeps a reference to this activity and reads its lists at tap time, so it
        // sees whatever view was loaded last.
        listView.setOnItemClickListener(new AppointmentItemClickListener(this, this, database));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.appointments, menu);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the key event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Reports every navigation item as not handled.
        return false;
    }


    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            //action delete multiple events
            case R.id.action_delete_multiple_events:
                // Opens DeleteMultipleEventsDialog.
                androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                DeleteMultipleEventsDialog deleteMultipleDialog = new DeleteMultipleEventsDialog();
                deleteMultipleDialog.show(fm, "dialog");
                return true;
            //-----


            //action show month
            case R.id.action_show_month:
                // Month view, from today's midnight to midnight on the first of next month. The
                // loop adds one day for each day from today through the month's last day. For
                // example, day 28 of a 30-day month adds 3 days and lands on the 1st.
                emptyView.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DATE);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                rangeStart = calendar.getTimeInMillis();
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = day; i <= maxDay; i++) {
                    calendar.add(Calendar.DATE, 1);
                }
                rangeEnd = calendar.getTimeInMillis();
                loadEvents(rangeStart, rangeEnd);
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.month_events));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----



            //action show next week
            case R.id.action_show_next_week:
                // Next-week view. The start is midnight on the first day of the current week, by
                // the locale's first weekday, plus seven days; the end is seven days after that.
                emptyView.setVisibility(View.VISIBLE);
                Calendar nextWeekCal = Calendar.getInstance();
                nextWeekCal.set(Calendar.DAY_OF_WEEK, nextWeekCal.getFirstDayOfWeek());
                nextWeekCal.set(Calendar.HOUR_OF_DAY, 0);
                nextWeekCal.set(Calendar.MINUTE, 0);
                nextWeekCal.set(Calendar.SECOND, 0);
                nextWeekCal.set(Calendar.MILLISECOND, 0);
                nextWeekCal.add(Calendar.DAY_OF_YEAR, 7);
                rangeStart = nextWeekCal.getTimeInMillis();
                nextWeekCal.add(Calendar.DAY_OF_YEAR, 7);
                rangeEnd = nextWeekCal.getTimeInMillis();
                loadEvents(rangeStart, rangeEnd);
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.next_week_events));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----


            //action show year
            case R.id.action_show_year:
                // Year view, from today's midnight to midnight on January 1 of next year. The loop
                // adds maxDay - day2 + 1 days, so day 360 of a 365-day year adds 6.
                emptyView.setVisibility(View.VISIBLE);
                Calendar yearCal = Calendar.getInstance();
                int day2 = yearCal.get(Calendar.DAY_OF_YEAR);
                yearCal.set(Calendar.HOUR_OF_DAY, 0);
                yearCal.set(Calendar.MINUTE, 0);
                yearCal.set(Calendar.SECOND, 0);
                yearCal.set(Calendar.MILLISECOND, 0);
                rangeStart = yearCal.getTimeInMillis();
                maxDay = yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
                for (int i = day2; i <= maxDay; i++) {
                    yearCal.add(Calendar.DATE, 1);
                }
                rangeEnd = yearCal.getTimeInMillis();
                loadEvents(rangeStart, rangeEnd);
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.year_events));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----


            //show all events or only cusp events
            case R.id.action_show_all_events:
                // Switches filterMode between 0 and 1 and reloads the five-year view. The mode
                // then applies to every later load and to the delete task.
                String message = "";
                if (filterMode == 0) {
                    filterMode = 1;
                    message = "All calendar events.";
                } else {
                    filterMode = 0;
                    message = "Only Cusp events.";
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                refreshAppointments();
                return true;
            //-----



            //action show tomorrow appointments
            case R.id.action_show_tomorrow:
                emptyView.setVisibility(View.VISIBLE);
                Calendar tomorrowCal = Calendar.getInstance();
                // Setting the hour to 24 rolls a lenient Calendar into the next day at hour 0.
                // With minutes, seconds and milliseconds cleared, the range runs from tomorrow's
                // midnight to the midnight after.
                tomorrowCal.set(Calendar.HOUR_OF_DAY, 24);
                tomorrowCal.clear(Calendar.MINUTE);
                tomorrowCal.clear(Calendar.SECOND);
                tomorrowCal.clear(Calendar.MILLISECOND);
                rangeStart = tomorrowCal.getTimeInMillis();
                tomorrowCal.add(Calendar.DAY_OF_WEEK, 1);
                rangeEnd = tomorrowCal.getTimeInMillis();
                loadEvents(rangeStart, rangeEnd);
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.tomorrow_events));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----


            //action show week
            case R.id.action_show_week:
                // This-week view, from midnight on the first day of the current week to the same
                // time one week later.
                emptyView.setVisibility(View.VISIBLE);
                Calendar weekCal = Calendar.getInstance();
                weekCal.set(Calendar.DAY_OF_WEEK, weekCal.getFirstDayOfWeek());
                weekCal.set(Calendar.HOUR_OF_DAY, 0);
                weekCal.set(Calendar.MINUTE, 0);
                weekCal.set(Calendar.SECOND, 0);
                weekCal.set(Calendar.MILLISECOND, 0);
                rangeStart = weekCal.getTimeInMillis();
                weekCal.add(Calendar.WEEK_OF_YEAR, 1);
                rangeEnd = weekCal.getTimeInMillis();
                loadEvents(rangeStart, rangeEnd);
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.week_events));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----



            //action show today appointments
            case R.id.action_show_today:
                // Today view, from this midnight to the next.
                emptyView.setVisibility(View.VISIBLE);
                Calendar todayCal = Calendar.getInstance();
                todayCal.set(Calendar.HOUR_OF_DAY, 0);
                todayCal.clear(Calendar.MINUTE);
                todayCal.clear(Calendar.SECOND);
                todayCal.clear(Calendar.MILLISECOND);
                rangeStart = todayCal.getTimeInMillis();
                todayCal.add(Calendar.DAY_OF_WEEK, 1);
                rangeEnd = todayCal.getTimeInMillis();
                loadEvents(rangeStart, rangeEnd);
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.today_events));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----


            //action show unscheduled appointments
            case R.id.action_show_unscheduled:
                // Unscheduled view, built from the local store instead of the calendar. eventIds
                // is cleared and stays empty, and titles and colors are filled in step with notes.
                emptyView.setVisibility(View.VISIBLE);
                titles.clear();
                notes.clear();
                eventIds.clear();
                colors.clear();


                DentalRecordStore database = new DentalRecordStore(this);

                database.openDatabase();
                Cursor cursor_ = database.getUnscheduledAppointments();
                String uns_id = "";
                String uns_name = "";
                String uns_notes = "";
                if (cursor_ != null) {
                    if (cursor_.moveToFirst()) {  // check if cursor is not empty
                        do {
                            uns_id = cursor_.getString(cursor_.getColumnIndex("_unsid"));
                            uns_name = cursor_.getString(cursor_.getColumnIndex("_uns_name"));
                            uns_notes = cursor_.getString(cursor_.getColumnIndex("uns_notes"));

                            // The "---" prefix marks these rows as unscheduled for the item click
                            // listener. The menu listener strips it with substring(3) to recover
                            // the id.
                            titles.add("---" + uns_id);
                            notes.add(uns_name);
                            // Every unscheduled row gets the same fixed color.
                            colors.add(String.valueOf(Color.parseColor("#ACACAA")));
                        } while (cursor_.moveToNext());
                    }
                    cursor_.close();
                }

                database.closeDatabase();
                listView.setAdapter(null);
                adapter = new AppointmentsAdapter(this, titles, notes, colors);
                listView.setAdapter(adapter);
                descriptionView.setText(getString(R.string.action_show_unscheduled));
                if (titles != null) {
                    getSupportActionBar().setSubtitle(String.valueOf(titles.size()) + " " + getString(R.string.records));
                    if (titles.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return true;
            //-----



            //filter by operatory
            case R.id.action_operatory_all:
                // Each operatory item saves its number, or an empty string for all, under
                // "operatory". apply updates the in-memory preferences at once, so the following
                // refresh reads the new value.
                SharedPreferences mPrefOrigin = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe00 = mPrefOrigin.edit();
                spe00.putString("operatory", "");
                spe00.apply();
                refreshAppointments();
                return true;
            case R.id.action_operatory_1:
                mPrefOrigin = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe01 = mPrefOrigin.edit();
                spe01.putString("operatory", "1");
                spe01.apply();
                refreshAppointments();
                return true;
            case R.id.action_operatory_2:
                mPrefOrigin = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe02 = mPrefOrigin.edit();
                spe02.putString("operatory", "2");
                spe02.apply();
                refreshAppointments();
                return true;
            case R.id.action_operatory_3:
                mPrefOrigin = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe03 = mPrefOrigin.edit();
                spe03.putString("operatory", "3");
                spe03.apply();
                refreshAppointments();
                return true;
            case R.id.action_operatory_4:
                mPrefOrigin = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe04 = mPrefOrigin.edit();
                spe04.putString("operatory", "4");
                spe04.apply();
                refreshAppointments();
                return true;
            //-----



            //sync instructions
            case R.id.appointments_action_sync_instructions:
                // Opens an external web address through whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/bomVfWwn0sU")));
                return true;
            //-----



            //open help
            case R.id.appointments_action_help:
                // Shows the help text in a plain dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(R.string.help_appointments);
                builder.show();
                return true;
            //-----



            //switch to Appointments20Activity
            case R.id.action_20:
                // Saves the chosen screen's name under "appointmentsActivity", starts that
                // activity and closes this one. The next two cases do the same for their screens.
                SharedPreferences mPref1 = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe1 = mPref1.edit();
                spe1.putString("appointmentsActivity", "Appointments20Activity");
                spe1.apply();
                startActivity(new Intent(this, Appointments20Activity.class));
                this.finish();
                return true;
            //-----


            //switch to Appointments30Activity
            case R.id.action_30:
                SharedPreferences mPref2 = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe2 = mPref2.edit();
                spe2.putString("appointmentsActivity", "Appointments30Activity");
                spe2.apply();
                startActivity(new Intent(this, Appointments30Activity.class));
                this.finish();
                return true;
            //-----


            //switch to Appointments60Activity
            case R.id.action_60:
                SharedPreferences mPref3 = PreferenceManager.getDefaultSharedPreferences(AppointmentsListActivity.this);
                SharedPreferences.Editor spe3 = mPref3.edit();
                spe3.putString("appointmentsActivity", "Appointments60Activity");
                spe3.apply();
                startActivity(new Intent(this, Appointments60Activity.class));
                this.finish();
                return true;
            //-----

        }
        // Ids not handled above, including the toolbar's home button, go to super.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Answers request code 12345. The map starts with all four permissions as granted, so one left
     * out of the request because it was already held still counts as granted. The actual results
     * then override those entries. Only when all four are granted is the list loaded; any denial
     * closes the activity.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {//request permissions
        switch (requestCode) {
            case 12345:
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);

                // permissions and grantResults are parallel arrays of equal length, matched by
                // index.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_LONG).show();
                    refreshAppointments();
                } else {
                    Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
                    this.finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Offers a popup of every non-null patient name from the store. Picking one starts
     * PatientSearchTask with that name as the title query. An empty store gives an "empty" toast
     * instead.
     */
    public void queryPatientsClick(View view) {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.image_click);
        view.startAnimation(fadeIn);

        ArrayList<String> patientNames = new ArrayList<>();
        try {
            DentalRecordStore db = new DentalRecordStore(this);
            db.openDatabase();
            Cursor cursor_ = db.getPatients();
            String name_ = "";
            if (cursor_ != null) {
                if (cursor_.moveToFirst()) {  // check if cursor is not empty
                    do {
                        name_ = cursor_.getString(cursor_.getColumnIndex("_name"));
                        if (name_ != null) {
                            patientNames.add(name_);
                        }
                    } while (cursor_.moveToNext());
                }
                cursor_.close();
            }
            db.closeDatabase();

            if (patientNames.size() > 0) {

                PopupMenu popup = new PopupMenu(this, view);
                // Menu ids run from 1 in store order. The click handler uses the item title, not
                // the id.
                int i = 1;
                for (String patientName : patientNames) {
                    popup.getMenu().add(0, i, i, patientName);
                    i++;
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        String query = item.getTitle().toString();
                        new PatientSearchTask(AppointmentsListActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                        return true;
                    }
                });
                popup.show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception err) {
            // Any failure while reading the store or building the popup is shown in a short toast.
            Toast.makeText(getApplicationContext(), err.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    //-----------------------------------------------


    //Delete multiple appointments in a time range
    public class DeleteEventsTask extends AsyncTask<Long, Void, Boolean> {
        private Context context;
        private ProgressDialog pDlg;
        private Exception error;
        /**
         * activityRef only serves the liveness check in onPostExecute. The activity field below
         * refers to the enclosing activity, not the constructor argument.
         */
        private final WeakReference<AppointmentsListActivity> activityRef;
        AppointmentsListActivity activity = AppointmentsListActivity.this;
        /**
         * Total of the row counts the provider reports as deleted. It is written in doInBackground
         * and read in onPostExecute after that has finished.
         */
        int deletedEvents = 0;

        public DeleteEventsTask(AppointmentsListActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
            context = AppointmentsListActivity.this;
            // The progress dialog is created here, shown in onPreExecute and dismissed at the end
            // of onPostExecute.
            pDlg = new ProgressDialog(context, R.style.ProgressDialogTheme);
        }


        /**
         * Runs off the main thread. It queries instances in the range with the current location
         * filter, then deletes each instance's event by id through the Events URI, which removes
         * the whole event, not just the occurrence in range. Any exception stops the loop, is
         * stored for onPostExecute and makes the result false.
         */
        protected Boolean doInBackground(Long... params) {
            boolean result = true;
            Long event_Id = 0L;
            long startRange = params[0];
            long endRange = params[1];

            try {
                ContentResolver cr = activity.getContentResolver();
                // Same rule as loadEvents: mode 1 drops the location filter, so every event in the
                // range is deleted.
                if (filterMode == 1) {
                    operatorySelectionArgs = null;
                    operatorySelection = null;
                }
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, startRange);
                ContentUris.appendId(builder, endRange);

                String[] projectionArray = new String[projection.size()];
                projectionArray = projection.toArray(projectionArray);

                Cursor cursor = cr.query(builder.build(), projectionArray, operatorySelection, operatorySelectionArgs, // condition
                        CalendarContract.Instances.BEGIN  // sort by start time
                );

                if (cursor != null) {
                    //process events
                    if (cursor.moveToFirst()) {
                        do {
                            event_Id = cursor.getLong(0);
                            Uri uri = CalendarContract.Events.CONTENT_URI;
                            Uri deleteUri = ContentUris.withAppendedId(uri, event_Id);
                            // A recurring event yields one row per occurrence in the range, so the
                            // same id can reach delete more than once. Only the counts the
                            // provider returns are added.
                            deletedEvents += cr.delete(deleteUri, null, null);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

            } catch (Exception e) {
                result = false;
                this.error = e;
            }

            return result;
        }//-----------------------------------------------


        /**
         * Runs on the main thread. An error shows a dialog while the activity is alive and not
         * finishing, plus a toast in every case. Success shows the deleted count and reloads the
         * five-year view. Because an error also sets the result to false, a failed run does not
         * reload.
         */
        protected void onPostExecute(Boolean result) {
            // display message
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    dialogBuilder.setTitle("Error");
                    dialogBuilder.setMessage(error.toString());

                    dialogBuilder.setPositiveButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }

                    );
                    androidx.appcompat.app.AlertDialog alert = dialogBuilder.create();
                    alert.show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }

            if (result) {
                Toast.makeText(context, context.getString(R.string.deleted_appointments) + ": " + Integer.toString(deletedEvents), Toast.LENGTH_LONG).show();
                refreshAppointments();
            }

            // progress dlg
            if (pDlg.isShowing()) {
                pDlg.dismiss();
            }
        }//-----------------------------------------------

        protected void onPreExecute() {
            // Shows the progress dialog before the background work starts.
            pDlg.setMessage(activity.getString(R.string.please_wait));
            pDlg.show();
        }//-----------------------------------------------

    }
    //------------------------------------------------------------


    //Search for events by title
    public class PatientSearchTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        private ProgressDialog pDlg;
        /**
         * matchedEvents and the adapter entries are appended together, so one list position
         * indexes both.
         */
        private ArrayList<Long> matchedEvents = new ArrayList<>();
        private String query = "";
        private String summary = "";
        private int matches = 0;
        private Exception error;
        private final WeakReference<AppointmentsListActivity> activityRef;
        private ArrayAdapter<String> adapter;
        AppointmentsListActivity activity = AppointmentsListActivity.this;


        public PatientSearchTask(AppointmentsListActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
            context = AppointmentsListActivity.this;
            pDlg = new ProgressDialog(context, R.style.ProgressDialogTheme);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        }


        /**
         * Searches instances from 366 days before now to 366 days after (back 366, then forward
         * 732) whose title matches the chosen name. Each match becomes an entry "name weekday MMM
         * dd, yyyy HH:mm" in the adapter, with its event id kept alongside.
         */
        protected Boolean doInBackground(String... params) {
            boolean result = true;

            try {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -366);
                long rangeStart = c.getTimeInMillis();
                c.add(Calendar.DAY_OF_YEAR, 732);
                long rangeEnd = c.getTimeInMillis();

                ContentResolver cr = activity.getContentResolver();
                query = params[0];
                String[] selectArgs = new String[]{query};
                // The name is the whole LIKE pattern with no wildcards, so only titles equal to it
                // match, apart from LIKE's case folding.
                String selectClause = CalendarContract.Events.TITLE + " LIKE ?";

                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, rangeStart);
                ContentUris.appendId(builder, rangeEnd);

                String[] projectionArray = new String[projection.size()];
                projectionArray = projection.toArray(projectionArray);

                Cursor cursor = cr.query(builder.build(), projectionArray, selectClause, selectArgs, // condition
                        CalendarContract.Instances.BEGIN  // sort by start time
                );


                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {  // check if cursor is not empty
                            do {

                                Long event_id = cursor.getLong(0);
                                Long beginDt = cursor.getLong(1);
                                if (beginDt != null) {
                                    // The entry ends with "MMM dd, yyyy HH:mm", the suffix the
                                    // click handler compares against to find the tapped
                                    // occurrence.
                                    String date = query + " " + formatDate(beginDt, "EEEE") + " " + formatDate(beginDt, "MMM dd, yyyy") + " " + formatDate(beginDt, "HH:mm");
                                    matches += 1;
                                    summary += date + "\n";

                                    matchedEvents.add(event_id);
                                    adapter.add(date);
                                }

                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                    }

                    if (summary.equals("")) {
                        summary = activity.getString(R.string.empty);
                    }

                } catch (Exception e) {
                    // The inner catch covers reading the cursor and the outer one covers query
                    // setup. Both store the error and return false.
                    result = false;
                    this.error = e;
                }
            } catch (Exception e) {
                result = false;
                this.error = e;
            }

            return result;
        }//-----------------------------------------------



        /**
         * Runs on the main thread. Errors are reported the same way as in the delete task. On
         * success, a dialog lists the matches; tapping one reopens that occurrence in
         * AppointmentEditDialog, and the dialog closes after any tap.
         */
        protected void onPostExecute(Boolean result) {
            // display message
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    dialogBuilder.setTitle("Error");
                    dialogBuilder.setMessage(error.toString());
                    dialogBuilder.setPositiveButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    );
                    androidx.appcompat.app.AlertDialog alert = dialogBuilder.create();
                    alert.show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }

            if (result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setCancelable(true);

                // The range printed in the no-match entry is computed here on its own, as 365 days
                // either side of now.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -365);
                long rangeStart = c.getTimeInMillis();
                c.add(Calendar.DAY_OF_YEAR, 730);
                long rangeEnd = c.getTimeInMillis();

                // With no matches a single text entry is shown instead. Tapping it only dismisses
                // the dialog, since matchedEvents is empty.
                if (adapter != null && adapter.getCount() == 0) {
                    adapter.add(query + "\n" + activity.getString(R.string.empty) + "\n" + formatDate(rangeStart, "MMM dd, yyyy") + " - " + formatDate(rangeEnd, "MMM dd, yyyy") + ":\n" + String.valueOf(matches) + " " + activity.getString(R.string.records));
                }

                builder.setAdapter(
                        adapter,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                if (matchedEvents != null && matchedEvents.size() > 0) {
                                    Long begin = 0L;
                                    Long end = 0L;
                                    String description = "";
                                    String title = "";
                                    String has_alarm = "";
                                    String eventColor = String.valueOf(Color.parseColor("#ACACAA"));
                                    String colorKey = "1";


                                    // The tapped position indexes matchedEvents. That event id is
                                    // looked up again over the same wide window the list item
                                    // click listener uses, from the fixed start year to January 1
                                    // ten years after the current year.
                                    String eventID_ = matchedEvents.get(position).toString();
                                    ContentResolver cr = activity.getContentResolver();
                                    String[] projectionArray = new String[projection.size()];
                                    projectionArray = projection.toArray(projectionArray);
                                    String selection = CalendarContract.Instances.EVENT_ID + " = ?";
                                    String[] selectionArgs = new String[]{eventID_};
                                    Calendar c = Calendar.getInstance();
                                    int yr = c.get(Calendar.YEAR);
                                    c.set(2013, 0, 1);
                                    long searchStart = c.getTimeInMillis();
                                    c.set(yr + 10, 0, 1);
                                    long searchEnd = c.getTimeInMillis();
                                    Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                                    ContentUris.appendId(builder, searchStart);
                                    ContentUris.appendId(builder, searchEnd);
                                    Cursor cursor = cr.query(builder.build(), projectionArray, selection, selectionArgs, null);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {  // check if cursor is not empty
                                            // For a recurring event every occurrence matches this
                                            // id; the row at the tapped entry's date and time
                                            // supplies the values, else the last row read.
                                            do {
                                                begin = cursor.getLong(1);
                                                end = cursor.getLong(4);
                                                description = cursor.getString(3);
                                                title = cursor.getString(2);
                                                has_alarm = cursor.getString(6);
                                                colorKey = cursor.getString(9);
                                                eventColor = cursor.getString(8);
                                                // The tapped entry's tail is compared with this
                                                // row's begin in the same pattern, which picks the
                                                // tapped occurrence of a recurring event.
                                                if (adapter.getItem(position).endsWith(formatDate(begin, "MMM dd, yyyy HH:mm"))) {
                                                    break;
                                                }
                                            } while (cursor.moveToNext()); //repeat until last row
                                        }
                                        cursor.close();
                                    }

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
                                    // Same argument keys and null fallbacks as the list item click
                                    // listener, so the edit dialog receives the same data from
                                    // either path.
                                    args.putString("eventID", eventID_);
                                    args.putString("description", description);
                                    args.putString("title", title);
                                    args.putLong("begin", begin);
                                    args.putLong("end", end);
                                    args.putString("has_alarm", has_alarm);
                                    args.putString("parentActivity", "AppointmentsListActivity");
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

                                // The list dialog is dismissed after any tap, whether or not an
                                // edit dialog was opened.
                                dialog.dismiss();
                            }
                        }
                );

                builder.show();
            }

            // progress dlg
            if (pDlg.isShowing()) {
                // The progress dialog is dismissed last, after any result dialog has been shown.
                pDlg.dismiss();
            }
        }//-----------------------------------------------

        protected void onPreExecute() {
            // Shows the progress dialog before the search starts.
            pDlg.setMessage(activity.getString(R.string.please_wait));
            pDlg.show();
        }//-----------------------------------------------

    }
    //---------------------------------------------------------------
}
