/*
 * Handles a failed orthonotes collection fetch: a best-effort progress and error display on the
 * sync activity, then the completed-step count is incremented and the run is marked failed.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class OrthonotesFailureListener implements OnFailureListener {
    final SyncStartListener syncStartListener;

    OrthonotesFailureListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            syncStartListener.activity.logView.append("\n" + syncStartListener.activity.getString(R.string.syncError) + " collection orthonotes" + e.getMessage());
        }
        catch (Exception ignored){}
        // The increment sits after the catch block, so it happens even if updating the views
        // threw.
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.hasFailed = true;
    }
}
