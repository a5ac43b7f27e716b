/*
 * Copies one record collection from a query result into the backup listener's user. The path
 * string picks the model class each document is read as and gives the target collection. Every
 * record is written under its own id, and that id is also added to
 * FirestoreProvider.pendingLookups.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import model.Archwire;
import model.Attachment;
import model.Bracket;
import model.BracketSet;
import model.Chain;
import model.Coil;
import model.Condition;
import model.Drug;
import model.Elastic;
import model.Healthplan;
import model.Material;
import model.OrthoNote;
import model.OrthoVisit;
import model.Patient;
import model.PatientLookup;
import model.Procedure;
import model.TreatmentPlan;
import model.UnscheduledAppointment;

class RecordCopyListener implements OnSuccessListener {

    final UserMergeListener parent;
    /**
     * path must be exactly one of the strings tested below, including the leading slash. It is
     * appended directly to "users/" and the user id.
     */
    final String path;

    RecordCopyListener(UserMergeListener parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    /**
     * A null snapshot copies nothing. Otherwise each document is read, written, and queued.
     */
    public void copyRecords(QuerySnapshot recsSnapshot) {
        if (recsSnapshot != null) {
            for (QueryDocumentSnapshot documentSnapshot : recsSnapshot) {
                // These start values are replaced in every listed branch. Each branch reads the
                // document as its class and casts to that class to reach the id.
                Object object = new Object();
                String id = "";
                // The strings are compared case-sensitively, so "/patientsLookup" and "/patients"
                // select different classes.
                if (path.equals("/patientsLookup")) {
                    object = documentSnapshot.toObject(PatientLookup.class);
                    id = ((PatientLookup) object).id;
                } else if (path.equals("/patients")) {
                    object = documentSnapshot.toObject(Patient.class);
                    id = ((Patient) object).id;
                } else if (path.equals("/procedures")) {
                    object = documentSnapshot.toObject(Procedure.class);
                    id = ((Procedure) object).id;
                } else if (path.equals("/archwires")) {
                    object = documentSnapshot.toObject(Archwire.class);
                    id = ((Archwire) object).id;
                } else if (path.equals("/attachments")) {
                    object = documentSnapshot.toObject(Attachment.class);
                    id = ((Attachment) object).id;
                } else if (path.equals("/bracketSets")) {
                    object = documentSnapshot.toObject(BracketSet.class);
                    id = ((BracketSet) object).id;
                } else if (path.equals("/brackets")) {
                    object = documentSnapshot.toObject(Bracket.class);
                    id = ((Bracket) object).id;
                } else if (path.equals("/chains")) {
                    object = documentSnapshot.toObject(Chain.class);
                    id = ((Chain) object).id;
                } else if (path.equals("/coils")) {
                    object = documentSnapshot.toObject(Coil.class);
                    id = ((Coil) object).id;
                } else if (path.equals("/conditions")) {
                    object = documentSnapshot.toObject(Condition.class);
                    id = ((Condition) object).id;
                } else if (path.equals("/drugs")) {
                    object = documentSnapshot.toObject(Drug.class);
                    id = ((Drug) object).id;
                } else if (path.equals("/elastics")) {
                    object = documentSnapshot.toObject(Elastic.class);
                    id = ((Elastic) object).id;
                } else if (path.equals("/healthplans")) {
                    object = documentSnapshot.toObject(Healthplan.class);
                    id = ((Healthplan) object).id;
                } else if (path.equals("/materials")) {
                    object = documentSnapshot.toObject(Material.class);
                    id = ((Material) object).id;
                } else if (path.equals("/orthoNotes")) {
                    object = documentSnapshot.toObject(OrthoNote.class);
                    id = ((OrthoNote) object).id;
                } else if (path.equals("/orthoVisits")) {
                    object = documentSnapshot.toObject(OrthoVisit.class);
                    id = ((OrthoVisit) object).id;
                } else if (path.equals("/treatmentPlans")) {
                    object = documentSnapshot.toObject(TreatmentPlan.class);
                    id = ((TreatmentPlan) object).id;
                } else if (path.equals("/unscheduledAndMissedAppointments")) {
                    object = documentSnapshot.toObject(UnscheduledAppointment.class);
                    id = ((UnscheduledAppointment) object).id;
                }
                // For a user "u1" and path "/patients", the collection is users/u1/patients and
                // the document id is the patient's id. set replaces any document already stored
                // there.
                parent.backupListener.firestore.collection("users/" + parent.backupListener.userId + path).document(id).set(object);
                // Each id is queued whatever the record type, and without waiting for the write.
                FirestoreProvider.pendingLookups.add(id);
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        // The task result is cast to QuerySnapshot before copying.
        copyRecords((QuerySnapshot) object);
    }
}
