/*
 * Handles the failure of the expense copy while user data is merged. It sets
 * FirestoreProvider.isSignedIn, shows the sync-failed text, and closes the progress dialog.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

class ExpenseCopyFailureListener implements OnFailureListener {

    final UserMergeListener parent;

    ExpenseCopyFailureListener(UserMergeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception e) {
        FirestoreProvider.isSignedIn = true;
        // The shown text is the sync-failed string, two spaces, then the exception's toString.
        parent.backupListener.mainActivity.showMessage(parent.backupListener.mainActivity.getString(Strings.syncFailed) + "  " + e.toString());
        try {parent.backupListener.progressDialog.dismiss();} catch(Exception ex){}
    }
}
