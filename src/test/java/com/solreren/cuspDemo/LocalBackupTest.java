/*
 * Restores a local backup folder into an emptied record store. The test builds a real CuspDB with
 * three patients and copies it, with a photo tree, into the app's external files folder under the
 * backup names. It then deletes the database, runs the restore menu and waits for the completion
 * message before checking the patients and the photo.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    @Test
    public void aBackupFolderRestoresItsPatientsAndPhotosIntoAnEmptyStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File database = new File(DropboxBackupTest.deviceDatabases(app), "CuspDB");
        File storage = new File(app.getFilesDir(), "storage");
        storage.mkdirs();
        // Pointing storage at a folder in the files directory gives the restored photos a known
        // place to land.
        new FileStorage(app).setStoragePath(storage.getPath());
        DentalRecordStore store = new DentalRecordStore(app).open();
        for (String name : new String[]{"ann", "bob", "cid"}) {
            store.saveGeneralRecord(name, "210", "", "", "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        }
        // Closing the store before the copy leaves the database file complete on disk.
        store.close();
        // the backup folder on the device's storage, as the desktop program leaves it
        File backup = app.getExternalFilesDir(null);
        Files.copy(database.toPath(), new File(backup, "cuspBackupData.db").toPath());
        new File(backup, "cuspBackupPhotos/p1").mkdirs();
        // The x-ray folder is empty but present.
        new File(backup, "cuspBackupXrays").mkdirs();
        Files.write(new File(backup, "cuspBackupPhotos/p1/a.jpg").toPath(), new byte[]{7});
        // Deleting the live database makes the restore the only source of the three patients.
        app.deleteDatabase("CuspDB");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_restore_backup);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Polls up to 200 times, idling 50 ms and sleeping 50 ms each round, until the dialog text
        // starts with the done message.
        for (int i = 0; i < 200 && !shownMessage().startsWith(main.getString(R.string.restore_done)); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(main.getString(R.string.restore_done) + " " + main.getString(R.string.local_edition), shownMessage());
        store = new DentalRecordStore(app).open();
        Cursor c = store.getPatientsSortedByName();
        assertEquals(3, c.getCount());
        c.close();
        store.close();
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(storage, "photos/p1/a.jpg").toPath()));
    }

    private static String shownMessage() {
        try {
            return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
