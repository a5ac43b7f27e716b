/*
 * Produces a PDF payment report for the Android print framework. The constructor takes the totals,
 * the payments and lab names; onLayout builds a header of dates and totals, splits the header plus
 * one text block per payment into page-sized StaticLayouts, and reports the page count. onWrite
 * then draws each requested page through drawPage, which adds a page number, a title, a logo and
 * the stored layout for that page. pageLayouts and pageCount come from onLayout, so a layout call
 * must precede a write.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import model.ProgressPayment;

public class PaymentReportPrintAdapter extends PrintDocumentAdapter {

    Context context;
    PrintAttributes printAttributes;

    public FileStorage storage;
    /**
     * PrintedPdfDocument representing the PDF we are producing.
     **/
    private PdfDocument pdfDocument;

    /**
     * Page height for laying out the content.
     **/
    private int pageHeight;

    /**
     * Page width for laying out the content.
     **/
    private int pageWidth;
    /**
     * Number of pages from the last pagination; onWrite loops over this many indexes.
     */
    private int pageCount = 1;

    /**
     * Totals printed in the header; cash and debt are shown only when summaryOnly is false.
     */
    Double totalPayments = 0.0d;
    Double totalCash = 0.0d;
    Double totalDebt = 0.0d;
    String currencySuffix = "";
    /**
     * Set after the first pagination so a later onLayout with unchanged attributes reuses
     * pageLayouts.
     */
    boolean layoutDone = false;
    boolean summaryOnly = false;
    ArrayList<ProgressPayment> payments = new ArrayList<>();
    /**
     * Lab name for each payment, looked up by the payment's id.
     */
    HashMap<String, String> labNames = new HashMap<>();
    /**
     * One layout per page in page order; drawPage reads entry pageIndex - 1.
     */
    ArrayList<StaticLayout> pageLayouts = new ArrayList<>();
    DateFormatter dateFormatter = new DateFormatter();
    AmountFormatter currencyFormatter = new AmountFormatter();
    /**
     * Header text; buildReportText appends to it, so onLayout resets it before each pagination.
     */
    String reportText = "";
    String startDate = "";
    String endDate = "";


    /**
     * Keeps the caller's list and map as passed and reads them during layout; the currency suffix
     * is read once here.
     */
    public PaymentReportPrintAdapter(Context context, boolean summary, String start, String end, Double cash, Double total, Double debt, ArrayList payments, HashMap labs) {
        this.context = context;
        this.payments = payments;
        this.startDate = start;
        this.endDate = end;
        this.totalPayments = total;
        this.totalCash = cash;
        this.totalDebt = debt;
        this.summaryOnly = summary;

        this.storage = new FileStorage(context);
        this.labNames = labs;

        CurrencyProvider cp = new CurrencyProvider(context);
        currencySuffix = cp.getCurrency();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        printAttributes = newAttributes;
        // The document onWrite draws into; onWrite recreates it if a previous write closed it.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        // Mils to points: 8268 mils gives 8268 * 72 / 1000 = 595.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

        //create and calculate the text of the report
        if (!layoutDone || !newAttributes.equals(oldAttributes)) {
            // Pagination runs on the first layout call and again when the attributes change.
            // buildReportText appends to reportText, so the pages and the text start empty.
            pageLayouts.clear();
            reportText = "";
            TextPaint reportPainter = new TextPaint();
            // Text size is the dimension resource converted to sp, see getTextSize.
            reportPainter.setTextSize(getTextSize());

            String text = buildReportText();
            // Text width is the page width less 105 points, e.g. 595 - 105 = 490 on an A4 page.
            StaticLayout mTextLayout = new StaticLayout(text, reportPainter, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            int start = 0;
            // i is how many payments, counted from start, are joined after the current text; the
            // loop runs to payments.size() inclusive so the last pass includes every remaining
            // payment, and each pass rebuilds and measures that text.
            for (int i = 0; i <= payments.size(); i++) {
                String p = "";
                mTextLayout = new StaticLayout(text + p, reportPainter, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                for (int idx = start; idx < i; idx++) {
                    p += "\n\n" + dateFormatter.formatDate(payments.get(idx).dateMillis, true) + " " + labNames.get(payments.get(idx).id) + "\n" + payments.get(idx).name + " " + (payments.get(idx).teeth == null ? "" : payments.get(idx).teeth.replace("\n", " "))
                            + "\n" + context.getString(StringIds.paymentLabel) + currencyFormatter.formatAmount(payments.get(idx).payment) + currencySuffix + "  |  " + context.getString(StringIds.labCostLabel) + currencyFormatter.formatAmount(payments.get(idx).lab) + currencySuffix;
                }

                mTextLayout = new StaticLayout(text + p, reportPainter, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                //if the text height is greater than page height add this part of the text to a new page
                if (pageHeight - 100 < mTextLayout.getHeight() && (i - 1 > start || !text.isEmpty())) {
                    //add this part of the string to the printed pdf layout
                    String k = "";
                    for (int idx = start; idx < i - 1; idx++) {
                        k += "\n\n" + dateFormatter.formatDate(payments.get(idx).dateMillis, true) + " " + labNames.get(payments.get(idx).id) + "\n" + payments.get(idx).name + " " + (payments.get(idx).teeth == null ? "" : payments.get(idx).teeth.replace("\n", " "))
                                + "\n" + context.getString(StringIds.paymentLabel) + currencyFormatter.formatAmount(payments.get(idx).payment) + currencySuffix + "  |  " + context.getString(StringIds.labCostLabel) + currencyFormatter.formatAmount(payments.get(idx).lab) + currencySuffix;
                    }

                    StaticLayout layout = new StaticLayout(text + k, reportPainter, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    pageLayouts.add(layout);
                    mTextLayout = new StaticLayout("", reportPainter, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    start = i - 1;//text will be added from this position in the next page
                    // lay out the same entry count again on the new page
                    i--;
                    text = "";
                }
            }
            // The last measured layout holds what is left after the final split and becomes the
            // last page.
            pageLayouts.add(mTextLayout);
            pageCount = pageLayouts.size();
            layoutDone = true;
        }
        // Cancellation is checked only once pagination has finished.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        if (pageCount > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("Cusp_Records" + dateFormatter.parseDateParts(startDate)[2] + "-" + (dateFormatter.parseDateParts(startDate)[1] + 1) + "-" + dateFormatter.parseDateParts(startDate)[0] + "_" + dateFormatter.parseDateParts(endDate)[2] + "-" + (dateFormatter.parseDateParts(endDate)[1] + 1) + "-" + dateFormatter.parseDateParts(endDate)[0] + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {

        // Indexes are zero-based here and in PageRange; skipped pages leave gaps, but each written
        // page keeps its own index.
        for (int i = 0; i < pageCount; i++) {
            if (isPageInRange(pageRanges, i)) {
                // Start the current page
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();
                // Each write closes and nulls the document, so a second write without a new layout
                // rebuilds it from the saved attributes.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(context, printAttributes);
                }
                PdfDocument.Page page = pdfDocument.startPage(newPage);
                // Check for cancellation
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    // The open page is finished before closing so the document is not closed
                    // mid-page.
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }
                // Draw page content for printing
                drawPage(page, i);
                // Rendering is complete, so page can be finalized.
                pdfDocument.finishPage(page);

            }
        }
        // Write PDF document to file
        try {
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs on success and on failure, so the next write always starts from a new document.
            pdfDocument.close();
            pdfDocument = null;
        }
        callback.onWriteFinished(pageRanges);
    }

    /**
     * Check if this page is in the given range.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            // Both bounds are inclusive, so a range 0..2 covers pages 0, 1 and 2, and ALL_PAGES,
            // which ends at Integer.MAX_VALUE, matches every page.
            if ((page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generate the content of the pageIndex.
     */
    private void drawPage(PdfDocument.Page page, int pageIndex) {
        Canvas canvas = page.getCanvas();
        canvas.setDensity(100);
        pageIndex++; // Make sure page numbers start at 1

        Paint titlePaint = new Paint();
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(8);
        canvas.drawText(Integer.toString(pageIndex) + "/" + Integer.toString(pageCount), pageWidth - 70, 30, titlePaint);//x,y

        String summaryTitle = summaryOnly ? context.getString(StringIds.summaryReportTitle) : context.getString(StringIds.paymentsReportTitle);
        canvas.drawText(summaryTitle, 54, 30, titlePaint);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // do not let Android scale it for you
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.logo, options);
        // With density 100 and DENSITY_DEFAULT 160, den is 0.625, so the logo is scaled by 1 /
        // 0.625 = 1.6.
        double den = (double) canvas.getDensity() / (double) DisplayMetrics.DENSITY_DEFAULT;
        if (den == 0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            den = 1;
        }

        //try to load a possible image from external storage
        File destPath = new File(storage.getBaseDirectory() + "/photos/logo");
        // A file in photos/logo under the storage base directory replaces the bundled logo; mkdirs
        // creates the folder when missing, and the first entry of listFiles is used, whose order
        // is not defined.
        destPath.mkdirs();
        File[] files = destPath.listFiles();
        if (files != null && files.length > 0) {
            File f = files[0].getAbsoluteFile();
            try {
                Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                if (b != null) {
                    largeIcon = b;
                }
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        int ow = largeIcon.getWidth();
        int oh = largeIcon.getHeight();

        // Scales to 68 points high keeping the aspect ratio, then by 1 / den: a 300x150 logo gives
        // nw = 136 and is drawn at 217x108.
        int nw = ow * 68 / oh;
        Bitmap resized = Bitmap.createScaledBitmap(largeIcon, (int) ((double) nw * (1 / den)), (int) ((double) 68 * (1 / den)), true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(resized, 54, 37, paint);

        StaticLayout textLayout;

        // Later pages start their text lower; the first page's layout begins with the header's
        // leading blank lines.
        int textTop = 70;//adjust the starting place of the report text
        if (pageIndex != 1) {
            textTop = 95;
        }
        // pageIndex is already one-based here, so one is taken off to read the layout.
        textLayout = pageLayouts.get(pageIndex - 1);
        canvas.save();
        canvas.translate(54, textTop);
        textLayout.draw(canvas);
        canvas.restore();

        page.getInfo();
    }

    /**
     * Appends to reportText rather than rebuilding it, so calling it twice without a reset repeats
     * the header. Amounts are formatted with two decimals in an English locale before
     * formatAmount, so 1234.5 becomes "1234.50" with a dot whatever the device locale.
     */
    public String buildReportText() {
        reportText = reportText + "\n\n";

        reportText = reportText + dateFormatter.formatCompactDate(startDate, false) + " - " + dateFormatter.formatCompactDate(endDate, false) + "\n" + context.getString(StringIds.totalPaymentsLabel) + " " + currencyFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalPayments)) + currencySuffix;
        if (!summaryOnly) {
            reportText = reportText + "\n" + context.getString(StringIds.totalCashLabel) + " " + currencyFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalCash)) + currencySuffix;
            reportText = reportText + "\n" + context.getString(StringIds.totalDebtLabel) + " " + currencyFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalDebt)) + currencySuffix;
        }
        // A null payments list skips this line as well as an empty one would show it.
        if (payments != null && payments.isEmpty()) {
            reportText = reportText + "\n\n" + context.getString(StringIds.noPaymentsFound);
        }
        reportText = reportText + "\n\n";
        return reportText;
    }

    private float getTextSize() {
        // Returns the dimension in sp: a 24 px resource at scaledDensity 2 gives 12; without a
        // context it falls back to 12.
        if (context == null) {
            return 12;
        } else {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float spPixels = resources.getDimension(DimenIds.textSizeRes);
            return spPixels / metrics.scaledDensity;
        }
    }

}
