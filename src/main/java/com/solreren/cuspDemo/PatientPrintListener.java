/*
 * Receives the result of an asynchronous read, converts the DocumentSnapshot into a Patient and
 * sends a PDF report of the invoice to the system print manager. Invoice fields captured at
 * construction are wrapped into an InvoiceContent together with the activity's document reference,
 * cancelled flag and QR code. Those activity values and the spinner position are read when the
 * print runs, not at construction. A null snapshot prints nothing, and a snapshot that yields no
 * Patient shows a toast.
 */
package com.solreren.cuspDemo;

import android.print.PrintManager;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import model.Patient;

class PatientPrintListener implements OnSuccessListener{
    final InvoiceActivity invoiceActivity;
    final PrintManager printManager;
    final String tableName;
    final String invNo;
    final String name ;
    final String address;
    final String phoneNo;
    final Spinner spinner;
    final String serviceName;
    final String serviceCode;
    final String brkName;
    final String performedBy;
    final String remark;
    final String extraInfo;
    final String records;

    PatientPrintListener(InvoiceActivity invoiceActivity, PrintManager printManager, String tableName, String invNo, String name, String address, String phoneNo, Spinner spinner, String serviceName, String serviceCode, String brkName, String performedBy, String remark, String extraInfo, String records) {
        this.invoiceActivity = invoiceActivity;
        this.printManager = printManager;
        this.tableName = tableName;
        this.invNo = invNo;
        this.name = name;
        this.address = address;
        this.phoneNo = phoneNo;
        this.spinner = spinner;
        this.serviceName = serviceName;
        this.serviceCode = serviceCode;
        this.brkName = brkName;
        this.performedBy = performedBy;
        this.remark = remark;
        this.extraInfo = extraInfo;
        this.records = records;
    }

    /**
     * The job name joins tableName, the invoice number, "_" and the document reference: table
     * "inv", number "12" and reference "A" give "inv12_A". The spinner position is passed as text,
     * and the print call receives no print attributes.
     */
    public void printPatient(DocumentSnapshot documentSnapshot){
        if (documentSnapshot != null) {
            Patient pt = documentSnapshot.toObject(Patient.class);
            if (pt != null) {
                printManager.print(tableName + invNo + "_" + invoiceActivity.documentRef, new PdfReportAdapter(invoiceActivity.context, invoiceActivity.new InvoiceContent(invNo, invoiceActivity.documentRef, name, address, phoneNo, String.valueOf(spinner.getSelectedItemPosition()), invoiceActivity.cancelled, serviceName, serviceCode, brkName, performedBy, remark, extraInfo, invoiceActivity.qrCode),records, pt, true), null);
            }else
                Toast.makeText(invoiceActivity.context, "Patient is null!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The cast means a result that is not a DocumentSnapshot throws ClassCastException before
        // anything prints.
        printPatient((DocumentSnapshot) o);
    }
}
