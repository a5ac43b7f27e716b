/*
 * Robolectric tests that drive PatientActivity's clinical tabs through clicks and then check what
 * was stored or shown. Each test starts from a patient saved in the local DentalRecordStore and an
 * activity opened on that patient. The cloud tests first call newCloudPatient, which signs in and
 * replaces that activity with one holding a newly saved patient. tab moves the pager and returns
 * the fragment at that position. After each click the main looper is idled, so posted UI work and
 * dialog transactions finish before the assertions. The same pager position holds different
 * fragment classes in the local and cloud editions, which the instanceof checks pin down.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.Source;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import model.Patient;

/** The clinical tabs, each reached through PatientActivity's pager as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ClinicalTabsTest {
    /**
     * This is the id returned by saveGeneralRecord; local tests use it to query the store and to
     * reopen the activity.
     */
    private String pid;
    /**
     * It is reassigned by newCloudPatient and by the tests that rebuild the activity, so the
     * helpers always work on the latest activity.
     */
    private PatientActivity activity;

    @Before
    public void openPatient() {
        // This is a JVM-wide system property, so it is set before the activity is built and
        // cleared after each test to keep it out of other tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
        pid = store.saveGeneralRecord("Anna", "2101234567", "", "", "", "", "", "", "", "", 1, 0,
                "", "", "", "", "", "", "", "", "", "");
        store.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class)
                .putExtra("pid", pid).putExtra("showFastNavigateMenu", false);
        // setup drives the activity through its lifecycle to resumed. The pid extra makes it load
        // the saved patient, and showFastNavigateMenu is off.
        activity = Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private Fragment tab(int position) {
        ViewPager pager = activity.findViewById(ViewIds.patientPager);
        // With smoothScroll false the page switches at once, and the idle lets the pager attach
        // the fragment before it is looked up.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>"; the
        // lookup returns null when no fragment exists under that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    @Test
    public void aFillingMarkedOnAToothSurfaceIsStoredForTheTooth() {
        assertTrue(tab(3) instanceof ToothChartFragment);
        ToothChartFragment.toothActionImage16.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        TextView mesialName = dialog.findViewById(ViewIds.surfaceLabel2);
        assertEquals("Mesial", mesialName.getText().toString());
        // A positive height shows the label is laid out, not hidden.
        assertTrue(mesialName.getHeight() > 0);
        // The spinner is reached through the label's labelFor, so this also checks that the label
        // is linked to its spinner.
        Spinner mesial = dialog.findViewById(mesialName.getLabelFor());
        assertEquals(0, mesial.getSelectedItemPosition());
        // Choosing position 1 marks the mesial surface, after which the right-hand image must hold
        // a bitmap.
        mesial.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(ViewIds.rightImage)).getDrawable()).getBitmap());
        dialog.findViewById(ViewIds.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DentalRecordStore store = new DentalRecordStore(activity).open();
        Cursor chart = store.getChart(pid);
        // The first chart row is for tooth "16", with the mesial decay flag at 1 and the distal
        // one at 0.
        assertTrue(chart.moveToFirst());
        assertEquals("16", chart.getString(chart.getColumnIndexOrThrow("_tooth")));
        assertEquals(1, chart.getInt(chart.getColumnIndexOrThrow("_decay_mesial")));
        assertEquals(0, chart.getInt(chart.getColumnIndexOrThrow("_decay_distal")));
        chart.close();
        store.close();

        // Reopening the dialog reads the saved chart back, so the spinner starts at 1 instead of
        // 0.
        ToothChartFragment.toothActionImage16.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reopened = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(1, ((Spinner) reopened.findViewById(ViewIds.mesialSpinner)).getSelectedItemPosition());
    }

    @Test
    public void aToothsRecordListsItsPaymentsUnderTheirDates() {
        DentalRecordStore store = new DentalRecordStore(activity).open();
        // 2024, 2 and 5 are passed to formatFullDate in the same way below, so the row title must
        // equal that formatted date.
        store.addProgress(pid, "Filling", "50", "16", "", 2024, 2, 5, "20", "", "0", "", "", "", "", 0, 0, 0, false);
        store.close();
        assertTrue(tab(3) instanceof ToothChartFragment);
        ToothChartFragment.toothImage16.performClick();
        // Tapping the tooth shows a popup, and its open-record button opens the record dialog.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.open_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(ViewIds.progressList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(new DateFormatter().formatFullDate(5, 2, 2024), ((TextView) row.findViewById(Ids.rowTitle)).getText().toString());
        // The row value starts with the procedure, then a new line and the tooth as " #16".
        assertTrue(((TextView) row.findViewById(Ids.rowValue)).getText().toString().startsWith("Filling\n #16"));
    }

    /** A new patient saved in the cloud edition, as the main screen's new-patient button opens the record. */
    private String newCloudPatient() {
        // Signs in and keeps the returned uid for the Firestore paths the callers build.
        String uid = PracticeListsTest.signIn("anna@clinic.example");
        // Built without a pid extra, so a new record opens; this replaces the local activity
        // created in openPatient.
        activity = Robolectric.buildActivity(PatientActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(ViewIds.nameInput)).setText("Anna");
        // Saving gives the later steps a stored patient with an id to chart on.
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        shadowOf(Looper.getMainLooper()).idle();
        return uid;
    }

    /** The cloud perio chart's dialog for tooth 16, opened after tapping the index button. */
    private Dialog cloudPerioDialog(int indexButton) {
        assertTrue(tab(4) instanceof PerioChartFragment);
        // The index button chooses which measurement the following tooth tap charts.
        activity.findViewById(indexButton).performClick();
        PerioChartFragment.toothImage3.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This may be null, or an earlier dialog, when the tap opens none; the caButton test
        // accepts both.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withFirestoreAToothsRecordOpensWithACanalRow() {
        newCloudPatient();
        assertTrue(tab(3) instanceof ToothChartFragment);
        ToothChartFragment.toothImage16.performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.open_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // A new tooth record starts with exactly one canal row.
        assertEquals(1, ((LinearLayout) dialog.findViewById(ViewIds.canalContainer)).getChildCount());
    }

    @Test
    public void withFirestoreAStoredMaterialIsPickedIntoTheIrrigantField() {
        newCloudPatient();
        MaterialsActivity materials = Robolectric.buildActivity(MaterialsActivity.class).setup().get();
        // addMaterialClick does not read its View, so null is passed.
        materials.addMaterialClick(null);
        // Saves a material named "Chlorhexidine 2%" through the material dialog, so it is among
        // the user's materials before the tooth record opens.
        PracticeListsTest.save(materials, ViewIds.material_name, "Chlorhexidine 2%", ViewIds.material_save);
        assertTrue(tab(3) instanceof ToothChartFragment);
        ToothChartFragment.toothImage16.performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.open_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The endo section holds the irrigant spinner, and its last entry is taken to be the
        // stored material.
        dialog.findViewById(ViewIds.toggleEndoButton).performClick();
        Spinner irrigants = dialog.findViewById(ViewIds.irrigantSpinner);
        irrigants.setSelection(irrigants.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking that entry copies the material's name into the irrigant text field.
        assertEquals("Chlorhexidine 2%", ((TextView) dialog.findViewById(ViewIds.irrigant)).getText().toString());
    }

    @Test
    public void withFirestoreATappedPaymentOfAToothOpensThatPaymentWhilePaymentsWithoutReceiptAreHidden() {
        String uid = newCloudPatient();
        // commit writes synchronously, so the hide setting is in place before the record dialog
        // loads payments.
        prefs.PreferencesHelper.getPreferences(activity).edit().putBoolean("hide", true).commit();
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        for (String name : new String[] {"Filling", "Crown"}) {
            model.ProgressPayment payment = new model.ProgressPayment(name, activity.patient.id);
            payment.name = name;
            payment.teeth = "16";
            payment.payment = "50";
            payment.cost = "50";
            // the filling has its receipt; the later crown has none, so it is hidden
            payment.receipt = name.equals("Filling") ? 1 : 0;
            java.util.Calendar day = java.util.Calendar.getInstance();
            // Calendar months are 0-based, so the filling falls on 5 February 2024 and the crown
            // on 5 March 2024.
            day.set(2024, name.equals("Filling") ? 1 : 2, 5);
            payment.dateMillis = day.getTimeInMillis();
            // Each payment goes to the same year collection PaymentHost queries,
            // users/<uid>/2024/progresspayments/progresspayments, with one document per procedure
            // name.
            FirestoreProvider.getFirestore().collection("users/" + uid + "/2024").document("progresspayments")
                    .collection("progresspayments").document(name).set(payment);
            ids.add(name);
        }
        // Links the two document ids to the patient under the year key "2024", which is how the
        // tooth record reaches them here.
        activity.patient.progressPaymentsIdHashmap.put("2024", ids);
        assertTrue(tab(3) instanceof ToothChartFragment);
        ToothChartFragment.toothImage16.performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.open_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        dialog.findViewById(ViewIds.toggleEndoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView payments = dialog.findViewById(ViewIds.paymentList);
        // Only the filling is listed, because the crown has no receipt and hide is on.
        assertEquals(1, payments.getAdapter().getCount());
        // performItemClick with a built row view at position 0 fires the list's item listener as a
        // tap would.
        payments.performItemClick(payments.getAdapter().getView(0, null, payments), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opened from that row shows the filling's procedure name.
        assertEquals("Filling", ((TextView) edit.findViewById(WidgetIds.procedureNameInput)).getText().toString());
    }

    @Test
    public void onlyAWisdomToothsMenuOffersToSetTheWisdomTeethMissing() {
        assertTrue(tab(3) instanceof ToothChartFragment);
        ToothChartFragment.toothImage16.performClick();
        // Tooth 16 is not a wisdom tooth, so its popup hides the wisdom-teeth item.
        assertEquals(View.GONE, shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.set_wisdom_teeth_missing).getVisibility());
    }

    @Test
    public void probingDepthsEnteredForAToothShowInItsRow() {
        assertTrue(tab(4) instanceof PerioChartFragment2);
        // pdButton picks the measurement that the following slot tap charts.
        activity.findViewById(ViewIds.pdButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PerioChartFragment2.slotImage16.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_fmes_3).performClick();
        dialog.findViewById(R.id.button_fmid_2).performClick();
        dialog.findViewById(R.id.button_fdis_5).performClick();
        dialog.findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Buttons button_fmes_3, button_fmid_2 and button_fdis_5 give "05-02-03": each value takes
        // two digits, with the fdis value first and the fmes value last.
        assertEquals("05-02-03", PerioChartFragment2.firstDate16.getText().toString());
    }

    @Test
    public void aGingivalMarginOfMinusTenOpensAgainAsEntered() {
        assertTrue(tab(4) instanceof PerioChartFragment2);
        activity.findViewById(ViewIds.gmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PerioChartFragment2.slotImage16.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With radio_positive checked, the 10 of button_fmes_10 shows as -10 in the last slot of
        // the row.
        dialog.findViewById(R.id.radio_positive).performClick();
        dialog.findViewById(R.id.button_fmes_10).performClick();
        dialog.findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00-00--10", PerioChartFragment2.firstDate16.getText().toString());

        PerioChartFragment2.slotImage16.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.radio_positive)).isChecked());
        // The reopened dialog restores both the radio choice and the selected background of the
        // chosen button.
        assertEquals(DrawableIds.buttonSelected, shadowOf(reopened.findViewById(R.id.button_fmes_10).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aBleedingSiteEnteredForAToothIsKept() {
        assertTrue(tab(4) instanceof PerioChartFragment2);
        activity.findViewById(ViewIds.blButton).performClick();
        PerioChartFragment2.slotImage16.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_fmes_1).performClick();
        dialog.findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Switching to pdButton and back to blButton redraws the row from the stored bleeding
        // entry, which shows as 01 in the fmes slot.
        activity.findViewById(ViewIds.pdButton).performClick();
        activity.findViewById(ViewIds.blButton).performClick();
        assertEquals("00-00-01", PerioChartFragment2.firstDate16.getText().toString());
    }

    @Test
    public void withFirestoreTheDepthsShowInThePerioChartRowsAndAreSavedWithThePatient() {
        String uid = newCloudPatient();
        Dialog dialog = cloudPerioDialog(ViewIds.pdButton);
        dialog.findViewById(ViewIds.button_fmes_3).performClick();
        dialog.findViewById(ViewIds.button_fmid_2).performClick();
        dialog.findViewById(ViewIds.button_fdis_5).performClick();
        dialog.findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("05-02-03", PerioChartFragment.valueInput5.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        shadowOf(Looper.getMainLooper()).idle();

        // This reads from the local cache, and getResult is called without waiting, so the read
        // must already be complete after the idle above.
        Patient stored = FirestoreProvider.getFirestore().collection("users/" + uid + "/patients").document(activity.patient.id)
                .get(Source.CACHE).getResult().toObject(Patient.class);
        // The stored notation and facialDistal tie the fdis button to that field: 5 entered, 5
        // stored.
        assertEquals(16, stored.teeth.get(0).getNumberNotation());
        assertEquals(5, stored.teeth.get(0).perioExamArrayList.get(0).perioIndexPD.facialDistal);

        // A fresh activity opened with the patient id must show the same row, so the values come
        // back from the stored patient.
        activity = Robolectric.buildActivity(PatientActivity.class, new Intent(activity, PatientActivity.class).putExtra("pid", activity.patient.id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(4) instanceof PerioChartFragment);
        activity.findViewById(ViewIds.pdButton).performClick();
        assertEquals("05-02-03", PerioChartFragment.valueInput5.getText().toString());
    }

    @Test
    public void withFirestoreAGingivalMarginOfMinusTenOpensAgainAsEntered() {
        newCloudPatient();
        Dialog dialog = cloudPerioDialog(ViewIds.gmButton);
        // radio_btn_right has the role radio_positive has in the local test, and the result is
        // again -10 in the last slot.
        dialog.findViewById(ViewIds.radio_btn_right).performClick();
        dialog.findViewById(ViewIds.button_fmes_10).performClick();
        dialog.findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00-00--10", PerioChartFragment.valueInput5.getText().toString());

        PerioChartFragment.toothImage3.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) reopened.findViewById(ViewIds.radio_btn_right)).isChecked());
        assertEquals(DrawableIds.siteButtonPressedBackground, shadowOf(reopened.findViewById(ViewIds.button_fmes_10).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withFirestoreATapUnderCaOpensNoChartingThatCouldNotBeSaved() {
        newCloudPatient();
        Dialog dialog = cloudPerioDialog(ViewIds.caButton);
        // the charting dialog, whose entries nothing would store, does not open
        assertTrue(dialog == null || dialog.findViewById(ViewIds.btn_save) == null);
        // The toast is the only response to the caButton tap.
        assertEquals("No measurement selected", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withFirestoreAFurcationIsEnteredOnAMolar() {
        newCloudPatient();
        // furcButton is looked up through R.id and the others through ViewIds; a furcation value
        // of 2 shows in the middle slot as "00-02-00".
        Dialog dialog = cloudPerioDialog(R.id.furcButton);
        dialog.findViewById(ViewIds.button_fmid_2).performClick();
        dialog.findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00-02-00", PerioChartFragment.valueInput5.getText().toString());
    }

    @Test
    public void withFirestoreOnlyTheLastPickedDepthOfASiteStaysHighlighted() {
        newCloudPatient();
        Dialog dialog = cloudPerioDialog(ViewIds.pdButton);
        dialog.findViewById(ViewIds.button_fmes_3).performClick();
        dialog.findViewById(ViewIds.button_fmes_5).performClick();
        // The first pick falls back to the plain background while the second keeps the pressed
        // one, so a site holds a single chosen depth.
        assertEquals(DrawableIds.siteButtonBackground, shadowOf(dialog.findViewById(ViewIds.button_fmes_3).getBackground()).getCreatedFromResId());
        assertEquals(DrawableIds.siteButtonPressedBackground, shadowOf(dialog.findViewById(ViewIds.button_fmes_5).getBackground()).getCreatedFromResId());
    }

    private static int searchIcons(int field) {
        // The hint is cast to Spanned, so a plain-string hint fails with a ClassCastException
        // instead of counting 0.
        CharSequence hint = ((TextView) ShadowDialog.getLatestDialog().findViewById(field)).getHint();
        return ((Spanned) hint).getSpans(0, hint.length(), ImageSpan.class).length;
    }

    @Test
    public void theIcdSearchShowsItsHintWithTheSearchIcon() {
        assertTrue(tab(1) instanceof MedicalHistoryFragment);
        activity.findViewById(ViewIds.addIcdButton).performClick();
        // The local search dialog's hint carries exactly one ImageSpan.
        assertEquals(1, searchIcons(ViewIds.icdSuggest));
    }

    @Test
    public void withFirestoreTheIcdSearchShowsItsHintWithTheSearchIcon() {
        newCloudPatient();
        assertTrue(tab(1) instanceof ConditionsFragment);
        activity.findViewById(ViewIds.icdField).performClick();
        // In the cloud edition tab 1 is ConditionsFragment and the search field is a different
        // view, with the same one-icon hint.
        assertEquals(1, searchIcons(ViewIds.selectOneText));
    }

    @Test
    public void anOralExamFindingIsSavedWithThePatient() {
        assertTrue(tab(2) instanceof OralExamFragment);
        activity.findViewById(R.id.patientOralCheckGingivitis).performClick();
        // The save is sent through onOptionsItemSelected with a RoboMenuItem rather than a shadow
        // menu click.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSavePatient));
        shadowOf(Looper.getMainLooper()).idle();

        DentalRecordStore store = new DentalRecordStore(activity).open();
        Cursor oral = store.getOralRecord(pid);
        assertTrue(oral.moveToFirst());
        // Only the clicked finding is set: _gingivitis is 1 and _abscess is 0.
        assertEquals(1, oral.getInt(oral.getColumnIndexOrThrow("_gingivitis")));
        assertEquals(0, oral.getInt(oral.getColumnIndexOrThrow("_abscess")));
        oral.close();
        store.close();
    }

    /**
     * The print manager and PDF document shadows from InvoiceActivityTest capture the print job,
     * so printedPdf can read its text.
     */
    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void anOralExamAreaThatRequiresAttentionIsPrintedWithItsMark() throws Exception {
        assertTrue(tab(2) instanceof OralExamFragment);
        activity.findViewById(R.id.OralCheckPalate).performClick();
        // Two clicks move the palate check to the state printed as "[!]", while untouched areas
        // such as the mucosa print "[ ]".
        activity.findViewById(R.id.OralCheckPalate).performClick();
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        shadowOf(Looper.getMainLooper()).idle();

        // The print menu opens a choice dialog, and its positive button prints the ticked tabs.
        shadowOf(activity).clickMenuItem(R.id.menuPrint);
        shadowOf(Looper.getMainLooper()).idle();
        // the oral exam is ticked for its own tab
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String pdf = InvoiceActivityTest.printedPdf(LocalPrintDocument.class);
        assertTrue(pdf, pdf.contains("[!] Palate") && pdf.contains("[ ] Mucosa"));
    }

    @Test
    public void theReminderDaysBeforeChoiceIsSavedWithThePatient() {
        assertTrue(tab(9) instanceof ReminderFragment);
        ((Spinner) activity.findViewById(R.id.days_before_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        shadowOf(Looper.getMainLooper()).idle();

        // Rebuilding from pid shows that the value comes back from storage, not from the old
        // activity.
        activity = Robolectric.buildActivity(PatientActivity.class, new Intent(activity, PatientActivity.class).putExtra("pid", pid)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(9) instanceof ReminderFragment);
        Spinner daysBefore = activity.findViewById(R.id.days_before_spinner);
        // Spinner position 2 is stored as "1" and shown as "1 day before" after the rebuild.
        assertEquals("1 day before", daysBefore.getSelectedItem().toString());
        assertEquals("1", activity.patient.remindDaysEarlier);
    }

    @Test
    public void withFirestoreAnOralExamStateStaysAsPickedAfterTheTabIsRebuilt() {
        newCloudPatient();
        assertTrue(tab(2) instanceof OralExamFragment2);
        activity.findViewById(ViewIds.mouthCheckbox0).performClick();
        // The seven tri-state values are kept on the patient, and the first click sets state 1.
        assertEquals(1, activity.patient.mouthCheckboxesTriStates.get(0).intValue());
        // Moving to tab 7 and then to tab 3, next to tab 2, makes the pager rebuild tab 2's views.
        tab(7);
        tab(3);
        assertEquals(Arrays.asList(1, 0, 0, 0, 0, 0, 0), activity.patient.mouthCheckboxesTriStates);
        // The rebuilt checkbox takes its state from the patient's list instead of starting
        // unchecked.
        assertEquals(1, ((CheckBoxTriStates) activity.findViewById(ViewIds.mouthCheckbox0)).getState());
    }

    @Test
    public void thePrescriptionDialogOpensWithAnEmptyComment() {
        // Here tab(2) is the local OralExamFragment, whose patientInfoBtn5 opens the prescription
        // dialog.
        tab(2).getView().findViewById(R.id.patientInfoBtn5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("", ((TextView) dialog.findViewById(ViewIds.commentInput)).getText().toString());
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void aSharedPrescriptionIsSharedOnceThoughThePreviewWritesItTwice() throws Exception {
        tab(2).getView().findViewById(R.id.patientInfoBtn5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(ViewIds.shareButton).performClick();
        // The captured print adapter is written twice, as a preview does.
        InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        // No second activity was started, so the share intent went out once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
