/*
 * Handles a failed expenses fetch for one of a user's years. It shares its counter with the
 * expenses success handler, so the collection counts as done once every year has reported, whether
 * it succeeded or failed.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import model.User;

class ExpensesFailure implements OnFailureListener {

    final UserSuccess success;
    final int[] counter;
    final User user;
    final String year;

    ExpensesFailure(UserSuccess success, int[] counter, User user, String year) {
        this.success = success;
        this.counter = counter;
        this.user = user;
        this.year = year;
    }

    @Override
    public void onFailure(Exception error) {
        counter[0]++;

        // Only the last year to report moves completedCount, and this handler writes no percentage
        // or sync time.
        if (counter[0] == user.progressPaymentsYears.size()) {
            success.listener.activity.completedCount++;
        }

        success.listener.activity.logView.append("\n" + success.listener.activity.getString(R.string.sync_error)
                + " collection expenses" + year + " " + error.getMessage());
        success.listener.activity.hasFailed = true;
    }
}
