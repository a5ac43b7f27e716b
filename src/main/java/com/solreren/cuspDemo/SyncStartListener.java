/*
 * Starts a full server read of one user's Firestore data once a preceding task succeeds, waits for
 * the reads to report back, and then finishes the sync on the UI thread. onSuccess forwards to
 * startSync, which clears the activity's failure flag and fires 19 collection reads and one
 * user-document read, each with a success and a failure listener that is given this object. A
 * background thread polls the activity's completedCount until it reaches 22. It then resets shared
 * state, records the sync time and updates the status views, and the launching intent's mode
 * decides whether to navigate, show an error or show a message.
 */
package com.solreren.cuspDemo;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;

import prefs.PreferencesHelper;

/**
 * Every success and failure listener created in startSync receives this instance, whose
 * package-visible final fields expose the activity, the Firestore handle, the user id and the
 * progress bar.
 */
class SyncStartListener implements OnSuccessListener {
    final HomeActivity activity;
    final FirebaseFirestore firestore;
    final String uid;
    final ProgressBar progressBar;

    SyncStartListener(HomeActivity activity, FirebaseFirestore firestore, String uid, ProgressBar progressBar) {
        this.activity = activity;
        this.firestore = firestore;
        this.uid = uid;
        this.progressBar = progressBar;
    }

