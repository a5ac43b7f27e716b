package com.solreren.cuspDemo;

import static org.junit.Assert.assertTrue;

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
        String uid = PracticeListsTest.signIn("doc@example.com");
        HashMap<String, Object> user = new HashMap<>();
        user.put("infoprint", "Dental Clinic Athens");
        FirestoreProvider.getFirestore().collection("users").document(uid).set(user);
        ShadowLooper.idleMainLooper();
        Patient patient = new Patient();
        patient.id = "p1";
        patient.name = "Maria Papadopoulou";
        patient.phone1 = "6900000001";

        FirestorePrintDocument document = new FirestorePrintDocument(context, patient, true, false, false, false, false, false,
                false, false, null, null, null, null, null, null, false);
        String pdf = InvoiceActivityTest.printToPdf(document);
        assertTrue(pdf, pdf.contains("Maria Papadopoulou"));
        assertTrue(pdf, pdf.contains("6900000001"));
    }
}
