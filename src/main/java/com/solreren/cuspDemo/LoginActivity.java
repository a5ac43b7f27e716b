/*
 * Runs the sign-in screen: it restores theme, language and login options from preferences, signs
 * in through Firebase email/password auth, and then loads or creates the signed-in user's
 * Firestore document before moving on. An auth state listener is the hub; it is built in onCreate
 * and attached only between onStart and onStop. Each signed-in callback loads the user document,
 * records whether the stored user id changed, fills default fields, and calls proceedAfterLogin
 * when autoLogin is set. proceedAfterLogin starts the patient lookup query and opens HomeActivity
 * for a changed user, otherwise MainActivity, optionally behind a four-digit PIN dialog. The busy
 * flag blocks the buttons while a sign-in or reset request is outstanding, and contactsPermitted,
 * once false, stops further permission requests and blocks the sign-up screen.
 */
package com.solreren.cuspDemo;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.PersistentCacheIndexManager;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import app.cloudsync.CloudApplication;

import prefs.PreferencesHelper;


import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.PatientLookup;
import model.User;

/**
 * Serves as the click listener for the login, sign-up and forgot-password buttons only; every
 * other view gets its own anonymous listener in onCreate.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once by createAuthStateListener; the same instance is passed to add and remove, so
     * onStop detaches exactly what onStart attached.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Custom field that reports cut, copy and paste events; a tap on it opens the Google account
     * picker built in onCreate.
     */
    CutCopyPasteEditText emailField ;
    private EditText passwordField;
    private ProgressBar progressBar;
    CheckBox autoLoginCheck;
    /**
     * Set while a sign-in or password reset request is outstanding and cleared by its callback;
     * onClick refuses every button while it is set.
     */
    boolean busy;
    /**
     * Last user reported by the auth state listener, null after a sign-out; attemptLogin compares
     * its email with the typed one to decide whether a fresh sign-in is needed.
     */
    FirebaseUser currentUser;
    /**
     * Used only in onActivityResult, and only when it is non-null.
     */
    CloudApplication activityResultHandler;
    /**
     * Cleared by the PIN dialog's sign-out label, after which proceedAfterLogin skips the PIN
     * dialog for the rest of this activity instance.
     */
    boolean showPinPrompt = true;
    /**
     * Read from the autoLogin preference in onCreate and forced true by attemptLogin; when false,
     * the auth listener signs the user straight back out instead of proceeding.
     */
    boolean autoLogin = true;
    /**
     * Set once the user document has loaded; together with a matching email it lets attemptLogin
     * skip a new Firebase sign-in.
     */
    boolean userLoaded = false;
    /**
     * Taken from the launching intent's oldLogin extra; when true, onCreate does not sign in with
     * passed credentials and onResume does not redirect to LoginActivity2.
     */
    boolean oldLogin = false;
    /**
     * Set by the auth listener when the stored userid preference differs from the signed-in uid,
     * including the first sign-in when no id is stored yet; it sends proceedAfterLogin to
     * HomeActivity and forces the lookup query to the DEFAULT source.
     */
    boolean userChanged = false;
    /**
     * Set to this activity in onCreate and onResume; listeners use it to start activities, build
     * dialogs and read preferences.
     */
    Context context;
    /**
     * Request code shared by requestContactsPermission and onRequestPermissionsResult; results
     * with any other code go to the superclass.
     */
    final int contactsRequestCode = 12345;
    RadioButton ownerRadio;
    RadioButton employeeRadio;
    /**
     * Read source for the patient lookup query; loadPatientLookup recomputes it on every call, so
     * the first-run value set in onCreate does not outlast that call.
     */
    Source firestoreSource = Source.CACHE;
    /**
     * Turned false once READ_CONTACTS is denied; onResume then stops asking, and the sign-up
     * button shows the denial message instead of opening ContactsActivity.
     */
    boolean contactsPermitted = true;

    /**
     * Called from the auth listener after the user document loads, or directly from attemptLogin
     * when the loaded user already matches the typed email. The login mode is saved first, so it
     * persists even when a new screen starts immediately afterwards.
     */
    private void proceedAfterLogin() {
        SharedPreferences pref;
        pref = PreferencesHelper.getPreferences(context);
        pref.edit().putBoolean("asEmployee", employeeRadio.isChecked()).apply();

        // Employee mode always saves autoLogin as true, ignoring the checkbox; owner mode saves
        // whatever the checkbox shows.
        if (employeeRadio.isChecked()) {
            PreferencesHelper.getPreferences(context).edit().putBoolean("autoLogin", true).apply();
        } else {
            PreferencesHelper.getPreferences(context).edit().putBoolean("autoLogin", autoLoginCheck.isChecked()).apply();
        }
        // A different user from the one last stored goes to HomeActivity with mode 1 and returns
        // early, so neither the lookup load nor the PIN dialog runs for that user.
        if (userChanged) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("mode", 1);
            context.startActivity(intent);
            finish();
            return;
        }
        // Started before the PIN check, so the query can run while the dialog is open; it does
        // nothing unless the firestore preference is set.
        loadPatientLookup();
        //show a PIN dialog asking for users pin if PIN lock is enabled...

        if (pref.getBoolean("loginPinEnabled", false) && showPinPrompt) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(AppResourceIds.pinDialog, null);
            final EditText pinInput = (EditText) layout.findViewById(ViewIds.pinInput);
            pinInput.requestFocus();
            TextView label = (TextView) layout.findViewById(ViewIds.pinSignOut);
            // A one-element array lets the anonymous listeners below reach the dialog, because
            // captured locals must be effectively final and the dialog is assigned after they are
            // declared.
            final Dialog[] pinDialog = new Dialog[1];

            pinDialog[0] = new Dialog(this, StringResIds.pinDialogTheme);
            // Not cancelable, so the only ways out are the correct PIN, its reversed form, or the
            // sign-out label.
            pinDialog[0].setCancelable(false);
            pinDialog[0].setContentView(layout);
            pinDialog[0].show();

            // Forces the soft keyboard to stay visible; a failure here is ignored and the dialog
            // still works without it.
            if (pinInput.requestFocus()) {
                try {
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } catch (Exception e) {
                }
            }
            pinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) return;
                    // The PIN is checked only when exactly four characters are present. Shorter
                    // input waits, and the clearing after a wrong entry re-enters this method with
                    // length zero, which is ignored.
                    if (s.length() == 4) {
                        // A matching PIN stores hide=false and opens MainActivity as a new task,
                        // clearing LoginActivity from the back stack.
                        if (pinInput.getText().toString().equals(FirestoreProvider.currentUser.pin)) {
                            try {
                                pref.edit().putBoolean("hide", false).apply();
                            } catch (Exception e) {
                            }
                            try {
                                pinDialog[0].dismiss();
                            } catch (Exception e) {
                            }
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            finish();
                        }

                        else if (pinInput.getText().toString().equals(
                                new StringBuffer(FirestoreProvider.currentUser.pin).reverse().toString()))
                        {
                            // The reversed PIN also opens MainActivity but stores hide=true; for
                            // pin 1234, typing 4321 lands here. A palindromic PIN such as the
                            // default 0000 always matches the branch above first, so it never
                            // reaches this one.
                            try {
                                pref.edit().putBoolean("hide", true).apply();
                            } catch (Exception e) {
                            }
                            try {
                                pinDialog[0].dismiss();
                            } catch (Exception e) {
                            }

                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            finish();
                        }
                        else {
                            // Any other four characters show the wrong-PIN toast and empty the
                            // field for a new attempt.
                            Toast.makeText(getApplicationContext(),getString((ResourceIds3.wrongPin)), Toast.LENGTH_SHORT).show();
                            pinInput.setText(null);
                        }
                    }
                }
            });
            // The sign-out label signs out of Firebase and turns off further PIN prompts. The auth
            // listener then sees no user and hides the progress bar, leaving the login form ready
            // for input.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAuth.getInstance().signOut();
                    showPinPrompt = false;
                    try {
                        pinDialog[0].dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // With no PIN lock, or after the PIN prompt was turned off, MainActivity opens at once
            // as a fresh task.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            finish();
        }

    }

    /**
     * Checks for null and wraps the call, so calls from Firebase callbacks never throw here;
     * showProgress follows the same pattern.
     */
    private void hideProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the signed-in user's patient lookups into FirestoreProvider, and only when the "firestore"
     * preference is set. FirestoreProvider.isSyncing is true while the query runs.
     */
    private void loadPatientLookup() {

        SharedPreferences pref;
        pref = PreferencesHelper.getPreferences(getApplicationContext());
        if (pref.getBoolean("firestore", false)) {
            FirebaseFirestore firestore = FirestoreProvider.getFirestore();
            // Falls back to a fixed placeholder when no Firebase user is signed in, and a toast
            // then asks the user to restart and sign in.
            String userId = "empty";
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (userId.equals("empty")) {
                Toast.makeText(getApplicationContext(),
                        "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            LicenseChecker lc = new LicenseChecker(this, false);
            // The server is used only when LicenseChecker.isTrialOver() and
            // NetworkChecker.checkNetwork(false) both return true; in every other case only the
            // local cache is read.
            if (lc.isTrialOver() && new NetworkChecker(this).checkNetwork(false)) {
                firestoreSource = Source.DEFAULT;
            } else {
                firestoreSource = Source.CACHE;
            }
            // A changed user overrides both cases with DEFAULT, which tries the server before
            // falling back to the cache.
            if (userChanged) {
                firestoreSource = Source.DEFAULT;
            }

            FirestoreProvider.isSyncing = true;
            firestore.collection("users/" + userId + "/patientsLookup").get(firestoreSource).addOnSuccessListener(
                    new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // The sync flag is cleared in both the success and the failure
                            // listener.
                            FirestoreProvider.isSyncing = false;
                            if (queryDocumentSnapshots != null) {
                                // clearPatientLookups runs before any entry is added, then each
                                // non-null document is converted to a PatientLookup and added in
                                // query order.
                                FirestoreProvider appState = new FirestoreProvider();
                                appState.clearPatientLookups();
                                for (
                                        QueryDocumentSnapshot snapshot :
                                        queryDocumentSnapshots) {
                                    if (snapshot == null) continue;
                                    PatientLookup pl = snapshot.toObject(PatientLookup.class);
                                    appState.addPatientLookup(pl);
                                }
                            }
                        }
                    }).addOnFailureListener(
                    new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            FirestoreProvider.isSyncing = false;
                        }
                    });
        }
    }

    /**
     * Only builds the listener. Each signed-in callback starts an asynchronous read of
     * users/{uid}, and whichever result listener finishes that read hides the progress bar shown
     * below.
     */
    private void createAuthStateListener() {
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                currentUser = firebaseAuth.getCurrentUser();
                if (currentUser != null) {
                    FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                    try {
                        // Settings are applied on every signed-in callback. Firestore rejects new
                        // settings once the instance is in use, so later attempts throw and are
                        // swallowed here, along with index auto-creation.
                        firestore.setFirestoreSettings(
                                new FirebaseFirestoreSettings.Builder()
                                        .setCacheSizeBytes(FirebaseFirestoreSettings.CACHE_SIZE_UNLIMITED)
                                        .build()
                        );
                        PersistentCacheIndexManager persistent = firestore.getPersistentCacheIndexManager();
                        if (persistent != null) {
                            persistent.enableIndexAutoCreation();
                        }
                    } catch (Exception e) {
                    }

                    firestore.collection("users").document(currentUser.getUid()).get().addOnSuccessListener(
                            new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    // currentUser is the shared field, so a sign-out callback
                                    // arriving before this read completes sets it to null and this
                                    // branch closes the activity with a toast.
                                    if (documentSnapshot == null || currentUser == null) {
                                        try {
                                            Toast.makeText(context,
                                                    "You are signed-out. Try again.", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                        }
                                        finish();
                                        return;
                                    }
                                    // toObject gives null for a missing document, so the branch
                                    // below replaces it with a new User holding only the email and
                                    // writes that to Firestore.
                                    FirestoreProvider.currentUser = documentSnapshot.toObject(User.class);
                                    if (!documentSnapshot.exists()) {
                                        //document does not exist;
                                        DocumentReference docRef = firestore.collection("users").document(currentUser.getUid());
                                        User newUser = new User();
                                        newUser.email = currentUser.getEmail();
                                        docRef.set(newUser);
                                        FirestoreProvider.currentUser = newUser;
                                    }
                                    // The model receives the auth uid as its id, so later code can
                                    // address the user document through it.
                                    if (FirestoreProvider.currentUser != null) {
                                        FirestoreProvider.currentUser.id = currentUser.getUid();
                                    }
                                    SharedPreferences pref;
                                    pref = PreferencesHelper.getPreferences(context);
                                    // Comparing with the stored userid decides userChanged; on the
                                    // first sign-in the stored value is the empty default, so it
                                    // counts as a change. The new uid and email are then saved for
                                    // the next comparison and for onResume's email check.
                                    if (!pref.getString("userid", "").equals(currentUser.getUid())) {
                                        userChanged = true;
                                    }
                                    pref.edit().putString("userid", currentUser.getUid()).apply();
                                    pref.edit().putString("useremail", currentUser.getEmail()).apply();

                                    // A missing or empty PIN is set to 0000 both in Firestore and
                                    // in memory, so the PIN dialog always has a value to compare.
                                    if (FirestoreProvider.currentUser.pin == null || FirestoreProvider.currentUser.pin.isEmpty()) {
                                        FirestoreProvider.getFirestore().collection("users/").document(currentUser.getUid()).update("pin", "0000");
                                        FirestoreProvider.currentUser.pin = "0000";
                                    }

                                    //adding createdAt and lastSignIn fields...
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null &&
                                            FirebaseAuth.getInstance().getCurrentUser().getMetadata() != null) {
                                        // lastSignIn is refreshed on every load, while createdAt
                                        // is written only when the model still holds 0, so it is
                                        // set once per account.
                                        FirestoreProvider.getFirestore().collection("users/").document(currentUser.getUid())
                                                .update("lastSignIn",
                                                        FirebaseAuth.getInstance().getCurrentUser().getMetadata().getLastSignInTimestamp());
                                        FirestoreProvider.currentUser.lastSignIn =
                                                FirebaseAuth.getInstance().getCurrentUser().getMetadata().getLastSignInTimestamp();

                                        if (FirestoreProvider.currentUser.createdAt == 0) {
                                            FirestoreProvider.getFirestore().collection("users/").document(currentUser.getUid())
                                                    .update("createdAt",
                                                            FirebaseAuth.getInstance().getCurrentUser().getMetadata().getCreationTimestamp());
                                            FirestoreProvider.currentUser.createdAt =
                                                    FirebaseAuth.getInstance().getCurrentUser().getMetadata().getCreationTimestamp();
                                        }
                                    }
                                    // With autoLogin off, the user is signed out again at once
                                    // instead of moving on; a later attemptLogin sets autoLogin
                                    // true before signing in, so that load proceeds.
                                    userLoaded = true;
                                    if (autoLogin) proceedAfterLogin();
                                    else {
                                        firebaseAuth.signOut();
                                    }
                                    hideProgress();
                                }
                            }
                    ).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On failure, as on cancel below, userLoaded is cleared so the next
                            // attemptLogin performs a full sign-in, and the error text or cancel
                            // label appears in a snackbar.
                            userLoaded = false;
                            showSnackbar(e.toString());
                            hideProgress();
                        }
                    }).addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            userLoaded = false;
                            showSnackbar(getString(android.R.string.cancel));
                            hideProgress();
                        }
                    });
                    // These run as soon as the read is started, not when it ends: the form shows
                    // the signed-in email and a spinner until one of the listeners above hides it.
                    emailField.setText(currentUser.getEmail());
                    showProgress();
                }
                else {
                    //no user logged in
                    hideProgress();
                }
            }
        };
    }

    private void showProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows an indefinite, centred, multi-line snackbar with two newlines appended to the message;
     * the OK action has an empty handler, so tapping it only dismisses the bar.
     */
    private void showSnackbar(String message) {
        Snackbar sb = Snackbar.make(findViewById(android.R.id.content),
                (message + "\n\n"), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setActionTextColor(Color.YELLOW);
        ((TextView) sb.getView().findViewById(
                com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
        ((TextView) sb.getView().findViewById(
                com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
        sb.show();
    }

    /**
     * Both fields must be non-empty before anything is sent; the email is trimmed for sign-in, but
     * the password is sent as typed.
     */
    private void attemptLogin() {
        if (TextUtils.isEmpty(emailField.getText().toString()) ||
                TextUtils.isEmpty(passwordField.getText().toString())) {
            //showing an error snackbar
            showSnackbar(getString(ResourceIds3.emptyCredentials));
            busy = false;
            return;
        }
        showProgress();
        busy = true;
        // autoLogin is forced true so that the auth listener, after loading the user document,
        // calls proceedAfterLogin instead of signing back out.
        autoLogin = true;
        // When the same user is already loaded and the typed email matches exactly, the activity
        // moves on without calling Firebase again.
        if (userLoaded && currentUser != null && currentUser.getEmail() != null &&
                currentUser.getEmail().equals(emailField.getText().toString())) {
            proceedAfterLogin();
        } else {
            // Any existing session is ended before signing in. A successful sign-in is continued
            // by the auth state listener; this callback only clears busy and reports failures.
            FirebaseAuth.getInstance().signOut();
            FirebaseAuth.getInstance().signInWithEmailAndPassword(
                    emailField.getText().toString().trim(),
                    passwordField.getText().toString()
            ).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    hideProgress();
                    busy = false;
                    if (!task.isSuccessful()) {
                        // The error text is chosen in three steps: a message containing the
                        // expired or malformed credential phrase becomes the localized
                        // invalid-credentials string, any other message is shown as is, and an
                        // exception without a message falls back to its toString.
                        String em = task.getException() != null
                                ? task.getException().getMessage() != null
                                ? task.getException().getMessage()
                                .contains("incorrect, malformed or has expired")
                                ? getString(ResourceIds3.invalidCredentials) + "\n"
                                : task.getException().getMessage() + "\n"
                                : task.getException().toString()
                                : "Null task.getException()";
                        //showing an error snackbar
                        showSnackbar(em);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The failure listener applies the same message mapping, then clears busy and
                    // hides progress.
                    String eMessage = e.getMessage() != null
                            ? e.getMessage().contains("incorrect, malformed or has expired")
                            ? getString(ResourceIds3.invalidCredentials) + "\n"
                            : e.getMessage() + "\n" : e.toString();
                    showSnackbar(eMessage);
                    hideProgress();
                    busy = false;
                }
            });
        }
    }

    /**
     * Always adds the permission to the list. The return value comes from
     * shouldShowRequestPermissionRationale, which is false on the first request and after the user
     * chose not to be asked again.
     */
    public boolean addPermissionToRequest(List<String> missingList, String permission) {
        missingList.add(permission);
        return shouldShowRequestPermissionRationale(permission);
    }

    /**
     * This is called on resume until a denial, and it requests only while READ_CONTACTS is not granted. The
     * answer arrives in onRequestPermissionsResult under contactsRequestCode.
     */
    public void requestContactsPermission() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            List<String> warningList = new ArrayList<>();
            List<String> missingList = new ArrayList<>();

            // Since addPermissionToRequest always adds, missingList holds READ_CONTACTS here, and
            // a request is made under contactsRequestCode.
            if (!addPermissionToRequest(missingList, Manifest.permission.READ_CONTACTS))
                warningList.add(getString(ResourceIds3.contactsPermissionNeeded) + "\n");

            if (!missingList.isEmpty()) {
                if (!warningList.isEmpty()) {
                    requestPermissions(missingList.toArray(new String[missingList.size()]),
                            contactsRequestCode);
                } else {
                    requestPermissions(missingList.toArray(new String[missingList.size()]),
                            contactsRequestCode);
                }
            }
        }
    }

    /**
     * Class.forName also initializes the class; only ClassNotFoundException maps to false, so
     * other loading errors propagate to the caller.
     */
    public boolean isClassAvailable(String fullyQualifiedName) {
        try {
            Class.forName(fullyQualifiedName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Results for request code 1 are passed on to the handler when one is set; every code reaches
     * the superclass first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (activityResultHandler != null) activityResultHandler.handleAuthResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        // While busy, each button only shows a wait message.
        if (busy) {
            showSnackbar(getString(ResourceIds3.pleaseWait));
            return;
        }
        int id = v.getId();
        if (id == ViewIds.signUpButton) {
            // After a READ_CONTACTS denial, the sign-up button shows the denial snackbar;
            // otherwise this activity finishes once ContactsActivity has been started.
            if (!contactsPermitted) {
                Snackbar sb = Snackbar.make(findViewById(android.R.id.content),
                        getString(ResourceIds3.contactsPermissionDenied), Snackbar.LENGTH_INDEFINITE);
                ((TextView) sb.getView().findViewById(
                        com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                ((TextView) sb.getView().findViewById(
                        com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                sb.show();
            } else {
                startActivity(new Intent(context, ContactsActivity.class));
                finish();
            }
        } else if (id == ViewIds.loginButton) {
            attemptLogin();
        } else if (id == ViewIds.forgotPasswordButton) {
            if (TextUtils.isEmpty(emailField.getText().toString()) ||
                    emailField.getText().toString().isEmpty())
            {
                // A missing email shows both a toast and a snackbar; the three trailing newlines
                // come on top of the two that showSnackbar appends.
                Toast.makeText(getApplicationContext(),
                        (getString(ResourceIds3.enterEmail)), Toast.LENGTH_LONG).show();
                showSnackbar((getString(ResourceIds3.enterEmail)) + "\n\n\n");
            } else {
                // busy blocks the buttons until the reset request completes; a failure without a
                // message shows nothing.
                busy = true;
                FirebaseAuth.getInstance().sendPasswordResetEmail(
                        emailField.getText().toString().trim()).addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    busy = false;
                                    if (task.isSuccessful()) {
                                        try {
                                            showSnackbar(getString(ResourceIds3.passwordResetSent) +
                                                    "\n\n\n");
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        if (task.getException() != null &&
                                                task.getException().getMessage() != null) {
                                            showSnackbar(task.getException().getMessage());
                                        }
                                    }
                                }
                            });
            }
        }
    }

    /**
     * Order matters here: the theme is chosen before super.onCreate and setContentView, so the
     * inflated views use it, and the locale is applied before the layout is set, so its strings
     * resolve in that language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        context = this;
        SharedPreferences pref = PreferencesHelper.getPreferences(this);
        //region Theme select
        try {
            String theme = pref.getString(
                    "appTheme", "Classic");
            // Matching uses contains, so any stored value containing Classic, Molar or Acid
            // selects that theme; anything else keeps the manifest theme.
            if (theme.contains("Classic")) {
                setTheme(StringResIds.classicTheme);
            } else if (theme.contains("Molar")) {
                setTheme(StringResIds.molarTheme);
            } else if (theme.contains("Acid")) {
                setTheme(StringResIds.acidTheme);
            }
        } catch (Exception e) {
            showSnackbar(e.toString());
        }
        //endregion
        super.onCreate(savedInstanceState);

        //region Language select
        try {
            String lang = pref.getString(
                    "appLanguage", "Auto");
            // A value like pt-BR is split at the hyphen into language pt and country BR, and a
            // value without a hyphen gets an empty country; Auto leaves the system locale
            // untouched.
            if (!lang.equals("Auto")) {
                String country = "";
                if (lang.contains("-")) {
                    country = lang.split("-")[1];
                    lang = lang.split("-")[0];
                }
                Locale locale = new Locale(lang, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = locale;
                // The process-wide default Locale changes too, so later formatting follows the
                // chosen language, and the layout direction follows the locale for right-to-left
                // languages.
                Locale.setDefault(locale);
                conf.setLayoutDirection(locale);
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            showSnackbar(getString(ResourceIds3.languageError));
        }
        //endregion

        setContentView(AppResourceIds.loginLayout);
        context = this;
        passwordField = (EditText) findViewById(ViewIds.passwordInput);
        emailField = (CutCopyPasteEditText) findViewById(ViewIds.emailInput);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        findViewById(ViewIds.loginButton).setOnClickListener(this);
        findViewById(ViewIds.signUpButton).setOnClickListener(this);
        findViewById(ViewIds.forgotPasswordButton).setOnClickListener(this);
        final RadioGroup mGroup = (RadioGroup) findViewById(ViewIds.loginModeGroup);
        final CheckBox hidePasswordCheck = (CheckBox) findViewById(ViewIds.showPasswordCheck);
        final Button healthPlanInfo = (Button) findViewById(ViewIds.healthPlanInfoButton);
        ownerRadio = (RadioButton) findViewById(ViewIds.ownerRadio);
        employeeRadio = (RadioButton) findViewById(ViewIds.employeeRadio);
        autoLoginCheck = (CheckBox) findViewById(ViewIds.autoLoginCheck);
        // Any failure while reading the active network's capabilities is absorbed by the empty
        // catch, and no VPN warning is shown in that case.
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connMgr.getActiveNetwork();
            NetworkCapabilities caps = connMgr.getNetworkCapabilities(activeNetwork);
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                ((TextView) findViewById(ViewIds.warningText)).setText(
                        "VPN detected! \n\n" + getString(ResourceIds3.vpnWarning));
                Toast.makeText(getApplicationContext(),
                        getString(ResourceIds3.vpnWarning), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
        // First-run setup enables the firestore preference, which also switches off onResume's
        // LoginActivity2 redirect, and hides the mode choice and the auto-login checkbox.
        if (pref.getBoolean("firstRun", true)) {
            PreferencesHelper.getPreferences(this).edit().putBoolean("firestore", true).apply();
            firestoreSource = Source.DEFAULT;
            //hiding OWNER/EMPLOYEE radio group and autoLogin CheckBox on the first run...
            mGroup.setVisibility(View.GONE);
            autoLoginCheck.setVisibility(View.GONE);

            new LicenseChecker(this, false).fillRandomPreferences();
            DentalRecordStore db = new DentalRecordStore(this);
            db.open();
            db.close();
            FileStorage storageHelper = new FileStorage(this);
            // When no storage path is stored yet, the app's external Pictures directory is used,
            // and its path is also written to a private file; getExternalFilesDir can return null,
            // which ends in the catch and its snackbar.
            if (storageHelper.getStoragePath() == null || storageHelper.getStoragePath().isEmpty()) {
                try {
                    storageHelper.setStoragePath(
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                    FileOutputStream newStorageLocationFos =
                            openFileOutput("storage_option.sys",
                                    Context.MODE_PRIVATE);
                    newStorageLocationFos.write(storageHelper.getStoragePath().getBytes());
                    newStorageLocationFos.close();
                } catch (Exception e) {
                    showSnackbar("error StorageLocationClass!");
                }
            }
            //showing a welcome dialog to a first time user...
            try {
                // The welcome dialog is posted to the UI thread and cannot be cancelled; a
                // BadTokenException, thrown when the window is no longer valid, is ignored.
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder adb = new AlertDialog.Builder(context);
                        adb.setMessage(ResourceIds3.welcomeMessage)
                                .setIcon(ResourceConstants.resourceId)
                                .setTitle(ResourceIds3.welcomeTitle)
                                .setCancelable(false)
                                .setPositiveButton(ResourceIds3.welcomeOk, null);
                        try {
                            adb.create().show();
                        } catch (WindowManager.BadTokenException no) {
                        }
                    }
                });
            } catch (Exception e) {
            }
            // firstRun is cleared only after every setup step, so this block runs once until the
            // preferences are reset.
            pref.edit().putBoolean("firstRun", false).apply();
        }
        // Read after the first-run block, so on a fresh install the default true applies.
        autoLogin = pref.getBoolean("autoLogin", true);
        autoLoginCheck.setChecked(autoLogin);
        FirebaseAuth.getInstance().useAppLanguage();
        // The listener is only created here. It is registered in onStart and removed in onStop.
        createAuthStateListener();

        // The saved mode restores the radio choice; owner is checked whenever asEmployee is false
        // or missing.
        if (pref.getBoolean("asEmployee", false)) {
            employeeRadio.setChecked(true);
        } else if (!pref.getBoolean("asEmployee", false)) {
            ownerRadio.setChecked(true);
        }


        autoLoginCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {showSnackbar(getString(ResourceIds3.autoLoginEnabled));}
                else {showSnackbar(getString(ResourceIds3.autoLoginDisabled));}
            }

        });

        // The version label strips any -latest suffix from versionName, and a failed lookup leaves
        // only the prefix. Any package other than the demo package adds the one-time licence line.
        String versionName = "Cusp  v.";
        try {
            versionName = "Cusp  v." +
                    getPackageManager().getPackageInfo(getPackageName(), 0)
                            .versionName.replace("-latest", "");
        } catch (Exception e) {
        }
        if (!getPackageName().equals("com.solreren.cuspDemo")) {
            versionName += "\nLicensed with a one-time payment";
        }
        versionName += "\nCopyright \u00A9 2014-2026 Example Studio ";
        ((TextView) findViewById(ViewIds.versionText)).setText(versionName);
        // The in-app purchase icon appears only when that class can be loaded by name.
        if (isClassAvailable("iap.SampleIapManager")) {
            (findViewById(ViewIds.iapIcon)).setVisibility(View.VISIBLE);
        }
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.employeeRadio) {
                    showSnackbar(getString(ResourceIds3.employeeModeInfo));
                }
            }
        });


        // Toggling does nothing while the password is empty. Unchecked sets TYPE_CLASS_TEXT with
        // the password variation; checked drops the class bits and keeps only the variation flags.
        hidePasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (passwordField == null) return;
                if (passwordField.getText().toString().isEmpty()) return;
                if (!b) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_NORMAL |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The dialog text is the intro and details strings joined by a blank line, passed under
        // the text argument.
        healthPlanInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HealthplanInfoDialog dialog = new HealthplanInfoDialog();
                String info = getString(ResourceIds3.healthPlanInfoIntro);
                info = info + "\n\n" + getString(ResourceIds3.healthPlanInfoDetails);
                Bundle args = new Bundle();
                args.putString("text", info);
                dialog.setArguments(args);
                dialog.show(fm, "dialog");
            }
        });

        // Back finishes this activity directly, with no other handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        //region Extract extras from intent and autologin user
        try {
            // Extras without oldLogin read as false, so any extras bundle triggers a sign-out and
            // a login attempt with the passed registered_email and password; oldLogin true leaves
            // the current session alone.
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                oldLogin = bundle.getBoolean("oldLogin");
                if (!oldLogin) {
                    FirebaseAuth.getInstance().signOut();
                    emailField.setText(bundle.getString("registered_email"));
                    passwordField.setText(bundle.getString("password"));
                    attemptLogin();
                }
            }
        } catch (Exception e) {
            showSnackbar(e.toString());
        }
        //endregion
        emailField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //showing a dialog with the device's Google accounts...
                final ArrayList<String> emailIds = new java.util.ArrayList<>();
                // Only Google-type accounts are listed; tapping one fills the email field and
                // closes the picker.
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                for (Account account : accounts) {
                    emailIds.add(account.name);
                }

                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(AttrIds.dialogTheme,
                        typedValue, true);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
                builder.setMessage(getString(ResourceIds3.chooseAccount));
                ListView modeList = new ListView(context);
                ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(context,
                        AppResourceIds.accountListItem, emailIds);
                modeList.setAdapter(modeAdapter);
                builder.setView(modeList);
                final Dialog dialog = builder.create();
                modeList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int pos, long rowId) {
                        emailField.setText(emailIds.get(pos));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                //no accounts: offering to add one...
                if (emailIds.isEmpty()) {
                    // With no accounts, the dialog is still shown empty, and a snackbar on its
                    // list offers to open the system add-account screen limited to Google
                    // accounts.
                    Snackbar sb = Snackbar.make(modeList,
                                    getString(ResourceIds3.noAccounts), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra(Settings.EXTRA_ACCOUNT_TYPES,
                                                    new String[]{"com.google"}));

                                }
                            }).setActionTextColor(Color.YELLOW);
                    ((TextView) sb.getView().findViewById(
                            com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                    ((TextView) sb.getView().findViewById(
                            com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                    sb.show();
                }
                try {
                    // getIdentifier returns 0 when the platform has no titleDivider id;
                    // findViewById then returns null, and nothing changes.
                    int mDividerId = getResources().getIdentifier(
                            "titleDivider", "id", "android");
                    View mDivider = dialog.findViewById(mDividerId);
                    if (mDivider != null) {
                        mDivider.setBackgroundColor(
                                ContextCompat.getColor(
                                        context, android.R.color.transparent));

                    }
                } catch (Exception ex) {
                }
            }
        });
        // Paste and copy get no handling; only a cut changes the field.
        emailField.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onPaste() {
                //method for processing Paste event...
            }

            @Override
            public void onCut() {
                //clearing unless it is the test address...
                if (emailField.getText() != null &&
                        !emailField.getText().toString().equals("test@mail.example")) {
                    emailField.setText("");
                }
            }

            @Override
            public void onCopy() {
                //method for processing Copy event...
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // READ_CONTACTS is seeded as granted before the results are copied in, so an empty result
        // array, as after an interrupted request, counts as granted, and only an explicit denial
        // shows the messages.
        if (requestCode == contactsRequestCode) {
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for CONTACT permission
            if (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // permission is denied
                Toast.makeText(this, "Please allow the READ CONTACTS permission.",
                        Toast.LENGTH_LONG).show();
                Snackbar sb = Snackbar.make(findViewById(android.R.id.content),
                        getString(ResourceIds3.contactsPermissionDenied),
                        Snackbar.LENGTH_INDEFINITE);
                ((TextView) sb.getView().findViewById(
                        com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                ((TextView) sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(
                        Gravity.CENTER);
                sb.show();
                // This stops onResume from asking again for the life of this activity instance.
                contactsPermitted = false;
            }
        } else {
            super.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        SharedPreferences pref = PreferencesHelper.getPreferences(context);
        //region open LoginActivity2 within 5 days of the first check when no user e-mail is stored and it is not an old login
        if (!pref.getBoolean("firestore", false)) {
            // 5 × 24 × 60 × 60 × 1000 = 432,000,000.
            long timeMillis = 432000000L; //5 days in millis...
            long timeOfFirestoreUpdate = pref.getLong("timeOfFirestoreUpdate", 0);
            // The first resume with the preference off stores the current time as the start, and
            // later resumes reuse it, so the window counts from that first check; a start at T
            // redirects until T + 432,000,000 ms.
            if (timeOfFirestoreUpdate == 0) {
                timeOfFirestoreUpdate = Calendar.getInstance().getTimeInMillis();
                pref.edit().putLong("timeOfFirestoreUpdate", timeOfFirestoreUpdate).apply();
            }
            long expireTime = timeOfFirestoreUpdate + timeMillis;
            // All three conditions must hold, so once a sign-in has stored an email the redirect
            // stops, even inside the window.
            if (Calendar.getInstance().getTimeInMillis() < expireTime &&
                    pref.getString( "useremail", "").isEmpty()
                    && !oldLogin) {
                startActivity(new Intent(context, LoginActivity2.class));
                finish();
            }
        }
        //endregion
        if (contactsPermitted) requestContactsPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Firebase calls an auth state listener as soon as it is added, so each start with a
        // signed-in user reloads the user document. The listener is removed again in onStop.
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        }
    }
}
