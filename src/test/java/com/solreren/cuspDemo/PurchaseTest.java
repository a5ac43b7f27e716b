/*
 * Checks what LicenseChecker answers after a refused in-app purchase and at the free patient
 * limit. The first test goes through the purchase button, its offer dialog and the refused flow.
 * It then sets and clears the stored purchase through the session controller and reads it back
 * after each change. The second test fills the patient lookups through FirestoreProvider, which
 * forgetThePatients empties after every test so counts do not carry over.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;


import model.PatientLookup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void forgetThePatients() {
        new FirestoreProvider().clearPatientLookups();
    }


    /**
     * Replaces the lookups with count entries whose ids run from 0 to count − 1; every other field
     * keeps its default.
     */
    private static void patients(int count) {
        ArrayList<PatientLookup> list = new ArrayList<PatientLookup>();
        for (int i = 0; i < count; i++) {
            PatientLookup l = new PatientLookup();
            l.id = String.valueOf(i);
            list.add(l);
        }
        new FirestoreProvider().setPatientLookups(list);
    }

    @Test
    public void orthoPluginPurchaseFailsUnpaidAndKeepsThePluginLocked() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        // past the purchase button's 3 s debounce from boot
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        activity.findViewById(ViewIds.purchaseButton).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the store is unreachable: no product details, so the flow is refused
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The refused flow must leave access unblocked, so nothing from the failed attempt is
        // stored as bought.
        assertFalse(new LicenseChecker(activity, false).isAccessBlocked());

        // only the code's own save path stores the plug-in as bought, and the check reads it back
        activity.sessionController.savePurchaseCode(true);
        assertTrue(new LicenseChecker(activity, false).isAccessBlocked());
        activity.sessionController.savePurchaseCode(false);
        assertFalse(new LicenseChecker(activity, false).isAccessBlocked());
    }

    @Test
    public void freeLimitAndCloudTrialAllowFourPatientsAndRefuseFiveWithoutAKey() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        LicenseChecker checker = new LicenseChecker(activity, false);
        new LicenseChecker(activity, false).fillRandomPreferences();
        patients(4);
        // With four lookups both checks hold.
        assertTrue(checker.isWithinFreeLimit());
        assertTrue(checker.isTrialOver());
        // patients replaces the list rather than adding to it, so this is five entries in all, and
        // both checks now turn false; with no key, the checker is neither licensed nor
        // premium-blocked.
        patients(5);
        assertFalse(checker.isWithinFreeLimit());
        assertFalse(checker.isTrialOver());
        assertFalse(checker.isLicensed());
        assertFalse(checker.isPremiumBlocked());
    }
}
