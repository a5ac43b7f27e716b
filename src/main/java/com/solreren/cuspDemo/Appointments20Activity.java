/*
 * Shows one week of calendar-provider instances as seven day columns, with buttons placed at 70
 * density-scaled pixels per 20 minutes, and lets the user open, add, search for and bulk-delete
 * appointments. reloadScreen, goToDate and the week arrows move the shared calendar field to the
 * first instant of a week, clear the drawn buttons through clearAppointmentViews, refresh the
 * headers and start a LoadAppointmentsTask. That task queries instances on a pool thread; if it is
 * still the latest task, it builds one button per instance with createAppointmentButton, which
 * records each one in the static appointmentSlots list. Tapping a button looks its event up again
 * by id and opens AppointmentEditDialog, while tapping an empty 20-minute square turns the
 * square's id into a start time for AppointmentNotesDialog. The location filter fields, the
 * showAllEvents flag and the static appointmentColumns list are shared by every query, so they
 * must hold the wanted values before a task starts.
 */
package com.solreren.cuspDemo;

import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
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

public class Appointments20Activity extends AppCompatActivity {

    /**
     * titleLabel shows the week's date range and year. subtitleLabel, statusLabel and the five
     * labels below it are the seven day headers in layout order, and updateDayHeaders fills them
     * in that order.
     */
    private TextView titleLabel;
    private TextView subtitleLabel;
    private TextView statusLabel;

    private TextView dateLabel;
    private TextView monthLabel;
    private TextView timeLabel;
    private TextView weekLabel;
    /**
     * Looked up again and installed as the action bar on every reloadScreen, so its title can
     * follow the chosen operatory.
     */
    Toolbar toolbar;

    /**
     * Midnight on the first day of the shown week, once any reload or navigation has run. Week
     * loads, the headers, square taps and button taps all derive their dates from this one object,
     * so every path that changes it must also redraw the headers and start a new load.
     */
    Calendar calendar;
    /**
     * The view with id textView8am. reloadScreen scrolls to its top after layout.
     */
    private TextView currentTimeLabel;
    private ScrollView scrollView;
    /**
     * The seven day columns in display order. afternoonRow is the second of them. The button-tap
     * handler turns a column's position in this order into a day offset from the week start, and
     * LoadAppointmentsTask picks one column per instance from its weekday.
     */
    private RelativeLayout dayRow1;
    private RelativeLayout afternoonRow;
    private RelativeLayout dayRow3;
    private RelativeLayout dayRow4;
    private RelativeLayout dayRow5;
    private RelativeLayout dayRow6;
    private RelativeLayout dayRow7;
    /**
     * Epoch-millisecond bounds of the last query window. LoadAppointmentsTask sets them to the
     * shown week, and the button-tap lookup overwrites them with its wide window, so neither value
     * outlives the next query.
     */
    long rangeStart = 0;
    long rangeEnd = 0;
    /**
     * Start time that squareClicked chose for a new appointment. goToDate resets it to 0, and
     * addAppointmentClick passes whatever it holds to the dialog.
     */
    long selectedDateMillis = 0;
    /**
     * Operatory number read from preferences as text. An empty string means all operatories.
     */
    String operatory = "";
    /**
     * Replaced only in the onPostExecute of the latest load, on the main thread, after the pool
     * thread has finished filling the list.
     */
    public ArrayList<AppointmentItem> appointments;
    /**
     * Scratch values that LoadAppointmentsTask writes for each instance on its pool thread; no
     * other code shown reads them.
     */
    int dayStartY;
    int dayEndY;

    /**
     * This activity, set in onCreate and used as the context for toasts and animations in the
     * listeners.
     */
    Context appContext;
    /**
     * Selection arguments and selection string for the location filter. reloadScreen keeps the
     * number of names equal to the number of placeholders. The delete task with filterMode 1 and
     * the week load with viewMode 1 set both to null.
     */
    String[] locationNames;
    String selectedLabel = "";
    int selectedIndex = 0;
    /**
     * Column names for every Instances query in this class. Code elsewhere reads the cursors by
     * position, so the order set in onCreate is part of the contract.
     */
    public static final ArrayList<String> appointmentColumns = new ArrayList<>();
    /**
     * appointmentSlots describe the position of the appointment buttons
     * when they are drawn on the screen. Each slot represents the
     * appointment with id = slot.appointmentId.
     * This is used when generating buttons in order to determine their
     * position relative to other slots and to set margins according to
     * how many overlapping slots there are in each column.
     */
    public static ArrayList<AppointmentSlot> appointmentSlots = new ArrayList<>();
    /**
     * One entry per drawn button, holding only its column number. LoadAppointmentsTask fills it
     * next to appointmentSlots, and clearAppointmentViews empties both together.
     */
    public static ArrayList<AppointmentSlot> colorSlots = new ArrayList<>();

    private TextView dayHeaderLabel;

    /**
     * When 1, week loads pass no selection, so every instance in the week is shown. The menu
     * toggles it between 0 and 1.
     */
    int showAllEvents = 0;
    /**
     * When 1, DeleteAppointmentsTask clears the location filter before its query, so every
     * instance in the range is deleted.
     */
    int filterMode=0;
    /**
     * When 1, LoadAppointmentsTask clears the shared filter fields before building its query.
     */
    int viewMode = 0;
    // The most recently started week load; only its result is drawn.
    private LoadAppointmentsTask latestLoadTask;


    /**
     * checkSelfPermission needs API 23. The only caller shown runs this only after its own SDK
     * check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean addIfPermissionMissing(List<String> permissions, String permission) {
        // PERMISSION_GRANTED is 0, so any other result adds the permission name to the list that
        // requestPermissions later receives.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            permissions.add(permission);
        }
        return false;
    }

    /**
     * Gathers the missing permissions among reading calendars, writing calendars, reading accounts
     * and placing calls, and asks for them in one request with code 12345. When the request goes
     * out, drawing waits for onRequestPermissionsResult; otherwise the week is drawn here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestCalendarPermissions(boolean callFromOnResume){
        // Below API 23, permissions are granted at install time and requestPermissions does not
        // exist. On those versions onCreate calls reloadScreen itself.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        // Collects one readable line per permission check. Below, only the number of entries is
        // tested.
        final ArrayList<String> message = new ArrayList<String>();

        // Request permissions
        List<String> permissions = new ArrayList<String>();
        // Each call adds the permission to the list if it is missing, and its return value decides
        // whether the matching message line is added.
        if (!addIfPermissionMissing(permissions, Manifest.permission.READ_CALENDAR)) {
            message.add(getString(R.string.permission_read_calendar) + "\n");
        }
        if (!addIfPermissionMissing(permissions, Manifest.permission.WRITE_CALENDAR)) {
            message.add(getString(R.string.permission_write_calendar) + "\n");
        }
        if (!addIfPermissionMissing(permissions, Manifest.permission.GET_ACCOUNTS)) {
            message.add("Get account details" + "\n");
        }

        if (!addIfPermissionMissing(permissions, Manifest.permission.CALL_PHONE)) {
            message.add(getString(R.string.permission_call_phone) + "\n");
        }

        // Both sizes are taken once, so the tests below see the lists as they were after all four
        // checks.
        int permissionsSize = permissions.size();
        int messageSize = message.size();
        // A request dialog is raised only when at least one permission is missing and at least one
        // message was gathered. The outcome arrives later in onRequestPermissionsResult, which
        // either reloads or finishes.
        if ( permissionsSize > 0 && messageSize > 0) {
            // Some permission are not granted, ask the user.
            String[] permissionsArray = new String[permissions.size()];
            // The array is sized to the list, so toArray fills it in place. The code 12345 must
            // stay equal to the one checked in onRequestPermissionsResult, or the answer is passed
            // to super and the screen is never drawn.
            requestPermissions(permissions.toArray(permissionsArray), 12345);
        } else {
            // All permissions are granted
            reloadScreen();
            if(permissionsSize == 0 && messageSize == 0){
                // Already have permission
                reloadScreen();
                return;
            }
        }
    }
    /**
     * Builds a slot that holds only a column number. One is added to colorSlots for each drawn
     * button.
     */
    public static AppointmentSlot createColorSlot(int columnNumber, int numberOfAppointments){
        AppointmentSlot newAppointmentSlot = new AppointmentSlot();
        newAppointmentSlot.columnNumber = columnNumber;
        return newAppointmentSlot;
    }
    /**
     * Builds the slot that createAppointmentButton appends for each button. slotId is the view id
     * that clearAppointmentViews and the tap handler search for, slotY and slotHeight are the
     * button's pixel top and height, and columnNumber groups slots for the overlap checks.
     */
    public static AppointmentSlot createSlot(long appointmentId, int slotId, int slotHeight, int slotY, int columnNumber){
        AppointmentSlot newAppointmentSlot = new AppointmentSlot();
        newAppointmentSlot.appointmentId = appointmentId;
        newAppointmentSlot.slotId = slotId;
        newAppointmentSlot.slotHeight = slotHeight;
        newAppointmentSlot.slotY = slotY;
        newAppointmentSlot.columnNumber = columnNumber;
        return newAppointmentSlot;
    }
    /**
     * Packs one loaded instance for drawing. dayCode is the Calendar DAY_OF_WEEK of its clamped
     * start as text, "1" for Sunday to "7" for Saturday. top and height are in pixels. colorHex
     * holds a decimal ARGB integer as text, which createAppointmentButton parses with
     * Integer.parseInt.
     */
    public static AppointmentItem createEvent(String dayCode, long eventId, String eventTitle, int top, int height, String colorHex){
        AppointmentItem newAppointmentItem = new AppointmentItem();
        newAppointmentItem.dayCode = dayCode;
        newAppointmentItem.eventId = eventId;
        newAppointmentItem.title = eventTitle;
        newAppointmentItem.top = top;
        newAppointmentItem.height = height;
        newAppointmentItem.colorHex = colorHex;
        return newAppointmentItem;
    }
    /**
     * Builds one button for an instance and registers its slot. The button's left margin and
     * colour depend on the slots already registered in the same column, so buttons affect one
     * another in the order they are created. Because LoadAppointmentsTask sorts rows by begin
     * time, an earlier-starting button keeps the full width and later overlapping ones are pushed
     * right.
     */
    public Button createAppointmentButton(int durationPixels, int positionY, String eventTitle, long appointmentId, int buttonId, String appointmentColorString, int columnNumber) {
        // Counts earlier buttons in this column that share this button's top, share its bottom,
        // enclose it or lie inside it. The count sets how far the left margin moves right.
        int leftMarginDivisor = 0;
        // Set by any of the six overlap cases, including the partial ones that do not move the
        // margin. It only decides whether the background switches to the paired shade.
        Boolean overlap = false;
        // Scans every registered slot, but only slots with the same columnNumber count. The number
        // passed for each day layout must therefore differ from the numbers used for the other
        // layouts.
        for (AppointmentSlot slot : appointmentSlots) {
            int otherDurationPixels = slot.slotHeight;
            int otherPositionY = slot.slotY;

            if (columnNumber == slot.columnNumber){
                // An overlap occurs when one of the following conditions is met
                // 1)  The candidate button has the same Y axis position as another
                //      button
                // 2)  The candidate button ends at the same Y axis position as another
                //      button
                // 3)  It lies within another button
                // 4)  It spans another button
                // 5)  It starts above another button and ends inside it
                // 6)  It starts inside another button and ends below it
                // Only cases 1) to 4) shift the left margin.

                if(positionY == otherPositionY) {
                    // 1)  The candidate button has the same Y axis position as another
                    //      button
                    leftMarginDivisor += 1;
                    // Example: two buttons that both have top 280 in one column give the second
                    // one a divisor of 1. The tests are chained with else-if, so each earlier slot
                    // adds at most 1.
                    overlap = true;
                }else if ((positionY + durationPixels == otherPositionY + otherDurationPixels)){
                    // 2)  The candidate button ends at the same Y axis position as another
                    //      button
                    leftMarginDivisor += 1;
                    // Example: a slot spanning 280 to 560 and a candidate spanning 420 to 560 end
                    // together, so the candidate gets a divisor of 1 even though it starts lower.
                    overlap = true;
                }else if ((positionY > otherPositionY) && (positionY + durationPixels < otherPositionY + otherDurationPixels)) {
                    // 3)  It lies within another button
                    leftMarginDivisor += 1;
                    // The comparisons are strict: a candidate spanning 300 to 500 inside a slot
                    // spanning 280 to 560 counts here, while one that starts at 280 was already
                    // counted by case 1.
                    overlap = true;
                } else if ((positionY < otherPositionY) && (positionY + durationPixels > otherPositionY + otherDurationPixels)) {
                    // 4)  It spans another button
                    leftMarginDivisor += 1;
                    // A candidate spanning 200 to 700 around a slot spanning 280 to 560 counts
                    // here. A candidate that only touches a slot, ending exactly where the slot
                    // starts, meets none of the six cases and keeps its own colour.
                    overlap = true;
                } else if ((positionY < otherPositionY) && (positionY + durationPixels > otherPositionY)
                        && (positionY + durationPixels < otherPositionY + otherDurationPixels)) {
                    // 5)  It starts above another button and ends inside it
                    overlap = true;
                }
                else if ((positionY > otherPositionY) && (positionY + durationPixels > otherPositionY + otherDurationPixels)
                        && (positionY < otherPositionY + otherDurationPixels)) {
                    // 6)  It starts inside another button and ends below it
                    overlap = true;
                }

            }
        }

        // The height is the instance's pixel span. The width starts as the full column, and the
        // left margin set below trims it from the left.
        RelativeLayout.LayoutParams appointmentButtonLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, durationPixels);

