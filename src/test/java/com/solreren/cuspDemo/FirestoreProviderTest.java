/*
 * Checks the patient lookup cache that FirestoreProvider keeps: every new instance sees the same
 * list, an update replaces by id, unknown ids are ignored, removal matches by id, and clearing
 * empties the list.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import model.PatientLookup;

import org.junit.Test;

public class FirestoreProviderTest {

    private static PatientLookup lookup(String id, String name) {
        PatientLookup l = new PatientLookup();
        l.id = id;
        l.name = name;
        return l;
    }

    @Test
    public void lookupCacheIsSharedAndAddsUpdatesRemovesAndClears() {
        // Seeding the cache with an empty list keeps lookups left by other tests out of the
        // counts.
        new FirestoreProvider().setCachedLookups(new ArrayList<PatientLookup>());
        new FirestoreProvider().addPatientLookup(lookup("1", "Ann"));
        new FirestoreProvider().addPatientLookup(lookup("2", "Bob"));

        // an update replaces the entry with the same id; an unknown id is not added
        new FirestoreProvider().updatePatientLookup(lookup("2", "Bill"));
        new FirestoreProvider().updatePatientLookup(lookup("3", "Cid"));
        ArrayList<PatientLookup> list = new FirestoreProvider().getPatientLookups();
        assertEquals(2, list.size());
        // The replaced entry keeps its place as the second item.
        assertEquals("Bill", list.get(1).name);

        // removal matches a fresh copy by id
        new FirestoreProvider().removePatientLookup(lookup("1", "Ann"));
        assertEquals(1, new FirestoreProvider().getCachedLookups().size());
        // getCachedLookups must return the very list that getPatientLookups handed out, not a copy
        // of it.
        assertSame(list, new FirestoreProvider().getCachedLookups());

        new FirestoreProvider().clearPatientLookups();
        assertTrue(new FirestoreProvider().getPatientLookups().isEmpty());
    }
}
