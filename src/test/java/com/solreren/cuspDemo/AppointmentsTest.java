/*
 * Drives the appointment screens end to end under Robolectric: the week grid in 20-, 30- and
 * 60-minute squares, the appointments list, the patient screen's calendar search and reminder
 * messages. setUp fakes the device calendar with TestCalendarProvider, grants the needed
 * permissions and selects calendar 1. Tests then open next week's grid through openNextWeek and
 * book through addAppointment. Results are read from the fake provider's SQLite tables, from the
 * buttons drawn in a day column, from toasts or from the next started intent. Dialogs are
 * DialogFragments tagged "dialog", so openedDialog only finds one after a tap followed by idle().
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.TimePickerDialog;
import android.database.DatabaseUtils;
import android.widget.CheckBox;
import android.widget.DatePicker;
import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CalendarContract;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
    /**
     * The fake provider; its db field holds the events table and instances view that tests query
     * and even rewrite directly.
     */
    private TestCalendarProvider calendar;
    /**
     * Captured once per instance so restoreLocale can undo the Locale.US that setUp forces.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Before
    public void setUp() {
        // The grid's columns follow the locale's first day of the week: Sunday here.
        Locale.setDefault(Locale.US);
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity starts, so no flow stops at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
        // Registers the fake under the real calendar authority, so the app's resolver calls land
        // in calendar.db.
        calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        // The selected calendar preference names id 1, the same calendar_id the hand-inserted
        // event in the sixty-minute test uses.
        PreferencesHelper.getPreferences(app).edit().putString("selectedCalendarName", "Clinic(clinic@example.com) id:1").commit();
        // Runs AsyncTask work inline during the click, so only its main-looper callbacks are left
        // for idle() to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs everything queued on the paused main looper, such as fragment commits, task results and
     * list redraws; call it after each tap whose effect is asserted.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneAppointmentIsMovedToAnotherDayAndTheOtherDeleted() {
        // activity.calendar is the first day of the shown week, a Sunday under Locale.US, so the
        // second-day square is Monday and the fourth is Wednesday.
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        addAppointment(activity, R.id.square_fourth_day_1040_11, "Bo Lee");

        // The first Button in a day column is the drawn appointment; tapping it opens the edit
        // dialog.
        firstButtonIn(activity, R.id.relativeLayoutMonDay).performClick();
        idle();
        openedDialog(activity).findViewById(ViewIds.date_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Week start plus 5 days is Friday, the new date for the Monday appointment.
        Calendar friday = (Calendar) activity.calendar.clone();
        friday.add(Calendar.DAY_OF_MONTH, 5);
        picker.updateDate(friday.get(Calendar.YEAR), friday.get(Calendar.MONTH), friday.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker writes the date into the edit dialog; nothing moves until save is
        // pressed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        openedDialog(activity).findViewById(ViewIds.save_button).performClick();
        idle();
        // The appointment now shows only in Friday's column and has left Monday's.
        assertEquals("Anna Smith;", buttonsIn((RelativeLayout) activity.findViewById(R.id.relativeLayoutFriDay)));
        assertEquals("", buttonsIn((RelativeLayout) activity.findViewById(R.id.relativeLayoutMonDay)));

        firstButtonIn(activity, R.id.relativeLayoutWedDay).performClick();
        idle();
        openedDialog(activity).findViewById(ViewIds.delete_button).performClick();
        // Delete asks in a second dialog, found as the latest shown, before the event is removed.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirm_delete_button).performClick();
        idle();
        // Only the moved event remains, still carrying the location text every grid booking is
        // saved with.
        Cursor events = calendar.db.rawQuery("SELECT title, eventLocation FROM events", null);
        assertEquals(1, events.getCount());
        events.moveToFirst();
        assertEquals("Anna Smith", events.getString(0));
        assertEquals("Cusp", events.getString(1));
        events.close();
    }

    @Test
    public void aReminderMessageOpensTheSmsAppForThePatientsPhone() {
        // The record's phone is what the SMS intent must address; the booking is tied to it only
        // through the same patient name.
        new DentalRecordStore(RuntimeEnvironment.getApplication()).open().saveGeneralRecord("Anna Smith", "2101234567", "", "anna@example.com",
                "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        firstButtonIn(activity, R.id.relativeLayoutMonDay).performClick();
        idle();
        openedDialog(activity).findViewById(ViewIds.message_button).performClick();
        idle();
        ListView messages = openedDialog(activity).findViewById(ViewIds.messageList);
        // Builds the list's row views so getChildAt(0) exists for the click.
        shadowOf(messages).populateItems();
        idle();
        messages.getChildAt(0).findViewById(ViewIds.sendButton).performClick();

        // The send button starts an SMS activity instead of sending; the shadow application
        // records the intent for inspection.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:2101234567", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);
    }

    @Test
    public void anAppointmentWithoutPatientOrEndingBeforeItStartsIsRefused() {
        Appointments20Activity activity = openNextWeek();
        // With an empty name the add dialog shows a toast, writes nothing and stays open, so the
        // next lines reuse it.
        addAppointment(activity, R.id.square_second_day_9_920, "");
        assertEquals(activity.getString(R.string.enterPatientName), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(calendar.db, "events"));

        ((AutoCompleteTextView) openedDialog(activity).findViewById(R.id.patientNameInputId)).setText("Anna Smith");
        // This save succeeds, giving a 9:00 to 9:20 Monday appointment.
        openedDialog(activity).findViewById(R.id.addButtonId).performClick();
        idle();
        firstButtonIn(activity, R.id.relativeLayoutMonDay).performClick();
        idle();
        // Setting the end to 8:40, before the 9:00 start, is refused with a toast and the end time
        // stays 09:20.
        openedDialog(activity).findViewById(ViewIds.end_time_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 40);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.starttime_exceeds_endtime), ShadowToast.getTextOfLatestToast());
        assertEquals("09:20", ((TextView) openedDialog(activity).findViewById(ViewIds.end_time_text)).getText().toString());
    }

    @Test
    public void anUnscheduledAppointmentIsKeptAndListed() {
        // The list screen can add an appointment with no time slot.
        AppointmentsListActivity list = Robolectric.buildActivity(AppointmentsListActivity.class).setup().get();
        idle();
        list.findViewById(R.id.addAppointmentButton).performClick();
        idle();
        Dialog dialog = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.patientNameInputId)).setText("Carl Doe");
        ((AutoCompleteTextView) dialog.findViewById(R.id.notesInputId)).setText("call when a chair is free");
        ((CheckBox) dialog.findViewById(R.id.unscheduledCheckId)).setChecked(true);
        dialog.findViewById(R.id.addButtonId).performClick();
        idle();
        assertEquals(list.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(calendar.db, "events"));

        shadowOf(list).clickMenuItem(R.id.action_show_unscheduled);
        assertEquals(1, ((ListView) list.findViewById(R.id.appointments_list)).getAdapter().getCount());
        // The list's notes field holds the patient name for an unscheduled entry.
        assertEquals("Carl Doe", list.notes.get(0));
    }

    @Test
    public void theThirtyAndSixtyMinuteGridsShowTheWeeksAppointments() {
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");

        // The menu does not switch in place; it starts Appointments30Activity, which the test
        // builds from the recorded intent.
        shadowOf(activity).clickMenuItem(R.id.action_30);
        Appointments30Activity grid30 = Robolectric.buildActivity(Appointments30Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The new grid is moved one week ahead to reach the week the appointment was booked in.
        grid30.findViewById(R.id.buttonNextDate).performClick();
        idle();
        assertEquals("Anna Smith;", buttonsIn((RelativeLayout) grid30.findViewById(R.id.relativeLayoutMonDay)));

        shadowOf(grid30).clickMenuItem(R.id.action_60);
        // The 60-minute grid is reached the same way, from the 30-minute grid's menu.
        Appointments60Activity grid60 = Robolectric.buildActivity(Appointments60Activity.class, shadowOf(grid30).getNextStartedActivity()).setup().get();
        grid60.findViewById(R.id.buttonNextDate).performClick();
        idle();
        assertEquals("Anna Smith;", buttonsIn((RelativeLayout) grid60.findViewById(R.id.relativeLayoutMonDay)));
    }

    @Test
    public void aMissedAppointmentIsKeptForThePatient() {
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
        // saveGeneralRecord returns the new record's id, and the missed list stores that id in
        // _uns_name rather than the name.
        String pid = store.saveGeneralRecord("Anna Smith", "2101234567", "", "", "", "", "", "", "", "", 1, 0,
                "", "", "", "", "", "", "", "", "", "");
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        firstButtonIn(activity, R.id.relativeLayoutMonDay).performClick();
        idle();
        View missed = openedDialog(activity).findViewById(ViewIds.missed_button);
        missed.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After the missed appointment is kept, its button is disabled.
        assertFalse(missed.isEnabled());
        Cursor rows = store.getUnscheduled();
        assertTrue(rows.moveToFirst());
        assertEquals(pid, rows.getString(rows.getColumnIndexOrThrow("_uns_name")));
        rows.close();
        store.close();
    }

    @Test
    public void appointmentsBetweenTwoDaysAreDeletedTogether() {
        Appointments20Activity activity = openNextWeek();
        // Bookings land on Monday, Tuesday and Friday of next week.
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        addAppointment(activity, R.id.square_third_day_10_1020, "Bo Lee");
        addAppointment(activity, R.id.square_sixth_day_11_1120, "Carl Doe");

        // The bulk delete dialog holds two DatePickers, a from date and a to date.
        shadowOf(activity).clickMenuItem(R.id.action_delete_multiple_events);
        idle();
        Dialog dialog = openedDialog(activity);
        Calendar monday = (Calendar) activity.calendar.clone();
        monday.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.deleteFromDate)).updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        // monday is advanced to Tuesday for the end; both ends are inclusive, so the Monday and
        // Tuesday bookings go and only Friday's is left.
        monday.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.deleteToDate)).updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Cursor events = calendar.db.rawQuery("SELECT title FROM events", null);
        assertEquals(1, events.getCount());
        events.moveToFirst();
        assertEquals("Carl Doe", events.getString(0));
        events.close();
    }

    @Test
    public void theThirtyMinuteGridDeletesADaysAppointmentsAndCountsThem() {
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        // Both bookings are on Monday, in different squares.
        addAppointment(activity, R.id.square_second_day_10_1020, "Bo Lee");
        shadowOf(activity).clickMenuItem(R.id.action_30);
        Appointments30Activity grid30 = Robolectric.buildActivity(Appointments30Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        grid30.findViewById(R.id.buttonNextDate).performClick();
        idle();

        shadowOf(grid30).clickMenuItem(R.id.action_delete_multiple_events);
        idle();
        // The 30-minute grid shows the same tagged delete dialog; equal from and to dates delete
        // that whole day.
        Dialog dialog = ((DialogFragment) grid30.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        Calendar monday = (Calendar) activity.calendar.clone();
        monday.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.deleteFromDate)).updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) dialog.findViewById(R.id.deleteToDate)).updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, DatabaseUtils.queryNumEntries(calendar.db, "events"));
        // The toast appends the number deleted, here 2.
        assertEquals(grid30.getString(R.string.deleted_appointments) + ": 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePatientsAppointmentsAreFoundInTheDeviceCalendar() {
        Appointments20Activity grid = openNextWeek();
        addAppointment(grid, R.id.square_second_day_9_920, "Anna Smith");
        addAppointment(grid, R.id.square_third_day_10_1020, "Bo Lee");

        PatientActivity patient = Robolectric.buildActivity(PatientActivity.class).setup().get();
        // CalendarEventTask searches the device calendar by title; with the inline executor from
        // setUp it has finished before idle() shows the result dialog.
        new CalendarEventTask(patient).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Anna Smith");
        idle();
        android.app.AlertDialog found = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, found.getListView().getAdapter().getCount());
        // Each found item starts with the title and then the weekday, Monday here since the
        // booking was on the grid's second day.
        assertTrue(found.getListView().getAdapter().getItem(0).toString().startsWith("Anna Smith Monday"));

        // Tapping a found event opens the same edit dialog the grid uses, here on the patient
        // screen.
        shadowOf(found.getListView()).performItemClick(0);
        idle();
        Dialog edit = ((DialogFragment) patient.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("Anna Smith", ((TextView) edit.findViewById(ViewIds.patient_name)).getText().toString());
    }

    @Test
    public void appointmentsDeletedFromTheListScreenLeaveTheList() {
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        addAppointment(activity, R.id.square_third_day_10_1020, "Bo Lee");
        AppointmentsListActivity list = Robolectric.buildActivity(AppointmentsListActivity.class).setup().get();
        idle();
        // A freshly built list screen reads both bookings from the provider.
        assertEquals(2, ((ListView) list.findViewById(R.id.appointments_list)).getAdapter().getCount());

        // The list screen offers the same bulk delete; afterwards the list reloads with only the
        // survivor.
        shadowOf(list).clickMenuItem(R.id.action_delete_multiple_events);
        idle();
        Dialog dialog = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        Calendar monday = (Calendar) activity.calendar.clone();
        monday.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.deleteFromDate)).updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) dialog.findViewById(R.id.deleteToDate)).updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView rows = list.findViewById(R.id.appointments_list);
        assertEquals(1, rows.getAdapter().getCount());
        // Each note ends with the patient name.
        assertTrue(list.notes.get(0).endsWith("Bo Lee"));
    }

    @Test
    public void inTheCloudEditionAMissedAppointmentOfAnUnknownPatientIsNotKept() {
        // signIn switches to the cloud edition and returns the user id under whose Firestore path
        // the missed list is stored.
        String uid = PracticeListsTest.signIn("missed@clinic.example");
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        firstButtonIn(activity, R.id.relativeLayoutMonDay).performClick();
        idle();
        View missed = openedDialog(activity).findViewById(ViewIds.missed_button);
        missed.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // No cloud patient has this name, so nothing is stored and the missed button stays
        // enabled.
        assertTrue(missed.isEnabled());
        assertEquals(0, FirestoreProvider.getFirestore().collection("users/" + uid + "/unscheduledAndMissedAppointments").get().getResult().size());
    }

    @Test
    public void aTappedOccurrenceOfAWeeklyAppointmentOpensWithItsOwnDate() {
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        // The device calendar repeats the appointment on the three following weeks.
        calendar.db.execSQL("DROP VIEW instances");
        // Each copy shifts both times by n weeks of milliseconds, 7 * 24 * 3600 * 1000 =
        // 604800000; n = 1 moves a 9:00 Monday booking to 9:00 the following Monday.
        String week = "SELECT _id, _id AS event_id, dtstart + %1$d * 604800000 AS begin, dtend + %1$d * 604800000 AS end, title, description,"
                + " eventLocation, hasAlarm, calendar_id, eventColor AS displayColor, eventColor AS calendar_color, eventColor_index FROM events";
        calendar.db.execSQL("CREATE VIEW instances AS " + String.format(week, 0) + " UNION ALL " + String.format(week, 1)
                + " UNION ALL " + String.format(week, 2) + " UNION ALL " + String.format(week, 3));

        AppointmentsListActivity list = Robolectric.buildActivity(AppointmentsListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.appointments_list);
        // The list shows every occurrence, four rows for one event.
        assertEquals(4, rows.getAdapter().getCount());
        // Item 1 is expected to be the second week's occurrence.
        shadowOf(rows).performItemClick(1);
        idle();

        Calendar secondMonday = (Calendar) activity.calendar.clone();
        secondMonday.add(Calendar.DAY_OF_MONTH, 8);
        Calendar begin = Calendar.getInstance();
        // The edit dialog's arguments carry the occurrence's own begin, so its day is week start +
        // 8, the second Monday, at 9:00, not the series start.
        begin.setTimeInMillis(((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog")).getArguments().getLong("begin"));
        assertEquals(secondMonday.get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, begin.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theSixtyMinuteGridDrawsAnAppointmentFromTheWeekBeforeOnTheWeeksFirstDay() {
        Appointments20Activity activity = openNextWeek();
        // Week start minus one day is the Saturday before the shown week.
        Calendar saturday = (Calendar) activity.calendar.clone();
        saturday.add(Calendar.DAY_OF_MONTH, -1);
        saturday.set(Calendar.HOUR_OF_DAY, 22);
        // Inserted straight into the table: a four-hour event from 22:00 Saturday ends at 02:00
        // Sunday, crossing into the shown week.
        calendar.db.execSQL("INSERT INTO events (calendar_id, title, eventLocation, dtstart, dtend) VALUES (1, 'Anna Smith', 'Cusp', ?, ?)",
                new Object[]{saturday.getTimeInMillis(), saturday.getTimeInMillis() + 4 * 3600 * 1000});

        shadowOf(activity).clickMenuItem(R.id.action_60);
        Appointments60Activity grid60 = Robolectric.buildActivity(Appointments60Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        grid60.findViewById(R.id.buttonNextDate).performClick();
        idle();
        // The 60-minute grid draws the spill-over in the shown week's Sunday column and nothing in
        // its Saturday column.
        assertEquals("Anna Smith;", buttonsIn((RelativeLayout) grid60.findViewById(R.id.relativeLayoutSunday)));
        assertEquals("", buttonsIn((RelativeLayout) grid60.findViewById(R.id.relativeLayoutSatDay)));
    }

    /** Taps a square of the week grid and saves the appointment for the patient in the dialog that opens. */
    private void addAppointment(Appointments20Activity activity, int square, String patient) {
        activity.findViewById(square).performClick();
        idle();
        Dialog dialog = openedDialog(activity);
        ((AutoCompleteTextView) dialog.findViewById(R.id.patientNameInputId)).setText(patient);
        dialog.findViewById(R.id.addButtonId).performClick();
        // The add button's effects, toast, event insert and redraw, are only visible after idle().
        idle();
    }

    /**
     * Joins the first text line of each Button in a day column, each followed by ';', so one
     * appointment reads "name;" and an empty column reads ""; other children are skipped.
     */
    private String buttonsIn(RelativeLayout day) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < day.getChildCount(); i++) {
            View child = day.getChildAt(i);
            if (child instanceof Button) text.append(((Button) child).getText().toString().split("\n")[0]).append(';');
        }
        return text.toString();
    }

    /** Opens the 20-minute week grid, as chosen in its menu, on next week. */
    private Appointments20Activity openNextWeek() {
        // setup() runs the full lifecycle, so the grid and its menu exist before the menu click.
        Appointments20Activity activity = Robolectric.buildActivity(Appointments20Activity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_20);
        activity.findViewById(R.id.buttonNextDate).performClick();
        idle();
        return activity;
    }

    /**
     * Returns the first appointment button in a column, or null when there is none, so a following
     * click fails with a NullPointerException.
     */
    private Button firstButtonIn(Appointments20Activity activity, int day) {
        RelativeLayout column = activity.findViewById(day);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof Button) return (Button) column.getChildAt(i);
        }
        return null;
    }

    /**
     * Finds the dialog of the fragment tagged "dialog"; if none is shown the getDialog call
     * throws.
     */
    private Dialog openedDialog(Appointments20Activity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    @Test
    public void twoAppointmentsAddedInTheWeekGridShowThereAndInTheList() {
        Appointments20Activity activity = openNextWeek();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        // Checked right after the first save, before the second save replaces the latest toast.
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        addAppointment(activity, R.id.square_fourth_day_1040_11, "Bo Lee");

        assertEquals("Anna Smith;", buttonsIn((RelativeLayout) activity.findViewById(R.id.relativeLayoutMonDay)));
        assertEquals("Bo Lee;", buttonsIn((RelativeLayout) activity.findViewById(R.id.relativeLayoutWedDay)));
        // The third column is the duration in milliseconds; divided by 1000 it must be 1200
        // seconds, twenty minutes.
        Cursor events = calendar.db.rawQuery("SELECT title, eventLocation, dtend - dtstart FROM events ORDER BY dtstart", null);
        assertTrue(events.moveToFirst());
        assertEquals("Anna Smith", events.getString(0));
        assertEquals("Cusp", events.getString(1));
        // The dialog keeps the current seconds in both times, so a clock tick between them can add a millisecond.
        assertEquals(20 * 60, events.getLong(2) / 1000);
        events.close();

        // A new list screen reads the same provider, and its first note is the Monday booking.
        AppointmentsListActivity list = Robolectric.buildActivity(AppointmentsListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.appointments_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(list.notes.get(0).endsWith("Anna Smith"));
    }
}
