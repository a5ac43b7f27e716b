/*
 * Runs one Dropbox download on AsyncTask's worker thread and hands the outcome to a
 * CloudFileListener on the main thread. doInBackground stores any exception in a field that
 * onPostExecute checks first, so the listener receives exactly one of onError or the success call.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads one Dropbox file into localFile off the main thread, then reports on the main thread
 * either the local file's content Uri with the remote path, or the error. The local file is only
 * written when the remote one exists.
 */
public class CloudDownloadFileTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Callers name the success onSuccess or onDownloaded; each implements one.
     */
    public interface CloudFileListener {
        /**
         * The default forwards to onDownloaded, which does nothing, so an implementer overrides
         * whichever name it uses while the task always calls onSuccess.
         */
        default void onSuccess(Boolean result, Uri uri, String path) { onDownloaded(result, uri, path); }
        default void onDownloaded(Boolean result, Uri uri, String path) {}
        void onError(Exception e);
    }

    private final Context context;
    private final DbxClientV2 client;
    private final String remotePath;
    private final File localFile;
    private final CloudFileListener listener;
    private Exception error;

    public CloudDownloadFileTask(Context context, DbxClientV2 client, String remotePath, File localFile, CloudFileListener listener) {
        this.context = context;
        this.client = client;
        this.remotePath = remotePath;
        this.localFile = localFile;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            DbxDownloader<FileMetadata> downloader = client.files().download(remotePath);
            // Creates missing parent folders before the stream opens; the result of mkdirs is not
            // checked, so a failure surfaces as an exception when the file is opened.
            localFile.getParentFile().mkdirs();
            // try-with-resources closes the local file even when the transfer throws.
            try (OutputStream out = new FileOutputStream(localFile)) {
                downloader.download(out);
            }
            return true;
        } catch (Exception e) {
            error = e;
            // Failure is marked by the stored exception, not by this return value, which
            // onPostExecute only passes through.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread, so the listener may touch views directly.
        if (error != null) {
            listener.onError(error);
        } else {
            // The authority is the package name plus ".provider"; it must match a FileProvider
            // whose configured paths cover localFile, or getUriForFile throws
            // IllegalArgumentException.
            listener.onSuccess(result, FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", localFile), remotePath);
        }
    }
}
