/*
 * Processes a successful tasks query in the sync run. The result is appended on the activity, one
 * step is counted, the percent is refreshed, the tasks sync time is stored and the summary is
 * rebuilt.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class TasksSyncSuccessListener implements OnSuccessListener<QuerySnapshot> {

    final SyncStartListener syncStartListener;

    TasksSyncSuccessListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {

        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        // The percent shown is completedCount times 4.34 with two decimals. For example, 10 steps
        // shows "43.40 %".
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");

        // The tasks sync time is saved only when a result object was delivered, while the summary
        // is rebuilt either way.
        if (value != null) {
            PreferencesHelper.getPreferences(syncStartListener.activity).edit().putLong("lastSyncTasksTodoList", Calendar.getInstance().getTimeInMillis()).apply();
        }
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
    }
}
