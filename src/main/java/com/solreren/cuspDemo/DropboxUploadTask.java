/*
 * Uploads a local file or directory tree to a remote path on a background thread and reports each
 * file through UploadCallback. doInBackground calls uploadFile, which recurses into directories
 * and applies one of three rules to each file: always overwrite, compare sizes for names
 * containing "profile", or otherwise search the remote folder by name. Per-file upload failures
 * are stored in the error field instead of being thrown, so the walk continues. onPostExecute then
 * reports onError if any failure was stored, and onComplete otherwise.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.SearchErrorException;
import com.dropbox.core.v2.files.SearchOptions;
import com.dropbox.core.v2.files.SearchV2Builder;
import com.dropbox.core.v2.files.SearchV2Result;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class DropboxUploadTask extends AsyncTask<Void, Long, Boolean> {
    private final UploadCallback callback;
    private final Context context;
    private final DbxClientV2 dbxClient;
    /**
     * Holds the last failure seen, and a later failure replaces an earlier one. Any non-null value
     * makes onPostExecute report an error even when doInBackground returned true.
     */
    private Exception error;
    /**
     * The root remote path given at construction. The name search builds its search folder from
     * this root, not from the per-call path.
     */
    private String remotePath;
    private File localFile;
    private boolean overwrite;


    public DropboxUploadTask(Context context, DbxClientV2 dbxClient, String remotePath, File localFile, boolean overwrite, UploadCallback callback) {
        this.remotePath=remotePath;
        this.localFile=localFile;
        this.dbxClient = dbxClient;
        this.callback = callback;
        this.overwrite=overwrite;
        this.context=context;
    }
    /**
     * Directories recurse depth-first, and each child maps to remotePath + "/" + its name. For
     * example, local folder d holding b.jpg, uploaded to /r, gives /r/b.jpg.
     */
    public void uploadFile(File localFile,String remotePath) throws DbxException  {
        if (localFile.isDirectory()){
            String[] files=localFile.list();
            for (int i=0;i<localFile.listFiles().length;i++){
                String localRoot = remotePath + "/" + files[i];
                uploadFile(new File(localFile,files[i]), localRoot);
            }

            // An empty directory still gets a remote folder. Any failure to create it is ignored.
            if (localFile.listFiles().length==0){
                String localRoot = remotePath;
                try {
                    dbxClient.files().createFolderV2(localRoot);

                }
                catch (DbxException e){

                }
            }

        }
        else {
            // overwrite mode: always upload the file

            if (overwrite){

                try{
                    // onProgress runs on the worker thread here. Any exception it throws is
                    // swallowed so the upload still proceeds. The message is the success string
                    // plus "parentFolder/fileName".
                    callback.onProgress(context.getString(R.string.save_success) + " " + localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getAbsoluteFile().getName());
                }
                catch (Exception e){

                }
                try (FileInputStream in = new FileInputStream(localFile)) {
                    FileMetadata metadata = dbxClient.files().uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
                } catch (DbxException | IOException e) {
                    this.error=e;
                }
            }


            if (!overwrite){
                // profile files are uploaded only when their size differs from the remote copy
                if (localFile.getName().contains("profile")){
                    // The two start values differ, so the file is uploaded when both lookups fail.
                    // If only the remote lookup fails (no file, or metadata that is not
                    // FileMetadata), remote stays 1, and any local length other than 1 triggers an
                    // upload.
                    long local = 2;
                    long remote = 1;
                    try {
                        remote = ((FileMetadata)dbxClient.files().getMetadata(remotePath)).getSize();
                    } catch (Exception e) {
                    }
                    try {
                        local = localFile.length();
                    } catch (Exception e) {
                    }

                    if (local != remote){
                        try{
                            callback.onProgress(context.getString(R.string.save_success) + " " + localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getAbsoluteFile().getName());
                        }
                        catch (Exception e){

                        }
                        try (FileInputStream in = new FileInputStream(localFile)) {
                            FileMetadata metadata = dbxClient.files().uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
                        } catch (DbxException | IOException | IllegalArgumentException e) {
                            this.error=e;
                        }
                    }
                    else {
                        try{
                            callback.onProgress(context.getString(R.string.save_skip) + " " + localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getAbsoluteFile().getName());
                        }
                        catch (Exception e){

                        }
                    }

                }
                else{
                    // check if the file exists by name only
                    SearchV2Result searchResult=null;
                    String localFileName=localFile.getName();
                    // The search scope is the root path plus the local parent folder's name. For
                    // example, root /r and local .../p42/x.jpg give /r/p42.
                    String searchLoc=this.remotePath+"/"+localFile.getAbsoluteFile().getParentFile().getName();
                    final SearchV2Builder builder = dbxClient.files().searchV2Builder(localFileName);
                    // The extension filter is everything after the first dot: "a.b.jpg" gives
                    // "b.jpg". A name with no dot gives the whole name, because indexOf returns
                    // -1. One result is enough to decide.
                    final SearchOptions opt= SearchOptions.newBuilder().withPath(searchLoc).withMaxResults(1L).withFilenameOnly(true).withFileExtensions(Arrays.asList(localFileName.substring(localFileName.indexOf(".")+1))).build();
                    try {
                        // Only SearchErrorException is caught, which leaves searchResult null so
                        // the file is uploaded. Other DbxExceptions leave uploadFile and end the
                        // whole walk through doInBackground.
                        searchResult = builder.withOptions(opt).start();
                    } catch (SearchErrorException e) {

                    }

                    if (searchResult!=null && !searchResult.getMatches().isEmpty()){
                        // already on the remote
                        try{
                            callback.onProgress(context.getString(R.string.save_skip) + " " + localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getAbsoluteFile().getName());
                        }
                        catch (Exception e){

                        }
                    }
                    else{
                        try{
                            callback.onProgress(context.getString(R.string.save_success) + " " + localFile.getAbsoluteFile().getParentFile().getName() + "/" + localFile.getAbsoluteFile().getName());
                        }
                        catch (Exception e){

                        }
                        try (FileInputStream in = new FileInputStream(localFile)) {
                            // No write mode is set, so the library's default applies instead of
                            // OVERWRITE.
                            FileMetadata metadata = dbxClient.files().uploadBuilder(remotePath).uploadAndFinish(in);
                        } catch (DbxException | IOException e) {
                            this.error=e;
                        }
                    }
                }
            }
        }


    }

    /**
     * Returns false only when an exception escapes uploadFile. Failed uploads of single files
     * still return true and are reported through the error field.
     */
    @Override
    protected Boolean doInBackground(Void... args) {
        try {
            uploadFile(localFile,remotePath);
            return true;

        } catch (Exception e) {
            this.error = e;
            return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (error != null) {
            callback.onError(error);
        }
        else if (result==null){
            callback.onError(null);
        }
        else {
            callback.onComplete(result);
        }
    }

    /**
     * onProgress receives one line per file during the walk, on the worker thread. onComplete or
     * onError is called once at the end, on the UI thread.
     */
    public interface UploadCallback {
        public void onProgress(String progress);
        public void onComplete(Boolean result);
        public void onError(Exception e);

    }


}
