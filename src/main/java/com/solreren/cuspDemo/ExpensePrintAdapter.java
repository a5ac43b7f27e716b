/*
 * Lays out and renders a printable expense report for the Android print framework. onLayout
 * converts the media size to points and rebuilds month-grouped rows of amounts and details from
 * the expense list. It puts the text from buildSummary in front of those rows and splits the
 * result into one StaticLayout per page, stored in pageLayouts, which sets pageCount. onWrite then
 * starts a PDF page for each requested index and lets drawPage paint the page number, header, logo
 * and that page's layout before writing the document to the destination. onLayout must therefore
 * run before onWrite, which relies on pageLayouts, pageCount, the page size and the stored print
 * attributes.
 */
package com.solreren.cuspDemo;

import android.content.Context;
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
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import model.Expense;

public class ExpensePrintAdapter extends PrintDocumentAdapter {
    public PdfDocument pdfDocument;
    PrintAttributes printAttributes;
    public int pageCount = 1;                         // total number of pages
    public int reportId = 0;
    String currency = "";

    boolean layoutDone = false;
    /**
     * Holds one StaticLayout per page, indexed by zero-based page number. drawPage reads entry
     * pageNumber - 1 after converting to one-based numbering, so this list must hold at least
     * pageCount entries.
     */
    ArrayList pageLayouts = new ArrayList();

    private int pageWidth;                           // in pt
    private int pageHeight;                          // in pt

    String summaryText = "";
    /**
     * Per-category totals, index-aligned with categoryNames. buildSummary reads index k from each
     * of the four lists, so each must be at least as long as categoryNames and hold floating-point
     * numbers for the %.2f format.
     */
    ArrayList column1Amounts = new ArrayList();
    ArrayList column4Amounts = new ArrayList();
    ArrayList column3Amounts = new ArrayList();
    ArrayList column2Amounts = new ArrayList();
    ArrayList expenses = new ArrayList();
    ArrayList categoryNames = new ArrayList();

    /**
     * Parallel row lists: entry j of expenseAmounts is a month heading or a formatted amount, and
     * entry j of expenseDetails is its matching text. Rows whose amount is empty are left off the
     * printed pages.
     */
    ArrayList expenseDetails = new ArrayList();
    ArrayList expenseAmounts = new ArrayList();

    public FileStorage storage;

    String reportTitle;
    Context context;
    String fromDate;
    String toDate;
    String category;
    String paymentMethod;

    public ExpensePrintAdapter(final Context context, final int reportId, final String reportTitle, final String fromDate, final String toDate, final String category, final String paymentMethod, ArrayList categoryNames, final ArrayList column1Amounts, final ArrayList column2Amounts, final ArrayList column3Amounts, final ArrayList column4Amounts, ArrayList expenses) {
        this.context = context;
        this.reportId = reportId;
        this.reportTitle = reportTitle;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.category = category;
        this.column2Amounts = column2Amounts;
        this.expenses = expenses;
        this.paymentMethod = paymentMethod;
        this.column4Amounts = column4Amounts;
        this.categoryNames = categoryNames;
        this.column1Amounts = column1Amounts;
        this.column3Amounts = column3Amounts;
        storage = new FileStorage(context);
    }

    private void drawPage(PdfDocument.Page page, int pageNumber){
        Canvas canvas = page.getCanvas();
    canvas.setDensity(100);
    // The framework index is zero-based. After this step pageNumber is one-based, so the first of
    // three pages is labelled "1/3".
    pageNumber++;
    int originX = 54;                   // in pt
    int originY = 30;               // in pt

    int textHeight = 8;

    // page number
    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setTextSize(textHeight);
    String pageNumberText = Integer.toString(pageNumber) + "/" + Integer.toString(pageCount);
    canvas.drawText(pageNumberText, pageWidth - 70, originY, paint);


    // report header
        String title = context.getString(ResourceIds3.reportHeader);
    canvas.drawText(title, originX, originY, paint);

        // Setting inScaled to false keeps the decoded logo at its stored pixel size, so the resize
        // below is the only scaling applied.
        BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    options.inDither = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultLogo , options);

    // Ensure the density is valid
    double scale = canvas.getDensity() / 160.0;
    // With the density fixed to 100 above, scale is 100 / 160 = 0.625, so dividing by it enlarges
    // the logo by a factor of 1.6.
    if(scale == 0){
        scale = 1;
        // Canvas density is zero, which would lead to a division by zero; fall back to a scale of 1.
        Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
    }

