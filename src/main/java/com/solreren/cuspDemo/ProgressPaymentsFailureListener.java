/*
 * Handles a failure of a year's query for payments before the cutoff. It toasts the error and
 * counts the year as finished, because no second query will run for it.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

import model.User;

class ProgressPaymentsFailureListener implements OnFailureListener {

    final OldPatientsQueryListener parent;
    final int[] counts;
    final User user;

    ProgressPaymentsFailureListener(OldPatientsQueryListener parent, int[] counts, User user) {
        this.parent = parent;
        this.counts = counts;
        this.user = user;
    }

    @Override
    public void onFailure(Exception exception) {
        Toast.makeText(parent.activity, exception.toString(), Toast.LENGTH_LONG).show();
        // Without this increment, counts[0] could not reach the year count, and
        // OldPatientMessageTask would keep polling.
        counts[0] += 1;
        // The last year has been handled
        if(counts[0] == user.progressPaymentsYears.size()){
            parent.activity.hideProgress();
            try {parent.popup.dismiss();} catch(Exception e) {}
        }
    }
}
