package com.solreren.cuspDemo;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Runs once the pending writes of the backup merge are done. Hides the progress
 * and, unless an error was flagged, opens the home screen in the chosen mode.
 */
class SyncCompleteListener implements OnSuccessListener<Void> {
    final UserMergeListener mergeListener;

    SyncCompleteListener(UserMergeListener mergeListener) {
        this.mergeListener = mergeListener;
    }

    @Override
    public void onSuccess(Void unused) {
        // Every field used below belongs to the listener that started the backup read, reached
        // through the merge listener.
        BackupUserListener backupUserListener = mergeListener.backupListener;
        backupUserListener.mainActivity.patientsPending = false;
        try{
            // Dismissing can fail, so the error is swallowed and hideProgress still runs.
            backupUserListener.progressDialog.dismiss();
        } catch (Exception ignore) {
        }
        backupUserListener.mainActivity.hideProgress();
        // The error paths set isSignedIn, so after an error the activity stays open and the home
        // screen is not started.
        if(!FirestoreProvider.isSignedIn){
            Intent intent = new Intent(backupUserListener.mainActivity, HomeActivity.class);
            intent.putExtra("mode", backupUserListener.mode);
            backupUserListener.mainActivity.startActivity(intent);
            backupUserListener.mainActivity.finish();
        }
    }

}
