/*
 * Drives MainActivity's Dropbox pop-up from end to end: linking an account, backing up the local
 * database and photos and restoring them, and in the Firestore edition zipping the account's
 * patients to Dropbox and restoring them into an empty store. The tasks run on background threads,
 * so runUntil pumps the main looper while polling for a visible effect such as a toast, the
 * dropboxLinked flag, a nonzero lastBackupDropbox preference, a dialog message or the activity
 * finishing. pick opens the pop-up and clicks one row; runUntil is reused by
 * DropboxPatientTabsTest.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.dropbox.core.android.Auth;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import model.Patient;
import model.User;
import prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DropboxMainScreenTest {

    /** Runs the main looper while the tasks work, until done holds or 30 s pass. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 50 ms and runs what is due, then sleeps 50 ms of
        // real time so background threads can work; 600 rounds make up the 30 s limit.
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) return;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so a condition that never holds ends the test here.
        fail("timed out");
    }

    /**
     * Returns the latest dialog's message text, or an empty string when there is no dialog or no
     * TextView message, so runUntil can poll it before any dialog is shown.
     */
    static String shownMessage() {
        try {
            return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Opens the main screen's Dropbox pop-up and picks an item. */
    static void pick(MainActivity main, int item) {
        main.findViewById(R.id.dropbox_button).performClick();
        // The pop-up is a PopupWindow, found through the application's shadow rather than as a
        // dialog; idling afterwards runs whatever the click posted.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingThePopupsLinkLabelStartsTheSignInAndTheOtherRowsShowTheirLabels() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dropbox_button).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The account and CSV import rows must both show some text.
        assertTrue(((TextView) popup.findViewById(R.id.dropbox_account)).length() > 0 && ((TextView) popup.findViewById(R.id.dropbox_csv_import)).length() > 0);

        // The link label is tapped with real touch events sent through the pop-up's root view at a
        // point 2 px inside its top-left corner, so the label's own touch handling, not
        // performClick, must start the sign-in.
        int[] at = new int[2];
        popup.findViewById(R.id.dropbox_link_label).getLocationInWindow(at);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            popup.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + 2, 0));
        }
        runUntil(() -> main.getString(R.string.dropbox_sign_in_started).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linksDropboxThenBacksUpAndRestoresTheDatabaseAndPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File storage = new File(app.getFilesDir(), "storage");
        new FileStorage(app).setStoragePath(storage.getPath());
        File photo = new File(storage, "photos/p1/a.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2});
        // deviceDatabases sets up the data folder first, so the record store opens CuspDB in the
        // folder that the backup reads and the restore writes.
        File database = new File(DropboxBackupTest.deviceDatabases(app), "CuspDB");
        DentalRecordStore store = new DentalRecordStore(app).open();
        // The name is saved as ann and read back below as Ann.
        store.saveGeneralRecord("ann", "2101234567", "", "", "", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "", "", "", "");
        store.close();

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // the sign-in stand-in approves the app at once; back on the main screen the credential is picked up
        pick(main, R.id.dropbox_link);
        runUntil(() -> main.getString(R.string.dropbox_sign_in_started).equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().resume();
        runUntil(() -> main.dropboxLinked);

        pick(main, R.id.dropbox_backup);
        // Ticks the overwrite box, then presses the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.overwrite_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The backup's end is seen through the lastBackupDropbox preference, which stays 0 until a
        // backup sets it.
        runUntil(() -> PreferencesHelper.getPreferences(app).getLong("lastBackupDropbox", 0) != 0);
        File remote = new File(app.getFilesDir(), "dropbox");
        // The database goes up as cuspBackupData.db and the photos under cuspBackupPhotos, keeping
        // the p1 subfolder.
        assertTrue(new File(remote, "cuspBackupData.db").exists());
        assertTrue(new File(remote, "cuspBackupPhotos/p1/a.jpg").exists());

        // Both local copies are removed, so the restore has to recreate them.
        photo.delete();
        database.delete();
        pick(main, R.id.dropbox_restore);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_restore_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The restore has finished once the latest dialog's message begins with the
        // restoreCompleted text.
        runUntil(() -> shownMessage().startsWith(main.getString(StringIds.restoreCompleted)));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(photo.toPath()));
        store = new DentalRecordStore(app).open();
        assertEquals("Ann", store.getPatientName(store.getLastPatientId()));
        store.close();
    }

    @Test
    public void theFirestoreEditionsPatientsAreZippedToDropboxAndRestoredIntoAnEmptyStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File databases = DropboxBackupTest.deviceDatabases(app);
        new DentalRecordStore(app).open().close(); // the local database of the app's first start
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("doc@clinic.example", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User user = new User();
        user.progressPaymentsYears = new ArrayList<>();
        FirebaseFirestore db = FirestoreProvider.getFirestore();
        db.collection("users").document(uid).set(user);
        for (String name : new String[]{"Ann", "Bob", "Cid"}) {
            Patient patient = new Patient();
            patient.id = name;
            patient.name = name;
            db.collection("users/" + uid + "/patients").document(name).set(patient);
        }
        // The firestore preference switches the backup to the Firestore data, whose archive is
        // checked below as firestore.db.zip.
        PreferencesHelper.getPreferences(app).edit().putBoolean("firestore", true).commit();
        // Sign-in starts before the activity is built, so setup finds the credential and
        // dropboxLinked turns true without the pop-up's link row.
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> main.dropboxLinked);

        pick(main, R.id.dropbox_backup);
        // Confirms the backup without ticking the overwrite box.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        runUntil(() -> PreferencesHelper.getPreferences(app).getLong("lastBackupDropbox", 0) != 0);
        assertTrue(new File(app.getFilesDir(), "dropbox/firestore.db.zip").exists());

        // terminate closes the Firestore instance before its firestore.db file is deleted, so the
        // restore starts from an empty store.
        FirestoreProvider.getFirestore().terminate();
        new File(databases, "firestore.db").delete();
        pick(main, R.id.dropbox_restore);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_restore_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // restored, the account's data is reloaded and the home screen opens
        runUntil(main::isFinishing);
        // The restore finishes the main screen and starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // All three patients are back, read with Source.CACHE so the count comes from the local
        // store only.
        assertEquals(3, FirestoreProvider.getFirestore().collection("users/" + uid + "/patients").get(Source.CACHE).getResult().size());
    }
}
