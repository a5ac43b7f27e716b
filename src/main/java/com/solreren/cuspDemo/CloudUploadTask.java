/*
 * Uploads up to two local files into a Dropbox folder on a background thread and reports the
 * outcome through a callback on the main thread. doInBackground runs uploadFiles, and
 * onPostExecute casts its FileMetadata and passes it to deliverResult. The exception field carries
 * any upload failure from the background step to deliverResult. The callback's default success
 * methods forward one to the next, so an implementer overrides whichever one it likes.
 */
package com.solreren.cuspDemo;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CloudUploadTask extends AsyncTask {

    private final DbxClientV2 client;
    private final UploadCallback callback;
    /**
     * Written by uploadFiles on the worker thread and read by deliverResult afterwards; when it is
     * non-null, the callback gets onError even if a result exists.
     */
    private Exception exception;
    /**
     * Entry 0 is checked with isEmpty and entry 1 with a null test, so the array needs at least
     * two entries and entry 0 must not be null.
     */
    private final String[] filePaths;
    private final String remoteFolder;

    /**
     * Callers name the success onUploadComplete, onSuccess, onUploadCompleted or onUploaded; each
     * implements one.
     */
    public interface UploadCallback {
        /**
         * deliverResult calls only this method; each default passes the result down the chain, so
         * an override at any level receives it, and with no override it stops silently at
         * onUploaded.
         */
        default void onUploadComplete(FileMetadata result) { onSuccess(result); }
        default void onSuccess(FileMetadata result) { onUploadCompleted(result); }
        default void onUploadCompleted(FileMetadata result) { onUploaded(result); }
        default void onUploaded(FileMetadata result) {}
        void onError(Exception e);
    }

    CloudUploadTask(DbxClientV2 dbxClient, String[] filePaths, String remoteFolder, UploadCallback callback) {
        client = dbxClient;
        this.callback = callback;
        this.filePaths = filePaths;
        this.remoteFolder = remoteFolder;
    }

    /**
     * Uploads entry 0, then entry 1, and returns the metadata of the last upload that finished; if
     * the first upload throws, the second is never tried.
     */
    protected FileMetadata uploadFiles(String... paramsPlaceholder) {
        FileMetadata metadata = null;

        try {
            // Upload file to Dropbox
            if (!filePaths[0].isEmpty()) {
                File file = new File(filePaths[0]);
                try (InputStream inputStream = new FileInputStream(filePaths[0])) {
                // The remote path is the folder plus the bare file name, e.g. "/backups" and
                // "/sdcard/a.db" give "/backups/a.db"; OVERWRITE replaces any file already at that
                // path.
                metadata = client.files().uploadBuilder(remoteFolder+"/"+file.getName())
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream);
                }
            }

            if (filePaths[1]!= null) {
                File file = new File(filePaths[1]);
                try (InputStream inputStream = new FileInputStream(filePaths[1])) {
                metadata = client.files().uploadBuilder(remoteFolder+"/"+file.getName())
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(inputStream);
                }
            }

        } catch (DbxException | IOException e) {
            // metadata may still hold the first file's result here, but deliverResult reports the
            // stored exception instead.
            exception = e;
        }

        return metadata;
    }

    /**
     * Sends exactly one callback: onError when an exception was recorded, or when the result is
     * null with nothing recorded (no path uploaded), otherwise onUploadComplete.
     */
    protected void deliverResult(FileMetadata result) {
        super.onPostExecute(result);

        //error handling
        if (result == null && exception == null) {
            exception = new Exception("FileMetadata result is null!");
        }
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onUploadComplete(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return this.uploadFiles();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground only returns uploadFiles' FileMetadata or null.
        this.deliverResult((FileMetadata) result);
    }
}
