/*
 * Prints a patient record in two phases driven by the Android print framework. onLayout sizes the
 * page from the chosen media, creates the PDF document and starts reading the signed-in user's
 * Firestore document, from the server when the network check passes and from the local cache
 * otherwise; PrintUserLoadListener is handed this object and the layout callback. onWrite renders
 * the text pages held in pages first, then the chart pages from drawCharts, into that PDF and
 * closes it. drawCharts runs once with no canvas to count pages and once per chart page to draw,
 * so both passes walk the same layout and break pages identically.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import android.text.TextPaint;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.Source;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import model.Patient;
import model.User;

/**
 * The patient's record as a PDF: the sections chosen in the print dialog, laid out by
 * PrintUserLoadListener (and PaymentSuccessListener for the payments) once the clinic's user
 * document has loaded, then the chosen charts laid out by drawCharts.
 */
public class FirestorePrintDocument extends PrintDocumentAdapter {
    final Context context;
    User user;
    Patient patient;
    final DateFormatter dateFormatter = new DateFormatter();
    /**
     * onWrite draws each Layout as one text page offset by the 54-point margin; chart pages follow
     * the last entry.
     */
    final ArrayList<String> lines = new ArrayList<>();
    final ArrayList<Layout> pages = new ArrayList<>();
    int pageCount;
    /**
     * Both in points (1/72 inch), set by onLayoutPages and read by drawCharts.
     */
    int pageWidth;
    int pageHeight;
    String headerText = "";
    String terms = "";
    String fileName;
    /**
     * Read once at construction from CurrencyProvider.
     */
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
    boolean toothChart;
    boolean perioChart;
    /** 64 pictures: 0-31 the teeth, 32-63 their surfaces, index (quadrant - 1) * 8 + (position - 1). */
    Bitmap[] chartBitmaps;
    /** The 32 teeth's labels in the same order. */
    String[] toothFacts;
    /** 66 perio lines: 64 value slots, the chart's date (64) and the measure's name (65). */
    String[] perioLabels;
    /** 32 perio pictures, in mouth order unless perioOrder says otherwise. */
    Bitmap[] perioBitmaps;
    /** The perio values by tooth number, first and second row. */
    HashMap perioValues;
    HashMap perioValues2;
    /** Quadrant indices (as above) of the teeth in mouth order: 18..11 21..28, then 48..41 31..38. */
    static final int[] MOUTH_ORDER = {7, 6, 5, 4, 3, 2, 1, 0, 8, 9, 10, 11, 12, 13, 14, 15, 31, 30, 29, 28, 27, 26, 25, 24, 16, 17, 18, 19, 20, 21, 22, 23};
    /** For each place in mouth order, the index of its picture in perioBitmaps. */
    int[] perioOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
    /**
     * Horizontal pitch of a tooth cell in points; a Letter page's 612 points, less two 54-point
     * margins, hold (612 - 108) / 56 = 9 columns.
     */
    static final int CELL_WIDTH = 56;
    /**
     * Side of the square each picture is scaled into, leaving 56 - 44 = 12 points between
     * neighbouring pictures.
     */
    static final int PICTURE_SIZE = 44;
    /**
     * Created afresh by every onLayoutPages and closed and nulled at the end of onWrite, so each
     * write needs a layout pass before it.
     */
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
        // The patient's name becomes the document name, so a null patient fails here.
        this.fileName = patient.name;
        this.currencySuffix = new CurrencyProvider(context).getCurrency();
        // A chart is switched off when its pictures or labels are missing, so drawCharts never
        // reads a null array for a chart it draws.
        this.toothChart = toothChart && chartBitmaps != null && toothFacts != null;
        this.perioChart = perioChart && perioBitmaps != null && perioLabels != null;
        this.chartBitmaps = chartBitmaps;
        this.toothFacts = toothFacts;
        this.perioLabels = perioLabels;
        this.perioBitmaps = perioBitmaps;
        // The value maps may still be null; perioRow turns a null map into empty rows.
        this.perioValues = perioValues;
        this.perioValues2 = perioValues2;
    }

    /**
     * Package-private and overridable; drawCharts derives its line height from it, round(10 * 1.4)
     * = 14 points.
     */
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
        // The page size and a fresh PDF document are set up before the asynchronous read, so they
        // already exist when the listener runs.
        onLayoutPages(newAttributes);
        // With no signed-in user a fixed placeholder id is read instead of throwing here.
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Offline the read hits only the Firestore cache, so a user document never synced fails at
        // once instead of waiting; either the listener or onLayoutFailed then answers the print
        // framework.
        FirestoreProvider.getFirestore().collection("users").document(uid)
                .get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                .addOnSuccessListener(new PrintUserLoadListener(this, FirestoreProvider.getFirestore(), uid, cancellationSignal, callback))
                .addOnFailureListener(e -> callback.onLayoutFailed(e.toString()));
    }

    /** Takes the page size (mils to points) for this layout pass. */
    void onLayoutPages(PrintAttributes attributes) {
        pdfDocument = new PrintedPdfDocument(context, attributes);
        // Media sizes are in mils; multiplying by 72 before dividing by 1000 keeps integer
        // precision, e.g. A4's 11690 mils give 841 points.
        pageHeight = attributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = attributes.getMediaSize().getWidthMils() * 72 / 1000;
    }

    /**
     * Lays the chosen charts out on the pages after the text: each chart's title, then its 32
     * teeth in mouth order, in rows of as many as the page width holds, each tooth a cell with its
     * pictures and, under them, its number (tooth chart) or its number and two rows of values
     * (perio chart); a row that no longer fits starts a new page. Draws chart page `page` on
     * canvas, or only counts with a null canvas. Returns the number of chart pages.
     */
    int drawCharts(int page, Canvas canvas) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize());
        // Line height is 1.4 times the text size, 14 points at size 10.
        int line = Math.round(textSize() * 1.4f);
        // Columns fit between 54-point margins on both sides, at least one so a very narrow page
        // still steps through all 32 teeth; A4's 595 points give 487 / 56 = 8.
        int columns = Math.max(1, (pageWidth - 108) / CELL_WIDTH);
        int pageTotal = 0;
        // Starting at the page height forces the first chart row onto a new page, so charts never
        // share a page with the text pages.
        int y = pageHeight;
        for (int chart = 0; chart < 2; chart++) {
            if (chart == 0 ? !toothChart : !perioChart) continue;
            // A tooth cell holds two pictures plus two lines, a perio cell one picture plus four
            // lines: at size 10 that is 88 + 28 = 116 and 44 + 56 = 100 points.
            int cellHeight = chart == 0 ? 2 * PICTURE_SIZE + 2 * line : PICTURE_SIZE + 4 * line;
            // The perio title appends perioLabels[65] and [64]; trim drops the trailing gap when
            // the last of them is empty.
            String title = chart == 0 ? context.getString(R.string.computed_tab).toUpperCase(Locale.getDefault())
                    : (context.getString(R.string.user_tab).toUpperCase(Locale.getDefault()) + "  " + perioLabels[65] + "  " + perioLabels[64]).trim();
            // Rows step through the 32 places columns at a time: with 9 columns they start at
            // places 0, 9, 18 and 27, the last row holding 5 teeth.
            for (int first = 0; first < 32; first += columns) {
                // The first row also reserves two lines for the title, so a title never sits alone
                // at the foot of a page.
                int height = first == 0 ? 2 * line + cellHeight : cellHeight;
                // A row that would cross the 54-point bottom margin opens a new page at the top
                // margin. On Letter (792 high, 9 columns) the tooth rows end at y 198, 314, 430
                // and 546, the perio chart's first row needs 128 and still fits under 738, and its
                // second row opens page 2.
                if (y + height > pageHeight - 54) {
                    pageTotal++;
                    y = 54;
                }
                // Page breaks are computed on every pass whether or not anything is drawn, so
                // counting and drawing agree; pageTotal - 1 is the current page, and the counting
                // pass asks for page -1, which never matches.
                boolean draw = canvas != null && pageTotal - 1 == page;
                if (first == 0) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    if (draw) canvas.drawText(title, 54, y + line, paint);
                    y += 2 * line;
                }
                paint.setTextAlign(Paint.Align.CENTER);
                // draw is part of the loop condition, so off-page rows and the counting pass skip
                // the cells while y still advances below.
                for (int place = first; place < Math.min(32, first + columns) && draw; place++) {
                    int x = 54 + (place - first) * CELL_WIDTH + CELL_WIDTH / 2;
                    int quadrantIndex = MOUTH_ORDER[place];
                    // Quadrant is index / 8 + 1 and position index % 8 + 1, so index 7 gives tooth
                    // 18 and index 24 gives tooth 41.
                    int tooth = (quadrantIndex / 8 + 1) * 10 + quadrantIndex % 8 + 1;
                    if (chart == 0) {
                        drawPicture(canvas, chartBitmaps[quadrantIndex], x, y);
                        // The surface picture sits right under the tooth picture, at the tooth's
                        // index plus 32.
                        drawPicture(canvas, chartBitmaps[quadrantIndex + 32], x, y + PICTURE_SIZE);
                        String fact = toothFacts[quadrantIndex] == null ? "" : toothFacts[quadrantIndex].trim();
                        // A blank or missing label falls back to the tooth number.
                        canvas.drawText(fact.isEmpty() ? String.valueOf(tooth) : fact, x, y + 2 * PICTURE_SIZE + line, paint);
                    } else {
                        // The place goes through perioOrder to its picture; the identity default
                        // draws perioBitmaps in stored order.
                        drawPicture(canvas, perioBitmaps[perioOrder[place]], x, y);
                        canvas.drawText(String.valueOf(tooth), x, y + PICTURE_SIZE + line, paint);
                        // The int tooth is boxed to Integer for the lookup, so the maps must be
                        // keyed by Integer tooth numbers.
                        canvas.drawText(perioRow(perioValues, tooth), x, y + PICTURE_SIZE + 2 * line, paint);
                        canvas.drawText(perioRow(perioValues2, tooth), x, y + PICTURE_SIZE + 3 * line, paint);
                    }
                }
                y += cellHeight;
            }
        }
        return pageTotal;
    }

    /** Draws the picture within a square of PICTURE_SIZE, its top centred at x, y. */
    private static void drawPicture(Canvas canvas, Bitmap picture, int x, int y) {
        // A missing picture leaves its square blank.
        if (picture == null) return;
        // Fits the square while keeping the aspect ratio: a 100x50 picture gets min(0.44, 0.88) =
        // 0.44 and draws 44x22, centred horizontally and top-aligned.
        float scale = Math.min((float) PICTURE_SIZE / picture.getWidth(), (float) PICTURE_SIZE / picture.getHeight());
        int w = Math.round(picture.getWidth() * scale);
        int h = Math.round(picture.getHeight() * scale);
        // A null source rect draws the whole bitmap, and a null paint draws with default settings.
        canvas.drawBitmap(picture, null, new Rect(x - w / 2, y, x - w / 2 + w, y + h), null);
    }

    /**
     * A tooth's values as its perio chart row shows them, read from the patient's side (distal
     * first on 1x and 4x); empty for a tooth with no exam, which keeps the unpadded "0" defaults.
     */
    private static String perioRow(HashMap values, int tooth) {
        // A missing map or missing tooth gives an empty cell instead of failing; an entry that is
        // not a PerioValues throws ClassCastException.
        PerioValues v = values == null ? null : (PerioValues) values.get(tooth);
        if (v == null || ("0".equals(v.distal) && "0".equals(v.middle) && "0".equals(v.mesial))) return "";
        // Teeth 1x and 4x read distal first, 2x and 3x mesial first: distal 3, middle 2, mesial 1
        // print as 3-2-1 on tooth 16 and 1-2-3 on tooth 26.
        return tooth < 20 || tooth > 40 ? v.distal + "-" + v.middle + "-" + v.mesial : v.mesial + "-" + v.middle + "-" + v.distal;
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // The counting call draws nothing and returns how many chart pages follow the text pages.
        int total = pages.size() + drawCharts(-1, null);
        // Every page is written whatever pageRanges asks for, which is why ALL_PAGES is reported
        // at the end.
        for (int i = 0; i < total; i++) {
            // PrintedPdfDocument sizes each page from the attributes given in onLayoutPages.
            PdfDocument.Page page = pdfDocument.startPage(i);
            Canvas canvas = page.getCanvas();
            if (i < pages.size()) {
                // Text pages get the same 54-point margin the charts use.
                canvas.translate(54, 54);
                pages.get(i).draw(canvas);
            } else {
                // Chart page numbers restart at 0 after the text pages, matching drawCharts' own
                // page count.
                drawCharts(i - pages.size(), canvas);
            }
            pdfDocument.finishPage(page);
        }
        try {
            // Writes the whole PDF through the descriptor the print framework supplied.
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs on success and failure alike, so any further write needs a new layout pass to
            // create a document.
            pdfDocument.close();
            pdfDocument = null;
        }
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }
}
