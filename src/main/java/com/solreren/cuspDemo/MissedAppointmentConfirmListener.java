/*
 * Records the patient named in the edit dialog's patient field as having missed the appointment at
 * the dialog's original start time. With the "firestore" preference on, the patient is matched by
 * exact name in the dialog's patients list. An UnscheduledAppointment is then written as a new
 * document under the user's unscheduledAndMissedAppointments collection, and errors go to
 * MissedAppointmentFailureListener. Otherwise the patient id comes from the local store's contact
 * lookup, and addUnscheduled stores the entry. Success in either mode disables the missed button,
 * fades it to 40% opacity and shows a saved snackbar.
 */
package com.solreren.cuspDemo;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import model.PatientLookup;
import model.UnscheduledAppointment;
import prefs.PreferencesHelper;

class MissedAppointmentConfirmListener implements DialogInterface.OnClickListener {
    final MissedAppointmentClickListener clickListener;

    MissedAppointmentConfirmListener(MissedAppointmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String selectedPatientName = clickListener.dialog.patientInput.getText().toString();
        boolean firestoreEnable = PreferencesHelper.getPreferences(clickListener.dialog.context).getBoolean("firestore",false);
        if (firestoreEnable){
            // The patient is matched by exact name. Without a match or a patient id nothing is
            // written.
            PatientLookup selectedPatient = null;
            for (Object o : clickListener.dialog.patients){
                PatientLookup p = (PatientLookup) o;
                if (p.name.equals(selectedPatientName)) {
                    selectedPatient = p;
                    break;
                }
            }

            if (selectedPatient == null || selectedPatient.id == null || selectedPatient.id.isEmpty()) {
                Snackbar snackbar = Snackbar.make(clickListener.dialog.patientInput, selectedPatientName + ": " + clickListener.dialog.getString(R.string.patient_and_pid_not_found), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView()
                        .findViewById(com.google.android.material.R.id.snackbar_text);
                snackbarText.setSingleLine(false);
                snackbar.show();
                return;
            }
            String pId = selectedPatient.id;

            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String userId;
            if (FirebaseAuth.getInstance().getCurrentUser() == null){
                userId = "empty";
            }else{
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (userId.equals("empty")){
                Toast.makeText(clickListener.dialog.context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            // document() creates the id locally, so it can go into the object before the write
            // starts.
            com.google.firebase.firestore.DocumentReference newUnscheduled = db.collection("users/" + userId + "/unscheduledAndMissedAppointments").document();
            // Uses startMillis from the arguments, so a time changed in the pickers is not the one
            // recorded.
            UnscheduledAppointment ua = new UnscheduledAppointment(newUnscheduled.getId(), pId, clickListener.dialog.dateFormatter.formatLocalDateTime(clickListener.dialog.startMillis), true);
            // The write is asynchronous and the code below does not wait for it. The button is
            // disabled and "saved" shown before Firestore answers, and only a failure reaches the
            // user later.
            newUnscheduled.set(ua).addOnFailureListener(new MissedAppointmentFailureListener(this));

            // The fragment may have been detached while the confirmation was open, so the UI
            // update runs only while it is added and has a context.
            if (clickListener.dialog.isAdded()) {
                if (clickListener.dialog.context != null) {
                    clickListener.button.setEnabled(false);
                    clickListener.button.setAlpha(0.4f);
                    try {
                        Snackbar snackbar = Snackbar.make(clickListener.dialog.patientInput, clickListener.dialog.getString(R.string.saved), Snackbar.LENGTH_LONG);
                        TextView snackbarText = (TextView) snackbar.getView()
                                .findViewById(com.google.android.material.R.id.snackbar_text);
                        snackbarText.setSingleLine(false);
                        snackbar.show();
                    } catch (Exception e) {
                    }
                }
            }

        }else{
            // The local contact array holds the patient id at index 2.
            String pId = clickListener.dialog.getPhoneNumbers(clickListener.dialog.patientInput.getText().toString())[2];

            if (pId == null || pId.isEmpty()) {
                Snackbar snackbar = Snackbar.make(clickListener.dialog.patientInput, clickListener.dialog.patientInput.getText().toString() + ": " + clickListener.dialog.getString(R.string.patient_and_pid_not_found), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView()
                        .findViewById(com.google.android.material.R.id.snackbar_text);
                snackbarText.setSingleLine(false);
                snackbar.show();
            } else {
                DentalRecordStore dentalRecordStore = new DentalRecordStore(clickListener.dialog.context);
                dentalRecordStore.open();

                // Passes "1" as the last value; an empty returned string is treated as failure.
                String details=dentalRecordStore.addUnscheduled( pId, clickListener.dialog.dateFormatter.formatLocalDateTime(clickListener.dialog.startMillis),"1");

                if (!details.isEmpty()) {
                    clickListener.button.setEnabled(false);
                    clickListener.button.setAlpha(0.4f);
                    Snackbar snackbar = Snackbar.make(clickListener.dialog.patientInput, clickListener.dialog.getString(R.string.saved), Snackbar.LENGTH_LONG);
                    TextView snackbarText = (TextView) snackbar.getView()
                            .findViewById(com.google.android.material.R.id.snackbar_text);
                    snackbarText.setSingleLine(false);
                    snackbar.show();
                } else {
                    Toast.makeText(clickListener.dialog.context, "Error saving missed appointment", Toast.LENGTH_LONG).show();
                }
                // The store is closed after either outcome.
                dentalRecordStore.close();
            }

        }
    }
}
