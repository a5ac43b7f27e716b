/*
 * Runs a Dropbox check off the main thread that walks every file under a local folder and deletes
 * each local file for which a Dropbox search by its name, scoped to remotePath plus the file's
 * parent folder name, finds no match. doInBackground hands off to verifyBackup, which calls
 * deleteIfNotBackedUp once per path and keeps failures in the shared error field. onPostExecute
 * then calls finishBackup on the main thread, which reports onError or onFinished to the callback.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.SearchErrorException;
import com.dropbox.core.v2.files.SearchOptions;
import com.dropbox.core.v2.files.SearchV2Builder;
import com.dropbox.core.v2.files.SearchV2Result;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DropboxBackupTask extends AsyncTask<Void, Void, Boolean> {

    private final File folder;
    private final String remotePath;
    private final DbxClientV2 client;
    private final BackupCallback callback;
    /**
     * Written from the background thread and read in finishBackup; any value here makes the task
     * report onError instead of onFinished.
     */
    private Exception error;
    private Context context;

    public interface BackupCallback {
        void onError(Exception e);
        void onFinished(Boolean result);
        void onFileDeleted(String path);
    }

    public DropboxBackupTask(Context context, DbxClientV2 client, File folder, String remotePath,  BackupCallback callback) {
        this.folder = folder;
        this.remotePath = remotePath;
        this.client = client;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Depth-first walk that returns absolute paths of files only, never of directories. If
     * listFiles returns null for a missing or unreadable folder, the loop throws
     * NullPointerException, which verifyBackup catches and stores as the error.
     */
    private List listFilesRecursively(File folder) {

        List list = new ArrayList();

        for (final File fileItem : folder.listFiles()) {
            if (fileItem.isDirectory()) {
                list.addAll(listFilesRecursively(fileItem));
            } else {
                list.add(fileItem.getAbsolutePath());
            }
        }
        return list;
    }


    private void deleteIfNotBackedUp(String filePath) {
        File localFile;
        String localRelativePath;
        try {
            localFile = new File(filePath);
            // Removing "/" plus the file name leaves the parent directory path, and the scan below
            // keeps only the text after its last slash. Example: "/data/x/images/a.jpg" becomes
            // "/data/x/images", the scan stops at index 7, and x++ gives substring(8) = "images".
            String condensedPath = filePath.replace("/" + localFile.getName(), "");
            int x = condensedPath.length();

            // name of the file's parent folder
            while(--x>=0){
                if(condensedPath.charAt(x)=='/'){
                    break;
                }
            }
            if(x<0){
                x = 0;
            }
            x++;
            localRelativePath = condensedPath.substring(x);

            SearchV2Builder search = this.client.files().searchV2Builder(localFile.getName());
            SearchOptions searchOptions = SearchOptions.newBuilder()
                    .withPath(remotePath + "/" + localRelativePath)
                    .build();
            SearchV2Result result = null;
            // The search is limited to remotePath + "/" + the parent name. A SearchErrorException
            // leaves result null, which counts as no match, so the file is deleted below.
            try {
                result = search.withOptions(searchOptions).start();
            }
            catch(SearchErrorException e){

            }
            if( result != null && !result.getMatches().isEmpty()) {
                return;
            }
            localFile.delete();
        } catch (DbxException e) {
            return;
        }
        catch (Exception e) {
            this.error = e;
            return;
        }
        // Reached only after delete was called, and runs on the background thread; exceptions from
        // building the message or from the callback are ignored.
        try {
            callback.onFileDeleted(context.getString(StringIds.fileDeleted) + " " + localRelativePath + "/" + localFile.getName());
        }
        catch (Exception e) {
        }
    }


    protected Boolean verifyBackup(Void... v) {
        boolean result = false;

        try {
            // The result of this root-level search is unused; if it throws, no local file is
            // examined and the failure becomes the error.
            SearchV2Builder search = this.client.files().searchV2Builder("cuspBackupData.db");
            SearchOptions searchOptions = SearchOptions.newBuilder()
                    .withPath("")
                    .build();
            search.withOptions(searchOptions).start();
            List files = listFilesRecursively(folder);
            for(int i =0; i < files.size(); i ++){
                deleteIfNotBackedUp((String) files.get(i));
            }
            // Still true when a single file recorded an error; finishBackup then reports onError
            // because error is set.
            result = true;
        } catch (Exception ee) {
            this.error = ee;
            result = false;
        }
        return result;
    }

    protected void finishBackup(Boolean result) {
        super.onPostExecute(result);
        if (this.error != null) {
            this.callback.onError(this.error);
        } else {
            this.callback.onFinished(result);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return verifyBackup(voids);
    }

    @Override
    protected void onPostExecute(Boolean r) {
        finishBackup(r);
    }
}
