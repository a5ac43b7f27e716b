/*
 * Checks the cloud edition's sync screen after a live sign-in made in signIn, which runs before
 * each test and sets the shared cloud and server fields. One test counts and pushes pending rows.
 * One has the server refuse a read and checks that a later sync still sends the row. One checks
 * the message shown with no network.
 */
package azure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.cloudsync.CloudApplicationTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import app.cloudsync.CloudApplication;

import com.google.common.util.concurrent.Futures;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.CustomTabsLoginActivity;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.solreren.cuspDemo.DentalRecordStore;
import com.solreren.cuspDemo.R;
import com.solreren.cuspDemo.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncActivityTest {
    private CloudApplication cloud;
    /**
     * A second client signed in as the same user, used to read what reached the server.
     */
    private MobileServiceClient server;

    /** A cloud-edition install, signed in with an account that the server knows. */
    @Before
    public void signIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putBoolean("firestore", false).putBoolean("isCloudEdition", true).apply();
        cloud = new CloudApplication(host, true);
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        Intent result = shadowOf(Robolectric.buildActivity(CustomTabsLoginActivity.class, signIn).create().get()).getResultIntent();
        server = new MobileServiceClient("https://cloud-backend.example", host);
        server.onActivityResult(result);
        server.getTable("usercloud", UserItem.class).insert(new UserItem()).get();
        cloud.handleAuthResult(result);
        waitFor(() -> cloud.getClient().getSyncContext().isInitialized() && CloudApplication.getInstance() == cloud);
    }

    @Test
    public void syncNowSendsTheRowsOfTwoTablesAndShowsThePendingCount() throws Exception {
        DentalRecordStore store = new DentalRecordStore(cloud.getContext()).open();
        store.addPlan("p-1", "1", "20240301", "", "crown", "100", "", "", "", "", false);
        store.addProgress("p-1", "crown", "100", "11", "", 2024, 3, 7, "60", "", "", "", "", "", "", 0, 0, 1, true);
        store.close();

        CloudSyncActivity screen = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
        Button syncButton = screen.findViewById(ViewIds.syncButton);
        // A plan and a progress row give two pending operations, read from the button text before
        // any sync.
        assertTrue(syncButton.getText().toString().startsWith(screen.getString(R.string.pendingOperationsLabel) + ": 2"));

        screen.syncNow(null);
        waitFor(() -> !cloud.syncing);
        // refreshStatus reads the status again after the sync, so the button shows the new count
        // of 0.
        screen.refreshStatus();
        assertTrue(syncButton.getText().toString().startsWith(screen.getString(R.string.pendingOperationsLabel) + ": 0"));
        assertEquals(1, server.getTable("planscloud", PlansItem.class).where().field("pid").eq("p-1").execute().get().size());
        assertEquals(1, server.getTable("progresscloud", ProgressItem.class).where().field("pid").eq("p-1").execute().get().size());
    }

    @Test
    public void aSyncThatTheServerRefusesEndsAndTheNextSyncSendsTheRow() throws Exception {
        CloudSyncActivity screen = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
        // The server turns down the first table read, as it does when the device's clock is off.
        AtomicInteger refusals = new AtomicInteger(1);
        // refusals starts at 1, and getAndDecrement returns 1 and then 0. Only the first GET
        // through this filter gets the 401, and every later request goes on to next.
        cloud.getClient().withFilter((request, next) -> request.getMethod().equals("GET") && refusals.getAndDecrement() > 0
                ? Futures.immediateFuture(new ServiceFilterResponse(401, "Lifetime validation failed. The token is expired."))
                : next.onNext(request));
        screen.syncNow(null);
        // The refused sync must still end, turning syncing false within waitFor's 5 s.
        waitFor(() -> !cloud.syncing);

        DentalRecordStore store = new DentalRecordStore(cloud.getContext()).open();
        store.addProgress("p-2", "crown", "100", "11", "", 2024, 3, 7, "60", "", "", "", "", "", "", 0, 0, 1, true);
        store.close();
        // The second sync, with the filter's one refusal spent, must carry the new p-2 row to the
        // server.
        screen.syncNow(null);
        waitFor(() -> !cloud.syncing);
        assertEquals(1, server.getTable("progresscloud", ProgressItem.class).where().field("pid").eq("p-2").execute().get().size());
    }

    @Test
    public void syncWithoutNetworkShowsTheNoNetworkMessage() throws Exception {
        CloudSyncActivity screen = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
        // With no active network the screen must show the no_network toast at once, with no wait
        // for a sync.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.syncNow(null);
        assertEquals(screen.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
