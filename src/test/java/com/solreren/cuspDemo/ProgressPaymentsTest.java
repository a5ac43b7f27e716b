/*
 * Robolectric tests that save one patient named Anna, open PatientActivity for that patient, move
 * its ViewPager to the payments tab (position 7) or the treatment plan tab (position 8), and drive
 * their dialogs by clicking views. Results are checked in the shown totals, in rows read back
 * through DentalRecordStore, in toasts, in started intents and in PDF text captured by the print
 * shadows from InvoiceActivityTest. The helpers build on each other: tab selects a page,
 * openPaymentDialog and pay add payments, openPayment reopens one by name, and savePlan and
 * openSavedPlan do the same for plans. After each click the main looper is idled so posted work
 * runs before the next step or assertion.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import prefs.PreferencesHelper;

/** The payments and treatment plan tabs, reached through PatientActivity's pager. */
@RunWith(RobolectricTestRunner.class)
public class ProgressPaymentsTest {
    /**
     * Built afresh for each test by openPatient, so no test sees another test's dialogs or
     * fragments.
     */
    private PatientActivity activity;

    @Before
    public void openPatient() {
        // Set before the activity is built so the spinners it creates in setup already see it. It
        // is cleared after each test so other test classes keep Robolectric's default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
        // The returned id is the only link between the saved record and the activity, passed as
        // the "pid" extra. The name "Anna" is later looked for in printed PDF text.
        String pid = store.saveGeneralRecord("Anna", "2101234567", "", "", "", "", "", "", "", "", 1, 0,
                "", "", "", "", "", "", "", "", "", "");
        // Closed before the activity starts, and every test opens its own store when it needs to
        // read rows back.
        store.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class)
                .putExtra("pid", pid).putExtra("showFastNavigateMenu", false);
        // setup() runs the activity through create, start and resume, and idle() then runs
        // whatever those steps posted.
        activity = Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Runs only the tasks already due on the main looper; delayed tasks need idleFor.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * smoothScroll is false so the page switch needs no animation time. The
     * "android:switcher:<pager id>:<position>" tag is the name FragmentPagerAdapter gives its
     * pages, so the lookup returns null if the page was never created.
     */
    private Fragment tab(int position) {
        ViewPager pager = activity.findViewById(ViewIds.patientPager);
        pager.setCurrentItem(position, false);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /**
     * The click shows a DialogFragment under the tag "dialog". If none was shown, getDialog is
     * called on null and the test fails with a NullPointerException.
     */
    private Dialog openPaymentDialog() {
        activity.findViewById(R.id.add_procedure_button).performClick();
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /**
     * Adds one cash payment. For example pay("Filling", "100", "40") stores a cost of 100 with 40
     * paid, which leaves 60 owed.
     */
    private void pay(String procedure, String cost, String paid) {
        Dialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(ViewIds.procedureInput)).setText(procedure);
        ((EditText) dialog.findViewById(ViewIds.costInput)).setText(cost);
        ((EditText) dialog.findViewById(ViewIds.paymentInput)).setText(paid);
        dialog.findViewById(ViewIds.cashRadio).performClick();
        // Moves the looper clock three seconds forward so delayed tasks due in that window run
        // before the save click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog.findViewById(ViewIds.saveCloseTop).performClick();
        idle();
    }

    /**
     * Takes the first row whose text contains the name, so "Filling" would also match any longer
     * name that contains it. There is no bound on the loop, so a name that matches no row runs
     * past the last row and ends in an exception.
     */
    private Dialog openPayment(String name) {
        ListView list = activity.findViewById(R.id.listView);
        int row = 0;
        while (!list.getAdapter().getItem(row).toString().contains(name)) row++;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(list).performItemClick(row);
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /**
     * Expected totals go through AmountFormatter so they match its formatting instead of a fixed
     * literal. The callers compare with startsWith, so any text after the amount is ignored.
     */
    private static String amount(String value) {
        return new AmountFormatter().formatAmount(value);
    }

    @Test
    public void twoPaymentsAddUpInTheBalanceAndPaidTotals() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        pay("Filling", "100", "40");
        pay("Crown", "300", "100");

        String balance = ((TextView) activity.findViewById(R.id.balancetext_id)).getText().toString();
        String paid = ((TextView) activity.findViewById(R.id.paidtext_id)).getText().toString();
        // Cost 100 + 300 = 400 less paid 40 + 100 = 140 leaves a balance of 260, and the paid
        // total is 140.
        assertTrue(balance, balance.startsWith(amount("260.00")));
        assertTrue(paid, paid.startsWith(amount("140.00")));
    }

    @Test
    public void aPaymentIsEditedAndAnotherDeleted() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        pay("Filling", "100", "40");
        pay("Crown", "300", "100");

        // After Filling's cost becomes 150 and Crown is deleted, the balance is 150 - 40 = 110,
        // and one progress row should remain.
        Dialog edit = openPayment("Filling");
        ((EditText) edit.findViewById(WidgetIds.costInput)).setText("150");
        edit.findViewById(WidgetIds.paymentInput).performClick();
        edit.findViewById(WidgetIds.saveButton).performClick();
        idle();
        openPayment("Crown").findViewById(WidgetIds.deleteButton).performClick();
        idle();
        // The delete button first opens a confirmation dialog, and nothing is removed until its
        // confirm button is clicked below.
        assertEquals(2, PracticeListsTest.shownViews(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(WidgetIds.confirmDeleteButton).performClick();
        idle();

        String balance = ((TextView) activity.findViewById(R.id.balancetext_id)).getText().toString();
        assertTrue(balance, balance.startsWith(amount("110.00")));
        DentalRecordStore store = new DentalRecordStore(activity).open();
        assertEquals(1, store.queryAllProgress().getCount());
        store.close();
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void aPaymentIsPrintedFromItsDialog() throws Exception {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        pay("Filling", "100", "40");
        // Cleared before the click so the PDF text below can only come from an adapter captured by
        // this share action.
        InvoiceActivityTest.CapturingPrintManager.adapter = null;
        openPayment("Filling").findViewById(WidgetIds.shareButton).performClick();
        idle();
        String pdf = InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        // "40" is the amount paid in pay(), so the PDF must carry the patient, the procedure and
        // the payment.
        assertTrue(pdf, pdf.contains("Anna") && pdf.contains("Filling") && pdf.contains("40"));
    }

    @Test
    public void withUnpaidPaymentsHiddenARowOpensItsOwnPayment() {
        // Committed before the tab is opened so the list is built with "hide" already on.
        PreferencesHelper.getPreferences(activity).edit().putBoolean("hide", true).commit();
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        Dialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(ViewIds.procedureInput)).setText("Crown");
        ((EditText) dialog.findViewById(ViewIds.costInput)).setText("300");
        ((EditText) dialog.findViewById(ViewIds.paymentInput)).setText("100");
        // This entry differs from a pay() call only by the receipt toggle being clicked.
        dialog.findViewById(ViewIds.receiptToggle).performClick();
        dialog.findViewById(ViewIds.cashRadio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog.findViewById(ViewIds.saveCloseTop).performClick();
        idle();
        pay("Filling", "100", "40");

        // The check is that the row matched by the name "Crown" opens the record with that name,
        // not another record at the same position.
        Dialog edit = openPayment("Crown");
        assertEquals("Crown", ((EditText) edit.findViewById(WidgetIds.procedureNameInput)).getText().toString());
    }

    @Test
    public void notesDictatedIntoAPaymentAreSaved() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        pay("Filling", "100", "40");
        Dialog edit = openPayment("Filling");
        // The speech button starts an activity. receiveResult hands back RESULT_OK with a one-item
        // EXTRA_RESULTS list for exactly the intent that was started.
        edit.findViewById(WidgetIds.notesSpeechButton).performClick();
        idle();
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("Sensitive to cold")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, spoken);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        edit.findViewById(WidgetIds.saveButton).performClick();
        idle();

        DentalRecordStore store = new DentalRecordStore(activity).open();
        // The patient has only this one payment, so moveToFirst reaches the edited row.
        Cursor payments = store.queryProgress(activity.patient.id);
        assertTrue(payments.moveToFirst());
        assertEquals("Sensitive to cold", payments.getString(payments.getColumnIndexOrThrow("_progress_notes")));
        payments.close();
        store.close();
    }

    @Test
    public void splitAmountsMultiplyTheCostByTheTeeth() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        pay("Filling", "100", "40");
        Dialog edit = openPayment("Filling");
        ((EditText) edit.findViewById(WidgetIds.teethInput)).setText("11,12");
        edit.findViewById(WidgetIds.amountsButton).performClick();
        idle();
        Dialog amounts = ShadowDialog.getLatestDialog();
        assertEquals("2x", ((TextView) amounts.findViewById(ViewIds.multiplierText)).getText().toString());
        amounts.findViewById(ViewIds.amountsSaveButton).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        edit.findViewById(WidgetIds.saveButton).performClick();
        idle();

        String balance = ((TextView) activity.findViewById(R.id.balancetext_id)).getText().toString();
        assertTrue(balance, balance.startsWith(amount("160.00")));
    }

