/*
 * Handles success of the ortho materials query. It feeds the documents to the sync activity,
 * increments the completed-step count and shows the new percent. It then saves the current time
 * under lastSyncOrthoMaterials and rebuilds the summary.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class OrthoMaterialsSuccessListener implements OnSuccessListener<QuerySnapshot> {
    final SyncStartListener syncStartListener;

    OrthoMaterialsSuccessListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {
        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
        // Calendar.getInstance().getTimeInMillis() gives epoch milliseconds, and apply() returns
        // before the disk write finishes.
        PreferencesHelper.getPreferences(syncStartListener.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
    }
}
