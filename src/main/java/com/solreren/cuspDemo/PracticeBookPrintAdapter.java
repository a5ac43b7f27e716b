/*
 * Renders a payments report as a PDF for the Android print framework. The constructor turns all
 * its inputs into a flat list of text lines once. onLayout works out from the paper height how
 * many lines fit on a page and reports the resulting page count. onWrite then cuts the same list
 * into pages of that size and draws them. onLayout has to run before onWrite, because it sets the
 * lines per page and the print attributes that onWrite uses.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prints the practice book of a period: the totals, then one line pair per payment (date and
 * patient, procedure with the paid or lab amount), as many lines a page as fit.
 */
public class PracticeBookPrintAdapter extends PrintDocumentAdapter {
    /**
     * This is the vertical step between text baselines in PDF points, used both for the page count
     * and for drawing.
     */
    private static final int LINE_HEIGHT = 14;
    private final Context context;
    /**
     * The list always starts with the period line, three total lines and a blank line, then holds
     * two lines per procedure: 5 + 2n lines in all.
     */
    private final List<String> lines = new ArrayList<>();
    private PrintedPdfDocument pdfDocument;
    private PrintAttributes printAttributes;
    private int linesPerPage;

    /**
     * Every list is read by the index of procedures, so each must have at least as many entries as
     * procedures or get throws. lab is unboxed, so a null value throws a NullPointerException.
     */
    public PracticeBookPrintAdapter(Context context, Boolean lab, String startDate, String endDate, double totalAmount, double totalLabAmount,
                                    double totalHealthPlanAmount, ArrayList<String> procedures, ArrayList<String> paidAmounts, ArrayList<String> dates,
                                    ArrayList<String> progressIds, ArrayList<String> patientNames, ArrayList<String> labAmounts) {
        this.context = context;
        DateFormatter dateFormatter = new DateFormatter();
        AmountFormatter amountFormatter = new AmountFormatter();
        String currency = new CurrencyProvider(context).getCurrency();
        int[] start = dateFormatter.parseDateParts(startDate);
        int[] end = dateFormatter.parseDateParts(endDate);
        // The three parsed parts are passed to formatShortDate in the reverse of their array
        // order.
        lines.add(dateFormatter.formatShortDate(start[2], start[1], start[0]) + " - " + dateFormatter.formatShortDate(end[2], end[1], end[0]));
        lines.add(context.getString(R.string.practice_book_total_payments) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalAmount)) + currency);
        lines.add(context.getString(R.string.practice_book_total_lab) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalLabAmount)) + currency);
        lines.add(context.getString(R.string.practice_book_total_insurance_payments) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalHealthPlanAmount)) + currency);
        lines.add("");
        for (int i = 0; i < procedures.size(); i++) {
            lines.add(dates.get(i) + " " + patientNames.get(i));
            // lab chooses which amount column is printed for every payment; the four-space indent
            // sets the detail line under its date line.
            lines.add("    " + procedures.get(i) + "  " + amountFormatter.formatAmount(lab ? labAmounts.get(i) : paidAmounts.get(i)) + currency);
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle metadata) {
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        printAttributes = newAttributes;
        // A mil is a thousandth of an inch and a PDF point is 1/72 inch, so an 11690-mil page is
        // 11690 * 72 / 1000 = 841 points high.
        int pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        // 100 points are kept back for margins, so an 841-point page holds (841 - 100) / 14 = 52
        // lines. The floor of 1 keeps the page count division and the page step in onWrite from
        // hitting zero.
        linesPerPage = Math.max(1, (pageHeight - 100) / LINE_HEIGHT);
        // This is ceiling division: 105 lines at 52 a page give (105 + 51) / 52 = 3 pages.
        int pages = (lines.size() + linesPerPage - 1) / linesPerPage;
        callback.onLayoutFinished(new PrintDocumentInfo.Builder("practice_book.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pages).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        Paint paint = new Paint();
        paint.setTextSize(10);
        // The requested page ranges are not consulted: every page is drawn, numbered from 0, and
        // ALL_PAGES is reported.
        for (int first = 0, page = 0; first < lines.size(); first += linesPerPage, page++) {
            // The finally block below closes and clears the document after every write, so a
            // repeated write starts a fresh one.
            if (pdfDocument == null) {
                pdfDocument = new PrintedPdfDocument(context, printAttributes);
            }
            PdfDocument.Page pdfPage = pdfDocument.startPage(page);
            Canvas canvas = pdfPage.getCanvas();
            for (int i = first; i < Math.min(lines.size(), first + linesPerPage); i++) {
                // Text starts 54 points from the left and top edges and moves down one LINE_HEIGHT
                // per line. With 52 lines, the last baseline sits at 54 + 51 * 14 = 768.
                canvas.drawText(lines.get(i), 54, 54 + (i - first) * LINE_HEIGHT, paint);
            }
            pdfDocument.finishPage(pdfPage);
        }
        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            callback.onWriteFailed(e.toString());
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }
    }
}
