package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

class BackupFailureListener implements OnFailureListener {

    final BackupUserListener parent;

    BackupFailureListener(BackupUserListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception e) {
        // Sets isSignedIn to true and shows the error, then closes the dialog. A dismiss failure
        // is ignored.
        FirestoreProvider.isSignedIn = true;
        parent.mainActivity.showMessage(parent.mainActivity.getString(Strings.syncFailed) + "  " + e.toString());
        try {parent.progressDialog.dismiss();} catch(Exception ex){}
    }
}
