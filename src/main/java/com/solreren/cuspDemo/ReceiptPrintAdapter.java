/*
 * Produces a one- or two-page PDF receipt for the Android print framework. onLayout reads the
 * signed-in user's document from Firestore and builds the text from its print info plus the
 * patient fields. It wraps that text into StaticLayouts, which set layouts and pageCount, and only
 * then answers the layout callback. onWrite draws each requested page with drawPage, which puts a
 * page counter, a title, a logo, an optional footer image and that page's layout onto the canvas,
 * and then writes the document to the destination. onWrite relies on layouts, pageWidth,
 * pageHeight and printAttributes from a finished onLayout.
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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import model.User;

public class ReceiptPrintAdapter extends PrintDocumentAdapter {
    // PDF pages are 72DPI.
    private static final float DEFAULT_MARGIN = 54;
    /**
     * Dimension resource that textSize turns into the text size.
     */
    private static final int TEXT_SIZE_RES_ID = DimenIds.textSizeRes;
    Context context;
    public FileStorage photoStorage;
    String detailFour;
    /**
     * Created in onLayout, then closed and set to null at the end of each onWrite; onWrite
     * recreates it from printAttributes when it is null.
     */
    private PdfDocument pdfDocument;
    private PrintAttributes printAttributes;
    /**
     * Equals the number of entries in layouts after the last rebuild, so 1 or 2; drawPage prints
     * it as the total in the page counter.
     */
    private int pageCount = 1;
    /**
     * Page width and height in points, set from the media size in onLayout.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * The layouts are built on the first onLayout and rebuilt when the attributes change; other calls reuse them.
     */
    boolean layoutDone = false;
    boolean extended = false;
    /**
     * One StaticLayout per page, indexed from 0; drawPage casts each entry back to StaticLayout.
     */
    ArrayList layouts = new ArrayList();
    String detailOne = "";
    String patientName = "";
    String detailTwo = "";
    String detailThree = "";
    String detailFive = "";
    String detailSix = "";
    /**
     * Replaced by the Firestore document in onLayout, where toObject can return null.
     */
    User user = new User();

    /**
     * The parameter order differs from the field order: detailTwo, detailThree and detailFour come
     * before detailOne.
     */
    public ReceiptPrintAdapter(Context context, String patientName, String detailTwo, String detailThree, String detailFour, String detailOne, String detailFive, String detailSix, boolean extended) {
        this.context = context;
        this.patientName = patientName;
        this.detailOne = detailOne;
        this.detailThree = detailThree;
        this.detailTwo = detailTwo;
        this.detailFour = detailFour;
        this.detailFive = detailFive;
        this.detailSix = detailSix;
        this.extended = extended;
        photoStorage = new FileStorage(context);
    }

    /**
     * pageNumber arrives 0-based from onWrite and after the increment selects
     * layouts.get(pageNumber - 1), so it must be below layouts.size().
     */
    private void drawPage(PdfDocument.Page page, int pageNumber) {
        Canvas canvas = page.getCanvas();
        // A density of 100 gives conversionRatio 100 / 160 = 0.625 below, so each bitmap size is
        // multiplied by 1 / 0.625 = 1.6.
        canvas.setDensity(100);
        Paint paint = null;
        ++pageNumber; // Convert from 0-based to 1-based figure.

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8);
        // Draws a counter such as "1/2" 70 points left of the right edge and the title at the left
        // margin, both at y 30.
        canvas.drawText(Integer.toString(pageNumber) + "/" + Integer.toString(pageCount), pageWidth - 70, 30, paint);

        canvas.drawText(context.getString(StringIds.printTitle), DEFAULT_MARGIN, 30, paint);

        // Use the app logo from resources unless a custom logo is stored.
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; //dont want android to scale the bitmap 'magically'
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Default logo; it is replaced below only when a file in the logo folder decodes to a
        // bitmap.
        bitmap = BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.logo, options);

        int screenDensity = 160; // The standard.
        double conversionRatio = ((double) canvas.getDensity() / screenDensity);
        // Reached only when the canvas density is 0; a ratio of 1 keeps the divisions below
        // finite.
        if (conversionRatio == 0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            conversionRatio = 1;
        }
        File imageFile = null;
        // mkdirs creates the logo folder under the stored path when it is missing; listFiles then
        // returns null on error or an empty array when no logo is stored.
        File imageDirectory = new File(photoStorage.getStoragePath() + "/photos/logo");
        imageDirectory.mkdirs();

        File[] imageFiles = imageDirectory.listFiles();
        if (imageFiles != null && imageFiles.length > 0) {
            // With several files, whichever one listFiles returns first is used, and listFiles
            // does not specify an order.
            imageFile = imageFiles[0].getAbsoluteFile();
            try {
                Bitmap customLogo = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                if (customLogo != null) // keep the default logo if decoding fails
                    bitmap = customLogo;

            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Scales to 68 units tall while keeping the aspect ratio, then multiplies by 1 /
        // conversionRatio. A 200x100 logo gives 200*68/100 = 136 by 68, which becomes 217 by 108
        // pixels at ratio 0.625.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((bitmap.getWidth() * 68 / bitmap.getHeight()) * (1.0 / conversionRatio)), (int) (68 * (1.0 / conversionRatio)), true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(scaledBitmap, DEFAULT_MARGIN, 37, paint);

        // The extended receipt adds a footer image 160 units tall, scaled the same way and drawn
        // at x margin + 20, y 177.
        if (extended) {
            Bitmap image = BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.footer, options);
            Bitmap footerBitmap = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * 160 / image.getHeight() * (1.0 / conversionRatio)), (int) (160 * (1.0 / conversionRatio)), true);
            canvas.drawBitmap(footerBitmap, DEFAULT_MARGIN + 20, 177, paint);
        }

        // Text starts at y 70 on the first page and at y 95 on later pages.
        int y = 70;
        if (pageNumber != 1) y = 95;


        paint.setTextSize(textSize());
        // The layout draws with the TextPaint it was built with, not with this paint.
        StaticLayout layout = (StaticLayout) layouts.get(pageNumber - 1);

        // Move the canvas to where we want to draw.
        canvas.save();
        canvas.translate(DEFAULT_MARGIN, y);

        // The layout draws at the canvas's origin.
        layout.draw(canvas);
        canvas.restore();
        PdfDocument.PageInfo pageInfo = page.getInfo();
    }

    /**
     * Divides the pixel dimension by scaledDensity to get its sp value, so 24 px at scaledDensity
     * 2 gives 12. Without a context it falls back to 12.
     */
    private float textSize() {
        if (this.context == null) {
            return 12;
        } else {
            Resources resources = this.context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return resources.getDimension(TEXT_SIZE_RES_ID) / metrics.scaledDensity;
        }
    }

    /**
     * Checks a 0-based page index against every range, both ends inclusive; PageRange.ALL_PAGES
     * spans 0 to Integer.MAX_VALUE and so accepts every page.
     */
    private boolean isInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle bundle) {
        // A new document is made on every layout pass with the new attributes; printAttributes is
        // kept so onWrite can rebuild it.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        printAttributes = newAttributes;

        // These are in points, 72 per inch.
        pageHeight =
                newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        // Mils are thousandths of an inch, so letter paper of 8500 x 11000 mils gives 612 x 792
        // points.
        pageWidth =
                newAttributes.getMediaSize().getWidthMils() * 72 / 1000;


        FirebaseFirestore db = FirestoreProvider.getFirestore();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String userUid = "";
        // Without a signed-in user the id becomes "empty", a toast asks the user to log in, and
        // the read still runs against the users document named "empty".
        if (auth.getCurrentUser() == null) {
            userUid = "empty";
        } else {
            userUid = auth.getCurrentUser().getUid();
        }

        if (userUid.equals("empty"))
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();

        //GET THE USER DETAILS
        db.collection("users").document(userUid).get((new NetworkChecker(this.context)).checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE).addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
            // Runs after the read completes. The read uses the default source when NetworkChecker
            // reports a connection and the local cache otherwise. The layout callback is answered
            // only here or in the failure listener.
            @Override
            public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                if (documentSnapshot != null) {
                    user = documentSnapshot.toObject(User.class);
                    String infoprint = "";
                    if(user != null) {
                        infoprint = user.infoprint;

                        // A missing or empty infoprint is replaced by the default print-info
                        // string before use.
                        if (infoprint == null || infoprint.isEmpty())
                        {
                            user.infoprint = context.getResources().getString(StringIds.defaultPrintInfo);
                        }
                        infoprint = user.infoprint;
                    }

                    // A blank line, the info text, then two line breaks; with a null user the info
                    // part is empty.
                    String printDetail = "\n" + infoprint + "\n";
                    // Add the empty line.
                    printDetail = printDetail + "\n";

                    if (extended) {
                        // split drops trailing empty strings, so "\nA\nB\n\n" gives 3 parts. Eight
                        // line breaks are then added to reach 11, followed by 6 more.
                        String[] arr = printDetail.split("\r\n|\r|\n");
                        int lineCount = arr.length;
                        while (lineCount < 11) {
                            printDetail = printDetail + "\n";
                            lineCount++;
                        }
                        // Add empty lines.
                        printDetail = printDetail + "\n\n\n\n\n\n";
                    }

                    // oldAttributes is null on the first pass, so equals returns false and the
                    // layouts are built; after that they are rebuilt only when the attributes
                    // change.
                    if (false == layoutDone || !newAttributes.equals(oldAttributes)) // run once per page setup
                    {
                        layouts.clear();
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(textSize());

                        long usTime = Calendar.getInstance().getTimeInMillis();
                        // The printed date is the current time when the layouts are built.
                        String date = (new DateFormatter()).formatDate(usTime, false);

                        String printStr = context.getString(StringIds.nameLabel) + " " + patientName + "\n" +
                                context.getString(StringIds.dateLabel) + " " + date + "\n\n" +
                                context.getString(StringIds.detailThreeLabel) + " " + detailThree + "\n\n" +
                                context.getString(StringIds.detailTwoLabel) + "\n" + detailTwo + "\n\n" +
                                context.getString(StringIds.detailFourLabel) + " " + detailFour + "\n" + "\n" +
                                context.getString(StringIds.detailOneLabel) + " " + detailOne + "\n" + detailSix + "\n\n" +
                                context.getString(StringIds.detailFiveLabel) + " " + detailFive + " " + "\n\n";

                        // Wrapping width leaves 100 points for margins, so 612-point paper wraps
                        // at 512.
                        StaticLayout layout = new StaticLayout(printDetail + printStr, paint, pageWidth - 100,
                                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                        // If the full text is taller than the page minus 100 points, printStr is
                        // cut at half its character count. Page 1 gets the print info plus the
                        // first half and page 2 only the second half. The cut counts characters,
                        // not lines, and no further split follows.
                        if (pageHeight - 100 < layout.getHeight()) {
                            int tempSize = printStr.length();
                            String firstPart = printStr.substring(0, tempSize / 2);
                            layout = new StaticLayout(printDetail + firstPart, paint, pageWidth - 100,
                                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                            layouts.add(layout);

                            String lastPart = printStr.substring(tempSize / 2);
                            layout = new StaticLayout(lastPart, paint, pageWidth - 100,
                                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                        }

                        layouts.add(layout); // Add layout to array
                        // pageCount follows the number of layouts, so it is 1 or 2.
                        pageCount = layouts.size();
                        layoutDone = true;
                    }
                    // Cancellation is checked only after the asynchronous read and the layout
                    // building.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }
                    //INDICATE ERROR CONDITION IF LAYOUT FAILS
                    if (pageCount > 0) {
                        // The file name joins the print title, an underscore, the patient name and
                        // ".pdf".
                        PrintDocumentInfo info = new PrintDocumentInfo.Builder(context.getString(StringIds.printTitle) + "_" +
                                patientName + ".pdf")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .setPageCount(pageCount)
                                .build();
                        // Passing true reports the layout as changed on every pass, even when the
                        // layouts were reused.
                        callback.onLayoutFinished(info, true);
                    } else {
                        callback.onLayoutFailed("Page count is zero.");
                    }
                } else {
                    callback.onLayoutFailed("User details are unavailable.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed read, for example a cache read with no cached document, ends the layout
                // with the exception message.
                callback.onLayoutFailed(e.getMessage());
            }
        });

    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        // Walks pages 0 to pageCount - 1 and draws only those in the requested ranges; PageInfo
        // page numbers stay 0-based.
        for (int i = 0; i < pageCount; i++) {
            if (isInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                // After an earlier onWrite has closed the document, it is rebuilt from the
                // attributes saved in onLayout.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(context, printAttributes);
                }
                PdfDocument.Page page = pdfDocument.startPage(newPage);

                // On cancellation the started page is finished and the document is closed and
                // cleared, so a later onWrite starts with a new one.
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

        // Write the PDF document
        try {
            // writeTo streams the whole document into the descriptor supplied by the print system.
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs on success and on IOException, so every onWrite that reaches here leaves
            // pdfDocument null.
            pdfDocument.close();
            pdfDocument = null;
        }

        // Reports the requested ranges back as the ones written.
        callback.onWriteFinished(pageRanges);
    }
}
