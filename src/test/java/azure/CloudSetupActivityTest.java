/*
 * Drives CloudSetupActivity's two-step setup under Robolectric and checks whether the cloud
 * edition is turned on. runWizard opens step two, confirms its dialog, plays the sign-in screen
 * and hands its result back to the activity. Setup ends with the ready message and isCloudEdition
 * true only when the server already holds the user's row.
 */
package azure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.CustomTabsLoginActivity;
import com.solreren.cuspDemo.R;
import com.solreren.cuspDemo.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class CloudSetupActivityTest {

    /** Runs both steps; with linkedAccount the server holds the user's row, as after a subscription. */
    private CloudSetupActivity runWizard(boolean linkedAccount) throws Exception {
        CloudSetupActivity activity = Robolectric.buildActivity(CloudSetupActivity.class).setup().get();
        // stepTwo opens a dialog whose positive button is clicked next. idle then runs what the
        // click posted, so the sign-in intent is recorded before it is read.
        activity.stepTwo(null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomTabsLoginActivity login = Robolectric.buildActivity(CustomTabsLoginActivity.class, signIn).create().get();
        Intent result = shadowOf(login).getResultIntent();
        if (linkedAccount) {
            MobileServiceClient server = new MobileServiceClient("https://cloud-backend.example", activity);
            server.onActivityResult(result);
            server.getTable("usercloud", UserItem.class).insert(new UserItem()).get();
        }
        // Delivers the sign-in answer as the activity's result for the request it started.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
        return activity;
    }

    private static void waitForDialog(String message) throws InterruptedException {
        // Polls for about 5 s, running the main looper each time, until the latest dialog's
        // message view shows exactly message; otherwise the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(android.R.id.message);
            if (text != null && text.getText().toString().equals(message)) return;
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog: " + message);
    }

    @Test
    public void bothStepsReachTheServerCheckAndTurnTheCloudEditionOn() throws Exception {
        CloudSetupActivity activity = runWizard(true);
        assertEquals(activity.getString(R.string.stepTwoPassedText), ((TextView) activity.findViewById(ViewIds.viewStepTwoText)).getText().toString());
        waitForDialog(activity.getString(R.string.cloudReadyMessage));
        SharedPreferences prefs = PreferencesHelper.getPreferences(activity);
        assertTrue(prefs.getBoolean("isCloudEdition", false));
        // Read with a default of true, so the check passes only if setup wrote false.
        assertFalse(prefs.getBoolean("firestore", true));
    }

    @Test
    public void anAccountWithoutSubscriptionLeavesTheCloudEditionOff() throws Exception {
        CloudSetupActivity activity = runWizard(false);
        waitForDialog(activity.getString(R.string.authRequiredMessage));
        // Read with a default of false, so the check fails only if setup wrote true.
        assertFalse(PreferencesHelper.getPreferences(activity).getBoolean("isCloudEdition", false));
    }
}
