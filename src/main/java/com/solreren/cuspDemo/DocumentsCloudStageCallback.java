/*
 * Second of the three upload stages in the restore chain. When the upload started by
 * XraysCloudStageCallback finishes, it shows 100% and uploads the task's photosFile to
 * /cuspBackupDocuments, with DatabaseCloudStageCallback handling the result. On error it dismisses
 * the dialog, shows the error, and turns orientation locking off. The activity and dialog are
 * reached through the chain of earlier stage objects.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DocumentsCloudStageCallback implements DropboxBackupTask.BackupCallback {
    final XraysCloudStageCallback xraysCloud;
    DocumentsCloudStageCallback(XraysCloudStageCallback xraysCloudStageCallback) {
        xraysCloud = xraysCloudStageCallback;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        // When the host lookup failed, the check-connection text is prepended to the message with
        // no space.
        if (msg.contains("Unable to resolve host"))
            msg = xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.checkConnection) + msg;

        try {
            xraysCloud.photosStage.dialog.dismiss();
        } catch (Exception e) {}

        try {
            xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.showMessage(xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.errorOccurred) + " " + msg);
        } catch (Exception e) {}

        xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.lockOrientation(false);
        Toast.makeText(xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinished(Boolean finished)
    {
        try {
            // Any exception from the dialog is ignored, so the next upload still starts.
            xraysCloud.photosStage.dialog.setMessage(xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.restoreInProgress) + " (100%)");
        } catch (Exception e) {}

        (new DropboxBackupTask(xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity, DropboxClientHolder2.getClient(), xraysCloud.photosStage.photosFile, "/cuspBackupDocuments",
                new DatabaseCloudStageCallback(this))).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onFileDeleted(final String currentFile)
    {
        // Null file names are skipped; others are posted to the UI thread from a helper thread.
        if (currentFile != null) {
            final ProgressDialog progress = xraysCloud.photosStage.dialog;
            Thread thread = new Thread(() -> xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    progress.setMessage(currentFile);
                } catch (Exception e) {}
            }));
            thread.start();
        }
    }
};
