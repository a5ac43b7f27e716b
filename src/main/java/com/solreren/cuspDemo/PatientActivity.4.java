package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import model.Patient;
import model.PatientLookup;
import prefs.PreferencesHelper;

public class PatientActivity extends AppCompatActivity {

    public Patient patient = new Patient();
    public PatientMedical medical = new PatientMedical();
    public PatientOral oral = new PatientOral();

    public boolean madeChanges = false; //True if user changed anything that has to be saved
    public boolean teethChanged = false; //True if user changed any tooth
    public boolean autoRecall = false;

    Context context;

    public int firstTab = 0;
    private TabLayout tabLayout;

    /**
     * Validates the name, then saves to Firestore or to SQLite depending on the "firestore"
     * preference. Only the SQLite path uses oldPatientID; the Firestore path keys every document
     * by patient.id.
     */
    public void savePatient(final String oldPatientID) {

        // A null or empty name stops before any write, and the change flags stay as they were.
        if (patient.name==null || patient.name.isEmpty()) {
            Snackbar mysnackbar = Snackbar.make
                    (findViewById(android.R.id.content), getString(StringIds.nameRequired), Snackbar.LENGTH_LONG);
            TextView textview = mysnackbar.getView().findViewById (com.google.android.material.R.id.snackbar_text);
            // Allows the snackbar text to wrap so a long message is not cut to one line.
            textview.setSingleLine (false);
            mysnackbar.show();
            return;
        }

        SharedPreferences sharedPref = PreferencesHelper.getPreferences(context);
        // If the preference was never set, it reads false and the SQLite branch runs.
        boolean firestore = sharedPref.getBoolean("firestore", false);

        if (firestore) {

            FirebaseFirestore db = FirestoreProvider.getFirestore();

            String userID = "";

            // A missing signed-in user maps to the literal "empty", which the next check looks
            // for.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userID = "empty";
            } else {
                userID = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (userID.equals("empty")) {
                Toast.makeText (getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            //Update patients table
            patient.name = patient.name.trim();
            // The name was trimmed just above, so the patients and patientsLookup documents
            // receive the same value. update() changes listed fields of an existing document and
            // fails if the document is absent. The call is asynchronous, so a failure shows up
            // only as a later toast, after the method has already reset its flags and reported
            // success.
            DocumentReference patientRef = db.collection("users/" + userID + "/patients").document(patient.id);
            patientRef.update(
                    "name", patient.name,
                    "phone1", patient.phone1,
                    "phone2", patient.phone2,
                    "email", patient.email,
                    "address", patient.address,
                    "city", patient.city,
                    "birthdateMillis", patient.birthdateMillis,
                    "registrationDateMillis", patient.registrationDateMillis,
                    "registrationDateOld", patient.registrationDateOld,
                    "birthdateMillisOld", patient.birthdateOld,
                    "insuranceCompany", patient.insuranceCompany,
                    "insuranceNumber", patient.insuranceNumber,
                    "medicalAlerts", patient.medicalAlerts,
                    "parentNamePhones", patient.parentNamePhones,
                    "gender", patient.gender,
                    "status", patient.status,
                    "occupation", patient.occupation,
                    "generalComments", patient.generalComments,
                    "referredBy", patient.referredBy,
                    "remindDaysEarlier", patient.remindDaysEarlier,
                    "recallNotes", patient.recallNotes,
                    "recallDate", patient.recallDate,
                    "reminderSetting", patient.reminderSetting,
                    "patientCode", patient.patientCode,
                    "postcode", patient.postcode,
                    "dead", patient.dead,
                    "medicalICD", patient.medicalICD,
                    "medicalOther", patient.medicalOther,
                    "medicalDrugs", patient.medicalDrugs,
                    "medicalComments", patient.medicalComments,
                    "mouthComments", patient.mouthComments,
                    "mouthOther", patient.mouthOther,
                    "conditions", patient.conditions,
                    "mouthCheckboxesTriStates", patient.mouthCheckboxesTriStates)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

            //Update teeth table
            if (teethChanged) {
                // Teeth go in a separate update on the same document. This happens only when a
                // tooth was edited, so unchanged teeth are not rewritten.
                db.collection("users/" + userID + "/patients").document(patient.id).update(
                        "teeth", patient.teeth)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }

            //Update patientsLookup table
            DocumentReference patientNameRef = db.collection("users/" + userID + "/patientsLookup").document(patient.id);
            // The lookup document copies a subset of the patient fields. A field added to the
            // lookup needs adding here as well as in the patients update above.
            patientNameRef.update(
                    "name", patient.name,
                    "phone1", patient.phone1,
                    "phone2", patient.phone2,
                    "email", patient.email,
                    "birthdateMillis", patient.birthdateMillis,
                    "registrationDateMillis", patient.registrationDateMillis,
                    "remindDaysEarlier", patient.remindDaysEarlier,
                    "recallDate", patient.recallDate,
                    "reminderSetting", patient.reminderSetting)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

            FirestoreProvider firestoreProvider = new FirestoreProvider();
            // The constructor arguments follow this order; recallDate comes before
            // remindDaysEarlier, unlike in the update above.
            PatientLookup pl = new PatientLookup(patient.id, patient.name, patient.phone1, patient.phone2, patient.email, patient.recallDate, patient.remindDaysEarlier,
                    patient.reminderSetting, patient.birthdateMillis, patient.registrationDateMillis);
            firestoreProvider.savePatientLookup(pl);

        } else {   //SQLite

            DatabaseHelper ourHelper = null;
            try {
                ourHelper = new DatabaseHelper(this);

                // The helper must be opened before any save or delete call.
                ourHelper.open();

                boolean patientUploaded = ourHelper.savePatientDetails(oldPatientID,
                        patient.name, patient.phone1, patient.phone2, patient.email,
                        patient.address, patient.city, patient.birthdateOld, patient.insuranceCompany, patient.insuranceNumber,
                        patient.medicalAlerts, patient.gender, patient.status, patient.occupation,
                        patient.generalComments, patient.referredBy,
                        patient.remindDaysEarlier, patient.recallNotes, patient.recallDate,
                        Integer.toString(patient.reminderSetting), patient.patientCode, patient.registrationDateOld,
                        patient.postcode);

                boolean medicalUploaded = false;
                // A medical row is written only if at least one field differs from its default
                // (non-empty text or a non-zero flag). Otherwise any existing row is deleted and
                // the step counts as successful. The string fields are dereferenced here, so a
                // null one throws into the catch below.
                if (!medical.mDrugs.isEmpty() || medical.mHeart != 0 || medical.mAllergy != 0
                        || medical.mPsychological != 0 || medical.mArthritis != 0 || medical.mAsthma != 0
                        || medical.mBleeding != 0 || medical.mCancer != 0 || medical.mSurgery != 0 || medical.mReumaticFever != 0
                        || medical.mDiabetes != 0 || medical.mKidney != 0 || medical.mEndocrine != 0 || medical.mAnemia != 0
                        || medical.mEpilepsy != 0 || medical.mHeadaches != 0 || medical.mPregnancy != 0 || medical.mHiv != 0
                        || medical.mSmoker != 0 || medical.mHepatitis != 0 || medical.mTuberculosis != 0 || medical.mStomachUlcer != 0
                        || medical.mBloodPressure != 0 || !medical.mMedicalOther.isEmpty() || !medical.mMedicalComments.isEmpty()
                        || !medical.mIcd.isEmpty()) {
                    medicalUploaded = ourHelper.saveMedical (oldPatientID, medical.mDrugs, medical.mHeart,
                            medical.mAllergy, medical.mPsychological, medical.mArthritis, medical.mAsthma,
                            medical.mBleeding, medical.mCancer, medical.mSurgery, medical.mReumaticFever, medical.mDiabetes, medical.mKidney, medical.mEndocrine,
                            medical.mAnemia, medical.mEpilepsy, medical.mHeadaches, medical.mPregnancy, medical.mHiv, medical.mSmoker, medical.mHepatitis,
                            medical.mTuberculosis, medical.mStomachUlcer, medical.mBloodPressure, medical.mMedicalOther, medical.mMedicalComments, medical.mIcd);
                } else {
                    ourHelper.deleteMedicalForPatient(oldPatientID);
                    medicalUploaded = true;
                }

                boolean oralUploaded = false;
                // Same rule as for medical: write a row only if some field is set, otherwise
                // delete the old row and count it as success.
                if (oral.mSalivaryGlands != 0 || oral.mMucosa != 0 || oral.mPalate != 0
                        || oral.mOcclusion != 0 || oral.mGingiva != 0 || oral.mTongue != 0
                        || oral.mLips != 0 || oral.mGingivitis != 0 || oral.mAbscess != 0
                        || oral.mPeriodontitis != 0 || oral.mHerpes != 0 || oral.mXerostomia != 0
                        || oral.mErosion != 0 || !oral.mOralOther.isEmpty() || !oral.mOralComments.isEmpty()) {
                    oralUploaded = ourHelper.saveOral(oldPatientID, oral.mSalivaryGlands, oral.mMucosa,
                            oral.mPalate, oral.mOcclusion, oral.mGingiva, oral.mTongue, oral.mLips,
                            oral.mGingivitis, oral.mAbscess, oral.mPeriodontitis, oral.mHerpes,
                            oral.mXerostomia, oral.mErosion, oral.mOralOther, oral.mOralComments);
                } else {
                    ourHelper.deleteOralForPatient(oldPatientID);
                    oralUploaded = true;
                }

                // The helper is closed and sync starts before the results are checked, so both
                // happen even when a save returned false.
                ourHelper.close();
                startSync();

                // A failed patient save returns here, so madeChanges and teethChanged stay set and
                // the title is not refreshed.
                if (!patientUploaded) { Toast.makeText(this, context.getString(StringIds.patientSaveFailed), Toast.LENGTH_LONG).show(); return; }
                if (!medicalUploaded || !oralUploaded) {
                    String toastErrorMessage = "";
                    if (!medicalUploaded) {toastErrorMessage = "ERROR UPDATE MEDICAL";}
                    // Both messages are concatenated with no separator. If both saves fail, the
                    // text is "ERROR UPDATE MEDICALERROR UPDATE ORAL".
                    if (!oralUploaded) {toastErrorMessage = toastErrorMessage + "ERROR UPDATE ORAL";}
                    Toast.makeText(this, toastErrorMessage, Toast.LENGTH_LONG).show();
                    return;
                }

            } catch (Exception e) {
                String error = e.toString();
                Toast.makeText(this, getString(StringIds.errorPrefix) + error, Toast.LENGTH_LONG).show();
            }
        }

        // Reached after the Firestore branch and after a fully successful SQLite save. Clearing
        // the flags stops the next save from rewriting teeth.
        refreshTitle();
        madeChanges = false;
        teethChanged = false;
        Toast.makeText(this, context.getString(StringIds.patientSaved), Toast.LENGTH_SHORT).show();
    }
}
