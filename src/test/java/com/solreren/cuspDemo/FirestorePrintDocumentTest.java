package com.solreren.cuspDemo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import model.Patient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The patient record's PDF, as the record's print menu builds it (cloud edition). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceActivityTest.TextPdfDocument.class})
public class FirestorePrintDocumentTest {

    @Test
    public void theRecordPrintsWithThePatientsDetails() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("doc@example.com", "secret1");
        ShadowLooper.idleMainLooper();
        auth.signInWithEmailAndPassword("doc@example.com", "secret1");
        ShadowLooper.idleMainLooper();
        HashMap<String, Object> user = new HashMap<>();
        user.put("infoprint", "Dental Clinic Athens");
        FirestoreProvider.getFirestore().collection("users").document(auth.getCurrentUser().getUid()).set(user);
        ShadowLooper.idleMainLooper();
        Patient patient = new Patient();
        patient.id = "p1";
        patient.name = "Maria Papadopoulou";
        patient.phone1 = "6900000001";

        FirestorePrintDocument document = new FirestorePrintDocument(context, patient, true, false, false, false, false, false,
                false, false, null, null, null, null, null, null, false);
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        document.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo i, boolean changed) { info[0] = i; }
        }, new Bundle());
        ShadowLooper.idleMainLooper();
        assertNotNull(info[0]);
        File out = File.createTempFile("record", ".pdf");
        final boolean[] written = {false};
        document.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) { written[0] = true; }
                });
        assertTrue(written[0]);
        String pdf = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(pdf, pdf.contains("Maria Papadopoulou"));
        assertTrue(pdf, pdf.contains("6900000001"));
    }
}
