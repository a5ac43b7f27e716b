/*
 * Handles a successful query by passing the result to appendPatients and counting it in
 * completedCount. It then redraws the percentage and rebuilds the summary. No last-sync time is
 * stored here.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Locale;

class SyncCountSuccess implements OnSuccessListener<QuerySnapshot> {

    final SyncStartListener listener;

    SyncCountSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(QuerySnapshot documentSnapshot) {
        listener.activity.appendPatients(documentSnapshot);
        // This must run before the label is formatted, so the shown percentage includes this
        // result.
        listener.activity.completedCount++;
        // Example: completedCount 5 gives 5 × 4.34, shown as "21.70".
        listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");
        listener.activity.summaryText.setText(listener.activity.buildSyncSummary());
    }
}
