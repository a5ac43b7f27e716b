/*
 * Copies a Dropbox path into a local directory tree on a background thread, and reports progress
 * and the final outcome through DownloadListener. downloadPath recurses: it tries to list the
 * remote path as a folder and descends into each entry. When listing throws
 * ListFolderErrorException, it treats the path as a file, downloads it and asks the media scanner
 * to index the local copy. Errors are not thrown out of the recursion; the last one recorded is
 * kept in a field. deliverResult reports it on the main thread and also resets the static file
 * counter that all instances share.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v1.DbxEntry;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderError;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.SearchOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class DropboxDownloadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * onStatus is called from downloadPath on the worker thread for each file; onSuccess or
     * onError is called once, from deliverResult.
     */
    public interface DownloadListener {
        void onSuccess(Boolean result);
        void onError(Exception e);
        void onStatus(String s);
    }

    private final DbxClientV2 client;
    private final DownloadListener listener;
    private final Context context;
    /**
     * Holds the most recent failure, and a later error overwrites an earlier one. Any non-null
     * value makes deliverResult report failure, even when doInBackground returned true.
     */
    private Exception error;
    private File localFile;
    private String remotePath;
    /**
     * When true, every file is downloaded and overwritten; when false, a file is fetched only if
     * it is absent locally or its name contains "profile".
     */
    private boolean skipMissing = true;
    /**
     * Static, so the count runs across every task instance; it numbers the status messages and is
     * reset only in deliverResult.
     */
    static int fileCount = 0;

    public DropboxDownloadTask(
            Context context,
            DbxClientV2 client,
            String remotePath,
            File localFile,
            boolean skipMissing,
            DownloadListener listener
    ) {
        this.context = context;
        this.localFile = localFile;
        this.remotePath = remotePath;
        this.skipMissing = skipMissing;
        this.client = client;
        this.listener = listener;
    }

    /**
     * Walks remotePath depth first and mirrors it under localFile. For example, listing "/a" with
     * entries "b" and "c.jpg" recurses into "/a/b" with localFile/b and into "/a/c.jpg" with
     * localFile/c.jpg. Failures other than a not-found download end the current call and are
     * stored in error rather than thrown.
     */
    public void downloadPath(String remotePath, File localFile) {
        DbxEntry.Folder metadata;
        try {
            // The folder entry only carries the path; no network call is made here.
            metadata = new DbxEntry.Folder(remotePath, "", false);
            try {

                // --- Known file types are downloaded directly instead of being listed ---
                if (metadata.path != null &&
                        (metadata.path.endsWith(".jpg")
                                || metadata.path.endsWith(".thumb")
                                || metadata.path.endsWith(".stl"))) {
                    // Throwing here jumps to the file branch below without sending a listFolder
                    // request for paths with these extensions.
                    throw new ListFolderErrorException("", "", null, ListFolderError.OTHER);
                }

                // --- List directory contents ---
                ListFolderResult result = client.files().listFolder(metadata.path);
                // Entries from later pages are appended to this list, so all of them are gathered
                // before any recursion starts.
                List<Metadata> entries = result.getEntries();

                // Follows the cursor until the server reports no more pages.
                while (result.getHasMore()) {
                    result = client.files().listFolderContinue(result.getCursor());
                    entries.addAll(result.getEntries());
                }

                for (int i = 0; i < entries.size(); i++) {
                    downloadPath(
                            remotePath + "/" + entries.get(i).getName(),
                            new File(localFile, entries.get(i).getName())
                    );
                }

            } catch (ListFolderErrorException e) {
                // --- Not a folder: treat as file ---
                if (skipMissing) {
                    fileCount++;
                    try {
                        // The status text is the downloading string, the running count and
                        // parent/name, for example "<downloading> 3 logo/logo.jpg". Any failure
                        // while building or sending it is ignored, so it cannot stop the download.
                        listener.onStatus(context.getString(ResourceIds3.downloading) + " " + fileCount + " " +
                                localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getName());
                    } catch (Exception ex) {}

                    // Creates any missing local parent directories before the output stream is
                    // opened.
                    localFile.getParentFile().mkdirs();
                    try {
                        // The local file is opened only once the remote one is found, so a
                        // missing remote path neither truncates nor creates it.
                        DbxDownloader<?> download = client.files().download(metadata.path);
                        try (FileOutputStream out = new FileOutputStream(localFile)) {
                            download.download(out);
                        }
                    } catch (Exception downloadError) {
                        // Errors whose text contains "not_found" are ignored, so a remote file
                        // that has disappeared does not fail the whole task.
                        if (!downloadError.toString().contains("not_found")) {
                            error = downloadError;
                        }
                    }

                    // Notify media scanner
                    Intent purge;
                    Uri activityResultUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            ? FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider", localFile)
                            : Uri.fromFile(localFile);
                    purge = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    purge.setData(activityResultUri);
                    context.sendBroadcast(purge);
                    // Returns so that the skipping status at the end is not sent for a file that
                    // was downloaded.
                    return;
                }

                // --- Otherwise only missing files and profiles are downloaded ---
                fileCount++;
                // For example, with skipMissing false, an existing local "profile1" is fetched
                // again, while an existing "a.stl" is skipped.
                if (!localFile.exists() || localFile.getName().contains("profile")) {
                    try {
                        listener.onStatus(context.getString(ResourceIds3.downloading) + " " + fileCount + " " +
                                localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getName());
                    } catch (Exception ex) {}

                    localFile.getParentFile().mkdirs();
                    try {
                        DbxDownloader<?> download = client.files().download(metadata.path);
                        try (FileOutputStream out = new FileOutputStream(localFile)) {
                            download.download(out);
                        }
                    } catch (Exception downloadError) {
                        if (!downloadError.toString().contains("not_found")) {
                            error = downloadError;
                        }
                    }
                    Intent purge;
                    Uri activityResultUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            ? FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider", localFile)
                            : Uri.fromFile(localFile);
                    purge = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    purge.setData(activityResultUri);
                    context.sendBroadcast(purge);
                    return;
                }
                // Reached only for existing local files that are not profiles; the counter has
                // still advanced for them.
                try {
                    listener.onStatus(context.getString(ResourceIds3.skipping) + " " + fileCount + " " +
                            localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getName());
                } catch (Exception ex) {}
            }
        } catch (Exception e) {
            // Any other exception, such as a failed listing, ends only this branch of the walk;
            // sibling paths in the caller's loop still run.
            error = e;
            return;
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // A search for "cuspBackupData.db" from the root runs first; if it throws, the
            // download is skipped and the error is reported.
            client.files().searchV2Builder("cuspBackupData.db").withOptions(SearchOptions.newBuilder().withPath("").build()).start();
            downloadPath(remotePath, localFile);
            return true;
        } catch (Exception e) {
            error = e;
        }
        // Null is returned only after an exception, in which case error is set and onError is
        // called in deliverResult.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        deliverResult(success);
    }

    /**
     * Runs on the main thread through onPostExecute. Resetting fileCount here lets the next task
     * number its files from 1.
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        fileCount = 0;
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(result);
        }
    }
}
