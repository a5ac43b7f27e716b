/*
 * Searches the calendar on a background thread for event instances whose title matches a pattern
 * within a window around the current time, reading them from the calendar provider's Instances
 * table while a progress dialog is shown. onPreExecute shows the progress dialog, doInBackground
 * calls queryEvents to fill eventIds and eventAdapter in the same order, and onPostExecute calls
 * showResult, which reports any stored error and then lists the matches in an alert. Tapping a
 * listed entry queries that event again by id and opens AppointmentEditDialog with its details.
 * The static PROJECTION list sets the column order that both queries read by index.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEventTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Holds an exception caught on the worker thread so that showResult can report it on the main
     * thread.
     */
    private Exception error;
    /**
     * Weak, so it does not keep a closed activity alive; showResult checks it before showing the
     * error dialog, while the context field holds a strong reference to the same activity.
     */
    private final WeakReference activityRef;
    private Context context;
    /**
     * Event ids in the same order as the entries in eventAdapter, so one tapped position indexes
     * both.
     */
    private ArrayList eventIds =new ArrayList();
    private ProgressDialog progressDialog;
    private String searchTitle ="";
    private String resultText ="";
    private int eventCount =0;
    /**
     * Shared by every instance; queryEvents appends the column names and both queries turn the
     * list into an array, so cursor indexes 0 to 9 below follow this insertion order.
     */
    public static final ArrayList PROJECTION = new ArrayList();
    private ArrayAdapter eventAdapter;

    public CalendarEventTask(Activity activity){
        activityRef =new WeakReference(activity);
        context = activity;
        // Created here so that onPreExecute can show it and showResult can dismiss it.
        progressDialog =new ProgressDialog(context);
        eventAdapter =new ArrayAdapter(context, android.R.layout.simple_list_item_1);
    }

    /**
     * args[0] is used as a LIKE pattern, so a caller may include % or _ wildcards; with no
     * wildcard it matches the whole title, and SQLite LIKE ignores case for ASCII letters.
     */
    protected Boolean queryEvents(String... args) {
        try {

            Calendar cal = Calendar.getInstance();

            // The window runs from 366 days before now to 366 days after: the calendar first moves
            // back 366 days, then forward 732 days from that point.
            cal.add(Calendar.DAY_OF_YEAR, -366);
            long fromTime = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_YEAR, 732);
            long toTime = cal.getTimeInMillis();

            ContentResolver cr = context.getContentResolver();
            searchTitle =args[0];
            String[] selectionArgs =new String[]{searchTitle};

            // An Instances URI takes the begin and end of its range, in milliseconds, as two
            // appended path segments.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, fromTime);
            ContentUris.appendId(builder, toTime);
            PROJECTION.add("event_id");
            PROJECTION.add("begin");
            PROJECTION.add("title");
            PROJECTION.add("description");
            PROJECTION.add("end");
            PROJECTION.add("eventLocation");
            PROJECTION.add("hasAlarm");
            PROJECTION.add("calendar_id");
            PROJECTION.add("displayColor");
            PROJECTION.add("eventColor_index");
            String[] projection =(String[])PROJECTION.toArray(new String[PROJECTION.size()]);
            String sel = CalendarContract.Instances.TITLE + " LIKE ?";
            // Results are sorted by instance begin time, so the entries are listed in time order.
            Cursor cursor = cr.query(builder.build(),
                    projection,
                    sel,
                    selectionArgs,
                    CalendarContract.Instances.BEGIN);
            boolean result =false;
            try {
                if (cursor != null){
                    if (cursor.moveToFirst()) {
                        String name;
                        do {
                            // Columns are read by their PROJECTION position: 0 is event_id and 1
                            // is begin.
                            Long eventId = cursor.getLong(0);
                            long beginVal =cursor.getLong(1);
                            // The label is the pattern, the full weekday name, the date as "MMM
                            // dd, yyyy" and the 24-hour time, separated by spaces; the date and
                            // time come last so that a tapped entry can later be matched by its
                            // suffix.
                            String beginTime =formatDate(beginVal, "EEEE") + " " + formatDate(beginVal, "MMM dd, yyyy") + " " + formatDate(beginVal, "HH:mm");
                            name = args[0] + " " + beginTime;
                            eventCount++;
                            resultText = resultText + name + "\n";

                            // The id and the label are added in the same step so that positions in
                            // eventIds and eventAdapter stay aligned.
                            eventIds.add(eventId);
                            eventAdapter.add(name);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                if(resultText.isEmpty())
                    resultText =context.getString(StringIds.noEventsFound);
                // True means the query ran, even with zero matches; an exception leaves the result
                // false and keeps the error for showResult.
                result =true;
            }
            catch (Exception e) {
                error = e;
            }
            return result;
        } catch (Exception e) {
            error =e;
        }
        return false;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone; "EEEE",
     * for example, gives the full weekday name.
     */
    public String formatDate(long dateVal, String pattern)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateVal);
        return dateFormat.format(cal.getTime());
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Runs on a worker thread; the fields it fills are read in onPostExecute on the main
        // thread after it returns.
        return queryEvents(args);
    }

    /**
     * Runs on the main thread: an error is reported in a dialog when the activity is still alive
     * and always in a toast, a true result then lists the entries in an alert, and the progress
     * dialog is dismissed last on every path.
     */
    protected void showResult(Boolean result) {
        if(error !=null)
        {
            // The dialog is skipped when the activity is gone or finishing, because a finishing
            // window cannot host it; the toast below is shown either way.
            if (activityRef.get() != null && !((Activity) activityRef.get()).isFinishing())
            {
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("Error")
                        .setMessage(error.toString())
                        .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
            android.widget.Toast.makeText(context, error.toString(), android.widget.Toast.LENGTH_LONG).show();
        }
        if(result) {
            TypedValue typedValue = new TypedValue();
            // resolveAttribute with resolveRefs set to true turns the theme attribute into a style
            // resource id for the builder.
            context.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, typedValue.resourceId);

            alertDialogBuilder.setCancelable(true);

            // These bounds only label the no-match entry and lie 365 days on either side of now.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -365);
            long fromTime = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_YEAR, 730);
            long toTime = cal.getTimeInMillis();
            // With no matches the list gets a single informational entry; tapping it opens
            // nothing, because eventIds is empty.
            if(eventAdapter!=null&&eventAdapter.getCount()==0) {
                eventAdapter.add(searchTitle + "\n" + context.getString(StringIds.noEventsFound) + "\n" + formatDate(fromTime,
                        "MMM dd, yyyy")
                        + " - " + formatDate(toTime, "MMM dd, yyyy") + ":" + "\n" +
                        String.valueOf(eventCount) + " " + context.getString(StringIds.eventsFoundLabel));
            }
            // which is the tapped position, used to index both eventIds and eventAdapter.
            alertDialogBuilder.setAdapter(eventAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String description ="";
                    String title ="";
                    String colorKey;
                    String colorValue;
                    String hasAlarm ="";
                    String eventId ="";
                    if(eventIds!=null&&eventIds.size()>0){
                        // Defaults kept if the follow-up query returns no rows: a grey colour as
                        // an int string and colour key "1".
                        colorValue =String.valueOf(Color.parseColor("#ACACAA"));
                        colorKey ="1";
                        Long beginV = Long.valueOf(0);
                        Long endV = Long.valueOf(0);
                        String location= "";
                        eventId = ((Long) eventIds.get(which)).toString();
                        String[] selectionArgs = new String[]{eventId};
                        ContentResolver cr = context.getContentResolver();
                        Calendar calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        // Both bounds keep the current time of day, and the
                        // upper one is the first day of the year ten years ahead.
                        calendar.set(2013, Calendar.JANUARY, 1);
                        long firstTime = calendar.getTimeInMillis();
                        calendar.set((currentYear + 10), Calendar.JANUARY, 1);
                        long endTime = calendar.getTimeInMillis();

                        // This range contains the whole search window, so the tapped instance
                        // falls inside it.
                        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                        ContentUris.appendId(builder, firstTime);
                        ContentUris.appendId(builder, endTime);

                        String[] projection =(String[])PROJECTION.toArray(new String[PROJECTION.size()]);
                        // Matches every instance of the event that falls within the range.
                        String sel = CalendarContract.Instances.EVENT_ID + " = ?";
                        Cursor cursor = cr.query(builder.build(),
                                projection,
                                sel,
                                selectionArgs,
                                null);
                        if (cursor != null){
                            // When several rows come back, for example from repeated instances,
                            // the row at the tapped entry's date and time is used, else the last
                            // row. The row order is unspecified because no sort order is given.
                            if (cursor.moveToFirst()) {
                                do {
                                    beginV = cursor.getLong(1);
                                    endV = cursor.getLong(4);
                                    description =cursor.getString(3);
                                    title =cursor.getString(2);
                                    hasAlarm =cursor.getString(6);
                                    colorKey =cursor.getString(9);
                                    colorValue =cursor.getString(8);
                                    location =cursor.getString(5);
                                    // The list label ends with the date followed by the time, so
                                    // comparing its end with this row's begin formatted as "MMM
                                    // dd, yyyy HH:mm" finds the tapped instance.
                                    if (eventAdapter.getItem(which).toString().endsWith(formatDate(beginV, "MMM dd, yyyy HH:mm"))) {
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        // Cursor.getString returns null for null columns, so these values are
                        // replaced with empty strings before they go into the bundle.
                        if(description==null)
                            description ="";
                        if(title==null)
                            title ="";
                        if(hasAlarm==null)
                            hasAlarm ="";

                        // The context must be an AppCompatActivity to provide the support fragment
                        // manager.
                        FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity)context).getSupportFragmentManager();
                        AppointmentEditDialog appointmentDialogFrag = new AppointmentEditDialog();
                        Bundle b = new Bundle();
                        b.putString("eventID", eventId);
                        b.putString("description", description);
                        b.putString("title", title);
                        b.putLong("begin", beginV);
                        b.putLong("end", endV);
                        b.putString("has_alarm", hasAlarm);
                        b.putString("parentActivity", "ActivityPatientFolder");
                        b.putString("eventLocation", location);
                        // A missing colour key or colour from the cursor falls back to "1" and a
                        // fixed colour given as an int string.
                        if(colorKey!=null)
                            b.putString("colorKey", colorKey);
                        else
                            b.putString("colorKey", "1");
                        if(colorValue!=null)
                            b.putString("color", colorValue);
                        else
                            b.putString("color", String.valueOf(Color.parseColor("#A4BDfC")));

                        // An empty list is passed as patientsLookup.
                        ArrayList lookup =new ArrayList();

                        b.putSerializable("patientsLookup", lookup);
                        appointmentDialogFrag.setArguments(b);
                        appointmentDialogFrag.show(fm, "dialog");
                    }
                    // Closes the list dialog whether or not an event was opened.
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialogBuilder.create();
            // create alert dialog
            // show it
            alert.show();
        }
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the progress dialog stays up while the
        // query runs.
        progressDialog.setMessage(context.getString(StringIds.loadingMessage));
        progressDialog.show();
    }
}
