package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.a1_2;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

/**
 * Success handler for the anamnesis list read.
 */
class AnamnesisListSuccess implements OnSuccessListener<a1_2> {

    final SyncStartListener listener;

    AnamnesisListSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(a1_2 documentSnapshot) {
        listener.activity.processSnapshot(documentSnapshot);
        listener.activity.syncCount++;
        // The percent is syncCount times 4.34 with two decimals, e.g. count 4 shows "17.36".
        listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.syncCount * 4.34)) + " %");

        // The counter advances for any reply, but the last-sync time is stored only when a
        // snapshot arrived.
        if (documentSnapshot != null) {
            PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncAnamnesisList", Calendar.getInstance().getTimeInMillis()).apply();
        }

        listener.activity.statusView.setText(listener.activity.buildStatusText());
    }
}
