/*
 * Drives the login, sign-up, home and offline screens under Robolectric and checks what each
 * leaves behind: shown dialogs and snackbars, started intents, stored preferences and documents.
 * Accounts are made up front with signedUpUid, which signs out again so a screen starts without a
 * user. Preferences are written before a screen is built, so it takes the chosen path from the
 * start. Screens are chained by taking the Intent one screen started, through started, and
 * building the next screen from it. Waiting is done by idling the main looper, with real sleeps
 * where the work finishes off that thread.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.TimeUnit;

import model.PatientLookup;
import model.TodoTask;
import prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the same preferences the screens use, through PreferencesHelper, so values written
     * here are seen by the screens and the other way round.
     */
    private static SharedPreferences prefs() {
        return PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication());
    }

    /** Lets the main looper run until the given screen is started, or 30 s pass. */
    private static Intent started(Activity activity, Class<?> screen) {
        // Each round takes one queued Intent. A match returns at once, and any other queued screen
        // is discarded and the next one taken with no wait. Only an empty queue costs 100 ms of
        // looper time plus a real 100 ms sleep, and the limit is 300 such rounds; null means the
        // screen never came.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
            if (next != null) continue;
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        return null;
    }

    /**
     * Expects a dialog to have been shown, since getLatestDialog otherwise gives null and this
     * throws; it reads the standard message TextView that an AlertDialog fills.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String signedUpUid(String email, String password) {
        // The returned task is not awaited and the next line reads the current user at once, so
        // this depends on the sign-up taking effect synchronously here.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Signing out means the screen under test starts with no user.
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    @Test
    public void firstStartTurnsCloudModeOnAndShowsTheWelcome() {
        // Granted before the Activity is built, so the screen already holds the permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(ResourceIds3.welcomeMessage), shownMessage());
        // Both defaults are the opposite of the expected values, so these checks pass only if the
        // first start wrote both keys.
        assertTrue(prefs().getBoolean("firestore", false));
        assertFalse(prefs().getBoolean("firstRun", true));
    }

    @Test
    public void signUpCreatesTheAccountAndReachesTheMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity signUp = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Five seconds of looper time let the screen's start-up work run before the fields are
        // filled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ((EditText) signUp.findViewById(R.id.emailInput)).setText("ann@clinic.example");
        ((EditText) signUp.findViewById(R.id.passwordInput)).setText("secret1");
        ((EditText) signUp.findViewById(R.id.confirmPasswordInput)).setText("secret1");
        signUp.findViewById(R.id.createAccountButton).performClick();
        ShadowLooper.idleMainLooper();

        // the account and its demo patient are stored, then the login screen signs in with them
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Expects exactly one lookup document under the new user's id; getResult is read without
        // waiting, so the query must already be complete.
        assertEquals(1, FirebaseFirestore.getInstance().collection("users/" + uid + "/patientsLookup").get().getResult().size());
        // Follows sign-up to login to home to main; if a step's Intent never comes, started
        // returns null and the chain breaks at that step.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(signUp, LoginActivity.class)).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(login, HomeActivity.class)).setup().get();
        assertNotNull(started(home, MainActivity.class));
    }

    @Test
    public void signInWithAWrongPasswordShowsTheErrorAndStays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signedUpUid("bob@clinic.example", "right-pass");
        // Marks this as not a first run with cloud mode on, so the first-start path checked in the
        // first test is skipped.
        prefs().edit().putBoolean("firstRun", false).putBoolean("firestore", true).apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(ViewIds.emailInput)).setText("bob@clinic.example");
        ((EditText) login.findViewById(ViewIds.passwordInput)).setText("wrong-pass");
        login.findViewById(ViewIds.loginButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The message TextView of a Material Snackbar; only a substring is checked, so the wording
        // around it may change.
        TextView shown = login.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(shown.getText().toString().contains("password"));
        // A failed sign-in leaves no user signed in, starts no screen and keeps the login screen
        // open.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheResetOnlyForAKnownAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signedUpUid("eve@clinic.example", "eve-pass");
        prefs().edit().putBoolean("firstRun", false).putBoolean("firestore", true).apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(ViewIds.emailInput)).setText("nobody@clinic.example");
        // Only the address field is filled, because the reset request takes no password here.
        login.findViewById(ViewIds.forgotPasswordButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView shown = login.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(shown.getText().toString().contains("no account"));
        ((EditText) login.findViewById(ViewIds.emailInput)).setText("eve@clinic.example");
        login.findViewById(ViewIds.forgotPasswordButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // startsWith lets the message go on after the resource text.
        assertTrue(((TextView) login.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()
                .startsWith(login.getString(ResourceIds3.passwordResetSent)));
    }

    @Test
    public void pinDialogOpensTheMainScreenOnlyWithThePin() {

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        String uid = signedUpUid("cid@clinic.example", "cid-pass");
        // Stores the id of the signed-up account and turns the PIN option on; with these set, a
        // correct sign-in leads to the PIN dialog.
        prefs().edit().putBoolean("firstRun", false).putBoolean("firestore", true)
                .putString("userid", uid).putBoolean("loginPinEnabled", true).apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(ViewIds.emailInput)).setText("cid@clinic.example");
        ((EditText) login.findViewById(ViewIds.passwordInput)).setText("cid-pass");
        login.findViewById(ViewIds.loginButton).performClick();
        ShadowLooper.idleMainLooper();

        Dialog pin = ShadowDialog.getLatestDialog();
        // The PIN dialog is taken as the latest dialog shown after the sign-in.
        EditText pinInput = pin.findViewById(ViewIds.pinInput);
        pinInput.setText("1234");
        assertNull(shadowOf(login).getNextStartedActivity());
        // No button is pressed: the entered text alone decides, so a wrong PIN starts nothing and
        // the right one opens MainActivity at once.
        pinInput.setText("0000");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so this passes only if the screen wrote false.
        assertFalse(prefs().getBoolean("hide", true));
    }

    @Test
    public void aPauseAndResumeOfTheLoginScreenLoadsTheSignedInUserOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String uid = signedUpUid("fay@clinic.example", "fay-pass");
        // The user is signed in before the screen is built, so the screen finds a current user
        // when it starts.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fay@clinic.example", "fay-pass");
        ShadowLooper.idleMainLooper();
        prefs().edit().putBoolean("firstRun", false).putBoolean("firestore", true)
                .putString("userid", uid).putBoolean("loginPinEnabled", true).apply();
        org.robolectric.android.controller.ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // a dialog over the screen, such as the permission request, pauses and resumes it
        login.pause().resume();
        ShadowLooper.idleMainLooper();

        // getShownDialogs keeps every dialog shown in the test, so a second PIN dialog from the
        // resume would make this count 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(ViewIds.pinInput) != null).count());
    }

    @Test
    public void offlineLoginTakesTheLocalPin() {
        // Turns cloud mode off for the offline screen; the expected PIN is read from the local
        // store rather than set by the test.
        prefs().edit().putBoolean("firestore", false).apply();
        LoginActivity2 offline = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        DentalRecordStore db = new DentalRecordStore(offline);
        db.open();
        String pin = db.getPin();
        db.close();
        EditText input = offline.findViewById(ViewIds.passwordInput);
        // Appending a digit gives a PIN that differs from the stored one, whatever that value is.
        input.setText(pin + "9");
        // loginClick is called directly, with the input as the View argument a click handler would
        // receive.
        offline.loginClick(input);
        assertNull(shadowOf(offline).getNextStartedActivity());
        input.setText(pin);
        offline.loginClick(input);
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSyncCopiesPatientsAndTasksAndCountsEveryList() {
        String uid = signedUpUid("dan@clinic.example", "dan-pass");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dan@clinic.example", "dan-pass");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Seeds two patients, one task and the user document for the sync to copy.
        for (String id : new String[]{"p1", "p2"}) {
            PatientLookup lookup = new PatientLookup();
            lookup.id = id;
            lookup.name = "Patient " + id;
            db.collection("users/" + uid + "/patientsLookup").document(id).set(lookup);
        }
        db.collection("users/" + uid + "/tasksToDo").document("t1").set(new TodoTask("t1", "Order gloves", 0L, false));
        db.collection("users").document(uid).set(new model.User());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs up to 100 rounds of 100 ms looper time and a 100 ms sleep, leaving early once
        // syncComplete is set.
        for (int i = 0; i < 100 && !home.syncComplete; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        assertTrue(home.syncComplete);
        assertFalse(home.hasFailed);
        // Counts the lookups FirestoreProvider sees after the sync, which must be the two seeded
        // patients.
        assertEquals(2, new FirestoreProvider().getPatientLookups().size());
        assertTrue(home.percentView.getText().toString().contains("99.82"));
        // The default is 0, so a positive value shows that the task list's sync time was stored.
        assertTrue(prefs().getLong("lastSyncTasksTodoList", 0) > 0);
        // The success dialog must be the latest one shown, because shownMessage reads only that
        // dialog.
        assertEquals(home.getString(ResourceIds3.syncSuccessMessage), shownMessage());
    }
}
