/*
 * Handles a successful ortho materials query and updates the same shared activity state as the
 * other collection handlers. In turn it calls appendPatients, raises completedCount, redraws the
 * percentage, stores the sync time and rebuilds the summary.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class OrthoMaterialsSuccess implements OnSuccessListener<QuerySnapshot> {

    final SyncStartListener listener;

    OrthoMaterialsSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(QuerySnapshot documentSnapshot) {
        listener.activity.appendPatients(documentSnapshot);
        listener.activity.completedCount++;
        listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");

        // Unlike the list handlers, this saves the sync time without checking the snapshot for
        // null.
        PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();

        listener.activity.summaryText.setText(listener.activity.buildSyncSummary());
    }
}
