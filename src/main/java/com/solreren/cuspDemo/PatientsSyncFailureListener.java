/*
 * On a failed patient lookup query, clears the syncing flag and hides the activity's progress
 * without storing any lookups.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

class PatientsSyncFailureListener implements OnFailureListener {
    final PatientsSyncClickListener clickListener;

    PatientsSyncFailureListener(PatientsSyncClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(Exception exception) {
        FirestoreProvider.isSyncing = false;
        clickListener.mainActivity.hideProgress();
    }
}
