/*
 * Reports one failed query, logged as collection unscheduled, in a sync run held by HomeActivity:
 * it updates the progress text and log, then counts the step as finished and sets the failure
 * flag.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class UnscheduledAppointmentsFailureListener implements OnFailureListener {
    final SyncStartListener syncStart;

    UnscheduledAppointmentsFailureListener(SyncStartListener syncStart) {
        this.syncStart = syncStart;
    }

    @Override
    public void onFailure(Exception e) {
        try{
            syncStart.activity.statusText.setText(
                    String.format(Locale.US, syncStart.activity.getString(ResourceIds3.syncingStatus) + " " + String.format(Locale.ENGLISH, "%.2f", syncStart.activity.completedCount * 4.34)) + " %"
            );
            syncStart.activity.logView.append("\n" + syncStart.activity.getString(ResourceIds3.errorPrefix) + " collection unscheduled" + e.getMessage());
        }catch (Exception ignored){
        }
        // Counting follows the status text, so it still shows the earlier percentage, for example
        // 8.68 % with two steps done; both updates run even when the UI code throws.
        ++syncStart.activity.completedCount;
        syncStart.activity.hasFailed = true;
    }
}
