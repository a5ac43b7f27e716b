package com.solreren.cuspDemo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import model.Expense;
import model.ProgressPayment;
import prefs.PreferencesHelper;

/**
 * The practice's payments and expenses book that MainActivity's Payments item opens: the progress
 * payments of the year, the pending balances per patient and the yearly report with the expenses,
 * all read from Firestore under users/<uid>. Its menu opens the payment summary, the report filter
 * (a printed payments report) and the expenses of the year; a month row of the report opens that
 * month's expenses. The payment dialogs refresh it through refreshList.
 */
public class PaymentHost extends AppCompatActivity {
    ArrayList patientLookups = new ArrayList();
    ArrayList<PatientBalance> patientBalances = new ArrayList<>();
    ArrayList<Expense> expenses = new ArrayList<>();
    TwoLineListAdapter balanceAdapter;
    MonthlyStatsAdapter monthlyAdapter;
    ListView balanceList, detailList, monthList;
    TextView headerText, pendingTotalText, taxesText, totalIncomeText, totalOutcomeText, netProfitText;
    View emptyView, loadingView, contentView, pendingLayout, yearLayout;
    String currencySymbol = "";
    /** The source of every query: the server only when the licence check and the network allow. */
    Source executor = Source.CACHE;
    SharedPreferences syncSettings;
    boolean receiptsOnly;
    int printOption = 0;
    /** The paid total of the rows listed, over the query and its top-up. */
    double listedCash;
    int year = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * One row of the two-line lists: a patient and the balance, or a payment and its amount.
     */
    public static class PatientBalance {
        public String id;
        public String title;
        public String subtitle;

