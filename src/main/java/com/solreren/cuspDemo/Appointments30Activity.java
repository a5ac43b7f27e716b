/*
 * Shows one week of device calendar instances as seven day columns, with each event drawn as a
 * button whose top and height come from its start and end times, and opens add, edit, search and
 * delete flows from that grid. reloadAppointments, showWeekOf and the two week arrows each clear
 * the drawn buttons and start a WeekEventsLoadTask. That task queries CalendarContract Instances
 * for the week in the background, turns rows into AppointmentItem records, and on the UI thread
 * builds buttons through createAppointmentButton, which records each one in appointmentSlots.
 * slotClickListener later maps a tapped button's id back to its event through that list and reads
 * the event again before opening the editor. currentWeek, the location filter fields and
 * showAllEvents are shared state that the query code reads, so they must be set before a load task
 * is started.
 */
package com.solreren.cuspDemo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.provider.CalendarContract.Instances;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Half-hour week grid screen. Its menu can switch to a list screen or to other grid screens: the
 * choice is saved under the "appointmentsActivity" preference, the chosen screen is started and
 * this one finishes. Tapping an empty square opens the new-appointment dialog for that square's
 * start time, and tapping an event button opens the edit dialog for that event.
 */
public class Appointments30Activity extends AppCompatActivity {
    /**
     * Columns for every Instances query in this class. Each Instances cursor read uses fixed
     * positions: 0 event id, 1 begin, 2 title, 3 description, 4 end, 5 location, 6 has-alarm, 7
     * calendar id, 8 display or calendar color, 9 color key, in the order onCreate appends them.
     * Reordering those appends would shift every getLong and getString index further down.
     */
    public static final ArrayList<String> eventProjection = new ArrayList<String>();
    /**
     * Holds one entry for each event button currently drawn. createAppointmentButton appends to it
     * and clearAppointmentViews empties it. The field is static, so all instances of this activity
     * share it. The overlap test and the click lookup both read it, and when a click finds no
     * entry with the button's id it falls back to the first entry.
     */
    public static ArrayList<AppointmentSlot> appointmentSlots = new ArrayList<AppointmentSlot>();
    /**
     * Receives a day-only slot for each button drawn in onPostExecute, and is cleared together
     * with appointmentSlots.
     */
    public static ArrayList<AppointmentSlot> pendingSlots = new ArrayList<AppointmentSlot>();
    Toolbar toolbar;
    /**
     * Millisecond bounds of an Instances query. The load task sets them to the shown week. The
     * slot click listener overwrites them with its wide lookup window, so their value depends on
     * which of the two ran last.
     */
    long rangeStart = 0;
    long rangeEnd = 0;
    /**
     * Bind arguments for selectionClause, one for each "?" placeholder. reloadAppointments fills
     * both fields as a pair. The load and delete tasks set both to null when showAllEvents is 1,
     * which removes the location filter until the next reloadAppointments rebuilds them.
     */
    String[] locationArgs;
    /**
     * Start time of the last tapped empty half-hour square, in ms, which is passed to the
     * new-appointment dialog. showWeekOf resets it to 0.
     */
    long selectedDateMillis = 0;
    /**
     * The shown week. After resetToWeekStart, showWeekOf or an arrow tap it sits at midnight on
     * the locale's first day of the week. The load task, the headers, squareClicked and the click
     * listener all derive their dates from it.
     */
    Calendar currentWeek;
    /**
     * Scratch values written by the load task from computeBlockTop and computeBlockHeight and
     * copied straight into each AppointmentItem. blockHeight is declared on the next line.
     */
    int blockTop;
    int blockHeight;
    /**
     * Header labels for the seven columns in display order. Despite their names they show seven
     * consecutive days starting from the locale's first weekday. eightAmLabel serves only as the
     * scroll target after a reload.
     */
    private TextView dateText, sundayHeader, mondayHeader, tuesdayHeader, wednesdayHeader, thuHeader, friHeader, satHeader, eightAmLabel;
    /**
     * The seven column containers in display order. onPostExecute adds buttons to them, and the
     * click listener works out a button's day offset from the position of its parent in this same
     * order.
     */
    private RelativeLayout sundayLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout;
    private ScrollView weekScrollView;
    /**
     * Items from the most recent accepted load, replaced as a whole in onPostExecute.
     */
    public ArrayList<AppointmentItem> appointments;
    /**
     * Set by each WeekEventsLoadTask constructor. Only the task that still matches this field when
     * it finishes draws buttons, so an older load that finishes late cannot paint its week over a
     * newer one.
     */
    private WeekEventsLoadTask latestLoadTask;
    /**
     * Operatory suffix read from preferences; an empty string selects all operatories.
     * selectionClause on the next line is the SQL filter on event location that goes with
     * locationArgs.
     */
    String operatory = "";
    String selectionClause = "";
    /**
     * 0 filters instances by location and 1 shows every instance. The show-all menu item flips it.
     */
    int showAllEvents = 0;
    Context context;
    /**
     * Opens the edit dialog for a tapped event button. It finds the slot whose buttonId equals the
     * button's id, reads that event's instances again by event id over a window from January 1 of
     * a fixed early year to January 1 ten years ahead, and passes the chosen row's fields in a
     * Bundle to AppointmentEditDialog.
     */
    public View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = 0;
            Button button = (Button) v;
            // The click animation starts before any check, so even a failed lookup gives visible
            // feedback.
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
            // A null or empty slot list means no buttons are recorded for lookup. The listener
            // reports this with a toast and reloads the current week instead of opening a dialog.
            if (appointmentSlots == null) {
                Toast.makeText(context, getString(R.string.not_found) + " (arrayListEntity=null)", Toast.LENGTH_LONG).show();
                reloadAppointments();
                return;
            }
            if (appointmentSlots.size() <= 0) {
                Toast.makeText(context, getString(R.string.not_found) + " (arrayListEntity size = 0)", Toast.LENGTH_LONG).show();
                reloadAppointments();
                return;
            }
            // Linear search by view id. If nothing matches, the loop ends with pos equal to the
            // list size, which the following check turns into 0.
            for (pos = 0; pos < appointmentSlots.size(); pos++) {
                AppointmentSlot eii = appointmentSlots.get(pos);
                if (button.getId() == eii.buttonId) {
                    break;
                }
            }
            // No slot matches the clicked button: fall back to the first one
            if (pos >= appointmentSlots.size()) {
                pos = 0;
            }
            // The dialog works on the event id, not on one instance; all instances of a repeating
            // event share this id.
            Long eventIDCopy = appointmentSlots.get(pos).eventId;
            // Defaults used when the query returns no rows: begin and end stay 0, the strings stay
            // empty, colorKey stays "1" and color stays the value set on the next line but one. A
            // row with null color columns gets different defaults later, at the bundle step.
            Long begin = 0L, end = 0L;
            String description = "", title = "", hasAlarm = "", colorKey = "1";
            String color = String.valueOf(Color.parseColor("#ACACAA"));
            String eventIDCopyStr = eventIDCopy.toString();
            ContentResolver cr = getContentResolver();
            String[] args = {eventIDCopyStr};
            Cursor cursor;
            Calendar calendar;
            // The window is built from the current year, so it moves forward each year.
            // calendar.set with year, month and day keeps the current time of day, so neither
            // bound falls at midnight.
            calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            calendar.set(2013, 0, 01);
            rangeStart = calendar.getTimeInMillis();
            calendar.set(currentYear + 10, 0, 01);
            rangeEnd = calendar.getTimeInMillis();
            String selection = "event_id = ?";
            // The Instances URI takes the begin and end in ms as two path segments, appended in
            // that order, and the provider returns instances between them.
            Uri.Builder builderCalendar = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builderCalendar, rangeStart);
            ContentUris.appendId(builderCalendar, rangeEnd);
            // Copies the shared projection into an array. toArray fills the pre-sized array, so
            // the cursor columns follow the order set in onCreate.
            String[] eventProjectionArray = new String[eventProjection.size()];
            eventProjectionArray = eventProjection.toArray(eventProjectionArray);
            // The selection compares the instance's event_id with the single bound argument. No
            // sort order is given, so the rows come in the provider's default order; that order
            // decides which row the loop falls back to, the last one read.
            cursor = cr.query(builderCalendar.build(), eventProjectionArray, selection, args, null);
            // The tapped button's column is its day in the shown week.
            Calendar tappedDay = (Calendar) currentWeek.clone();
            // indexOf gives the parent column's offset, 0 to 6, from currentWeek. A parent that is
            // not one of the seven columns gives -1 and puts tappedDay on the day before the week.
            // Example: a button in thursdayLayout gives 4, so in a week starting on the 7th the
            // tapped day is the 11th.
            tappedDay.add(Calendar.DAY_OF_MONTH, Arrays.asList(sundayLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout).indexOf(button.getParent()));
            // tappedDayStart is midnight of the tapped day. After the add on the next line
            // tappedDay holds the following midnight, so the loop tests whether an instance
            // overlaps that one day. An instance running from 23:00 to 01:00 overlaps both of its
            // days.
            long tappedDayStart = tappedDay.getTimeInMillis();
            tappedDay.add(Calendar.DAY_OF_MONTH, 1);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // For a repeating event the fields come from the instance on the tapped day,
                    // else from the last instance in the range.
                    do {
                        begin = cursor.getLong(1);
                        end = cursor.getLong(4);
                        description = cursor.getString(3);
                        title = cursor.getString(2);
                        hasAlarm = cursor.getString(6);
                        colorKey = cursor.getString(9);
                        color = cursor.getString(8);
                        // Both comparisons are strict: an instance that ends exactly at
                        // tappedDayStart, or starts exactly at the next midnight, does not match.
                        if (begin < tappedDay.getTimeInMillis() && end > tappedDayStart) {
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Cursor strings are null for unset columns. The dialog receives empty strings in
            // their place, so its text fields never get null.
            if (description == null) {
                description = "";
            }
            if (title == null) {
                title = "";
            }
            if (hasAlarm == null) {
                hasAlarm = "";
            }
            // The Bundle keys are what AppointmentEditDialog reads: the event id as a string, text
            // fields, begin and end as ms longs, the alarm flag, and "parentActivity" naming this
            // screen.
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            AppointmentEditDialog eadf = new AppointmentEditDialog();
            Bundle bundle = new Bundle();
            bundle.putString("eventID", eventIDCopyStr);
            bundle.putString("description", description);
            bundle.putString("title", title);
            bundle.putLong("begin", begin);
            bundle.putLong("end", end);
            bundle.putString("has_alarm", hasAlarm);
            bundle.putString("parentActivity", "Appointments30Activity");
            // colorKey falls back to "1" and color to a fixed second default when the cursor
            // returned null. color is the decimal string of an ARGB int, which
            // createAppointmentButton reads back with Integer.parseInt.
            if (colorKey != null) {
                bundle.putString("colorKey", colorKey);
            } else {
                bundle.putString("colorKey", "1");
            }
            if (color != null) {
                bundle.putString("color", color);
            } else {
                bundle.putString("color", String.valueOf(Color.parseColor("#A4BDfC")));
            }
            eadf.setArguments(bundle);
            eadf.show(fm, "dialog");
        }
    };

    /**
     * Builds a slot with only its day set; every other field keeps AppointmentSlot's defaults.
     */
    public static AppointmentSlot newDaySlot(int daySlot, int slotButtonId) {
        AppointmentSlot dsi = new AppointmentSlot();
        dsi.day = daySlot;
        return dsi;
    }

    /**
     * Packs one drawn button's event id, view id, vertical span in pixels and day number.
     * createAppointmentButton stores the result so that later buttons can test for overlap and the
     * click listener can map the id back to the event.
     */
    public static AppointmentSlot newSlot(long eventID, int slotButtonId, int heightSlot, int topSlot, int daySlot) {
        AppointmentSlot asi = new AppointmentSlot();
        asi.eventId = eventID;
        asi.buttonId = slotButtonId;
        asi.height = heightSlot;
        asi.top = topSlot;
        asi.day = daySlot;
        return asi;
    }

    /**
     * dayNumber is the Calendar DAY_OF_WEEK value written as a string, 1 to 7 with Sunday as 1,
     * and is parsed back with Integer.parseInt when drawing. top and height are in pixels, and
     * color is a decimal ARGB string.
     */
    public static AppointmentItem createAppointmentItem(String dayNumber, long eventItemID, String caption, int top, int height, String color) {
        AppointmentItem eiFunc = new AppointmentItem();
        eiFunc.dayOfWeek = dayNumber;
        eiFunc.eventId = eventItemID;
        eiFunc.caption = caption;
        eiFunc.top = top;
        eiFunc.height = height;
        eiFunc.color = color;
        return eiFunc;
    }

    /**
     * Appends the permission to the list only when checkSelfPermission reports that it is not
     * granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
        return false;
    }

    /**
     * Below API 23 it returns at once, because permissions are granted at install time there;
     * onCreate calls it only on 23 and above. Otherwise it collects whichever of the four
     * permissions are missing and asks for them in one request with code 12345, which
     * onRequestPermissionsResult handles before loading anything.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestCalendarPermissions(boolean explainedCalendar) {
        if (Build.VERSION.SDK_INT < 23) {
            return; // No need to request permissions on pre-Marshmallow
        }
        List<String> wantedPermissions = new ArrayList<String>();
        List<String> messages = new ArrayList<String>();
        if (!addPermissionIfMissing(wantedPermissions, Manifest.permission.READ_CALENDAR)) {
            messages.add(getString(R.string.permission_read_calendar) + "\n");
        }
        if (!addPermissionIfMissing(wantedPermissions, Manifest.permission.WRITE_CALENDAR)) {
            messages.add(getString(R.string.permission_write_calendar) + "\n");
        }
        if (!addPermissionIfMissing(wantedPermissions, Manifest.permission.GET_ACCOUNTS)) {
            messages.add("Get account details" + "\n");
        }
        if (!addPermissionIfMissing(wantedPermissions, Manifest.permission.CALL_PHONE)) {
            messages.add(getString(R.string.permission_call_phone) + "\n");
        }
        // Any missing permission defers the first load to the permission callback, which reloads
        // only if all four are granted.
        if (wantedPermissions.size() > 0) {
            if (messages.size() > 0) {
                requestPermissions(wantedPermissions.toArray(new String[wantedPermissions.size()]), 12345);
            } else {
                reloadAppointments();
            }
            return;
        }
        if (messages.size() == 0) {
            reloadAppointments();
        }
        // Reached only when no permission is missing; the week loads straight away.
        reloadAppointments();
    }

    /**
     * Builds one event button for a day column and registers it in appointmentSlots. It compares
     * the new span from top to top plus height with each earlier slot of the same day number.
     * Equal tops, equal bottoms, or one span lying inside the other raise sameDayItems, and these
     * cases plus partial overlaps set updatedThisDay. The count shifts the button to the right,
     * and the flag swaps its color for a paired shade.
     */
    public Button createAppointmentButton(int height, int top, String caption, long eventID, int buttonId, String buttonColor, int dayNumber) {
        int sameDayItems = 0;
        boolean updatedThisDay = false;
        // Only slots registered earlier in the same load are compared, because
        // clearAppointmentViews empties the list before each load. Item order therefore decides
        // which of two overlapping buttons is shifted.
        for (AppointmentSlot asi : appointmentSlots) {
            int heightItem = asi.height;
            int topItem = asi.top;
            int dayNumberItem = asi.day;
            if (dayNumber == dayNumberItem) {
                // Day numbers are compared for equality only, so every column just needs its own
                // distinct number; the Monday-first and Saturday-first mappings depend on this.
                if (top == topItem) {
                    ++sameDayItems;
                    updatedThisDay = true;
                } else {
                    // Equal bottoms with different tops count as stacked, for example 9:00 to
                    // 10:00 against an existing 9:30 to 10:00.
                    if ((top + height == topItem + heightItem)) {
                        ++sameDayItems;
                        updatedThisDay = true;
                    } else if ((top > topItem && top + height <= topItem + heightItem) || (top < topItem && top + height >= topItem + heightItem)) {
                        ++sameDayItems;
                        updatedThisDay = true;
                    } else if ((top < topItem && top + height > topItem && top + height < topItem + heightItem) || (top > topItem && top + height > topItem + heightItem && top < topItem + heightItem)) {
                        updatedThisDay = true;
                    }
                }
            }
        }
        RelativeLayout.LayoutParams layoutParams;
        Button button;
        // The height comes from computeBlockHeight, and the width fills the column minus the
        // margins. The top margin is the block's top plus 1 px, with 1 px on the left and 2 px on
        // the right.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(1, top + 1, 2, 0);
        if (sameDayItems > 0) {
            layoutParams.setMargins(1, top + 1, 2, 0);
            // The left margin is sameDayItems / (sameDayItems + 1) of saturdayLayout's width. With
            // two earlier matches and a 300 px column that is 2 * 300 / 3 = 200 px. Until layout
            // has measured the column its width is 0, so the shift is 0.
            layoutParams.setMargins(sameDayItems * saturdayLayout.getWidth() / (sameDayItems + 1), top + 1, 2, 0);
        }
        button = new Button(this);
        button.setLayoutParams(layoutParams);
        // buttonColor must be a decimal ARGB int string. Integer.parseInt throws
        // NumberFormatException otherwise, and onPostExecute catches that and shows it in a toast.
        button.setBackgroundColor(Integer.parseInt(buttonColor));
        // Only the eleven base colors listed below have a paired shade. Any other color keeps its
        // own value even when the button overlaps another.
        if (updatedThisDay) {
            int color = Integer.parseInt(buttonColor);
            if (color == Color.parseColor("#A4BDfC")) {
                button.setBackgroundColor(Color.parseColor("#B9Cefd"));
            } else if (color == Color.parseColor("#7AE7BF")) {
                button.setBackgroundColor(Color.parseColor("#6Ad7af"));
            } else if (color == Color.parseColor("#DBADFF")) {
                button.setBackgroundColor(Color.parseColor("#eBbDff"));
            } else if (color == Color.parseColor("#FF887C")) {
                button.setBackgroundColor(Color.parseColor("#FF988c"));
            } else if (color == Color.parseColor("#FBD75B")) {
                button.setBackgroundColor(Color.parseColor("#ebc74b"));
            } else if (color == Color.parseColor("#FFB878")) {
                button.setBackgroundColor(Color.parseColor("#FFc989"));
            } else if (color == Color.parseColor("#46D6DB")) {
                button.setBackgroundColor(Color.parseColor("#56e6cf"));
            } else if (color == Color.parseColor("#E1E1E1")) {
                button.setBackgroundColor(Color.parseColor("#d1d1d1"));
            } else if (color == Color.parseColor("#5484ED")) {
                button.setBackgroundColor(Color.parseColor("#6594fe"));
            } else if (color == Color.parseColor("#51B749")) {
                button.setBackgroundColor(Color.parseColor("#62c860"));
            } else if (color == Color.parseColor("#DC2127")) {
                button.setBackgroundColor(Color.parseColor("#ed4139"));
            }
        }
        button.setText(caption);
        button.setTextSize(10);
        button.setPadding(0, -3, 0, 0);
        button.setTextColor(Color.parseColor("#FFFFFF"));
        // This id is the key the click listener matches against appointmentSlots. The drawing loop
        // passes k + 1000, which is unique within one load.
        button.setId(buttonId);
        // Registering after the overlap scan keeps the new button from being compared with itself.
        appointmentSlots.add(Appointments30Activity.newSlot(eventID, buttonId, height, top, dayNumber));
        // Every event button shares the same listener, which tells them apart by view id.
        button.setOnClickListener(slotClickListener);
        return button;
    }

    /**
     * Formats with a new SimpleDateFormat in the default locale and time zone. Going through
     * Calendar gives the same Date as the raw ms. Example: pattern "HH:mm" on a time of 14:05
     * gives "14:05", and "EEEE" gives the full weekday name.
     */
    public String formatMillis(long milliseconds, String pattern) {
        DateFormat df = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return df.format(calendar.getTime());
    }

    /**
     * Turns a start and end clock time into a pixel height at 140 dp per hour, which is 70 per
     * half-hour square. The minute terms use integer division before scaling: 9:30 to 10:15 gives
     * 140 - 4200/60 + 2100/60 = 140 - 70 + 35 = 105 dp, or 210 px at density 2. For 9:10 to 10:00,
     * 1400/60 truncates to 23, giving 117. An end earlier than the start gives a negative value.
     */
    public int computeBlockHeight(int startHH, int startMM, int endHH, int endMM) {
        float factor = getResources().getDisplayMetrics().density;
        int points = (((endHH - startHH) * 70 * 2) - (startMM * 70 * 2) / 60 + ((endMM * 70 * 2) / 60));
        return ((int) Math.round(points * factor));
    }

    /**
     * Opens the new-appointment dialog with an empty title and notes. selectedDateMillis carries
     * the start of the tapped square, or 0 when no square has been tapped since showWeekOf.
     * squareClicked calls it with a null view.
     */
    public void addAppointmentClick(View v) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        AppointmentNotesDialog eudf = new AppointmentNotesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("notes", "");
        bundle.putString("parentActivity", "Appointments30Activity");
        bundle.putLong("selectedDateMillis", selectedDateMillis);
        eudf.setArguments(bundle);
        eudf.show(fm, "dialog");
    }

    /**
     * Offset from the top of the column for a start time, at the same 140 dp per hour. It is
     * computed in float so minutes keep their fractions, and 1 px is added after scaling. Example:
     * 9:30 at density 2 gives 1 + (1260 + 70) * 2 = 2661 px.
     */
    public int computeBlockTop(int startHH, int startMM) {

        float factor = getResources().getDisplayMetrics().density;
        float points = (startHH * 70 * 2) + (startMM * 70.0F / 30.0F);
        return Math.round(1 + (points * factor));
    }

    /**
     * Full refresh back to the current week. It resets currentWeek, removes the drawn buttons,
     * rebuilds the location filter from the saved "operatory" preference, retitles the toolbar,
     * scrolls to the 8 am row and starts a load task. It runs at start-up, after permissions are
     * granted and after each filter change.
     */
    public void reloadAppointments() {
        // clearAppointmentViews runs between the two resets, and only the week-start value set by
        // resetToWeekStart reaches the load task.
        currentWeek = Calendar.getInstance();
        clearAppointmentViews();
        resetToWeekStart();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // getString throws ClassCastException when the stored value is not a string; the catch
        // treats that as no operatory.
        try {
            operatory = sharedPreferences.getString("operatory", "");
        } catch (Exception ignored) {
            operatory = "";
        }
        if (operatory.equals("")) {
            // An empty operatory matches every operatory: the base location name in three
            // capitalizations, both alone and with suffixes 1 to 4, fifteen arguments in all. The
            // clause below must keep exactly one "?" per argument, or the query fails on a bind
            // count mismatch.
            locationArgs = new String[]{"CUSP", "cusp", "Cusp", "CUSP1", "cusp1", "Cusp1", "CUSP2", "cusp2", "Cusp2", "CUSP3", "cusp3", "Cusp3", "CUSP4", "cusp4", "Cusp4"};
            selectionClause = Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ?";
        } else {
            // A chosen operatory narrows the filter to the base name in its three capitalizations
            // with the operatory appended. EVENT_LOCATION must equal one of the three exactly,
            // which is why the capitalizations are listed one by one.
            locationArgs = new String[]{"CUSP" + operatory, "cusp" + operatory, "Cusp" + operatory};
            selectionClause = Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ? OR " +
                    Instances.EVENT_LOCATION + " = ?";
        }
        // The toolbar is set again on each reload so that its title reflects the current operatory
        // choice.
        toolbar = (Toolbar) findViewById(R.id.appointments_30_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            if (operatory.equals("")) {
                getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            } else {
                getSupportActionBar().setTitle(
                        getString(R.string.operatory) +
                                " " + operatory
                );
            }
        }
        // The headers start from the day of month of the week start; updateWeekHeaders combines it
        // with currentWeek's year and month.
        int currentDayOfMonth = currentWeek.get(Calendar.DAY_OF_MONTH);
        updateWeekHeaders(currentDayOfMonth);
        // The scroll is posted so that it runs after the pending layout pass, when eightAmLabel's
        // top has a measured value.
        weekScrollView.post(new Runnable() {
            @Override
            public void run() {
                weekScrollView.smoothScrollTo(0, eightAmLabel.getTop());
            }
        });
        // The task is created only after currentWeek and the filter fields are set, since its
        // doInBackground reads them. Errors while creating or starting it are shown as a toast.
        try {
            WeekEventsLoadTask weekEventsLoadTask = new WeekEventsLoadTask(this);
            weekEventsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the grid to the week containing the given date, or to the current week when the
     * argument is null, and reloads it without touching the location filter or the toolbar. The
     * passed Calendar is kept and changed in place, not copied.
     */
    public void showWeekOf(Calendar calendar) {
        currentWeek = Calendar.getInstance();
        if (calendar != null) {
            currentWeek = calendar;
        }
        // Setting DAY_OF_WEEK to the first weekday moves back within that calendar week. With
        // Sunday as the first day a Wednesday becomes the Sunday before it, and the following
        // lines zero the time so the week starts at midnight.
        currentWeek.set(Calendar.DAY_OF_WEEK, currentWeek.getFirstDayOfWeek());
        currentWeek.set(Calendar.HOUR_OF_DAY, 0);
        currentWeek.set(Calendar.MINUTE, 0);
        currentWeek.set(Calendar.SECOND, 0);
        currentWeek.set(Calendar.MILLISECOND, 0);
        int currentDayOfMonth = currentWeek.get(Calendar.DAY_OF_MONTH);
        // A square chosen in the previous week is forgotten, so a later new-appointment dialog
        // gets 0 unless another square is tapped.
        selectedDateMillis = 0;
        updateWeekHeaders(currentDayOfMonth);
        clearAppointmentViews();
        try {
            WeekEventsLoadTask weekEventsLoadTask = new WeekEventsLoadTask(this);
            weekEventsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes each drawn event button from its column using the ids recorded in appointmentSlots,
     * then empties both slot lists. It must run before a new load draws; otherwise old buttons
     * stay on screen and the overlap test counts them.
     */
    public void clearAppointmentViews() {
        for (int k = 0; k < appointmentSlots.size(); ++k) {
            // findViewById returns null for an id no longer in the view hierarchy, and such
            // entries are skipped.
            View clearedButton = (View) findViewById(appointmentSlots.get(k).buttonId);
            if (clearedButton != null) {
                ((ViewGroup) clearedButton.getParent()).removeView(clearedButton);
            }
        }
        // Emptying the list resets the overlap state and the button lookup together.
        appointmentSlots.clear();
        pendingSlots.clear();
    }

    /**
     * Sets currentWeek to midnight on the locale's first weekday of the current week.
     */
    public void resetToWeekStart() {
        currentWeek = Calendar.getInstance();
        currentWeek.set(Calendar.DAY_OF_WEEK, currentWeek.getFirstDayOfWeek());
        currentWeek.set(Calendar.HOUR_OF_DAY, 0);
        currentWeek.set(Calendar.MINUTE, 0);
        currentWeek.set(Calendar.SECOND, 0);
        currentWeek.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Writes the seven column headers and the range label. It starts from the given day in
     * currentWeek's year and month, labels that day and the six after it with a day number and a
     * short weekday name, and shows in bold on grey the header whose day of month equals today's.
     */
    public void updateWeekHeaders(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentWeek.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, currentWeek.get(Calendar.MONTH));
        // A day number past the end of the month rolls into the next month, because Calendar is
        // lenient by default.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar today = Calendar.getInstance();
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
        // getShortWeekdays leaves index 0 empty and fills 1 to 7, matching Calendar.SUNDAY (1)
        // through SATURDAY (7), so DAY_OF_WEEK indexes it directly. getShortMonths is indexed by
        // MONTH, 0 to 11.
        String[] dow = dfs.getShortWeekdays();
        String[] moy = dfs.getShortMonths();
        int sday = calendar.get(Calendar.DAY_OF_MONTH);
        String smon = moy[calendar.get(Calendar.MONTH)];
        String strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        sundayHeader.setText(strDay);
        // Only the day of month is compared, not the month or the year.
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            sundayHeader.setTypeface(Typeface.DEFAULT_BOLD);
            sundayHeader.setBackgroundColor(Color.GRAY);
        } else {
            sundayHeader.setTypeface(Typeface.DEFAULT);
            sundayHeader.setBackgroundColor(0x00000000);
        }
        // Adding to DAY_OF_WEEK moves the date forward one day, rolling into the next month or
        // year as needed.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        mondayHeader.setText(strDay);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            mondayHeader.setTypeface(Typeface.DEFAULT_BOLD);
            mondayHeader.setBackgroundColor(Color.GRAY);
        } else {
            mondayHeader.setTypeface(Typeface.DEFAULT);
            mondayHeader.setBackgroundColor(0x00000000);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        tuesdayHeader.setText(strDay);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            tuesdayHeader.setTypeface(Typeface.DEFAULT_BOLD);
            tuesdayHeader.setBackgroundColor(Color.GRAY);
        } else {
            tuesdayHeader.setTypeface(Typeface.DEFAULT);
            tuesdayHeader.setBackgroundColor(0x00000000);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        wednesdayHeader.setText(strDay);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            wednesdayHeader.setTypeface(Typeface.DEFAULT_BOLD);
            wednesdayHeader.setBackgroundColor(Color.GRAY);
        } else {
            wednesdayHeader.setTypeface(Typeface.DEFAULT);
            wednesdayHeader.setBackgroundColor(0x00000000);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        thuHeader.setText(strDay);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            thuHeader.setTypeface(Typeface.DEFAULT_BOLD);
            thuHeader.setBackgroundColor(Color.GRAY);
        } else {
            thuHeader.setTypeface(Typeface.DEFAULT);
            thuHeader.setBackgroundColor(0x00000000);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        friHeader.setText(strDay);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            friHeader.setTypeface(Typeface.DEFAULT_BOLD);
            friHeader.setBackgroundColor(Color.GRAY);
        } else {
            friHeader.setTypeface(Typeface.DEFAULT);
            friHeader.setBackgroundColor(0x00000000);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        strDay = "" + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dow[(int) calendar.get(Calendar.DAY_OF_WEEK)];
        satHeader.setText(strDay);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            satHeader.setTypeface(Typeface.DEFAULT_BOLD);
            satHeader.setBackgroundColor(Color.GRAY);
        } else {
            satHeader.setTypeface(Typeface.DEFAULT);
            satHeader.setBackgroundColor(0x00000000);
        }
        // After six additions calendar holds the last shown day. The label pairs the first and
        // last day with their month names and the last day's year, so a week from the 28th of one
        // month to the 3rd of the next names both months.
        int eday = calendar.get(Calendar.DAY_OF_MONTH);
        String emon = moy[calendar.get(Calendar.MONTH)];
        String headText = String.valueOf(sday) + " " + smon + " - " + String.valueOf(eday) + " " + emon + "\n" + calendar.get(Calendar.YEAR);
        dateText.setText(headText);
    }

    /**
     * Builds the shared projection, sets up the toolbar, caches the views, and starts the first
     * load either through the permission request on API 23 and above or directly below it. The
     * week arrow handlers are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_30);
        // The order of these appends fixes the column indexes used by every Instances cursor read
        // in this class.
        eventProjection.add(Instances.EVENT_ID);
        eventProjection.add(Instances.BEGIN);
        eventProjection.add(Instances.TITLE);
        eventProjection.add(Instances.DESCRIPTION);
        eventProjection.add(Instances.END);
        eventProjection.add(Instances.EVENT_LOCATION);
        eventProjection.add(Instances.HAS_ALARM);
        eventProjection.add(Instances.CALENDAR_ID);
        // DISPLAY_COLOR exists from API 16; older systems use the calendar's color, so index 8
        // holds one or the other.
        if (Build.VERSION.SDK_INT >= 16) {
            eventProjection.add(Instances.DISPLAY_COLOR);
        } else {
            eventProjection.add(Instances.CALENDAR_COLOR);
        }
        eventProjection.add(Instances.EVENT_COLOR_KEY);
        // context holds the activity for the listeners, tasks and toasts that use it.
        context = this;
        toolbar = (Toolbar) findViewById(R.id.appointments_30_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ImageButton nextDateButton = (ImageButton) findViewById(R.id.buttonNextDate);
        ImageButton prevDateButton = (ImageButton) findViewById(R.id.buttonPrevDate);
        dateText = (TextView) findViewById(R.id.textViewDate);
        sundayHeader = (TextView) findViewById(R.id.textViewSun);
        mondayHeader = (TextView) findViewById(R.id.textViewMon);
        tuesdayHeader = (TextView) findViewById(R.id.textViewTue);
        wednesdayHeader = (TextView) findViewById(R.id.textViewWed);
        thuHeader = (TextView) findViewById(R.id.textViewThu);
        friHeader = (TextView) findViewById(R.id.textViewFri);
        satHeader = (TextView) findViewById(R.id.textViewSat);
        eightAmLabel = (TextView) findViewById(R.id.textView8am);
        sundayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSunday);
        mondayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMonDay);
        tuesdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutTueDay);
        wednesdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWedDay);
        thursdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutThuDay);
        fridayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFriDay);
        saturdayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSatDay);
        weekScrollView = (ScrollView) findViewById(R.id.scrollViewWeekView);
        // On API 23 and above the first load waits until permissions are confirmed.
        if (Build.VERSION.SDK_INT >= 23) {
            requestCalendarPermissions(false);
        } else {
            reloadAppointments();
        }
        // Next-week arrow: snaps currentWeek to its week start, adds one week and zeroes the time,
        // then refreshes the headers, clears the buttons and starts a new load. Adding to
        // WEEK_OF_MONTH moves by whole seven-day steps across month ends. The location filter
        // fields are reused as they are.
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWeek.set(Calendar.DAY_OF_WEEK, currentWeek.getFirstDayOfWeek());
                currentWeek.add(Calendar.WEEK_OF_MONTH, 1);
                currentWeek.set(Calendar.HOUR_OF_DAY, 0);
                currentWeek.set(Calendar.MINUTE, 0);
                currentWeek.set(Calendar.SECOND, 0);
                currentWeek.set(Calendar.MILLISECOND, 0);
                int newWeekMod = currentWeek.get(Calendar.DAY_OF_MONTH);
                updateWeekHeaders(newWeekMod);
                clearAppointmentViews();
                try {
                    WeekEventsLoadTask weekEventsLoadTask = new WeekEventsLoadTask(Appointments30Activity.this);
                    weekEventsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Previous-week arrow: the same steps, one week back. Fast repeated taps start overlapping
        // loads, and latestLoadTask lets only the newest of them draw.
        prevDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWeek.set(Calendar.DAY_OF_WEEK, currentWeek.getFirstDayOfWeek());
                currentWeek.add(Calendar.WEEK_OF_MONTH, -1);
                currentWeek.set(Calendar.HOUR_OF_DAY, 0);
                currentWeek.set(Calendar.MINUTE, 0);
                currentWeek.set(Calendar.SECOND, 0);
                currentWeek.set(Calendar.MILLISECOND, 0);
                int newWeekMod = currentWeek.get(Calendar.DAY_OF_MONTH);
                updateWeekHeaders(newWeekMod);
                clearAppointmentViews();
                try {
                    WeekEventsLoadTask weekEventsLoadTask = new WeekEventsLoadTask(Appointments30Activity.this);
                    weekEventsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } catch (Exception e) {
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
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back finishes the activity before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Handles the menu. View switches save the target screen's name under "appointmentsActivity",
     * start it and finish this screen. Operatory choices save their suffix under "operatory" and
     * reload. The show-all item flips showAllEvents and reloads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_show_list) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored name records which screen was chosen; finishing removes this screen from
            // the back stack.
            preferences.edit().putString("appointmentsActivity", "AppointmentsListActivity").apply();
            Intent appointmentsListActivityIntent = new Intent(this, AppointmentsListActivity.class);
            startActivity(appointmentsListActivityIntent);
            finish();
            return true;
        }
        if (id == R.id.action_show_this_week) {
            showWeekOf(null);
            return true;
        }
        if (id == R.id.action_operatory_all) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // An empty string selects all operatories in reloadAppointments.
            preferences.edit().putString("operatory", "").apply();
            reloadAppointments();
            return true;
        }
        if (id == R.id.action_operatory_1) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("operatory", "1").apply();
            reloadAppointments();
            return true;
        }
        if (id == R.id.action_operatory_2) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("operatory", "2").apply();
            reloadAppointments();
            return true;
        }
        if (id == R.id.action_operatory_3) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("operatory", "3").apply();
            reloadAppointments();
            return true;
        }
        if (id == R.id.action_operatory_4) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("operatory", "4").apply();
            reloadAppointments();
            return true;
        }
        if (id == R.id.action_60) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("appointmentsActivity", "Appointments60Activity").apply();
            Intent appointments60ActivityIntent = new Intent(this, Appointments60Activity.class);
            startActivity(appointments60ActivityIntent);
            finish();
            return true;
        }
        // This screen is already showing, so only the preference changes.
        if (id == R.id.action_30) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("appointmentsActivity", "Appointments30Activity").apply();
            return true;
        }
        if (id == R.id.action_20) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("appointmentsActivity", "Appointments20Activity").apply();
            Intent appointments20ActivityIntent = new Intent(this, Appointments20Activity.class);
            startActivity(appointments20ActivityIntent);
            finish();
            return true;
        }
        if (id == R.id.action_delete_multiple_events) {
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            DeleteMultipleEventsDialog dmedf = new DeleteMultipleEventsDialog();
            dmedf.show(fm, "dialog");
            return true;
        }
        // Flips between 0 and 1. Switching back to 0 restores the filter because
        // reloadAppointments rebuilds the fields that the load task set to null.
        if (id == R.id.action_show_all_events) {
            String message = "";
            if (showAllEvents == 0) {
                showAllEvents = 1;
                message = "All calendar events.";
            } else {
                showAllEvents = 0;
                message = "Only Cusp events.";
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            reloadAppointments();
            return true;
        }
        // Opens an external page through ACTION_VIEW; startActivity throws when no app can handle
        // the URI.
        if (id == R.id.appointments_action_sync_instructions) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/bomVfWwn0sU"));
            startActivity(intent);
            return true;
        }
        if (id == R.id.appointments_action_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setMessage(R.string.help_appointments);
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the answer to the 12345 request from requestCalendarPermissions; other codes go to
     * the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int code, String permissions[], int[] results) {
        Map<String, Integer> perms = new HashMap<String, Integer>();
        switch (code) {
            case 12345:
                // All four start as granted, so permissions that were left out of the request
                // because they were already granted pass the check. The loop below overwrites the
                // requested ones with their actual results.
                perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], results[i]);
                }
                // Granting all four loads the week; any denial closes the activity.
                if (perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_LONG).show();
                    reloadAppointments();
                } else {
                    // Permission Denied
                    Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(code, permissions, results);
        }
    }

    /**
     * Lists patient names from DentalRecordStore in a popup. The chosen name starts a calendar search
     * by title.
     */
    public void queryPatientsClick(View v) {
        // The click animation plays before the patient store is read.
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
        ArrayList<String> names = new ArrayList<String>();
        try {
            Cursor cursor;
            // The store is opened, read and closed on the UI thread inside this handler.
            DentalRecordStore cdb = new DentalRecordStore(this);
            cdb.openDatabase();
            cursor = cdb.getAllPatients();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String name;
                    do {
                        // Rows with a null "_name" are skipped, so each menu entry has a name.
                        name = cursor.getString(cursor.getColumnIndex("_name"));
                        if (name != null) {
                            names.add(name);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            cdb.closeDatabase();
            int namesSize = names.size();
            if (namesSize > 0) {
                PopupMenu popupMenu = new PopupMenu(this, v);
                // Menu item ids and order start at 1 and follow the list order; the click handler
                // reads only the item's title.
                int namesCount = 1;
                String patientName;
                for (Iterator<String> name = names.iterator(); name.hasNext(); ) {
                    patientName = name.next();
                    popupMenu.getMenu().add(0, namesCount, namesCount, patientName);
                    ++namesCount;
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The tapped name is the search key. PatientSearchTask binds it into
                        // "title LIKE ?" without adding wildcards, so an event title must equal
                        // the name, with ASCII case ignored.
                        String queryString = item.getTitle().toString();
                        new PatientSearchTask(Appointments30Activity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryString);
                        return true;
                    }
                });
                popupMenu.show();
            } else {
                // With no stored patients a toast shows instead of a menu.
                Toast.makeText(context, getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure, including opening the store, is shown as a toast.
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a tap on an empty half-hour square. It flashes the square, works out the square's
     * start time from its view id and opens the new-appointment dialog for that time. An id it
     * does not know returns before the dialog opens.
     */
    public void squareClicked(final View v) {
        // The grey background is cleared by a Runnable posted 1 ms later to the main looper, so
        // the flash lasts at least until the next pass of the message loop.
        v.setBackgroundColor(Color.parseColor("#D8D8D8"));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1);
        // Starts from midnight on the first day of the shown week. The set calls keep that true
        // even if currentWeek carries a time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentWeek.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_WEEK, currentWeek.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        DateFormatter dateFormatter = new DateFormatter();
        // Each id encodes a column and a half-hour row. Its case adds the column offset in days,
        // then the row's whole hours and 0 or 30 minutes. For example, square_fourth_day_1430_15
        // adds 3 days, 14 hours and 30 minutes, giving 14:30 on the fourth shown day.
        switch (v.getId()) {
            // First column, offset 0 days: the week's own first day. The 48 rows run from 00:00 to
            // 23:30, and adding 0 hours and 0 minutes leaves the start at midnight.
            case R.id.square_first_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // The 8:00 row of the first column is the one next to eightAmLabel, where
            // reloadAppointments scrolls the grid.
            case R.id.square_first_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_first_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_first_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // Second column: every case adds 1 day, then the same 48-row hour and minute pattern.
            // square_second_day_930_10 gives 9:30 on the day after the week start.
            case R.id.square_second_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_second_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_second_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // Third column: every case adds 2 days. With Sunday as first day that is Tuesday;
            // square_third_day_12_1230 gives 12:00 on that day.
            case R.id.square_third_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_third_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_third_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // Fourth column: every case adds 3 days. square_fourth_day_030_1 gives 00:30 three
            // days after the week start.
            case R.id.square_fourth_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fourth_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fourth_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // Fifth column: every case adds 4 days. The add on DAY_OF_WEEK moves the date forward
            // and rolls into the next month when the week crosses a month end.
            case R.id.square_fifth_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_fifth_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_fifth_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 4);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // Sixth column: every case adds 5 days. square_sixth_day_1730_18 gives 17:30 on that
            // day.
            case R.id.square_sixth_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_sixth_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_sixth_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 5);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // Seventh and last column: every case adds 6 days, reaching the last day shown by the
            // headers.
            case R.id.square_seventh_day_0_030:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_030_1:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_1_130:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_130_2:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_2_230:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_230_3:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_3_330:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_330_4:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_4_430:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_430_5:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 4);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_5_530:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_530_6:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 5);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_6_630:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_630_7:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_7_730:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_730_8:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 7);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_8_830:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_830_9:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_9_930:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_930_10:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 9);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_10_1030:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1030_11:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 10);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_11_1130:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1130_12:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 11);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_12_1230:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1230_13:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 12);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_13_1330:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1330_14:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 13);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_14_1430:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1430_15:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 14);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_15_1530:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1530_16:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 15);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_16_1630:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1630_17:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 16);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_17_1730:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1730_18:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 17);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_18_1830:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1830_19:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 18);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_19_1930:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_1930_20:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 19);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_20_2030:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_2030_21:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 20);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_21_2130:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_2130_22:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 21);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_22_2230:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 0);
                break;
            case R.id.square_seventh_day_2230_23:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 22);
                calendar.add(Calendar.MINUTE, 30);
                break;
            case R.id.square_seventh_day_23_2330:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 0);
                break;
            // The last row adds 23 hours and 30 minutes, so the latest start a square can give is
            // 23:30 on the seventh day.
            case R.id.square_seventh_day_2330_24:
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                calendar.add(Calendar.HOUR_OF_DAY, 23);
                calendar.add(Calendar.MINUTE, 30);
                break;
            // An id outside the grid leaves selectedDateMillis unchanged and opens no dialog.
            default:
                return;
        }
        // Stored so that addAppointmentClick passes it on; the view argument is null because that
        // method does not read it.
        selectedDateMillis = calendar.getTimeInMillis();
        addAppointmentClick(null);
    }

    /**
     * Starts a DeleteEventsTask with the two ms bounds, which become the begin and end segments of
     * the Instances URI.
     */
    public void deleteEventsInRange(long start, long end) {
        new DeleteEventsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, start, end);
    }

    /**
     * Deletes every event that has an occurrence in the given range and matches the current
     * location filter, then reports the number of deleted rows.
     */
    public class DeleteEventsTask extends AsyncTask<Long, Void, Boolean> {
        /**
         * Failure from doInBackground, kept for onPostExecute.
         */
        private Exception error;
        /**
         * Built when the task is constructed, on the caller's thread, with the activity as its
         * window.
         */
        private ProgressDialog progressDialog = new ProgressDialog(Appointments30Activity.this, R.style.ProgressDialogTheme);
        /**
         * Running total of rows that the provider reports as deleted.
         */
        int deletedCount = 0;

        @Override
        protected Boolean doInBackground(Long... params) {
            try {
                ContentResolver contentResolver = getContentResolver();
                // With show-all on, the shared filter fields are set to null, so the delete covers
                // every visible calendar's instances in the range, and later loads stay unfiltered
                // until reloadAppointments runs.
                if (showAllEvents == 1) {
                    locationArgs = null;
                    selectionClause = null;
                }
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, params[0]);
                ContentUris.appendId(builder, params[1]);
                String[] eventProjectionArray = new String[eventProjection.size()];
                eventProjectionArray = eventProjection.toArray(eventProjectionArray);
                // Uses the same filter and columns as the week load, sorted by begin. Each row is
                // one instance, and its event id in column 0 selects the Events row to delete.
                Cursor cursor = contentResolver.query(builder.build(), eventProjectionArray, selectionClause, locationArgs, "begin");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // A recurring event appears once per occurrence; later deletes of the same id remove nothing.
                            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, cursor.getLong(0));
                            // delete returns the number of removed rows, which is added to the
                            // total.
                            deletedCount += contentResolver.delete(deleteUri, null, null);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Returns true even when nothing matched, in which case the count is 0.
                return true;
            } catch (Exception e) {
                // An exception stops the loop; deletes that already ran stay done.
                error = e;
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // error is set only on the failing path, so the error toast and the success toast
            // never both show.
            if (error != null) {
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
            if (success) {
                Toast.makeText(context, getString(R.string.deleted_appointments) + ": " + Integer.toString(deletedCount), Toast.LENGTH_LONG).show();
                // Reloads the same week so the deleted buttons disappear. currentWeek itself is
                // passed in and snapped to its week start again.
                showWeekOf(currentWeek);
            }
            // The progress dialog is dismissed on both outcomes.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads and draws the instances of the shown week. doInBackground queries Instances for the
     * week with the current location filter and turns each row into an AppointmentItem with a
     * pixel top and height. onPostExecute places a button for each item in its column, but only
     * when this task is still the newest one started.
     */
    public class WeekEventsLoadTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The outer activity, whose fields the task reads and writes. activityRef serves only the
         * liveness check before the error dialog is shown.
         */
        final Appointments30Activity activity;
        private final WeakReference<Appointments30Activity> activityRef;
        private Context context;
        private Exception error;
        private ProgressDialog progressDialog;
        /**
         * Filled off the UI thread and handed to activity.appointments only when the result is
         * accepted.
         */
        private ArrayList<AppointmentItem> loadedAppointments;

        public WeekEventsLoadTask(Appointments30Activity activity) {
            super();
            this.activity = Appointments30Activity.this;
            // Registering at construction makes this task the one onPostExecute accepts; any task
            // constructed later replaces it.
            this.activity.latestLoadTask = this;
            activityRef = new WeakReference<Appointments30Activity>(activity);
            this.context = Appointments30Activity.this;
            // The progress dialog is built on the constructing thread and shown in onPreExecute.
            this.progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success;
            try {
                loadedAppointments = new ArrayList<AppointmentItem>();
                Cursor cursor;
                Calendar calendar;
                calendar = Calendar.getInstance();
                // The anchor is the day after currentWeek. When currentWeek is a week start, the
                // anchor is the second day of that same week, and setting DAY_OF_WEEK below moves
                // it back to the week start. Example: with Sunday first and currentWeek on Sunday
                // the 7th, the anchor is the 8th and the range starts on the 7th.
                int currentYear = activity.currentWeek.get(Calendar.YEAR);
                int currentMonth = activity.currentWeek.get(Calendar.MONTH);
                int currentDay = activity.currentWeek.get(Calendar.DAY_OF_MONTH) + 1;
                int currentWeekModified = activity.currentWeek.getFirstDayOfWeek();
                calendar.set(Calendar.YEAR, currentYear);
                calendar.set(Calendar.MONTH, currentMonth);
                // Lenient Calendar turns a day one past the month's end into the 1st of the next
                // month.
                calendar.set(Calendar.DAY_OF_MONTH, currentDay);
                // The get call makes Calendar compute its fields from the sets above before
                // DAY_OF_WEEK is changed.
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_WEEK, currentWeekModified);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // rangeStart is midnight on the week's first day and rangeEnd is one week later.
                // Both go into the Instances URI, so the cursor holds the instances in this week.
                activity.rangeStart = calendar.getTimeInMillis();
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                activity.rangeEnd = calendar.getTimeInMillis();
                ContentResolver cr = getContentResolver();
                String sortOrder = "begin";
                // Show-all removes the location filter by setting both shared fields to null.
                if (activity.showAllEvents == 1) {
                    activity.locationArgs = null;
                    activity.selectionClause = null;
                }
                Uri.Builder builderCalendar = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builderCalendar, activity.rangeStart);
                ContentUris.appendId(builderCalendar, activity.rangeEnd);
                String[] eventProjectionArray = new String[eventProjection.size()];
                eventProjectionArray = eventProjection.toArray(eventProjectionArray);
                // Rows are sorted by begin, so items, their button ids k + 1000 and the overlap
                // order all follow start time.
                cursor = cr.query(builderCalendar.build(), eventProjectionArray, activity.selectionClause, activity.locationArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // These reads follow the projection order built in onCreate.
                            Long eID = cursor.getLong(0);
                            Long beginTime = cursor.getLong(1);
                            Long endTime = cursor.getLong(4);
                            String title = cursor.getString(2);
                            String description = cursor.getString(3);
                            String eventColor = cursor.getString(8);
                            if (beginTime != null) {
                                // An instance that began before the week is drawn from the week's
                                // first midnight, in the first column.
                                calendar.setTimeInMillis(Math.max(beginTime, activity.rangeStart));
                                int startHH = 0, startMM = 0, endHH = 0, endMM = 0;
                                startHH = calendar.get(Calendar.HOUR_OF_DAY);
                                startMM = calendar.get(Calendar.MINUTE);
                                // The Calendar weekday of the clamped start, 1 to 7, which
                                // onPostExecute maps to a column.
                                int dofW_begin = calendar.get(Calendar.DAY_OF_WEEK);
                                // computeBlockTop runs here off the UI thread and reads only the
                                // display density.
                                activity.blockTop = activity.computeBlockTop(startHH, startMM);
                                // The end time is not clamped, so an instance running past
                                // rangeEnd still yields its real end weekday.
                                calendar.setTimeInMillis(endTime);
                                endHH = calendar.get(Calendar.HOUR_OF_DAY);
                                endMM = calendar.get(Calendar.MINUTE);
                                int dofW_end = calendar.get(Calendar.DAY_OF_WEEK);
                                int daysDiff = dofW_end - dofW_begin;
                                // Events spanning days are cut off at the end of the first day
                                if (daysDiff != 0) {
                                    // Example: 22:00 to 01:00 the next day is cut to 23:59 on its
                                    // first day, a height of 140 + 8260/60 = 140 + 137 = 277 dp
                                    // before scaling. An instance ending exactly at the next
                                    // midnight takes this path too.
                                    endHH = 23;
                                    endMM = 59;
                                }
                                activity.blockHeight = activity.computeBlockHeight(startHH, startMM, endHH, endMM);
                                if (title == null) {
                                    title = "";
                                }
                                if (description == null) {
                                    description = "";
                                }
                                String captionText = null;
                                // Titles longer than 16 characters are cut to their first 16 for
                                // the caption only.
                                if (title.length() > 16) {
                                    title = title.substring(0, 16);
                                }
                                // Caption lines are the title, then the instance's real start and
                                // end as HH:mm rather than the clamped start, then the description
                                // when it is not empty.
                                if (description.equals("")) {
                                    captionText =
                                            title + "\n" +
                                                    activity.formatMillis(beginTime, "HH:mm") +
                                                    " - " +
                                                    activity.formatMillis(endTime, "HH:mm");
                                } else {
                                    captionText =
                                            title + "\n" +
                                                    activity.formatMillis(beginTime, "HH:mm") +
                                                    " - " +
                                                    activity.formatMillis(endTime, "HH:mm") +
                                                    "\n" +
                                                    description;
                                }
                                // A null color column falls back to the same default the click
                                // listener uses; the value stays a decimal ARGB string.
                                if (eventColor == null) {
                                    eventColor = String.valueOf(Color.parseColor("#A4BDfC"));
                                }
                                // The item keeps the weekday, event id, caption, pixel span and
                                // color; its button is built later on the UI thread.
                                loadedAppointments.add(createAppointmentItem(Integer.toString(dofW_begin), eID, captionText, activity.blockTop, activity.blockHeight, eventColor));
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                success = true;
            } catch (Exception e) {
                // Any exception ends the load with no items, and onPostExecute reports it.
                this.error = e;
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog shows only while the activity exists and is not finishing; the toast
            // after it shows in either case.
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage(error.toString());
                    builder
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
            // A task that is no longer latestLoadTask, because a newer load has started, draws
            // nothing but still dismisses its progress dialog below.
            if (success && activity.latestLoadTask == this) {
                activity.appointments = loadedAppointments;
                try {
                    int count = 0;
                    count = activity.appointments.size();
                    if (count != 0) {
                        // The columns are fixed views in display order, so each item's weekday is
                        // mapped to a column relative to the locale's first day. Sunday, Monday
                        // and Saturday are handled; with any other first day nothing is drawn,
                        // though the subtitle still shows the count.
                        if (activity.currentWeek.getFirstDayOfWeek() == Calendar.SUNDAY) {
                            for (int k = 0; k < activity.appointments.size(); ++k) {
                                AppointmentItem eit = activity.appointments.get(k);
                                int dofW_begin = Integer.parseInt(eit.dayOfWeek);
                                switch (dofW_begin) {
                                    case Calendar.SUNDAY:
                                        // Sunday first: each weekday goes to the column of the
                                        // same name, and the Calendar weekday constant is its day
                                        // number.
                                        sundayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.SUNDAY));
                                        pendingSlots.add(newDaySlot(Calendar.SUNDAY, k + 1000));
                                        break;
                                    case Calendar.MONDAY:
                                        mondayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.MONDAY));
                                        pendingSlots.add(newDaySlot(Calendar.MONDAY, k + 1000));
                                        break;
                                    case Calendar.TUESDAY:
                                        tuesdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.TUESDAY));
                                        pendingSlots.add(newDaySlot(Calendar.TUESDAY, k + 1000));
                                        break;
                                    case Calendar.WEDNESDAY:
                                        wednesdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.WEDNESDAY));
                                        pendingSlots.add(newDaySlot(Calendar.WEDNESDAY, k + 1000));
                                        break;
                                    case Calendar.THURSDAY:
                                        thursdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.THURSDAY));
                                        pendingSlots.add(newDaySlot(Calendar.THURSDAY, k + 1000));
                                        break;
                                    case Calendar.FRIDAY:
                                        fridayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.FRIDAY));
                                        pendingSlots.add(newDaySlot(Calendar.FRIDAY, k + 1000));
                                        break;
                                    case Calendar.SATURDAY:
                                        saturdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, Calendar.SATURDAY));
                                        pendingSlots.add(newDaySlot(Calendar.SATURDAY, k + 1000));
                                        break;
                                }
                            }
                        }
                        // Monday first: each column holds the following day, so Monday goes to the
                        // first column and Sunday to the last, with day numbers 0 to 6 in column
                        // order.
                        if (activity.currentWeek.getFirstDayOfWeek() == Calendar.MONDAY) {
                            for (int k = 0; k < activity.appointments.size(); ++k) {
                                AppointmentItem eit = activity.appointments.get(k);
                                int dofW_begin = Integer.parseInt(eit.dayOfWeek);
                                switch (dofW_begin) {
                                    case Calendar.SUNDAY:
                                        saturdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 6));
                                        pendingSlots.add(newDaySlot(6, k + 1000));
                                        break;
                                    case Calendar.MONDAY:
                                        sundayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 0));
                                        pendingSlots.add(newDaySlot(0, k + 1000));
                                        break;
                                    case Calendar.TUESDAY:
                                        mondayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 1));
                                        pendingSlots.add(newDaySlot(1, k + 1000));
                                        break;
                                    case Calendar.WEDNESDAY:
                                        tuesdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 2));
                                        pendingSlots.add(newDaySlot(2, k + 1000));
                                        break;
                                    case Calendar.THURSDAY:
                                        wednesdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 3));
                                        pendingSlots.add(newDaySlot(3, k + 1000));
                                        break;
                                    case Calendar.FRIDAY:
                                        thursdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 4));
                                        pendingSlots.add(newDaySlot(4, k + 1000));
                                        break;
                                    case Calendar.SATURDAY:
                                        fridayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 5));
                                        pendingSlots.add(newDaySlot(5, k + 1000));
                                        break;
                                }
                            }
                        }
                        // Saturday first: Saturday takes the first column, Sunday the second and
                        // so on up to Friday in the last. The day numbers run 3 to 7 and then 1
                        // and 2, still one distinct number per column, which is all the overlap
                        // test needs.
                        if (activity.currentWeek.getFirstDayOfWeek() == Calendar.SATURDAY) {
                            for (int k = 0; k < activity.appointments.size(); ++k) {
                                AppointmentItem eit = activity.appointments.get(k);
                                int dofW_begin = Integer.parseInt(eit.dayOfWeek);
                                switch (dofW_begin) {
                                    case Calendar.SUNDAY:
                                        mondayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 3));
                                        pendingSlots.add(newDaySlot(3, k + 1000));
                                        break;
                                    case Calendar.MONDAY:
                                        tuesdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 4));
                                        pendingSlots.add(newDaySlot(4, k + 1000));
                                        break;
                                    case Calendar.TUESDAY:
                                        wednesdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 5));
                                        pendingSlots.add(newDaySlot(5, k + 1000));
                                        break;
                                    case Calendar.WEDNESDAY:
                                        thursdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 6));
                                        pendingSlots.add(newDaySlot(6, k + 1000));
                                        break;
                                    case Calendar.THURSDAY:
                                        fridayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 7));
                                        pendingSlots.add(newDaySlot(7, k + 1000));
                                        break;
                                    case Calendar.FRIDAY:
                                        saturdayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 1));
                                        pendingSlots.add(newDaySlot(1, k + 1000));
                                        break;
                                    case Calendar.SATURDAY:
                                        sundayLayout.addView(createAppointmentButton(eit.height, eit.top, eit.caption, eit.eventId, k + 1000, eit.color, 2));
                                        pendingSlots.add(newDaySlot(2, k + 1000));
                                        break;
                                }
                            }
                        }
                    }
                    // The subtitle shows the item count. Failures here are ignored, so a missing
                    // action bar does not stop the grid from showing.
                    try {
                        activity.getSupportActionBar().setSubtitle(
                                String.valueOf(count) +
                                        " " +
                                        getString(R.string.records)
                        );
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // An exception while drawing, such as a color string that fails to parse,
                    // stops the loop and shows a toast; buttons already added stay on screen.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            // Runs for every outcome, including tasks that were superseded.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog shows before the background query starts.
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }

    }

    /**
     * Searches instances whose title matches a patient name, from 366 days before now to 366 days
     * after, and lists the matches in a dialog; tapping one opens the event editor. Each match
     * adds its event id and its display line together, so a list position indexes both eventIDs
     * and the adapter.
     */
    public class PatientSearchTask extends AsyncTask<String, Void, Boolean> {
        final Appointments30Activity activity;
        private final WeakReference<Appointments30Activity> activityRef;
        /**
         * Event ids of the matches, in the same order as their adapter entries.
         */
        private ArrayList<Long> eventIDs = new ArrayList<Long>();
        private Context context;
        private Exception error;
        private ProgressDialog progressDialog;
        private String title = "";
        private String resultText = "";
        private int count = 0;
        private ArrayAdapter<String> arrayAdapter;

        public PatientSearchTask(Appointments30Activity activity) {
            super();
            this.activity = Appointments30Activity.this;
            activityRef = new WeakReference<Appointments30Activity>(activity);
            this.context = Appointments30Activity.this;
            this.progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
            // The adapter is created on the constructing thread, filled in doInBackground and
            // attached to the dialog in onPostExecute.
            arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = false;
            try {
                Cursor cursor;
                Calendar calendar;
                calendar = Calendar.getInstance();
                // The window is 366 days back from now and then 732 days forward, which ends 366
                // days after now.
                calendar.add(Calendar.DAY_OF_YEAR, -366);
                long startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_YEAR, 732);
                long endTime = calendar.getTimeInMillis();
                ContentResolver cr = getContentResolver();
                // The search string is also kept for the fallback message in onPostExecute.
                title = params[0];
                String[] args = {title};
                String sortOrder = "begin";
                // LIKE with the bound name and no wildcards matches the whole title, with ASCII
                // case ignored.
                String selection = "title LIKE ?";
                Uri.Builder builderCalendar = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builderCalendar, startTime);
                ContentUris.appendId(builderCalendar, endTime);
                String[] eventProjectionArray = new String[eventProjection.size()];
                eventProjectionArray = eventProjection.toArray(eventProjectionArray);
                cursor = cr.query(builderCalendar.build(), eventProjectionArray, selection, args, sortOrder);
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                Long eID = cursor.getLong(0);
                                Long begin = cursor.getLong(1);
                                if (begin != null) {
                                    // Entry text is the search name, the full weekday name, the
                                    // date as "MMM dd, yyyy" and the time as "HH:mm" of the
                                    // instance start. The click handler later matches the end of
                                    // this string.
                                    String scheduleItem = title + " " +
                                            activity.formatMillis(begin, "EEEE") + " " +
                                            activity.formatMillis(begin, "MMM dd, yyyy") + " " +
                                            activity.formatMillis(begin, "HH:mm");
                                    ++count;
                                    resultText += scheduleItem + "\n";
                                    eventIDs.add(eID);
                                    arrayAdapter.add(scheduleItem);
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    // resultText gets a fallback text when nothing matched.
                    if (resultText.equals("")) {
                        resultText = activity.getString(R.string.empty);
                    }
                    success = true;
                } catch (Exception e) {
                    // A failure while reading rows leaves success false and records the error;
                    // rows already added stay in the adapter.
                    this.error = e;
                }
            } catch (Exception e) {
                // A failure before or during the query is recorded and returns false at once.
                this.error = e;
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (error != null) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage(error.toString());
                    builder
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
            // The result dialog shows only after a successful search, even one with no matches.
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setCancelable(true);
                Calendar calendar = Calendar.getInstance();
                // The empty-result message states a window of 365 days on either side of now,
                // formatted as dates.
                calendar.add(Calendar.DAY_OF_YEAR, -365);
                long startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_YEAR, 730);
                long endTime = calendar.getTimeInMillis();
                if (arrayAdapter != null) {
                    // With no matches the single message entry has no event id, so tapping it only
                    // dismisses, because eventIDs is empty.
                    if (arrayAdapter.getCount() == 0) {
                        arrayAdapter.add(
                                title + "\n" +
                                        activity.getString(R.string.empty) + "\n" +
                                        activity.formatMillis(startTime, "MMM dd, yyyy") + " - " +
                                        activity.formatMillis(endTime, "MMM dd, yyyy") + ":\n" +
                                        String.valueOf(count) + " " +
                                        activity.getString(R.string.records)
                        );
                    }
                }
                // The adapter rows become the dialog's list, and pos is the tapped row's position.
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        // A tapped result reads its event again by id over the same 2013 to
                        // ten-years-ahead window as slotClickListener. The row at the tapped
                        // entry's date and time wins, else the last, and null fields get the
                        // same defaults.
                        if (eventIDs != null) {
                            if (eventIDs.size() > 0) {
                                // pos indexes eventIDs directly, since each match added its id and
                                // its entry at the same time.
                                Long eventIDCopy = eventIDs.get(pos);
                                Long begin = 0L, end = 0L;
                                String description = "", title = "", hasAlarm = "", colorKey = "1";
                                String color = String.valueOf(Color.parseColor("#ACACAA"));
                                String eventIDCopyStr = eventIDCopy.toString();
                                ContentResolver cr = getContentResolver();
                                String[] args = {eventIDCopyStr};
                                Cursor cursor;
                                Calendar calendar;
                                calendar = Calendar.getInstance();
                                int currentYear = calendar.get(Calendar.YEAR);
                                calendar.set(2013, 0, 01);
                                long searchStart = calendar.getTimeInMillis();
                                calendar.set(currentYear + 10, 0, 01);
                                long searchEnd = calendar.getTimeInMillis();
                                String selection = "event_id = ?";
                                Uri.Builder builderCalendar = CalendarContract.Instances.CONTENT_URI.buildUpon();
                                ContentUris.appendId(builderCalendar, searchStart);
                                ContentUris.appendId(builderCalendar, searchEnd);
                                String[] eventProjectionArray = new String[eventProjection.size()];
                                eventProjectionArray = eventProjection.toArray(eventProjectionArray);
                                cursor = cr.query(builderCalendar.build(), eventProjectionArray, selection, args, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            begin = cursor.getLong(1);
                                            end = cursor.getLong(4);
                                            description = cursor.getString(3);
                                            title = cursor.getString(2);
                                            hasAlarm = cursor.getString(6);
                                            colorKey = cursor.getString(9);
                                            color = cursor.getString(8);
                                            // The pattern "MMM dd, yyyy HH:mm" gives the same text
                                            // as the entry's date and time parts joined by one
                                            // space, so a row whose begin formats to the entry's
                                            // tail is the tapped instance.
                                            if (arrayAdapter.getItem(pos).endsWith(activity.formatMillis(begin, "MMM dd, yyyy HH:mm"))) {
                                                break;
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                                if (description == null) {
                                    description = "";
                                }
                                if (title == null) {
                                    title = "";
                                }
                                if (hasAlarm == null) {
                                    hasAlarm = "";
                                }
                                androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                                AppointmentEditDialog eadf = new AppointmentEditDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("eventID", eventIDCopyStr);
                                bundle.putString("description", description);
                                bundle.putString("title", title);
                                bundle.putLong("begin", begin);
                                bundle.putLong("end", end);
                                bundle.putString("has_alarm", hasAlarm);
                                bundle.putString("parentActivity", "Appointments30Activity");
                                if (colorKey != null) {
                                    bundle.putString("colorKey", colorKey);
                                } else {
                                    bundle.putString("colorKey", "1");
                                }
                                if (color != null) {
                                    bundle.putString("color", color);
                                } else {
                                    bundle.putString("color", String.valueOf(Color.parseColor("#A4BDfC")));
                                }
                                eadf.setArguments(bundle);
                                eadf.show(fm, "dialog");
                            }
                        }
                        // The list dialog closes after the editor opens, and also when nothing was
                        // opened.
                        dialog.dismiss();
                    }
                });
                // builder.show creates the dialog and shows it in one call.
                AlertDialog alert = builder.show();
            }
            // The progress dialog is dismissed whether or not the search succeeded.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog shows before the background search starts.
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }

    }
}
