/*
 * Drives the payments activity under Robolectric, with a fresh cloud account signed in before each
 * test. Each test writes progress payments to the current year's collection, and sometimes patient
 * lookups or the user document as well. It then opens the activity, clicks a menu item, idles the
 * main looper and checks the lists, dialogs, started intents or printed PDF text. Expected money
 * strings come from amount() plus the host's currency symbol. Three tests corrupt a year's stored
 * payments in the local cache so that its query fails, then check that the loading view still ends
 * hidden.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

/** The payments book that MainActivity's Payments item opens: expenses, pending balances, the yearly report and its print. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
public class PaymentHostTest {
    // Read when each test instance is built, so every payment, path and year list in a test uses
    // the same calendar year.
    final int year = Calendar.getInstance().get(Calendar.YEAR);
    String uid;
    FirebaseFirestore db;

    @Before
    public void signIn() {
        // Also sets the "firestore" preference, so the activities opened later use the cloud store
        // under this uid.
        uid = PracticeListsTest.signIn("book@example.com");
        db = FirestoreProvider.getFirestore();
    }

    @After
    public void forgetLookups() {
        // The lookups are set through one FirestoreProvider instance and cleared through another,
        // so they outlive the instance; clearing them keeps one test's patients out of the next.
        new FirestoreProvider().clearPatientLookups();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Month is zero-based as Calendar uses it, so 0 is January; cost and paid are decimal strings,
    // and pending is cost minus paid.
    void pay(String id, String pid, String name, int month, String cost, String paid) {
        ProgressPayment payment = new ProgressPayment();
        payment.id = id;
        payment.pid = pid;
        payment.name = name;
        payment.cost = cost;
        payment.payment = paid;
        // Lab and other costs are zero, so only cost and payment enter the sums the tests check.
        payment.lab = "0";
        payment.otherCost = "0";
        payment.teeth = "";
        Calendar date = Calendar.getInstance();
        // The date falls on the 10th of the given month in the test year, well inside any range
        // that starts on the 1st.
        date.set(year, month, 10);
        payment.dateMillis = date.getTimeInMillis();
        // Stored under users/<uid>/<year>/progresspayments/progresspayments/<id>, the same path
        // unreadablePayments targets.
        db.collection("users/" + uid + "/" + year).document("progresspayments").collection("progresspayments").document(id).set(payment);
        // Runs the callbacks the write queued on the main looper, so the payment is visible before
        // the book is opened.
        idle();
    }

    PaymentHost openBook() {
        PaymentHost host = Robolectric.buildActivity(PaymentHost.class).setup().get();
        idle();
        return host;
    }

    static String amount(double value) {
        // Fixes two decimals with a dot separator whatever the default locale, then formats as the
        // app does; for example, 260 becomes "260.00" before formatting.
        return new AmountFormatter().formatAmount(String.format(java.util.Locale.ENGLISH, "%.2f", value));
    }

    @Test
    public void twoExpensesOfAMonthComeOffItsNetProfit() {
        PaymentHost host = openBook();
        shadowOf(host).clickMenuItem(ViewIds.actionYearReport);
        idle();
        ListView months = host.findViewById(ViewIds.monthList);
        // The month list shows 13 rows, and row 2 is the one the test reads as March.
        assertEquals(13, months.getAdapter().getCount());

        months.performItemClick(null, 2, 2);
        // Waits three seconds so the expense dialog is past its save delay before it is filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ExpenseEditDialogFragment expenses = (ExpenseEditDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        expenses.amountFields.get(0).setText("100");
        expenses.detailsFields.get(0).setText("Rent");
        // Adds a second row so that amountFields and detailsFields gain index 1.
        expenses.getDialog().findViewById(R.id.add_expense_row).performClick();
        expenses.amountFields.get(1).setText("50");
        expenses.detailsFields.get(1).setText("Power");
        expenses.getDialog().findViewById(R.id.expense_ok).performClick();
        idle();

        String march = String.valueOf(months.getAdapter().getItem(2));
        // No payments are stored, so March nets 0 - (100 + 50) = -150.
        assertTrue(march, march.contains(amount(-150) + host.currencySymbol));
        assertEquals(2, host.expenses.size());
    }

    @Test
    public void pendingBalancesOfTwoPatientsArePrintedToAPdf() throws Exception {
        PatientLookup anna = new PatientLookup();
        anna.id = "p1";
        anna.name = "Anna Berg";
        PatientLookup nikos = new PatientLookup();
        nikos.id = "p2";
        nikos.name = "Nikos Papas";
        new FirestoreProvider().setPatientLookups(new ArrayList<>(Arrays.asList(anna, nikos)));
        User user = new User();
        // Lists only the current year, so the pending balances are gathered from one year's
        // payments.
        user.progressPaymentsYears = new ArrayList<>(Arrays.asList(String.valueOf(year)));
        db.collection("users").document(uid).set(user);
        pay("a", "p1", "Anna Berg", 0, "500", "300");
        pay("b", "p2", "Nikos Papas", 1, "100", "40");
        // Pending per patient: p1 is 500 - 300 = 200, and p2 is (100 - 40) + (50 - 50) = 60, so
        // two balances totalling 260.
        pay("c", "p2", "Nikos Papas", 2, "50", "50");

        PaymentHost host = openBook();
        shadowOf(host).clickMenuItem(ViewIds.actionPrintPendingPayments);
        idle();
        assertEquals(2, host.patientBalances.size());
        // The first balance is p1's 200.
        assertEquals(amount(200) + host.currencySymbol, host.patientBalances.get(0).subtitle);
        assertEquals(amount(260) + host.currencySymbol, host.pendingTotalText.getText().toString());

        String text = InvoiceActivityTest.printedPdf(PendingPaymentsPrintAdapter.class);
        assertTrue(text, text.contains("Anna Berg") && text.contains("Nikos Papas"));
    }

    @Test
    public void aPaymentsReportOfADateRangeIsPrintedToAPdf() throws Exception {
        pay("a", "p1", "Anna Berg", 0, "500", "300");
        pay("b", "p2", "Nikos Papas", 1, "100", "40");
        PaymentHost host = openBook();
        shadowOf(host).clickMenuItem(ViewIds.actionReportFilter);
        idle();
        ReportFilterDialog filter = (ReportFilterDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        // Sets the range to start on January 1st, so the January and February payments both fall
        // inside it.
        filter.fromMonth = 0;
        filter.fromDay = 1;
        filter.getDialog().findViewById(ViewIds.apply_button).performClick();
        idle();

        assertEquals(2, host.patientBalances.size());
        String text = InvoiceActivityTest.printedPdf(PaymentReportPrintAdapter.class);
        assertTrue(text, text.contains("Anna Berg") && text.contains("Nikos Papas"));
    }

    @Test
    public void theYearlyChartShowsTheIncomeOfEachMonth() {
        pay("a", "p1", "Anna Berg", 0, "100", "100");
        pay("b", "p2", "Nikos Papas", 2, "200", "200");
        // Income by month: January 100 and March 200 + 50 = 250, 350 in all; February has no
        // slice, so the chart has two slices.
        pay("c", "p2", "Nikos Papas", 2, "50", "50");

        PaymentHost host = openBook();
        shadowOf(host).clickMenuItem(ViewIds.actionReportCharts);
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(amount(350), intent.getStringExtra("total_income"));

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        PieChart chart = report.findViewById(Ids.pieChart);
        List<PieEntry> slices = chart.getData().getDataSet().getEntries();
        assertEquals(2, slices.size());
        assertTrue(slices.get(0).getLabel(), slices.get(0).getLabel().endsWith(amount(100) + host.currencySymbol));
        assertTrue(slices.get(1).getLabel(), slices.get(1).getLabel().endsWith(amount(250) + host.currencySymbol));
    }

    @Test
    public void thePaymentSummaryCountsTheVisitsOfTwoPatientsByCategory() {
        pay("a", "p1", "Anna Berg", 0, "500", "300");
        pay("b", "p2", "Nikos Papas", 1, "100", "40");
        pay("c", "p2", "Nikos Papas", 2, "50", "50");
        // Only payments a and b are moved to category 3, and c keeps its default.
        for (String id : new String[]{"a", "b"}) {
            db.collection("users/" + uid + "/" + year).document("progresspayments").collection("progresspayments").document(id).update("category", 3);
        }
        idle();

        PaymentHost host = openBook();
        shadowOf(host).clickMenuItem(ViewIds.actionPaymentSummary);
        idle();
        PaymentSummaryDialog summary = (PaymentSummaryDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        // All three stored visits are counted.
        assertTrue(summary.countText.getText().toString(), summary.countText.getText().toString().endsWith(": 3"));
        String top = summary.categoryText0.getText().toString();
        assertTrue(top, top.startsWith(host.getString(ResourceIds3.categoryName3) + ": 2 ("));
        // Category 3 holds two visits whose costs add up to 500 + 100 = 600.
        assertTrue(top, top.contains(amount(600) + host.currencySymbol));
    }

    /** An unreadable stored payment makes that year's payments query fail. */
    private void unreadablePayments(int queryYear) {
        // Opens the local cache database that the Firestore client keeps in the app's database
        // directory.
        SQLiteDatabase store = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("firestore.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Overwrites the stored data of every document under that year's payments collection with
        // a value that is not an encoded document.
        store.execSQL("UPDATE documents SET data = 'x' WHERE parent = ?", new Object[]{"users/" + uid + "/" + queryYear + "/progresspayments/progresspayments"});
        store.close();
    }

    @Test
    public void aFailedPreviousYearTopUpEndsTheLoadingView() {
        pay("a", "p1", "Anna Berg", 0, "500", "300");
        // A default payment is enough, since it only gives the previous year a stored row to
        // corrupt.
        db.collection("users/" + uid + "/" + (year - 1)).document("progresspayments").collection("progresspayments").document("b").set(new ProgressPayment());
        unreadablePayments(year - 1);

        PaymentHost host = openBook();
        // The current year's single payment is still listed even though the previous year's query
        // fails.
        assertEquals(1, host.patientBalances.size());
        assertEquals(View.GONE, host.loadingView.getVisibility());
    }

    @Test
    public void aFailedLastYearOfPendingBalancesStillListsTheOthers() {
        PatientLookup anna = new PatientLookup();
        anna.id = "p1";
        anna.name = "Anna Berg";
        new FirestoreProvider().setPatientLookups(new ArrayList<>(Arrays.asList(anna)));
        User user = new User();
        // Both years are listed, so the pending-balance load also queries the corrupted previous
        // year.
        user.progressPaymentsYears = new ArrayList<>(Arrays.asList(String.valueOf(year), String.valueOf(year - 1)));
        db.collection("users").document(uid).set(user);
        pay("a", "p1", "Anna Berg", 0, "500", "300");
        db.collection("users/" + uid + "/" + (year - 1)).document("progresspayments").collection("progresspayments").document("b").set(new ProgressPayment());
        unreadablePayments(year - 1);

        PaymentHost host = openBook();
        shadowOf(host).clickMenuItem(ViewIds.actionPendingPayments);
        idle();
        assertEquals(1, host.patientBalances.size());
        assertEquals(View.GONE, host.loadingView.getVisibility());
    }

    @Test
    public void aFailedPaymentsQueryEndsTheLoadingView() {
        pay("a", "p1", "Anna Berg", 0, "500", "300");
        unreadablePayments(year);

        PaymentHost host = openBook();
        // No payment is readable, and the test checks only that loading stops.
        assertEquals(View.GONE, host.loadingView.getVisibility());
    }
}
