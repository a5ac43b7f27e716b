package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.a1_2;

import java.util.Locale;

/**
 * Success handler that advances the counter and refreshes the display but stores no last-sync
 * timestamp.
 */
class SyncCountSuccess implements OnSuccessListener<a1_2> {

    final SyncStartListener listener;

    SyncCountSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(a1_2 documentSnapshot) {
        listener.activity.processSnapshot(documentSnapshot);
        listener.activity.syncCount++;
        // Example: syncCount 5 gives 5 × 4.34, shown as "21.70".
        listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.syncCount * 4.34)) + " %");
        listener.activity.statusView.setText(listener.activity.buildStatusText());
    }
}