    /**
     * Returns as soon as the reads are queued and the waiting thread is started, and all results
     * arrive later through the listeners and the completion step.
     */
    public void startSync(Void asVoid) {
                // Cleared before any read is issued so that the outcome check at the end reflects
                // only this run.
                activity.hasFailed = false;
                // Both names now refer to the same list object, so a change made through either is
                // seen by both until the completion step gives each a separate empty list.
                activity.knownIds = FirestoreProvider.pendingLookups;
                // Source.SERVER sends the read to the backend instead of the local cache, so an
                // offline device gets a failure rather than cached data.
                firestore.collection("users/" + uid + "/patientsLookup").get(Source.SERVER)
                        .addOnSuccessListener(new PatientsQuerySuccessListener(this))
                        .addOnFailureListener(new PatientsLookupFailure(this));
                firestore.collection("users/" + uid + "/drugs").get(Source.SERVER)
                        .addOnSuccessListener(new DrugsListSuccess(this))
                        .addOnFailureListener(new DrugsFailure(this));
                firestore.collection("users/" + uid + "/tasksToDo").get(Source.SERVER)
                        .addOnSuccessListener(new TasksSyncSuccessListener(this))
                        .addOnFailureListener(new TodoTasksFailure(this));
                firestore.collection("users/" + uid + "/ratings").get(Source.SERVER)
                        .addOnSuccessListener(new SimpleSuccessListener(this))
                        .addOnFailureListener(new RatingsFailureListener(this));
                firestore.collection("users/" + uid + "/healthplans").get(Source.SERVER)
                        .addOnSuccessListener(new HealthplansSuccessListener(this))
                        .addOnFailureListener(new HealthPlansFailureListener(this));
                firestore.collection("users/" + uid + "/unscheduledAndMissedAppointments").get(Source.SERVER)
                        .addOnSuccessListener(new UnscheduledAppointmentsSuccessListener(this))
                        .addOnFailureListener(new UnscheduledAppointmentsFailureListener(this));
                firestore.collection("users/" + uid + "/conditions").get(Source.SERVER)
                        .addOnSuccessListener(new AnamnesisListSuccess(this))
                        .addOnFailureListener(new ConditionsFailure(this));
                firestore.collection("users/" + uid + "/procedures").get(Source.SERVER)
                        .addOnSuccessListener(new ProceduresListSuccess(this))
                        .addOnFailureListener(new ProceduresFailure(this));
                firestore.collection("users/" + uid + "/materials").get(Source.SERVER)
                        .addOnSuccessListener(new MaterialsListSuccess(this))
                        .addOnFailureListener(new MaterialsFailure(this));
                firestore.collection("users/" + uid + "/orthoVisits").get(Source.SERVER)
                        .addOnSuccessListener(new CollectionSuccessListener(this))
                        .addOnFailureListener(new OrthoVisitsFailure(this));
                firestore.collection("users/" + uid + "/orthoNotes").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsSuccessListener(this))
                        .addOnFailureListener(new OrthonotesFailureListener(this));
                firestore.collection("users/" + uid + "/elastics").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsSyncListener(this))
                        .addOnFailureListener(new ElasticsFailureListener(this));
                firestore.collection("users/" + uid + "/coils").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsRefreshListener(this))
                        .addOnFailureListener(new CoilsFailureListener(this));
                firestore.collection("users/" + uid + "/brackets").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsUpdateListener(this))
                        .addOnFailureListener(new BracketsFailureListener(this));
                firestore.collection("users/" + uid + "/bracketSets").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsCommitListener(this))
                        .addOnFailureListener(new BracketSetsFailureListener(this));
                firestore.collection("users/" + uid + "/chains").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsSaveListener(this))
                        .addOnFailureListener(new ChainsFailureListener(this));
                firestore.collection("users/" + uid + "/attachments").get(Source.SERVER)
                        .addOnSuccessListener(new AttachmentsSuccessListener(this))
                        .addOnFailureListener(new AttachmentsFailureListener(this));
                firestore.collection("users/" + uid + "/archwires").get(Source.SERVER)
                        .addOnSuccessListener(new OrthoMaterialsSuccess(this))
                        .addOnFailureListener(new ArchwiresFailureListener(this));
                firestore.collection("users/" + uid + "/treatmentPlans").get(Source.SERVER)
                        .addOnSuccessListener(new SyncCountSuccess(this))
                        .addOnFailureListener(new TreatmentPlansFailure(this));
                // The user's own document, not a collection, is read with the same pairing of
                // success and failure listeners.
                firestore.collection("users").document(uid).get(Source.SERVER)
                        .addOnSuccessListener(new UserSuccess(this))
                        .addOnFailureListener(new UsersFailure(this));

                // Wait until all 22 collection/document loads have reported back
                new Thread(() -> {
                    // Polls once per second and exits only when completedCount reaches 22. Adding or
                    // removing a read above means changing this threshold to match.
                    while (true) {
                        // Using >= rather than == lets the loop still exit if the count goes past
                        // 22.
                        if (activity.completedCount >= 22) {
                            break;
                        }
                        // An interrupt is caught and ignored, so the loop keeps polling after it.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                    }
                    // View changes and activity navigation must run on the main thread, so the
                    // completion work is posted there from the polling thread.
                    activity.runOnUiThread(() -> {
                        try {
                            // Set back to zero so that the next sync counts toward its threshold
                            // from the start.
                            activity.completedCount = 0;
                            // Stores the completion time under lastSyncAll as milliseconds since
                            // the epoch.
                            PreferencesHelper.getPreferences(activity).edit().putLong("lastSyncAll", Calendar.getInstance().getTimeInMillis()).apply();
                            activity.syncComplete = true;
                            // Gives the activity and the provider separate empty lists, which ends
                            // the sharing set up at the start of the run.
                            activity.knownIds = new ArrayList<>();
                            FirestoreProvider.pendingLookups = new ArrayList<>();
                            // A failure while filling the summary or status views is ignored so
                            // that the mode handling below still runs.
                            try {
                                activity.summaryText.setText(activity.buildSyncSummary());
                                activity.statusText.setText(activity.getString(ResourceIds3.syncCompleteStatus));
                                progressBar.setVisibility(View.INVISIBLE);
                            } catch (Exception ex) {
                            }
                            // Modes 1 and 2 navigate or show an error, and mode 3 only shows a
                            // message. Any other mode, or a null intent, does nothing further. An
                            // intent without extras throws here, and the outer catch shows that
                            // exception in statusText.
                            if (activity.getIntent() == null) {
                            } else if (activity.getIntent().getExtras().getInt("mode") == 1 || activity.getIntent().getExtras().getInt("mode") == 2) {
                                // When a failure was flagged the user stays on this screen with a
                                // toast and the error view; otherwise navigation goes ahead.
                                if (activity.hasFailed) {
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(ResourceIds3.syncErrorToast), Toast.LENGTH_LONG).show();
                                    activity.errorView.setVisibility(View.VISIBLE);
                                } else {
                                    // Opens MainActivity and then finishes this one, so Back does
                                    // not return to the sync screen.
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            } else if (activity.getIntent().getExtras().getInt("mode") == 3) {
                                // Mode 3 reports the outcome in place and never leaves the screen.
                                if (activity.hasFailed)
                                    activity.showMessage(activity.getString(ResourceIds3.syncErrorMessage));
                                else
                                    activity.showMessage(activity.getString(ResourceIds3.syncSuccessMessage));
                            }
                        } catch (Exception ex) {
                            // Any other exception in the completion step is shown as its toString
                            // text in statusText.
                            activity.statusText.setText(ex.toString());
                        }
                    });

                }).start();
            }

    @Override
    public void onSuccess(Object result) {
        // A null result passes the cast to Void, but any other value makes it throw
        // ClassCastException before the sync starts.
        startSync((Void) result);
    }
}
