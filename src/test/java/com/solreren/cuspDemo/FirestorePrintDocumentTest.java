/*
 * Prints a patient record through FirestorePrintDocument and reads the text that the shadowed
 * PdfDocument recorded. Two tests build the document directly, with a signed-in user and a
 * hand-made Patient. The third drives PatientActivity end to end: it enters conditions, a
 * tooth-chart surface and periodontal values, ticks items in the print menu, and prints the
 * adapter that the print manager shadow captured. printToPdf and the shadows come from
 * InvoiceActivityTest and signIn from PracticeListsTest, so each test signs in before it writes to
 * Firestore.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import model.Patient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The patient record's PDF, as the record's print menu builds it (cloud edition). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceActivityTest.TextPdfDocument.class})
public class FirestorePrintDocumentTest {

    @Test
    public void theRecordPrintsWithThePatientsDetails() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // signIn returns the uid whose user document holds the header fields the print reads.
        String uid = PracticeListsTest.signIn("doc@example.com");
        HashMap<String, Object> user = new HashMap<>();
        user.put("infoprint", "Dental Clinic Athens");
        FirestoreProvider.getFirestore().collection("users").document(uid).set(user);
        // Idling lets the Firestore write and its listeners run before the document is built.
        ShadowLooper.idleMainLooper();
        Patient patient = new Patient();
        patient.id = "p1";
        patient.name = "Maria Papadopoulou";
        patient.phone1 = "6900000001";

        // Among the flags only the third argument is set, and every optional argument is null;
        // even this minimal print must carry the name and the first phone.
        FirestorePrintDocument document = new FirestorePrintDocument(context, patient, true, false, false, false, false, false,
                false, false, null, null, null, null, null, null, false);
        String pdf = InvoiceActivityTest.printToPdf(document);
        assertTrue(pdf, pdf.contains("Maria Papadopoulou"));
        assertTrue(pdf, pdf.contains("6900000001"));
    }

    @Test
    public void theRecordWithItsPaymentSummaryPrintsWhenTheYearsOnlyPaymentWasDeleted() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PracticeListsTest.signIn("summary@clinic.example");
        Patient patient = new Patient();
        patient.id = "p1";
        patient.name = "Maria Papadopoulou";
        // deleting a payment takes its id off its year's list and keeps the year
        patient.progressPaymentsIdHashmap.put("2024", new java.util.ArrayList<>());

        // Differs from the first test by one more flag, and the payment map holds a year whose id
        // list is empty; the print must still finish its layout and write and carry the name.
        FirestorePrintDocument document = new FirestorePrintDocument(context, patient, true, false, false, false, true, false,
                false, false, null, null, null, null, null, null, false);
        String pdf = InvoiceActivityTest.printToPdf(document);
        assertTrue(pdf, pdf.contains("Maria Papadopoulou"));
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void theRecordMenusPrintHoldsTheConditionsAndBothChartsWithTheirNumbersAndValues() throws Exception {
        // The property is JVM-wide, so it is cleared again once the print has been captured, which
        // keeps it out of later tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        String uid = PracticeListsTest.signIn("charts@clinic.example");
        HashMap<String, Object> user = new HashMap<>();
        user.put("terms", "Payment within 30 days");
        FirestoreProvider.getFirestore().collection("users").document(uid).set(user);
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Maria Papadopoulou");
        // Saving first gives the patient an id, so the chart and print steps act on a stored
        // record.
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        ShadowLooper.idleMainLooper();

        tab(activity, 1);
        // The first checkbox of each conditions column is ticked, and their labels are read back
        // later to find them in the PDF.
        CheckBox first = (CheckBox) ((LinearLayout) activity.findViewById(ViewIds.leftConditionsLayout)).getChildAt(0);
        CheckBox second = (CheckBox) ((LinearLayout) activity.findViewById(ViewIds.rightConditionsLayout)).getChildAt(0);
        first.performClick();
        second.performClick();
        tab(activity, 3);
        ToothChartFragment.toothActionImage16.performClick();
        ShadowLooper.idleMainLooper();
        // The surface dialog is a DialogFragment added under the tag "dialog".
        Dialog surfaces = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((Spinner) surfaces.findViewById(ViewIds.mesialSpinner)).setSelection(1);
        surfaces.findViewById(ViewIds.saveButton).performClick();
        tab(activity, 4);
        activity.findViewById(ViewIds.pdButton).performClick();
        PerioChartFragment.toothImage30.performClick();
        ShadowLooper.idleMainLooper();
        Dialog perio = ShadowDialog.getLatestDialog();
        // The three clicks set the values 3, 2 and 5, which the PDF must show as 03-02-05.
        perio.findViewById(ViewIds.button_fmes_3).performClick();
        perio.findViewById(ViewIds.button_fmid_2).performClick();
        perio.findViewById(ViewIds.button_fdis_5).performClick();
        perio.findViewById(ViewIds.btn_save).performClick();
        ShadowLooper.idleMainLooper();

        shadowOf(activity).clickMenuItem(R.id.menuPrint);
        ShadowLooper.idleMainLooper();
        AlertDialog print = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = print.getListView();
        // Clicking a multiple-choice row toggles it, so rows already ticked are skipped; this
        // keeps all three selected.
        for (int item : new int[] {1, 6, 7}) if (!items.isItemChecked(item)) items.performItemClick(null, item, item);
        print.findViewById(R.id.printCheckbox).performClick();
        // The positive button hands the document adapter to the shadowed PrintManager, which keeps
        // it in CapturingPrintManager.adapter.
        print.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.clearProperty("robolectric.useRealSpinnerSelection");

        FirestorePrintDocument document = (FirestorePrintDocument) InvoiceActivityTest.CapturingPrintManager.adapter;
        String pdf = InvoiceActivityTest.printToPdf(document);
        // A ticked condition prints as its label after the "[x] " prefix.
        assertTrue(pdf, pdf.contains("[x] " + first.getText()) && pdf.contains("[x] " + second.getText()));
        // Tooth numbers print on lines of their own, and the line with 36 must be followed by the
        // entered values and then by a line of zeros.
        assertTrue(pdf, pdf.contains("\n16\n") && pdf.contains("\n48\n") && pdf.contains("\n36\n03-02-05\n00-00-00\n"));
        // The terms come from the user document written at the start, after a "Terms: " label.
        assertTrue(pdf, pdf.contains("Terms: Payment within 30 days"));
        // split with limit -1 keeps trailing parts, so the number of parts minus one counts every
        // %%Page marker; that count must equal the page count the layout reported.
        assertEquals(document.pageCount, pdf.split("%%Page", -1).length - 1);
        // Two page markers with only whitespace between them would mean a page with no drawn text.
        assertFalse(pdf, pdf.matches("(?s).*%%Page\\s*%%Page.*"));
    }

    // Switches tabs without smooth scrolling, then idles so the tab's fragment views exist before
    // findViewById.
    private static void tab(PatientActivity activity, int position) {
        ((ViewPager) activity.findViewById(ViewIds.patientPager)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
    }
}
