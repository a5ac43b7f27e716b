/*
 * Handles the result of the first restore download, which fetches /cuspBackupPhotos into
 * localFile, and starts the second. On success it reads the dialog, target files and skipMissing
 * flag from the DelayedRestoreTask, shows 40%, and downloads /cuspBackupXrays into xraysFile. It
 * passes those values and the BackupTask file pair to a new DocumentsStageCallback. On error it
 * dismisses the dialog, shows the error, and turns orientation locking off.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

class XraysStageCallback implements DropboxDownloadTask.DownloadListener {
    final BackupFilesCallback filesCallback;
    final File[] files;
    XraysStageCallback(BackupFilesCallback backupFilesCallback, File[] filesParm) {
        filesCallback = backupFilesCallback;
        files = filesParm;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        // When the host lookup failed, the check-connection text and a space are put in front of
        // the message.
        if (msg.contains("Unable to resolve host"))
            msg = filesCallback.task.activity.getString(StringIds.checkConnection) + " " + msg;

        try {
            filesCallback.task.dialog.dismiss();
        } catch (Exception e) {}

        try {
            filesCallback.task.activity.showMessage(filesCallback.task.activity.getString(StringIds.errorOccurred) + " " + msg);
        } catch (Exception e) {}

        filesCallback.task.activity.lockOrientation(false);
        Toast.makeText(filesCallback.task.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Boolean finished)
    {
        // A null result ends the chain here and leaves the dialog showing.
        if (finished != null) {
            final DelayedRestoreTask restoreTask = filesCallback.task;
            final ProgressDialog progressDialog = restoreTask.dialog;
            final File xraysFileParm = restoreTask.xraysFile;
            final boolean skipMissing = restoreTask.skipMissing;
            final File photosFile = restoreTask.photosFile;
            final File localFile = restoreTask.localFile;

            // The next download is created and started inside the UI-thread runnable, after the
            // 40% text is set. In the lambda, this is still this callback, which the next stage
            // stores as xraysStage.
            new Thread(() -> filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    progressDialog.setMessage(filesCallback.task.activity.getString(StringIds.restoreInProgress) + " (40%) " + filesCallback.task.activity.getString(StringIds.pleaseWait));
                } catch (Exception e) {}

                (new DropboxDownloadTask(filesCallback.task.activity, DropboxClientHolder2.getClient(), "/cuspBackupXrays",
                        xraysFileParm, skipMissing,
                        new DocumentsStageCallback(this, progressDialog, photosFile, skipMissing, localFile, xraysFileParm, files))).
                        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            })).start();
        }
    }

    @Override
    public void onStatus(final String status)
    {
        // Null status texts are skipped.
        if (status != null) {
            final ProgressDialog progress = filesCallback.task.dialog;
            new Thread(() -> filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    progress.setMessage(status);
                } catch (Exception e) {}
            })).start();
        }
    }
};
