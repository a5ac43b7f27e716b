/*
 * Shows one payment's receipt and lets the user change its date, issue it and print it. onCreate
 * reads the payment from the intent extras into fields. LoginActivity2 sets the payment's receipt
 * field to 1 on a background thread and prints when that succeeds. printReceipt fetches the
 * patient before PatientPrintListener draws the PDF. invoiceDate is shared state: the date picker
 * rewrites it, and it chooses the year collection that paymentDocument and showIssuedReceipts
 * read.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.Calendar;

import model.ProgressPayment;

/**
 * The receipt of one payment, opened by the payment dialogs with the payment's extras: shows it,
 * issues it (marks the payment as receipted) and prints it to PDF with the patient's details.
 */
public class InvoiceActivity extends AppCompatActivity {

    Context context;
    boolean cancelled = false;
    /**
     * Id of the payment this receipt is for, taken from the progressid extra; empty when the extra
     * is absent.
     */
    String documentRef = "";
    long invoiceDate;
    /**
     * From the mark_aa_qr extra, empty when absent; when passed to InvoiceContent it becomes the
     * receipt's logoKey.
     */
    String qrCode = "";
    String amountPaid = "";
    String patientId = "";
    String procedure = "";
    Spinner reasonSpinner;

    /** The receipt's data as the PDF adapter draws it; "11.2" is the service receipt form. */
    public static class TaskResult {
        /**
         * Every string defaults to empty rather than null, and optionIndex to "0", so a result
         * that is only partly filled still has a value in each field.
         */
        public String amount = "", area = "", code = "", formType = "11.2", issuer = "", logoKey = "", number = "",
                optionIndex = "0", owner = "", reference = "", serial = "", street = "", taxId = "", token = "";
        public long date;
        public boolean flagged;
    }

    /** A receipt for this activity's payment, filled from the printed fields. */
    class InvoiceContent extends TaskResult {
        /**
         * Also copies the outer activity's amountPaid and invoiceDate, so it must be built after
         * onCreate has read the extras.
         */
        InvoiceContent(String invNo, String documentRef, String name, String address, String phoneNo, String optionIndex,
                       boolean cancelled, String serviceName, String serviceCode, String brkName, String performedBy,
                       String remark, String extraInfo, String qrCode) {
            number = invNo;
            reference = documentRef;
            owner = name;
            street = address;
            area = phoneNo;
            this.optionIndex = optionIndex;
            flagged = cancelled;
            code = serviceCode;
            serial = brkName;
            issuer = performedBy;
            token = extraInfo;
            logoKey = qrCode;
            amount = amountPaid;
            date = invoiceDate;
        }
    }

    /** Issues the receipt: params are {receipt number, customer name, payment or document ref, source}. */
    class LoginActivity2 extends AsyncTask<String, Void, Boolean> {
        final InvoiceActivity activity;
        String invNo = "";

        LoginActivity2(InvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Kept for onPostExecute, which prints the receipt under this number once the update
            // succeeds.
            invNo = params[0];
            // The string "empty" marks that no user is signed in. With it, or with an empty
            // number, nothing is written and the task reports false.
            String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (uid.equals("empty") || invNo.isEmpty()) return false;
            try {
                // Tasks.await blocks this background thread until Firestore answers. A failed
                // write or an interruption arrives as an exception and yields false.
                Tasks.await(paymentDocument(uid, params[0]).update("receipt", 1));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean issued) {
            // Runs on the main thread, so the toast and the print job can use the UI.
            Toast.makeText(activity.context, getString(issued ? StringIds.receiptIssued : StringIds.receiptNotIssued), Toast.LENGTH_SHORT).show();
            if (issued) printReceipt(invNo);
        }
    }

