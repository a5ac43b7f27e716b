/*
 * Handles one successful collection query in a sync run held by HomeActivity: the snapshot goes to
 * appendPatients, the step is counted, the percentage is shown and the summary rebuilt; unlike the
 * two other success listeners here, it saves no sync time.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Locale;

class UnscheduledAppointmentsSuccessListener implements OnSuccessListener {
    final SyncStartListener syncStart;

    UnscheduledAppointmentsSuccessListener(SyncStartListener syncStart) {
        this.syncStart = syncStart;
    }

    public void handleSnapshot(QuerySnapshot documents) {
        syncStart.activity.appendPatients(documents);
        // Counted before formatting, so the third finished step shows 13.02 %.
        ++syncStart.activity.completedCount;
        syncStart.activity.statusText.setText(
                String.format(Locale.US, syncStart.activity.getString(ResourceIds3.syncingStatus) + " " + String.format(Locale.ENGLISH, "%.2f", syncStart.activity.completedCount * 4.34)) + " %"
        );
        syncStart.activity.summaryText.setText(syncStart.activity.buildSyncSummary());
    }

    @Override
    public void onSuccess(Object result) {
        handleSnapshot((QuerySnapshot) result);
    }
}
