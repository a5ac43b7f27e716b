/*
 * Updates the sync screen after the ortho materials query succeeds. It appends the documents,
 * counts one more completed step, refreshes the percent, stores the current time as
 * lastSyncOrthoMaterials and sets the summary text.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class OrthoMaterialsUpdateListener implements OnSuccessListener<QuerySnapshot> {
    final SyncStartListener syncStartListener;

    OrthoMaterialsUpdateListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {
        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        // The percent is the count times 4.34 to two decimals; 12 steps give 52.08.
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
        // Saved as epoch milliseconds.
        PreferencesHelper.getPreferences(syncStartListener.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
    }
}
