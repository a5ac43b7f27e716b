/*
 * Checks SyncThrottle's try counter: with one list synced just now, twelve canSync calls pass and
 * the thirteenth is refused with a toast. Backdating that list then lets sync through and resets
 * the counter.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SyncThrottleTest {

    @Test
    public void thirteenthRecentSyncIsRefusedUntilAllListsAreOld() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        SyncThrottle throttle = new SyncThrottle(context);

        // commit writes at once, so the throttle reads the fresh time on its next call.
        prefs.edit().putLong("lastSyncDrugsList", System.currentTimeMillis()).commit();
        for (int i = 0; i < 12; i++) {
            assertTrue(throttle.canSync());
        }
        assertFalse(throttle.canSync());
        assertEquals(context.getString(R.string.syncBlockedMessage), ShadowToast.getTextOfLatestToast());

        // A time four minutes back counts as old here; syncTries defaults to -1, so 0 shows the
        // counter was reset.
        prefs.edit().putLong("lastSyncDrugsList", System.currentTimeMillis() - 4 * 60 * 1000).commit();
        assertTrue(throttle.canSync());
        assertEquals(0, prefs.getInt("syncTries", -1));
    }
}
