/*
 * Final stage of the restore chain, reached when the last DropboxBackupTask finishes. It reaches
 * the activity and dialog through the earlier stage objects, from DocumentsCloudStageCallback back
 * to the DelayedRestoreTask. On success it records in the default shared preferences which kind of
 * database was restored, based on which of the two BackupTask files are present. It then dismisses
 * the dialog and turns orientation locking off. On error it does the same cleanup and shows the
 * error.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

class DatabaseCloudStageCallback implements DropboxBackupTask.BackupCallback {
    final DocumentsCloudStageCallback documentsCloud;
    DatabaseCloudStageCallback(DocumentsCloudStageCallback documentsCloudStageCallback) {
        documentsCloud = documentsCloudStageCallback;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        // When the host lookup failed, the check-connection text is put directly in front of the
        // message, with no space between them.
        if (msg.contains("Unable to resolve host"))
            msg = documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.checkConnection) + msg;

        // Exceptions from the dialog and message calls are swallowed, so orientation locking is
        // still turned off and the toast is still shown.
        try {
            documentsCloud.xraysCloud.photosStage.dialog.dismiss();
        } catch (Exception e) {}

        try {
            documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.showMessage(documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.errorOccurred) + " " + msg);
        } catch (Exception e) {}

        documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.lockOrientation(false);
        Toast.makeText(documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinished(Boolean finished)
    {
        try {
            documentsCloud.xraysCloud.photosStage.dialog.setMessage(documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.restoreInProgress) + " (80%) " + documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.pleaseWait));
        } catch (Exception e) {}

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity);
        // Only the local database file was restored: detect which edition it belongs to
        if (documentsCloud.xraysCloud.photosStage.files[0] != null && documentsCloud.xraysCloud.photosStage.files[1] == null) {
            preferences.edit().putBoolean("firestore", false).apply();
            DentalRecordStore store = new DentalRecordStore(documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity);
            // The store is opened before the table check and closed only after the message is
            // built, because the message asks hasOperationsTable a second time.
            store.open();
            // A database that has the operations table counts as the cloud edition; the same value
            // goes to the preference and to the activity's isCloudEdition field.
            if (!store.hasOperationsTable()) {
                preferences.edit().putBoolean("isCloudEdition", false).apply();
                documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.isCloudEdition = false;
            }
            else {
                preferences.edit().putBoolean("isCloudEdition", true).apply();
                documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.isCloudEdition = true;
            }
            String msg = documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.getString(StringIds.restoreCompleted) + "\n";
            msg += (store.hasOperationsTable() ? "(Azure db)" : "(Standard db)");
            store.close();
            documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.showMessage(msg);
        }
        // A present second file sets the firestore preference to true and asks the activity to
        // reload from the cloud; this happens before the dialog is dismissed.
        if (documentsCloud.xraysCloud.photosStage.files[1] != null) {
            preferences.edit().putBoolean("firestore", true).apply();
            documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.reloadFromCloud();
        }

        try {
            documentsCloud.xraysCloud.photosStage.dialog.dismiss();
        } catch (Exception e) {}

        documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.lockOrientation(false);
    }

    @Override
    public void onFileDeleted(final String currentFile)
    {
        // Null names are ignored; any other name is posted to the UI thread by a helper thread and
        // shown in the dialog.
        if (currentFile != null) {
            final ProgressDialog progress = documentsCloud.xraysCloud.photosStage.dialog;
            Thread thread = new Thread(() -> documentsCloud.xraysCloud.photosStage.documentsStage.xraysStage.filesCallback.task.activity.runOnUiThread(() -> {
                try {
                    progress.setMessage(currentFile);
                } catch (Exception e) {}
            }));
            thread.start();
        }
    }
};
