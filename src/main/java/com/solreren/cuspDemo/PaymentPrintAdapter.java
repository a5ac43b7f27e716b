/*
 * Builds a printable PDF from a block of text for Android's print framework. onLayout builds the
 * header text, from the user's Firestore document or from the local record store, and lays it out
 * together with the content as one or two StaticLayouts. It stores these layouts, the page size
 * and the page count in fields that onWrite then reads. onWrite draws each requested page with a
 * page number, a header label, a logo and its text layout, and writes the PDF to the print
 * destination. On the first write it also saves a copy under the app storage and opens a share
 * chooser for it. The PDF document is closed and cleared after every write, and the next write
 * recreates it from the stored print attributes.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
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

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.User;
import prefs.PreferencesHelper;

public class PaymentPrintAdapter extends PrintDocumentAdapter {

    Context context;
    /**
     * Kept from the last layout so onWrite can recreate the PDF document after an earlier write
     * closed it.
     */
    PrintAttributes printAttributes;

    /**
     * pageLayouts is filled on the first layout pass and again when the attributes change. Other
     * passes report the same page count.
     */
    boolean layoutDone = false;
    private int pageHeight;
    private int pageWidth;
    /**
     * Number of stored layouts once a layout has been built; it is also the page count reported to
     * the framework and the number of pages onWrite walks.
     */
    private int pageCount = 1;
    public PdfDocument pdfDocument;
    /**
     * Holds StaticLayout objects, where index n is drawn on page n + 1.
     */
    ArrayList pageLayouts = new ArrayList();

    String content;

    /**
     * Appended as its own line after the header text, before the content.
     */
    String separator = " ";

    public FileStorage storage;

    public PaymentPrintAdapter(Context context, String content) {
        this.context = context;
        this.content = content;
        this.storage = new FileStorage(context);
    }


    /**
     * Takes a zero-based page index and turns it into a one-based number for the page label and
     * the layout lookup.
     */
    private void drawPage(PdfDocument.Page page, int pagenumber) {

        pagenumber = pagenumber + 1;

        Canvas canvas = page.getCanvas();
        // With density 100 the logo factor computed below is 100 / 160 = 0.625.
        canvas.setDensity(100);

        // Text on right side
        Paint myPaint = new Paint();
        myPaint.setColor(Color.BLACK);
        myPaint.setTextSize(8f);
        String x = Integer.toString(pagenumber) + "/" + Integer.toString(this.pageCount);
        // Draws the page label, such as "2/2", 70 points in from the right edge near the top.
        canvas.drawText(x, this.pageWidth - 70, 30, myPaint);

        // Text on left side
        String footer = context.getString(StringIds.printHeader);
        canvas.drawText(footer, 54, 30, myPaint);

        // Logo image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Decodes at the image's own size and in full ARGB, so no automatic density scaling is
        // applied before the manual scaling below.
        bmOptions.inScaled = false;
        bmOptions.inDither = false;
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultLogo, bmOptions);

        double cd = 1.0;
        // DENSITY_DEFAULT is 160, so this gives 0.625 for the density set above; the guard falls
        // back to 1.0 if it ever comes out as zero.
        cd = (double) canvas.getDensity() / DisplayMetrics.DENSITY_DEFAULT;
        if (cd == 0.0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            cd = 1.0;
        }

        // The folder is created first so listFiles has a directory to list; a custom logo placed
        // there replaces the bundled one.
        File photoFolder1 = new File(storage.getBasePath() + "/photos/logo");
        photoFolder1.mkdirs();
        // Uses the first entry listFiles returns and keeps the bundled logo if that file can't be
        // decoded.
        File[] image = photoFolder1.listFiles();
        if (image.length > 0) {
            final File photo = image[0].getAbsoluteFile();
            try {
                Bitmap test = BitmapFactory.decodeFile(photo.getAbsolutePath(), bmOptions);
                if (test != null) {
                    bitmap = test;
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        int scaleWidth = 68;
        // The logo is made 68 high with its aspect ratio kept; this variable holds the scaled
        // width. A 200×100 image gives 136, and dividing both sides by 0.625 yields a 217×108
        // bitmap.
        int scaleHeight = bitmap.getWidth() * 68 / bitmap.getHeight();
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (scaleHeight * (1 / cd)), (int) (scaleWidth * (1 / cd)), true);

        myPaint.setAntiAlias(true);
        myPaint.setFilterBitmap(true);
        myPaint.setDither(true);

        canvas.drawBitmap(bitmap, 54, 37, myPaint);

        // Text on pdf page

        int y = 70;
        // Page 1 starts its text at y 70 and later pages at y 95, both 54 points from the left.
        if (pagenumber != 1) {
            y = 95;
        }

        StaticLayout sl = (StaticLayout) this.pageLayouts.get(pagenumber - 1);

        canvas.save();
        canvas.translate(54, y);
        sl.draw(canvas);
        canvas.restore();

        PdfDocument.PageInfo pi = page.getInfo();

    }


    /**
     * Converts the text-size dimension from pixels back to sp, so 24 px at a scaled density of 2.0
     * gives 12. Without a context it falls back to 12.
     */
    private float getTextSizeSp() {

        if (context == null) {
            return 12f;
        }

        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        return resources.getDimension(DimenIds.textSizeRes) / metrics.scaledDensity;
    }

    /**
     * Page indices are zero-based and both range ends count. PageRange.ALL_PAGES spans 0 to
     * Integer.MAX_VALUE and so matches every page, while an empty array matches none.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes,
          final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle extras) {

        printAttributes = newAttributes;
        // A new document is created on every layout pass, replacing any earlier one.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        // Mils to points, e.g. A4 8268 x 11693 mils gives 595 x 841 points.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

        SharedPreferences sp = PreferencesHelper.getPreferences(context);

        // The "firestore" preference picks the header source: the user's Firestore document, or
        // the local record store.
        if (sp.getBoolean("firestore", false)) {

            // load the user's print info
            FirebaseFirestore db = FirestoreProvider.getFirestore();

            String uid;
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                uid = "empty";
            } else {
                uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (uid.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            NetworkChecker networkChecker = new NetworkChecker(context);
            boolean networkStatus = networkChecker.checkNetwork(false);

            // Reads from the server when the network check passes, otherwise only from the local
            // cache.
            Source source = networkStatus ? Source.DEFAULT : Source.CACHE;

            db.collection("users")
                    .document(uid)
                    .get(source)
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot != null) {
                                User user = documentSnapshot.toObject(User.class);
                                String s = "";
                                // A missing user object leaves the header empty, and an empty
                                // infoprint field falls back to the default print info.
                                if (user != null) {
                                    if (user.infoprint == null || user.infoprint.isEmpty()) {
                                        user.infoprint = context.getResources().getString(StringIds.defaultPrintInfo);
                                    }
                                    s = user.infoprint;
                                }

                                // The header becomes a blank line, the info text, a blank line,
                                // then the separator line, and the content follows directly after
                                // it.
                                s = "\n" + s + "\n\n";
                                s += separator + "\n";



                                // On the first pass oldAttributes is null and equals fails, so the
                                // layouts are built. Later passes with the same attributes reuse
                                // the stored layouts and page count.
                                if (!layoutDone || !newAttributes.equals(oldAttributes)) {
                                    pageLayouts.clear();

                                    TextPaint textPaint = new TextPaint();
                                    textPaint.setTextSize(getTextSizeSp());

                                    // Text width is pageWidth - 105. If header plus content is
                                    // taller than pageHeight - 100, page 1 gets only the header
                                    // and page 2 the content, giving pageCount 2. Otherwise
                                    // one page holds everything.
                                    StaticLayout sl = new StaticLayout(s + content, textPaint, pageWidth - 3 * 35, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                                    if (pageHeight - 2 * 50 < sl.getHeight()) {
                                        sl = new StaticLayout(s, textPaint, pageWidth - 3 * 35, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                                        pageLayouts.add(sl);
                                        sl = new StaticLayout(content, textPaint, pageWidth - 3 * 35, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                                    }
                                    pageLayouts.add(sl);

                                    pageCount = pageLayouts.size();

                                    layoutDone = true;
                                }


                                // Stop the current layout pass if it was cancelled.
                                if (cancellationSignal.isCanceled()) {
                                    callback.onLayoutCancelled();
                                    return;
                                }

                                if (pageCount > 0) {
                                    PrintDocumentInfo info = new PrintDocumentInfo
                                            .Builder("payment_.pdf")
                                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                            .setPageCount(pageCount)
                                            .build();


                                    // Passing true tells the framework that the content changed,
                                    // so it asks for a fresh write.
                                    callback.onLayoutFinished(info, true);

                                } else {
                                    // Otherwise report an error to the print framework.
                                    callback.onLayoutFailed("Page count is zero.");
                                }
                            } else {
                                // A null snapshot fails the layout instead of printing without a
                                // header.
                                callback.onLayoutFailed("User details are unavailable.");
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed read, for example a cache-only read with nothing cached,
                            // fails the layout with the exception's message.
                            callback.onLayoutFailed(e.getMessage());
                        }
                    });
        }

        else {


            // get user's office name
            String s = "";
            // The store must be opened before the query and is closed right after it.
            DentalRecordStore recordStore = new DentalRecordStore(context);
            recordStore.open();
            s = recordStore.getUserOffice();
            recordStore.close();
            if (s == null || s.isEmpty()) {
                s = context.getResources().getString(StringIds.defaultPrintInfo);
            }

            s = "\n" + s + "\n\n";
            s += separator + "\n";


            if (!layoutDone || !newAttributes.equals(oldAttributes)) {
                pageLayouts.clear();

                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(getTextSizeSp());

                StaticLayout sl = new StaticLayout(s + content, textPaint, pageWidth - 3 * 35, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                // Same two-page rule as the Firestore branch.
                if (pageHeight - 2 * 50 < sl.getHeight()) {
                    sl = new StaticLayout(s + "", textPaint, pageWidth - 3 * 35, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    pageLayouts.add(sl);
                    sl = new StaticLayout(content, textPaint, pageWidth - 3 * 35, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                }
                pageLayouts.add(sl);

                pageCount = pageLayouts.size();

                layoutDone = true;
            }


            // Stop the current layout pass if it was cancelled.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            if (pageCount > 0) {
                PrintDocumentInfo info = new PrintDocumentInfo
                        .Builder("payment_.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build();


                callback.onLayoutFinished(info, true);

            } else {
                // Otherwise report an error to the print framework.
                callback.onLayoutFailed("Page count is zero.");
            }
        }

    }


    /**
     * Cleared after the first share, so later writes from the same adapter neither save another copy
     * nor open the chooser again.
     */
    boolean shareOnWrite = true;

    @Override
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination,
                       final CancellationSignal cancellationSignal,  final WriteResultCallback callback) {


        // Walks every laid-out page and renders only those in the requested ranges, passing the
        // zero-based index as the PDF page number.
        for (int i = 0; i < pageCount; i++) {
            if (isPageInRange(pageRanges, i)) {
                // Create a new PageInfo
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();
                // A previous write or a cancellation leaves the document null, so it is rebuilt
                // from the attributes saved in onLayout.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(context, this.printAttributes);
                }

                PdfDocument.Page page = pdfDocument.startPage(newPage);

                // Check for cancellation
                if (cancellationSignal.isCanceled()) {
                    // The page already started is finished before the document is closed, and the
                    // cleared field makes the next write start afresh.
                    callback.onWriteCancelled();
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }

                // Draw page content based on calculated layout
                drawPage(page, i);

                // Rendering is complete, so page can be finalized.
                pdfDocument.finishPage(page);
            }
        }

        // write the document
        try {

            // Write document to system
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));

            // write a copy of the document to the app's storage
            File pf = new File(storage.getBasePath() + "/pdf");
            pf.mkdirs();

            // The copy is named after the payment document title plus a timestamp, such as
            // "<title>_YYYY-MM-DD HH:mm:ss.pdf", so each share gets its own file.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar calendar = Calendar.getInstance();

            File file = new File(pf, context.getString(StringIds.paymentDocumentTitle) + "_" + df.format(calendar.getTime()) + ".pdf");
            // The copy is saved only on the first write from this adapter.
            if (shareOnWrite) {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                pdfDocument.writeTo(fos);
            }


            // send intent to share pdf
            Uri uri = null;
            // The saved copy is shared: from N on through a FileProvider content URI, whose
            // authority must match the provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later a content URI from the FileProvider is used, because file
                // URIs can't be shared with other apps there.
                uri = FileProvider.getUriForFile(context, "com.solreren.cuspDemo.provider", file);
            }
            else{
                uri = Uri.fromFile(file);
            }


            if (shareOnWrite) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setDataAndType(uri, "application/pdf");
                // Grants the receiving app read access to the URI so it can open the PDF.
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.paymentDocumentTitle));
                try {
                    // Pre-fills the recipient only when the context is a PatientActivity; any
                    // other context throws here and the share opens without a recipient.
                    share.putExtra(Intent.EXTRA_EMAIL, new String[] { ((PatientActivity)context).patient.email });
                }
                catch (Exception mailexc) {
                    // no patient e-mail available from this context
                }
                // The flag is cleared only after the chooser starts, so a failure before this
                // point lets a later write try the share again.
                context.startActivity(share);
                shareOnWrite = false;
            }

        } catch (Exception e) {
            // Any failure in writing, saving or sharing is reported to the framework and shown as
            // a toast, and onWriteFinished is not called.
            callback.onWriteFailed(e.toString());
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            return;
        } finally {
            // Runs on success and on failure, so every write closes the document and the next one
            // rebuilds it.
            pdfDocument.close();
            pdfDocument = null;
        }

        // Reports the requested ranges back as written, because only pages in those ranges were
        // drawn.
        callback.onWriteFinished(pageRanges);
    }

}
