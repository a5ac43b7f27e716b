/*
 * Stores the activity passed to its constructor in a package-visible final field; no method of
 * this class reads it.
 */
package com.solreren.cuspDemo;

import android.app.Activity;

/**
 * Made by MainActivity at start-up for what its constructor does; nothing in the program says
 * more of its work, so it holds the activity and does nothing else.
 */
public class StartupHelper {
    final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }
}
