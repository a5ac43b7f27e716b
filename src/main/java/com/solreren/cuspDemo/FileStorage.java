package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferencesHelper;

public class FileStorage {
    private final Context context;

    public FileStorage(Context context) {
        this.context = context;

    }

    /**
     * Returns the storage root saved under "STORAGE_LOC", or "" when it is unset or cannot be
     * read.
     */
    public String getStoragePath() {
        String loc = "";

        SharedPreferences sharedPrefs = PreferencesHelper.getPreferences(context);

        try {
            loc = sharedPrefs.getString("STORAGE_LOC", "");
        } catch (Exception e) {
        }

        return loc;
    }

    public void setStoragePath(String path) {
        SharedPreferences sharedPrefs = PreferencesHelper.getPreferences(context);
        // apply() writes to disk asynchronously, but reads in this process see the new value at
        // once.
        sharedPrefs.edit().putString("STORAGE_LOC", path).apply();

    }
}
