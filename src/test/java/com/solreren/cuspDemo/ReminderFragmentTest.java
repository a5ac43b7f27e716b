/*
 * Checks the reminders tab of a patient record. openReminders builds a PatientActivity, sets the
 * patient on it, adds a ReminderFragment to the content view and returns the fragment's view. Each
 * test taps a recall interval and then the reminder checkbox. It reads the outcome back from the
 * patient object it passed in and from the activity.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import model.Patient;

@RunWith(RobolectricTestRunner.class)
public class ReminderFragmentTest {

    /**
     * Set by openReminders; the tests read the patient and madeChanges back through it.
     */
    private PatientActivity activity;

    /** The reminders tab of a patient's record, on its own view. */
    private View openReminders(Patient patient) {
        activity = Robolectric.buildActivity(PatientActivity.class).setup().get();
        activity.patient = patient;
        ReminderFragment reminders = new ReminderFragment();
        // commitNow attaches the fragment at once, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reminders, "reminders").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return reminders.getView();
    }

    @Test
    public void aRecallInThreeMonthsIsScheduledForAPatientWithAPhone() {
        Patient patient = new Patient("7", "Anna Smith");
        patient.phone1 = "2101234567";
        View tab = openReminders(patient);

        tab.findViewById(R.id.add_three_months).performClick();
        tab.findViewById(R.id.reminder_check_box).performClick();

        Calendar recall = Calendar.getInstance();
        recall.add(Calendar.MONTH, 3);
        // Only the year three months from now is compared with the start of the stored recall
        // date.
        assertTrue(patient.recallDate.startsWith(String.valueOf(recall.get(Calendar.YEAR))));
        assertEquals(1, patient.reminderSetting);
        assertTrue(activity.madeChanges);
        assertEquals(activity.getString(R.string.reminder_active), ((TextView) tab.findViewById(R.id.reminder_status)).getText().toString());
    }

    @Test
    public void aReminderWithoutAPhoneIsRefused() {
        View tab = openReminders(new Patient("8", "Bo Lee"));

        tab.findViewById(R.id.add_one_month).performClick();
        tab.findViewById(R.id.reminder_check_box).performClick();

        // Without a phone the tick is undone and the setting stays at 0.
        assertEquals(0, activity.patient.reminderSetting);
        assertFalse(((android.widget.CheckBox) tab.findViewById(R.id.reminder_check_box)).isChecked());
    }
}
