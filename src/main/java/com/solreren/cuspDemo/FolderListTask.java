package com.solreren.cuspDemo;

import android.os.AsyncTask;

import com.dropbox.core.v1.DbxEntry;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names in one folder on a background thread and reports them through the callback. A
 * failure becomes onError, even when some names were already collected.
 */
public class FolderListTask extends AsyncTask<Void, Void, Boolean> {

    private final DbxClientV2 client;
    private final String folderPath;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible to the UI thread.
     */
    private final ArrayList names;
    private Exception error;
    private final FolderListCallback callback;

    public FolderListTask(DbxClientV2 client, String folderPath, FolderListCallback callback) {
        this.folderPath = folderPath;
        this.client = client;
        this.callback = callback;
        names = new ArrayList<>();

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            listFolder(folderPath);
            return true;
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    public void listFolder(String srcPath) {

        try {

            DbxEntry src = new DbxEntry.Folder(srcPath, "", false);
            try {
                // If the listing throws ListFolderErrorException, it is recorded as the error and
                // the callback gets onError. A folder that does not exist yet (nothing uploaded
                // there) lists as empty.
                ListFolderResult result = client.files().listFolder(src.path);
                List entries = result.getEntries();
                // keep fetching pages while the listing reports more entries
                while (result.getHasMore()) {
                    result = client.files().listFolderContinue(result.getCursor());
                    entries.addAll(result.getEntries());
                }

                for (int i = 0; i < entries.size(); i++) {
                    // An entry that is not a Metadata throws ClassCastException, which the outer catch
                    // records as the error.
                    names.add(((Metadata) entries.get(i)).getName());
                }

            } catch (ListFolderErrorException lfe) {
                if (!lfe.toString().contains("not_found"))
                    error = lfe;
            }
        } catch (Exception e) {
            error = e;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    /**
     * Error takes priority: when it is set, names are never delivered, even if partly filled.
     */
    protected void deliverResult(Boolean result) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(result, names);
        }
    }

    public interface FolderListCallback {
        void onError(Exception error);

        void onResult(Boolean status, ArrayList names);
    }

}
