/*
 * Handles a failure of a year's query for payments at or after the cutoff. It shows the error as a
 * toast and still counts the year as finished.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

class PaymentWriteFailureListener implements OnFailureListener {

    final ProgressPaymentsYearListener parent;

    PaymentWriteFailureListener(ProgressPaymentsYearListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception exception) {
        Toast.makeText(parent.parent.activity, exception.toString(), Toast.LENGTH_LONG).show();
        // The year counts as done with nothing added to paidLookups, so its matched patients stay
        // listed unless another year marks them paid.
        parent.counts[0] += 1;
        // The last year has been handled
        if(parent.counts[0] == parent.user.progressPaymentsYears.size()){
            parent.parent.activity.hideProgress();
            try {parent.parent.popup.dismiss();} catch(Exception e) {}
        }
    }
}
