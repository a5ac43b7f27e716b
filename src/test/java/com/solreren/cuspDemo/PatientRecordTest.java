package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import android.print.PrintDocumentAdapter;

/** The patient list and the patient record, as MainActivity opens them (local store). */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordTest {

    /** The storage root that the first run sets (LoginActivity), inside the test's app folder. */
    @Before
    public void setStorageRoot() {
        prefs.PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("STORAGE_LOC", RuntimeEnvironment.getApplication().getFilesDir().getPath()).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PatientActivity open(String pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class);
        if (pid != null) intent.putExtra("pid", pid);
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static PatientActivity saveNew(String name) {
        PatientActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.nameInput)).setText(name);
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        idle();
        return activity;
    }

    private static ListView patientList() {
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        idle();
        return list.findViewById(R.id.patientsListView);
    }

    private static LoadWeekTask listActivity(ListView list) {
        return (LoadWeekTask) list.getContext();
    }

    private static String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nameText)).getText().toString();
    }

    @Test
    public void aNewPatientIsSavedFoundInTheListAndOpened() {
        PatientActivity activity = saveNew("Maria Papadopoulou");

        assertTrue(activity.patient.id != null && !activity.patient.id.isEmpty());
        ListView list = patientList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Maria Papadopoulou", rowName(list, 0));

        // The list ignores a tap within two seconds of the clock's start (its double-tap guard).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(listActivity(list)).getNextStartedActivity();
        assertEquals(PatientActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(activity.patient.id, opened.getStringExtra("pid"));
    }

    @Test
    public void aPatientIsEditedAndRenamed() {
        String pid = saveNew("Maria Papadopoulou").patient.id;

        PatientActivity activity = open(pid);
        EditText name = activity.findViewById(R.id.nameInput);
        assertEquals("Maria Papadopoulou", name.getText().toString());
        name.setText("Maria Georgiou");
        ((EditText) activity.findViewById(R.id.phone1Input)).setText("6900000001");
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        idle();

        PatientActivity reopened = open(pid);
        assertEquals("Maria Georgiou", ((EditText) reopened.findViewById(R.id.nameInput)).getText().toString());
        assertEquals("6900000001", ((EditText) reopened.findViewById(R.id.phone1Input)).getText().toString());
        assertEquals("Maria Georgiou", rowName(patientList(), 0));
    }

    @Test
    public void anEmptyNameIsRefused() {
        PatientActivity activity = saveNew("");

        assertTrue(activity.patient.id == null || activity.patient.id.isEmpty());
        assertEquals(0, patientList().getAdapter().getCount());
    }

    @Test
    public void aPatientIsDeleted() {
        String pid = saveNew("Maria Papadopoulou").patient.id;
        PatientActivity activity = open(pid);

        shadowOf(activity).clickMenuItem(R.id.menuDelete);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogButton).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(0, patientList().getAdapter().getCount());
    }

    @Test
    public void eachTabOpensInThePager() {
        PatientActivity activity = open(saveNew("Maria Papadopoulou").patient.id);
        TabLayout tabs = activity.findViewById(R.id.patientTabs);
        ViewPager pager = activity.findViewById(R.id.patientPager);

        assertEquals(13, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertNotNull("tab " + i, page.getView());
        }
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void thePatientListPrintsToAPdf() throws Exception {
        saveNew("Maria Papadopoulou");
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        idle();

        shadowOf(list).clickMenuItem(R.id.print);
        PrintDocumentAdapter adapter = InvoiceActivityTest.CapturingPrintManager.adapter;
        String pdf = InvoiceActivityTest.printToPdf(adapter);
        assertTrue(pdf, pdf.contains("Maria Papadopoulou"));
    }
}
