/*
 * Builds the printable patient record from the local database. A static helper assembles the
 * Patient before the superclass constructor runs. The constructor then loads the clinic header,
 * the terms and every payment, and onLayout reruns the shared page layout without any network
 * reads. Payments are kept in a map by id, and their ids are grouped by year on the patient, which
 * is the shape the shared listeners walk when laying out payment pages.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import model.Condition;
import model.Patient;
import model.ProgressPayment;
import model.User;

/**
 * The patient's record as a PDF for the local (not cloud) edition: the same pages as
 * FirestorePrintDocument, laid out by the same PrintUserLoadListener and PaymentSuccessListener,
 * with the patient, the payments and the clinic's print header and terms read from the local store
 * instead of Firestore.
 */
public class LocalPrintDocument extends FirestorePrintDocument {

    /** The medical table's condition flags and the names they print under, in the older record's order. */
    private static final String[] MEDICAL_FLAGS = {"_diabetes", "_asthma", "_heart", "_allergy", "_psychological", "_arthritis",
            "_bleeding", "_cancer", "_surgery", "_reumatic_fever", "_kidney", "_endocrine", "_anemia", "_epilepsy", "_headaches",
            "_pregnancy", "_hiv", "_smoker", "_hepatitis", "_tuberculosis", "_extra_1", "_extra_2"};
    /**
     * Parallel to MEDICAL_FLAGS by index, so both arrays must keep 22 entries in the same order.
     * "_extra_1" and "_extra_2" print under the stomach ulcer and blood pressure labels.
     */
    private static final int[] MEDICAL_NAMES = {R.string.label_diabetes, R.string.label_asthma, R.string.label_heart,
            R.string.label_allergy, R.string.label_psychological, R.string.label_arthritis, R.string.label_bleeding,
            R.string.label_cancer, R.string.label_surgery, R.string.label_rheumatic_fever, R.string.label_kidney,
            R.string.label_endocrine, R.string.label_anemia, R.string.label_epilepsy, R.string.label_headaches,
            R.string.label_pregnancy, R.string.label_hiv, R.string.label_smoker, R.string.label_hepatitis,
            R.string.label_tuberculosis, R.string.label_stomach_ulcer, R.string.label_blood_pressure};
    /** The oral table's tri-state findings, in the order of the mouth section's seven checkboxes. */
    private static final String[] MOUTH_STATES = {"_salivary_glands", "_mucosa", "_palate", "_occlusion", "_gingiva", "_tongue", "_lips"};
    /** The oral table's ticked findings, printed as the mouth section's conditions, in the oral tab's order. */
    private static final String[] MOUTH_FLAGS = {"_gingivitis", "_periodontitis", "_abscess", "_herpes", "_extra_1", "_extra_2"};
    /**
     * Parallel to MOUTH_FLAGS by index; the two extra columns print under the xerostomia and
     * erosion labels.
     */
    private static final int[] MOUTH_NAMES = {R.string.label_gingivitis, R.string.label_periodontitis, R.string.label_abscess,
            R.string.label_herpes, R.string.label_xerostomia, R.string.label_erosion};

    /** The patient's stored payments by id, handed to the payment listeners in place of Firestore's reads. */
    final HashMap<String, ProgressPayment> localPayments = new HashMap<>();
    /** The clinic's print header and terms, as the local store keeps them. */
    final User localUser = new User();