    // use a stored logo if there is one
    File sdCard = new File(storage.getRootPath() + "/photos/logo");
    // mkdirs creates the logo folder if needed. The first entry from listFiles replaces the
    // default logo only when it decodes to a bitmap; a decoding exception is shown in a Toast and
    // the default logo is kept.
    sdCard.mkdirs();
    File[] files = sdCard.listFiles();
    if(files.length > 0){
        File file = files[0].getAbsoluteFile();
        try {
            Bitmap bitmap_uncropped = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap_uncropped !=null){
                bitmap = bitmap_uncropped;
            }
        } catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // resize bitmap
    int ratio = bitmap.getWidth() * 68 /  bitmap.getHeight();
    // The logo is resized to a height of 68 with its aspect ratio kept in integer math. A 200 x
    // 100 logo gives ratio 136, then 136 / 0.625 truncates to 217 and 68 / 0.625 truncates to 108.
    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (ratio * (1.0 / scale)), (int) (68 * (1.0 / scale)), true);

    // paint the logo
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
    canvas.drawBitmap(bitmap, originX, 37, paint);

    // Text starts 70 pt from the top on page one and 95 pt on later pages, with a left offset of
    // originX.
    int correctedY = 70;
        if(pageNumber != 1){
            correctedY = 95;
        }

        // The index stays valid because onWrite only draws indexes below pageCount, which onLayout
        // sets from the size of pageLayouts.
        StaticLayout statLayout = (StaticLayout) pageLayouts.get(pageNumber - 1);

    // The save and restore pair keeps the translation from affecting anything drawn on the canvas
    // afterwards.
    canvas.save();

        // move origin
        canvas.translate(originX, correctedY);
    statLayout.draw(canvas);
    canvas.restore();

    PdfDocument.PageInfo info = page.getInfo();
}

    /**
     * Ranges are zero-based and inclusive at both ends, matching onWrite's indexing. A page that
     * matches any range counts, and an empty array matches nothing, so no page would be drawn.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int page)
    {
        for (int i = 0; i<pageRanges.length; i++)
        {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

/**
 * Appends to summaryText instead of replacing it, so onLayout clears that field before calling
 * this; without the clear, a second layout pass would print the summary twice.
 */
