/*
 * Robolectric tests of the patient screens: the patient list (LoadWeekTask), the patient record
 * (PatientActivity), the older record and list (AddPatientActivity, PatientsActivity), their
 * print, CSV and contact exports, and cloud-edition cases run after PracticeListsTest.signIn. Each
 * test builds its own patients through saveNew(), which goes through the record's save menu, and
 * later steps find them by the id that save assigned. The helpers idle the main looper after every
 * step that posts work, so loads and saves have finished before the asserts. Print tests swap in
 * shadows from InvoiceActivityTest that capture the print adapter and render its pages to PDF text
 * for searching.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.io.File;
import java.nio.file.Files;

import android.print.PrintDocumentAdapter;

/** The patient list and the patient record, as MainActivity opens them (local store). */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordTest {

    private static void idle() {
        // Runs every task queued on the main looper up to the current clock time; delayed tasks
        // scheduled later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PatientActivity open(String pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class);
        // With a null pid the record opens empty for a new patient; otherwise the "pid" extra
        // tells it which stored patient to load.
        if (pid != null) intent.putExtra("pid", pid);
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the activity rather than the id, so callers can read patient.id after the save, or
     * check that it stayed unset.
     */
    private static PatientActivity saveNew(String name) {
        PatientActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.nameInput)).setText(name);
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        idle();
        return activity;
    }

    private static ListView patientList() {
        // A new list activity is built on every call, so its rows reflect the store at that moment
        // and not an earlier load.
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        idle();
        return list.findViewById(R.id.patientsListView);
    }

    private static LoadWeekTask listActivity(ListView list) {
        // The list view was found in the activity's own layout, so its context is that activity,
        // which holds the record of started intents.
        return (LoadWeekTask) list.getContext();
    }

    private static String rowName(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, so a row's name can be read
        // without the list being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nameText)).getText().toString();
    }

    @Test
    public void aNewPatientIsSavedFoundInTheListAndOpened() {
        PatientActivity activity = saveNew("Maria Papadopoulou");

        // A successful save assigns the new patient a non-empty id.
        assertTrue(activity.patient.id != null && !activity.patient.id.isEmpty());
        ListView list = patientList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Maria Papadopoulou", rowName(list, 0));

        // The list ignores a tap within two seconds of the clock's start (its double-tap guard).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Tapping row 0 records an intent instead of launching a screen; the next line reads it
        // back.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(listActivity(list)).getNextStartedActivity();
        assertEquals(PatientActivity.class.getName(), opened.getComponent().getClassName());
        // The opened record must be asked for the same patient through its "pid" extra.
        assertEquals(activity.patient.id, opened.getStringExtra("pid"));
    }

    @Test
    public void aPatientIsEditedAndRenamed() {
        String pid = saveNew("Maria Papadopoulou").patient.id;

        // Reopening by pid in a fresh activity proves the name came from the store and not from
        // the earlier activity's fields.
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
        // The list row shows the renamed name, so the rename reached the data the list reads.
        assertEquals("Maria Georgiou", rowName(patientList(), 0));
    }

    @Test
    public void anEmptyNameIsRefused() {
        PatientActivity activity = saveNew("");

        // A blank name leaves the patient without an id, and the next line shows that nothing was
        // stored.
        assertTrue(activity.patient.id == null || activity.patient.id.isEmpty());
        assertEquals(0, patientList().getAdapter().getCount());
    }

    @Test
    public void aPatientIsDeleted() {
        String pid = saveNew("Maria Papadopoulou").patient.id;
        PatientActivity activity = open(pid);

        shadowOf(activity).clickMenuItem(R.id.menuDelete);
        idle();
        // The delete menu opens a confirmation dialog; its dialogButton confirms the deletion.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogButton).performClick();
        idle();

        // After the deletion the record closes itself, and the list is empty.
        assertTrue(activity.isFinishing());
        assertEquals(0, patientList().getAdapter().getCount());
    }

    @Test
    public void eachTabOpensInThePager() {
        PatientActivity activity = open(saveNew("Maria Papadopoulou").patient.id);
        TabLayout tabs = activity.findViewById(R.id.patientTabs);
        ViewPager pager = activity.findViewById(R.id.patientPager);

        // The loop selects each of the 13 tabs in turn; instantiateItem then returns that page's
        // fragment, and a non-null view shows the page was inflated.
        assertEquals(13, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertNotNull("tab " + i, page.getView());
        }
    }

    @Test
    public void theProgressAndStatusLinesAreHiddenOnceTheRecordHasLoaded() {
        PatientActivity activity = open(saveNew("Maria Papadopoulou").patient.id);
        // None of the progress or status views may be visible once loading is done; the resource
        // entry name labels any failing view.
        for (int id : new int[] {R.id.progressBarId, R.id.progressText, R.id.syncMessage, R.id.statusMessage, R.id.cloudProgressText}) {
            assertFalse(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }
    }

    @Test
    public void theHomeMenusLastTabEntryNamesTheTabItOpens() {
        PatientActivity activity = open(saveNew("Maria Papadopoulou").patient.id);
        // The home button opens a popup menu; its click listener is called directly with the item
        // whose id is 13.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        PopupMenu home = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(home).getOnMenuItemClickListener().onMenuItemClick(home.getMenu().findItem(13));

        TabLayout tabs = activity.findViewById(R.id.patientTabs);
        // The tab that item selects must carry the same text as the item's title.
        assertEquals(tabs.getTabAt(tabs.getSelectedTabPosition()).getText(), home.getMenu().findItem(13).getTitle());
    }

    @Test
    public void theMedicalAlertToggleShowsItsLabel() {
        TextView alert = saveNew("Maria Papadopoulou").findViewById(R.id.medicalAlertToggle);
        assertEquals("Medical alerts", alert.getText().toString());
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void thePatientListPrintsToAPdf() throws Exception {
        saveNew("Maria Papadopoulou");
        // This list runs under the capturing print manager, so the print menu hands its adapter to
        // CapturingPrintManager.adapter, which printToPdf then renders.
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        idle();

        shadowOf(list).clickMenuItem(R.id.print);
        PrintDocumentAdapter adapter = InvoiceActivityTest.CapturingPrintManager.adapter;
        String pdf = InvoiceActivityTest.printToPdf(adapter);
        assertTrue(pdf, pdf.contains("Maria Papadopoulou"));
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void inTheCloudEditionThePatientListPrintsToAPdf() throws Exception {
        // After sign-in the list loads its rows asynchronously, so waitFor polls until at least
        // one row is in.
        PracticeListsTest.signIn("list@clinic.example");
        saveNew("Nora Lind");
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        ListView rows = list.findViewById(R.id.patientsListView);
        app.cloudsync.CloudApplicationTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        shadowOf(list).clickMenuItem(R.id.print);
        String pdf = InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        assertTrue(pdf, pdf.contains("Nora Lind"));
    }

    @Test
    public void inTheCloudEditionRecentTreatmentPutsThePatientTreatedLastFirst() throws Exception {
        String uid = PracticeListsTest.signIn("recent@clinic.example");
        String nora = saveNew("Nora Lind").patient.id;
        String anna = saveNew("Anna Berg").patient.id;
        // Calendar.getInstance() starts from now, so both payments fall in the current year, and
        // that year also names the collection they are written to.
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (String pid : new String[] {anna, nora}) {
            model.ProgressPayment progress = new model.ProgressPayment();
            progress.pid = pid;
            // The second patient gets day 2 and the first gets day 1, so the second patient's
            // payment is the later one.
            day.set(java.util.Calendar.DAY_OF_YEAR, pid.equals(nora) ? 2 : 1);
            progress.dateMillis = day.getTimeInMillis();
            // Each payment is written as a document named by its patient id under
            // users/<uid>/<year>/progresspayments/progresspayments.
            FirestoreProvider.getFirestore().collection("users/" + uid + "/" + day.get(java.util.Calendar.YEAR))
                    .document("progresspayments").collection("progresspayments").document(pid).set(progress);
        }
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        ListView rows = list.findViewById(R.id.patientsListView);
        app.cloudsync.CloudApplicationTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Before the recent-treatment button is pressed, the first-saved patient is in row 0.
        assertEquals("Anna Berg", rowName(rows, 0));

        // The recent-treatment button reorders the list by latest payment, so the patient paid on
        // day 2 moves to row 0 and the other patient to row 1.
        list.findViewById(R.id.recent_progress_button).performClick();
        app.cloudsync.CloudApplicationTest.waitFor(() -> "Nora Lind".equals(rowName(rows, 0)));
        assertEquals("Anna Berg", rowName(rows, 1));
    }

    @Test
    public void inTheCloudEditionAnEmptyPatientListLoadsOnceAndSettles() throws Exception {
        PracticeListsTest.signIn("empty@clinic.example");
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        // loading turns false once the first load of an empty account has finished.
        app.cloudsync.CloudApplicationTest.waitFor(() -> !list.loading);
        // Holds on to the list object now shown, so any reload that replaced it can be caught by
        // identity.
        java.util.ArrayList shown = list.patients;
        // Twenty rounds of a 10 ms sleep followed by an idle give late callbacks about 200 ms to
        // arrive and run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(list.loading);
        // The same object (compared with ==, not equals) is still shown, so no second load
        // replaced it.
        assertTrue(shown == list.patients);
        assertFalse(list.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    public void inTheCloudEditionSortingByPaymentsWithoutAnyPaymentFreesTheList() throws Exception {
        String uid = PracticeListsTest.signIn("unpaid@clinic.example");
        // Writes an empty User document for the signed-in uid, so the account exists but has no
        // payments.
        FirestoreProvider.getFirestore().collection("users").document(uid).set(new model.User());
        saveNew("Nora Lind");
        LoadWeekTask list = Robolectric.buildActivity(LoadWeekTask.class).setup().get();
        ListView rows = list.findViewById(R.id.patientsListView);
        // Waits until the one saved patient is listed and the load has finished, so the sort
        // starts from a settled list.
        app.cloudsync.CloudApplicationTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && !list.loading);

        // Sorting by payments when no payment exists must still end the loading state and hide the
        // progress bar.
        shadowOf(list).clickMenuItem(R.id.sort_payments);
        app.cloudsync.CloudApplicationTest.waitFor(() -> !list.loading);
        assertFalse(list.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void theRecordsPrintDialogsToothChartPrintsTheChartAndNoPayments() throws Exception {
        PatientActivity activity = saveNew("Maria Papadopoulou");
        // The print menu opens a list dialog of sections to include.
        shadowOf(activity).clickMenuItem(R.id.menuPrint);
        idle();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 6 must be the computed tab's title in upper case; the next click ticks it.
        assertEquals(activity.getString(R.string.computed_tab).toUpperCase(), items.getItemAtPosition(6));
        // getChildAt(6) assumes the dialog's list has laid out at least seven rows.
        items.performItemClick(items.getChildAt(6), 6, 6);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        // The captured adapter is expected to be a FirestorePrintDocument; with the chart item
        // ticked it must draw the tooth chart and no summary.
        FirestorePrintDocument document = (FirestorePrintDocument) InvoiceActivityTest.CapturingPrintManager.adapter;
        assertTrue(document.toothChart && !document.showSummary);
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void theRecordsPrintShowsTheTickedMedicalHistoryToothChartAndPerioChart() throws Exception {
        PatientActivity activity = open(saveNew("Maria Papadopoulou").patient.id);
        ViewPager pager = activity.findViewById(R.id.patientPager);
        // Page 1 is the medical tab; its fields exist in the activity only after the pager shows
        // that page.
        pager.setCurrentItem(1, false);
        idle();
        ((EditText) activity.findViewById(R.id.medicalDrugs)).setText("Metformin 500 mg");
        activity.findViewById(R.id.diabetesCheck).performClick();
        activity.findViewById(R.id.hepatitisCheck).performClick();
        // Page 4 holds the perio chart, whose pdButton is pressed next.
        pager.setCurrentItem(4, false);
        idle();
        activity.findViewById(R.id.pdButton).performClick();
        // slotImage16 is a static field of PerioChartFragment2; clicking it opens the dialog for
        // tooth 16.
        PerioChartFragment2.slotImage16.performClick();
        idle();
        Dialog perio = ShadowDialog.getLatestDialog();
        // Depths 3, 2 and 5 are entered on the mes, mid and dis buttons; the print is expected to
        // show them in the order 05-02-03.
        perio.findViewById(R.id.button_fmes_3).performClick();
        perio.findViewById(R.id.button_fmid_2).performClick();
        perio.findViewById(R.id.button_fdis_5).performClick();
        perio.findViewById(R.id.button_save).performClick();
        idle();
        // The record is saved before printing, so the print reads the ticked history and the chart
        // values from the store.
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        idle();

        shadowOf(activity).clickMenuItem(R.id.menuPrint);
        idle();
        android.app.AlertDialog print = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = print.getListView();
        // Items 1, 6 and 7 are ticked in addition to whatever the dialog already selects.
        for (int item : new int[] {1, 6, 7}) items.performItemClick(items.getChildAt(item), item, item);
        print.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        String pdf = InvoiceActivityTest.printedPdf(LocalPrintDocument.class);
        // Ticked conditions print with an "[x]" mark next to their names, and the drug text prints
        // as entered.
        assertTrue(pdf, pdf.contains("[x] Diabetes") && pdf.contains("[x] Hepatitis") && pdf.contains("Metformin 500 mg"));
        // the tooth chart's title and numbered teeth, and the probing depths under tooth 16
        assertTrue(pdf, pdf.contains(activity.getString(R.string.computed_tab).toUpperCase() + "\n18\n17\n16\n"));
        assertTrue(pdf, pdf.contains("\n16\n05-02-03\n"));
        // Splitting on "%%Page" with limit -1 keeps empty trailing pieces, so the piece count
        // minus one equals the number of markers; for example, two pages give three pieces, and 3
        // − 1 = 2 must equal the adapter's pageCount.
        assertEquals(((LocalPrintDocument) InvoiceActivityTest.CapturingPrintManager.adapter).pageCount, pdf.split("%%Page", -1).length - 1);
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void theRecordsPrintListsTheStoredPaymentsOfEachYearWithTheirTotals() throws Exception {
        String pid = saveNew("Maria Papadopoulou").patient.id;
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
        // Two stored payments fall in different years, 2024 and 2023, so the print must list each
        // year.
        store.addProgress(pid, "Filling", "50", "16", "", 2024, 2, 5, "20", "", "", "", "", "", "", 0, 0, 0, false);
        store.addProgress(pid, "Cleaning", "40", "", "", 2023, 6, 1, "40", "", "", "", "", "", "", 0, 0, 0, false);
        store.close();
        PatientActivity activity = open(pid);
        shadowOf(activity).clickMenuItem(R.id.menuPrint);
        idle();
        android.app.AlertDialog print = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 5 is ticked by position; a null view is enough, because only the position and id
        // reach the dialog's click handling.
        print.getListView().performItemClick(null, 5, 5);
        print.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        String pdf = InvoiceActivityTest.printedPdf(LocalPrintDocument.class);
        // The same formatter the print uses produces the expected amount text, so the check does
        // not depend on the locale's number format.
        AmountFormatter amounts = new AmountFormatter();
        assertTrue(pdf, pdf.contains("Filling") && pdf.contains("Cleaning"));
        // The expected total paid is 60.00, the sum of the values 20 and 40 given to the two
        // payments.
        assertTrue(pdf, pdf.contains(activity.getString(R.string.totalPaidLabel) + " " + amounts.formatAmount("60.00")));
        // The expected balance is 30.00, which equals the two amounts 50 and 40 (together 90) less
        // the 60 paid.
        assertTrue(pdf, pdf.contains(activity.getString(R.string.balanceLabel) + " " + amounts.formatAmount("30.00")));
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void theRecordsPrintShowsTheBirthdateAsThePatientTabShowsIt() throws Exception {
        PatientActivity activity = saveNew("Maria Papadopoulou");
        activity.findViewById(R.id.birthdateInput).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) picker.findViewById(R.id.birthdatePicker)).updateDate(1985, 3, 20);
        picker.findViewById(R.id.birthdateOkButton).performClick();
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        idle();

        // The birthdate is read from a freshly opened record, so the comparison uses the text the
        // tab shows after loading it from the store.
        activity = open(activity.patient.id);
        String shown = ((EditText) activity.findViewById(R.id.birthdateInput)).getText().toString();
        shadowOf(activity).clickMenuItem(R.id.menuPrint);
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        String pdf = InvoiceActivityTest.printedPdf(LocalPrintDocument.class);
        assertTrue(shown, shown.contains("1985"));
        // The printed line must be the birthdate label, a space and exactly the tab's text,
        // followed by a line break.
        assertTrue(pdf, pdf.contains(activity.getString(R.string.birthdateLabel) + " " + shown + "\n"));
    }

    /** Firestore's read of a document, answering 100 ms later as on a device (after the screen is drawn). */
    @Implements(DocumentReference.class)
    public static class LateRead {
        /**
         * The shadowed DocumentReference, on which the real get is called.
         */
        @RealObject DocumentReference doc;

        @Implementation
        protected Task<DocumentSnapshot> get(Source source) {
            // directlyOn runs the real Firestore get for the same source, bypassing this shadow so
            // it is not called again.
            Task<DocumentSnapshot> read = Shadow.directlyOn(doc, DocumentReference.class, "get", ClassParameter.from(Source.class, source));
            TaskCompletionSource<DocumentSnapshot> late = new TaskCompletionSource<>();
            // The real result is handed on only 100 ms later on the main looper, so callers see
            // the read finish after the screen has been drawn.
            new Handler(Looper.getMainLooper()).postDelayed(() -> late.setResult(read.getResult()), 100);
            return late.getTask();
        }
    }

    /**
     * instrumentedPackages lets Robolectric shadow the Firestore classes, which it otherwise
     * leaves as they are, so LateRead replaces every document read in this test.
     */
    @Test
    @Config(instrumentedPackages = "com.google.firebase.firestore", shadows = LateRead.class)
    public void inTheCloudEditionAReopenedPatientKeepsItsNameWhenSaved() {
        String uid = PracticeListsTest.signIn("record@clinic.example");
        String pid = saveNew("Nora Lind").patient.id;

        PatientActivity record = open(pid);
        // Advancing the clock by 100 ms lets the delayed read arrive, so the record holds the
        // stored name before the phone field is edited.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((EditText) record.findViewById(R.id.phone1Input)).setText("6900000001");
        shadowOf(record).clickMenuItem(R.id.menuSavePatient);
        // This read also goes through LateRead, so the second 100 ms advance is needed before its
        // result exists.
        Task<DocumentSnapshot> stored = FirestoreProvider.getFirestore().collection("users/" + uid + "/patients").document(pid).get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        model.Patient saved = stored.getResult().toObject(model.Patient.class);
        // The name must still be the stored one, and the new phone must have been saved with it.
        assertEquals("Nora Lind", saved.name);
        assertEquals("6900000001", saved.phone1);
    }

    @Test
    public void anEditOfOnlyTheReferrerIsOfferedForSavingAndStored() {
        String pid = saveNew("Maria Papadopoulou").patient.id;
        PatientActivity activity = open(pid);
        EditText referrer = activity.findViewById(R.id.referredByInput);
        // A touch-down at (0,0) on the referrer field comes before the new text is typed in.
        referrer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        referrer.setText("Anna Berg");

        // With an unsaved edit, pressing back keeps the record open and shows a dialog that offers
        // to save.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Anna Berg", ((EditText) open(pid).findViewById(R.id.referredByInput)).getText().toString());
    }

    /** The older record, opened by pid as PatientsActivity and PracticeBookActivity open it. */
    private static AddPatientActivity openOlderRecord(String pid) {
        // Unlike open(), this always passes the "pid" extra, so the older record loads an existing
        // patient.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPatientActivity.class).putExtra("pid", pid);
        AddPatientActivity record = Robolectric.buildActivity(AddPatientActivity.class, intent).setup().get();
        idle();
        return record;
    }

    /**
     * Selects the tab and returns its form: the page's fragment view is a ScrollView whose first
     * child is the LinearLayout of fields, which the tests reach by child index.
     */
    private static LinearLayout form(AddPatientActivity record, int tab) {
        ((TabLayout) record.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        ViewPager pager = record.findViewById(R.id.pager);
        return (LinearLayout) ((ScrollView) ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView()).getChildAt(0);
    }

    @Test
    public void theOlderRecordShowsItsTabsAndStoresAnEdit() {
        String pid = saveNew("Maria Papadopoulou").patient.id;
        AddPatientActivity record = openOlderRecord(pid);

        assertEquals(3, ((TabLayout) record.findViewById(R.id.tab_layout)).getTabCount());
        // Child 1 of the first tab's form is the name field.
        EditText name = (EditText) form(record, 0).getChildAt(1);
        assertEquals("Maria Papadopoulou", name.getText().toString());
        name.setText("Maria Georgiou");
        ((CheckBox) form(record, 1).getChildAt(2)).setChecked(true);
        ((CheckBox) form(record, 2).getChildAt(6)).setChecked(true);
        shadowOf(record).clickMenuItem(R.id.add_action_save);

        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication());
        store.open();
        // One cursor each for the general, medical and oral tables of the same pid; all three must
        // have a row.
        Cursor general = store.getPatient(pid), medical = store.getMedical(pid), oral = store.getOral(pid);
        assertTrue(general.moveToFirst() && medical.moveToFirst() && oral.moveToFirst());
        assertEquals("Maria Georgiou", general.getString(general.getColumnIndex("_name")));
        assertEquals(1, medical.getInt(medical.getColumnIndex("_diabetes")));
        assertEquals(1, oral.getInt(oral.getColumnIndex("_extra_1")));
        store.close();
        // A second older record, opened fresh, must show the stored rename.
        assertEquals("Maria Georgiou", ((EditText) form(openOlderRecord(pid), 0).getChildAt(1)).getText().toString());
    }

    private static PatientsActivity olderList(Intent intent) throws Exception {
        PatientsActivity patients = Robolectric.buildActivity(PatientsActivity.class, intent).setup().get();
        ListView list = patients.findViewById(R.id.patients_list);
        // Polls up to 100 times, sleeping 20 ms each (about 2 seconds in all), until the list has
        // rows; sleeping lets background work run and idle() delivers its results.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            idle();
        }
        return patients;
    }

    @Test
    public void theOlderRecordsHomeMenuOpensTheOlderPatientList() throws Exception {
        AddPatientActivity record = openOlderRecord(saveNew("Maria Papadopoulou").patient.id);

        shadowOf(record).clickMenuItem(android.R.id.home);
        PopupMenu home = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the older record's home menu starts the older patient list.
        shadowOf(home).getOnMenuItemClickListener().onMenuItemClick(home.getMenu().findItem(1));
        Intent next = shadowOf(record).getNextStartedActivity();
        assertEquals(PatientsActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is built into a real list to check that it shows the one saved
        // patient.
        ListView list = olderList(next).findViewById(R.id.patients_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theOlderListSortsByIdDescendingAndOpensThePatientTapped() throws Exception {
        saveNew("Anna Berg");
        String second = saveNew("Bo Lee").patient.id;
        PatientsActivity patients = olderList(new Intent(RuntimeEnvironment.getApplication(), PatientsActivity.class));

        shadowOf(patients).clickMenuItem(R.id.action_sort_by_id_desc);
        // Waits until the first id in the sorted list equals the id of the patient saved second,
        // as the descending sort is expected to order them.
        for (int i = 0; i < 100 && (patients.patientIds.isEmpty() || !second.equals(patients.patientIds.get(0))); i++) {
            Thread.sleep(20);
            idle();
        }
        ListView list = patients.findViewById(R.id.patients_list);
        // Tapping row 0 must open the older record for that same patient.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(patients).getNextStartedActivity();
        assertEquals(AddPatientActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(second, opened.getStringExtra("pid"));
    }

    @Test
    public void theOlderListExportsACsvWithARowForEachDeletedId() throws Exception {
        String first = saveNew("Anna Berg").patient.id;
        saveNew("Bo Lee");
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication());
        store.open();
        // Deleting the first patient straight through the store leaves a gap in the ids for the
        // export to report.
        store.deletePatient(first);
        store.close();
        PatientsActivity patients = olderList(new Intent(RuntimeEnvironment.getApplication(), PatientsActivity.class));

        shadowOf(patients).clickMenuItem(R.id.action_export_csv);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        String csv = new String(Files.readAllBytes(new File(patients.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "patients.csv").toPath()), "UTF-8");
        // The remaining patient's name appears quoted, and the deleted patient's name does not
        // appear at all.
        assertTrue(csv, csv.contains("\"Bo Lee\"") && !csv.contains("Anna Berg"));
        // The deleted id appears quoted, followed by a comma and the deleted_record text.
        assertTrue(csv, csv.contains("\"" + first + "\"," + patients.getString(R.string.deleted_record)));
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void inTheCloudEditionThePatientsInfoPrintsToAPdf() throws Exception {
        PatientActivity activity = saveNew("Maria Papadopoulou");
        // The "firestore" preference is set after saving, so only the rename dialog's print runs
        // with that setting on.
        prefs.PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", true).commit();

        shadowOf(activity).clickMenuItem(R.id.menuRename);
        idle();
        // The rename dialog is a fragment added under the tag "dialog"; its Dialog holds the phone
        // field and the print button.
        Dialog dialog = ((RenamePatientDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.phone_edit)).setText("6900000001");
        dialog.findViewById(R.id.print_button).performClick();

        String text = InvoiceActivityTest.printedPdf(InfoPrintAdapter.class);
        assertTrue(text, text.contains("Maria Papadopoulou") && text.contains("6900000001"));
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void thePatientsDetailsPrintToAPdf() throws Exception {
        PatientActivity activity = saveNew("Maria Papadopoulou");
        shadowOf(activity).clickMenuItem(R.id.menuDetails);
        idle();
        Dialog dialog = ((PrintDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.procedureName)).setText("Root canal");
        dialog.findViewById(R.id.printButton).performClick();

        // the page's body is a StaticLayout, whose text the recording canvas does not keep
        InvoiceActivityTest.printedPdf(ReceiptPrintAdapter.class);
        // The test checks the fields the adapter was given, because the page text itself cannot be
        // read back.
        ReceiptPrintAdapter receipt = (ReceiptPrintAdapter) InvoiceActivityTest.CapturingPrintManager.adapter;
        assertEquals("Maria Papadopoulou Root canal", receipt.patientName + " " + receipt.detailThree);
    }

    private static void chooseContactsAccount() {
        // Registers an account of type com.google with the shadow AccountManager.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("maria@example.com", "com.google"));
        // The chosen account is stored as its name and type separated by a space.
        prefs.PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selectedContactsName", "maria@example.com com.google").commit();
    }

    /** Confirms the export dialog; returns the exported contact's account values and display name. */
    private static ContentValues[] confirmContactExport(android.app.Activity activity) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Operation 0 inserts the raw contact with its account, and operation 1 inserts the name
        // row, which refers back to that raw contact's id.
        List<ContentProviderOperation> ops = shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // A made-up result for operation 0 lets operation 1's back-reference resolve to a raw
        // contact id.
        android.content.ContentProviderResult[] rawContact = {new android.content.ContentProviderResult(android.net.Uri.parse("content://c/1"))};
        // Operation 0 has no back-references, so null results are enough; operation 1 is resolved
        // at index 1, using the result of operation 0.
        return new ContentValues[]{ops.get(0).resolveValueBackReferences(null, 0), ops.get(1).resolveValueBackReferences(rawContact, 1)};
    }

    @Test
    public void thePatientIsExportedAsAContactOfTheChosenAccount() {
        chooseContactsAccount();
        PatientActivity activity = saveNew("Maria Papadopoulou");

        shadowOf(activity).clickMenuItem(R.id.menuContactExport);
        idle();
        ContentValues[] contact = confirmContactExport(activity);
        // The raw contact must belong to the account chosen in the preference.
        assertEquals("maria@example.com", contact[0].getAsString(ContactsContract.RawContacts.ACCOUNT_NAME));
        // The name row's display name must be the patient's name.
        assertEquals("Maria Papadopoulou", contact[1].getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
    }

    @Test
    public void theOlderRecordExportsThePatientAsAContact() {
        chooseContactsAccount();
        AddPatientActivity record = openOlderRecord(saveNew("Maria Papadopoulou").patient.id);

        shadowOf(record).clickMenuItem(R.id.add_action_to_contacts);
        // The older record's contacts menu shows the same confirmation dialog, so the same helper
        // reads what it exported.
        ContentValues[] contact = confirmContactExport(record);
        assertEquals("maria@example.com", contact[0].getAsString(ContactsContract.RawContacts.ACCOUNT_NAME));
        assertEquals("Maria Papadopoulou", contact[1].getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
    }
}
