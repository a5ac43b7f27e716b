/*
 * Starts the user stage of a sync run from the fetched user document, and a readable user counts
 * as one finished step. If the user has no progress payment years, the progress payments and
 * expenses steps are counted at once and their sync times are stored. Otherwise it starts one
 * server-only query per year for each of the two kinds. The handlers of each kind share a counter
 * array and count that kind once all years have reported.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Calendar;
import java.util.Locale;

import model.User;
import prefs.PreferencesHelper;

class UserSuccess implements OnSuccessListener<DocumentSnapshot> {

    final SyncStartListener listener;

    UserSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DocumentSnapshot documentSnapshot) {
        // A missing document, or one that cannot be turned into a User, only adds a log line.
        // completedCount and hasFailed stay unchanged in that case.
        if (documentSnapshot != null) {
            User user = documentSnapshot.toObject(User.class);

            if (user != null) {
                listener.activity.completedCount++;
                listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                        + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");

                PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncUser", Calendar.getInstance().getTimeInMillis()).apply();

                listener.activity.summaryText.setText(listener.activity.buildSyncSummary());

                // With no years, no per-year handler would ever reach its target count, so both
                // steps are counted here. For example, a count of 7 becomes 8 for the user step,
                // then 9 and 10, showing "39.06" then "43.40".
                if (user.progressPaymentsYears.isEmpty()) {
                    listener.activity.completedCount++;
                    listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                            + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");

                    PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncProgressPayments", Calendar.getInstance().getTimeInMillis()).apply();

                    listener.activity.completedCount++;
                    listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                            + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");

                    PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncExpenses", Calendar.getInstance().getTimeInMillis()).apply();

                    listener.activity.summaryText.setText(listener.activity.buildSyncSummary());
                } else {
                    // There is one array per kind, passed to the success and failure handler of
                    // every year. Listeners added without an executor run on the main thread, so
                    // the plain increments happen one at a time.
                    final int[] progressCounter = new int[] { 0 };
                    final int[] expensesCounter = new int[] { 0 };

                    for (String year : user.progressPaymentsYears) {
                        // Source.SERVER reads only from the backend, so an offline device gets the
                        // failure handler instead of cached data.
                        listener.firestore.collection("users/" + listener.uid + "/" + year)
                                .document("progresspayments").collection("progresspayments")
                                .get(Source.SERVER)
                                .addOnSuccessListener(new ProgressPaymentSuccess(this, progressCounter, user))
                                .addOnFailureListener(new ProgressPaymentFailure(this, progressCounter, user, year));

                        listener.firestore.collection("users/" + listener.uid + "/" + year)
                                .document("expenses").collection("expenses")
                                .get(Source.SERVER)
                                .addOnSuccessListener(new ExpensesSuccess(this, expensesCounter, user))
                                .addOnFailureListener(new ExpensesFailure(this, expensesCounter, user, year));
                    }
                }
            } else {
                listener.activity.logView.append("\nuser is null");
            }
        } else {
            listener.activity.logView.append("\nuserDocumentSnapshot is null");
        }
    }
}
