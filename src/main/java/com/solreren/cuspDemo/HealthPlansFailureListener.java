/*
 * Handles failure of the healthplans collection fetch. After a best-effort update of the progress
 * text and log, it records the step as completed and sets the activity's hasFailed flag.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class HealthPlansFailureListener implements OnFailureListener {
    final SyncStartListener syncStartListener;

    HealthPlansFailureListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            // Formats with Locale.ENGLISH so the decimal separator is a dot; 4 steps show 17.36.
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            syncStartListener.activity.logView.append("\n" + syncStartListener.activity.getString(R.string.syncError) + " collection healthplans" + e.getMessage());
        }
        catch (Exception ignored){}
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.hasFailed = true;
    }
}
