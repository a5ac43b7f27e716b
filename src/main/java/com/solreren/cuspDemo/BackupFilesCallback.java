/*
 * Receives the result of BackupTask for a DelayedRestoreTask and starts the first download of the
 * restore chain. On completion it shows 20% in the shared progress dialog and downloads the
 * /cuspBackupPhotos folder into the task's localFile. It hands the two-entry file array to
 * XraysStageCallback so that later stages can read it. On error it dismisses the dialog, reports
 * the failure, and turns orientation locking off.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

class BackupFilesCallback implements BackupTask.BackupCallback {
    final DelayedRestoreTask task;
    BackupFilesCallback(DelayedRestoreTask delayedRestoreTask) {
        task = delayedRestoreTask;
    }

    @Override
    public void onError(Exception error)
    {
        try {
            task.dialog.dismiss();
        } catch (Exception e) {}

        try {
            task.activity.showMessage(task.activity.getString(StringIds.errorOccurred) + "\n" + task.activity.getString(StringIds.errorDetails) + "(restore db file): " + error.toString());
        } catch (Exception e) {}

        task.activity.lockOrientation(false);
        Toast.makeText(task.activity, "Error (restore db file): " + error.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(File[] files)
    {
        try {
            task.dialog.setMessage(task.activity.getString(StringIds.restoreInProgress) + " (20%) " + task.activity.getString(StringIds.pleaseWait));
        } catch (Exception e) {}

        // The files array must hold at least two entries. When both entries are null, only a
        // message is shown, and the download below still starts.
        if (files[1] == null && files[0] == null)
            task.activity.showMessage("Error: No database files found in your Dropbox folder!");

        (new DropboxDownloadTask(task.activity, DropboxClientHolder2.getClient(), "/cuspBackupPhotos",
                task.localFile, task.skipMissing,
                new XraysStageCallback(this, files))).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    @Override
    public void onProgress(final String status)
    {
        final ProgressDialog progressDialog = task.dialog;

        // A helper thread posts the update to the UI thread, where the dialog text is changed; any
        // exception from the dialog is ignored.
        new Thread(() -> task.activity.runOnUiThread(() -> {
            try {
                progressDialog.setMessage(status);
            } catch (Exception e) {}

        })).start();
    }
};
