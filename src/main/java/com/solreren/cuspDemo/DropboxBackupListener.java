/*
 * Ends a Dropbox backup. On both error and completion it unlocks the screen orientation and
 * dismisses the progress dialog. A completion with a non-null result also shows a saved message
 * and stores the time of the backup in preferences. Progress text in between is forwarded to the
 * dialog on the UI thread.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Calendar;

import prefs.PreferencesHelper;

class DropboxBackupListener implements DropboxSyncTask.SyncListener {

    final MainActivity activity;
    final ProgressDialog dialog;

    DropboxBackupListener(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception error) {
        String message = error.toString();
        if (message.contains("Unable to resolve host")) {
            message = activity.getString(Strings.hostUnreachableHint) + message;
        }
        // Orientation is unlocked and the dialog closed before anything is shown, so the screen is
        // freed even if showing the message fails.
        activity.lockOrientation(false);
        try {dialog.dismiss();} catch(Exception e){}
        try {activity.showMessage(activity.getString(Strings.errorPrefix) + message);} catch(Exception e){}
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Boolean hasBeenHarmed) {
        activity.lockOrientation(false);
        try {dialog.dismiss();} catch(Exception e){}
        // A null result skips both the saved message and the timestamp. lastBackupDropbox
        // therefore changes only when the backup reports a result.
        if(hasBeenHarmed != null) {
            try {activity.showMessage(activity.getString(Strings.backupSaved));} catch(Exception e){}
            try {
                // The stored value is the current wall-clock time in milliseconds. apply writes it
                // asynchronously, and any exception is ignored.
                PreferencesHelper.getPreferences(activity).edit().putLong("lastBackupDropbox", Calendar.getInstance().getTimeInMillis()).apply();
            } catch (Exception e) {}
        }
    }

    @Override
    public void onProgress(String text) {
        if(text != null) {
            // Only non-null text reaches the dialog, and that call is made on the UI thread.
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
