package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

class ProgressPaymentsFailureListener implements OnFailureListener {

    final OldPatientsQueryListener parent;
    final int[] counts;

    ProgressPaymentsFailureListener(OldPatientsQueryListener parent, int[] counts) {
        this.parent = parent;
        this.counts = counts;
    }

    @Override
    public void onFailure(Exception exception) {
        Toast.makeText(parent.activity, exception.toString(), Toast.LENGTH_LONG).show();
        // A failed year query still counts as finished, so the wait for all years can end.
        counts[0] += 1;
    }
}
