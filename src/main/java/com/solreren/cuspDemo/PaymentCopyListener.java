/*
 * Copies one year's progress-payment documents from a query result into the backup listener's
 * user. Each copied id is also added to FirestoreProvider.pendingLookups.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import model.ProgressPayment;

class PaymentCopyListener implements OnSuccessListener {

    final UserMergeListener parent;
    /**
     * The year string selects the users/{userId}/{year} collection written to.
     */
    final String year;

    PaymentCopyListener(UserMergeListener parent, String year) {
        this.parent = parent;
        this.year = year;
    }

    /**
     * A null snapshot copies nothing. Each payment goes with set to
     * users/{userId}/{year}/progresspayments/progresspayments/{payment.id}, replacing any document
     * with that id. For a user "u1" and a year "Y", the target is
     * users/u1/Y/progresspayments/progresspayments/{id}.
     */
    public void copyPayments(QuerySnapshot paySnapshot) {
        if (paySnapshot != null) {
            for (QueryDocumentSnapshot documentSnapshot : paySnapshot) {
                ProgressPayment payment = documentSnapshot.toObject(ProgressPayment.class);
                parent.backupListener.firestore.collection("users/" + parent.backupListener.userId + "/" + year).document("progresspayments").collection("progresspayments").document(payment.id).set(payment);
                // The id is queued without waiting for the write to finish.
                FirestoreProvider.pendingLookups.add(payment.id);
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        copyPayments((QuerySnapshot) object);
    }
}
