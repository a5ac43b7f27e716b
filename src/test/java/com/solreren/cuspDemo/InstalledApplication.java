/*
 * Test Application that prepares app-wide state before each test: it stores the storage root
 * preference and resets FirestoreProvider's static sign-in, sync and lookup state.
 */
package com.solreren.cuspDemo;

import android.app.Application;
import android.os.Environment;

import java.util.ArrayList;

import prefs.PreferencesHelper;

/**
 * The app as the tests find it after its first start: LoginActivity's first run sets the storage
 * root to the app's pictures folder, so tests that open a screen directly write there and not to
 * the file system's root. Each test gets a new Application but the classes stay loaded, so the
 * app-wide cloud state that FirestoreProvider keeps in static fields is reset here as a new process
 * starts it: a test's patient lookups would otherwise count against the free limit of the next.
 */
public class InstalledApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // commit writes synchronously, so the path is in place before any activity reads it.
        PreferencesHelper.getPreferences(this).edit()
                .putString("STORAGE_LOC", getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()).commit();
        FirestoreProvider.currentUser = null;
        FirestoreProvider.isSignedIn = false;
        FirestoreProvider.isSyncing = false;
        FirestoreProvider.pendingLookups = new ArrayList<Object>();
        // The lookup cache is static as well, so it must be emptied for each test to start clean.
        new FirestoreProvider().clearPatientLookups();
    }
}
