/*
 * Starts a sync of the current user's patient lookups when its view is clicked. It first checks
 * the "firestore" preference and the trial state, and shows a toast or the upgrade dialog instead
 * of syncing when they fail. Otherwise it closes the popup, empties the activity's patientLookups
 * list, marks FirestoreProvider as syncing, shows progress and queries the patientsLookup
 * collection. PatientsSyncSuccessListener and PatientsSyncFailureListener finish the sync, reading
 * the activity and anchor view from this listener.
 */
package com.solreren.cuspDemo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import prefs.PreferencesHelper;

class PatientsSyncClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final PopupWindow popupWindow;
    final View anchorView;

    PatientsSyncClickListener(MainActivity mainActivity, PopupWindow popupWindow,
                              View anchorView) {
        this.mainActivity = mainActivity;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(mainActivity);
        // Defaults to false, so syncing stays off until the preference is set.
        boolean isWriteAccessOn = sharedPreferences.getBoolean("firestore", false);
        if (!isWriteAccessOn) {
            Toast.makeText(mainActivity, mainActivity.getString(ResourceIds3.firestoreDisabled), Toast.LENGTH_SHORT).show();
        } else {
            LicenseChecker licenseChecker = new LicenseChecker(mainActivity, false);
            // The sync goes ahead only when isTrialOver returns true. Otherwise the upgrade dialog
            // is shown.
            if (!licenseChecker.isTrialOver()) {
                LicenseChecker licenseChecker2 = new LicenseChecker(mainActivity, false);
                licenseChecker2.showUpgradeDialog();
            } else {
                popupWindow.dismiss();
                // A fresh list is needed because the success listener appends each returned lookup
                // to it.
                mainActivity.patientLookups = new ArrayList<>();
                FirestoreProvider.isSyncing = true;
                mainActivity.showProgress();
                FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                final String userId;
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // Without a signed-in user, "empty" is used as the id, and the query below
                    // still runs against that path after the toast.
                    userId = "empty";
                } else {
                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }

                if (userId.equals("empty")) {
                    Toast.makeText(mainActivity.getApplicationContext(),
                            "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }

                //read from the server only when it is allowed and the network is available
                firestore.collection("users/" + userId + "/patientsLookup")
                        .get(new LicenseChecker(mainActivity, false).isTrialOver() && new NetworkChecker(mainActivity).checkNetwork(true) ?
                                com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
                        .addOnSuccessListener(new PatientsSyncSuccessListener(this))
                        .addOnFailureListener(new PatientsSyncFailureListener(this));
            }
        }
    }
}
