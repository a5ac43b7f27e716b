/*
 * Reports the result of a DropboxBackupTask2 upload in the caller's dialog. Status texts and the
 * names of uploaded files are posted to the UI thread from helper threads. Errors are shown as a
 * message and a toast without dismissing the dialog.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.dropbox.core.v2.files.FileMetadata;

class UploadResultCallback implements DropboxBackupTask2.BackupCallback {
    final MainActivity activity;
    final ProgressDialog dialog;
    UploadResultCallback(MainActivity homeActivity, ProgressDialog progressDialog) {
        activity = homeActivity;
        dialog = progressDialog;
    }

    @Override
    public void onError(Exception error)
    {
        String msg = error.toString();
        // When the host lookup failed, the check-connection text is prepended to the message with
        // no space.
        if (msg.contains("Unable to resolve host"))
            msg = activity.getString(StringIds.checkConnection) + msg;

        try {
            activity.showMessage(activity.getString(StringIds.errorOccurred) + msg);
        } catch (Exception e) {}

        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStatus(final String status)
    {
        if (status != null) {
            new Thread(() -> activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(status);
                } catch (Exception e) {}
            })).start();
        }
    }

    @Override
    public void onSuccess(final FileMetadata[] fileMetadata)
    {
        // A null array changes nothing. Otherwise the array must hold at least two entries, and
        // each non-null entry shows its file name.
        if (fileMetadata != null) {
            final FileMetadata xraysMetadata = fileMetadata[0];
            final FileMetadata photosMetadata = fileMetadata[1];

            if (xraysMetadata != null) {
                new Thread(() -> activity.runOnUiThread(() -> {
                    try {
                        dialog.setMessage("Uploaded: " + xraysMetadata.getName());

                    } catch (Exception e) {}
                })).start();
            }

            // This update is posted from its own thread, so which of the two names the dialog
            // shows last is not fixed.
            if (photosMetadata != null) {
                new Thread(() -> activity.runOnUiThread(() -> {
                    try {
                        dialog.setMessage("Uploaded: " + photosMetadata.getName());

                    } catch (Exception e) {}
                })).start();
            }
        }
    }
};