        // Without overlap the button fills the column, less 1 px on the left and 2 px on the
        // right, and sits 1 px below its computed top.
        int leftRightMargin = 1;
        // The width of dayRow7 is used for every column. It is read at drawing time, and a view
        // that has not been laid out yet reports 0, which makes every shifted margin 0.
        int appointmentColumnWidth = dayRow7.getWidth();
        appointmentButtonLayout.setMargins(leftRightMargin, positionY + 1, 2, 0);

        // appointmentColumnWidth is divided by number of buttons (leftMarginDivisor) in the given column
        // in case there are 2 overlaps for example.
        if (leftMarginDivisor > 0){
            // The left margin is width times d divided by d+1, in integer arithmetic. Example: in
            // a 300 px column, d = 1 gives 150, so the button covers the right half; d = 2 gives
            // 200, which leaves it the right third.
            appointmentButtonLayout.setMargins(appointmentColumnWidth * leftMarginDivisor / (leftMarginDivisor + 1), positionY + 1, 2, 0);
        }

        // The button is created with the activity as its context. The caller adds it to a day
        // layout; this method does not.
        Button newButton = new Button(this);
        newButton.setLayoutParams(appointmentButtonLayout);
        // The colour string holds a decimal ARGB integer, as produced by
        // String.valueOf(Color.parseColor(...)) or read from the provider's colour column. A hex
        // or empty string throws NumberFormatException, which the caller's try block catches and
        // shows as a toast.
        newButton.setBackgroundColor(Integer.parseInt(appointmentColorString));
        // For the eleven colours listed below, an overlapping button swaps to a paired shade so
        // neighbours can be told apart.
        if (overlap){
            // The colours are compared as ints, so the letter case used in the hex literals does
            // not affect the match.
            int colorInt = Integer.parseInt(appointmentColorString);
            // Colors without a matching shade keep their original background
            String darkenedColor = null;
            if (colorInt == Color.parseColor("#A4BDfC")){
                darkenedColor = "#B9Cefd";
            }
            else if(colorInt == Color.parseColor("#7AE7BF")){
                darkenedColor ="#6Ad7af";
            }
            else if(colorInt == Color.parseColor("#DBADFF")){
                darkenedColor ="#eBbDff";
            }
            else if(colorInt == Color.parseColor("#FF887C")){
                darkenedColor = "#FF988c";
            }
            else if(colorInt == Color.parseColor("#FBD75B")){
                darkenedColor = "#ebc74b";
            }
            else if(colorInt == Color.parseColor("#FFB878")){
                darkenedColor ="#FFc989";
            }
            else if(colorInt == Color.parseColor("#46D6DB")){
                darkenedColor ="#56e6cf";
            }
            else if(colorInt == Color.parseColor("#E1E1E1")){
                darkenedColor ="#d1d1d1";
            }
            else if(colorInt == Color.parseColor("#5484ED")){
                darkenedColor ="#6594fe";
            }
            else if(colorInt == Color.parseColor("#51B749")){
                darkenedColor ="#62c860";
            }
            else if(colorInt == Color.parseColor("#DC2127")){
                darkenedColor ="#ed4139";
            }
            if (darkenedColor != null) {
                newButton.setBackgroundColor(Color.parseColor(darkenedColor));
            }
        }
        // The text is eventDetails from the load: title, time range and, when present, a third
        // line. The 10 sp size and the negative top padding pull the first line up toward the
        // button's top edge.
        newButton.setText(eventTitle);
        newButton.setTextSize(10);
        newButton.setPadding(0, -3, 0, 0);
        newButton.setTextColor(Color.parseColor("#FFFFFF"));
        // The id is the load index plus 1000. clearAppointmentViews finds the view by this id, and
        // appointmentClickListener maps a tap back to its slot by it.
        newButton.setId(buttonId);
        // All buttons share one listener, which tells them apart only by the id above. The slot is
        // appended after the overlap scan, so a button never counts itself.
        newButton.setOnClickListener(appointmentClickListener);

        // Add the newly created slot
        appointmentSlots.add(Appointments20Activity.createSlot(appointmentId, buttonId, durationPixels, positionY, columnNumber));