    @Test
    public void anUnknownProcedureIsAddedToTheProceduresList() {
        // One procedure is stored first, so after "Bridge" is added through the dialog the count
        // should be 2, not 1.
        DentalRecordStore store = new DentalRecordStore(activity).open();
        store.addProcedure("Crown", "300", "", "", "0");
        store.close();
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        Dialog payment = openPaymentDialog();
        ((EditText) payment.findViewById(ViewIds.procedureInput)).setText("Bridge");
        // The link opens a procedure dialog whose name field already holds the text typed as the
        // payment's procedure.
        payment.findViewById(ViewIds.procedureLink).performClick();
        idle();
        Dialog procedure = ShadowDialog.getLatestDialog();
        assertEquals("Bridge", ((EditText) procedure.findViewById(ViewIds.nameInput)).getText().toString());
        ((EditText) procedure.findViewById(ViewIds.priceInput)).setText("500");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        procedure.findViewById(ViewIds.saveButton).performClick();
        idle();

        store = new DentalRecordStore(activity).open();
        Cursor procedures = store.getProcedures();
        assertEquals(2, procedures.getCount());
        procedures.close();
        store.close();
        // The payment dialog is still open under "dialog", and its in-memory procedures list must
        // also have grown to two.
        assertEquals(2, ((AddPaymentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).procedures.size());
    }

    @Test
    public void theReceiptToggleShowsItsLabelWhenTicked() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        android.widget.ToggleButton receipt = openPaymentDialog().findViewById(ViewIds.receiptToggle);
        receipt.performClick();
        // One click ticks the toggle, and the ticked label is expected to read "Receipt".
        assertEquals("Receipt", receipt.getText().toString());
    }

