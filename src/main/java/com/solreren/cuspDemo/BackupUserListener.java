/*
 * Handles the read of the backed-up user document, the first step of a backup merge. When the
 * snapshot converts to a User, it marks patients as pending and requests the same user's document
 * from the server only. It then hands the backup user and snapshot to UserMergeListener, and a
 * failure goes to BackupFailureListener. When the snapshot or the converted user is null, it sets
 * FirestoreProvider.isSignedIn, shows a sync error naming the null value and dismisses the
 * progress dialog.
 */
package com.solreren.cuspDemo;

import android.app.ProgressDialog;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import model.User;

/**
 * Reads the backed-up user and then fetches the server copy of the same user
 * so that both can be merged.
 */
class BackupUserListener implements OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot> {
    /**
     * Later listeners in the chain read the activity, store, user id, dialog, sub paths and mode
     * from these fields.
     */
    final MainActivity mainActivity;
    final FirebaseFirestore firestore;
    final String userId;
    final ProgressDialog progressDialog;
    /**
     * Collection paths under the user that UserMergeListener copies, each appended directly after
     * the user id.
     */
    final ArrayList<String> subPaths;
    /**
     * Passed to the home screen as the "mode" extra once the merge finishes.
     */
    final int mode;

    BackupUserListener(MainActivity mainActivity, FirebaseFirestore firestore,
                       String userId, ProgressDialog progressDialog, ArrayList<String> subPaths, int mode) {
        this.mainActivity = mainActivity;
        this.firestore = firestore;
        this.userId = userId;
        this.progressDialog = progressDialog;
        this.subPaths = subPaths;
        this.mode = mode;
    }

    @Override
    public void onSuccess(com.google.firebase.firestore.DocumentSnapshot userDocumentSnapshot) {
        if (userDocumentSnapshot != null) {
            User userFromBackup = userDocumentSnapshot.toObject(User.class);
            if (userFromBackup != null) {
                // Set before the server read. SyncCompleteListener clears it once the pending
                // writes finish.
                mainActivity.patientsPending = true;
                //download the server version of the user
                firestore.collection("users").document(userId).get(com.google.firebase.firestore.Source.SERVER)
                        .addOnSuccessListener(new UserMergeListener(this, userFromBackup, userDocumentSnapshot))
                        .addOnFailureListener(new BackupFailureListener(this));
            } else {
                // isSignedIn is the flag that the merge chain checks before copying data and
                // opening the home screen. Every error path sets it to true.
                FirestoreProvider.isSignedIn = true;
                mainActivity.showMessage(mainActivity.getString(ResourceIds3.syncError) + "userFromBackup is null");
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore){
                    //dismissing can fail, therefore surrounded with try/catch
                }
            }
        } else {
            FirestoreProvider.isSignedIn = true;
            mainActivity.showMessage(mainActivity.getString(ResourceIds3.syncError) + "documentSnapshotUserBackup is null");
            try{
                progressDialog.dismiss();
            } catch (Exception ignore){
                //dismissing can fail, therefore surrounded with try/catch
            }
        }
    }

}
