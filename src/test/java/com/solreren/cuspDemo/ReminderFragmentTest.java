package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import model.Patient;

@RunWith(RobolectricTestRunner.class)
public class ReminderFragmentTest {

    private PatientActivity openReminders(Patient patient) {
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class).setup().get();
        activity.patient = patient;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReminderFragment(), "reminders").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aRecallInThreeMonthsIsScheduledForAPatientWithAPhone() {
        Patient patient = new Patient("7", "Anna Smith");
        patient.phone1 = "2101234567";
        PatientActivity activity = openReminders(patient);

        activity.findViewById(R.id.add_three_months).performClick();
        activity.findViewById(R.id.reminder_check_box).performClick();

        Calendar recall = Calendar.getInstance();
        recall.add(Calendar.MONTH, 3);
        assertTrue(patient.recallDate.startsWith(String.valueOf(recall.get(Calendar.YEAR))));
        assertEquals(1, patient.reminderSetting);
        assertTrue(activity.madeChanges);
        assertEquals(activity.getString(R.string.reminder_active), ((TextView) activity.findViewById(R.id.reminder_status)).getText().toString());
    }

    @Test
    public void aReminderWithoutAPhoneIsRefused() {
        PatientActivity activity = openReminders(new Patient("8", "Bo Lee"));

        activity.findViewById(R.id.add_one_month).performClick();
        activity.findViewById(R.id.reminder_check_box).performClick();

        assertEquals(0, activity.patient.reminderSetting);
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.reminder_check_box)).isChecked());
    }
}
