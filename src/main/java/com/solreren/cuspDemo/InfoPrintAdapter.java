/*
 * Builds a one- or two-page PDF of patient details for the Android print framework. onLayout reads
 * the signed-in user's Firestore document, from cache only when offline, and takes its header
 * text. It then flows header, patient text and a dated footer into StaticLayouts in pageLayouts
 * and reports the page count. onWrite draws every requested page through drawPage, which adds a
 * page number, a title, a logo (a stored file or the default drawable), the doctor signature and
 * that page's layout. pageWidth, pageHeight, pageCount and pageLayouts are set by onLayout, so
 * onWrite relies on a layout having finished first.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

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
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import model.User;

public class InfoPrintAdapter extends PrintDocumentAdapter {


    /**
     * Recreated on each onLayout and closed and nulled at the end of onWrite; onWrite rebuilds it
     * from printAttributes when it is null.
     */
    private PdfDocument pdfDocument;

    /**
     * Page size in points (1/72 inch), derived from the media size in onLayout.
     */
    private int pageHeight;
    private int pageWidth;

    /**
     * Equals pageLayouts.size() after a layout, so 1 or 2; drawPage prints it as the total in
     * "n/total".
     */
    private int pageCount = 1;

    Context context;

    /**
     * Once true, later onLayout calls with the same attributes keep the existing pageLayouts; a
     * changed page size clears the list and re-flows the text.
     */
    boolean layoutDone = false;

    public FileStorage storage;

    String separator = " ";

    /**
     * Holds one StaticLayout per page in page order; drawPage reads it with the zero-based page
     * index.
     */
    ArrayList pageLayouts = new ArrayList();


    String patientLastName = "", patientFirstName = "", patientAddress = "", patientPhone = "", patientId = "", details;

    /**
     * The argument order is first name, address, phone, details, last name, with the last name at
     * the end; callers must pass them in that order.
     */
    public InfoPrintAdapter(Context c, String firstName, String address, String phone, String details, String lastName) {
        context = c;
        patientFirstName = firstName;
        patientLastName = lastName;
        patientPhone = phone;
        patientAddress = address;
        this.details = details;
        storage = new FileStorage(context);
    }

    /**
     * Replaced with the fetched document on each successful read; toObject returns null for a
     * document that does not exist.
     */
    User user = new User();

    /**
     * Saved so onWrite can recreate pdfDocument after a previous write closed it.
     */
    PrintAttributes printAttributes;

    @Override
    public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes, final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle metadata) {
        printAttributes = newAttributes;
        // On the first call oldAttributes is null, so equals is false and a fresh layout is
        // forced.
        if (!newAttributes.equals(oldAttributes)) {
            layoutDone = false;
        }
        pdfDocument = new PrintedPdfDocument(context, newAttributes);

        // Converts mils (thousandths of an inch) to points at 72 per inch: 8270 mils gives 595.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;


        final FirebaseFirestore db = FirestoreProvider.getFirestore();
        // "empty" marks a missing login; the toast is shown but the query still runs with that
        // document id.
        String userUID = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (userUID.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
        }

        NetworkChecker nc = new NetworkChecker(context);

        // Source.DEFAULT tries the server and falls back to the cache, while Source.CACHE reads
        // only local data when no network is reported. The result arrives asynchronously, so
        // onLayout returns before the callback is answered.
        db.collection("users").document(userUID)
                .get((nc.checkNetwork(false)) ? Source.DEFAULT
                        : Source.CACHE)
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot == null) {
                            callback.onLayoutFailed("User data is unavailable.");
                            return;
                        }
                        user = documentSnapshot.toObject(User.class);

                        String infoprint = "";
                        // A null user leaves the header empty; a missing or empty infoprint is
                        // replaced in memory by the default string resource.
                        if (user != null) {
                            if (user.infoprint == null || user.infoprint.isEmpty())
                                user.infoprint = context.getResources().getString(ResourceIds3.defaultInfoPrint);
                            infoprint = user.infoprint;
                        }
                        // For header text "Clinic" this gives "\nClinic\n\n<title>\n" followed by
                        // the separator and two newlines.
                        String head = "\n" + infoprint + "\n" + "\n" + context.getString(ResourceIds3.printTitle) + "\n";

                        head += separator + "\n" + "\n";

                        // the pages are laid out again only when the attributes change
                        if (!layoutDone) {
                            pageLayouts.clear();
                            TextPaint paint = new TextPaint(); //the paint object for measurement purpose

                            // Uses the same size drawPage sets before drawing, so the measured
                            // heights match what is printed.
                            paint.setTextSize(getBodyTextSize()); //same as the text size we use for writing

                            StaticLayout staticHead = new StaticLayout(head, paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                            StaticLayout staticHead2 = new StaticLayout("" + head, paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                            String text;

                            text = context.getString(ResourceIds3.printHeading) + "\n" + "\n";
                            text += context.getString(ResourceIds3.textBeforeFirstName) + " " + patientFirstName + " " + context.getString(ResourceIds3.textBeforeLastName) + " " + patientLastName + " " + context.getString(ResourceIds3.textAfterLastName) + "\n" + patientAddress + "\n" + "\n" + details + "\n" + "\n";
                            // The phone line is left out when the phone is null, empty or "0".
                            if (patientPhone != null && !patientPhone.isEmpty() && !patientPhone.equals("0"))
                                text += context.getString(ResourceIds3.textBeforePhone) + " " + patientPhone + " " + context.getString(ResourceIds3.textAfterPhone) + "\n" + "\n";
                            Calendar calendar = Calendar.getInstance();
                            DateFormatter df = new DateFormatter();

                            // Five blank lines push the date caption and today's date below the
                            // body text.
                            String footer = "\n" + "\n" + "\n" + "\n" + "\n" + context.getString(ResourceIds3.dateCaption) + "\n" + df.formatDate(calendar.getTimeInMillis(), false);

                            // Text width is page width minus 105 points, e.g. 595 - 105 = 490.
                            // Layouts taller than pageHeight - 100 are split.
                            StaticLayout staticLayout = new StaticLayout(head + text + footer, paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                            // too long for one page: the text is split in half over two pages
                            if (pageHeight - 100 < staticLayout.getHeight()) {
                                // The split is by character count, not height: a 1000-character
                                // text gives page one head plus characters 0 to 499, and page two
                                // characters 500 to 999 plus the footer. Neither half is measured
                                // again.
                                staticLayout = new StaticLayout(head + text.substring(0, text.length() / 2), paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                                pageLayouts.add(staticLayout);
                                staticLayout = new StaticLayout(text.substring(text.length() / 2) + footer, paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                            }

                            // The result is [first half, second half] after a split, or a single
                            // layout of the whole text.
                            pageLayouts.add(staticLayout);

                            pageCount = pageLayouts.size();

                            // Set only after pageLayouts and pageCount agree, so an unchanged
                            // re-layout reuses them.
                            layoutDone = true;
                        }

                        //if it is canceled, inform the system
                        if (cancellationSignal.isCanceled()) {
                            // Cancellation is checked only after the layout work, so a cancelled
                            // request still rebuilds the pages.
                            callback.onLayoutCancelled();
                            return;
                        }

                        // After a layout in this method the count is 1 or 2; the else branch
                        // covers a zero count.
                        if (pageCount > 0) {
                            //construct print document info
                            PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo.Builder(context.getString(ResourceIds3.printTitle) + "_" + patientFirstName + "_" + patientLastName + ".pdf")
                                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                    .setPageCount(pageCount).build();
                            //inform the system
                            callback.onLayoutFinished(printDocumentInfo, true);
                        } else {
                            callback.onLayoutFailed("Page count is zero.");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Any Firestore read failure fails the layout with the exception's
                        // message.
                        callback.onLayoutFailed(e.getMessage());
                    }
                });
    }


    /**
     * pageNo arrives zero-based from onWrite. The method draws the header, logo, signature and
     * body at fixed point coordinates on the page canvas.
     */
    private void drawPage(PdfDocument.Page page, int pageNo) {
        //actual painting onto the canvas page
        Canvas canvas = page.getCanvas();

        // This density drives the logo scale below: 100 / 160 = 0.625, since DENSITY_DEFAULT is
        // 160.
        canvas.setDensity(100);


        pageNo++; //page is indexed from 1

        Paint titleBasePaint = new Paint();
        titleBasePaint.setColor(Color.BLACK);

        titleBasePaint.setTextSize(8f);
        // On a 595-point-wide page the "1/2" counter starts at x 525, at the same height as the
        // title on the left.
        canvas.drawText(Integer.toString(pageNo) + "/" + Integer.toString(pageCount), pageWidth - 70, 30, titleBasePaint);

        canvas.drawText(context.getString(ResourceIds3.printTitle), 54, 30, titleBasePaint);


        Bitmap bmp = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        o.inDither = false;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;


        // The bundled logo is the fallback when no stored logo exists or it fails to decode.
        bmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultLogo, o);


        double scale = 1.0;
        int logoHeight = 68;

        // With the density of 100 set above, scale is 0.625, which enlarges the logo and shrinks
        // the signature.
        scale = (double) canvas.getDensity() / (double) DisplayMetrics.DENSITY_DEFAULT;

        if (scale == 0.0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            scale = 1.0;
        }

        File folderLogo = new File(storage.getBasePath() + "/photos/logo");

        // Creating the folder first means listFiles reads a directory that exists.
        folderLogo.mkdirs();

        File[] image11Files = folderLogo.listFiles();


        // a logo stored by the user replaces the default one
        if (image11Files.length > 0) {

            try {

                // Only the first listed file is tried; decodeFile returns null for an unreadable
                // image, which keeps the default logo.
                Bitmap bitmap = BitmapFactory.decodeFile(image11Files[0].getAbsolutePath(), o);

                if (bitmap != null) {
                    bmp = bitmap;
                }

            } catch (Exception ex) {

                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

        // Keeps the aspect ratio at a height of 68: a 200x100 bitmap gives width 136, then
        // dividing by 0.625 draws it at 217x108.
        int logoWidth = bmp.getWidth() * logoHeight / bmp.getHeight();

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) (logoWidth / scale), (int) (logoHeight / scale), true);

        titleBasePaint.setAntiAlias(true);
        titleBasePaint.setFilterBitmap(true);
        titleBasePaint.setDither(true);

        canvas.drawBitmap(scaledBitmap, 54, 30 + 7, titleBasePaint);


        // Body text starts at y 70 on the first page and y 95 on later ones.
        int heightStart = 70;

        if (pageNo != 1)
            heightStart = 70 + 25;


        // At scale 0.625 the signature is 56 points tall.
        int signatureSize = (int) (scale * 90.0);

        titleBasePaint.setTextSize(getBodyTextSize());


        // Returns a blank 20x20 bitmap when the signature is switched off or no file is found.
        Bitmap b = loadSignature("doctor");

        // Keeps the bitmap's aspect ratio at signatureSize height: a 300x150 signature becomes
        // 112x56.
        Bitmap scaled = Bitmap.createScaledBitmap(b, (b.getScaledWidth(canvas) * signatureSize) / b.getScaledHeight(canvas), signatureSize, true);
        scaled.setDensity(canvas.getDensity());

        // Signature at x 144, y 734 and caption at y 777. Both are fixed values, not derived from
        // pageHeight (841 for A4).
        canvas.drawBitmap(scaled, 54 + 90, 844 - 110, titleBasePaint);

        canvas.drawText(context.getString(ResourceIds3.signatureCaption), 54, 777, titleBasePaint);


        // pageNo is one-based by now, so 1 is subtracted to index the layout list.
        StaticLayout staticLayout = (StaticLayout) pageLayouts.get(pageNo - 1);

        // save and restore confine the translation to the body layout, leaving the canvas origin
        // unchanged for any later drawing.
        canvas.save();
        canvas.translate(54, heightStart);

        staticLayout.draw(canvas);
        canvas.restore();

        page.getInfo();

    }

    /**
     * Divides the dimension in pixels by scaledDensity to get it back in sp: 28 px at
     * scaledDensity 2 gives 14. It returns 12 when there is no context.
     */
    private float getBodyTextSize() {
        if (context == null) {
            return 12.0f;
        }

        Resources r = context.getResources();

        DisplayMetrics dm = r.getDisplayMetrics();
        return r.getDimension(DimenIds.textSizeRes) / dm.scaledDensity;
    }


    /**
     * Both ends are inclusive and pages are zero-based, the same as the loop index in onWrite.
     */
    private boolean isPageInRange(PageRange[] ranges, int page) {
        for (int i = 0; i < ranges.length; i++) {
            if ((page >= ranges[i].getStart()) && (page <= ranges[i].getEnd())) {
                return true;
            }
        }

        return false;
    }


    /**
     * Handles "patient" and "doctor"; any other type leaves folder null and yields the blank
     * bitmap. If several files contain "sign" but not "thumb", the last one in listing order wins.
     */
    public Bitmap loadSignature(String type) {
        FileStorage storage = new FileStorage(context);

        File folder = null;

        if (type.equals("patient")) {

            if (!PreferencesHelper.getPreferences(context).getBoolean("insertpatientsignature", false)) {
                Bitmap bmp = null;
                bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                return bmp;
            }

            folder = new File(storage.getBasePath() + "/photos/" + patientId);

        }
        if (type.equals("doctor")) {
            if (!PreferencesHelper.getPreferences(context).getBoolean("insertdoctorsignature", false)) {
                Bitmap bmp = null;
                bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                return bmp;
            }

            folder = new File(storage.getBasePath() + "/photos/mysignature");
        }

        File imageSignatureFile = null;

        if (folder != null && folder.exists()) {
            File[] image1Files = folder.listFiles();
            for (int i = 0; i < image1Files.length; i++) {

                if (image1Files[i].getName().contains("sign")
                        && !image1Files[i].getName().contains("thumb")) {

                    imageSignatureFile = image1Files[i].getAbsoluteFile();
                }
            }
        }
        Bitmap bmp = null;

        // A blank 20x20 bitmap is the result whenever no file matches or decoding fails.
        bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);

        if (imageSignatureFile != null) {
            try {

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inScaled = false;
                o.inDither = false;
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap decoded = BitmapFactory.decodeFile(imageSignatureFile.getPath(), o);
                if (decoded != null) {
                    bmp = decoded;
                }


            } catch (Exception ex) {

            }

        }
        return bmp;
    }


    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
        if (pdfDocument == null) {
            // Needed when a previous write closed the document and no new layout has run since.
            pdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        //iterate over each page of the document,
        //check if it's in the output range
        for (int i = 0; i < pageCount; i++) {
            // The loop index is zero-based, the same as PageRange, and the same index is used as
            // the PDF page number.
            if (isPageInRange(pages, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();


                //Start page "prepares a page for rendering content"
                PdfDocument.Page page = pdfDocument.startPage(newPage);

                //check for cancellation
                if (cancellationSignal.isCanceled()) {
                    // The open page is finished before the document is closed, and the null forces
                    // a rebuild on the next write.
                    callback.onWriteCancelled();
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;

                    return;
                }
                //else, draw page
                drawPage(page, i);

                //rendering is complete, so page can be finalised
                pdfDocument.finishPage(page);
            }
        }

        try {
            //write document content
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Closes the document on every path. It is recreated before the next write.
            pdfDocument.close();
            pdfDocument = null;
        }
        //done printing
        callback.onWriteFinished(pages);
    }
}