    public LocalPrintDocument(Context context, String patientId, boolean notes, boolean conditions, boolean mouth, boolean mouthComments,
                              boolean summary, boolean paymentDetails, boolean toothChart, boolean perioChart, Bitmap[] chartBitmaps,
                              String[] perioLabels, Bitmap[] perioBitmaps, String[] toothFacts, HashMap perioValues, HashMap perioValues2,
                              boolean terms) {
        // localPatient is static because it runs as an argument to super, before this object
        // exists.
        super(context, localPatient(context, patientId), notes, conditions, mouth, mouthComments, summary, paymentDetails,
                toothChart, perioChart, chartBitmaps, perioLabels, perioBitmaps, toothFacts, perioValues, perioValues2, terms);
        // The local perio chart's pictures come in quadrant order, as the tooth chart's do
        perioOrder = MOUTH_ORDER;
        // The store stays open for the header, the terms and the payment query, and is closed only
        // after the cursor.
        DentalRecordStore store = new DentalRecordStore(context).open();
        localUser.infoprint = store.getUserOffice();
        localUser.terms = store.getUserTerms();
        // Read as the payments tab reads them; each is filed under its year, as the cloud patient
        // files its payment ids.
        Calendar calendar = Calendar.getInstance();
        Cursor cursor = store.queryProgress(patient.id);
        // An empty cursor leaves both the map and the patient's year lists untouched.
        if (cursor.moveToFirst()) {
            do {
                ProgressPayment payment = new ProgressPayment(text(cursor, "_progressid"), patient.id);
                payment.name = text(cursor, "_progress_procedure");
                payment.payment = text(cursor, "_progress_paid");
                payment.cost = text(cursor, "_progress_cost");
                payment.teeth = text(cursor, "_progress_tooth");
                payment.notes = text(cursor, "_progress_notes");
                payment.lab = text(cursor, "_progress_lab");
                payment.otherCost = text(cursor, "_extra_1");
                payment.healthplanCopay = text(cursor, "_healthplan_copay");
                payment.healthplanCompleted = cursor.getInt(cursor.getColumnIndexOrThrow("_healthplan_completed"));
                int year = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_year"));
                // One Calendar serves every row. Each row sets year, month and day again, while
                // the time of day stays at the moment this constructor ran.
                calendar.set(year, cursor.getInt(cursor.getColumnIndexOrThrow("_progress_month")), cursor.getInt(cursor.getColumnIndexOrThrow("_progress_day")));
                payment.dateMillis = calendar.getTimeInMillis();
                // A repeated payment id replaces the earlier map entry, but it is still added
                // again to its year's list.
                localPayments.put(payment.id, payment);
                // A row stored in year Y is listed under the key "Y", and that list is created on
                // first use, so each year gets one list of ids.
                if (!patient.progressPaymentsIdHashmap.containsKey(String.valueOf(year))) {
                    patient.progressPaymentsIdHashmap.put(String.valueOf(year), new ArrayList<>());
                }
                patient.progressPaymentsIdHashmap.get(String.valueOf(year)).add(payment.id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        store.close();
    }

    /** The patient's details, medical history and oral examination, as the record's tabs load them from the local store. */
    private static Patient localPatient(Context context, String patientId) {
        Patient patient = new Patient();
        patient.id = patientId;
        DentalRecordStore store = new DentalRecordStore(context).open();
        Cursor cursor = store.getGeneralRecord(patientId);
        // With no general row, the patient keeps only its id; the other fields keep whatever
        // Patient's constructor gave them.
        if (cursor.moveToFirst()) {
            patient.name = text(cursor, "_name");
            patient.phone1 = text(cursor, "_phone1");
            patient.phone2 = text(cursor, "_phone2");
            patient.email = text(cursor, "_email");
            patient.address = text(cursor, "_address");
            patient.postcode = text(cursor, "_postalcode");
            patient.city = text(cursor, "_city");
            patient.insuranceCompany = text(cursor, "_insurance_company");
            patient.insuranceNumber = text(cursor, "_insurance_number");
            patient.patientCode = text(cursor, "_extra_2");
            patient.medicalAlerts = text(cursor, "_medical_alerts");
            patient.occupation = text(cursor, "_occupation");
            patient.generalComments = text(cursor, "_general_comments");
            patient.birthdateOld = text(cursor, "_birthdate");
            patient.registrationDateOld = text(cursor, "_registration_date");
        }
        cursor.close();
        cursor = store.getMedicalRecord(patientId);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < MEDICAL_FLAGS.length; i++) {
                // Only a stored 1 counts as ticked. Each ticked flag adds its label as a condition
                // with 0 as the second value, while the oral findings below use 1.
                if (cursor.getInt(cursor.getColumnIndexOrThrow(MEDICAL_FLAGS[i])) == 1) {
                    patient.conditions.add(new Condition(context.getString(MEDICAL_NAMES[i]), 0));
                }
            }
            patient.medicalDrugs = text(cursor, "_drugs");
            patient.medicalICD = text(cursor, "_medical_icd");
            patient.medicalOther = text(cursor, "_medical_other");
            patient.medicalComments = text(cursor, "_medical_comments");
        }
        cursor.close();
        cursor = store.getOralRecord(patientId);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < MOUTH_STATES.length; i++) {
                // Slot i takes the value of column MOUTH_STATES[i], so the array's order must
                // match the checkbox order.
                patient.mouthCheckboxesTriStates.set(i, cursor.getInt(cursor.getColumnIndexOrThrow(MOUTH_STATES[i])));
            }
            for (int i = 0; i < MOUTH_FLAGS.length; i++) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(MOUTH_FLAGS[i])) == 1) {
                    patient.conditions.add(new Condition(context.getString(MOUTH_NAMES[i]), 1));
                }
            }
            patient.mouthOther = text(cursor, "_oral_other");
            patient.mouthComments = text(cursor, "_oral_comments");
        }
        cursor.close();
        store.close();
        return patient;
    }

    /** A text column, "" when it is NULL. */
    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so a
        // missing column fails instead of printing blank.
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value != null ? value : "";
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // Pages are measured first. Then the user listener runs at once on localUser, rather than
        // after a Firestore read.
        onLayoutPages(newAttributes);
        new PrintUserLoadListener(this, null, null, cancellationSignal, callback) {
            @Override
            void loadPayment(String key, String paymentId, PaymentSuccessListener listener) {
                // Served from the map loaded in the constructor, so payment pages need no network;
                // an id missing from the map yields null.
                listener.onPaymentLoaded(localPayments.get(paymentId));
            }
        }.onUserLoaded(localUser);
    }
}
