/*
 * Walks a Dropbox folder tree and deletes each remote file whose local copy under FileStorage's
 * root is missing. doInBackground runs syncFolder on the configured path. listFolder succeeds for
 * a folder and syncFolder recurses into every entry; when it throws ListFolderErrorException the
 * path is treated as a file, mapped to a local path, and deleted remotely if that local file does
 * not exist. Any exception is kept in error, and onPostExecute reports it through onError instead
 * of onComplete on the UI thread.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.v1.DbxEntry;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DropboxSyncTask extends AsyncTask<Void, String, Boolean> {


    private final DbxClientV2 dropboxClient;
    private final SyncListener listener;
    private final Context context;
    private String folderPath, folderType;
    private Exception error;
    public FileStorage storage;


    public interface SyncListener {
        void onComplete(Boolean success);
        void onProgress(String path);
        void onError(Exception e);
    }

    public DropboxSyncTask(Context context, DbxClientV2 dropboxClient, String folderPath, String folderType, SyncListener listener) {
        this.folderPath = folderPath;
        this.folderType = folderType;
        this.dropboxClient = dropboxClient;
        this.listener = listener;
        storage = new FileStorage(context);
        this.context = context;
    }

    // Walks the remote folder recursively; a remote file with no local copy is deleted
    public void syncFolder(String folderPath) {
        String localPath = "";

        try {

            DbxEntry folder = new DbxEntry.Folder(folderPath, "", false);
            ListFolderResult folderContent;
            try {
                folderContent = dropboxClient.files().listFolder(folder.path);
                List<Metadata> folderItems = folderContent.getEntries();

                // Results come in pages; the cursor is followed until getHasMore is false so every
                // entry is collected.
                while (folderContent.getHasMore()) {
                    folderContent = dropboxClient.files().listFolderContinue(folderContent.getCursor());
                    folderItems.addAll(folderContent.getEntries());
                }

                for (int i = 0; i < folderItems.size(); i++) {
                    syncFolder(folderPath+"/"+folderItems.get(i).getName());
                }
            } catch (ListFolderErrorException le) {

                // The local path is the remote path with its first 17 characters (photos) or 16
                // (xrays) cut and replaced by "/photos" or "/xrays"; for other folder types it
                // stays empty.
                if (Objects.equals(folderType, "photos")) localPath = "/photos"+folderPath.substring(17);
                else if (Objects.equals(folderType, "xrays")) localPath = "/xrays"+folderPath.substring(16);
                File localFile = new File(storage.getRootPath()+localPath);

                if (localFile.exists()) return;

                dropboxClient.files().deleteV2(folderPath);
            }
        } catch(Exception e) {
            // A failure ends only this call: the parent's loop goes on with the next entry, but
            // the stored error later turns the result into onError.
            error = e;
            return;
        }
        try {
            // Reached after a deletion and also after each folder has been listed, when localPath
            // is still empty; listener failures are ignored.
            listener.onProgress(context.getString(StringIds.remoteFileDeleted) +" "+localPath);
        } catch (Exception e) {
        }
    }
    @Override
    protected Boolean doInBackground(Void... voids) {

        try {
            syncFolder(folderPath);
            return true;
        } catch (Exception e) {
            error = e;
            return false;
        }
    }
    @Override
    protected void onPostExecute(Boolean aBoolean) {

        super.onPostExecute(aBoolean);
        // syncFolder catches its own exceptions, so doInBackground returns true even after a
        // failure; the stored error is checked first for that reason.
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onComplete(aBoolean);
        }
    }
}
