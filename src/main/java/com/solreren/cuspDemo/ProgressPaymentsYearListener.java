/*
 * Handles one year's payments dated before the cutoff, newest first. Each one is matched to the
 * activity's patient lookups, and a new match adds the lookup and its payment to the shared lists.
 * It then queries the same year for payments at or after the cutoff. That second query's listeners
 * add paid patients and raise the shared counter, so a year finishes only after both queries.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

class ProgressPaymentsYearListener implements OnSuccessListener {

    final OldPatientsQueryListener parent;
    final String year;
    /**
     * counts and user are passed on unchanged to the second query's listeners, which do the
     * counting.
     */
    final int[] counts;
    final User user;

    ProgressPaymentsYearListener(OldPatientsQueryListener parent, String year, int[] counts, User user) {
        this.parent = parent;
        this.year = year;
        this.counts = counts;
        this.user = user;
    }

    public void handlePayments(QuerySnapshot paymentsSnapshot) {
        // For a null snapshot no second query is started and the counter is not raised for this
        // year.
        if (paymentsSnapshot != null) {
            for (QueryDocumentSnapshot document : paymentsSnapshot) {
                ProgressPayment payment = document.toObject(ProgressPayment.class);
                for (PatientLookup lookup : parent.activity.patientLookups) {
                    // A lookup is added only the first time it matches. Its payment is added with
                    // it, so the recorded payment is the first one seen: the newest before the
                    // cutoff from the first year to arrive with a match.
                    if (lookup.id.equals(payment.pid) && !parent.matchedLookups.contains(lookup)) {
                        parent.matchedLookups.add(lookup);
                        parent.matchedPayments.add(payment);
                    }
                }
            }
            // The second query has no ordering, because it only needs to know whether any recent
            // payment exists per patient. Its source follows the same trial and network test as
            // the first query.
            parent.firestore.collection("users/" + parent.userId + "/" + year)
                    .document("progresspayments").collection("progresspayments")
                    .whereGreaterThanOrEqualTo("dateMillis", parent.fromMillis)
                    .get((new LicenseChecker(parent.activity, false).isTrialOver() && new NetworkChecker(parent.activity).checkNetwork(false)) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new PaymentSnapshotListener(this))
                    .addOnFailureListener(new PaymentWriteFailureListener(this));
        }
    }

    @Override
    public void onSuccess(Object object) {
        handlePayments((QuerySnapshot) object);
    }
}
