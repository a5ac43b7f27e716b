/*
 * Gives OldPatientsQueryListener a user document that lists the year 2024, with payments stored
 * under that year, and checks the result. Data is written through the shared Firestore instance
 * and the user document is read back from the cache. The first test waits for the dialog and
 * checks that only the patient with no payment after the cutoff is listed. The second corrupts the
 * stored payments to show that the progress view is still hidden when a year's query fails.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

@RunWith(RobolectricTestRunner.class)
public class OldPatientsTest {
    /**
     * One day in milliseconds. The 24L makes the product long, so 900 days (about 7.8e10 ms) does
     * not overflow int arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private void payment(FirebaseFirestore db, String pid, long dateMillis) {
        ProgressPayment payment = new ProgressPayment("", pid);
        payment.dateMillis = dateMillis;
        // Payments go under users/u1/<year>/progresspayments with generated ids. The year segment
        // matches the one listed in the user's progressPaymentsYears.
        db.collection("users/u1/2024").document("progresspayments").collection("progresspayments").document().set(payment);
    }

    @Test
    public void inTheCloudEditionPatientsWithoutARecentPaymentAreListed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.patientLookups.add(new PatientLookup("p1", "Anna Smith", "2101234567", "", "", "", "", 0, 0, 0));
        activity.patientLookups.add(new PatientLookup("p2", "Bo Lee", "2107654321", "", "", "", "", 0, 0, 0));
        FirebaseFirestore db = FirestoreProvider.getFirestore();
        User user = new User();
        user.progressPaymentsYears.add("2024");
        db.collection("users").document("u1").set(user);
        long now = System.currentTimeMillis();
        // p1 last paid 900 days ago. p2 also paid 10 days ago, so with the 730-day cutoff only p1
        // should count as old.
        payment(db, "p1", now - 900 * DAY);
        payment(db, "p2", now - 900 * DAY);
        payment(db, "p2", now - 10 * DAY);

        // Reading from the cache hands the listener the user document just written, without a
        // server round trip.
        db.collection("users").document("u1").get(Source.CACHE).addOnSuccessListener(new OldPatientsQueryListener(activity, db, "u1",
                now - 730 * DAY, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new PopupWindow(activity),
                new ArrayList<>(), new DateFormatter()));
        DialogFragment list = null;
        // Results may arrive from other threads, so the loop idles, checks for the dialog and
        // sleeps 50 ms between tries. It stops after 100 tries, about 5 s.
        for (int i = 0; i < 100 && list == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (list == null) Thread.sleep(50);
        }

        ListView messages = list.getDialog().findViewById(ViewIds.messageList);
        assertEquals(1, messages.getAdapter().getCount());
        // Bo Lee is excluded by the payment from 10 days ago, so Anna Smith is the only row.
        assertEquals("Anna Smith", ((MessageItem) messages.getAdapter().getItem(0)).name);
    }

    @Test
    public void aFailedYearQueryStillEndsTheProgress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirebaseFirestore db = FirestoreProvider.getFirestore();
        User user = new User();
        user.progressPaymentsYears.add("2024");
        db.collection("users").document("u1").set(user);
        payment(db, "p1", 0);
        // An unreadable stored payment makes the year's query fail.
        SQLiteDatabase store = SQLiteDatabase.openDatabase(activity.getDatabasePath("firestore.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The LIKE pattern matches every stored document whose parent path ends in
        // /progresspayments.
        store.execSQL("UPDATE documents SET data = 'x' WHERE parent LIKE '%/progresspayments'");
        store.close();
        // The progress layout is shown first, so the final check proves that the listener hid it.
        activity.showProgress();

        db.collection("users").document("u1").get(Source.CACHE).addOnSuccessListener(new OldPatientsQueryListener(activity, db, "u1",
                System.currentTimeMillis(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new PopupWindow(activity),
                new ArrayList<>(), new DateFormatter()));
        shadowOf(Looper.getMainLooper()).idle();

        // The test expects INVISIBLE here, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
    }
}
