/*
 * Issues a receipt for one payment from InvoiceActivity and checks the receipt list. Payments are
 * stored in Firestore under the year of the given date, and the confirmation of the issue button
 * runs the issue. The test then polls until a toast reports it, and the list dialog must show only
 * the receipts of the intent's patient.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;

import java.util.Calendar;

import model.Patient;
import model.ProgressPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InvoiceActivityTest.CapturingPrintManager.class)
public class InvoiceReceiptIssueTest {

    /**
     * Builds a payment for a patient with a fixed procedure name; receipt is the flag that issuing
     * sets.
     */
    private static ProgressPayment payment(String id, String pid, String amount, int receipt) {
        ProgressPayment p = new ProgressPayment();
        p.id = id;
        p.pid = pid;
        p.name = "Filling";
        p.payment = amount;
        p.receipt = receipt;
        return p;
    }

    @Test
    public void issuingAReceiptMarksThePaymentAndListsItWithThePatientsReceipts() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("doc@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        long date = 1700000000000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // The year comes from the same millisecond date passed to the activity, so the payments
        // sit in the year collection the activity uses.
        CollectionReference payments = FirestoreProvider.getFirestore().collection("users/" + uid + "/" + calendar.get(Calendar.YEAR))
                .document("progresspayments").collection("progresspayments");
        payments.document("pay1").set(payment("pay1", "p1", "40", 0));
        payments.document("pay2").set(payment("pay2", "p1", "25", 0));
        // pay3 already has a receipt but belongs to another patient, and pay2 belongs to p1 but
        // was never issued, so neither may appear in the list.
        payments.document("pay3").set(payment("pay3", "p2", "60", 1));
        FirestoreProvider.getFirestore().collection("users/" + uid + "/patients").document("p1").set(new Patient("p1", "Maria Papa"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("amountPaid", "40").putExtra("date", date).putExtra("progressid", "pay1")
                .putExtra("pid", "p1").putExtra("procedure", "Filling");
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        activity.findViewById(ViewIds.invoiceIssueButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to 250 rounds of 20 ms sleeps and main-looper idles give work off the main thread
        // time to finish and post its toast.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(StringIds.receiptIssued), ShadowToast.getTextOfLatestToast());

        activity.findViewById(ViewIds.invoiceListButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AppCompatDialog) ShadowDialog.getLatestDialog()).findViewById(ViewIds.invoiceList);
        assertEquals(1, list.getAdapter().getCount());
        // A list row is the procedure name and the amount, joined by a space.
        assertEquals("Filling 40", list.getAdapter().getItem(0));
    }
}
