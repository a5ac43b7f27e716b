/*
 * Holds the app's cloud session in static fields and one patient lookup list. Every
 * FirestoreProvider instance works on that same list, because all the instance methods only touch
 * the static field. The setter swaps the whole list, while the add, remove and update methods edit
 * it in place. The Cached and save methods forward to those. The flags are volatile, so a write on
 * one thread is seen by reads on others without locking.
 */
package com.solreren.cuspDemo;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import model.PatientLookup;
import model.User;

/**
 * App-wide cloud state: the signed-in user, the sign-in and sync flags, the ids of writes still
 * pending, and the patient lookup list that every instance shares.
 */
public class FirestoreProvider {
    public static User currentUser;
    public static volatile boolean isSignedIn;
    public static volatile boolean isSyncing;
    // The ids (String) of the copy writes started during a sync; raw, since callers assign
    // lists of other element types to it.
    public static ArrayList pendingLookups = new ArrayList<Object>();

    /**
     * Never null: it starts as an empty list, and the setter turns null into a new empty one.
     */
    private static ArrayList<PatientLookup> patientLookups = new ArrayList<PatientLookup>();

    public static FirebaseFirestore getFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public ArrayList<PatientLookup> getPatientLookups() {
        // Returns the shared list itself, not a copy, so a caller's edits change it for every
        // instance.
        return patientLookups;
    }

    public void setPatientLookups(ArrayList<PatientLookup> lookups) {
        patientLookups = lookups == null ? new ArrayList<PatientLookup>() : lookups;
    }

    public ArrayList<PatientLookup> getCachedLookups() {
        return getPatientLookups();
    }

    public void setCachedLookups(ArrayList<PatientLookup> lookups) {
        setPatientLookups(lookups);
    }

    public void addPatientLookup(PatientLookup lookup) {
        patientLookups.add(lookup);
    }

    /** Removes every lookup with the same patient id. */
    public void removePatientLookup(PatientLookup lookup) {
        // Walks backwards so that a removal only shifts entries already checked. For ids a, b, a
        // and lookup id a: i=2 is removed, i=1 is kept, i=0 is removed, leaving b.
        for (int i = patientLookups.size() - 1; i >= 0; i--) {
            if (patientLookups.get(i).id.equals(lookup.id)) patientLookups.remove(i);
        }
    }

    public void clearPatientLookups() {
        patientLookups.clear();
    }

    /** Replaces the lookup with the same patient id; a list that lacks it stays as it is. */
    public void updatePatientLookup(PatientLookup lookup) {
        for (int i = 0; i < patientLookups.size(); i++) {
            // Does not stop at the first match, so every entry with that id gets the same lookup
            // object.
            if (patientLookups.get(i).id.equals(lookup.id)) patientLookups.set(i, lookup);
        }
    }

    public void savePatientLookup(PatientLookup lookup) {
        updatePatientLookup(lookup);
    }
}
