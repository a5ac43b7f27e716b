/*
 * On AsyncTask's worker thread, uploads the database file if present, then zips and uploads one
 * firestore file from the databases folder, reporting each file name as its upload starts. Any
 * exception stops the remaining steps and is stored; onPostExecute then calls exactly one of
 * onError or onSuccess on the main thread.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The counterpart of BackupTask: uploads the CuspDB database as /cuspBackupData.db and the
 * Firestore cache, zipped, into the Dropbox root, where BackupTask restores them from. The result
 * holds the database's metadata at [0] and the zip's at [1]; either is null when its file is not
 * there.
 */
public class DropboxBackupTask2 extends AsyncTask<Void, String, FileMetadata[]> {

    public interface BackupCallback {
        void onError(Exception e);
        void onStatus(String status);
        void onSuccess(FileMetadata[] uploaded);
    }

    private final Context context;
    private final DbxClientV2 client;
    private final BackupCallback callback;
    private Exception error;

    public DropboxBackupTask2(Context context, DbxClientV2 client, BackupCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected FileMetadata[] doInBackground(Void... params) {
        FileMetadata[] uploaded = new FileMetadata[2];
        try {
            // Builds the app's databases folder by hand from the data directory and the package
            // name.
            File databasesDir = new File(Environment.getDataDirectory(), "/data/" + context.getPackageName() + "/databases/");
            File database = new File(databasesDir, "CuspDB");
            if (database.exists()) uploaded[0] = upload(database, "/cuspBackupData.db");

            File[] files = databasesDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName();
                // Skips zips and SQLite journal, write-ahead-log and shared-memory files, so only
                // a main firestore entry is taken; the break uploads at most one, whichever
                // listFiles returns first, and listFiles guarantees no order.
                if (name.startsWith("firestore") && !name.endsWith(".zip") && !name.endsWith("-journal")
                        && !name.endsWith("-wal") && !name.endsWith("-shm")) {
                    // The zip is built in the cache folder so nothing new lands in the databases
                    // folder, and it is deleted once uploaded.
                    File zip = new File(context.getCacheDir(), name + ".zip");
                    ZipUtils.zip(files[i], zip);
                    uploaded[1] = upload(zip, "/" + zip.getName());
                    zip.delete();
                    break;
                }
            }
        } catch (Exception e) {
            // Metadata already gathered stays in the array, but onPostExecute reports only the
            // error in this case.
            error = e;
        }
        return uploaded;
    }

    private FileMetadata upload(File file, String remotePath) throws Exception {
        // Runs on the worker thread; publishProgress queues the text and onProgressUpdate hands it
        // to the callback on the main thread.
        publishProgress(context.getString(R.string.save_success) + " " + file.getName());
        try (InputStream in = new FileInputStream(file)) {
            // OVERWRITE replaces any file already at the path, so the Dropbox root holds only the
            // latest backup; uploadAndFinish sends the whole stream in one call.
            return client.files().uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        }
    }

    @Override
    protected void onProgressUpdate(String... status) {
        callback.onStatus(status[0]);
    }

    @Override
    protected void onPostExecute(FileMetadata[] uploaded) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(uploaded);
        }
    }
}
