/*
 * Covers the folder-level Dropbox tasks on a patient photos tree kept remotely as
 * /cuspBackupPhotos under filesDir/dropbox. DropboxUploadTask copies the folder up,
 * DropboxSyncTask then removes remote files that no longer exist locally, DropboxDownloadTask
 * restores with or without overwriting, and DropboxBackupTask removes local photos that the backup
 * does not hold. Every callback appends to the shared results list, so each expected list counts
 * the successful tasks in the order they ran.
 */
package com.solreren.cuspDemo;

import static com.solreren.cuspDemo.DropboxBackupTest.finish;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropboxFoldersTest {

    /**
     * Holds every callback result in run order; the tests compare it whole, so one onError puts an
     * Exception in it and fails the check.
     */
    private final List<Object> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void linkDropbox() {
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        DropboxClientHolder2.init(Auth.getDbxCredential());
    }

    /**
     * One callback object serves both uploads, so each upload adds exactly one entry.
     */
    private final DropboxUploadTask.UploadCallback uploaded = new DropboxUploadTask.UploadCallback() {
        public void onProgress(String progress) {}
        public void onComplete(Boolean result) { results.add(result); }
        public void onError(Exception e) { results.add(e); }
    };

    @Test
    public void photosFolderBacksUpPrunesAndRestores() throws Exception {
        File storage = new File(app.getFilesDir(), "storage");
        new FileStorage(app).setStoragePath(storage.getPath());
        File photos = new File(storage, "photos");
        new File(photos, "p1").mkdirs();
        Files.write(new File(photos, "p1/a.jpg").toPath(), new byte[]{1});
        Files.write(new File(photos, "p1/b.jpg").toPath(), new byte[]{2});

        // The first upload puts a.jpg holding 1 and b.jpg holding 2 into the remote folder.
        finish(new DropboxUploadTask(app, DropboxClientHolder2.getClient(), "/cuspBackupPhotos", photos, false, uploaded)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        // a photo deleted here is deleted from the backup by the sync that follows the uploads
        new File(photos, "p1/b.jpg").delete();
        // a.jpg now holds 3 locally, yet the restore below yields 1, so this second upload with
        // false leaves the existing remote a.jpg unchanged.
        Files.write(new File(photos, "p1/a.jpg").toPath(), new byte[]{3});
        finish(new DropboxUploadTask(app, DropboxClientHolder2.getClient(), "/cuspBackupPhotos", photos, false, uploaded)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        // The sync compares the remote folder with the local photos folder and removes the remote
        // b.jpg.
        finish(new DropboxSyncTask(app, DropboxClientHolder2.getClient(), "/cuspBackupPhotos", "photos", new DropboxSyncTask.SyncListener() {
            public void onComplete(Boolean success) { results.add(success); }
            public void onProgress(String path) {}
            public void onError(Exception e) { results.add(e); }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        // Three trues: two uploads and the sync.
        assertEquals(List.of(true, true, true), results);

        // restore into an empty folder; a photo that is not in the backup is then deleted
        deleteTree(photos);
        // Restore with true into the emptied folder: a.jpg comes back with the first upload's byte
        // 1, and b.jpg stays gone because the sync removed it remotely.
        finish(new DropboxDownloadTask(app, DropboxClientHolder2.getClient(), "/cuspBackupPhotos", photos, true, new DropboxDownloadTask.DownloadListener() {
            public void onSuccess(Boolean result) { results.add(result); }
            public void onError(Exception e) { results.add(e); }
            public void onStatus(String s) {}
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(photos, "p1/a.jpg").toPath()));
        assertFalse(new File(photos, "p1/b.jpg").exists());

        Files.write(new File(photos, "p1/c.jpg").toPath(), new byte[]{4});
        // Unlike the upload task, this task takes the local folder before the remote path.
        finish(new DropboxBackupTask(app, DropboxClientHolder2.getClient(), photos, "/cuspBackupPhotos", new DropboxBackupTask.BackupCallback() {
            public void onError(Exception e) { results.add(e); }
            public void onFinished(Boolean result) { results.add(result); }
            public void onFileDeleted(String path) {}
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        // Five trues: the earlier three, the restore and this task; c.jpg was never uploaded, so
        // it is removed locally while a.jpg stays.
        assertEquals(List.of(true, true, true, true, true), results);
        assertFalse(new File(photos, "p1/c.jpg").exists());
        assertTrue(new File(photos, "p1/a.jpg").exists());
    }

    @Test
    public void restoreWithoutOverwriteKeepsLocalPhotosButRefetchesTheProfile() throws Exception {
        File remote = new File(app.getFilesDir(), "dropbox/cuspBackupPhotos/p1");
        remote.mkdirs();
        // The remote p1 holds a, new and profile, each the single byte 9; locally a and profile
        // hold 1.
        for (String name : new String[]{"a.jpg", "new.jpg", "profile.jpg"}) Files.write(new File(remote, name).toPath(), new byte[]{9});
        File photos = new File(app.getFilesDir(), "photos");
        new File(photos, "p1").mkdirs();
        Files.write(new File(photos, "p1/a.jpg").toPath(), new byte[]{1});
        Files.write(new File(photos, "p1/profile.jpg").toPath(), new byte[]{1});

        // With false, the local a.jpg keeps its 1 and new.jpg is fetched, but profile.jpg is
        // replaced by the remote 9 even though it exists locally.
        finish(new DropboxDownloadTask(app, DropboxClientHolder2.getClient(), "/cuspBackupPhotos", photos, false, new DropboxDownloadTask.DownloadListener() {
            public void onSuccess(Boolean result) { results.add(result); }
            public void onError(Exception e) { results.add(e); }
            public void onStatus(String s) {}
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        assertEquals(List.of(true), results);
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(photos, "p1/a.jpg").toPath()));
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(new File(photos, "p1/new.jpg").toPath()));
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(new File(photos, "p1/profile.jpg").toPath()));
    }

    /**
     * Depth-first: children go before their folder, since File.delete fails on a non-empty
     * directory; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
