/*
 * Completes the sync started by PatientsSyncClickListener, appending each lookup to the activity
 * list that the click listener emptied before the query. After storing the list, it refreshes
 * reminders and birthdays with false and hides the progress. It then records the sync time and
 * increments a try counter in preferences. A null snapshot only hides the progress.
 */
package com.solreren.cuspDemo;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Calendar;

import model.PatientLookup;
import prefs.PreferencesHelper;

/**
 * Collects the patient lookups read for a sync, stores them in FirestoreProvider, and refreshes reminders
 * and birthdays.
 */
class PatientsSyncSuccessListener implements OnSuccessListener<com.google.firebase.firestore.QuerySnapshot> {
    final PatientsSyncClickListener clickListener;

    PatientsSyncSuccessListener(PatientsSyncClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(com.google.firebase.firestore.QuerySnapshot documentSnapshots) {
        if (documentSnapshots != null) {
            for (com.google.firebase.firestore.QueryDocumentSnapshot snapshot : documentSnapshots) {
                PatientLookup patientLookup = snapshot.toObject(PatientLookup.class);
                clickListener.mainActivity.patientLookups.add(patientLookup);
            }
            FirestoreProvider provider = new FirestoreProvider();
            provider.setPatientLookups(clickListener.mainActivity.patientLookups);
            // Cleared before the reminder and birthday refresh runs.
            FirestoreProvider.isSyncing = false;
            clickListener.mainActivity.sendReminders(false, clickListener.anchorView);
            clickListener.mainActivity.loadBirthdays(false);
            clickListener.mainActivity.hideProgress();
            //remember the sync time and count the sync tries
            SharedPreferences sharedPrefs = PreferencesHelper.getPreferences(clickListener.mainActivity);
            // Stored as the current time in epoch milliseconds.
            sharedPrefs.edit().putLong("lastSyncPatientsList", Calendar.getInstance().getTimeInMillis()).apply();
            // The counter is read and written back, so each successful sync adds one. For example,
            // 4 becomes 5, and a missing counter starts from 0.
            int syncTries = sharedPrefs.getInt("syncTries", 0);
            syncTries++;
            sharedPrefs.edit().putInt("syncTries", syncTries).apply();
        } else {
            clickListener.mainActivity.hideProgress();
        }
    }
}
