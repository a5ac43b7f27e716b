/*
 * Reports an upload's progress in a dialog owned by the caller. Progress texts and the completion
 * notice are posted to the UI thread from short-lived helper threads, and an error is shown as a
 * message and a toast. Unlike the restore stages, it neither dismisses the dialog nor touches
 * orientation locking.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.widget.Toast;

class ProgressCallback implements DropboxUploadTask.UploadCallback {
    final MainActivity activity;
    final ProgressDialog dialog;
    ProgressCallback(MainActivity homeActivity, ProgressDialog progressDialog) {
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
    public void onProgress(final String metadata)
    {
        if (metadata != null) {
            new Thread(() -> activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(metadata);
                } catch (Exception e) {}
            })).start();
        }
    }

    @Override
    public void onComplete(final Boolean complete)
    {
        // A null result leaves the dialog text unchanged.
        if (complete != null) {
            new Thread(() -> activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(activity.getString(StringIds.uploadCompleted) + ". " + activity.getString(StringIds.pleaseWait));
                } catch (Exception e) {}
            })).start();
        }
    }
};
