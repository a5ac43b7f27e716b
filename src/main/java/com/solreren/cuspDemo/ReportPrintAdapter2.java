/*
 * Turns one report number's monthly amounts into a PDF for the Android print framework. onLayout
 * reads the page size from the print attributes and reloads every month's rows from
 * DentalRecordStore into the parallel lists rowTexts and explanations. When the page size has
 * changed, it also splits the header text and those rows into StaticLayout pages held in
 * pageLayouts. onWrite then starts a PdfDocument page for each requested index and calls drawPage,
 * which draws the page number, heading, logo and the prebuilt layout for that index. onLayout must
 * therefore run before onWrite, because pageLayouts, pageCount, pageWidth and pageHeight are
 * filled there.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.database.Cursor;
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

public class ReportPrintAdapter2 extends PrintDocumentAdapter {

    /**
     * Page size in points, computed from mils in onLayout; both are zero until the first layout
     * pass.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Created in each onLayout pass, then closed and set to null by onWrite once the write ends.
     */
    public PdfDocument pdfDocument;
    /**
     * Set to pageLayouts.size() after pagination; drawPage prints it as the total in the "n/total"
     * label.
     */
    public int pageCount = 1;
    public int reportNumber = 0;
    String unitSuffix = ""; // currency suffix appended to every amount
    Context context;
    public FileStorage storageLocator;
    String reportTitle;
    String headerLine1, headerLine2, headerLine3, headerLine4;
    ArrayList itemNames;
    /**
     * Set true once pagination has run, and reset to false in onLayout when either page dimension
     * changes.
     */
    boolean layoutDone = false;
    /**
     * Holds one StaticLayout per page, indexed from 0, and drawPage reads the entry for its
     * pageIndex.
     */
    ArrayList pageLayouts = new ArrayList();
    /**
     * buildReportText appends to this, so onLayout clears it before each rebuild to keep the
     * header from doubling.
     */
    String reportText = "";
    /**
     * Kept index-aligned with explanations: pagination prints rowTexts.get(k) followed by
     * explanations.get(k), and each month heading is paired with an empty explanation.
     */
    ArrayList rowTexts = new ArrayList();
    ArrayList explanations = new ArrayList();
    /**
     * These start empty but are replaced by the constructor's lists; buildReportText reads them at
     * the same index k as itemNames.
     */
    ArrayList column3Values = new ArrayList();
    ArrayList column2Values = new ArrayList();
    ArrayList column4Values = new ArrayList();
    ArrayList column1Values = new ArrayList();


    /**
     * Keeps references to the caller's lists rather than copies, so later changes to them show up
     * in the next buildReportText. The FileStorage is what drawPage uses to find the logo folder.
     */
    public ReportPrintAdapter2(Context context, int reportNumber, String reportTitle, String headerLine1, String headerLine2, String headerLine3, String headerLine4, ArrayList itemNames, ArrayList column1Values, ArrayList column2Values, ArrayList column3Values, ArrayList column4Values) {
        this.context = context;
        this.reportNumber = reportNumber;
        this.reportTitle = reportTitle;
        this.headerLine1 = headerLine1;
        this.headerLine2 = headerLine2;
        this.headerLine3 = headerLine3;
        this.headerLine4 = headerLine4;
        this.itemNames = itemNames;
        this.column1Values = column1Values;
        this.column2Values = column2Values;
        this.column3Values = column3Values;
        this.column4Values = column4Values;
        storageLocator = new FileStorage(context);
    }

    /**
     * Draws one page: the "n/total" label, the heading, the logo and the page's text layout.
     * pageIndex is zero-based and must be a valid index into pageLayouts.
     */
    private void drawPage(PdfDocument.Page page, int pageIndex) {

        Canvas canvas = page.getCanvas();
        // The density set here also drives the logo scale factor below: 100 / 160 gives 0.625.
        canvas.setDensity(100);
        int pageNumber = pageIndex + 1;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8);
        // For example, the second of three pages gives "2/3", drawn 70 points in from the right
        // edge at y 30.
        String pageNumberPageOf = Integer.toString(pageNumber) + "/" + Integer.toString(pageCount);
        canvas.drawText(pageNumberPageOf, pageWidth - 70, 30, paint);
        String headingText = context.getString(StringIds.reportHeading);
        canvas.drawText(headingText, 54, 30, paint);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without scaling or dithering, the decoded bitmap keeps the file's pixel size, so the
        // size arithmetic below works on true dimensions.
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int h = 68; // desired logo image height in 'Canvas' Points. 72 Points = 1 Inch.
        double logoImageAspectRatioFactor = (double) canvas.getDensity() / 160;
        if (logoImageAspectRatioFactor == 0) {
            logoImageAspectRatioFactor = 1; // This prevents division by zero.
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
        }
        // The built-in logo is decoded first, so a bitmap is in place when the logo folder is
        // empty or the file decode throws.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultLogo, options);

        // Get the Logo image:
        File logoDir = new File(storageLocator.getStoragePath() + "/photos/logo");
        // Creating the folder first means listFiles looks at an existing directory.
        logoDir.mkdirs();
        File[] logoFiles = logoDir.listFiles();

        if (logoFiles.length > 0) {

            // Only the first entry is used, and File.listFiles does not guarantee any order when
            // several files are present.
            File imageFile = logoFiles[0].getAbsoluteFile();
            try {

                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        // Keeps the aspect ratio at a height of 68. A 200×100 image gives w = 68*200/100 = 136,
        // and dividing by 0.625 scales it to 217×108 after the int casts truncate 217.6 and 108.8.
        int w = h * bitmap.getWidth() / bitmap.getHeight();
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, (int)(w * (1/logoImageAspectRatioFactor)), (int)(h * (1/logoImageAspectRatioFactor)), true);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The logo is drawn at x 54, the same left margin as the text layout, and at y 37, just
        // under the heading line at 30.
        canvas.drawBitmap(bitmapScaled, 54, 37, paint);

        // pages after the first start lower on the page
        int txtYPosition = 70;
        if (pageNumber != 1) {
            // This gives a text top of 70 on page 1 and 95 on every later page.
            txtYPosition = 70 + 25;
        }

        android.text.StaticLayout myLayout = (StaticLayout) (pageLayouts.get(pageIndex)); //Have to use 'pageIndex' because the layouts are counted from 0.
        // save and restore keep the translation to this layout, so the canvas origin is unchanged
        // afterwards.
        canvas.save();
        canvas.translate(54,txtYPosition);
        myLayout.draw(canvas);
        canvas.restore();

        page.getInfo();
    }

    /**
     * Appends rather than rebuilds, so callers must clear reportText first, as onLayout does. It
     * adds four labelled header lines, a note when rowTexts is empty, a column heading line, and
     * then one block per item with its four column amounts. Each column list must have at least
     * itemNames.size() entries. Their values must be floating types (or BigDecimal) for %.2f; an
     * Integer would make String.format throw. For example, 12.5 becomes "12.50", which goes to
     * formatAmount, and then unitSuffix is appended.
     */
    public String buildReportText() {
        AmountFormatter amountFormatter = new AmountFormatter();
        reportText = reportText + "\n\n" + context.getString(StringIds.headerLine1Label) + ": " + headerLine1 + unitSuffix
            + "\n" + context.getString(StringIds.headerLine2Label) + ": " + headerLine2 + unitSuffix +
            "\n" + context.getString(StringIds.headerLine3LabelStart) + context.getString(StringIds.headerLine3LabelEnd) + ": " + headerLine3 + unitSuffix + "\n" +
            context.getString(StringIds.headerLine4Label) + ": " + headerLine4 + unitSuffix + "\n" ;

        if (rowTexts != null) {
            if (rowTexts.size() == 0) {
                reportText = reportText + "\n\n" + context.getString(StringIds.noRowsNote);
            }
        }
        reportText = reportText + "\n" + context.getString(StringIds.column1Label) + " 1  " + context.getString(StringIds.column2Label) +  " 2  " + context.getString(StringIds.column3Label) +  " 3  " + context.getString(StringIds.column4Label) +  " 4" +  "\n" ;
        for (int k=0; k<itemNames.size(); k++) {
            reportText = reportText + itemNames.get( k ) + "\n1: " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", column1Values.get( k ))) + unitSuffix +
                    "    2: " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", column2Values.get(k))) + unitSuffix +
                    "    3: " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", column3Values.get(k))) + unitSuffix +
                    "    4: " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", column4Values.get(k))) + unitSuffix +
                    "    " +  "\n" ;
        }
        return reportText;
    }


    /**
     * Recomputes the page size, reloads the month rows, repaginates only when the page size
     * changed, and then reports the page count to the framework. It returns early with
     * onLayoutCancelled if cancellation was requested by the time pagination ends.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        // A new document is created on every layout pass. onWrite closes it and sets it to null,
        // and a repeated write starts a fresh one.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        // Mils to points: a height of 11690 mils gives 841, and a width of 8500 mils gives 612.
        int oldPageHeight = pageHeight;
        int oldPageWidth = pageWidth;
        pageHeight =
                newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth =
                newAttributes.getMediaSize().getWidthMils() * 72 / 1000;
        // Width controls how text wraps and height controls where pages break, so a change in
        // either one invalidates pageLayouts.
        if (pageHeight != oldPageHeight || pageWidth != oldPageWidth) {
            layoutDone = false;
        }

        CurrencyProvider currencyLocator = new CurrencyProvider(context);
        // This is read on every pass, before both the row formatting and buildReportText append
        // it.
        unitSuffix = currencyLocator.getCurrency();

        String[] monthNamesArray;
        DateFormatSymbols dfs = new DateFormatSymbols();
        monthNamesArray = dfs.getMonths();

        DentalRecordStore myDentalRecordStore = new DentalRecordStore(context);
        // Months 0 to 11 index DateFormatSymbols.getMonths() in the default locale, where 0 is
        // January. This loop runs on every onLayout call and refills rowTexts and explanations,
        // while pagination below runs only while layoutDone is false.
        rowTexts.clear();
        explanations.clear();
        // Each month opens the store, queries it, adds the month's rows and then closes the store,
        // so one connection never spans two months.
        for (int m=0; m<12; m++) {
            myDentalRecordStore.open();
            Cursor mCursor = myDentalRecordStore.queryExpenses(m, reportNumber);
            String monthName = monthNamesArray[ m ];
            // Month names are upper-cased in the default locale. The empty explanation added next
            // keeps the two lists on the same index.
            rowTexts.add(context.getString(StringIds.monthHeadingPrefix) + " " + monthName.toUpperCase());
            explanations.add("");
            if (mCursor != null) {
                if ((mCursor.getCount() > 0)) {
                    if (mCursor.moveToFirst()) {
                        do {
                            try {
                                int n1e = mCursor.getInt(mCursor.getColumnIndexOrThrow("_expextra_1"));
                                // Amounts are read with getInt and widened to double. When the
                                // _expextra_1 flag is 1, a stored 1250 prints as "12.50";
                                // otherwise it prints as "1250.00".
                                double n1Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp1"));
                                double n2Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp2"));
                                double n3Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp3"));
                                double n4Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp4"));
                                double n5Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp5"));
                                double n6Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp6"));
                                double n7Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp7"));
                                double n8Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp8"));
                                double n9Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp9"));
                                double n10Value = mCursor.getInt(mCursor.getColumnIndexOrThrow("_exp10"));
                                // When _expextra_1 is 1 the amounts are divided by 100; zero amounts print as empty rows.
                                if ( n1e == 1 ) {
                                    if ( n1Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n1Value/100) + unitSuffix);
                                    }
                                    if ( n2Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n2Value / 100) + unitSuffix);
                                    }
                                    if ( n3Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n3Value / 100) + unitSuffix);
                                    }
                                    if ( n4Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n4Value / 100) + unitSuffix);
                                    }
                                    if ( n5Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f",  n5Value / 100) + unitSuffix);
                                    }

                                    if ( n6Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f",  n6Value / 100) + unitSuffix);
                                    }
                                    if ( n7Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n7Value / 100) + unitSuffix);
                                    }
                                    if ( n8Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n8Value / 100) + unitSuffix);
                                    }
                                    if ( n9Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f",  n9Value / 100) + unitSuffix);
                                    }
                                    if ( n10Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                       rowTexts.add(String.format(Locale.ENGLISH, "%.2f",  n10Value / 100) + unitSuffix);
                                    }
                                } else {
                                    if ( n1Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n1Value) + unitSuffix );
                                    }
                                    if ( n2Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n2Value) + unitSuffix );
                                    }
                                    if ( n3Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n3Value) + unitSuffix );
                                    }
                                    if ( n4Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n4Value) + unitSuffix );
                                    }
                                    if ( n5Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n5Value) + unitSuffix );
                                    }
                                    if ( n6Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n6Value) + unitSuffix );
                                    }
                                    if ( n7Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n7Value) + unitSuffix );
                                    }
                                    if ( n8Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n8Value) + unitSuffix );
                                    }
                                    if ( n9Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n9Value) + unitSuffix );
                                    }
                                    if ( n10Value == 0 ) {
                                        rowTexts.add("");
                                    } else {
                                        rowTexts.add(String.format(Locale.ENGLISH, "%.2f", n10Value) + unitSuffix );
                                    }
                                }
                            } catch (Exception e) {
                                // a row whose amounts cannot be read adds no amounts
                            }

                            // Ten explanations are added for each cursor row, one per amount
                            // column, in the same order as the ten amounts.
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan1")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan2")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan3")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan4")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan5")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan6")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan7")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan8")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan9")));
                            explanations.add(mCursor.getString(mCursor.getColumnIndexOrThrow("_explan10")));

                        } while (mCursor.moveToNext());
                    }
                    mCursor.close();
                }
            }
            // This close matches the open at the top of the same month iteration.
            myDentalRecordStore.close();
        }

        // Pagination and the report text are rebuilt when the page size changes. Later layout
        // passes with the same page size reuse pageLayouts and pageCount.
        if (!layoutDone) {
            // Builds the report text once and then fills pageLayouts from scratch, using a text
            // width of pageWidth minus 105 points.
            pageLayouts.clear();
            reportText = "";
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(11);
            String headerText = buildReportText();
            // With no rows yet, this header-only layout is the starting value for the last page.
            StaticLayout layout = new StaticLayout(headerText, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // Split the rows into pages: each page gets as many rows as fit below the page margin.
            int pageStart = 0;
            // Grows a window of rows from pageStart up to end, one row per step, and lays out
            // header plus window each time. Empty row texts are skipped together with their
            // explanations, so zero amounts take no space.
            for (int end = 0; end <= rowTexts.size(); end++) {
                String rows = "";
                for (int k = pageStart; k < end; k++) {
                    // Nulls are replaced with "" in the lists themselves, so later isEmpty checks
                    // and string joins see a string.
                    if (rowTexts.get(k) == null) {
                        rowTexts.set(k, "");
                    }
                    if (explanations.get(k) == null) {
                        explanations.set(k, "");
                    }
                    if (!((String) rowTexts.get(k)).isEmpty()) {
                        rows = rows + "\n" + rowTexts.get(k) + " " + explanations.get(k);
                    }
                }
                layout = new StaticLayout(headerText + rows, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // The height limit is pageHeight minus 100; a 841-point page allows 741. The end >
                // pageStart test keeps an empty window from closing a page.
                if (pageHeight - 100 < layout.getHeight() && end > pageStart) {
                    // The last row does not fit: close the page with the rows before it.
                    String pageRows = "";
                    // The page takes rows pageStart up to lastRow - 1, and the row at lastRow
                    // moves to the next page.
                    int lastRow = end - 1;
                    while (pageStart < lastRow) {
                        if (rowTexts.get(pageStart) == null) {
                            rowTexts.set(pageStart, "");
                        }
                        if (explanations.get(pageStart) == null) {
                            explanations.set(pageStart, "");
                        }
                        if (!((String) rowTexts.get(pageStart)).isEmpty()) {
                            pageRows = pageRows + "\n" + rowTexts.get(pageStart) + " " + explanations.get(pageStart);
                        }
                        pageStart++;
                    }
                    pageLayouts.add(new StaticLayout(headerText + pageRows, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
                    // Decrementing end cancels the loop's next increment, so the same end is tried
                    // again with the window now starting at lastRow.
                    end--;
                    layout = new StaticLayout("", textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    pageStart = lastRow;
                    // Clearing the header text means only the first page carries the header.
                    headerText = "";
                }
            }
            // The final window left over from the loop becomes the last page, so pagination always
            // adds at least one layout.
            pageLayouts.add(layout);
            pageCount = pageLayouts.size();
            layoutDone = true;
        }

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        if (pageCount > 0) {
            // The document is named from the report number, so report 3 gives "Cusp_Report3.pdf".
            // Passing true to onLayoutFinished marks the content as changed.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("Cusp_Report" + Integer.toString(reportNumber) + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }



    /**
     * Writes only the pages whose zero-based index falls in a requested range, each sized
     * pageWidth × pageHeight. Every path closes the document and sets it to null, so a later write
     * without a new layout pass starts a fresh PdfDocument.
     */
    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        if (pdfDocument == null) {
            pdfDocument = new PdfDocument();
        }
        for (int i = 0; i < pageCount; i++) {
            if (isPageInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();

                final PdfDocument.Page page =
                        pdfDocument.startPage(newPage);

                // Cancellation is checked after startPage, so the open page is finished before the
                // document is closed.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }
                drawPage(page, i);

                pdfDocument.finishPage(page);
            }
        }

        try {
            // The finally block closes the document after writing, whether or not writeTo threw.
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
                pdfDocument.close();
                pdfDocument = null;
        }

        // Reports the requested ranges as written, even though the document holds only the pages
        // that fell within them.
        callback.onWriteFinished(pageRanges);
    }

    /**
     * Range ends are inclusive and zero-based. With ranges [0–1] and [4–4], pages 0, 1 and 4 match
     * and page 2 does not; PageRange.ALL_PAGES matches every page.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i<pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }



}