    /**
     * Builds users/<uid>/<year>/progresspayments/progresspayments/<id>, taking the year from
     * invoiceDate. After a date in another year is picked, the payment is looked up in that year's
     * collection.
     */
    DocumentReference paymentDocument(String uid, String paymentId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(invoiceDate);
        return FirestoreProvider.getFirestore().collection("users/" + uid + "/" + calendar.get(Calendar.YEAR))
                .document("progresspayments").collection("progresspayments").document(paymentId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.invoiceActivity);
        context = this;
        // Read with get rather than getStringExtra, so an amount sent as any type still shows
        // through String.valueOf; a missing extra gives an empty string.
        Object amount = getIntent().getExtras() == null ? null : getIntent().getExtras().get("amountPaid");
        amountPaid = amount == null ? "" : String.valueOf(amount);
        // Defaults to the current time when the extra is missing.
        invoiceDate = getIntent().getLongExtra("date", System.currentTimeMillis());
        documentRef = getIntent().getStringExtra("progressid") == null ? "" : getIntent().getStringExtra("progressid");
        qrCode = getIntent().getStringExtra("mark_aa_qr") == null ? "" : getIntent().getStringExtra("mark_aa_qr");
        patientId = getIntent().getStringExtra("pid") == null ? "" : getIntent().getStringExtra("pid");
        procedure = getIntent().getStringExtra("procedure") == null ? "" : getIntent().getStringExtra("procedure");

        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new ExitConfirmCallback(this, true));

        ((TextView) findViewById(ViewIds.invoiceAmountText)).setText(procedure + ": " + amountPaid);
        final EditText dateField = findViewById(ViewIds.invoiceDateField);
        dateField.setText(new DateFormatter().formatSlashDate(invoiceDate));
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(invoiceDate);
                // The picker opens on the current invoiceDate, and InvoiceDateSetListener writes
                // the choice back into dateField and invoiceDate.
                new DatePickerDialog(context, new InvoiceDateSetListener(InvoiceActivity.this, dateField), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        reasonSpinner = findViewById(ViewIds.invoiceReasonSpinner);
        // The choices come from a string array resource. The spinner itself is later handed to
        // PatientPrintListener when printing.
        reasonSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayIds.optionReasons)));

        ((Button) findViewById(ViewIds.invoicePrintButton)).setOnClickListener(v -> printReceipt(documentRef));
        ((Button) findViewById(ViewIds.invoiceIssueButton)).setOnClickListener(v -> new AlertDialog.Builder(context)
                .setMessage(getString(StringIds.issueReceiptQuestion))
                .setPositiveButton(android.R.string.ok, new ExecuteDialogListener(this, documentRef, procedure))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        ((Button) findViewById(ViewIds.invoiceListButton)).setOnClickListener(v -> showIssuedReceipts());
    }

    /** Fetches the patient, then PatientPrintListener prints the receipt through the PDF adapter. */
    void printReceipt(String invNo) {
        // Printing needs a signed-in user, because the patient is read from users/<uid>/patients;
        // without one only a toast is shown.
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (uid.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            return;
        }
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The print starts only in the success listener, and no failure listener is attached, so a
        // failed patient read prints nothing.
        FirestoreProvider.getFirestore().collection("users/" + uid + "/patients").document(patientId).get()
                .addOnSuccessListener(new PatientPrintListener(this, printManager, "receipt_", invNo, "", "", "",
                        reasonSpinner, procedure, "", "", "", "", "", procedure));
    }

    /** The patient's receipted payments; a click issues that receipt again. */
    void showIssuedReceipts() {
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(invoiceDate);
        // Queries this patient's payments in the year of invoiceDate only, so receipts from other
        // years are not listed.
        FirestoreProvider.getFirestore().collection("users/" + uid + "/" + calendar.get(Calendar.YEAR))
                .document("progresspayments").collection("progresspayments").whereEqualTo("pid", patientId).get()
                .addOnSuccessListener(snapshot -> {
                    final AppCompatDialog dialog = new AppCompatDialog(context);
                    dialog.setContentView(LayoutIds.invoiceListDialog);
                    ListView list = dialog.findViewById(ViewIds.invoiceList);
                    final ArrayList<ProgressPayment> payments = new ArrayList<>();
                    ArrayList<String> rows = new ArrayList<>();
                    for (QueryDocumentSnapshot document : snapshot) {
                        ProgressPayment payment = document.toObject(ProgressPayment.class);
                        // Skips payments whose receipt is 0; issuing a receipt sets it to 1.
                        if (payment.receipt == 0) continue;
                        // payments and rows are filled together, so a list position indexes both.
                        payments.add(payment);
                        rows.add(payment.name + " " + payment.payment);
                    }
                    list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
                    // The clicked payment's id, name and amount go to ExecuteOnClickListener,
                    // together with the dialog.
                    list.setOnItemClickListener((parent, view, position, id) -> new ExecuteOnClickListener(this,
                            payments.get(position).id, payments.get(position).name, payments.get(position).payment, dialog).onClick(view));
                    dialog.show();
                });
    }
}
