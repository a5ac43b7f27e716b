/*
 * Handles one patient document fetched from the server. It loads the patient into the sync
 * activity and bumps the counter it shares with the failure listeners. When that counter reaches
 * the number of patients in the query, it counts the patients step, refreshes the percent and
 * summary, and stores the patient list sync time.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferencesHelper;

class PatientSyncSuccessListener implements OnSuccessListener<DocumentSnapshot> {
    final PatientsQuerySuccessListener patientsQueryListener;
    final int[] counts;
    final QuerySnapshot value;

    PatientSyncSuccessListener(PatientsQuerySuccessListener patientsQueryListener, int[] counts, QuerySnapshot value){
        this.patientsQueryListener = patientsQueryListener;
        this.counts = counts;
        this.value = value;
    }

    @Override
    public void onSuccess(DocumentSnapshot documentSnapshot) {
        patientsQueryListener.syncStartListener.activity.loadPatient(documentSnapshot);
        ++counts[0];
        // Replaces the whole log text with a running count, such as "Sync patients: 2".
        patientsQueryListener.syncStartListener.activity.logView.setText(String.format("Sync patients: %d", counts[0]));
        // With 3 patients in the query, only the third finished fetch enters this block, whether
        // the earlier ones succeeded or failed.
        if (counts[0] == value.size()) {
            ++patientsQueryListener.syncStartListener.activity.completedCount;
            patientsQueryListener.syncStartListener.activity.percentView.setText(String.format(Locale.US, patientsQueryListener.syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", patientsQueryListener.syncStartListener.activity.completedCount * 4.34)) + " %");
            PreferencesHelper.getPreferences(patientsQueryListener.syncStartListener.activity).edit().putLong("lastSyncPatientsList", Calendar.getInstance().getTimeInMillis()).apply();
            patientsQueryListener.syncStartListener.activity.summaryText.setText(patientsQueryListener.syncStartListener.activity.buildSyncSummary());
        }
    }
}
