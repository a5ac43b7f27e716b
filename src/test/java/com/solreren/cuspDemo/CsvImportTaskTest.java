/*
 * Checks that a CSV import started from the main screen's Dropbox menu stops at the first
 * malformed line but keeps the rows read before it. The test links Dropbox, places the file, picks
 * the import item and confirms it. It then waits for the error message and opens the record store
 * to count and read the stored patients.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CsvImportTaskTest {

    @Test
    public void importsTheLinesBeforeAMalformedOneAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh start: no patients counted yet against the free limit
        new FirestoreProvider().clearPatientLookups();
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        String csv = "anna;2101234567;;anna@example.com;Main St 1;Athens;11111;12 May 1990;;;;2;0;;;;;P1\n"
                + "bob;2107654321;;;;;;;;;;1;0;;;;;P2\n"
                + "cid;210;missing fields\n";
        // The CSV is written as import.csv in a dropbox folder under the app's files directory,
        // where the import is expected to find it.
        File remote = new File(app.getFilesDir(), "dropbox");
        remote.mkdirs();
        Files.write(new File(remote, "import.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DropboxMainScreenTest.runUntil(() -> main.dropboxLinked);
        DropboxMainScreenTest.pick(main, R.id.dropbox_csv_import);
        // button1 is the dialog's positive button, which confirms the import.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        DropboxMainScreenTest.runUntil(() -> DropboxMainScreenTest.shownMessage().startsWith("Error 22"));
        assertTrue(DropboxMainScreenTest.shownMessage().contains("Error found in line: 3"));
        DentalRecordStore store = new DentalRecordStore(app).open();
        Cursor c = store.getPatientsSortedByName();
        // Only the two well-formed rows are stored, and the lower-case name anna comes back
        // capitalised as Anna.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Anna", c.getString(c.getColumnIndexOrThrow("_name")));
        assertEquals("2101234567", c.getString(c.getColumnIndexOrThrow("_phone1")));
        c.close();
        store.close();
    }
}
