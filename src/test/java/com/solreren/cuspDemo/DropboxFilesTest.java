/*
 * Runs two Dropbox download tasks against files placed under the app's filesDir/dropbox folder,
 * which the tasks read as the account's contents. CloudDownloadFileTask fetches one file to a
 * local path and hands it on as a FileProvider content URI, or reports an error naming not_found
 * when the remote file is absent. DropboxDownloadTask2 lists a patient's photo folder, reports the
 * names it shows, passes decoded bitmaps to the listener one by one and removes its cache folder
 * at the end. Each task is run through finish, so its main-thread callbacks have run before the
 * assertions.
 */
package com.solreren.cuspDemo;

import static com.solreren.cuspDemo.DropboxBackupTest.finish;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropboxFilesTest {

    private Application app;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void linkDropbox() {
        app = RuntimeEnvironment.getApplication();
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        DropboxClientHolder2.init(Auth.getDbxCredential());
    }

    @Test
    public void aDownloadIsHandedOnThroughTheFileProviderAndAMissingFileIsReported() throws Exception {
        // mkdirs builds the whole remote path with its parents, since Files.write does not create
        // folders.
        File remote = new File(app.getFilesDir(), "dropbox/cuspCloud/photos/p1");
        remote.mkdirs();
        Files.write(new File(remote, "photo1.jpg").toPath(), new byte[]{1, 2, 3});
        // The test never creates cache/p1, so the download has to make the target's parent folder
        // itself.
        File downloaded = new File(app.getCacheDir(), "p1/photo1.jpg");
        finish(new CloudDownloadFileTask(app, DropboxClientHolder2.getClient(), "/cuspCloud/photos/p1/photo1.jpg", downloaded,
                new CloudDownloadFileTask.CloudFileListener() {
            public void onSuccess(Boolean result, Uri uri, String path) { results.add(uri); }
            public void onError(Exception e) { results.add(e); }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        Uri uri = (Uri) results.get(0);
        // The URI is the provider authority and the root path name followed directly by the file's
        // absolute cache path.
        assertEquals("content://com.solreren.cuspDemo.provider/root" + downloaded.getPath(), uri.toString());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(downloaded.toPath()));

        // a file that is not in Dropbox is reported, and nothing is written
        File missing = new File(app.getCacheDir(), "p1/none.jpg");
        finish(new CloudDownloadFileTask(app, DropboxClientHolder2.getClient(), "/cuspCloud/photos/p1/none.jpg", missing,
                new CloudDownloadFileTask.CloudFileListener() {
            public void onDownloaded(Boolean result, Uri uri, String path) { results.add(uri); }
            public void onError(Exception e) { results.add(e); }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        // The second listener's entry is results[1]; only its text is checked for not_found, and
        // no file may be left at the target.
        assertTrue(results.get(1).toString().contains("not_found"));
        assertFalse(missing.exists());
    }

    @Test
    public void gallerySyncShowsTheThumbnailsAndModelsAndDropsItsCache() throws Exception {
        File remote = new File(app.getFilesDir(), "dropbox/cuspCloud/photos/p1");
        remote.mkdirs();
        // A 4 by 3 bitmap saved as PNG under the .thumb name, so a label ending in 4 below shows
        // that this file was decoded.
        Bitmap thumb = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(remote, "photo1.thumb"))) {
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(remote, "jaw_scan_2024.stl").toPath(), new byte[]{0});
        Files.write(new File(remote, "photo1.jpg").toPath(), new byte[]{0});

        File cache = new File(app.getCacheDir(), "gallery");
        List<String> shown = new ArrayList<>();
        finish(new DropboxDownloadTask2(app, DropboxClientHolder2.getClient(), "/cuspCloud/photos/p1", cache,
                new DropboxDownloadTask2.DownloadListener() {
            public void onImageLoaded(Bitmap bitmap, String label) { shown.add(label + " " + bitmap.getWidth()); }
            public void onFinished(Boolean result, ArrayList bitmaps, ArrayList names) { results.add(names); }
            public void onError(Exception e) { results.add(e); }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        // Only the .stl and .thumb entries are named, in this order; photo1.jpg is left out, and
        // each named entry yields exactly one onImageLoaded call.
        assertEquals(Arrays.asList("jaw_scan_2024.stl", "photo1.thumb"), results.get(0));
        assertEquals(2, shown.size());
        assertTrue(shown.contains("photo1.thumb 4"));
        // The cache folder given to the task is gone once it has finished.
        assertFalse(cache.exists());
    }
}
