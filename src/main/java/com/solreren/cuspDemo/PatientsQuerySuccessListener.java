/*
 * Handles the patients list query in the sync run, then starts a server fetch of each listed
 * patient. The list query counts as one step. The second patients step is counted here when the
 * list is empty, and otherwise by whichever per-patient listener finishes last, using the shared
 * counter. Patient lookups are cleared through FirestoreProvider, then added back one per listed
 * document.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.Calendar;
import java.util.Locale;

import model.PatientLookup;
import prefs.PreferencesHelper;

class PatientsQuerySuccessListener implements OnSuccessListener<QuerySnapshot> {

    final SyncStartListener syncStartListener;

    PatientsQuerySuccessListener(SyncStartListener syncStartListener) {
        this.syncStartListener = syncStartListener;
    }

    @Override
    public void onSuccess(QuerySnapshot value) {

        syncStartListener.activity.appendPatients(value);
        ++syncStartListener.activity.completedCount;
        syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
        syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());

        final FirestoreProvider provider = new FirestoreProvider();
        // Cleared before any lookup from this query is added.
        provider.clearPatientLookups();

        // An empty list starts no fetches, so no per-patient listener would ever count the second
        // step; it is counted here instead, along with the sync time.
        if (value.isEmpty()) {
            ++syncStartListener.activity.completedCount;
            syncStartListener.activity.percentView.setText(String.format(Locale.US, syncStartListener.activity.getString(R.string.syncProgress) + " " + String.format(Locale.ENGLISH, "%.2f", syncStartListener.activity.completedCount * 4.34)) + " %");
            PreferencesHelper.getPreferences(syncStartListener.activity).edit().putLong("lastSyncPatientsList", Calendar.getInstance().getTimeInMillis()).apply();
            syncStartListener.activity.summaryText.setText(syncStartListener.activity.buildSyncSummary());
        }
        else {
            // shared by the per-patient listeners to count finished fetches
            final int[] counts = {0};
            for (QueryDocumentSnapshot document : value) {
                PatientLookup mPatientLookup = document.toObject(PatientLookup.class);
                provider.addPatientLookup(mPatientLookup);
                // Source.SERVER skips the local cache, so the fetch fails instead of returning
                // cached data when the server is unreachable. Each fetch gets its own pair of
                // listeners, which share counts and the query result.
                syncStartListener.firestore.collection("users/" + syncStartListener.uid + "/patients").document(mPatientLookup.id)
                        .get(Source.SERVER)
                        .addOnSuccessListener(new PatientSyncSuccessListener(this, counts, value))
                        .addOnFailureListener(new PatientSyncFailureListener(this, counts, value));
            }
        }
    }
}
