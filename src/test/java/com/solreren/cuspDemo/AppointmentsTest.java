package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.CalendarContract;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
    private TestCalendarProvider calendar;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
        calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        PreferencesHelper.getPreferences(app).edit().putString("selectedCalendarName", "Clinic(clinic@example.com) id:1").commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a square of the week grid and saves the appointment for the patient in the dialog that opens. */
    private void addAppointment(Appointments20Activity activity, int square, String patient) {
        activity.findViewById(square).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AutoCompleteTextView) dialog.getDialog().findViewById(R.id.patientNameInputId)).setText(patient);
        ((Button) dialog.getDialog().findViewById(R.id.addButtonId)).performClick();
        idle();
    }

    private String buttonsIn(RelativeLayout day) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < day.getChildCount(); i++) {
            View child = day.getChildAt(i);
            if (child instanceof Button) text.append(((Button) child).getText().toString().split("\n")[0]).append(';');
        }
        return text.toString();
    }

    @Test
    public void twoAppointmentsAddedInTheWeekGridShowThereAndInTheList() {
        Appointments20Activity activity = Robolectric.buildActivity(Appointments20Activity.class).setup().get();
        idle();
        addAppointment(activity, R.id.square_second_day_9_920, "Anna Smith");
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        addAppointment(activity, R.id.square_fourth_day_1040_11, "Bo Lee");

        assertEquals("Anna Smith;", buttonsIn((RelativeLayout) activity.findViewById(R.id.relativeLayoutMonDay)));
        assertEquals("Bo Lee;", buttonsIn((RelativeLayout) activity.findViewById(R.id.relativeLayoutWedDay)));
        Cursor events = calendar.db.rawQuery("SELECT title, eventLocation, dtend - dtstart FROM events ORDER BY dtstart", null);
        assertTrue(events.moveToFirst());
        assertEquals("Anna Smith", events.getString(0));
        assertEquals("Cusp", events.getString(1));
        assertEquals(20 * 60 * 1000, events.getLong(2));
        events.close();

        AppointmentsListActivity list = Robolectric.buildActivity(AppointmentsListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.appointments_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(list.notes.get(0).endsWith("Anna Smith"));
    }
}
