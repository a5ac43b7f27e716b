package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Receives the previous-year query started by PaymentsQueryListener and adds its documents with
 * the same filters, sale mode and category as the original query. A null snapshot is ignored.
 */
class FallbackPaymentsListener implements OnSuccessListener {
    final PaymentsQueryListener listener;

    FallbackPaymentsListener(PaymentsQueryListener listener) {
        this.listener = listener;
    }

    public void onPaymentsLoaded(com.google.firebase.firestore.QuerySnapshot snapshot) {
        if (snapshot != null) {
            listener.paymentHost.addPayments(snapshot, listener.search, listener.category, listener.summary, listener.print, listener.saleMode, listener.categoryIndex, listener.descending, listener.fromDate, listener.toDate, listener.sortBy);
        }
    }

    @Override
    public void onSuccess(Object result) {
        this.onPaymentsLoaded((com.google.firebase.firestore.QuerySnapshot)result);
    }
}