public String buildSummary(){
    // summary includes period dates, selected category and payment method, and the four column totals per category
     AmountFormatter formatString = new AmountFormatter();

    summaryText = summaryText + "\n\n" + context.getString(ResourceIds3.fromDateLabel) + ": " + fromDate + currency +
                "\n" + context.getString(ResourceIds3.toDateLabel) + ": " + toDate + currency +
                "\n" + context.getString(ResourceIds3.categoryLabel) + context.getString(ResourceIds3.categoryLabelSuffix) + ": " + category + currency +
                "\n" + context.getString(ResourceIds3.paymentMethodLabel) + ": " + paymentMethod + currency + "\n";

    // indicate if the report is empty
    if (expenseAmounts != null && expenseAmounts.isEmpty()){
        summaryText = summaryText + "\n\n" + context.getString(ResourceIds3.emptyReportNote);
    }

    // column legend and totals per category
    summaryText = summaryText + "\n" + context.getString(ResourceIds3.column1Label) + " 1  " +
            context.getString(ResourceIds3.column2Label) + " 2  " + context.getString(ResourceIds3.column3Label) + " 3  " + context.getString(ResourceIds3.column4Label) + " 4" +
            "\n";
    
    // String.format with Locale.ENGLISH always uses a dot as the decimal separator, so 1234.5
    // becomes "1234.50" before AmountFormatter.formatAmount sees it. An element that is not a
    // floating-point number makes String.format throw.
    for (int k = 0; k < categoryNames.size(); k++){
        summaryText = summaryText + categoryNames.get(k) + "\n" + "1: " + formatString.formatAmount(String.format(Locale.ENGLISH, "%.2f", column1Amounts.get(k))) + currency +
                "    2: " + formatString.formatAmount(String.format(Locale.ENGLISH, "%.2f", column2Amounts.get(k))) + currency +
                "    3: " + formatString.formatAmount(String.format(Locale.ENGLISH, "%.2f", column3Amounts.get(k))) + currency +
                "    4: " + formatString.formatAmount(String.format(Locale.ENGLISH, "%.2f", column4Amounts.get(k))) + currency +
                "    \n";
    }

    return summaryText;
}


    @Override
    public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
        // A new PDF document is made for each layout pass. The attributes are also kept in the
        // field, so onWrite can rebuild the document after an earlier write has closed it.
        pdfDocument = new PrintedPdfDocument(context, printAttributes2);
        this.printAttributes = printAttributes2;

        // Mils to points: a 8500 x 11000 mil page becomes 612 x 792 pt, and 8270 mils gives 595.
        pageHeight = printAttributes2.getMediaSize().getHeightMils() * 72/1000;
        pageWidth = printAttributes2.getMediaSize().getWidthMils() * 72/1000;

        // The currency string is appended to amounts and summary lines, so it must be read before
        // the rows and the summary are built.
        CurrencyProvider provider = new CurrencyProvider(context);
        currency = provider.getCurrency();

        DateFormatSymbols symbols = new DateFormatSymbols();

        // Keeps expenseAmounts and expenseDetails index-aligned. Each month heading adds a blank
        // detail, and each expense of that zero-based month adds one amount and one detail. These
        // rows are rebuilt on every onLayout call.
        expenseAmounts.clear();
        expenseDetails.clear();
        for (int i=0; i < 12; i++){
            expenseAmounts.add(context.getString(ResourceIds3.monthLabel) + " " + symbols.getMonths()[i].toUpperCase(Locale.getDefault()));
            expenseDetails.add("");

            for (Object expenseObj : expenses){
                Expense expense = (Expense) expenseObj;

                // Only months 0 through 11 are visited, so an expense outside that range produces
                // no row. An amount of "12.5" becomes "12.50" followed by the currency. A zero or
                // unparsable amount stores an empty string, so its row is dropped from the pages,
                // but its detail is still added to keep the two lists aligned.
                if (expense.month == i){
                    try {
                        double amount = Double.parseDouble(expense.amount);
                        if (amount != 0){
                            expenseAmounts.add(String.format(Locale.ENGLISH, "%.2f", amount) + currency);
                        } else {
                            expenseAmounts.add("");
                        }
                    } catch (Exception e){
                        Toast.makeText(context, "illegal number in expenses " + e, Toast.LENGTH_LONG).show();
                        expenseAmounts.add("");
                    }
                    expenseDetails.add(expense.details);
                }
            }
        }

        // Pages are split on the first layout and again whenever the attributes change.
        if (!layoutDone || !printAttributes2.equals(printAttributes)){
            // The parameter printAttributes here is the previous attributes passed by the
            // framework and shadows the field, so the condition compares old and new settings.
            pageLayouts.clear();
            summaryText = "";
            // create a TextPaint object for the StaticLayout
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(11);

            String completeText = buildSummary();

            // create the lines of text and add them to pageLayouts
            StaticLayout staticLayout = new StaticLayout(completeText, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            // Text wraps at the page width minus 105 pt, which is 507 pt on a 612 pt page. A page
            // may grow to the page height minus 100 pt, which is 692 pt on a 792 pt page.
            String currentDetailsText;
            int from = 0;
            int to = 0;

            // Each step tries the rows from index from up to, but not including, to on the current
            // page, and measures the whole page text again. Only rows with a non-empty amount add
            // a line. The summary sits in completeText until the first split clears it, so it
            // appears on the first page only.
            while (to <= expenseAmounts.size()) {
                currentDetailsText = "";
                for (int j = from; j < to; j++){
                    if (expenseAmounts.get(j) == null){expenseAmounts.set(j, "");}
                    if (expenseDetails.get(j) == null){expenseDetails.set(j, "");}

                    if (!((String) expenseAmounts.get(j)).isEmpty()){
                        currentDetailsText = currentDetailsText + "\n" + expenseAmounts.get(j) + " " + expenseDetails.get(j);
                    }
                }

                StaticLayout slC = new StaticLayout(completeText + currentDetailsText, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                // the text no longer fits: close the page without the last row and start a new one
                if (pageHeight - 100 < slC.getHeight() && to > from) {
                    currentDetailsText = "";
                    for (int k = from; k < to - 1; k++){
                        if (expenseAmounts.get(k) == null){expenseAmounts.set(k, "");}
                        if (expenseDetails.get(k) == null){expenseDetails.set(k, "");}

                        if (!((String) expenseAmounts.get(k)).isEmpty()){
                            currentDetailsText = currentDetailsText + "\n" + expenseAmounts.get(k) + " " + expenseDetails.get(k);
                        }
                    }

                    StaticLayout sl = new StaticLayout(completeText + currentDetailsText, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    pageLayouts.add(sl);

                    completeText = "";
                    currentDetailsText = "";
                    // Stepping to back by one and setting from to it, followed by to++ below,
                    // makes the next candidate hold just the row that did not fit, which then
                    // opens the new page.
                    to -=1; 
                    from = to;

                    sl = new StaticLayout("" , textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                }

                staticLayout = new StaticLayout(completeText + currentDetailsText, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                to++;
            }

            // The layout from the final step holds the rows after the last split, so pageCount is
            // at least one after a layout pass.
            pageLayouts.add(staticLayout);
            pageCount = pageLayouts.size();
            layoutDone = true;
        }

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            // Cancellation is checked only after the layout work, so a cancelled call has already
            // rebuilt pageLayouts and set layoutDone.
            layoutResultCallback.onLayoutCancelled();
            return;
        }

        // Return print information to print framework
        if (pageCount > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("Folda_Report" + reportId + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            // Content layout reflow is complete
            layoutResultCallback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            layoutResultCallback.onLayoutFailed("Page count is zero.");
        }

    }

@Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback callback) {
    // Pages are visited in index order and only the requested ones are drawn. Each is sized from
    // pageWidth and pageHeight of the last layout.
    for (int i = 0; i < pageCount; i++) {
        if (isPageInRange(pages, i)) {
            PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
            // The document is closed and set to null after every write or cancellation, so a
            // repeated write starts a fresh one from the stored print attributes.
            if (pdfDocument == null) {
                pdfDocument = new PrintedPdfDocument(context, printAttributes);
            }
            PdfDocument.Page page = pdfDocument.startPage(newPage);

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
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
        // The finally block closes the document on both success and failure, and onWriteFinished
        // only runs when writing succeeded.
        pdfDocument.close();
        pdfDocument = null;
    }
    callback.onWriteFinished(pages);
}
}
