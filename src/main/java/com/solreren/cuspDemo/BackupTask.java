/*
 * Restores app data from the root of the linked Dropbox folder on an AsyncTask worker thread.
 * runBackup first downloads "cuspBackupData.db" over the local CuspDB database file. It then shuts
 * Firestore down, clears the stored patient lookups, and downloads and unzips the first root entry
 * whose name contains both "firestore" and "zip" into the same databases directory, before
 * fetching the Firestore instance again. Failures are not thrown: they are kept in the error
 * field. finish runs on the UI thread after doInBackground and hands either that error or the
 * two-element result to the BackupCallback.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.dropbox.core.v1.DbxEntry;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BackupTask extends AsyncTask<Void, String, File[]> {

    private final BackupCallback callback;
    private final Context context;
    private final DbxClientV2 client;


    /**
     * Holds the last failure seen by runBackup, so a later failure overwrites an earlier one. Any
     * non-null value makes finish call onError instead of onComplete.
     */
    private Exception error = null;


    public BackupTask(Context context, DbxClientV2 client, BackupCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;

    }

    /**
     * Returns {database file, Firestore archive}. An entry stays null when its step did not
     * complete. For example, {CuspDB file, null} comes back when no matching archive is listed or
     * its download fails.
     */
    protected File[] runBackup(final Void... params) {

        File backupFile = null;

        File backupData = null;

        try {

            // Joined to the data directory, this resolves to
            // /data/data/<package>/databases/CuspDB, so the download overwrites the app's own
            // database file in place.
            String oldDBLocation = "/data/" + context.getPackageName() + "/databases/" + "CuspDB";
            final File basePath = new File(Environment.getDataDirectory(), oldDBLocation);

            // Tags sockets opened by this worker thread with a fixed tag for the platform's
            // traffic accounting.
            TrafficStats.setThreadStatsTag(12345);

            if (!basePath.exists()) {
                // try to create the required directory structure
                if (!basePath.getParentFile().isDirectory() && !basePath.getParentFile().mkdirs())
                    error = new RuntimeException("Unable to create file: " + basePath);
            }

            callback.onProgress(context.getString(ResourceIds3.downloadingLabel) + " " + basePath.getName());

            // Download the file.

            client.files().download("/" + "cuspBackupData.db")

                    .download(new FileOutputStream(basePath));


            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            File f = new File(basePath.getAbsolutePath());

            Uri contentUri = Uri.fromFile(f);

            mediaScanIntent.setData(contentUri);

            // Asks the media scanner to index the downloaded file.
            context.sendBroadcast(mediaScanIntent);

            backupFile = basePath;

            //Now restore the firestore backup

            try {

                FirestoreProvider.getFirestore().terminate();
                new FirestoreProvider().clearPatientLookups();

                //Get Firestore backup name

                DbxEntry ent = new DbxEntry.Folder("", "", false);

                ListFolderResult folderResult;
                // The entry's path is an empty string, which makes listFolder list the root of the
                // Dropbox folder.
                folderResult = client.files().listFolder(ent.path);

                List<Metadata> folderList = folderResult.getEntries();

                for (int p = 0; p < folderResult.getEntries().size(); p++) {

                    // Only the first entry containing both substrings is handled, because every
                    // branch inside ends with break.
                    if (folderList.get(p).getName().contains("firestore") && folderList.get(p).getName().contains("zip")) {

                        String backupFileName = folderList.get(p).getName();

                        // A name such as "x_firestore.zip.zip" is refused with an error and
                        // nothing is downloaded for it.
                        if(backupFileName.contains("zip.zip")){

                            error = new Exception("Incorrect file with double zip extension: " + backupFileName + "\n");

                            break;
                        }


                        String oldFSLocation = "/data/" + context.getPackageName() + "/databases/" + backupFileName;
                        final File backupFirestore = new File(Environment.getDataDirectory(), oldFSLocation);

                        final File databasesDir = new File(Environment.getDataDirectory(), "/data/" + context.getPackageName() + "/databases/");

                        // Canonical paths resolve "..". A listed name like "../y_firestore.zip"
                        // therefore lands outside databases and is refused. The appended separator
                        // also refuses a sibling directory whose name merely begins with
                        // "databases".
                        if (!backupFirestore.getCanonicalPath().startsWith(databasesDir.getCanonicalPath() + File.separator)) {

                            error = new Exception("Invalid backup file name: " + backupFileName + "\n");

                            break;
                        }

                        callback.onProgress(context.getString(ResourceIds3.downloadingLabel) + " " + backupFirestore.getName());

                        try {
                            client.files().download("/" + backupFileName)

                                    .download(new FileOutputStream(backupFirestore));


                            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                            Uri uriFile = Uri.fromFile(backupFirestore);

                            scan.setData(uriFile);

                            context.sendBroadcast(scan);

                            // Extracts into the databases directory. backupData is set only after
                            // both the download and the unzip have returned.
                            ZipUtils.unzip(backupFirestore, Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/");
                            backupData = backupFirestore;
                        } catch (Exception e) {
                            error = e;

                        }


                        break;

                    }
                }

            } catch (ListFolderErrorException e) {
                // A listing error ends the task here with whatever was already downloaded. It
                // skips the Firestore fetch below and leaves error as it was.
                return new File[]{backupFile, backupData};
            }

            try {

                // Obtains Firestore again after terminate() above. An exception here is reported
                // through error.
                FirestoreProvider.getFirestore();

            } catch (Exception e) {

                error = e;
            }


        } catch (Exception e) {
            error = e;
        }

        return new File[]{backupFile, backupData};
    }

    /**
     * super.onPostExecute is the AsyncTask default. The outcome depends only on the error field,
     * not on the contents of result.
     */
    protected void finish(File[] result) {
        super.onPostExecute(result);

        if (error != null) {
            callback.onError(error);

        } else {
            callback.onComplete(result);

        }
    }

    public interface BackupCallback {
        void onComplete(File[] result);
        void onError(Exception e);
        void onProgress(String path);
    }

    @Override
    protected File[] doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; finish later receives this array through
        // onPostExecute.
        return runBackup(params);
    }

    @Override
    protected void onPostExecute(File[] result) {

        finish(result);
    }


}
