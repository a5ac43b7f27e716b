/*
 * Handles a failed progress payments fetch for one year. It shares a counter with the success
 * handler and counts the step in completedCount only when the last of the user's years reports. It
 * also logs the year with the error.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import model.User;

class ProgressPaymentFailure implements OnFailureListener {

    final UserSuccess success;
    final int[] counter;
    final User user;
    final String year;

    ProgressPaymentFailure(UserSuccess success, int[] counter, User user, String year) {
        this.success = success;
        this.counter = counter;
        this.user = user;
        this.year = year;
    }

    @Override
    public void onFailure(Exception error) {
        counter[0]++;

        if (counter[0] == user.progressPaymentsYears.size()) {
            success.listener.activity.completedCount++;
        }

        success.listener.activity.logView.append("\n" + success.listener.activity.getString(R.string.sync_error)
                + " collection progresspayments" + year + " " + error.getMessage());
        // This is set for every failed year, even when other years succeed.
        success.listener.activity.hasFailed = true;
    }
}
