/*
 * Handles success of the ortho materials query. The documents go to the sync activity, the step
 * counter and percent advance, and the lastSyncOrthoMaterials preference is set to now before the
 * summary is rebuilt.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class OrthoMaterialsRefreshListener implements OnSuccessListener<QuerySnapshot> {
    final SyncStartListener syncStartListener;

    OrthoMaterialsRefreshListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {
        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        // Uses the incremented count, so 7 completed steps show 30.38.
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
        // Stored as epoch milliseconds; apply() saves without blocking.
        PreferencesHelper.getPreferences(syncStartListener.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
    }
}
