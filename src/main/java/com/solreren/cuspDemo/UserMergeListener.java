/*
 * Second step of the backup merge, run with the server copy of the user. It adds each payment year
 * that the server has and the backup lacks, then writes the backup user back through the backup
 * snapshot's reference. While FirestoreProvider.isSignedIn is false, it reads the cached progress
 * payments and expenses for each year, and the cached collection at each sub path, and passes each
 * result to a copy listener. Finally it waits for pending writes, and SyncCompleteListener
 * finishes the flow. A null snapshot or null converted user sets isSignedIn, shows a sync error
 * and dismisses the progress dialog.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;

import model.User;

/**
 * Merges the server copy of the user into the backed-up user, writes the merged
 * user back and copies the cached data of each year and sub path.
 */
class UserMergeListener implements OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot> {

    /**
     * Supplies the activity, Firestore instance, user id, sub paths and dialog for every request
     * made here.
     */
    final BackupUserListener backupListener;
    /**
     * Changed in place by the year merge before it is written back.
     */
    final User backupUser;
    final com.google.firebase.firestore.DocumentSnapshot backupSnapshot;

    UserMergeListener(BackupUserListener backupUserListener, User backupUser, com.google.firebase.firestore.DocumentSnapshot backupSnapshot) {
        this.backupListener = backupUserListener;
        this.backupUser = backupUser;
        this.backupSnapshot = backupSnapshot;
    }

    @Override
    public void onSuccess(com.google.firebase.firestore.DocumentSnapshot userDocumentSnapshot) {
        if (userDocumentSnapshot != null) {
            User serverUser = userDocumentSnapshot.toObject(User.class);
            if (serverUser != null) {
                //add the server's payment years that the backup lacks, without duplicates
                for (String name : serverUser.progressPaymentsYears) {
                    if (!backupUser.progressPaymentsYears.contains(name)) {
                        backupUser.progressPaymentsYears.add(name);
                    }
                }
                //write the merged user back
                backupSnapshot.getReference().set(backupUser);
                //copy the cached progress payments and expenses of each year
                for (String loopYear : backupUser.progressPaymentsYears) {
                    // Each year is a collection directly under the user, holding progresspayments
                    // and expenses documents that each have a subcollection of the same name.
                    String progressPaymentsPath = "users/" + backupListener.userId + "/" + loopYear;
                    // Copies are requested only while isSignedIn is false. The error paths in this
                    // chain set it to true.
                    if (!FirestoreProvider.isSignedIn) {
                        // Reads only the local cache, so the copies reflect what this device
                        // holds.
                        backupListener.firestore.collection(progressPaymentsPath)
                                .document("progresspayments")
                                .collection("progresspayments")
                                .get(com.google.firebase.firestore.Source.CACHE)
                                .addOnSuccessListener(new PaymentCopyListener(this, loopYear))
                                .addOnFailureListener(
                                        new CopyFailureListener(this));
                    }
                    if (!FirestoreProvider.isSignedIn) {
                        backupListener.firestore.collection(progressPaymentsPath)
                                .document("expenses")
                                .collection("expenses")
                                .get(com.google.firebase.firestore.Source.CACHE)
                                .addOnSuccessListener(new ExpenseCopyListener(this, loopYear))
                                .addOnFailureListener(
                                        new PaymentCopyFailureListener(this));
                    }
                }
                //copy the cached collections of each sub path
                for (String subPath : backupListener.subPaths) {
                    // Each sub path is appended right after the user id, so it must start with its
                    // own separator, such as "/records".
                    if (!FirestoreProvider.isSignedIn) {
                        backupListener.firestore.collection("users/" + backupListener.userId + subPath)
                                .get(com.google.firebase.firestore.Source.CACHE).addOnSuccessListener(new RecordCopyListener(this, subPath))
                                .addOnFailureListener(new ExpenseCopyFailureListener(this));
                    }
                }

                // Requested after all the reads are issued. SyncCompleteListener runs once the
                // writes pending at this moment, including the merged user, are acknowledged by
                // the server.
                backupListener.firestore.waitForPendingWrites()
                        .addOnSuccessListener(new SyncCompleteListener(this))
                        .addOnFailureListener(new PendingWritesFailureListener(this));
            } else {
                // Handled the same way as the null cases in BackupUserListener, with a message
                // naming the null value.
                FirestoreProvider.isSignedIn = true;
                backupListener.mainActivity.showMessage(backupListener.mainActivity.getString(ResourceIds3.syncError) + "UserServer is null");
                try{
                    backupListener.progressDialog.dismiss();
                } catch (Exception ignore) {
                }
            }
        } else {
            FirestoreProvider.isSignedIn = true;
            backupListener.mainActivity.showMessage(backupListener.mainActivity.getString(ResourceIds3.syncError) + "documentSnapshotUserServer is null");
            try{
                backupListener.progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

}
