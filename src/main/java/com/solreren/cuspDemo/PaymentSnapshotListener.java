/*
 * Handles one year's payments dated at or after the cutoff. Every patient lookup matching such a
 * payment is added once to the search's paidLookups, and the year is then counted as finished.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import model.PatientLookup;
import model.ProgressPayment;

class PaymentSnapshotListener implements OnSuccessListener {

    final ProgressPaymentsYearListener parent;

    PaymentSnapshotListener(ProgressPaymentsYearListener parent) {
        this.parent = parent;
    }

    public void handleRecentPayments(QuerySnapshot paymentsSnapshot) {
        if (paymentsSnapshot != null) {
            // For each payment, each lookup in the activity with the same id as the payment's pid
            // is added, unless it is already present.
            for (QueryDocumentSnapshot document : paymentsSnapshot) {
                ProgressPayment payment = document.toObject(ProgressPayment.class);
                for (PatientLookup lookup : parent.parent.activity.patientLookups) {
                    if (lookup.id.equals(payment.pid) && !parent.parent.paidLookups.contains(lookup)) {
                        parent.parent.paidLookups.add(lookup);
                    }
                }
            }
        }
        // The count goes up even for a null snapshot, so a year with no readable recent payments
        // still finishes.
        parent.counts[0] += 1;
        // The last year has been handled
        if(parent.counts[0] == parent.user.progressPaymentsYears.size()){
            parent.parent.activity.hideProgress();
            try {parent.parent.popup.dismiss();} catch(Exception e) {}
        }
    }

    @Override
    public void onSuccess(Object object) {
        handleRecentPayments((QuerySnapshot) object);
    }
}
