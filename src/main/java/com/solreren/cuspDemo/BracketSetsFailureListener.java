/*
 * Handles failure of the bracketsets collection fetch. It shows progress and an error line on the
 * sync activity, then advances the shared step counter and flags the run as failed, even when the
 * display update throws.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class BracketSetsFailureListener implements OnFailureListener {
    final SyncStartListener syncStartListener;

    BracketSetsFailureListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            // Formats the count before it is incremented, so with 5 finished steps this shows
            // 21.70, with a dot separator from Locale.ENGLISH.
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            syncStartListener.activity.logView.append("\n" + syncStartListener.activity.getString(R.string.syncError) + " collection bracketsets" + e.getMessage());
        }
        catch (Exception ignored){}
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.hasFailed = true;
    }
}
