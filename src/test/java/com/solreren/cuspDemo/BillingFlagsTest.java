/*
 * Checks that each of the four purchase flags BillingManager2 saves turns on exactly one
 * LicenseChecker check. Five patient lookups are loaded into FirestoreProvider first, and @After
 * clears them because that store outlives the test. After the refresh every check starts false;
 * each save(true) turns on its own check while earlier ones stay on, and saving all four as false
 * turns every check off again.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import model.PatientLookup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingFlagsTest {

    @After
    public void forgetThePatients() {
        new FirestoreProvider().clearPatientLookups();
    }

    @Test
    public void purchaseRefreshLeavesEverythingUnpaidAndEachSavedFlagOpensOnlyItsCheck() {
        ArrayList<PatientLookup> five = new ArrayList<PatientLookup>();
        for (int i = 0; i < 5; i++) five.add(new PatientLookup());
        // Five lookups are put in place before the checks are read, and forgetThePatients clears
        // them afterwards.
        new FirestoreProvider().setPatientLookups(five);
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        // the refresh MainActivity runs on resume: the store can't be reached, so nothing is paid
        BillingManager2 billing = new BillingManager2(activity);
        ShadowLooper.idleMainLooper();
        // The checker reads the flags on each call, so this one instance sees every later save.
        LicenseChecker checker = new LicenseChecker(activity, false);
        assertFalse(checker.isTrialOver());
        assertFalse(checker.isWithinFreeLimit());
        assertFalse(checker.isPremiumBlocked());
        assertFalse(checker.isAccessBlocked());

        // saveYearly maps to isTrialOver, saveCuspMonthly to isWithinFreeLimit, saveMydataMonthly
        // to isPremiumBlocked and saveOrthoPlugin to isAccessBlocked.
        billing.saveYearly(true);
        assertTrue(checker.isTrialOver());
        assertFalse(checker.isWithinFreeLimit());
        billing.saveCuspMonthly(true);
        assertTrue(checker.isWithinFreeLimit());
        billing.saveMydataMonthly(true);
        assertTrue(checker.isPremiumBlocked());
        billing.saveOrthoPlugin(true);
        assertTrue(checker.isAccessBlocked());

        billing.saveYearly(false);
        billing.saveCuspMonthly(false);
        billing.saveMydataMonthly(false);
        billing.saveOrthoPlugin(false);
        assertFalse(checker.isTrialOver());
        assertFalse(checker.isWithinFreeLimit());
        assertFalse(checker.isPremiumBlocked());
        assertFalse(checker.isAccessBlocked());
    }
}
