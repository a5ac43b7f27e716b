/*
 * Handles the result of the second restore download and starts the third. It keeps copies of the
 * dialog, target files, skipMissing flag and BackupTask file pair, passed in by
 * XraysStageCallback, so that later stages need not walk back to the task. After a successful
 * download it shows 60% and downloads /cuspBackupDocuments into photosFile, handing the result to
 * PhotosStageCallback. On error it dismisses the dialog, reports the failure, and turns
 * orientation locking off.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

class DocumentsStageCallback implements DropboxDownloadTask.DownloadListener {
    final XraysStageCallback xraysStage;
    final ProgressDialog dialog;
    final File photosFile;
    final boolean skipMissing;
    final File localFile;
    final File xraysFile;
    /**
     * The two-entry array from BackupTask, passed along unchanged for the final stage's check.
     */
    final File[] files;

    DocumentsStageCallback(XraysStageCallback xraysStageCallback,
                           ProgressDialog progressDialog,
                           File photosFileParm,
                           boolean skipMissingParm,
                           File localFileParm,
                           File xraysFileParm,
                           File[] filesParm) {
        xraysStage = xraysStageCallback;
        dialog = progressDialog;
        photosFile = photosFileParm;
        skipMissing = skipMissingParm;
        localFile = localFileParm;
        xraysFile = xraysFileParm;
        files = filesParm;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        if (msg.contains("Unable to resolve host"))
            msg = xraysStage.filesCallback.task.activity.getString(StringIds.checkConnection) + " " + msg;

        try {
            dialog.dismiss();
        } catch (Exception e) {}

        try {
            xraysStage.filesCallback.task.activity.showMessage(xraysStage.filesCallback.task.activity.getString(StringIds.errorOccurred) + " " + msg);
        } catch (Exception e) {}

        xraysStage.filesCallback.task.activity.lockOrientation(false);
        Toast.makeText(xraysStage.filesCallback.task.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Boolean finished)
    {
        // A null result starts nothing, so the chain stops here without dismissing the dialog.
        if (finished != null) {
            // The next task is created inside the UI-thread runnable, so it starts from the UI
            // thread after the progress text is set. Inside the lambdas, this still refers to this
            // callback, which the next stage keeps as documentsStage.
            new Thread(() -> xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(xraysStage.filesCallback.task.activity.getString(StringIds.restoreInProgress) + " (60%) " + xraysStage.filesCallback.task.activity.getString(StringIds.pleaseWait));
                } catch (Exception e) {}

                (new DropboxDownloadTask(xraysStage.filesCallback.task.activity, DropboxClientHolder2.getClient(), "/cuspBackupDocuments",
                        photosFile, skipMissing,
                        new PhotosStageCallback(this, dialog, localFile, xraysFile, photosFile, files))).
                        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            })).start();
        }
    }

    @Override
    public void onStatus(final String status)
    {
        if (status != null) {
            new Thread(() -> xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(status);
                } catch (Exception e) {}
            })).start();
        }
    }
};
