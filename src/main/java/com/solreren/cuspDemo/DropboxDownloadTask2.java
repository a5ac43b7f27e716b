/*
 * Copies a Dropbox folder tree on a background thread and turns its thumbnail and STL entries into
 * labelled bitmaps for a listener. downloadFolder recurses through folder listings. Any path that
 * fails to list as a folder is handled as a file: thumbnails are downloaded into the cache folder
 * and decoded, and STL paths get a drawn placeholder card. Each bitmap is added to the parallel
 * bitmaps and names lists and published as progress. onPostExecute then reports either the stored
 * error or both lists, and deletes the cache folder.
 */
package com.solreren.cuspDemo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dropbox.core.v1.DbxEntry;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxDownloadTask2 extends AsyncTask<Void, BitmapLabel, Boolean> {

    private final DbxClientV2 client;
    private final Context context;
    private final DownloadListener listener;
    private final File cacheDir;
    private final String remotePath;
    /**
     * Holds the most recent failure from any branch of the walk; when set, finishDownload reports
     * it instead of success.
     */
    private Exception error;
    /**
     * Parallel to names: both are appended together, so index i of one matches index i of the
     * other.
     */
    private final ArrayList bitmaps;
    private final ArrayList names;

    /**
     * Callers name the two reports onImage and onSuccess, or onImageLoaded and onFinished.
     */
    public interface DownloadListener {
        default void onImage(Bitmap bitmap, String label) { onImageLoaded(bitmap, label); }
        default void onImageLoaded(Bitmap bitmap, String label) {}
        default void onSuccess(Boolean result, ArrayList bitmaps, ArrayList names) { onFinished(result, bitmaps, names); }
        default void onFinished(Boolean result, ArrayList bitmaps, ArrayList names) {}
        /**
         * The only method without a default, so every listener must implement it.
         */
        void onError(Exception e);
    }

    public DropboxDownloadTask2(Context context, DbxClientV2 client, String remotePath, File cacheDir, DownloadListener listener) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.remotePath = remotePath;
        this.client = client;
        this.listener = listener;

        this.bitmaps = new ArrayList();
        this.names = new ArrayList();
    }

    /**
     * Deletes plain files directly and subdirectories by recursion, then f itself, and returns
     * only the result of deleting f. When listFiles returns null, as it does for a plain file, it
     * returns true without deleting f.
     */
    static public boolean deleteRecursively(File f)
    {
        if (f.exists())
        {
            File[] files=f.listFiles();
            if (files == null) return true;

            for(File file: files)
            {
                if(file.isDirectory())
                    deleteRecursively(file);
                else
                    file.delete();
            }
        }
        return (f.delete());
    }

    public void downloadFolder(String path, File local) {
        try {
            DbxEntry file = new DbxEntry.Folder(path, "", false);

            try {
                // A ListFolderErrorException here is what marks the path as a file rather than a
                // folder, sending control to the catch branch.
                ListFolderResult lfr = client.files().listFolder(file.path);
                // Further pages are fetched by cursor until the listing reports no more, and all
                // of them are appended to the first page's entry list.
                List<Metadata> fileList = lfr.getEntries();
                while (lfr.getHasMore()) {lfr = client.files().listFolderContinue(lfr.getCursor());
                    fileList.addAll(lfr.getEntries());
                }

                for(int i=0;i<fileList.size();i++) {

                        // Each child's remote path and local file use the same name, so the
                        // recursion rebuilds the tree under the cache folder.
                        downloadFolder(path + "/" + fileList.get(i).getName(), new File(local, fileList.get(i).getName()));

                }
            }
            catch (ListFolderErrorException le) {
                //the path is not a folder, so download the given file
                if (file.path.contains("thumb"))
                {
                    //download thumbnail to the cache Folder
                    local.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(local)) {
                        client.files().download(file.path).download(out);
                    }

                    // From Android N the URI is built through the app's FileProvider, with the
                    // package name plus .provider as the authority; earlier versions use a file
                    // URI.
                    Uri imageUri=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", local) : Uri.fromFile(local));
                    Intent imageintent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    imageintent.setData(imageUri);
                    context.sendBroadcast(imageintent);

                    ContentResolver cr = context.getContentResolver();
                    Bitmap bmp;
                    // If the bytes do not decode as an image, decodeStream yields null, and that
                    // null is still stored and published.
                    try (InputStream in = cr.openInputStream(imageUri)) {
                        bmp = BitmapFactory.decodeStream(in);
                    }

                    bitmaps.add(bmp);
                    names.add(file.name);

                    publishProgress(new BitmapLabel(bmp, file.name));
                }
                // This is not an else branch, so a path containing both thumb and stl produces two
                // items.
                if (file.path.contains("stl"))
                {
                    float scale = context.getResources().getDisplayMetrics().density;
                    // At density 2.0 the card is 192 by 148 pixels.
                    Bitmap bmp = Bitmap.createBitmap(Math.round(96 * scale),
                            Math.round(74 * scale),
                            Bitmap.Config.ARGB_8888);

                    Canvas m_canvas = new Canvas(bmp);
                    Paint m_textPaint = new Paint();
                    m_textPaint.setColor(Color.WHITE);
                    // drawPaint fills the whole bitmap white as a background before the same paint
                    // is reused for text.
                    m_canvas.drawPaint(m_textPaint);

                    int m_textSize=10;

                    m_textPaint.setTextSize(m_textSize * scale);
                    m_textPaint.setColor(Color.BLACK);
                    // The name is split over two lines at 10 characters; a shorter name fits on
                    // the first line.
                    m_canvas.drawText(file.name.substring(0, Math.min(10, file.name.length())), m_textSize * scale, 55 * scale, m_textPaint);
                    // For example, a 14-character name is drawn as its first 10 characters, with
                    // the last 4 on the second line.
                    m_canvas.drawText(file.name.substring(Math.min(10, file.name.length())), m_textSize * scale, 72 * scale, m_textPaint);
                    m_textPaint.setTextSize(2 * m_textSize * scale);
                    m_textPaint.setColor(Color.BLUE);
                    m_canvas.drawText("STL", 40 * scale , 30 * scale, m_textPaint);

                    bitmaps.add(bmp);
                    names.add(file.name);

                    publishProgress(new BitmapLabel(bmp, file.name));
                }
            }
        }
        catch (Exception e) {
            // The exception is caught per call, so a failing entry ends only its own branch, and
            // the parent loop moves on to the next sibling.
            this.error = e;
            return;

        }
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            cacheDir.mkdirs();
            downloadFolder(remotePath, cacheDir);
            // Returns true even when downloadFolder stored an error, because downloadFolder
            // catches its own exceptions; finishDownload decides by the error field.
            return true;
        } catch (Exception e) {
            this.error = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(BitmapLabel... values) {
        notifyItem(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishDownload(result);
    }

    protected void notifyItem(BitmapLabel... x) {
        try {
            // Only the first value is read; each publishProgress call in this class passes exactly
            // one.
            listener.onImage(x[0].bitmap, x[0].label);
        } catch (Exception e) {
            // listener failures are ignored
        }
    }

    protected void finishDownload(Boolean result) {
        super.onPostExecute(result);
        // A stored error takes precedence over the result, so onSuccess is called only when no
        // entry failed.
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(result, bitmaps, names);
        }
        // Runs after the listener returns, so the downloaded thumbnail files and their URIs are
        // gone afterwards and only the in-memory bitmaps remain.
        deleteRecursively(this.cacheDir);
    }

}
