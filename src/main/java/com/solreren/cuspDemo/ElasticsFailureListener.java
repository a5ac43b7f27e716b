/*
 * Handles failure of the elastics collection fetch. The sync activity gets a progress line and an
 * error entry in its log, and the step still counts toward completion with the failure flag set.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class ElasticsFailureListener implements OnFailureListener {
    final SyncStartListener syncStartListener;

    ElasticsFailureListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            syncStartListener.activity.logView.append("\n" + syncStartListener.activity.getString(R.string.syncError) + " collection elastics" + e.getMessage());
        }
        catch (Exception ignored){}
        // Counting failed steps too keeps the progress moving past a failed fetch.
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.hasFailed = true;
    }
}
