package com.solreren.cuspDemo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Week view of appointments. The menu switches to the 30- and 60-view activities or the list, and
 * records the chosen view under the "appointmentsActivity" preference.
 */
public class Appointments20Activity extends android.support.v7.app.e_2
{
    /**
     * Static, so the list outlives the activity, and each onCreate appends its column names to the
     * same instance.
     */
    public static final ArrayList<String> appointmentColumns = new ArrayList<>();

    Toolbar toolbar;

    long selectedDateMillis = 0;
    String operatory = "";
    /**
     * 0 shows only the app's own events and 1 shows every calendar event. It is an instance field,
     * so it starts at 0 each time the activity is created.
     */
    int showAllEvents = 0;
    String[] locationNames;

    private TextView titleLabel;
    private TextView currentTimeLabel;
    private RelativeLayout dayRow1;
    private TextView dayHeaderLabel;

    private TextView subtitleLabel;
    private TextView statusLabel;
    private TextView dateLabel;
    private TextView timeLabel;
    private TextView monthLabel;
    private TextView weekLabel;
    private RelativeLayout afternoonRow;
    private RelativeLayout dayRow3;
    private RelativeLayout dayRow4;
    private RelativeLayout dayRow5;
    private RelativeLayout dayRow6;
    private RelativeLayout dayRow7;
    private ScrollView scrollView;
    Calendar calendar;

    Context appContext;

    public static ArrayList<AppointmentSlot> appointmentSlots = new ArrayList<>();

