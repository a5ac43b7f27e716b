/*
 * Handles one successful per-year progress payments query. Each call feeds appendPatients and
 * bumps the counter it shares with the failure handler. When the count reaches the number of the
 * user's years, the step is counted once. The label, the lastSyncProgressPayments time and the
 * summary are then refreshed.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import model.User;
import prefs.PreferencesHelper;

class ProgressPaymentSuccess implements OnSuccessListener<QuerySnapshot> {

    final UserSuccess success;
    final int[] counter;
    final User user;

    ProgressPaymentSuccess(UserSuccess success, int[] counter, User user) {
        this.success = success;
        this.counter = counter;
        this.user = user;
    }

    @Override
    public void onSuccess(QuerySnapshot documentSnapshot) {
        success.listener.activity.appendPatients(documentSnapshot);
        // setText replaces the whole log with the running count, such as "Sync data: 2" after the
        // second year. The prefix increment makes the shown number include this call.
        success.listener.activity.logView.setText(String.format("Sync data: %d", ++counter[0]));

        if (counter[0] == user.progressPaymentsYears.size()) {
            success.listener.activity.completedCount++;

            success.listener.activity.percentView.setText(String.format(Locale.US, success.listener.activity.getString(R.string.small_pc)
                    + " " + String.format(Locale.ENGLISH, "%.2f", success.listener.activity.completedCount * 4.34)) + " %");

            PreferencesHelper.getPreferences(success.listener.activity).edit().putLong("lastSyncProgressPayments",
                    Calendar.getInstance().getTimeInMillis()).apply();

            success.listener.activity.summaryText.setText(success.listener.activity.buildSyncSummary());
        }
    }
}
