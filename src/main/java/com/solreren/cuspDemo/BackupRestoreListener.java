/*
 * Reports a Dropbox sync for a restore. Failures are shown in the activity's message area and as a
 * long toast. Progress text updates the shared progress dialog, and completion does nothing here,
 * so the dialog stays open.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.widget.Toast;

class BackupRestoreListener implements DropboxSyncTask.SyncListener {

    final MainActivity activity;
    final ProgressDialog dialog;

    BackupRestoreListener(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception error) {
        String message = error.toString();
        // For example, a failed host lookup turns the message into the hint string followed by the
        // exception text.
        if (message.contains("Unable to resolve host")) {
            message = activity.getString(Strings.hostUnreachableHint) + message;
        }
        try {activity.showMessage(activity.getString(Strings.errorPrefix) + message);} catch(Exception e){}
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Boolean hasBeenHarmed) {}

    @Override
    public void onProgress(String text) {
        if(text != null) {
            // Dialog updates run through runOnUiThread. Exceptions are caught so a progress line
            // never crashes the task.
            new Thread(() -> {activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(text);
                } catch (Exception e) {
                }
            });
            }).start();
        }
    }
}
