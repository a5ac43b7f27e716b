/*
 * Limits sync attempts based on how recently nine sync steps last ran, allowing only a capped
 * number of attempts while any of them is recent.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Calendar;

import prefs.PreferencesHelper;

public class SyncThrottle {

    Context context;

    public SyncThrottle(Context context)
    {
        this.context=context;

    }

    public boolean canSync()
    {
        int maxTries = 12;

        SharedPreferences sharedPref= PreferencesHelper.getPreferences(context);

        long nowDate = Calendar.getInstance().getTimeInMillis();

        // Each stored time defaults to 0 when missing, so a step that has never synced counts as
        // older than three minutes (180000 milliseconds).
        if (nowDate-sharedPref.getLong("lastSyncProgressPayments", 0) > 3 * 60 * 1000 && nowDate-sharedPref.getLong("lastSyncExpenses", 0) > 3 * 60 * 1000
                && nowDate-sharedPref.getLong("lastSyncProceduresList", 0) > 3 * 60 * 1000 && nowDate-sharedPref.getLong("lastSyncHealthplansList", 0) > 3 * 60 * 1000
                        && nowDate-sharedPref.getLong("lastSyncDrugsList", 0) > 3 * 60 * 1000 && nowDate-sharedPref.getLong("lastSyncAnamnesisList", 0) > 3 * 60 * 1000
                        && nowDate-sharedPref.getLong("lastSyncRecallsList", 0) > 3 * 60 * 1000 && nowDate-sharedPref.getLong("lastSyncMaterialsList", 0) > 3 * 60 * 1000
                                && nowDate-sharedPref.getLong("lastSyncPatientsList", 0) > 3 * 60 * 1000)
        {
            // Only this branch resets the counter, once every step is older than three minutes.
            sharedPref.edit().putInt("syncTries", 0).apply();
            return true;
        }
        else
        {
            int currentTries = sharedPref.getInt("syncTries", 0) + 1;
            sharedPref.edit().putInt("syncTries", currentTries).apply();

            // Allows 12 attempts while some step is recent. The 13th attempt in a row returns
            // false with a toast, and so does every later one until the reset.
            if (currentTries > maxTries)
            {
                Toast.makeText(context, context.getString(AppResourceIds.syncBlockedMessage), Toast.LENGTH_SHORT).show();
                return false;
            }
            else
                return true;
        }
    }
}
