/*
 * Starts a restore once the activity has no pending patient work. It waits, shows 0% in the dialog
 * on the UI thread, then runs BackupTask, whose BackupFilesCallback begins the chain of download
 * and upload stages. The fields carry the activity, dialog, target files and skipMissing flag that
 * later stages read through this object.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

class DelayedRestoreTask implements Runnable {
    final MainActivity activity;
    final ProgressDialog dialog;
    final File localFile;
    final boolean skipMissing;
    final File xraysFile;
    final File photosFile;
    DelayedRestoreTask(MainActivity homeActivity,
                       ProgressDialog progressDialog,
                       File localFileParm,
                       boolean skipPrevious,
                       File xraysFileParm,
                       File photosFileParm) {
        activity = homeActivity;
        dialog = progressDialog;
        localFile = localFileParm;
        skipMissing = skipPrevious;
        xraysFile = xraysFileParm;
        photosFile = photosFileParm;
    }

    @Override
    public void run()
    {
        // Wait until the activity's pending work has finished before restoring
        while (activity.patientsPending) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {}
        }

        activity.runOnUiThread(new ProgressStartRunnable(this));

        (new BackupTask(activity, DropboxClientHolder2.getClient(),
                new BackupFilesCallback(this))).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
