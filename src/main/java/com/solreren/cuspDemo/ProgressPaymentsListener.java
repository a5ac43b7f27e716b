/*
 * Receives one year's progress payments, turns them into ProgressPayment objects, and then queries
 * the same year's expenses under the signed-in user's path. On success it passes the payments to
 * YearReportSuccessListener; on failure it hands control to LoadErrorListener. Its fields carry
 * the host screen, the year, a calendar and the empty accumulators (month labels, per-month series
 * and one-element totals) that YearReportSuccessListener fills, plus flags that choose printing,
 * saving or opening the report afterwards.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import model.ProgressPayment;

class ProgressPaymentsListener implements OnSuccessListener {
    final PaymentHost expenseListener;
    final FirebaseFirestore firestore;
    final int year;
    final Calendar calendar;
    final ArrayList monthLabels;
    final DateFormatSymbols symbols;
    final AmountFormatter formatter;
    final ArrayList incomes;
    final ArrayList labExpenses;
    final ArrayList otherExpenses;
    final ArrayList bills;
    /**
     * One-element arrays let YearReportSuccessListener add to totals that this object and its
     * caller both hold.
     */
    final double[] totalIncome;
    final double[] labAndOther;
    final double[] billTotal;
    final double[] netProfit;
    final boolean printReport;
    final String reportName;
    final boolean saveReport;
    final boolean openReport;


    ProgressPaymentsListener(PaymentHost listener, FirebaseFirestore fs, int year, Calendar cal, ArrayList labels, DateFormatSymbols dateSymbols, AmountFormatter amountFormatter, ArrayList incomes, ArrayList labExpenses, ArrayList otherExpenses, ArrayList bills, double[] totalIncome, double[] labAndOther, double[] billTotal, double[] netProfit, boolean print, String name, boolean save, boolean open) {
        this.expenseListener = listener;
        this.firestore = fs;
        this.year = year;
        this.calendar = cal;
        this.monthLabels = labels;
        this.symbols = dateSymbols;
        this.formatter = amountFormatter;
        this.incomes = incomes;
        this.labExpenses = labExpenses;
        this.otherExpenses = otherExpenses;
        this.bills = bills;
        this.totalIncome = totalIncome;
        this.labAndOther = labAndOther;
        this.billTotal = billTotal;
        this.netProfit = netProfit;
        this.printReport = print;
        this.reportName = name;
        this.saveReport = save;
        this.openReport = open;
    }

    @Override
    public void onSuccess(Object obj) {
        onPaymentsLoaded((QuerySnapshot) obj);
    }

    public void onPaymentsLoaded(QuerySnapshot value) {
        if (value != null) {
            // An empty result hides the progress indicator, but processing continues and the
            // expenses query still runs.
            if (value.isEmpty()) {
                expenseListener.hideProgress();
            }

            ArrayList payments = new ArrayList();
            for (QueryDocumentSnapshot document : value) {
                ProgressPayment payment = document.toObject(ProgressPayment.class);
                payments.add(payment);
            }

            String uid;
            // With no signed-in user the uid becomes "empty"; a Toast asks the user to log in, and
            // the query still goes out under the users/empty/<year> path.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                uid = "empty";
            } else {
                uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (uid.equals("empty")) {
                Toast.makeText(expenseListener.getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // Reads from the server-backed default source only when both isTrialOver and
            // checkNetwork return true; otherwise Source.CACHE reads Firestore's local cache
            // alone. The path is users/<uid>/<year>/expenses/expenses.
            firestore.collection("users/" + uid + "/" + year).document("expenses").collection("expenses").get(new LicenseChecker(expenseListener, false).isTrialOver() && new NetworkChecker(expenseListener).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new YearReportSuccessListener(this, payments)).addOnFailureListener(new LoadErrorListener(this));
        }
    }


}
