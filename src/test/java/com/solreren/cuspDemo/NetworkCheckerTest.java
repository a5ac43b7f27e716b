/*
 * Checks NetworkChecker against Robolectric's shadow ConnectivityManager: online by default,
 * offline once the active network is cleared, with a no_network toast only from the call that
 * passes true.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    @Test
    public void answersOnlineAndOfflineAndWarnsOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkChecker checker = new NetworkChecker(context);
        assertTrue(checker.checkNetwork(true));
        // While the shadow reports a connected network, checkNetwork(true) raises no toast, so the
        // toast read at the end can only come from the offline call.
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(checker.isOnline(false));
        // isOnline(false) stays silent, so the single toast seen below belongs to
        // checkNetwork(true).
        assertNull(ShadowToast.getLatestToast());
        assertFalse(checker.checkNetwork(true));
        assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
