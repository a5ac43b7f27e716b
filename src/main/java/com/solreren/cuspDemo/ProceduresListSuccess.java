/*
 * Completes the procedures list step of a sync run. It passes the snapshot to appendPatients,
 * counts the step and redraws the percentage. It saves lastSyncProceduresList when the snapshot is
 * non-null, then rebuilds the summary.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class ProceduresListSuccess implements OnSuccessListener<QuerySnapshot> {

    final SyncStartListener listener;

    ProceduresListSuccess(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(QuerySnapshot documentSnapshot) {
        listener.activity.appendPatients(documentSnapshot);
        listener.activity.completedCount++;
        listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");

        if (documentSnapshot != null) {
            PreferencesHelper.getPreferences(listener.activity).edit().putLong("lastSyncProceduresList", Calendar.getInstance().getTimeInMillis()).apply();
        }

        // The summary is built after this step's count and stored time have been updated.
        listener.activity.summaryText.setText(listener.activity.buildSyncSummary());
    }
}
