/*
 * Fills the touched AutoCompleteTextView with patient-name suggestions on each touch. With the
 * "firestore" preference on, it reuses lookups held by FirestoreProvider or, when there are none,
 * starts a Firestore read. LookupSuccessListener and LookupFailureListener finish that read
 * through this listener's fragment and input fields. Otherwise it reads names from
 * DentalRecordStore and sets a plain dropdown adapter. onTouch returns false on every path, so the
 * touch is not consumed.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;


class PatientLookupTouchListener implements View.OnTouchListener {
    final PatientEditFragment fragment;
    final AutoCompleteTextView input;
    PatientLookupTouchListener(PatientEditFragment fragment, AutoCompleteTextView input) {
        this.fragment = fragment;
        this.input = input;
    }
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean isOnline = PreferencesHelper.getPreferences(fragment.context)
                .getBoolean("firestore", false);
        if (isOnline) {
            // Lookups held in FirestoreProvider are reused. Firestore is queried only when none are held or
            // the held list is empty.
            fragment.patientLookups = new FirestoreProvider().getPatientLookups();
            if (fragment.patientLookups == null || fragment.patientLookups.isEmpty()) {
                // A fresh empty list is put on the fragment before the read because
                // LookupSuccessListener appends each returned document to fragment.patientLookups.
                fragment.patientLookups = new ArrayList<>();
                FirebaseFirestore db = FirestoreProvider.getFirestore();
                fragment.showLoadingIndicator();
                String uid;
                // Without a signed-in user, uid becomes the literal "empty"; that only adds a
                // login toast, and the read still goes ahead.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    uid = "empty";
                }
                else {
                    uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }
                if (uid.equals("empty")) {
                    Toast.makeText(fragment.context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                // The server is asked only when LicenseChecker reports the trial over and
                // NetworkChecker finds a network; in every other case the read is served from the
                // local cache.
                db.collection("users/" + uid + "/patientsLookup")
                        .get(new LicenseChecker(fragment.context, false).isTrialOver() &&
                                new NetworkChecker(fragment.context).checkNetwork(false) ?
                                Source.DEFAULT : Source.CACHE)
                        .addOnSuccessListener(new LookupSuccessListener(this))
                        .addOnFailureListener(new LookupFailureListener(this));
            }
            else {
                input.setAdapter(fragment.buildLookupAdapter());
            }
        }
        else {
            DentalRecordStore dentalRecordStore = new DentalRecordStore(fragment.context);
            dentalRecordStore.open();
            ArrayList<String> patientsSortedByName = new ArrayList<>();
            Cursor cursor = dentalRecordStore.getPatientsSortedByName();
            // Rows whose _name is null are skipped, and the cursor is closed before the store is
            // closed.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                        if (name != null) {
                            patientsSortedByName.add(name);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            dentalRecordStore.close();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.context,
                    android.R.layout.simple_dropdown_item_1line, patientsSortedByName);
            try {
                input.setAdapter(adapter);
            } catch(Exception ignored) {}

        }

        return false;
    }
}
