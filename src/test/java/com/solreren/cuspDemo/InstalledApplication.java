package com.solreren.cuspDemo;

import android.app.Application;
import android.os.Environment;

import prefs.PreferencesHelper;

/**
 * The app as the tests find it after its first start: LoginActivity's first run sets the storage
 * root to the app's pictures folder, so tests that open a screen directly write there and not to
 * the file system's root.
 */
public class InstalledApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesHelper.getPreferences(this).edit()
                .putString("STORAGE_LOC", getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()).commit();
    }
}
