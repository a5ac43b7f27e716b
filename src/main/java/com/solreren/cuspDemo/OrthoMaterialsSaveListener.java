/*
 * Processes a successful ortho materials query for the sync screen. It appends the results,
 * advances the shared step count and percent, records the sync time in preferences and refreshes
 * the summary.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class OrthoMaterialsSaveListener implements OnSuccessListener<QuerySnapshot> {
    final SyncStartListener syncStartListener;

    OrthoMaterialsSaveListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {
        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
        // The timestamp is written only after the query succeeds, so it marks the last successful
        // ortho materials fetch.
        PreferencesHelper.getPreferences(syncStartListener.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
    }
}
