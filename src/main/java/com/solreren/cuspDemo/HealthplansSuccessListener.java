/*
 * Handles one successful health plans query in a sync run held by HomeActivity: the snapshot goes
 * to appendPatients, the step is counted and shown as a percentage, the sync time is saved, and
 * the summary is rebuilt from the saved times.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class HealthplansSuccessListener implements OnSuccessListener {
    final SyncStartListener syncStart;

    HealthplansSuccessListener(SyncStartListener syncStart) {
        this.syncStart = syncStart;
    }

    public void onHealthplansSynced(QuerySnapshot documents) {
        syncStart.activity.appendPatients(documents);
        // Incremented before formatting, so the fifth finished step shows 21.70 %.
        ++syncStart.activity.completedCount;
        syncStart.activity.statusText.setText(
                String.format(Locale.US, syncStart.activity.getString(ResourceIds3.syncingStatus) + " " + String.format(Locale.ENGLISH, "%.2f", syncStart.activity.completedCount * 4.34)) + " %"
        );
        // A null snapshot is still counted but keeps the previously saved time, so the summary
        // line keeps its old date or dash.
        if(documents != null){
            PreferencesHelper.getPreferences(syncStart.activity).edit().putLong("lastSyncHealthplansList", Calendar.getInstance().getTimeInMillis()).apply();
        }
        syncStart.activity.summaryText.setText(syncStart.activity.buildSyncSummary());
    }

    @Override
    public void onSuccess(Object result) {
        onHealthplansSynced((QuerySnapshot) result);
    }
}
