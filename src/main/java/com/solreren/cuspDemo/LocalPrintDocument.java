package com.solreren.cuspDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;

import model.Patient;

/**
 * The patient's record as a PDF for the local (not cloud) edition: the same pages as
 * FirestorePrintDocument, with the patient the record screen loaded from the local store and no
 * clinic user document.
 */
public class LocalPrintDocument extends FirestorePrintDocument {

    public LocalPrintDocument(Context context, String patientId, boolean notes, boolean conditions, boolean mouth, boolean mouthComments,
                              boolean summary, boolean paymentDetails, boolean toothChart, boolean perioChart, Bitmap[] chartBitmaps,
                              String[] perioLabels, Bitmap[] perioBitmaps, String[] toothFacts, HashMap perioValues, HashMap perioValues2,
                              boolean terms) {
        super(context, localPatient(context, patientId), notes, conditions, mouth, mouthComments, summary, paymentDetails,
                toothChart, perioChart, chartBitmaps, perioLabels, perioBitmaps, toothFacts, perioValues, perioValues2, terms);
        // The local perio chart's pictures come in quadrant order, as the tooth chart's do
        perioOrder = MOUTH_ORDER;
    }

    private static Patient localPatient(Context context, String patientId) {
        if (context instanceof PatientActivity && patientId.equals(((PatientActivity) context).patient.id)) {
            return ((PatientActivity) context).patient;
        }
        Patient patient = new Patient();
        patient.id = patientId;
        return patient;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        super.onLayoutPages(newAttributes);
        if (!layoutDone) {
            lines.add(context.getString(StringIds.patientNameLabel) + " " + patient.name + "\n");
            lines.add(context.getString(StringIds.birthdateLabel) + " " + dateFormatter.formatDate(patient.birthdateMillis, false) + "\n");
            lines.add(context.getString(StringIds.phone1Label) + " " + patient.phone1 + "\n");
            lines.add(context.getString(StringIds.phone2Label) + " " + patient.phone2 + "\n");
            lines.add(context.getString(StringIds.emailLabel) + " " + patient.email + "\n");
            lines.add(context.getString(StringIds.addressLabel) + " " + patient.address + "\n");
            lines.add(context.getString(StringIds.cityLabel) + " " + patient.city + "\n");
            if (includeNotes && patient.generalComments != null) lines.add(context.getString(StringIds.commentsLabel) + " " + patient.generalComments + "\n");
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize());
            StringBuilder text = new StringBuilder();
            for (String line : lines) text.append(line);
            pages.add(new StaticLayout(text.toString(), paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
            pageCount = pages.size() + drawCharts(-1, null);
            layoutDone = true;
        }
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(fileName + ".pdf").setContentType(0).setPageCount(pageCount).build(), true);
    }
}