        public PatientBalance(String id, String title, String subtitle) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPayments);
        Toolbar toolbar = findViewById(ViewIds.paymentsToolbar);
        setSupportActionBar(toolbar);
        headerText = findViewById(ViewIds.headerText);
        emptyView = findViewById(ViewIds.emptyView);
        loadingView = findViewById(ViewIds.loadingView);
        contentView = findViewById(ViewIds.contentView);
        pendingLayout = findViewById(ViewIds.pendingLayout);
        yearLayout = findViewById(ViewIds.yearLayout);
        balanceList = findViewById(ViewIds.balanceList);
        detailList = findViewById(ViewIds.detailList);
        monthList = findViewById(ViewIds.monthList);
        pendingTotalText = findViewById(ViewIds.pendingTotalText);
        taxesText = findViewById(ViewIds.taxesText);
        totalIncomeText = findViewById(ViewIds.totalIncomeText);
        totalOutcomeText = findViewById(ViewIds.totalOutcomeText);
        netProfitText = findViewById(ViewIds.netProfitText);
        currencySymbol = new CurrencyProvider(this).getCurrency();
        syncSettings = PreferencesHelper.getPreferences(this);
        receiptsOnly = syncSettings.getBoolean("hide", false);
        patientLookups = new FirestoreProvider().getPatientLookups();
        if (new LicenseChecker(this, false).isTrialOver() && new NetworkChecker(this).checkNetwork(false)) {
            executor = Source.DEFAULT;
        }
        // Rows 0 to 11 are the months, row 12 the taxes of the year.
        monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openExpenses(position);
            }
        });
        refreshList("", "", false, false, false, 0, -1, -1, false, "date");
    }

    String userId() {
        return FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Lists the payments of the year that dateFrom names (the current year when it is empty),
     * between dateFrom and dateTo, both "yyyy" + 0-based "MM" + "dd" as ReportFilterDialog writes
     * them. saleMode 1 keeps payments with an amount, 2 those with lab or other costs;
     * categoryIndex -1 keeps every category. With print the list goes to PaymentReportPrintAdapter.
     */
    public void refreshList(String dateFrom, String dateTo, boolean summary, boolean count, boolean amount, int saleMode, int categoryIndex, int sortIndex, boolean print, String sortBy) {
        showProgress();
        patientBalances.clear();
        listedCash = 0;
        int queryYear = dateFrom.length() >= 4 ? Integer.parseInt(dateFrom.substring(0, 4)) : year;
        FirebaseFirestore firestore = FirestoreProvider.getFirestore();
        String uid = userId();
        firestore.collection("users/" + uid + "/" + queryYear).document("progresspayments").collection("progresspayments")
                .orderBy("dateMillis", Query.Direction.DESCENDING).get(executor)
                .addOnSuccessListener(new PaymentsQueryListener(this, dateFrom, categoryIndex < 0 ? "" : String.valueOf(categoryIndex), summary, print, saleMode, categoryIndex, true, dateFrom, dateTo, sortBy, firestore, uid))
                .addOnFailureListener(this::onQueryFailed);
    }

    /**
     * Adds the payments of one query that pass the filters to the list and the total; see
     * refreshList for the filter values. A query without filters is topped up from the year before.
     */
    public void addPayments(QuerySnapshot snapshot, String search, String category, boolean summary, boolean print, int saleMode, int categoryIndex, boolean descending, String dateFrom, String dateTo, String sortBy) {
        ArrayList<ProgressPayment> payments = new ArrayList<>();
        HashMap<String, String> labs = new HashMap<>();
        DateFormatter dateFormatter = new DateFormatter();
        AmountFormatter formatter = new AmountFormatter();
        double cash = 0, total = 0, debt = 0;
        Calendar calendar = Calendar.getInstance();
        for (QueryDocumentSnapshot document : snapshot) {
            ProgressPayment payment = document.toObject(ProgressPayment.class);
            calendar.setTimeInMillis(payment.dateMillis);
            String date = String.format(Locale.ENGLISH, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if ((!dateFrom.isEmpty() && date.compareTo(dateFrom) < 0) || (!dateTo.isEmpty() && date.compareTo(dateTo) > 0)
                    || (categoryIndex >= 0 && payment.category != categoryIndex)
                    || (receiptsOnly && payment.receipt == 0)) {
                continue;
            }
            double paid = parse(payment.payment), cost = parse(payment.cost), lab = parse(payment.lab) + parse(payment.otherCost);
            if ((saleMode == 1 && paid == 0) || (saleMode == 2 && lab == 0)) {
                continue;
            }
            payments.add(payment);
            labs.put(payment.id, payment.lab == null ? "" : payment.lab);
            cash += paid;
            listedCash += paid;
            total += cost;
            debt += cost - paid;
        }
        if (sortBy.equals("amount")) {
            Collections.sort(payments, (a, b) -> Double.compare(parse(b.payment), parse(a.payment)));
        }
        for (ProgressPayment payment : payments) {
            patientBalances.add(new PatientBalance(payment.id, dateFormatter.formatDate(payment.dateMillis, false) + "  " + payment.name,
                    formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", parse(payment.payment))) + currencySymbol));
        }
        balanceAdapter = new TwoLineListAdapter(this, patientBalances);
        detailList.setAdapter(balanceAdapter);
        balanceList.setAdapter(null);
        monthList.setAdapter(null);
        pendingTotalText.setText(String.format("%s%s", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", listedCash)), currencySymbol));
        emptyView.setVisibility(patientBalances.isEmpty() ? View.VISIBLE : View.GONE);
        pendingLayout.setVisibility(View.VISIBLE);
        yearLayout.setVisibility(View.GONE);
        getSupportActionBar().setSubtitle(StringIds.paymentsTitle);
        refreshSummary();
        if (print) {
            ((PrintManager) getSystemService(PRINT_SERVICE)).print("Cusp_payments_report", new PaymentReportPrintAdapter(this, summary, dateFrom, dateTo, cash, total, debt, payments, labs), null);
        }
    }

    static double parse(String amount) {
        try {
            return amount == null || amount.equals("NaN") ? 0 : Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The row count under the list, and the list shown instead of the loading view. */
    public void refreshSummary() {
        headerText.setText(String.format("%s %s", patientBalances.size(), getString(StringIds.itemCountSuffix)));
        hideProgress();
    }

    /** The pending balance of every patient, from the payments of every year the user holds. */
    void loadPendingPayments(boolean print) {
        showProgress();
        patientBalances.clear();
        FirebaseFirestore firestore = FirestoreProvider.getFirestore();
        String uid = userId();
        firestore.collection("users").document(uid).get(executor)
                .addOnSuccessListener(new UserProfileListener(this, firestore, uid, new ArrayList(), new AmountFormatter(), new double[]{0}, print))
                .addOnFailureListener(this::onQueryFailed);
    }

    /** The monthly report of one year: payments, then expenses; printed, saved or charted when asked. */
    void loadYearReport(int reportYear, boolean print, boolean save, boolean open) {
        showProgress();
        year = reportYear;
        expenses.clear();
        FirebaseFirestore firestore = FirestoreProvider.getFirestore();
        firestore.collection("users/" + userId() + "/" + reportYear).document("progresspayments").collection("progresspayments").get(executor)
                .addOnSuccessListener(new ProgressPaymentsListener(this, firestore, reportYear, Calendar.getInstance(), new ArrayList(), new DateFormatSymbols(),
                        new AmountFormatter(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new double[]{0}, new double[]{0}, new double[]{0}, new double[]{0},
                        print, "Cusp_report_" + reportYear, save, open))
                .addOnFailureListener(this::onQueryFailed);
    }

    /** The expenses of one row of the report: ExpenseEditDialogFragment on Firestore, else the local ExpensesDialogFragment. */
    void openExpenses(int row) {
        Bundle arguments = new Bundle();
        arguments.putInt("pressedRow", row);
        arguments.putInt("year", year);
        arguments.putString("currency", currencySymbol);
        arguments.putSerializable("expenses", expenses);
        if (syncSettings.getBoolean("firestore", false)) {
            ExpenseEditDialogFragment dialog = new ExpenseEditDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "dialog");
        } else {
            ExpensesDialogFragment dialog = new ExpensesDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    public void refreshCurrentYear() {
        loadYearReport(year, false, false, false);
    }

    public void onExpensesChanged() {
        refreshCurrentYear();
    }

    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /** A failed query shows its error and ends the loading view. */
    public void onQueryFailed(Exception exception) {
        Toast.makeText(this, exception.toString(), Toast.LENGTH_LONG).show();
        hideProgress();
    }

    public void saveSyncTime(SharedPreferences settings, String key) {
        settings.edit().putLong(key, Calendar.getInstance().getTimeInMillis()).apply();
    }

    /** Writes the report's monthly rows as CSV into the app's files folder. */
    public void exportReport(String name, double taxes, ArrayList incomes, ArrayList labExpenses, ArrayList otherExpenses, ArrayList bills) {
        File file = new File(getExternalFilesDir(null), name + ".csv");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("month,income,lab,other,bills\n");
            for (int i = 0; i < 12 && i < incomes.size(); i++) {
                writer.write((i + 1) + "," + incomes.get(i) + "," + labExpenses.get(i) + "," + otherExpenses.get(i) + "," + bills.get(i) + "\n");
            }
            writer.write("taxes,,,," + taxes + "\n");
            Toast.makeText(this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.paymentsMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.actionPaymentsList) {
            refreshList("", "", false, false, false, 0, -1, -1, false, "date");
        } else if (id == ViewIds.actionPendingPayments) {
            loadPendingPayments(false);
        } else if (id == ViewIds.actionPrintPendingPayments) {
            loadPendingPayments(true);
        } else if (id == ViewIds.actionYearReport) {
            loadYearReport(year, false, false, false);
        } else if (id == ViewIds.actionPrintYearReport) {
            loadYearReport(year, true, false, false);
        } else if (id == ViewIds.actionSaveYearReport) {
            loadYearReport(year, false, true, false);
        } else if (id == ViewIds.actionReportCharts) {
            loadYearReport(year, false, false, true);
        } else if (id == ViewIds.actionPaymentSummary) {
            new PaymentSummaryDialog().show(getSupportFragmentManager(), "dialog");
        } else if (id == ViewIds.actionReportFilter) {
            new ReportFilterDialog().show(getSupportFragmentManager(), "dialog");
        } else if (id == ViewIds.actionYearExpenses) {
            openExpenses(12);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
