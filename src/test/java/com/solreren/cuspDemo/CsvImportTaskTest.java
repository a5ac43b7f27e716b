package com.solreren.cuspDemo;

import static com.solreren.cuspDemo.DropboxBackupTest.finish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CsvImportTaskTest {

    @Test
    public void importsTheLinesBeforeAMalformedOneAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh start: no patients counted yet against the free limit
        new FirestoreProvider().clearPatientLookups();
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        DropboxClientHolder2.init(Auth.getDbxCredential());
        String csv = "anna;2101234567;;anna@example.com;Main St 1;Athens;11111;12 May 1990;;;;2;0;;;;;P1\n"
                + "bob;2107654321;;;;;;;;;;1;0;;;;;P2\n"
                + "cid;210;missing fields\n";
        Files.write(new File(app.getFilesDir(), "dropbox/import.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));

        List<Object> results = new ArrayList<>();
        finish(new CsvImportTask(app, DropboxClientHolder2.getClient(), new CsvImportTask.ImportCallback() {
            public void onImportComplete(int count) { results.add(count); }
            public void onError(Exception error) { results.add(error); }
            public void onPatientImported(String name) {}
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));

        assertTrue(results.get(0).toString().contains("Error found in line: 3"));
        DentalRecordStore store = new DentalRecordStore(app).open();
        Cursor c = store.getPatientsSortedByName();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Anna", c.getString(c.getColumnIndexOrThrow("_name")));
        assertEquals("2101234567", c.getString(c.getColumnIndexOrThrow("_phone1")));
        c.close();
        store.close();
    }
}
