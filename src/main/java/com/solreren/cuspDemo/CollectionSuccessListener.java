/*
 * When a collection query succeeds, hands the result to the sync activity and counts one step. It
 * then refreshes the progress percent and the summary text.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Locale;

class CollectionSuccessListener implements OnSuccessListener<QuerySnapshot> {
    final SyncStartListener syncStartListener;

    CollectionSuccessListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {
        // The result is passed on before the step is counted and both texts are refreshed.
        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
    }
}
