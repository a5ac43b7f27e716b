/*
 * Tests DentalRecordStore on Robolectric's SQLite, opening a store before each test and closing it
 * after. The cases save patients, tooth chart rows, medical records, payments and message
 * templates, then read them back through the store's own queries. One test swaps in an older
 * database file to check that opening the store upgrades it and keeps the saved messages.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DentalRecordStoreTest {
    private DentalRecordStore store;

    @Before
    public void openStore() {
        store = new DentalRecordStore(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void closeStore() {
        store.close();
    }

    /**
     * Saves a patient with only the name, one phone, an email and the ints 1 and 0 filled in, and
     * returns the patient id that the other tests query by.
     */
    private String addPatient(String name) {
        return store.saveGeneralRecord(name, "2101234567", "", "anna@example.com", "", "", "", "", "", "", 1, 0,
                "", "", "", "", "", "", "", "", "", "");
    }

    @Test
    public void savesAPatientAndFindsItByItsId() {
        // The trailing space and lower-case initial show that names are trimmed and capitalised on
        // save, so "anna " is read back as Anna.
        String pid = addPatient("anna ");
        Cursor c = store.getPatient(pid);
        assertTrue(c.moveToFirst());
        assertEquals("Anna", c.getString(c.getColumnIndexOrThrow("_name")));
        assertEquals("2101234567", c.getString(c.getColumnIndexOrThrow("_phone1")));
        c.close();
        assertEquals(pid, store.getLastPatientId());
    }

    @Test
    public void aBadIdMatchesNoPatient() {
        addPatient("Bo");
        // A non-numeric id finds no row, and setSendSms returns false for it.
        Cursor c = store.getPatient("4x");
        assertFalse(c.moveToFirst());
        c.close();
        assertFalse(store.setSendSms("4x", "1"));
    }

    @Test
    public void savesAToothRecordAndDropsItOnceEmpty() {
        String pid = addPatient("Chris");
        // insertChartTooth returns a non-empty string on success; the 1 in the sixth argument is
        // read back as _decay_mesial.
        assertFalse(store.insertChartTooth(pid, "11", "deep caries", 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                "", "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "").isEmpty());
        Cursor c = store.getChart(pid, "11");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("_decay_mesial")));
        assertEquals("deep caries", c.getString(c.getColumnIndexOrThrow("_tooth_special_notes")));
        c.close();

        // Clearing every field deletes the row instead of storing zeros.
        assertTrue(store.saveChartTooth(pid, "11", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                "", "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
        c = store.getChart(pid, "11");
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void savesAMedicalRecord() {
        String pid = addPatient("Dora");
        assertFalse(store.saveMedicalRecord(pid, "aspirin", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                "", "", "").isEmpty());
        Cursor c = store.getMedicalRecord(pid);
        assertTrue(c.moveToFirst());
        assertEquals("aspirin", c.getString(c.getColumnIndexOrThrow("_drugs")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("_heart")));
        c.close();
    }

    @Test
    public void savesAPaymentUnderItsDateAndSumsItsAmounts() {
        String pid = addPatient("Eva");
        // Of the amounts after the date, 60, 10 and 5 come back as the paid, lab and other totals;
        // the filling adds 40 paid and nothing else.
        assertFalse(store.addProgress(pid, "crown", "100", "11", "", 2024, 3, 7, "60", "", "10", "5", "", "", "", 0, 0, 1, false).isEmpty());
        store.addProgress(pid, "filling", "40", "12", "", 2023, 12, 30, "40", "", "0", "0", "", "", "", 0, 0, 2, false);

        // Month and day are zero-padded in the date key, so March 2024 holds the first payment only.
        Cursor c = store.queryPayments("20240301", "20240331");
        assertEquals(1, c.getCount());
        // Procedure names are capitalised as well, so crown becomes Crown.
        assertEquals("Crown", c.getString(c.getColumnIndexOrThrow("_progress_procedure")));
        c.close();
        // Year 2024 keeps only the crown's 60, while year 0 sums every year to 60 plus 40; lab and
        // other stay at the crown's 10 and 5.
        assertEquals(60.0, store.getPaidTotal(pid, 2024, false), 0.001);
        assertEquals(100.0, store.getPaidTotal(pid, 0, false), 0.001);
        assertEquals(10.0, store.getLabTotal(pid, 0, false), 0.001);
        assertEquals(5.0, store.getOtherTotal(pid, 0, false), 0.001);
    }

    @Test
    public void keepsTheTwoMessageTemplatesApart() {
        // The second argument picks the template slot, 0 or 1; saving to slot 0 again replaces the
        // recall text and leaves slot 1 unchanged.
        assertTrue(store.saveMessage("recall", 0));
        assertTrue(store.saveMessage("birthday", 1));
        assertTrue(store.saveMessage("new recall", 0));
        assertEquals("new recall", store.getMessage(0));
        assertEquals("birthday", store.getMessage(1));
    }

    @Test
    public void anUpgradeKeepsTheSavedMessages() {
        // The open store is closed and its file deleted, so the hand-built database below is the
        // one the store opens next.
        store.close();
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("CuspDB");
        // the database of an earlier version, whose user row holds the recall and birthday messages
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("CuspDB"), null);
        old.execSQL("create table user (_uid Integer primary key, _uname text, _upassword text, _umessage text, _uoffice text, _ucolor_1 text, _ucolor_2 text, _ucolor_3 text, _ucolor_4 text, _ucolor_5 text, _ucolor_6 text, _ucolor_7 text, _ucolor_8 text, _uextra_1 text, _uextra_2 text, _uspecialty text, _udegree text, _uwebsite text, _ufb text, _ulinkdin text, _uemail text, _ucountry text);");
        old.execSQL("INSERT INTO user (_uid, _umessage) VALUES (1, 'Your check-up is due&*&*Happy birthday')");
        old.setVersion(14);
        old.close();

        // Reopening the store over this older file upgrades it, and the single stored message is
        // split at &*&* into the recall text for slot 0 and the birthday text for slot 1.
        store = new DentalRecordStore(app).open();
        assertEquals("Your check-up is due", store.getMessage(0));
        assertEquals("Happy birthday", store.getMessage(1));
    }
}
