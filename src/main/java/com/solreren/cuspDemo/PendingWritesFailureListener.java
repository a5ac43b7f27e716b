/*
 * Handles a failed wait for pending writes while user data is merged. It sets
 * FirestoreProvider.isSignedIn, shows the failure with the exception, and dismisses the progress
 * dialog.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

class PendingWritesFailureListener implements OnFailureListener {

    final UserMergeListener parent;

    PendingWritesFailureListener(UserMergeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception e) {
        FirestoreProvider.isSignedIn = true;
        // The text adds the name of the failed wait between the sync-failed string and the
        // exception.
        parent.backupListener.mainActivity.showMessage(parent.backupListener.mainActivity.getString(Strings.syncFailed) + " waitForPendingWrites() failed.: " + e.toString());
        try {parent.backupListener.progressDialog.dismiss();} catch(Exception ex){}
    }
}
