package com.solreren.cuspDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.Source;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import model.Patient;
import model.User;

/**
 * The patient's record as a PDF: the sections chosen in the print dialog, laid out by
 * PrintUserLoadListener (and PaymentSuccessListener for the payments) once the clinic's user
 * document has loaded, then the chart images, one a page.
 */
public class FirestorePrintDocument extends PrintDocumentAdapter {
    final Context context;
    User user;
    Patient patient;
    final DateFormatter dateFormatter = new DateFormatter();
    final ArrayList<String> lines = new ArrayList<>();
    final ArrayList<Layout> pages = new ArrayList<>();
    int pageCount;
    int pageWidth;
    int pageHeight;
    String headerText = "";
    String terms = "";
    String fileName;
    String currencySuffix;
    boolean layoutDone;
    boolean addBlankStart;
    boolean addBlankEnd;
    boolean includeNotes;
    boolean includeConditions;
    boolean includeMouth;
    boolean includeMouthComments;
    boolean includeTerms;
    boolean showSummary;
    boolean showPaymentDetails;
    final ArrayList<Bitmap> images = new ArrayList<>();
    private PrintedPdfDocument pdfDocument;

    public FirestorePrintDocument(Context context, Patient patient, boolean notes, boolean conditions, boolean mouth, boolean mouthComments,
                                  boolean summary, boolean paymentDetails, boolean toothChart, boolean perioChart, Bitmap[] chartBitmaps,
                                  String[] perioLabels, Bitmap[] perioBitmaps, String[] toothFacts, HashMap perioValues, HashMap perioValues2,
                                  boolean terms) {
        this.context = context;
        this.patient = patient;
        this.includeNotes = notes;
        this.includeConditions = conditions;
        this.includeMouth = mouth;
        this.includeMouthComments = mouthComments;
        this.showSummary = summary;
        this.showPaymentDetails = paymentDetails;
        this.includeTerms = terms;
        this.fileName = patient.name;
        this.currencySuffix = new CurrencyProvider(context).getCurrency();
        if (toothChart && chartBitmaps != null) for (Bitmap b : chartBitmaps) if (b != null) images.add(b);
        if (perioChart && perioBitmaps != null) for (Bitmap b : perioBitmaps) if (b != null) images.add(b);
    }

    float textSize() {
        return 10f;
    }

    /** Tooth numbers print as stored. */
    String formatTooth(String tooth) {
        return tooth;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        onLayoutPages(newAttributes);
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirestoreProvider.getFirestore().collection("users").document(uid)
                .get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                .addOnSuccessListener(new PrintUserLoadListener(this, FirestoreProvider.getFirestore(), uid, cancellationSignal, callback))
                .addOnFailureListener(e -> callback.onLayoutFailed(e.toString()));
    }

    /** Takes the page size (mils to points) for this layout pass. */
    void onLayoutPages(PrintAttributes attributes) {
        pdfDocument = new PrintedPdfDocument(context, attributes);
        pageHeight = attributes.getMediaSize().getHeightMils() / 1000 * 72;
        pageWidth = attributes.getMediaSize().getWidthMils() / 1000 * 72;
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        int total = pages.size() + images.size();
        for (int i = 0; i < total; i++) {
            PdfDocument.Page page = pdfDocument.startPage(i);
            Canvas canvas = page.getCanvas();
            if (i < pages.size()) {
                canvas.translate(54, 54);
                pages.get(i).draw(canvas);
            } else {
                Bitmap b = images.get(i - pages.size());
                int w = pageWidth - 108;
                int h = Math.min(pageHeight - 108, w * b.getHeight() / Math.max(b.getWidth(), 1));
                canvas.drawBitmap(b, null, new Rect(54, 54, 54 + w, 54 + h), null);
            }
            pdfDocument.finishPage(page);
        }
        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }
}
