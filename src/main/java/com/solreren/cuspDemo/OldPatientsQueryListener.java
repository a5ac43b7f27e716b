/*
 * Finds patients whose progress payments all fall before a cutoff time. From the user document it
 * starts, for every year in progressPaymentsYears, a query for payments before fromMillis. Each
 * success goes to ProgressPaymentsYearListener, which records patients and payments in
 * matchedLookups and matchedPayments and then queries the same year for payments at or after the
 * cutoff; patients found there go into paidLookups. Each year's final listener raises the shared
 * counter. When the counter equals the year count, progress is hidden and the popup dismissed.
 * OldPatientMessageTask also waits on that counter before listing the unpaid matches.
 */
package com.solreren.cuspDemo;

import android.widget.PopupWindow;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

class OldPatientsQueryListener implements OnSuccessListener {

    final MainActivity activity;
    final FirebaseFirestore firestore;
    final String userId;
    /**
     * fromMillis is the cutoff in milliseconds. Payments before it count as old; payments at or
     * after it mark a patient as paid.
     */
    final long fromMillis;
    /**
     * The four lists are shared with the year listeners and the message task, which fill and read
     * them.
     */
    final ArrayList<PatientLookup> matchedLookups;
    final ArrayList<ProgressPayment> matchedPayments;
    final ArrayList<PatientLookup> paidLookups;
    final PopupWindow popup;
    final ArrayList<MessageItem> messageItems;
    final DateFormatter dateFormatter;

    OldPatientsQueryListener(MainActivity activity, FirebaseFirestore firestore, String userId, long fromMillis, ArrayList<PatientLookup> matchedLookups, ArrayList<ProgressPayment> matchedPayments, ArrayList<PatientLookup> paidLookups, PopupWindow popup, ArrayList<MessageItem> messageItems, DateFormatter dateFormatter) {
        this.activity = activity;
        this.firestore = firestore;
        this.userId = userId;
        this.fromMillis = fromMillis;
        this.matchedLookups = matchedLookups;
        this.matchedPayments = matchedPayments;
        this.paidLookups = paidLookups;
        this.popup = popup;
        this.messageItems = messageItems;
        this.dateFormatter = dateFormatter;
    }

    public void handleUser(DocumentSnapshot userSnapshot) {
        if (userSnapshot != null) {
            User user = userSnapshot.toObject(User.class);
            if(user != null) {
                // The counter is an array so that every listener for this user updates the same
                // value.
                int[] counts = new int[]{0};
                for (String year : user.progressPaymentsYears) {
                    // The payments before fromMillis, newest first. The server is read only when the trial check and
                    // the network check both pass, otherwise the local cache.
                    firestore.collection("users/" + userId + "/" + year)
                            .document("progresspayments").collection("progresspayments")
                            .whereLessThan("dateMillis", fromMillis)
                            .orderBy("dateMillis", Query.Direction.DESCENDING)
                            .get((new LicenseChecker(activity, false).isTrialOver() && new NetworkChecker(activity).checkNetwork(false)) ? Source.DEFAULT : Source.CACHE)
                            .addOnSuccessListener(new ProgressPaymentsYearListener(this, year, counts, user))
                            .addOnFailureListener(new ProgressPaymentsFailureListener(this, counts, user));
                }
                // With no years, no listener will ever reach the count, so progress is closed
                // here.
                if(user.progressPaymentsYears.isEmpty()){
                    activity.hideProgress();
                    try {popup.dismiss();} catch(Exception e) {}
                }

                // The message task is started in every case where a user was read, including when
                // there are no years.
                new Thread(new OldPatientMessageTask(this, counts, user)).start();
            } else {
                // A missing user document or a document that will not map to User only hides the
                // progress indicator.
                activity.hideProgress();
            }
        } else {
            activity.hideProgress();
        }
    }

    @Override
    public void onSuccess(Object object) {
        handleUser((DocumentSnapshot) object);
    }
}