    @Test
    public void teethTappedOnThePaymentsChartFillTheTeethField() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        Dialog dialog = openPaymentDialog();
        // Tooth taps are joined in the order they were tapped, with commas, so 16 then 21 gives
        // "16,21".
        dialog.findViewById(R.id.tooth_16).performClick();
        dialog.findViewById(R.id.tooth_21).performClick();
        assertEquals("16,21", ((EditText) dialog.findViewById(ViewIds.teethInput)).getText().toString());
    }

    @Test
    public void aSavedPaymentsTeethAreMarkedWhenItIsReopened() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        Dialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(ViewIds.procedureInput)).setText("Filling");
        ((EditText) dialog.findViewById(ViewIds.costInput)).setText("100");
        ((EditText) dialog.findViewById(ViewIds.paymentInput)).setText("40");
        dialog.findViewById(R.id.tooth_11).performClick();
        dialog.findViewById(R.id.tooth_21).performClick();
        dialog.findViewById(ViewIds.cashRadio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog.findViewById(ViewIds.saveCloseTop).performClick();
        idle();

        Dialog edit = openPayment("Filling");
        assertEquals("11,21", ((EditText) edit.findViewById(WidgetIds.teethInput)).getText().toString());
        // getCreatedFromResId tells which drawable each tooth shows. The saved teeth 11 and 21
        // must be marked, and tooth 12, never tapped, must stay unmarked.
        assertEquals(R.drawable.tooth_selected_background, shadowOf(edit.findViewById(R.id.tooth_11).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tooth_selected_background, shadowOf(edit.findViewById(R.id.tooth_21).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tooth_unselected_background, shadowOf(edit.findViewById(R.id.tooth_12).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anEmptyAmountIsRefusedForAFullPayment() {
        assertTrue(tab(7) instanceof ProgressPaymentFragment);
        Dialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(ViewIds.procedureInput)).setText("Filling");
        ((EditText) dialog.findViewById(ViewIds.costInput)).setText("100");
        // The payment field is left empty before the full-payment button is clicked.
        dialog.findViewById(ViewIds.fullPaymentButton).performClick();
        idle();

        // The empty amount must be refused in three ways: a toast, the dialog kept open, and no
        // progress row written.
        assertEquals(activity.getString(ResourceIds3.invalidAmount), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        DentalRecordStore store = new DentalRecordStore(activity).open();
        assertEquals(0, store.queryAllProgress().getCount());
        store.close();
    }

    /**
     * Saves one plan with two procedures, Filling at 100 and Crown at 300, and the note "Upper
     * arch".
     */
    private void savePlan() {
        assertTrue(tab(8) instanceof TreatmentPlanListFragment);
        activity.findViewById(ViewIds.addTreatmentPlanButton).performClick();
        idle();
        TreatmentPlanEditDialog plan = (TreatmentPlanEditDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // After this add-row click, index 1 of the input lists exists and can be filled below.
        plan.getDialog().findViewById(ViewIds.addRowButtonId).performClick();
        ((EditText) plan.procedureInputs.get(0)).setText("Filling");
        ((EditText) plan.priceInputs.get(0)).setText("100");
        ((EditText) plan.procedureInputs.get(1)).setText("Crown");
        ((EditText) plan.priceInputs.get(1)).setText("300");
        ((EditText) plan.getDialog().findViewById(ViewIds.notesFieldId)).setText("Upper arch");
        // Advances the clock three seconds so delayed tasks run before the save button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        plan.getDialog().findViewById(ViewIds.saveButtonId).performClick();
        idle();
    }

    /**
     * Saves a plan, clicks the first row of the plan list, and returns the dialog fragment that
     * the click shows under the tag "dialog".
     */
    private TreatmentPlanDialog openSavedPlan() {
        savePlan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf((ListView) activity.findViewById(ViewIds.treatmentPlanList)).performItemClick(0);
        idle();
        return (TreatmentPlanDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void aPlanWithTwoProceduresIsSavedAndListed() {
        savePlan();
        ListView list = activity.findViewById(ViewIds.treatmentPlanList);
        assertEquals(1, list.getAdapter().getCount());
        // The list row's text ends with the plan's notes, preceded by a colon.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith(":Upper arch"));
        DentalRecordStore store = new DentalRecordStore(activity).open();
        Cursor plans = store.queryPlans(activity.patient.id);
        assertTrue(plans.moveToFirst());
        // The plan's rows are found by its _planid. They are expected in entry order, Filling then
        // Crown, with the cost kept as the text "300".
        Cursor rows = store.getPlanHistory(plans.getString(plans.getColumnIndexOrThrow("_planid")));
        assertEquals(2, rows.getCount());
        assertEquals("Filling", rows.getString(rows.getColumnIndexOrThrow("_plan_procedure")));
        rows.moveToNext();
        assertEquals("Crown", rows.getString(rows.getColumnIndexOrThrow("_plan_procedure")));
        assertEquals("300", rows.getString(rows.getColumnIndexOrThrow("_plan_cost")));
        rows.close();
        plans.close();
        store.close();
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void aSavedPlanShowsAndPrintsBothProcedures() throws Exception {
        TreatmentPlanDialog plan = openSavedPlan();
        // Reopening restores both procedure rows, and the second one holds "Crown".
        assertEquals(2, plan.procedureInputs.size());
        assertEquals("Crown", plan.procedureInputs.get(1).getText().toString());

        // Cleared before the print click so the PDF text below can only come from an adapter
        // captured by that click.
        InvoiceActivityTest.CapturingPrintManager.adapter = null;
        plan.getDialog().findViewById(R.id.print_button).performClick();
        idle();
        String pdf = InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        assertTrue(pdf, pdf.contains("Filling") && pdf.contains("Crown") && pdf.contains("Upper arch"));
    }

    @Test
    @Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void aSharedPlanIsSharedOnceThoughThePreviewWritesItTwice() throws Exception {
        openSavedPlan().getDialog().findViewById(R.id.share_button).performClick();
        idle();
        // The captured adapter is rendered twice. The two checks below require exactly one
        // ACTION_SEND to start, and no second started activity.
        InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPlansProceduresAreAddedAsPayments() {
        // The button opens an AlertDialog, and its positive button confirms that the plan's
        // procedures should be added.
        openSavedPlan().getDialog().findViewById(R.id.add_payment_button).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        DentalRecordStore store = new DentalRecordStore(activity).open();
        Cursor payments = store.queryProgress(activity.patient.id);
        assertEquals(2, payments.getCount());
        // A set is used so the check does not depend on the order the cursor returns rows in.
        java.util.Set<String> rows = new java.util.HashSet<>();
        do rows.add(payments.getString(payments.getColumnIndexOrThrow("_progress_procedure")) + " " + payments.getString(payments.getColumnIndexOrThrow("_progress_cost")));
        while (payments.moveToNext());
        // Each added payment's procedure is the treatment_plan string, then ": ", then the plan
        // procedure. Its cost reads back as "300.0" although the plan held "300".
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.treatment_plan) + ": Crown 300.0"));
        payments.close();
        store.close();
    }
}