        return newButton;
    }

    /**
     * Formats an epoch-millisecond value with a SimpleDateFormat pattern in the device's default
     * locale and time zone. Example: the pattern HH:mm on a value at 9:20 in the morning local
     * time gives 09:20. Each call builds its own formatter, so calls from the load and search
     * threads share none.
     */
    public String formatDate(long date, String dateFormat){
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns the pixel height of a span within one day: 210 units per hour, which is 70 per 20
     * minutes, times screen density. The minute terms use integer division before the float
     * multiply. Example: 9:20 to 10:00 at density 2 gives (210 - 70 + 0) * 2 = 280; 22:40 to 23:59
     * gives (210 - 140 + 206) * 2 = 552, since 59*210/60 truncates 206.5 to 206.
     */
    public int timeRangeToPixels(int startHour, int startMinute, int endHour, int endMinute){
        float density = getResources().getDisplayMetrics().density;
        float pixelEquivalent = (((endHour - startHour) * 70 * 3) - (startMinute * 70 * 3 / 60) + (endMinute * 70 * 3/ 60)) * density;
        return Math.round(pixelEquivalent);
    }

    /**
     * Opens the new-appointment dialog with an empty title and notes, and with the start time last
     * chosen by squareClicked. The view argument is not read, and squareClicked passes null. A
     * selectedDateMillis of 0, as left by goToDate, reaches the dialog unchanged.
     */
    public void addAppointmentClick(View view) {
        // Create a dialog to edit the appointment
        FragmentManager fm = getSupportFragmentManager();
        AppointmentNotesDialog unscheduledAppointmentDialog = new AppointmentNotesDialog();
        Bundle args = new Bundle();

        // Keys read by AppointmentNotesDialog. parentActivity carries this screen's class name as
        // text.
        args.putString("title", "");
        args.putString("notes", "");
        args.putString("parentActivity", "Appointments20Activity");
        args.putLong("selectedDateMillis", selectedDateMillis);
        unscheduledAppointmentDialog.setArguments(args);

        unscheduledAppointmentDialog.show(fm, "dialog");
    }

    /**
     * Converts a time of day into the pixel offset from midnight that becomes a button's top: 210
     * units per hour and 3.5 per minute, times density, plus 1 px. The arithmetic is float
     * throughout, so half units are not lost. Example: 9:40 at density 2 gives 9*2*210 + 1 +
     * 40*2*70/20 = 3780 + 1 + 280 = 4061.
     */
    public int durationToPixels(int durationHours, int durationMinutes){
        float density = getResources().getDisplayMetrics().density;
        float pixelEquivalent = ((durationHours * density * 70 * 3) + 1.0f) + (durationMinutes * density * 70 / 20);
        return Math.round(pixelEquivalent);
    }

    /**
     * Redraws the current week from the stored preferences. It clears old buttons, moves calendar
     * to this week's start, rebuilds the location filter from the operatory preference, sets the
     * toolbar title and headers, scrolls to the current-time label and starts a week load. The
     * permission paths, the operatory menu items and the show-all toggle all call it.
     */
    public void reloadScreen() {
        // setToWeekStart replaces this instance two lines down, so the week shown is always the
        // current one, whatever week was on screen before.
        calendar = Calendar.getInstance();

        // Clearing first removes every button from the previous load and empties the static slot
        // lists before the new load registers its own.
        clearAppointmentViews();
        setToWeekStart();

        // Get selected operatory
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Instances column that the filter compares. It is the same name that appointmentColumns
        // holds at index 5.
        String eventLocation = "eventLocation";
        try {
            // The preference holds an operatory number as text, "1" to "4" from the menu, or an
            // empty string for all.
            operatory = sharedPrefs.getString("operatory", "");
        }catch (Exception e){
            // Fall back to all operatories if the preference can't be read
            operatory = "";
        }

        // An empty value means all operatories: fifteen spellings, three letter-case forms of the
        // bare name and of each suffix 1 to 4, matched by fifteen OR-ed placeholders. The
        // placeholder count must stay equal to the array length.
        if(operatory.equals("")){
            locationNames = new String[]{"CUSP", "cusp", "Cusp", "CUSP1", "cusp1", "Cusp1",
                    "CUSP2", "cusp2", "Cusp2",
                    "CUSP3", "cusp3", "Cusp3",
                    "CUSP4", "cusp4", "Cusp4"};
            selectedLabel = eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?";
        }
        else{
            // With an operatory chosen, only its three letter-case spellings match. Example:
            // operatory "2" gives three names ending in 2, matched by three placeholders.
            locationNames = new String[]{"CUSP" + operatory, "cusp" + operatory, "Cusp" + operatory};
            selectedLabel = eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?";
        }

        // Indicate to user which operatory is being examined on this screen
        toolbar = findViewById(R.id.appointments_20_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            if(operatory.equals("")){
                getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            }
            else{
                getSupportActionBar().setTitle(getString(R.string.operatory) + " " + operatory);
            }
        }

        // Display the date of the week
        updateDayHeaders(calendar.get(Calendar.DAY_OF_MONTH));

        // Posted so the scroll runs after layout. Before layout, currentTimeLabel.getTop() is
        // still 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, currentTimeLabel.getTop());
            }
        });
        // Constructing the task makes it latestLoadTask, so any earlier load still running will
        // finish without drawing.
        try{
            LoadAppointmentsTask loadAppointmentsTask = new LoadAppointmentsTask(this);
            loadAppointmentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e){
            // appContext is this activity, set in onCreate before any reload can run.
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes, on a pool thread, the event behind every instance between the two epoch-millisecond
     * bounds. DeleteAppointmentsTask then reports the count and reloads the shown week. The
     * parameters shadow the rangeStart and rangeEnd fields, which this method does not change.
     */
    @SuppressLint("NewApi")
    public void deleteEventsInRange(long rangeStart, long rangeEnd){
        // Order matters: doInBackground reads index 0 as begin and index 1 as end.
        Long[] startAndEndTimes = {rangeStart, rangeEnd};
        DeleteAppointmentsTask async = new DeleteAppointmentsTask(this);
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startAndEndTimes);
    }
    public void goToDate(Calendar targetCalendar){
        // If a date has been selected by the user then
        // use that. If not, set the 'calendar' member
        // variable to the current date.
        calendar = Calendar.getInstance();
        if(targetCalendar != null){
            // The given object is used as is, not copied, so the caller's Calendar is moved to its
            // week start too.
            calendar = targetCalendar;
        }
        // Snaps to midnight on the first weekday of the same week. Example: with Monday as the
        // first weekday, a Thursday afternoon moves back to that week's Monday at 00:00.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Reset the selectedDateMillis member variable.
        selectedDateMillis = 0;

        // Update the day header at the top of the screen.
        updateDayHeaders(calendar.get(Calendar.DAY_OF_MONTH));
        // Remove the existing Appointments column views
        clearAppointmentViews();
        // The same load start as in reloadScreen. The new task supersedes any load still running.
        try{
            LoadAppointmentsTask loadAppointmentsTask = new LoadAppointmentsTask(this);
            loadAppointmentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e){
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Removes every button drawn by the last load and forgets all slots. It must run before each
     * new load: createAppointmentButton compares against every slot in the list, and button ids
     * restart at 1000, so stale slots would shift margins and make taps resolve to old events.
     */
    public void clearAppointmentViews() {
        // Remove the existing Appointments column views
        for (int i = 0, size = appointmentSlots.size(); i < size; i++) {
            // A slot whose view is no longer found in this layout is skipped. Removal goes through
            // the button's own parent, whichever day column that is.
            View buttonToRemove = findViewById(appointmentSlots.get(i).slotId);
            if (buttonToRemove != null){
                ((ViewGroup)buttonToRemove.getParent()).removeView(buttonToRemove);
            }
        }
        // Both lists are static, so they are shared by every instance of this class, and clearing
        // them here empties them for all of those instances.
        appointmentSlots.clear();
        colorSlots.clear();
    }
    /**
     * Moves calendar to midnight on the first weekday of the current week. It creates a new
     * Calendar, so the week previously on screen is discarded.
     */
    public void setToWeekStart() {
        calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
    /**
     * Opens the edit dialog for the appointment behind the clicked button.
     * */
    public View.OnClickListener appointmentClickListener = new View.OnClickListener(){
        // Maps the tapped button back to its event and opens AppointmentEditDialog. The dialog's
        // data is read fresh from the provider, not taken from the button's shortened text. All of
        // this runs synchronously on the main thread.
        final public void onClick(View v) {
            final Button clickedButton = (Button) v;
            // The click animation starts on the button while the lookup below continues.
            Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.image_click);
            v.startAnimation(anim);

            Long buttonEventID = 0L;
            // Before a button is clicked, its unique ID must be used
            // to get the corresponding calendar data.
            // Retrieve the event ID for the given button.
            int slotId = 0;
            // Linear search for the slot whose slotId equals the button's view id. The local
            // slotId ends up as an index into appointmentSlots, not a view id.
            int slotSize = appointmentSlots.size();
            for(int slotIndex = 0; slotIndex < slotSize; slotIndex++){
                AppointmentSlot slot = appointmentSlots.get(slotIndex);
                if(clickedButton.getId() == slot.slotId){
                    slotId = slotIndex;
                    break;
                }
            }
            // appointmentId is the provider's event id, which every occurrence of a recurring
            // event shares. That is why the occurrence is chosen by day further down.
            buttonEventID = Appointments20Activity.appointmentSlots.get(slotId).appointmentId;
            // Defaults that reach the dialog when the cursor is null or has no rows: begin and end
            // 0, empty texts, colour key "1" and a grey colour.
            Long eventBeginTime = 0L;
            Long eventEndTime = eventBeginTime;
            String eventTitle = "";
            String eventDescription = "";
            String allDay = "";
            String colorKey = "1";
            String eventColor = String.valueOf(Color.parseColor("#ACACAA"));

            // Get calendar event data for the selected button
            String eventID = buttonEventID.toString();
            ContentResolver cr = getContentResolver();
            String selection = "event_id = ?";
            String[] args = new String[]{eventID};
            // This local Calendar shadows the calendar field. The field is read further down
            // through Appointments20Activity.this.
            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            // The window spans from the fixed start year to January ten years after the current
            // year. set keeps the current time of day, and these lines also overwrite the
            // rangeStart and rangeEnd fields.
            calendar.set(2013, 0, 1);
            rangeStart = calendar.getTimeInMillis();
            calendar.set(thisYear + 10, 0, 1);
            rangeEnd = calendar.getTimeInMillis();
            // Instances queries take their bounds from the URI path, begin first and then end.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, rangeStart);
            ContentUris.appendId(builder, rangeEnd);
            // Same column list as the week load, so the column positions read below match.
            String[] projectionArray = new String[appointmentColumns.size()];
            String[] projection = appointmentColumns.toArray(projectionArray);
            // Filtered only by event id, with no location filter and no sort order, so rows arrive
            // in the provider's default order.
            Cursor cur = cr.query(builder.build(), projection, selection, args, null);
            // The tapped button's column is its day in the shown week.
            Calendar tappedDay = (Calendar) Appointments20Activity.this.calendar.clone();
            // indexOf gives 0 for dayRow1 up to 6 for dayRow7. This matches the day offset from
            // the week start in each of LoadAppointmentsTask's drawing branches. Example: a button
            // in dayRow3 of a Monday-first week is on Wednesday.
            tappedDay.add(Calendar.DAY_OF_MONTH, Arrays.asList(dayRow1, afternoonRow, dayRow3, dayRow4, dayRow5, dayRow6, dayRow7).indexOf(clickedButton.getParent()));
            // tappedDayStart is the tapped day's midnight. After the add below, tappedDay holds
            // the next midnight, so the two values bound the tapped day.
            long tappedDayStart = tappedDay.getTimeInMillis();
            tappedDay.add(Calendar.DAY_OF_MONTH, 1);
            if (cur != null) {
                // A recurring event returns one Instances row per occurrence. The loop stops at
                // the occurrence on the tapped day, else it keeps the values of the last row read.
                if (cur.moveToFirst()) {
                    do {
                        // Column data
                        // 1 start date
                        // 2 event title
                        // 3 description
                        // 4 end date
                        // 6 all day
                        // 8 event color
                        // 9 colorKey
                        eventBeginTime = cur.getLong(1);
                        // Positions follow appointmentColumns: 1 begin, 2 title, 3 description, 4
                        // end, 6 hasAlarm, 8 display or calendar colour, 9 eventColor_index.
                        eventEndTime = cur.getLong(4);
                        eventDescription = cur.getString(3);
                        eventTitle = cur.getString(2);
                        allDay = cur.getString(6);
                        colorKey = cur.getString(9);
                        eventColor = cur.getString(8);
                        // An occurrence belongs to the tapped day when it begins before the next
                        // midnight and ends after the tapped midnight. Example: an occurrence from
                        // 23:00 to 01:00 matches both the day it starts on and the day it ends on.
                        if (eventBeginTime < tappedDay.getTimeInMillis() && eventEndTime > tappedDayStart) {
                            break;
                        }
                    } while (cur.moveToNext());
                }
                // Closed after the loop, whether the loop broke early or ran to the end.
                cur.close();
            }
            // prevent null values
            if (eventDescription == null) eventDescription = "";
            if (eventTitle == null) eventTitle = "";
            if (allDay == null) allDay = "";

            // The bundle keys must match what AppointmentEditDialog reads. The hasAlarm column
            // goes out under the key has_alarm.
            FragmentManager fm = getSupportFragmentManager();
            AppointmentEditDialog editNameDialog = new AppointmentEditDialog();
            Bundle args2 = new Bundle();
            // The event id travels as text, the begin and end times as longs.
            args2.putString("eventID", eventID);
            args2.putString("description", eventDescription);
            args2.putString("title", eventTitle);
            args2.putLong("begin", eventBeginTime);
            args2.putLong("end", eventEndTime);
            args2.putString("has_alarm", allDay);
            args2.putString("parentActivity", "Appointments20Activity");

            // A null colour key or colour falls back to key "1" and to the same default colour
            // that LoadAppointmentsTask uses for instances without one.
            if (colorKey != null){
                args2.putString("colorKey", colorKey);
            }else{ args2.putString("colorKey", "1"); }

            if (eventColor != null){
                args2.putString("color", eventColor);
            }else{ args2.putString("color", String.valueOf(Color.parseColor("#A4BDfC"))); }

            editNameDialog.setArguments(args2);
            editNameDialog.show(fm, "dialog");
        }
    };

    /**
     * Lists every patient name from DentalRecordStore in a popup anchored to the tapped view.
     * Choosing a name starts LoadAppointmentsTask2, which searches instance titles for it. The
     * store is read on the main thread.
     */
    public void queryPatientsClick(View v)
    {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_click);
        v.startAnimation(animation);
        ArrayList<String> patients = new ArrayList<>();

        try
        {
            PopupMenu popupMenu;
            // The store is opened and closed within this call, and the cursor is closed before the
            // store.
            DentalRecordStore onlyChartDatabase = new DentalRecordStore(this);
            onlyChartDatabase.open();
            Cursor cursor = onlyChartDatabase.getAllPatients();
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                    do
                    {
                        // Names come from the _name column. Null names are skipped; duplicates are
                        // kept and appear twice.
                        String patient = cursor.getString(cursor.getColumnIndex("_name"));
                        if (patient != null)
                        {
                            patients.add(patient);
                        }
                    }
                    while (cursor.moveToNext());
                cursor.close();
            }
            onlyChartDatabase.close();

            // Menu item ids and order values start at 1 and follow the cursor order.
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
                        // The item title is the patient name itself, and it becomes the title
                        // search text.
                        String patient = item.getTitle().toString();

                        // Runs on the pool executor, so the search does not block the popup's
                        // callback.
                        new LoadAppointmentsTask2(Appointments20Activity.this)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, patient);

                        return true;
                    }
                });
                popupMenu.show();
            }
            else
            {
                // With no patients, a toast appears instead of an empty popup.
                Toast.makeText(appContext, getString(R.string.empty), Toast.LENGTH_LONG).show();

            }

        }
        catch (Exception e)
        {
            // Any failure, including a store that cannot be opened, is shown as a toast with the
            // exception text.
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fills the column list, toolbar, view references and week-arrow listeners, then either goes
     * through the permission request or reloads directly. The view references must be assigned
     * before reloadScreen, which reads the header labels, scrollView and currentTimeLabel.
     */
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
        // The displayColor column exists from API 16. On older versions the calendar's colour
        // takes index 8 instead, so the reads by position still line up.
        if (Build.VERSION.SDK_INT >= 16)
        {
            appointmentColumns.add("displayColor");
        }
        else
        {
            appointmentColumns.add("calendar_color");
        }
        appointmentColumns.add("eventColor_index");

        // Toasts in the listeners and the tasks use appContext, so it is set before any reload can
        // run.
        appContext = this;

        toolbar = (Toolbar) findViewById(R.id.appointments_20_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null)
        {
            getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The arrows step the shown week. Their listeners below change the calendar field
        // directly.
        ImageButton buttonNextDate = (ImageButton)this.findViewById(R.id.buttonNextDate);
        ImageButton buttonPrevDate = (ImageButton)this.findViewById(R.id.buttonPrevDate);

        // The field names differ from the view ids. titleLabel is the week range, and the next
        // seven labels are the day headers with ids textViewSun to textViewSat, in the order
        // updateDayHeaders fills them.
        titleLabel = (TextView) this.findViewById(R.id.textViewDate);
        subtitleLabel = (TextView) this.findViewById(R.id.textViewSun);
        statusLabel = (TextView) this.findViewById(R.id.textViewMon);
        dateLabel = (TextView) this.findViewById(R.id.textViewTue);
        timeLabel = (TextView) this.findViewById(R.id.textViewWed);
        dayHeaderLabel = (TextView) this.findViewById(R.id.textViewThu);
        monthLabel = (TextView) this.findViewById(R.id.textViewFri);
        weekLabel = (TextView) this.findViewById(R.id.textViewSat);
        // reloadScreen scrolls to this label's top once layout is done.
        currentTimeLabel = (TextView) this.findViewById(R.id.textView8am);
        // The seven columns in display order. The tap handler's index lookup depends on this
        // order.
        dayRow1 = (RelativeLayout) this.findViewById(R.id.relativeLayoutSunday);
        afternoonRow = (RelativeLayout) this.findViewById(R.id.relativeLayoutMonDay);
        dayRow3 = (RelativeLayout) this.findViewById(R.id.relativeLayoutTueDay);
        dayRow4 = (RelativeLayout) this.findViewById(R.id.relativeLayoutWedDay);
        dayRow5 = (RelativeLayout) this.findViewById(R.id.relativeLayoutThuDay);
        dayRow6 = (RelativeLayout) this.findViewById(R.id.relativeLayoutFriDay);
        dayRow7 = (RelativeLayout) this.findViewById(R.id.relativeLayoutSatDay);
        scrollView = (ScrollView)findViewById(R.id.scrollViewWeekView);

        // From API 23 the screen is drawn only once the permissions are held: right away inside
        // requestCalendarPermissions, or later in onRequestPermissionsResult.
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
                // Steps forward one week: snap to the first weekday, add a week, clear the time,
                // redraw the headers, clear the buttons and start a fresh load.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                // add carries into larger fields. Example: from a year's last week it lands in the
                // first week of the next year.
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                updateDayHeaders(day);
                // The buttons are cleared before the load starts, so only the new task's slots are
                // registered.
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

        buttonPrevDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Steps back one week with the same sequence as the forward arrow.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                // Example: from a year's first week this lands in the last week of the previous
                // year, with the headers following.
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                updateDayHeaders(day);
                // Clearing before the load keeps the previous week's slots out of the overlap
                // checks.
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
        // Back closes this screen. super still runs afterwards with the same key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu choices either store which appointment screen opens next time under
        // appointmentsActivity, change the operatory or show-all filter and reload, or open a
        // dialog or viewer.
        switch (item.getItemId())
        {
            // This screen is already the 20-minute one, so only the preference is stored.
            case R.id.action_20:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "Appointments20Activity").apply();
                return true;
            // Saves the choice, starts the other screen and finishes this one, so back does not
            // return here.
            case R.id.action_30:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "Appointments30Activity").apply();
                startActivity(new Intent(this, Appointments30Activity.class));
                finish();
                return true;
            case R.id.action_60:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "Appointments60Activity").apply();
                startActivity(new Intent(this, Appointments60Activity.class));
                finish();
                return true;
            // Opens DeleteMultipleEventsDialog as a fragment tagged "dialog".
            case R.id.action_delete_multiple_events:
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                new DeleteMultipleEventsDialog().show(fragmentManager, "dialog");
                return true;
            }
            // Stores the operatory as text. reloadScreen reads it back to rebuild the location
            // filter and the title.
            case R.id.action_operatory_1:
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
            // An empty string tells reloadScreen to match all operatories.
            case R.id.action_operatory_all:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("operatory", "").apply();
                reloadScreen();
                return true;
            case R.id.action_show_all_events:
            {
                // Toggle between all calendar events and only the app's own events
                String message;
                // With showAllEvents set to 1, LoadAppointmentsTask passes a null selection and
                // null arguments, so every instance of the week is returned. The flag is an
                // in-memory field, so a new activity starts at 0.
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
                // reloadScreen also jumps back to the current week.
                reloadScreen();
                return true;
            }
            case R.id.action_show_list:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("appointmentsActivity", "AppointmentsListActivity").apply();
                startActivity(new Intent(this, AppointmentsListActivity.class));
                finish();
                return true;
            // goToDate with null means the current week.
            case R.id.action_show_this_week:
                goToDate(null);
                return true;
            case R.id.appointments_action_help:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(R.string.help_appointments);
                builder.show();
                return true;
            }
            // Opens a fixed web address with ACTION_VIEW in whatever app handles it.
            case R.id.appointments_action_sync_instructions:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/exampleVideo")));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only request code 12345 is handled here; every other code goes to super.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != 12345)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else
        {
            // Permissions missing from the result are treated as granted
            Map<String, Integer> results = new HashMap<>();
            // Each of the four permissions starts at 0, PERMISSION_GRANTED, and is overwritten by
            // whatever the system returned for it.
            results.put("android.permission.READ_CALENDAR", 0);
            results.put("android.permission.WRITE_CALENDAR", 0);
            results.put("android.permission.GET_ACCOUNTS", 0);
            results.put("android.permission.CALL_PHONE", 0);
            // permissions and grantResults are parallel arrays. An empty pair leaves the defaults
            // in place.
            for (int i = 0; i < permissions.length; i++)
            {
                results.put(permissions[i], grantResults[i]);
            }
            // All four granted reloads the screen. Any single refusal closes it. Example: read and
            // write granted but calling denied (-1) finishes the activity.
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
                // Finishing is the only response to a refusal; nothing is drawn.
                Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Fills the seven header labels with the day of month and the short weekday name, starting
     * from the given day of calendar's month. It highlights a header whose day of month equals
     * today's and writes the range and the year into titleLabel.
     */
    public void updateDayHeaders(int day)
    {
        Calendar calendarCompare = Calendar.getInstance();
        // Year and month come from calendar and the day from the argument. Every caller passes
        // calendar's own day of month, so this copies calendar's date at midnight.
        calendarCompare.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendarCompare.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendarCompare.set(Calendar.DAY_OF_MONTH, day);

        calendarCompare.set(Calendar.HOUR_OF_DAY, 0);
        calendarCompare.set(Calendar.MINUTE, 0);
        calendarCompare.set(Calendar.SECOND, 0);
        calendarCompare.set(Calendar.MILLISECOND, 0);

        Calendar todayDate = Calendar.getInstance();

        // Short names follow the default locale. getShortWeekdays is indexed by
        // Calendar.DAY_OF_WEEK, 1 to 7, with index 0 empty; getShortMonths is indexed by
        // Calendar.MONTH, 0 to 11.
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
        String[] dayOfWeek = dateFormatSymbols.getShortWeekdays();
        String[] months = dateFormatSymbols.getShortMonths();
        // The first day and month are captured before the adds below move calendarCompare.
        int dayBegins = calendarCompare.get(Calendar.DAY_OF_MONTH);
        String monthBegins = months[calendarCompare.get(Calendar.MONTH)];

        // Each day header is highlighted when its day of month matches today's
        subtitleLabel.setText(calendarCompare.get(Calendar.DAY_OF_MONTH) + "\n" + dayOfWeek[calendarCompare.get(Calendar.DAY_OF_WEEK)]);
        // Only the day of month is compared with today's; month and year are not.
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
        // add carries across month ends. Example: starting on day 30 of a 30-day month, this label
        // shows day 1 of the following month.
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
        // After six adds, calendarCompare is the seventh day. It supplies the end of the range and
        // the year shown.
        int dayEnds = calendarCompare.get(Calendar.DAY_OF_MONTH);
        String monthEnds = months[calendarCompare.get(Calendar.MONTH)];
        // The year printed is the seventh day's year, so a week that starts in one year and ends
        // in the next shows the later one.
        titleLabel.setText(dayBegins + " " + monthBegins + " - " + dayEnds + " " + monthEnds + "\n" + calendarCompare.get(Calendar.YEAR));
    }

    /**
     * Activity whose grid squares each stand for one 20-minute span of a seven-day week. Tapping a
     * square turns its position into an epoch-millisecond start time. If squareClicked is bound from a
     * layout's android:onClick attribute, it must stay public, return void and take a single View.
     * That binding is looked up by name at runtime, so renaming the method or changing its parameter
     * breaks taps without a compile error.
     */
    // Flashes the tapped 20-minute square, maps its id to the slot's start time
    // within the displayed week and starts adding an appointment at that time.
    public void squareClicked(final View view) {
        // Flashes the square grey. The runnable posted below resets it to transparent as soon as
        // the main looper reaches it, 1 ms later at the earliest.
        view.setBackgroundColor(Color.parseColor("#D8D8D8"));

        // Bound to the main looper, because the posted runnable changes a view.
        Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1);

        // Copies the shown week and snaps the copy to midnight on its first day, so the result
        // does not depend on the time of day stored in calendar.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(calendar.getTimeInMillis());
        selectedDate.set(DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        selectedDate.set(HOUR_OF_DAY, 0);
        selectedDate.set(MINUTE, 0);
        selectedDate.set(SECOND, 0);
        selectedDate.set(MILLISECOND, 0);

        DateFormatter dateFormatter = new DateFormatter();
        // Each square id names its day block and its 20-minute span: _1420_1440 is 14:20 to 14:40,
        // and _140_2 is 1:40 to 2:00. A case adds whole days (adding to DAY_OF_WEEK adds days),
        // then hours, then minutes. Cases follow the ids' text order, not the clock. Each day has
        // 72 squares, 504 in all.
        switch (view.getId()) {

            // First day column, offset 0. Example: this square gives the week's first day at
            // 00:20.
            case R.id.square_first_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:20 to 1:40 appears among the 11 and 12 o'clock squares only because the ids sort
            // as text. It still adds one hour.
            case R.id.square_first_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:40 to 2:00, placed between the 13 and 14 o'clock squares by text order.
            case R.id.square_first_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20, sorted after the 19 o'clock squares.
            case R.id.square_first_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 2:20 to 2:40. The other two 2 o'clock squares follow the 23 o'clock group.
            case R.id.square_first_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 2:40 to 3:00.
            case R.id.square_first_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // From here on the cases run in clock order, from 3:20 to the 10:00 square.
            case R.id.square_first_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_first_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_first_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_first_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            // The last case of the first day block, 10:00 to 10:20.
            case R.id.square_first_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 0);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Second day, offset 1. Example: in a Sunday-first week, square_second_day_940_10
            // gives Monday at 09:40.
            case R.id.square_second_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:20 on the second day. The text-order placement is the same in every day block.
            case R.id.square_second_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20 on the second day, sorted after its 19 o'clock squares like in the
            // first block.
            case R.id.square_second_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_second_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_second_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_second_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 1);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Third day, offset 2. Example: square_third_day_1420_1440 adds 2 days, 14 hours and
            // 20 minutes to the week start, 2*1440 + 840 + 20 = 3740 minutes.
            case R.id.square_third_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20 on the third day.
            case R.id.square_third_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_third_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_third_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_third_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 2);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Fourth day, offset 3. The 72 cases repeat the first block's hours and minutes with
            // only the day count changed.
            case R.id.square_fourth_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20 on the fourth day.
            case R.id.square_fourth_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fourth_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fourth_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fourth_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 3);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Fifth day, offset 4. Example: in a Monday-first week this block is Friday, and
            // square_fifth_day_2340_24 gives 23:40, that day's last square.
            case R.id.square_fifth_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20 on the fifth day.
            case R.id.square_fifth_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_fifth_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_fifth_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_fifth_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 4);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Sixth day, offset 5. Example: square_sixth_day_0_020 gives midnight of the sixth
            // day, exactly 5*1440 = 7200 minutes after the week start.
            case R.id.square_sixth_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20 on the sixth day.
            case R.id.square_sixth_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_sixth_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_sixth_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_sixth_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 5);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Seventh and last day, offset 6, matching the last column, dayRow7.
            case R.id.square_seventh_day_020_040: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_040_1: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_0_020: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 0);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1120_1140: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1140_12: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_11_1120: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 11);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_120_140: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1220_1240: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1240_13: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_12_1220: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 12);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1320_1340: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1340_14: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_13_1320: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 13);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_140_2: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_1420_1440: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1440_15: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_14_1420: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 14);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1520_1540: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1540_16: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_15_1520: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 15);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1620_1640: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1640_17: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_16_1620: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 16);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1720_1740: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1740_18: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_17_1720: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 17);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1820_1840: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1840_19: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_18_1820: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 18);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1920_1940: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1940_20: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_19_1920: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 19);
                selectedDate.add(MINUTE, 0);
                break;
            }
            // 1:00 to 1:20 on the seventh day.
            case R.id.square_seventh_day_1_120: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 1);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_2020_2040: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2040_21: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_20_2020: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 20);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_2120_2140: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2140_22: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_21_2120: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 21);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_220_240: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2220_2240: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_2240_23: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_22_2220: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 22);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_2320_2340: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 20);
                break;
            }
            // The latest start any square can give: 6 days, 23 hours and 40 minutes after the week
            // start, 10060 minutes in all.
            case R.id.square_seventh_day_2340_24: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_23_2320: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 23);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_240_3: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_2_220: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 2);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_320_340: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_340_4: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_3_320: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 3);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_420_440: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_440_5: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_4_420: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 4);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_520_540: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_540_6: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_5_520: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 5);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_620_640: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_640_7: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_6_620: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 6);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_720_740: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_740_8: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_7_720: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 7);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_820_840: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_840_9: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_8_820: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 8);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_920_940: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_940_10: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_9_920: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 9);
                selectedDate.add(MINUTE, 0);
                break;
            }
            case R.id.square_seventh_day_1020_1040: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 20);
                break;
            }
            case R.id.square_seventh_day_1040_11: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 40);
                break;
            }
            case R.id.square_seventh_day_10_1020: {
                selectedDate.add(DAY_OF_WEEK, 6);
                selectedDate.add(HOUR_OF_DAY, 10);
                selectedDate.add(MINUTE, 0);
                break;
            }

            // Any other view leaves the stored start time unchanged and opens no dialog.
            default:
                return;
        }

        // Stored in the field, because addAppointmentClick reads the start time from there rather
        // than from an argument.
        selectedDateMillis = selectedDate.getTimeInMillis();
        addAppointmentClick(null);
    }

	/**
	 * Deletes the event behind every instance in a time range that passes the current location
	 * filter. A progress dialog shows meanwhile, and the shown week is reloaded afterwards.
	 * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a pool
	 * thread in between.
	 */
	public class DeleteAppointmentsTask extends AsyncTask<Long, Void, Boolean> {

		/**
		 * The enclosing activity. The queries, the context and the progress dialog use it, while
		 * activityRef is checked only before the error dialog is shown.
		 */
		final Appointments20Activity activity = Appointments20Activity.this;
		/**
		 * Sum of the row counts returned by the deletes. It is read in onPostExecute, after
		 * doInBackground has returned.
		 */
		int deletedCount=0;	
		private Context context;
		private final WeakReference<Appointments20Activity> activityRef;
		/**
		 * Set on the pool thread and read in onPostExecute, which runs after doInBackground
		 * returns.
		 */
		private Exception error;
		private ProgressDialog progressDialog;
		
		/**
		 * The argument is held only weakly, for the liveness check in onPostExecute.
		 */
		public DeleteAppointmentsTask(Appointments20Activity context) {
			super();
			activityRef = new WeakReference<Appointments20Activity>(context);
			this.context = activity;  
			// Created here on the main thread, so onPreExecute can show it.
			progressDialog = new ProgressDialog(this.context, R.style.ProgressDialogTheme);
		}

		@Override
		protected Boolean doInBackground(Long... values) {
		
			// Stays false if an exception is caught. A null cursor counts as success with nothing
			// deleted.
			Boolean result = false;
		
			// values must hold begin then end, the order deleteEventsInRange packs them in.
			long begin = values[0];
			long end = values[1];
			
			try {
				
				ContentResolver contentResolver = activity.getContentResolver();
			
				//filter mode 1 drops the selection, so the whole date range is queried
				if (filterMode == 1) {
					// These are the activity's shared fields, so clearing them here also drops the
					// location filter for later week loads until reloadScreen rebuilds it.
					selectedLabel = null;
					locationNames = null;
				}
			
				// Construct the query with the desired date range.
				Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
				// Instances queries take their bounds from the URI path, begin first and then end.
				ContentUris.appendId(builder, begin);
				ContentUris.appendId(builder, end);

				//convert appointmentColumns list into a string array 
				String[] dataSource = new String[appointmentColumns.size()];
				// Same columns as every other query here, so index 0 is the event id.
				String[] AppointmentColumnsArray = appointmentColumns.toArray(dataSource);

				// Submit the query
				Cursor cursor = contentResolver.query(builder.build(), AppointmentColumnsArray, selectedLabel, locationNames, "begin");
					
				if (cursor!=null) {
						
					try {
	
						if (cursor.moveToFirst()) {
	
							do {
							
								//get the Event ID, one of the ways to delete events
							
								Long eventID = cursor.getLong(0);
							
								Uri deleteUri = null;
								// Deleting through the Events URI deletes the event itself, not
								// only one occurrence. Rows for further occurrences of the same
								// series carry the same id again.
								deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
								int rows = contentResolver.delete(deleteUri, null, null);
								// Each delete's returned row count is added unchanged.
								deletedCount += rows; 
							
							} while(cursor.moveToNext());
						} 
					
						// Closed on the success path before the result is set.
						cursor.close(); //make sure to close the cursor
						result = true;
					
					} catch (Exception ex) {
						error = ex;
					}		
				} else {
					// No cursor is treated as nothing to delete, so the count toast and the reload
					// still happen.
					result = true;
				}
			
			} catch (Exception ex) { 
				error = ex;
			}
		
			return result;
		}
	
		/**
		 * Reports any error, as a dialog when the activity is still showing and always as a toast.
		 * On success it shows the deleted count and reloads the shown week.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
	    
			// Handle errors, if any.
			if (error != null) {
				
				// No dialog is attached to a missing or finishing activity; the toast below still
				// appears.
				if( activityRef.get() == null || activityRef.get().isFinishing()) {}
				else {
	        
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage(error.toString());
	
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
						}
					});
	
					androidx.appcompat.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			
				// The toast repeats the error text whether or not the dialog was shown.
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		
			// The result is true only on paths that set no error, so the count toast and the error
			// reports do not both appear.
			if (success) {
				Toast.makeText(context, context.getString(
						R.string.deleted_appointments) + ": " + Integer.toString(deletedCount), 
						Toast.LENGTH_LONG).show();
				// goToDate(calendar) redraws the same week, since calendar already sits on its
				// start.
				goToDate(calendar);
			}
		
			// Dismissed last, after the reload has been started.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			} 
	    
		}
	
		@Override
		protected void onPreExecute() {
			// Shown before doInBackground begins. onPostExecute dismisses it.
			progressDialog.setMessage(activity.getString(R.string.please_wait));
			progressDialog.show();
		}
	}

 
	
	/**
	 * Finds instances whose title matches the given text within about a year either side of today.
	 * It lists them in a dialog, and tapping one opens AppointmentEditDialog for that event.
	 */
	public class LoadAppointmentsTask2 extends AsyncTask<String, Void, Boolean> {

		/**
		 * The enclosing activity, used for queries, formatting, strings and the dialogs.
		 */
		final Appointments20Activity activity = Appointments20Activity.this;
		
		/**
		 * eventIds and the adapter grow together, one entry per matched instance, so a list
		 * position is also an index into eventIds.
		 */
		private ArrayList<Long> eventIds = new ArrayList<Long>();
		private String title = "";
		/**
		 * Collects the same entries line by line, or the empty-list string if none match.
		 */
		private String text = "";
		/**
		 * Number of matched instances, shown in the summary line when the list is empty.
		 */
		private int recordCount = 0;
		private Context context;
		private final WeakReference<Appointments20Activity> activityRef;
		private Exception error;
		private ProgressDialog progressDialog;
		private ArrayAdapter<String> adapter;
		
		/**
		 * Built on the main thread. The adapter is filled on the pool thread in doInBackground and
		 * shown only in onPostExecute.
		 */
		public LoadAppointmentsTask2(Appointments20Activity context) {
			super();
			activityRef = new WeakReference<Appointments20Activity>(context);
			this.context = activity;  
			progressDialog = new ProgressDialog(this.context, R.style.ProgressDialogTheme);
			// simple_list_item_1 shows each entry as one text row.
			adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1);	
		}

		@Override
		protected Boolean doInBackground(String... title) {
		
			Boolean result = false;
		
			try {
			
				String stringDate = "";
		
				// The search window runs from 366 days before now to 366 days after, since 732
				// days are added to the start.
				Calendar cl = Calendar.getInstance();
				cl.add(Calendar.DAY_OF_YEAR, -366);
				long begin = cl.getTimeInMillis(); //returns a long representing the value for this calendar in milliseconds
				// Adding days to DAY_OF_YEAR carries into the year, so the window can span two
				// year boundaries.
				cl.add(Calendar.DAY_OF_YEAR, 732); //get the end date which is two years from start date
				long end = cl.getTimeInMillis();

				ContentResolver contentResolver = activity.getContentResolver();
			
				// The patient name is bound as the LIKE argument, not spliced into the SQL. No
				// wildcards are added, so % or _ in the name act as wildcards and otherwise the
				// whole title must match.
				String[] selectionArgs = new String[]{title[0]};
				this.title = title[0];
				String selection = "";
			
				// Title is the only filter: no location filter applies, so instances from any
				// calendar and operatory can match.
				selection = "title LIKE ?";
			
				// Construct the query with the desired date range.
				Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
				ContentUris.appendId(builder, begin);
				ContentUris.appendId(builder, end);

				//convert appointmentColumns list into a string array 
				String[] dataSource = new String[appointmentColumns.size()];
				String[] AppointmentColumnsArray = appointmentColumns.toArray(dataSource);

				// Submit the query
				Cursor cursor = contentResolver.query(builder.build(), AppointmentColumnsArray, selection, selectionArgs, "begin");

				// Rows are sorted by begin, so the list reads in time order.
				try {
	
					if (cursor!=null) {
	
						if (cursor.moveToFirst()) {
	
							do {
							
								//get the Event ID
							
								Long eventID = cursor.getLong(0);
							
								// Index 0 is the event id and index 1 the begin time, per
								// appointmentColumns.
								Long dateMillis = cursor.getLong(1);
		
								if (dateMillis!=null) {
								
									// An entry is the title, the full weekday, the date as MMM dd,
									// yyyy and the time as HH:mm, separated by spaces. The tap
									// handler relies on each entry ending with the date and time
									// in exactly this form.
									stringDate = activity.formatDate(dateMillis, "EEEE");
								
									String entry = this.title + " " + stringDate;
								
									stringDate = activity.formatDate(dateMillis, "MMM dd, yyyy");
								
									entry += " " + stringDate;
								
									stringDate = activity.formatDate(dateMillis, "HH:mm");
								
									entry += " " + stringDate;
								
									// recordCount, eventIds and the adapter advance together for
									// each row with a begin time.
									recordCount += 1;
								
									text += entry + "\n";
								
									eventIds.add(eventID);
									adapter.add(entry);
							
								}
																
							} while(cursor.moveToNext());
						} 
	
						cursor.close(); //make sure to close the cursor
				
					}
							
					// With no match, text becomes the empty-list string.
					if (text.equals("")) {
						
						//no data to show, so set text to an empty message 
						text = activity.getString(R.string.empty);
					}
				
					// Reached only when nothing threw, so the result is true on every path that
					// sets no error.
					result = true;
				
				} catch (Exception ex) {
					error = ex;
				}		
			
			} catch (Exception ex) { 
				error = ex;
			}
		
			return result;
		}
	
		/**
		 * Reports any error like the delete task does. On success it shows a cancelable dialog
		 * that lists the entries, or, if there are none, a single summary line.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
	    
			// Handle errors, if any.
			if (error != null) {
				
				if( activityRef.get() == null || activityRef.get().isFinishing()) {}
				else {
	        
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage(error.toString());
	
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
						}
					});
	
					androidx.appcompat.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		
			if (success) {
			
			    AlertDialog.Builder builder2;
			    
				// Uses the framework AlertDialog with the app's dialog style, unlike the error
				// dialog above.
				builder2 = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
		    
				builder2.setCancelable(true);
			   
				// The summary window is 365 days either side of now, one day narrower on each side
				// than the searched window.
				Calendar cl = Calendar.getInstance();
				cl.add(Calendar.DAY_OF_YEAR, -365);
			
				long startMillis = cl.getTimeInMillis();
				cl.add(Calendar.DAY_OF_YEAR, 730);
				long endMillis = cl.getTimeInMillis();

				String label = activity.getString(R.string.empty);
				String stringDate = "";

				// Only an empty list gets the summary line.
				if (adapter!=null && adapter.getCount() == 0) {
				
					stringDate = activity.formatDate(startMillis, "MMM dd, yyyy");
				
					label += "\n" + stringDate;
				
					stringDate = activity.formatDate(endMillis, "MMM dd, yyyy");
				
					label += " - " + stringDate;
				
					// The summary shows the search text, the empty-list label with the date
					// window, then the record count, which is 0 here.
					adapter.add(title + "\n" + label + ":" + "\n" + String.valueOf(recordCount) + " " + activity.getString(R.string.records) );
				}

				// A tap on an entry looks its event up by id over the wide window and opens
				// AppointmentEditDialog with the occurrence that starts at the entry's date and
				// time.
				builder2.setAdapter(adapter, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int position) {
				    
						// eventIds is empty when only the summary line is shown, so tapping that
						// line just closes the dialog.
						if (eventIds!=null && eventIds.size() > 0) {
					
							Long dateMillis = Long.valueOf(0);
							Long endDateMillis = Long.valueOf(0); 
							String color = String.valueOf(Color.parseColor("#ACACAA"));
							String description = ""; 
							String title = ""; 
							String having_alarm = "";
							String colorKey = "1";
												
							// position indexes eventIds directly, because each adapter entry was
							// added together with its id.
							String event_ID = eventIds.get(position).toString();
					
							// Submit the query to get the title and description of the event
							ContentResolver contentResolver = activity.getContentResolver();

							String[] selectionArgs = new String[]{ event_ID };

							// The same window as in the button tap: from the fixed start year to
							// ten years past now, keeping the current time of day.
							java.util.Calendar calendar = java.util.Calendar.getInstance(); 
							int year = calendar.get(java.util.Calendar.YEAR);
					
							// query range from January 1, 2013 to January 1 of the current year + 10
							calendar.set(2013, 0, 1);
							long startMillis = calendar.getTimeInMillis();
							// set keeps the current time of day, as it does for the start bound.
							calendar.set(year+10, 0, 1);
							long endMillis = calendar.getTimeInMillis();
				
							// Construct the query with the desired date range.
							Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
							ContentUris.appendId(builder, startMillis);
							ContentUris.appendId(builder, endMillis);

							//convert appointmentColumns list into a string array 
							String[] dataSource = new String[appointmentColumns.size()];
							String[] AppointmentColumnsArray = appointmentColumns.toArray(dataSource);

							// Submit the query		
					String selection ="event_id = ?";

				// For a recurring event this returns several instances. The loop stops at the one
				// on the tapped entry's date and time, else it keeps the values of the last one.
				Cursor cursor = contentResolver.query(builder.build(), AppointmentColumnsArray, selection, selectionArgs, null);

							// A null cursor leaves the defaults above: begin and end 0, empty
							// texts and a grey colour.
							if (cursor!=null) {
					
								if (cursor.moveToFirst()) {
	
									do {
								
										dateMillis = Long.valueOf(cursor.getLong(1));
										endDateMillis = Long.valueOf(cursor.getLong(4));
								
										description = cursor.getString(3);
								
										if (description == null) {
								
											description = "";
										}
								
										title = cursor.getString(2);
										
										if (title == null) {
								
											title = "";
										}
								
										having_alarm = cursor.getString(6);
										
										if (having_alarm == null) {
								
											having_alarm = "";
										}
								
										colorKey = cursor.getString(9);
										
										color = cursor.getString(8);
										// MMM dd, yyyy HH:mm equals the entry's last two parts
										// joined by a space, so the loop stops at the row that
										// starts at the entry's minute. With no such row it keeps
										// the last row's values.
										if (adapter.getItem(position).endsWith(activity.formatDate(dateMillis, "MMM dd, yyyy HH:mm"))) {
											break;
										}
					
									} while(cursor.moveToNext());
								} 
	
								cursor.close(); //make sure to close the cursor
				
							}
						
							// create bundle for our future dialog, fill it, and apply to dialog
							Bundle bundle = new Bundle();  
					
							// The fragment manager is taken from the enclosing activity.
							FragmentManager fm = activity.getSupportFragmentManager();   
							AppointmentEditDialog eventDialog = new AppointmentEditDialog(); 

							// The same bundle keys as the button-tap handler, so
							// AppointmentEditDialog opens the same way from both paths.
							bundle.putString("eventID", event_ID);
							bundle.putString("description", description);
							bundle.putString("title", title);
							bundle.putLong("begin", dateMillis); 
							bundle.putLong("end", endDateMillis); 
							bundle.putString("has_alarm", having_alarm);
							bundle.putString("parentActivity", "Appointments20Activity");
							
							if (colorKey!=null) {
								bundle.putString("colorKey", colorKey);
							
							} else {
								bundle.putString("colorKey", "1");
							}
							
							// A null colour falls back to the default colour that
							// LoadAppointmentsTask also uses.
							if (color!=null) {
								bundle.putString("color", color);
							
							} else {
								
								bundle.putString("color", String.valueOf(Color.parseColor("#A4BDfC"))); //Bluish Pastel
							}
						
							eventDialog.setArguments(bundle);
				
							eventDialog.show(fm, "dialog");
							
						}
						
				        // Closes the list dialog whether or not an edit dialog was opened.
				        dialog.dismiss();
				    }
				});
		
				// Shown only on success. The progress dialog is dismissed right after, in both
				// cases.
				builder2.show();
			
			}
			
			// Dismissed on success and on failure alike.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			} 
	    
		}
	
		@Override
		protected void onPreExecute() {
			// Shown before doInBackground starts, so the popup's tap gets immediate feedback.
			progressDialog.setMessage(activity.getString(R.string.please_wait));
			progressDialog.show();
		}
	}
/////////////////////////////////////////////////////////////////////////////////

    public class LoadAppointmentsTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Queries the instances of the week held in calendar and turns each into an
         * AppointmentItem with a pixel top, a pixel height and a day code. On the main thread it
         * then draws one button per item in the matching day column. The constructor stores the
         * task in latestLoadTask, and onPostExecute draws only if no newer task has been
         * constructed since.
         */
        private final WeakReference<Appointments20Activity> activityRef;
        private ProgressDialog progressDialog;
        private Context context;
        private Exception error;
        /**
         * Filled only by this task's doInBackground, and handed to the activity's appointments
         * field only when this task is still the latest.
         */
        private final ArrayList<AppointmentItem> loadedAppointments = new ArrayList<AppointmentItem>();

        /**
         * Must be constructed on the main thread just before execute, since the constructor claims
         * latestLoadTask and creates the progress dialog.
         */
        public LoadAppointmentsTask(Appointments20Activity context) {
            latestLoadTask = this;
            this.activityRef = new WeakReference<Appointments20Activity>(context);
            this.context = Appointments20Activity.this;
            this.progressDialog = new ProgressDialog(this.context, R.style.ProgressDialogTheme);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Any exception thrown in the block, including a failed query, ends the load with
            // false and an error to report.
            try {
                // Each run fills its own list on the background thread. onPostExecute hands it to
                // the activity only for the most recently started load.
                ArrayList<AppointmentItem> appointments = loadedAppointments;
                Long eventID;
                Long startDate;
                Long endDate;
                String eventTitle;
                String eventLocation;
                String eventColor;
                int microHour;
                int microMinute;
                int microEndHour;
                int microEndMinute;
                int dayOfWeekStart;
                int dayOfWeekEnd;
                String eventDetails;
                Calendar calStart = Calendar.getInstance();
                // Reads the activity's calendar from the pool thread. Every caller sets it to the
                // shown week's start before starting the task.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // One day is added here, and DAY_OF_WEEK is set back to the first weekday below,
                // which lands on the same week start as calendar. Example: Sunday first and
                // calendar on a Sunday gives Monday, then back to that Sunday. A day past the
                // month's end carries into the next month, because Calendar is lenient by default.
                int day = calendar.get(Calendar.DAY_OF_MONTH)+1;
                int firstDayOfWeek = calendar.getFirstDayOfWeek();
                calStart.set(Calendar.YEAR, year);
                calStart.set(Calendar.MONTH, month);
                calStart.set(Calendar.DAY_OF_MONTH, day);
                // forces the calendar to recompute its fields before the day of week is set
                calStart.get(Calendar.DAY_OF_MONTH);
                // The get call above has already computed all fields, so this set resolves within
                // the week of the shifted day.
                calStart.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
                calStart.set(Calendar.HOUR_OF_DAY, 0);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);
                // These are activity fields, overwritten here and by the button-tap lookup. They
                // bound this load's query.
                rangeStart = calStart.getTimeInMillis();
                // Adding a week keeps the wall-clock time, so across a daylight-saving change the
                // window is still first weekday midnight to first weekday midnight, 167 or 169
                // hours long.
                calStart.add(Calendar.WEEK_OF_YEAR, 1);
                rangeEnd = calStart.getTimeInMillis();

                // get the content resolver for the calendar provider
                ContentResolver calResolver = getContentResolver();

                // viewMode 1 clears the shared filter fields, for this load and for later ones
                // until reloadScreen rebuilds them.
                if(viewMode == 1)
                {
                    locationNames = null;
                    selectedLabel = null;
                }
                // Instances queries take their bounds from the URI path, begin first and then end.
                Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(eventsUriBuilder, rangeStart);
                ContentUris.appendId(eventsUriBuilder, rangeEnd);

                // The cursor is read by position below: 0 id, 1 begin, 2 title, 3 description, 4 end,
                // 8 color. The column list must keep that order and have at least nine entries.
                String[] appointmentColumnsArray = new String[appointmentColumns.size()];
                appointmentColumnsArray = appointmentColumns.toArray(appointmentColumnsArray);

                // With showAllEvents set to 1, the selection and its arguments are both null and
                // every instance in the week returns. Otherwise the filter built by reloadScreen
                // limits the rows by location. Rows are sorted by begin, which fixes the stacking
                // order in createAppointmentButton.
                Cursor cur = calResolver.query(
                        eventsUriBuilder.build(),
                        appointmentColumnsArray,
                        showAllEvents == 1 ? null : selectedLabel,
                        showAllEvents == 1 ? null : locationNames,
                        "begin");

                // A null cursor leaves the list empty, and the subtitle then shows 0 records.
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // fetching the event id
                            eventID = cur.getLong(0);
                            startDate = cur.getLong(1);
                            endDate = cur.getLong(4);
                            eventTitle = cur.getString(2);
                            // The variable named eventLocation holds index 3, the description
                            // column. It becomes the optional third line of the button text.
                            eventLocation = cur.getString(3);
                            eventColor = cur.getString(8);
                            if (startDate != null){
                                // An instance that began before the week is drawn from the top of
                                // the first day. Example: one starting the evening before the week
                                // opens at 00:00 on the first day, in the first column.
                                calStart.setTimeInMillis(Math.max(startDate, rangeStart));
                                microHour = calStart.get(Calendar.HOUR_OF_DAY);
                                microMinute = calStart.get(Calendar.MINUTE);
                                dayOfWeekStart = calStart.get(Calendar.DAY_OF_WEEK);
                                // The button's top: pixels from midnight, from durationToPixels.
                                dayStartY = durationToPixels(microHour,microMinute);
                                // The end is not clamped. One that runs past the end of its start
                                // day has a different weekday and is cut at 23:59 below.
                                calStart.setTimeInMillis(endDate);
                                microEndHour = calStart.get(Calendar.HOUR_OF_DAY);
                                microEndMinute = calStart.get(Calendar.MINUTE);
                                dayOfWeekEnd = calStart.get(Calendar.DAY_OF_WEEK);
                                // Only weekdays are compared. Example: 22:40 to 01:00 the next day
                                // gives a difference of 1, so the end becomes 23:59 and the button
                                // covers 22:40 to 23:59.
                                int microDayDiff = dayOfWeekEnd - dayOfWeekStart;

                                // events running into another day are cut off at the end of their first day
                                if(microDayDiff != 0){
                                    microEndHour = 23;
                                    microEndMinute = 59;
                                }
                                // The height runs from the clamped start to the possibly cut end
                                // on the same day. Example: 9:20 to 10:00 at density 2 gives 280
                                // px, exactly four 70 px steps at that density less two for the
                                // missing 20 minutes.
                                dayEndY = timeRangeToPixels(microHour,microMinute, microEndHour,microEndMinute);
                                if (eventTitle == null) {
                                    eventTitle = "";
                                }
                                if (eventLocation == null) {
                                    eventLocation = "";
                                }

                                // Only the first 16 characters are drawn. The full title is read
                                // again from the provider when the button is tapped.
                                if(eventTitle.length() > 16){
                                    eventTitle = eventTitle.substring(0,16);
                                }

                                // Two lines when the description is empty, three otherwise. The
                                // times shown are the real start and end in the device's zone, not
                                // the clamped start or the 23:59 cut.
                                if(eventLocation.equals("")){
                                    eventDetails =
                                            eventTitle + "\n" +
                                                    formatDate(startDate,"HH:mm") + " - " + formatDate(endDate,"HH:mm");
                                } else{
                                    eventDetails =
                                            eventTitle + "\n" +
                                                    formatDate(startDate,"HH:mm") + " - " + formatDate(endDate,"HH:mm") + "\n" +
                                                    eventLocation;
                                }
                                // A null colour gets the default ARGB integer as text, the same
                                // fallback the tap handler uses.
                                if (eventColor == null){
                                    eventColor = String.valueOf(Color.parseColor("#A4BDfC"));
                                }
                                // dayCode comes from the clamped start's weekday, so the button
                                // lands in that day's column.
                                appointments.add(createEvent(Integer.toString(dayOfWeekStart),eventID, eventDetails, dayStartY, dayEndY, eventColor));
                            }
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception ex) {
                // The error is reported in onPostExecute, and false keeps anything from being
                // drawn.
                error = ex;
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground runs; onPostExecute dismisses it.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A load that failed reports its error even when a newer load has already been
            // started.
            if (error != null) {
                // The dialog is shown only while the activity is alive and not finishing.
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this.context);
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage(error.toString());
                    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    alertDialog.create().show();
                }
                // The toast repeats the error text whether or not the dialog was shown.
                Toast.makeText(this.context, error.toString(), Toast.LENGTH_LONG).show();
            }
            // The result is false only after an exception, and the error is already reported by
            // then. A load superseded by a later one draws nothing.
            if (result && latestLoadTask == this) {
                // Handed to the activity's field on the main thread, only after the pool thread
                // has finished writing the list.
                appointments = loadedAppointments;
                try {
                    // count is also shown as the toolbar subtitle below, even when it is 0.
                    int count = appointments.size();
                    if (count != 0) {
                        // Buttons go to the layout at the day's offset from the week's first
                        // weekday, and i+1000 becomes each button's id. With Sunday first, dayCode
                        // n goes to the nth layout, so code 3, Tuesday, goes to dayRow3.
                        if(calendar.getFirstDayOfWeek() == Calendar.SUNDAY)
                        {
                            for (int i = 0; i < appointments.size(); i++) {
                                AppointmentItem i_e = appointments.get(i);

                                // dayCode holds only the digits 1 to 7, written by doInBackground,
                                // so every item matches one case.
                                switch (Integer.parseInt(i_e.dayCode)) {
                                    case 1:
                                        dayRow1.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 1));
                                        // colorSlots gets the same column number as the button it
                                        // follows.
                                        colorSlots.add(createColorSlot(1,i+1000));
                                        break;
                                    case 2:
                                        afternoonRow.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 2));
                                        colorSlots.add(createColorSlot(2,i+1000));
                                        break;
                                    case 3:
                                        dayRow3.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 3));
                                        colorSlots.add(createColorSlot(3,i+1000));
                                        break;
                                    case 4:
                                        dayRow4.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 4));
                                        colorSlots.add(createColorSlot(4,i+1000));
                                        break;
                                    case 5:
                                        dayRow5.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 5));
                                        colorSlots.add(createColorSlot(5,i+1000));
                                        break;
                                    case 6:
                                        dayRow6.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 6));
                                        colorSlots.add(createColorSlot(6,i+1000));
                                        break;
                                    case 7:
                                        dayRow7.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 7));
                                        colorSlots.add(createColorSlot(7,i+1000));
                                        break;
                                }
                            }
                        }

                        // Monday first: Monday (code 2) goes to the first layout and Sunday (code
                        // 1) to the last, with column numbers 0 to 6.
                        if(calendar.getFirstDayOfWeek() == Calendar.MONDAY)
                        {
                            for (int i = 0; i < appointments.size(); i++) {
                                AppointmentItem i_e = appointments.get(i);

                                switch (Integer.parseInt(i_e.dayCode)) {
                                    case 1:
                                        // Sunday is the seventh day of a Monday-first week, so its
                                        // buttons go to dayRow7.
                                        dayRow7.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 6));
                                        colorSlots.add(createColorSlot(6,i+1000));
                                        break;
                                    case 2:
                                        dayRow1.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 0));
                                        colorSlots.add(createColorSlot(0,i+1000));
                                        break;
                                    case 3:
                                        afternoonRow.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 1));
                                        colorSlots.add(createColorSlot(1,i+1000));
                                        break;
                                    case 4:
                                        dayRow3.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 2));
                                        colorSlots.add(createColorSlot(2,i+1000));
                                        break;
                                    case 5:
                                        dayRow4.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 3));
                                        colorSlots.add(createColorSlot(3,i+1000));
                                        break;
                                    case 6:
                                        dayRow5.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 4));
                                        colorSlots.add(createColorSlot(4,i+1000));
                                        break;
                                    case 7:
                                        dayRow6.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 5));
                                        colorSlots.add(createColorSlot(5,i+1000));
                                        break;
                                }
                            }
                        }

                        // Saturday first: Saturday (code 7) goes to dayRow1 and Friday (code 6) to
                        // dayRow7. The column numbers are rotated, but they still differ between
                        // layouts, which is all the overlap check needs.
                        if(calendar.getFirstDayOfWeek() == Calendar.SATURDAY)
                        {
                            for (int i = 0; i < appointments.size(); i++) {
                                AppointmentItem i_e = appointments.get(i);

                                switch (Integer.parseInt(i_e.dayCode)) {
                                    case 1:
                                        // Sunday is the second day of a Saturday-first week,
                                        // offset 1, which the tap handler reads from
                                        // afternoonRow's position.
                                        afternoonRow.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 3));
                                        colorSlots.add(createColorSlot(3,i+1000));
                                        break;
                                    case 2:
                                        dayRow3.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 4));
                                        colorSlots.add(createColorSlot(4,i+1000));
                                        break;
                                    case 3:
                                        dayRow4.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 5));
                                        colorSlots.add(createColorSlot(5,i+1000));
                                        break;
                                    case 4:
                                        dayRow5.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 6));
                                        colorSlots.add(createColorSlot(6,i+1000));
                                        break;
                                    case 5:
                                        dayRow6.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 7));
                                        colorSlots.add(createColorSlot(7,i+1000));
                                        break;
                                    case 6:
                                        dayRow7.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 1));
                                        colorSlots.add(createColorSlot(1,i+1000));
                                        break;
                                    case 7:
                                        // Saturday opens a Saturday-first week, so its buttons go
                                        // to the first layout.
                                        dayRow1.addView(Appointments20Activity.this.createAppointmentButton(i_e.height, i_e.top, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 2));
                                        colorSlots.add(createColorSlot(2,i+1000));
                                        break;
                                }
                            }
                        }
                    }
                    // The loaded count becomes the action bar subtitle; if that call throws, the
                    // exception is ignored.
                    try {
                        getSupportActionBar().setSubtitle(Integer.toString(count) + " " + getString(R.string.records));
                    } catch (Exception e) {
                    }
                }catch(Exception e){
                    // A failure while drawing, such as a colour string that does not parse, stops
                    // the remaining buttons and is shown as a toast.
                    Toast.makeText(this.context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            // Each task closes its own progress dialog, including superseded and failed loads.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
