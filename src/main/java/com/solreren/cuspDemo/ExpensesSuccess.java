/*
 * Handles one successful per-year expenses query by passing the result to appendPatients and
 * raising the shared counter. Failures count through the same array. When all of the user's years
 * have reported, the expenses step is counted once and the label, the stored expenses sync time
 * and the summary are refreshed.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import model.User;
import prefs.PreferencesHelper;

class ExpensesSuccess implements OnSuccessListener<QuerySnapshot> {

    final UserSuccess success;
    /**
     * A one-element array shared with the other expenses handlers of the same user, so each
     * callback adds to one running total.
     */
    final int[] counter;
    final User user;

    ExpensesSuccess(UserSuccess success, int[] counter, User user) {
        this.success = success;
        this.counter = counter;
        this.user = user;
    }

    @Override
    public void onSuccess(QuerySnapshot documentSnapshot) {
        success.listener.activity.appendPatients(documentSnapshot);
        counter[0]++;

        if (counter[0] == user.progressPaymentsYears.size()) {
            success.listener.activity.completedCount++;

            success.listener.activity.percentView.setText(String.format(Locale.US, success.listener.activity.getString(R.string.small_pc)
                    + " " + String.format(Locale.ENGLISH, "%.2f", success.listener.activity.completedCount * 4.34)) + " %");

            PreferencesHelper.getPreferences(success.listener.activity).edit().putLong("lastSyncExpenses",
                    Calendar.getInstance().getTimeInMillis()).apply();

            success.listener.activity.summaryText.setText(success.listener.activity.buildSyncSummary());
        }
    }
}
