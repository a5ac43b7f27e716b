/*
 * Handles the result of a payments query for the current filters. It hands the documents to the
 * host together with the filter, sort and date settings captured in its fields. When fewer than 10
 * documents arrive and there is no search or category, it reads the newest documents from the
 * previous year's collection to fill the list up to 10, passing them to FallbackPaymentsListener
 * with the same settings. Failures of that second read go to the host's onQueryFailed.
 */
package com.solreren.cuspDemo;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Calendar;

class PaymentsQueryListener implements OnSuccessListener {
    final PaymentHost paymentHost;
    final String search;
    final String category;
    final boolean summary;
    final boolean print;
    final int saleMode;
    final int categoryIndex;
    final boolean descending;
    final String fromDate;
    final String toDate;
    final String sortBy;
    final FirebaseFirestore firestore;
    final String userId;

    PaymentsQueryListener(PaymentHost paymentHost, String search, String category, boolean summary, boolean print, int saleMode, int categoryIndex, boolean descending, String fromDate, String toDate, String sortBy, FirebaseFirestore firestore, String userId) {
        this.paymentHost = paymentHost;
        this.search = search;
        this.category = category;
        this.summary = summary;
        this.print = print;
        this.saleMode = saleMode;
        this.categoryIndex = categoryIndex;
        this.descending = descending;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.sortBy = sortBy;
        this.firestore = firestore;
        this.userId = userId;
    }

    public void onQueryResult(com.google.firebase.firestore.QuerySnapshot snapshot) {
        if (snapshot != null) {
            // An empty result refreshes the summary and shows the empty view before anything is
            // added.
            if (snapshot.isEmpty()) {
                paymentHost.refreshSummary();
                paymentHost.emptyView.setVisibility(View.VISIBLE);
            }

            paymentHost.addPayments(snapshot, search, category, summary, print, saleMode, categoryIndex, descending, fromDate, toDate, sortBy);
            // search and category are dereferenced here, so both must be non-null. An empty first
            // result with no filters shows the empty view above and then hides it again here while
            // the fallback loads.
            if (snapshot.size() < 10 && search.isEmpty() && category.isEmpty()) {
                paymentHost.emptyView.setVisibility(View.GONE);

                paymentHost.showProgress();
                // year - 1 names the previous year's collection.
                final int year = Calendar.getInstance().get(Calendar.YEAR);
                // Asks only for the shortfall, newest dateMillis first: 4 results give limit(10 -
                // 4) = 6 documents. The callbacks run on paymentHost.executor.
                this.firestore.collection("users/" + userId + "/" + (year - 1)).document("progresspayments").collection("progresspayments").orderBy("dateMillis", com.google.firebase.firestore.Query.Direction.DESCENDING).limit(10 - snapshot.size()).get(paymentHost.executor).addOnSuccessListener(new FallbackPaymentsListener(PaymentsQueryListener.this)).addOnFailureListener(paymentHost::onQueryFailed);
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        this.onQueryResult((com.google.firebase.firestore.QuerySnapshot)result);
    }
}
