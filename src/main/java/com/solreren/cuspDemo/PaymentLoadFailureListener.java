/*
 * Attached as the failure listener of each payment read that PrintUserLoadListener.loadPayment
 * starts, and keeps a reference to that listener.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

class PaymentLoadFailureListener implements OnFailureListener {
    final PrintUserLoadListener userListener;

    PaymentLoadFailureListener(PrintUserLoadListener listener) {
        this.userListener = listener;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
