/*
 * Handles the result of the third restore download and starts the upload half of the chain. On
 * success it uploads localFile to /cuspBackupPhotos, with XraysCloudStageCallback handling the
 * result. On error it dismisses the dialog, shows the error, and turns orientation locking off.
 * The dialog, files and BackupTask file pair come from DocumentsStageCallback, and the upload
 * stages read them through this object.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

class PhotosStageCallback implements DropboxDownloadTask.DownloadListener {
    final DocumentsStageCallback documentsStage;
    final ProgressDialog dialog;
    final File localFile;
    final File xraysFile;
    final File photosFile;
    final File[] files;

    PhotosStageCallback(DocumentsStageCallback documentsStageCallback,
                        ProgressDialog progressDialog,
                        File localFileParm,
                        File xraysFileParm,
                        File photosFileParm,
                        File[] filesParm) {
        documentsStage = documentsStageCallback;
        dialog = progressDialog;
        localFile = localFileParm;
        xraysFile = xraysFileParm;
        photosFile = photosFileParm;
        files = filesParm;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        // When the host lookup failed, the check-connection text and a space are put in front of
        // the message.
        if (msg.contains("Unable to resolve host"))
            msg = documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.checkConnection) + " " + msg;

        try {
            dialog.dismiss();
        } catch (Exception e) {}

        try {
            documentsStage.xraysStage.filesCallback.task.activity.showMessage(documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.errorOccurred) + " " + msg);
        } catch (Exception e) {}

        documentsStage.xraysStage.filesCallback.task.activity.lockOrientation(false);
        Toast.makeText(documentsStage.xraysStage.filesCallback.task.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Boolean finished)
    {
        // Only the 70% text depends on a non-null result. The upload below starts in either case,
        // and it starts from the calling thread rather than from the UI-thread runnable.
        if (finished != null) {
            new Thread(() -> documentsStage.xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.restoreInProgress) + " (70%) " + documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.pleaseWait));
                } catch (Exception e) {}
            })).start();
        }

        (new DropboxBackupTask(documentsStage.xraysStage.filesCallback.task.activity, DropboxClientHolder2.getClient(), localFile, "/cuspBackupPhotos",
                new XraysCloudStageCallback(this))).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onStatus(final String status)
    {
        // Null status texts are skipped; other texts reach the dialog on the UI thread through a
        // helper thread.
        if (status != null) {
            Thread thread = new Thread(() -> documentsStage.xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(status);
                } catch (Exception e) {}
            }));
            thread.start();
        }
    }
};
