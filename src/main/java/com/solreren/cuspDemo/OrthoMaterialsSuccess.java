package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.a1_2;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

/**
 * Success handler for the ortho materials read. It advances the shared sync counter and records
 * when this collection last synced.
 */
class OrthoMaterialsSuccess implements OnSuccessListener<a1_2> {

    final SyncStartListener listener;

    OrthoMaterialsSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(a1_2 documentSnapshot) {
        listener.activity.processSnapshot(documentSnapshot);
        listener.activity.syncCount++;
        // The percent shown is syncCount times 4.34 with two decimals, e.g. count 3 shows "13.02
        // %".
        listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.syncCount * 4.34)) + " %");

        // The timestamp is written without a null check on the snapshot.
        PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();

        listener.activity.statusView.setText(listener.activity.buildStatusText());
    }
}
