/*
 * Robolectric tests for PracticeBookActivity running on the local DentalRecordStore. Before each
 * test, the store gets two patients with one payment each; every test then enters the book through
 * AddPatientActivity's home pop-up and drives its menus, dialogs and lists. The print manager and
 * PDF document are replaced by shadows from InvoiceActivityTest, so print adapters are captured
 * and their text can be read back. Expected money is built with amount() and the book's
 * currencySymbol, so comparisons use the app's own formatting. The seeded figures give 300 in
 * January with 100 lab cost and 80 in March, 380 for the year.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The practice book on the local store: the payments of a period, the year report with a month's expenses, its prints and pie chart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
public class PracticeBookTest {
    // The seeded payments, the period pickers and the CSV file name all use the current calendar
    // year, so the tests follow whichever year they run in.
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    /** Anna paid 300 of a 500 crown in January (lab 100); Nikos paid 80 for a filling in March. */
    @Before
    public void twoPayments() {
        // Spinners select as a device does, only on a change: the payment editor re-selects its category from its listener.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The store is opened, seeded and closed before any activity is built. saveGeneralRecord
        // returns the id that addProgress files each payment under.
        DentalRecordStore store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
        String anna = store.saveGeneralRecord("Anna Berg", "", "", "", "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        String nikos = store.saveGeneralRecord("Nikos Papas", "", "", "", "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        // Among the positional values are the year, a zero-based month (0 here, 2 for the filling)
        // and the amounts. The tests read these back as the report's first row and the pie chart's
        // index 2.
        store.addProgress(anna, "crown", "500", "11", "", year, 0, 10, "300", "", "100", "0", "3", "", "", 0, 1, 0, false);
        store.addProgress(nikos, "filling", "100", "36", "", year, 2, 5, "80", "", "0", "0", "5", "", "", 0, 2, 0, false);
        store.close();
    }

    @After
    public void defaultSpinners() {
        // Removes the property again so that later test classes get Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Renders two decimals in the English locale first, so AmountFormatter always gets a dot
    // separator. For example, 150 becomes "150.00" before the app's formatting is applied.
    static String amount(double value) {
        return new AmountFormatter().formatAmount(String.format(Locale.ENGLISH, "%.2f", value));
    }

    /** The home pop-up of AddPatientActivity, its fourth entry: the one route into the practice book. */
    PracticeBookActivity openBook() {
        // The home click shows a pop-up. Item id 4 starts the book, but the intent is only
        // recorded, so it is taken from the shadow and built as a new activity.
        AddPatientActivity patient = Robolectric.buildActivity(AddPatientActivity.class).setup().get();
        shadowOf(patient).clickMenuItem(android.R.id.home);
        PopupMenu home = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(home).getOnMenuItemClickListener().onMenuItemClick(home.getMenu().findItem(4));
        Intent book = shadowOf(patient).getNextStartedActivity();
        return Robolectric.buildActivity(PracticeBookActivity.class, book).setup().get();
    }

    /** Picks the nth entry of the year list that a menu item opens. */
    void pick(PracticeBookActivity book, int menuItem, int entry) {
        // The menu item shows an AlertDialog listing years. In these tests, entry 0 is the one
        // holding the seeded year's payments.
        shadowOf(book).clickMenuItem(menuItem);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    /** Chooses a period in DateRangeDialog, from the 1st of one month to the 31st of another. */
    void choosePeriod(PracticeBookActivity book, int fromMonth, int toMonth, boolean labOnly) {
        // The period dialog is the fragment tagged "dialog". Its two DatePickers and the lab-only
        // box are set before its positive button applies the filter.
        shadowOf(book).clickMenuItem(R.id.action_select_range);
        idle();
        Dialog range = ((DialogFragment) book.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((DatePicker) range.findViewById(ViewIds.rangeFromPicker)).updateDate(year, fromMonth, 1);
        ((DatePicker) range.findViewById(ViewIds.rangeToPicker)).updateDate(year, toMonth, 31);
        ((CheckBox) range.findViewById(ViewIds.rangeLabOnly)).setChecked(labOnly);
        ((androidx.appcompat.app.AlertDialog) range).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theBookListsEveryPaymentAndAPeriodKeepsThoseOfItsDates() {
        // Unfiltered, the book lists both payments. January to February keeps only the crown, and
        // the toast total includes 300.
        PracticeBookActivity book = openBook();
        assertEquals(2, book.practiceBookList.getAdapter().getCount());

        choosePeriod(book, 0, 1, false);
        assertEquals(1, book.practiceBookList.getAdapter().getCount());
        // The stored procedure "crown" is listed as "Crown".
        assertEquals("Crown", book.procedures.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(amount(300) + book.currencySymbol));

        // Lab costs only: the filling had none.
        choosePeriod(book, 0, 11, true);
        assertEquals(1, book.practiceBookList.getAdapter().getCount());
        assertEquals("Crown", book.procedures.get(0));
        // With lab-only set for the whole year, only the crown, with lab 100, remains, and the
        // toast ends with that 100.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(amount(100) + book.currencySymbol));
    }

    @Test
    public void aTappedPaymentIsEditedInThePaymentEditor() {
        PracticeBookActivity book = openBook();
        // The March filling is at index 0, ahead of the January crown, so position 0 opens Nikos's
        // payment.
        assertEquals("Filling", book.procedures.get(0));
        book.practiceBookList.performItemClick(null, 0, 0);
        // Advances the looper clock by three seconds rather than just idling, so delayed work
        // posted by the item click runs before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog edit = ((DialogFragment) book.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("80", ((EditText) edit.findViewById(WidgetIds.paymentInput)).getText().toString());
        edit.findViewById(WidgetIds.paymentInput).performClick();
        ((EditText) edit.findViewById(WidgetIds.paymentInput)).setText("90");
        edit.findViewById(WidgetIds.saveButton).performClick();
        idle();

        // The edited amount replaces the old one in paidAmounts, and the row count stays at two,
        // so saving an edit adds no new payment.
        assertEquals("90", book.paidAmounts.get(0));
        assertEquals(2, book.practiceBookList.getAdapter().getCount());
    }

    @Test
    public void aMonthsExpensesComeOffItsNetProfitInTheYearReport() {
        PracticeBookActivity book = openBook();
        pick(book, R.id.action_show_report, 0);
        // The year report has 13 rows: one per month plus one more.
        assertEquals(13, book.statisticsList.getAdapter().getCount());

        // Tapping the January row opens that month's expenses dialog; firstAmount1 is filled and
        // saved.
        book.statisticsList.performItemClick(null, 0, 0);
        idle();
        Dialog expenses = ((DialogFragment) book.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) expenses.findViewById(ViewIds.firstAmount1)).setText("50");
        expenses.findViewById(ViewIds.saveExpensesButton).performClick();
        idle();

        // January: 300 paid, less 100 lab and the 50 expense.
        String january = book.statisticsAdapter.getItem(0).toString();
        assertTrue(january, january.endsWith(amount(150) + book.currencySymbol));
        // The year's net profit is 380 paid, less the 100 lab cost and the 50 expense, which gives
        // 230.
        assertEquals(amount(380 - 150) + book.currencySymbol, book.netProfitText.getText().toString());
    }

    @Test
    public void aMonthsExpenseIsKeptToTheCent() {
        PracticeBookActivity book = openBook();
        pick(book, R.id.action_show_report, 0);
        book.statisticsList.performItemClick(null, 0, 0);
        idle();
        Dialog expenses = ((DialogFragment) book.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) expenses.findViewById(ViewIds.firstAmount1)).setText("0.29");
        expenses.findViewById(ViewIds.saveExpensesButton).performClick();
        idle();

        String january = book.statisticsAdapter.getItem(0).toString();
        // 300 less 100 lab and 0.29 must show as 199.71, so a fractional expense is neither
        // rounded nor cut.
        assertTrue(january, january.endsWith(amount(199.71) + book.currencySymbol));
    }

    @Test
    public void theYearReportIsPrintedToAPdf() throws Exception {
        PracticeBookActivity book = openBook();
        pick(book, R.id.action_accounting_book_print, 0);

        // Choosing a year from the print menu hands a ReportPrintAdapter2 to the capturing print
        // manager instead of a real print job.
        assertTrue(InvoiceActivityTest.CapturingPrintManager.adapter instanceof ReportPrintAdapter2);
        // Robolectric's stand-in font takes 35 points a line at any size, so the 13 rows overflow an
        // A4 page: the report paginates once, on its first layout, here on a long roll.
        InvoiceActivityTest.CapturingPrintManager.adapter.onLayout(null, new PrintAttributes.Builder()
                .setMediaSize(new PrintAttributes.MediaSize("roll", "roll", 8270, 100000)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {}, null);
        // printToPdf writes the captured adapter's output and returns its text, which must include
        // the 380 year total.
        String text = InvoiceActivityTest.printToPdf(InvoiceActivityTest.CapturingPrintManager.adapter);
        assertTrue(text, text.contains(amount(380)));
    }

    @Test
    public void thePendingBalancesAreListedAndPrinted() throws Exception {
        PracticeBookActivity book = openBook();
        shadowOf(book).clickMenuItem(R.id.action_accounting_book_print);
        AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
        // The last entry of the print menu's year list is the pending-balances report, not a year.
        shadowOf(years).clickOnItem(years.getListView().getCount() - 1);
        // Waits up to about five seconds of real time for remaindersAdapter, idling the looper
        // each round. The sleep gives work off the main looper time to post its result.
        for (int i = 0; i < 500 && book.remaindersAdapter == null; i++) {
            Thread.sleep(10);
            idle();
        }

        assertEquals(2, book.remaindersAdapter.getCount());
        // Both patients have a balance, and remaindersText shows their single sum with the
        // currency symbol.
        assertEquals(amount(280) + book.currencySymbol, book.remaindersText.getText().toString());
        String text = InvoiceActivityTest.printedPdf(PendingPaymentsPrintAdapter.class);
        assertTrue(text, text.contains("Anna Berg") && text.contains("Nikos Papas"));

        // A pending balance opens its patient.
        book.remaindersList.performItemClick(null, 0, 0);
        // A tapped balance starts AddPatientActivity, with the row's patient id as the "pid"
        // extra.
        Intent patient = shadowOf(book).getNextStartedActivity();
        assertEquals(AddPatientActivity.class.getName(), patient.getComponent().getClassName());
        assertEquals(book.patientIds.get(0), patient.getStringExtra("pid"));
    }

    @Test
    public void theYearReportIsSavedAsCsv() throws Exception {
        PracticeBookActivity book = openBook();
        pick(book, R.id.action_accounting_book_csv, 0);
        // The CSV option asks for confirmation; the positive button writes the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        // The file is written under the app's external Pictures directory and named after the
        // chosen year.
        File csv = new File(book.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Cusp_report_" + year + ".csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals("\"1\",\"300.0\",\"100.0\",\"0.0\",\"0.0\"", lines.get(1));
        assertEquals("\"3\",\"80.0\",\"0.0\",\"0.0\",\"0.0\"", lines.get(3));
        // After writing, the book starts a chooser to share the file.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(book).getNextStartedActivity().getAction());
    }

    @Test
    public void thePracticeStatisticsCountTheYearsPaymentsByCategory() {
        PracticeBookActivity book = openBook();
        shadowOf(book).clickMenuItem(R.id.action_show_practice_statistics);
        idle();
        // The statistics menu shows a PaymentSummaryDialog tagged "dialog", whose fields are read
        // directly.
        PaymentSummaryDialog summary = (PaymentSummaryDialog) book.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(summary.countText.getText().toString(), summary.countText.getText().toString().endsWith(": 2"));
        String rows = summary.categoryText0.getText() + " " + summary.categoryText1.getText();
        // The count line ends with the two payments. One category row must show a count of 1, and
        // the rows together must contain 500, the crown's price.
        assertTrue(rows, rows.contains(book.getString(ResourceIds3.categoryName3) + ": 1 (") && rows.contains(amount(500) + book.currencySymbol));
    }

    @Test
    public void thePieChartGetsTheIncomeOfEachMonth() {
        PracticeBookActivity book = openBook();
        pick(book, R.id.action_show_piechart, 0);

        Intent chart = shadowOf(book).getNextStartedActivity();
        assertEquals(PieChartActivity.class.getName(), chart.getComponent().getClassName());
        // The pie chart gets a list of incomes indexed by zero-based month: 300 at January's index
        // 0 and 80 at March's index 2.
        ArrayList<Double> incomes = (ArrayList<Double>) chart.getSerializableExtra("incomes");
        assertEquals(300.0, incomes.get(0), 0.001);
        assertEquals(80.0, incomes.get(2), 0.001);
    }
}
