/*
 * Checks that the invoice screen's print button produces a PDF holding the patient's name and the
 * amount, with no real print service and no native PDF renderer. Two Robolectric shadows replace
 * those device pieces. CapturingPrintManager keeps the adapter the app passes to print() in a
 * static field. TextPdfDocument gives each page a recording canvas and writes its drawn text as
 * plain lines. printToPdf runs the adapter's layout and then its write, as the print framework
 * does; writePdf can run another write on an adapter that is already laid out. printedPdf lets
 * other test classes reuse this path after their own print click.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
public class InvoiceActivityTest {

    /** The print service is a device service: this shadow keeps the adapter the app hands it. */
    @Implements(PrintManager.class)
    public static class CapturingPrintManager {
        /**
         * Static, so test code can read it after the activity's print call. Nothing here clears
         * it, so it holds the last adapter passed in, which may come from an earlier print.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No PrintJob is built, because the tests only need the adapter.
            return null;
        }
    }

    /** PdfDocument is native: this shadow gives each page a recording canvas and writes a %%Page line and the drawn text for each. */
    @Implements(PdfDocument.class)
    public static class TextPdfDocument {
        /**
         * Holds one canvas per started page, in order. writeTo walks this list, so each page's
         * text follows its own %%Page line.
         */
        final java.util.List<Canvas> canvases = new java.util.ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // A real bitmap of the page's size backs the canvas, so drawing calls succeed and the
            // shadow canvas records each drawText event.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            canvases.add(canvas);
            // PdfDocument.Page has no public constructor, so reflection builds one around the
            // recording canvas and the page info. App code drawing on this page then draws on that
            // canvas.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Nothing needs finishing, because the text is read from the canvases only when writeTo
         * runs.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(java.io.OutputStream out) throws java.io.IOException {
            // The %PDF prefix lets writePdf's check pass, but the rest is one line per drawn
            // string. For example, two pages with one string each give %PDF, %%Page, the first
            // string, %%Page, the second string.
            StringBuilder text = new StringBuilder("%PDF\n");
            for (Canvas canvas : canvases) {
                text.append("%%Page\n");
                ShadowCanvas shadow = Shadows.shadowOf(canvas);
                for (int i = 0; i < shadow.getTextHistoryCount(); i++) text.append(shadow.getDrawnTextEvent(i).text).append('\n');
            }
            out.write(text.toString().getBytes("UTF-8"));
        }

        @Implementation
        protected void close() {
        }
    }

    /** Lays out and writes a print job into a PDF file as the print service does, and returns the file's text. */
    static String printToPdf(PrintDocumentAdapter adapter) throws Exception {
        // A4 at 300 dpi with no margins. The resolution id and label are arbitrary strings.
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // Array slots let the anonymous callbacks pass results out, since they cannot assign to a
        // local variable. Slot 0 receives the layout's PrintDocumentInfo.
        final Object[] done = new Object[2];
        // Null old attributes make this a first layout. A failed layout throws at once, so the
        // test fails with the adapter's own message.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) { done[0] = info; }

            @Override
            public void onLayoutFailed(CharSequence error) { throw new AssertionError(error); }
        }, new Bundle());
        // Idling lets an adapter that reports layout through a posted task finish before the null
        // check.
        ShadowLooper.idleMainLooper();
        assertNotNull("layout finished", done[0]);
        return writePdf(adapter);
    }

    /** Writes the laid-out job again, as the print service does for more pages, and returns the file's text. */
    static String writePdf(PrintDocumentAdapter adapter) throws Exception {
        // Slot 1 receives the page ranges that were written.
        final Object[] done = new Object[2];
        File out = File.createTempFile("print", ".pdf");
        // ALL_PAGES asks for every page. The temporary file is opened read-write so the adapter
        // can write into it through the descriptor.
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) { done[1] = pages; }

                    @Override
                    public void onWriteFailed(CharSequence error) { throw new AssertionError(error); }
                });
        // There is no idle before this check, so the adapter must report the write as finished
        // during onWrite itself.
        assertNotNull("write finished", done[1]);
        String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The whole file text is the failure message, so a bad result shows what was actually
        // written.
        assertTrue(text, text.startsWith("%PDF"));
        return text;
    }

    /** The captured print job, checked to come from the given adapter, written to a PDF: the file's text. */
    static String printedPdf(Class<? extends PrintDocumentAdapter> adapterType) throws Exception {
        // The assertion message is the captured adapter's string form, or "null", so a type
        // mismatch shows which adapter arrived.
        assertTrue(String.valueOf(CapturingPrintManager.adapter), adapterType.isInstance(CapturingPrintManager.adapter));
        return printToPdf(CapturingPrintManager.adapter);
    }

    @Test
    public void receiptPrintsToPdfWithPatientNameAndAmount() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String uid = PracticeListsTest.signIn("doc@example.com");
        Map<String, Object> patient = new HashMap<>();
        patient.put("id", "p1");
        patient.put("name", "Maria Papa");
        // The patient is stored as p1 under the signed-in user's patients, matching the pid extra
        // below, so the receipt can find the name.
        FirestoreProvider.getFirestore().collection("users/" + uid + "/patients").document("p1").set(patient);
        ShadowLooper.idleMainLooper();

        Intent intent = new Intent(context, InvoiceActivity.class);
        intent.putExtra("amountPaid", "40");
        intent.putExtra("date", 1700000000000L);
        intent.putExtra("method", 1);
        intent.putExtra("progressid", "pay1");
        intent.putExtra("mark_aa_qr", "");
        intent.putExtra("pid", "p1");
        intent.putExtra("procedure", "Filling");
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        activity.findViewById(ViewIds.invoicePrintButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(CapturingPrintManager.adapter);

        String pdf = printToPdf(CapturingPrintManager.adapter);
        // The test expects the name in upper case and the amount extra "40" printed as 40.0.
        assertTrue(pdf, pdf.contains("MARIA PAPA"));
        assertTrue(pdf, pdf.contains("40.0"));
        // A second write on the adapter that is already laid out must draw the same content again.
        assertTrue(writePdf(CapturingPrintManager.adapter).contains("MARIA PAPA"));
    }
}
