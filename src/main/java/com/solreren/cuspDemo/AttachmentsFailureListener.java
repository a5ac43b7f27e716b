/*
 * Reports a failed attachments fetch on the sync activity: it refreshes the progress text and
 * appends an error line to the log, then counts the step as done and sets the failure flag.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class AttachmentsFailureListener implements OnFailureListener {
    final SyncStartListener syncStartListener;

    AttachmentsFailureListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onFailure(Exception e) {
        // Any exception from these text updates is ignored, so the two steps below still run.
        try {
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            syncStartListener.activity.logView.append("\n" + syncStartListener.activity.getString(R.string.syncError) + " collection attachments" + e.getMessage());
        }
        catch (Exception ignored){}
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.hasFailed = true;
    }
}
