/*
 * Runs a cloud-edition sign-in end to end under Robolectric, then checks that a record written
 * through DentalRecordStore reaches the server. The test plays the sign-in screen itself and links
 * the account by inserting the user's row through a second client. It polls with waitFor between
 * the asynchronous steps, and other test classes reuse waitFor.
 */
package app.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import azure.ProgressItem;
import azure.UserItem;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.CustomTabsLoginActivity;
import com.solreren.cuspDemo.DentalRecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudApplicationTest {

    /** Runs the main looper while the sync works, until done holds or 5 s pass. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each pass runs the tasks posted to the main looper and then sleeps 10 ms; the final
        // assert fails the test if done never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cloudEditionWritesThroughCloudApplicationAndSyncsTheRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Turns the cloud edition on and Firestore off, written before CloudApplication is made.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("firestore", false).putBoolean("isCloudEdition", true).apply();

        // Creating the client starts the sign-in screen; its answer comes back to the Activity.
        CloudApplication cloud = new CloudApplication(activity, true);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomTabsLoginActivity login = Robolectric.buildActivity(CustomTabsLoginActivity.class, signIn).create().get();
        Intent result = shadowOf(login).getResultIntent();

        // The account is linked on the server: it holds the user's row.
        MobileServiceClient server = new MobileServiceClient("https://cloud-backend.example", activity);
        server.onActivityResult(result);
        server.getTable("usercloud", UserItem.class).insert(new UserItem()).get();

        cloud.handleAuthResult(result);
        // Waits until the local sync context is ready and this instance is the one getInstance
        // returns.
        waitFor(() -> cloud.getClient().getSyncContext().isInitialized() && CloudApplication.getInstance() == cloud);
        // getUserId must no longer return "empty" once sign-in has gone through.
        assertFalse(cloud.getUserId().equals("empty"));

        DentalRecordStore store = new DentalRecordStore(activity).open();
        // On a fresh store addProgress must return "1", and the procedure given as "crown" must
        // read back as "Crown".
        assertEquals("1", store.addProgress("p-7", "crown", "100", "11", "", 2024, 3, 7, "60", "", "10", "0", "", "", "", 0, 0, 1, false));
        Cursor c = store.queryProgress("p-7");
        assertEquals(1, c.getCount());
        assertEquals("Crown", c.getString(c.getColumnIndexOrThrow("_progress_procedure")));
        c.close();
        store.close();

        // addProgress started a sync of the progress table, which pushed the row to the server.
        waitFor(() -> !cloud.syncing);
        List<ProgressItem> onServer = server.getTable("progresscloud", ProgressItem.class).where().field("pid").eq("p-7").execute().get();
        assertEquals(1, onServer.size());
        // Zero pending operations means the pushed row left nothing queued locally.
        assertEquals(0, cloud.getClient().getSyncContext().getPendingOperations());
    }
}
