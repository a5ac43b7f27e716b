/*
 * Tracks a Dropbox upload in a progress dialog. Errors are reported twice: once with an error
 * prefix in the activity's message area, and once as a bare toast. Progress and completion only
 * change the dialog text; neither path dismisses it.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.widget.Toast;

class BackupUploadListener implements DropboxUploadTask.UploadCallback {

    final MainActivity activity;
    final ProgressDialog dialog;

    BackupUploadListener(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception error) {
        String message = error.toString();
        // The hint is prepended only when the exception text contains the host-resolution phrase.
        // Other errors are shown as they are.
        if (message.contains("Unable to resolve host")) {
            message = activity.getString(Strings.hostUnreachableHint) + message;
        }
        try {activity.showMessage(activity.getString(Strings.errorPrefix) + message);} catch(Exception e){}
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgress(String text) {
        if(text != null) {
            // A null text is ignored. Otherwise the text is set on the UI thread, and exceptions
            // are dropped.
            new Thread(() -> {activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(text);
                } catch (Exception e) {
                }
            });
            }).start();
        }
    }

    @Override
    public void onComplete(Boolean hasBeenHarmed) {
        // A null result means no completion text is shown. Any non-null value, true or false, sets
        // the message to the completed title, ". ", and the completed detail.
        if(hasBeenHarmed != null) {
            new Thread(() -> { activity.runOnUiThread(() -> {
                try {
                    dialog.setMessage(activity.getString(Strings.completedTitle) + ". " + activity.getString(Strings.completedDetail));
                } catch (Exception e) {
                }
            });
            }).start();
        }
    }
}
