/*
 * Receives the result of the patient-lookup query started by PatientLookupTouchListener. It
 * converts each document to a PatientLookup and appends it to the fragment's shared patientLookups
 * list. It then attaches a fresh adapter to the touched input and hands the list to
 * FirestoreProvider so later touches can reuse it.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import model.PatientLookup;

class LookupSuccessListener implements OnSuccessListener<QuerySnapshot> {
    final PatientLookupTouchListener touchListener;
    LookupSuccessListener(PatientLookupTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void handleSnapshot(QuerySnapshot documentSnapshots) {
        if (documentSnapshots != null) {
            touchListener.fragment.hideLoadingIndicator();
            // The result can arrive after the fragment has been detached; the loading indicator is
            // still hidden then, but no documents are read and no adapter is set.
            if (touchListener.fragment.isAdded() && touchListener.fragment.context != null) {
                for (QueryDocumentSnapshot document : documentSnapshots) {
                    PatientLookup patientLookup = document.toObject(PatientLookup.class);
                    touchListener.fragment.patientLookups.add(patientLookup);
                }
                touchListener.input.setAdapter(touchListener.fragment.buildLookupAdapter());
                // keep the loaded lookups for later touches
                new FirestoreProvider().setPatientLookups(touchListener.fragment.patientLookups);
            }
        }
        else {
            touchListener.fragment.hideLoadingIndicator();
        }
    }
    @Override
    public void onSuccess(QuerySnapshot documentSnapshots) {
        this.handleSnapshot(documentSnapshots);
    }

}
