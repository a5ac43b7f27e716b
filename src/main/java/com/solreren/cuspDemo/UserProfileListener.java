/*
 * Handles the user document read for the payment balances screen. When the user has stored payment
 * years, it starts one Firestore read per year for that year's progress payments. Each read is
 * answered by a PatientTotalsListener that shares one pending counter and the user, and failures
 * go to a SnackbarErrorListener. When there are no years, it fills the host's views directly with
 * a balance adapter, cleared detail and month lists, the formatted pending total and the item
 * count.
 */
package com.solreren.cuspDemo;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Locale;

import model.User;

class UserProfileListener implements OnSuccessListener {
    final PaymentHost paymentHost;
    final FirebaseFirestore firestore;
    final String userId;
    final ArrayList payments;
    final AmountFormatter formatter;
    final double[] totals;
    final boolean print;

    UserProfileListener(PaymentHost paymentHost, FirebaseFirestore firestore, String userId, ArrayList payments, AmountFormatter formatter, double[] totals, boolean print) {
        this.paymentHost = paymentHost;
        this.firestore = firestore;
        this.userId = userId;
        this.payments = payments;
        this.formatter = formatter;
        this.totals = totals;
        this.print = print;
    }

    public void onUserLoaded(com.google.firebase.firestore.DocumentSnapshot snapshot) {
        if (snapshot != null) {
            User user = snapshot.toObject(User.class);
            if (user != null) {
                // progressPaymentsYears is read without a null check, so the stored user must have
                // this list.
                if (!user.progressPaymentsYears.isEmpty()) {
                    // A one-element array, so every listener of this load shares the same counter
                    // and can change it.
                    int[] pending = new int[] {0};
                    ArrayList<String> progressPaymentsYears = user.progressPaymentsYears;
                    int size = progressPaymentsYears.size();
                    for (int i = 0; i < size; i++) {
                        String year = progressPaymentsYears.get(i);
                        PatientTotalsListener totalsListener = new PatientTotalsListener(this, pending, user);
                        // All reads start at once and complete on paymentHost.executor in whatever
                        // order they finish.
                        firestore.collection("users/" + userId + "/" + year).document("progresspayments").collection("progresspayments").get(paymentHost.executor).addOnSuccessListener(totalsListener).addOnFailureListener(new SnackbarErrorListener(this, totalsListener));
                    }
                } else {
                    paymentHost.balanceAdapter = new TwoLineListAdapter(paymentHost, paymentHost.patientBalances);
                    paymentHost.balanceList.setAdapter(paymentHost.balanceAdapter);
                    paymentHost.detailList.setAdapter(null);
                    paymentHost.monthList.setAdapter(null);
                    // totals[0] is formatted with two decimals and an English decimal point before
                    // the formatter, then the currency symbol is appended: 1234.5 becomes
                    // "1234.50", then the formatter's result plus the symbol.
                    paymentHost.pendingTotalText.setText(String.format("%s%s", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totals[0])), paymentHost.currencySymbol));
                    // The empty view is hidden only when there are balances; otherwise its
                    // visibility is left unchanged.
                    if (paymentHost.patientBalances != null && !paymentHost.patientBalances.isEmpty()) {
                        paymentHost.emptyView.setVisibility(View.GONE);
                    }

                    paymentHost.contentView.setVisibility(View.VISIBLE);
                    paymentHost.loadingView.setVisibility(View.GONE);
                    paymentHost.getSupportActionBar().setSubtitle(StringIds.paymentsTitle);
                    if (paymentHost.patientBalances != null) {
                        // Shows the balance count, a space and the suffix string, for example "3 "
                        // followed by the suffix.
                        paymentHost.headerText.setText(String.format("%s %s", String.valueOf(paymentHost.patientBalances.size()), paymentHost.getString(StringIds.itemCountSuffix)));
                    }

                    paymentHost.refreshSummary();
                }
            }
        }

    }

    @Override
    public void onSuccess(Object result) {
        this.onUserLoaded((com.google.firebase.firestore.DocumentSnapshot)result);
    }
}
