/*
 * Keeps one storage-location string in the app's shared preferences under the key STORAGE_LOC.
 * getStoragePath and its aliases read it, and setStoragePath or setPath replace it.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferencesHelper;

public class FileStorage {
    private final Context context;

    public FileStorage(Context context) {
        this.context = context;

    }

    public String getStoragePath() {
        String loc = "";

        SharedPreferences sharedPrefs = PreferencesHelper.getPreferences(context);

        try {
            // An unset key, or any exception while reading it, makes the method return the empty
            // string.
            loc = sharedPrefs.getString("STORAGE_LOC", "");
        } catch (Exception e) {
        }

        return loc;
    }

    public void setStoragePath(String path) {
        SharedPreferences sharedPrefs = PreferencesHelper.getPreferences(context);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following getStoragePath already returns the new path.
        sharedPrefs.edit().putString("STORAGE_LOC", path).apply();

    }

    // The storage root under the other names that callers use.
    public String getRootPath() { return getStoragePath(); }
    public String getBasePath() { return getStoragePath(); }
    public String getPath() { return getStoragePath(); }
    public String getBaseDir() { return getStoragePath(); }
    public String getRootDir() { return getStoragePath(); }
    public String getRoot() { return getStoragePath(); }
    public String getRootDirectory() { return getStoragePath(); }
    public String getBaseDirectory() { return getStoragePath(); }
    public void setPath(String path) { setStoragePath(path); }
}
