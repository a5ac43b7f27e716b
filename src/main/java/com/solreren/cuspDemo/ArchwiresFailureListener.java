/*
 * Reports one failed collection query in a sync run held by HomeActivity: it updates the progress
 * text and the activity's log, then counts the step as finished and sets the activity's failure
 * flag.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class ArchwiresFailureListener implements OnFailureListener {
    final SyncStartListener syncStart;

    ArchwiresFailureListener(SyncStartListener syncStart) {
        this.syncStart = syncStart;
    }

    @Override
    public void onFailure(Exception e) {
        try{
            syncStart.activity.statusText.setText(
                    String.format(Locale.US, syncStart.activity.getString(ResourceIds3.syncingStatus) + " " + String.format(Locale.ENGLISH, "%.2f", syncStart.activity.completedCount * 4.34)) + " %"
            );
            syncStart.activity.logView.append("\n" + syncStart.activity.getString(ResourceIds3.errorPrefix) + " collection archwires" + e.getMessage());
        }catch (Exception ignored){
        }
        // Counting runs after the status text, so with four steps done the text still shows 17.36
        // %; the count and the flag are updated even when the UI update throws.
        ++syncStart.activity.completedCount;
        syncStart.activity.hasFailed = true;
    }
}