    public void queryPatientsClick(View v)
    {
        // Only the click animation uses the view passed in. It also anchors the popup menu.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_click);
        v.startAnimation(animation);
        ArrayList<String> patients = new ArrayList<>();

        try
        {
            PopupMenu popupMenu;
            ChartDatabase onlyChartDatabase = new ChartDatabase(this);
            onlyChartDatabase.open();
            Cursor cursor = onlyChartDatabase.getAllPatients();
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                    do
                    {
                        String patient = cursor.getString(cursor.getColumnIndex("_name"));
                        // Rows with a null name are skipped, so they never become menu entries.
                        if (patient != null)
                        {
                            patients.add(patient);
                        }
                    }
                    while (cursor.moveToNext());
                cursor.close();
            }
            // The database is closed before the menu is built because only the name strings are
            // kept.
            onlyChartDatabase.close();

            // Item ids and order both count up from 1 in list order. The click handler reads only
            // the title, so two patients with the same name load the same appointments.
            int counter = 1;
            if (patients.size() > 0)
            {
                popupMenu = new PopupMenu(this, v);
                for (String patient : patients)
                {
                    popupMenu.getMenu().add(0, counter, counter, patient);
                    counter++;
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        String patient = item.getTitle().toString();

                        // The selected patient name is passed as the task's only argument.
                        new LoadAppointmentsTask2(Appointments20Activity.this)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, patient);

                        return true;
                    }
                });
                popupMenu.show();
            }
            else
            {
                Toast.makeText(appContext, getString(R.string.empty), Toast.LENGTH_LONG).show();

            }

        }
        catch (Exception e)
        {
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_20);

        // Columns read from the calendar instances
        appointmentColumns.add("event_id");
        appointmentColumns.add("begin");
        appointmentColumns.add("title");
        appointmentColumns.add("description");
        appointmentColumns.add("end");
        appointmentColumns.add("eventLocation");
        appointmentColumns.add("hasAlarm");
        appointmentColumns.add("calendar_id");
        // The displayColor column of the calendar instances exists only from API 16. Older devices
        // read the calendar's own colour instead.
        if (Build.VERSION.SDK_INT >= 16)
        {
            appointmentColumns.add("displayColor");
        }
        else
        {
            appointmentColumns.add("calendar_color");
        }
        appointmentColumns.add("eventColor_index");

        appContext = this;

        toolbar = (Toolbar) findViewById(R.id.appointments_20_toolbar);
        I(toolbar);
        if (toolbar != null)
        {
            C().B(getString(R.string.title_activity_appointments));
            C().y(true);
            C().t(true);
        }

        ImageButton buttonNextDate = (ImageButton)this.findViewById(R.id.buttonNextDate);
        ImageButton buttonPrevDate = (ImageButton)this.findViewById(R.id.buttonPrevDate);

        titleLabel = (TextView) this.findViewById(R.id.textViewDate);
        subtitleLabel = (TextView) this.findViewById(R.id.textViewSun);
        statusLabel = (TextView) this.findViewById(R.id.textViewMon);
        dateLabel = (TextView) this.findViewById(R.id.textViewTue);
        timeLabel = (TextView) this.findViewById(R.id.textViewWed);
        dayHeaderLabel = (TextView) this.findViewById(R.id.textViewThu);
        monthLabel = (TextView) this.findViewById(R.id.textViewFri);
        weekLabel = (TextView) this.findViewById(R.id.textViewSat);
        currentTimeLabel = (TextView) this.findViewById(R.id.textView8am);
        dayRow1 = (RelativeLayout) this.findViewById(R.id.relativeLayoutSunday);
        afternoonRow = (RelativeLayout) this.findViewById(R.id.relativeLayoutMonDay);
        dayRow3 = (RelativeLayout) this.findViewById(R.id.relativeLayoutTueDay);
        dayRow4 = (RelativeLayout) this.findViewById(R.id.relativeLayoutWedDay);
        dayRow5 = (RelativeLayout) this.findViewById(R.id.relativeLayoutThuDay);
        dayRow6 = (RelativeLayout) this.findViewById(R.id.relativeLayoutFriDay);
        dayRow7 = (RelativeLayout) this.findViewById(R.id.relativeLayoutSatDay);
        scrollView = (ScrollView)findViewById(R.id.scrollViewWeekView);

        // From API 23 calendar access is granted at run time, so the first reload waits for the
        // permission result. Earlier versions grant it at install and can reload at once.
        if (Build.VERSION.SDK_INT >= 23)
        {
            requestCalendarPermissions(false);
        }
        else
        {
            reloadScreen();
        }

        buttonNextDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Snapping to the locale's first weekday before moving a week keeps the grid
                // starting on that weekday, whatever day was current.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                // Time fields are zeroed so the week starts at midnight.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Headers are redrawn and old appointment views removed before the new week loads
                // in the background.
                updateDayHeaders(day);
                clearAppointmentViews();
                try
                {
                    // The thread pool executor lets this load run alongside other AsyncTasks
                    // instead of queueing behind them.
                    new LoadAppointmentsTask(Appointments20Activity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                }
                catch (Exception e)
                {
                    Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonPrevDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same steps as the next-week button, moving one week back.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                updateDayHeaders(day);
                clearAppointmentViews();
                try
                {
                    new LoadAppointmentsTask(Appointments20Activity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                }
                catch (Exception e)
                {
                    Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_new_appointments, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the activity, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_20:
                // This is already the 20 view, so the preference is only stored and no activity is
                // started.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "Appointments20Activity").apply();
                return true;
            case R.id.action_30:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "Appointments30Activity").apply();
                // Each view switch stores its choice, starts the other activity and finishes this
                // one so it does not stay on the back stack.
                startActivity(new Intent(this, Appointments30Activity.class));
                finish();
                return true;
            case R.id.action_60:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "Appointments60Activity").apply();
                startActivity(new Intent(this, Appointments60Activity.class));
                finish();
                return true;
            case R.id.action_delete_multiple_events:
            {
                android.support.v4.app.k fragmentManager = r();
                new DeleteMultipleEventsDialog().E1(fragmentManager, "dialog");
                return true;
            }
            case R.id.action_operatory_1:
                // The operatory is stored as a string from "1" to "4", and the empty string stands
                // for all operatories.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("operatory", "1").apply();
                reloadScreen();
                return true;
            case R.id.action_operatory_2:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("operatory", "2").apply();
                reloadScreen();
                return true;
            case R.id.action_operatory_3:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("operatory", "3").apply();
                reloadScreen();
                return true;
            case R.id.action_operatory_4:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("operatory", "4").apply();
                reloadScreen();
                return true;
            case R.id.action_operatory_all:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("operatory", "").apply();
                reloadScreen();
                return true;
            case R.id.action_show_all_events:
            {
                // Toggle between all calendar events and only the app's own events
                String message;
                if (showAllEvents == 0)
                {
                    showAllEvents = 1;
                    message = "All calendar events.";
                }
                else
                {
                    showAllEvents = 0;
                    message = "Only Cusp events.";
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                reloadScreen();
                return true;
            }
            case R.id.action_show_list:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "AppointmentsListActivity").apply();
                startActivity(new Intent(this, AppointmentsListActivity.class));
                finish();
                return true;
            case R.id.action_show_this_week:
                // Passing null to showWeek is the same call the menu item always makes.
                showWeek(null);
                return true;
            case R.id.appointments_action_help:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(R.string.help_appointments);
                builder.show();
                return true;
            }
            case R.id.appointments_action_sync_instructions:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/exampleVideo")));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results for any other request code go to the superclass.
        if (requestCode != 12345)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else
        {
            // Permissions missing from the result are treated as granted
            Map<String, Integer> results = new HashMap<>();
            // A value of 0 is PackageManager.PERMISSION_GRANTED.
            results.put("android.permission.READ_CALENDAR", 0);
            results.put("android.permission.WRITE_CALENDAR", 0);
            results.put("android.permission.GET_ACCOUNTS", 0);
            results.put("android.permission.CALL_PHONE", 0);
            // grantResults is read in parallel with permissions. An empty result leaves all four
            // defaults in place, so the accepted branch runs.
            for (int i = 0; i < permissions.length; i++)
            {
                results.put(permissions[i], grantResults[i]);
            }
            if (results.get("android.permission.READ_CALENDAR") == 0
                    && results.get("android.permission.WRITE_CALENDAR") == 0
                    && results.get("android.permission.GET_ACCOUNTS") == 0
                    && results.get("android.permission.CALL_PHONE") == 0)
            {
                Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_LONG).show();
                reloadScreen();
            }
            else
            {
                Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
                // A denied permission closes the activity instead of showing an empty week.
                finish();
            }
        }
    }

    /**
     * Fills the seven header labels in order: subtitleLabel, statusLabel, dateLabel, timeLabel,
     * dayHeaderLabel, monthLabel, weekLabel. Each label shows a day of month and a short weekday
     * on two lines. The title shows the range. With day 29 and calendar in December 2024, the
     * labels run 29 Dec to 4 Jan and the title is "29 Dec - 4 Jan" over "2025".
     */
    public void updateDayHeaders(int day)
    {
        Calendar calendarCompare = Calendar.getInstance();
        // Year and month come from the activity calendar, and only the day comes from the
        // argument.
        calendarCompare.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendarCompare.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendarCompare.set(Calendar.DAY_OF_MONTH, day);

        calendarCompare.set(Calendar.HOUR_OF_DAY, 0);
        calendarCompare.set(Calendar.MINUTE, 0);
        calendarCompare.set(Calendar.SECOND, 0);
        calendarCompare.set(Calendar.MILLISECOND, 0);

        Calendar todayDate = Calendar.getInstance();

        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
        // Both arrays come from the default locale. Weekday names are indexed by
        // Calendar.DAY_OF_WEEK (1 to 7), and month names by Calendar.MONTH (0 to 11).
        String[] dayOfWeek = dateFormatSymbols.getShortWeekdays();
        String[] months = dateFormatSymbols.getShortMonths();
        int dayBegins = calendarCompare.get(Calendar.DAY_OF_MONTH);
        String monthBegins = months[calendarCompare.get(Calendar.MONTH)];

        // Each day header is highlighted when its day of month matches today's
        subtitleLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            subtitleLabel.setTypeface(Typeface.DEFAULT_BOLD);
            subtitleLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            subtitleLabel.setTypeface(Typeface.DEFAULT);
            subtitleLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        // Adding to DAY_OF_MONTH rolls over into the next month and year, so a week that crosses a
        // month end still counts up correctly.
        calendarCompare.add(Calendar.DAY_OF_MONTH, 1);
        statusLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            statusLabel.setTypeface(Typeface.DEFAULT_BOLD);
            statusLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            statusLabel.setTypeface(Typeface.DEFAULT);
            statusLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendarCompare.add(Calendar.DAY_OF_MONTH, 1);
        dateLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            dateLabel.setTypeface(Typeface.DEFAULT_BOLD);
            dateLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            dateLabel.setTypeface(Typeface.DEFAULT);
            dateLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendarCompare.add(Calendar.DAY_OF_MONTH, 1);
        timeLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            timeLabel.setTypeface(Typeface.DEFAULT_BOLD);
            timeLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            timeLabel.setTypeface(Typeface.DEFAULT);
            timeLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendarCompare.add(Calendar.DAY_OF_MONTH, 1);
        dayHeaderLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            dayHeaderLabel.setTypeface(Typeface.DEFAULT_BOLD);
            dayHeaderLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            dayHeaderLabel.setTypeface(Typeface.DEFAULT);
            dayHeaderLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendarCompare.add(Calendar.DAY_OF_MONTH, 1);
        monthLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            monthLabel.setTypeface(Typeface.DEFAULT_BOLD);
            monthLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            monthLabel.setTypeface(Typeface.DEFAULT);
            monthLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        calendarCompare.add(Calendar.DAY_OF_MONTH, 1);
        weekLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        if (calendarCompare.get(Calendar.DAY_OF_MONTH) == todayDate.get(Calendar.DAY_OF_MONTH))
        {
            weekLabel.setTypeface(Typeface.DEFAULT_BOLD);
            weekLabel.setBackgroundColor(Color.GRAY);
        }
        else
        {
            weekLabel.setTypeface(Typeface.DEFAULT);
            weekLabel.setBackgroundColor(Color.TRANSPARENT);
        }
        // After six additions calendarCompare holds the seventh day, so the end of the range and
        // the title year both come from the last day shown.
        int dayEnds = calendarCompare.get(Calendar.DAY_OF_MONTH);
        String monthEnds = months[calendarCompare.get(Calendar.MONTH)];
        titleLabel.setText(dayBegins + " " + monthBegins + " - " + dayEnds + " " + monthEnds + "\n" + calendarCompare.get(Calendar.YEAR));
    }
}
