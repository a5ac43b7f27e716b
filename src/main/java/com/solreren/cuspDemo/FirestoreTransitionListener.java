/*
 * Reacts to a migration success by starting a background thread that polls every two seconds and
 * advances the task's progress each time. Polling stops when the activity's transitionResult holds
 * error text or when progress reaches maxProgress. On error, it writes that text and the
 * second-device flag to the user's Firestore document, turns the firestore preference off, shows
 * the message and closes the progress dialog. On completion, it turns the preference on and writes
 * a success result, a timestamp and the Azure id to the same document. It then copies the
 * timestamp into the in-memory current user, opens the home screen in mode 2 and finishes the
 * activity.
 */
package com.solreren.cuspDemo;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Calendar;

import prefs.PreferencesHelper;

/**
 * Implements the raw listener type, so onSuccess receives a plain Object.
 */
class FirestoreTransitionListener implements OnSuccessListener {
    final MigrationActivity.MigrationTask task;
    final MigrationActivity activity;
    final FirebaseFirestore firestore;
    /**
     * Id of the document in the users collection that receives every result field written below.
     */
    final String userId;

    FirestoreTransitionListener(MigrationActivity.MigrationTask migrationTask, MigrationActivity migrationActivity, FirebaseFirestore firestore1, String string) {

        task = migrationTask;
        activity = migrationActivity;
        firestore = firestore1;
        userId = string;
    }



    /**
     * Returns at once, because all work happens on the new thread. The catch below therefore only
     * covers creating and starting it.
     */
    public void onTransitionSucceeded(Void aVoid) {
        try {

            new Thread(() -> {
                do {
                    //Wait 2 seconds between progress bar updates
                    try {
                        // The sleep comes before each check, so the first check runs two seconds
                        // after success. An interrupt skips that round's progress update.
                        Thread.sleep(2000L);
                        task.publishProgress();
                    } catch (InterruptedException e1) {
                    }
                    //Migration process has an error
                    if (!activity.transitionResult.toString().isEmpty()) {
                        //Store transitionResult
                        firestore.collection("users")
                                .document(userId)
                                .update("transitionToFirestoreResult", activity.transitionResult.toString() + "\n " + "runsOnSecondDevice:" + activity.runsOnSecondDevice);
                        //Prevent transitionToFirestore during next app start
                        PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", false).apply();
                        //Show error message to user
                        try {
                            // Any exception from showing the message or dismissing is swallowed,
                            // and the loop still exits at the break below.
                            activity.showMessage(activity.getString(StringIds.transitionFailed) + "." + activity.transitionResult.toString());
                            task.progressDialog.dismiss();
                        } catch (Exception e1) {
                        }
                        break;
                    }

                    // Checked only when no error text is present, so an error wins even if
                    // progress is also complete.
                    if (task.progress >= task.maxProgress) {
                        //Use Firestore during next start of the app and write it to Preferences
                        PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", true).apply();

                        // The update tasks are not awaited, so the thread moves on as soon as each
                        // one is issued.
                        firestore.collection("users")
                                .document(userId)
                                .update("transitionToFirestoreResult", "success");

                        //Write the current time into Firestore and current user in memory (only relevant for this device)
                        long timestamp = Calendar.getInstance().getTimeInMillis();
                        // The same millisecond value goes to Firestore and to memory, so both
                        // copies agree.
                        firestore.collection("users")
                                .document(userId)
                                .update("transitionToFirestoreDate", timestamp);
                        FirestoreProvider.currentUser.transitionToFirestoreDate = timestamp;
                        //Store the Azure id in Firestore
                        try {
                            // Failures from getAzureId or the update call are swallowed, so the
                            // home screen still opens.
                            firestore.collection("users")
                                    .document(userId)
                                    .update("transitionToFirestoreAzureId", activity.azureStore.getAzureId());
                        }catch (Exception e1){
                        }

                        //Open the home screen in mode 2 and close this activity
                        Intent intent = new Intent(activity, HomeActivity.class);
                        // The mode extra tells HomeActivity how it was opened, and 2 marks arrival
                        // from this path.
                        intent.putExtra("mode", 2);
                        activity.startActivity(intent);

                        activity.finish();

                        break;
                    }
                } while (true);

            }).start();

        } catch (Exception e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The cast succeeds for null, which is what a Task<Void> delivers. Any other non-null
        // object would throw ClassCastException.
        onTransitionSucceeded((Void) o);
    }

}
