/*
 * Handles a failed fetch of one patient document during the patients sync. It shares a counter
 * with the success listeners, so the patients step is counted once, when the last fetch ends.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.QuerySnapshot;

class PatientSyncFailureListener implements OnFailureListener {

    final PatientsQuerySuccessListener patientsQueryListener;
    /**
     * A one-element array shared with the other per-patient listeners of the same query.
     */
    final int[] counts;
    final QuerySnapshot value;

    PatientSyncFailureListener(PatientsQuerySuccessListener patientsQueryListener, int[] counts, QuerySnapshot value) {
        this.patientsQueryListener = patientsQueryListener;
        this.counts = counts;
        this.value = value;
    }

    @Override
    public void onFailure(Exception e) {
        ++counts[0];
        // Failures count toward the total too; with 3 patients, the third finished fetch of either
        // kind completes the step.
        if (counts[0] == value.size()) {
            ++patientsQueryListener.syncStartListener.activity.completedCount;
        }
        patientsQueryListener.syncStartListener.activity.logView.append("\n" +
                patientsQueryListener.syncStartListener.activity.getString(R.string.syncError) + " collection patients " + e.getMessage());
        patientsQueryListener.syncStartListener.activity.hasFailed = true;
    }
}
