/*
 * Handles success of a collection query that only appends the result to the sync activity, counts
 * one step and shows the new percent. Unlike the other success handlers, it refreshes no summary
 * and stores no sync time.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Locale;

class SimpleSuccessListener implements OnSuccessListener<QuerySnapshot> {

    final SyncStartListener syncStartListener;

    SimpleSuccessListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {
        syncStartListener.activity.appendPatients(value);
        // Counted before formatting, so the percent includes this step.
        ++syncStartListener.activity.completedCount;
        // The percent is completedCount times 4.34. For example, 23 steps gives "99.82 %".
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
    }
}
