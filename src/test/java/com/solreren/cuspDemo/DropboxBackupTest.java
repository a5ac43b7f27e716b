/*
 * Checks that a Dropbox restore reports an error for a Firestore archive named with a doubled .zip
 * extension while still restoring the database backup, and never writes that archive locally.
 * Before each test, linkDropbox starts the PKCE sign-in, hands the resulting credential to
 * DropboxClientHolder2 and gives the app a fresh device-style data folder. The static helpers
 * deviceDatabases and finish are also used by the other Dropbox tests.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropboxBackupTest {

    private Application app;
    private File databases;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void linkDropbox() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Relies on getDbxCredential already holding the credential that startOAuth2PKCE produced;
        // init must run before any task asks DropboxClientHolder2 for its client.
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        DropboxClientHolder2.init(Auth.getDbxCredential());
        databases = deviceDatabases(app);
    }

    /** As on a device, /data/data/<package> is the app's own (fresh) data folder; returns its databases folder. */
    static File deviceDatabases(Application app) throws IOException {
        // Any earlier tree is removed, then the path is made a symbolic link to getDataDir, so
        // code that builds /data/data/<package> paths and code that asks the Context both land in
        // the same folder.
        Path device = new File(Environment.getDataDirectory(), "data/" + app.getPackageName()).toPath();
        // NOFOLLOW_LINKS lets a link left by an earlier test count as existing, so it is removed;
        // createSymbolicLink would fail on a path that already exists. Reverse order visits
        // children before their parent, so each folder is empty when it is deleted.
        if (Files.exists(device, LinkOption.NOFOLLOW_LINKS)) try (Stream<Path> old = Files.walk(device)) {
            old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Files.createDirectories(device.getParent());
        Files.createSymbolicLink(device, app.getDataDir().toPath());
        // getDatabasePath only names the file; mkdirs creates the databases folder so a restore
        // can write into it.
        File databases = app.getDatabasePath("CuspDB").getParentFile();
        databases.mkdirs();
        return databases;
    }

    /**
     * get blocks until doInBackground returns, but onPostExecute is posted to the main looper;
     * idling that looper delivers the callback, so the listener has filled results before the
     * caller asserts.
     */
    static <T> T finish(AsyncTask<?, ?, T> task) throws Exception {
        T result = task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void restoreRefusesAFirestoreBackupWithADoubledExtension() throws Exception {
        File remote = new File(app.getFilesDir(), "dropbox");
        Files.write(new File(remote, "cuspBackupData.db").toPath(), new byte[]{1});
        Files.write(new File(remote, "firestore.zip.zip").toPath(), new byte[]{2});

        finish(new BackupTask(app, DropboxClientHolder2.getClient(), new BackupTask.BackupCallback() {
            public void onComplete(File[] files) { results.add(files); }
            public void onError(Exception e) { results.add(e); }
            public void onProgress(String path) {}
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
        // The first callback is an error, yet CuspDB holds the backup's single byte 1, and no file
        // named after the bad archive appeared.
        assertEquals(Exception.class, results.get(0).getClass());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(databases, "CuspDB").toPath()));
        assertFalse(new File(databases, "firestore.zip.zip").exists());
    }
}
