/*
 * First upload stage of the restore chain. When the localFile upload started by
 * PhotosStageCallback finishes, it shows 80% and uploads the task's xraysFile to /cuspBackupXrays,
 * with DocumentsCloudStageCallback handling the result. On error it dismisses the dialog, shows
 * the error, and turns orientation locking off. The activity and dialog are reached through
 * PhotosStageCallback and the stages behind it.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class XraysCloudStageCallback implements DropboxBackupTask.BackupCallback {
    final PhotosStageCallback photosStage;
    XraysCloudStageCallback(PhotosStageCallback photosStageCallback) {
        photosStage = photosStageCallback;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        // When the host lookup failed, the check-connection text and a space are put in front; the
        // error message below joins its parts with no space.
        if (msg.contains("Unable to resolve host"))
            msg = photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.checkConnection) + " " + msg;

        try {
            photosStage.dialog.dismiss();
        } catch (Exception e) {}

        try {
            photosStage.documentsStage.xraysStage.filesCallback.task.activity.showMessage(photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.errorOccurred) + msg);
        } catch (Exception e) {}

        photosStage.documentsStage.xraysStage.filesCallback.task.activity.lockOrientation(false);
        Toast.makeText(photosStage.documentsStage.xraysStage.filesCallback.task.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinished(Boolean finished)
    {
        // Any exception from the dialog is ignored, so the next upload still starts; onFinished
        // does not check the finished value.
        try {
            photosStage.dialog.setMessage(photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.restoreInProgress) + " (80%) " + photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.pleaseWait));
        } catch (Exception e) {}

        (new DropboxBackupTask(photosStage.documentsStage.xraysStage.filesCallback.task.activity, DropboxClientHolder2.getClient(), photosStage.xraysFile, "/cuspBackupXrays",
                new DocumentsCloudStageCallback(this))).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onFileDeleted(final String currentFile)
    {
        // Null names are skipped; others are posted to the UI thread through a helper thread.
        if (currentFile != null) {
            final ProgressDialog progress = photosStage.dialog;
            Thread thread = new Thread(() -> photosStage.documentsStage.xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    progress.setMessage(currentFile);
                } catch (Exception e) {}
            }));
            thread.start();
        }
    }
};
