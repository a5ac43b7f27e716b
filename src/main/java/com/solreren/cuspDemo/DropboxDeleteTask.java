/*
 * Deletes one or two Dropbox paths on a background thread and reports the outcome to a callback on
 * the UI thread. doInBackground delegates to deleteFiles, which records any exception in error.
 * onPostExecute then goes through handleResult, which calls onError when an exception was stored
 * and onSuccess otherwise.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxDeleteTask extends AsyncTask<Void, Void, Boolean> {

    public FileStorage progressDialog;
    private final DeleteCallback callback;
    private final DbxClientV2 dropboxClient;
    private Exception error;
    private String[] paths;

    public DropboxDeleteTask(Context context, DbxClientV2 client, String[] p, DeleteCallback callback) {
        this.paths = p;
        this.dropboxClient = client;
        this.callback = callback;
        this.progressDialog = new FileStorage(context);
    }

    /**
     * paths[1] is always deleted first, and paths[0] only when it is non-empty. If the second
     * delete fails, the first stays done, but the method still returns false with error set. An
     * array shorter than two elements throws inside the try and is reported as an error.
     */
    protected Boolean deleteFiles(Void... params) {
        Boolean res = false;
        try {
            dropboxClient.files().deleteV2(paths[1]);

            if (!paths[0].isEmpty())
                dropboxClient.files().deleteV2(paths[0]);

            res = true;
        } catch (DbxException ex) {
            error = ex;
        } catch (Exception ex) {
            error = ex;
        }

        return res;
    }

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return deleteFiles(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    public interface DeleteCallback {
        void onSuccess(Boolean result);

        void onError(Exception e);
    }

}
