/*
 * Handles one successful collection query in a sync run held by HomeActivity: the snapshot goes to
 * appendPatients, the step count rises, the progress text and the saved ortho materials sync time
 * are refreshed, and the summary is rebuilt so it shows that new time.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class AttachmentsSuccessListener implements OnSuccessListener {
    final SyncStartListener syncStart;

    AttachmentsSuccessListener(SyncStartListener syncStart) {
        this.syncStart = syncStart;
    }

    public void onOrthoSynced(QuerySnapshot documents) {
        syncStart.activity.appendPatients(documents);
        ++syncStart.activity.completedCount;
        syncStart.activity.statusText.setText(
                String.format(Locale.US, syncStart.activity.getString(ResourceIds3.syncingStatus) + " " + String.format(Locale.ENGLISH, "%.2f", syncStart.activity.completedCount * 4.34)) + " %"
        );
        PreferencesHelper.getPreferences(syncStart.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
        syncStart.activity.summaryText.setText(syncStart.activity.buildSyncSummary());
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a QuerySnapshot throws ClassCastException here; a null result is
        // ignored by appendPatients but is still counted and still stamps the sync time.
        onOrthoSynced((QuerySnapshot) result);
    }
}
