/*
 * Handles failure of the ratings collection fetch. It tries to show progress and an error line on
 * the sync activity, then always counts the step and sets the failure flag.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class RatingsFailureListener implements OnFailureListener {
    final SyncStartListener syncStartListener;

    RatingsFailureListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            // With 6 completed steps this shows 26.04, formatted before this step is added.
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            syncStartListener.activity.logView.append("\n" + syncStartListener.activity.getString(R.string.syncError) + " collection ratings" + e.getMessage());
        }
        catch (Exception ignored){}
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.hasFailed = true;
    }
}
