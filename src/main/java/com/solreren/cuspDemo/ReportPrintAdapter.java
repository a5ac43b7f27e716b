/*
 * Prints a patient report through the Android print framework as a PDF. onLayout reads the
 * signed-in user's Firestore document, builds one or two StaticLayout text blocks sized to the
 * chosen paper, and reports the page count. onWrite then draws each requested page through
 * drawPage and writes the PDF to the print destination, optionally saving a timestamped copy and
 * launching a share intent. pageWidth, pageHeight, layouts, pageCount and pdfDocument are set in
 * onLayout and read in onWrite and drawPage, so a write relies on a finished layout.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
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

public class ReportPrintAdapter extends PrintDocumentAdapter {


    /**
     * Attributes from the latest onLayout, kept so onWrite can recreate pdfDocument after an
     * earlier write closed it.
     */
    PrintAttributes printAttributes;
    private int pageHeight;
    private int pageWidth;
    private PdfDocument pdfDocument;
    /**
     * Starts at 1 and is replaced by layouts.size() once layout finishes; drawPage prints it as
     * the total in the "n/m" page label.
     */
    private int pageCount = 1;
    Context context;
    String patientName;
    String patientInfo;
    String reportId;
    String doctorName;
    boolean saveCopy;
    String doctorDetails;
    public FileStorage storage;
    /**
     * While true, onLayout reuses the cached layouts; it is cleared whenever the print attributes
     * change.
     */
    boolean layoutDone = false;
    String separator = " ";
    User user = new User();
    /**
     * Raw list of StaticLayout objects where entry i holds the text for zero-based page i.
     */
    ArrayList layouts = new ArrayList();
    /**
     * Appended to the photos folder path when looking up a patient signature.
     */
    String patientPhotoName = "";


    /**
     * saveCopy decides whether onWrite also stores a copy of the PDF and opens a share chooser; it
     * is turned off after the first shared copy.
     */
    public ReportPrintAdapter(Context context, String patientName, String patientInfo, String doctorName, String doctorDetails, String reportId, boolean saveCopy) {
        this.context = context;
        this.patientName = patientName;
        this.reportId = reportId;
        this.patientInfo = patientInfo;
        this.doctorName = doctorName;
        this.saveCopy=saveCopy;
        this.doctorDetails=doctorDetails;
        storage = new FileStorage(context);
    }


    /**
     * page_index arrives zero-based and is incremented to one-based, which is used both for the
     * page label and for the layout lookup.
     */
    private void drawPage(PdfDocument.Page page, int page_index) {
        Canvas canvas = page.getCanvas();
        // Fixing the density at 100 makes highres 100/160 = 0.625, which drives the logo and
        // signature scaling below.
        canvas.setDensity(100);
        page_index++;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8);
        canvas.drawText(Integer.toString(page_index) + "/" + Integer.toString(pageCount), pageWidth - 70, 30, paint);
        canvas.drawText(context.getString(R.string.report_title), 54, 30, paint);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inDither=false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo,opts);// default logo, replaced by a stored one if present; scaled to 68 points high below

        double highres = (double) canvas.getDensity() / 160;//required in this code to adjust canvas in highres devices
        if (highres == 0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            highres = 1;
        }
        // The folder is created first so listFiles has a directory to read; the first entry listed
        // becomes the logo, and listFiles gives no ordering guarantee.
        File path = new File(storage.getBasePath() + "/photos/logo");
        path.mkdirs();
        File[] files = path.listFiles();

        if (files.length > 0) {
            File photoFile = files[0].getAbsoluteFile();
            try {
                Bitmap b = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), opts);
                if (b != null) {
                    bitmap = b;
                }
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newH = 68;
        // Example: a 200x100 logo gives newW 136, and dividing both sides by 0.625 yields a
        // 217x108 bitmap.
        int newW = (newH * w) / h; // required to maintain image ratio
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (newW * (1 / highres)), (int) (newH * (1 / highres)), true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawBitmap(bitmap, 54, 37, paint);

        int ys;
        // The first page starts its text higher, at 70, while later pages start at 95.
        if (page_index == 1) {
            ys = 70;
        } else {
            ys = 95;
        }

        // At density 100 the signature height is 90*0.625 = 56 pixels, and its width is scaled to
        // keep the aspect ratio.
        int sh = (int) (90 * highres);
        Bitmap doctorSignature = getSignatureBitmap("doctor");
        Bitmap signature = Bitmap.createScaledBitmap(doctorSignature, (doctorSignature.getScaledWidth(canvas) * sh) / doctorSignature.getScaledHeight(canvas), sh, true);
        signature.setDensity(canvas.getDensity());
        paint.setTextSize(getTextSize());
        // The signature and its label sit near the bottom edge; an A4 page is 841 points high.
        canvas.drawBitmap(signature, 144, 734, paint);
        canvas.drawText(context.getString(R.string.signature_label), 54, 777, paint);

        // The layouts list comes from onLayout, with one entry per page; the translate keeps the
        // text at a 54-point left margin, and save/restore undoes it.
        Layout layout = (StaticLayout) layouts.get(page_index - 1);
        canvas.save();
        canvas.translate(54, ys);
        layout.draw(canvas);
        canvas.restore();
        android.graphics.pdf.PdfDocument.PageInfo info = page.getInfo();

    }

    /**
     * Converts the pixel dimension back to scaled units by dividing by scaledDensity, so 24 px at
     * a scaledDensity of 2 gives 12; without a context it falls back to 12.
     */
    private float getTextSize()
    {
        if(context==null)
        {return 12;}
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = resources.getDimension(R.dimen.textSizeRes);
        return px / metrics.scaledDensity;
    }


    /**
     * Bounds are inclusive and compared with the zero-based page indexes that onWrite uses; an
     * empty array matches no page.
     */
    private boolean isInRanges(PageRange[] ranges, int page) {
        for (int i = 0; i < ranges.length; i++) {
            if ((page >= ranges[i].getStart()) && (page <= ranges[i].getEnd())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every branch returns a bitmap: when the preference is off, the type is neither "patient" nor
     * "doctor", no file matches, or decoding fails, the result is a blank 20x20 ARGB bitmap.
     */
    public Bitmap getSignatureBitmap(String signatureType) {
        FileStorage storage = new FileStorage(context);
        File signatureFile = null;
        File path = null;
        if (signatureType.equals("patient")) {
            boolean patientSignature = PreferencesHelper.getPreferences(context).getBoolean("insertpatientsignature", false);
            if (patientSignature) {
                path = new File(storage.getBasePath() + "/photos/" + patientPhotoName);
            } else {
                return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            }

        } else if (signatureType.equals("doctor")) {
            boolean doctorSignature = PreferencesHelper.getPreferences(context).getBoolean("insertdoctorsignature", false);
            if (doctorSignature) {
                path = new File(storage.getBasePath() + "/photos/mysignature");
            } else {
                return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            }
        }
        // A file matches when its name contains "sign" but not "thumb".
        if (path != null && path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].getName().contains("thumb") && files[i].getName().contains("sign")) {
                    // the last matching file is used
                    signatureFile = files[i].getAbsoluteFile();
                }
            }
        }
        Bitmap bm = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        if (signatureFile != null) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false;
                opts.inDither=false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap decoded = BitmapFactory.decodeFile(signatureFile.getPath(), opts);
                if (decoded != null) {
                    return decoded;
                }
            } catch (Exception ex) {
                return bm;
            }
        }
        return bm;
    }

    /**
     * The result is reported asynchronously from the Firestore listeners, so onLayout returns
     * before the callback fires.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle bundle) {
        printAttributes = newAttributes;
        // On the first call oldAttributes is null, so equals fails and the layouts are rebuilt.
        if (!newAttributes.equals(oldAttributes)) {
            layoutDone = false;
        }
        // A fresh PrintedPdfDocument replaces any previous one on every layout pass.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        // Mils to points at 72 per inch: 11690 mils becomes 841 and 8270 mils becomes 595.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;
        FirebaseFirestore firebaseFirestore;
        firebaseFirestore = FirestoreProvider.getFirestore();
        // "empty" marks a missing login; the query still runs against a document with that id, and
        // its failure listener reports any error.
        String uid = "empty";
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
        } else {
            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
        if (uid.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
        }
        // Reads with Source.DEFAULT when checkNetwork(false) returns true, otherwise only from the
        // local cache.
        firebaseFirestore.collection("users").document(uid).get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                if (snapshot != null) {
                    // toObject can yield null, in which case the header info part of the text
                    // stays empty.
                    user = snapshot.toObject(User.class);
                    String text = "";
                    if (user != null) {
                        if (user.infoprint == null || user.infoprint.isEmpty()) {
                            user.infoprint = context.getResources().getString(R.string.default_print_info);
                        }
                        text = user.infoprint;
                    }
                    // The text starts with a blank line, then the user's print info, report id,
                    // heading, patient name and patient info.
                    text = "\n" + text + "\n\n" + reportId + "\n" + context.getString(R.string.report_heading) + "\n" + context.getString(R.string.patient_label) + " " + patientName + "\n" + patientInfo + "\n";

                    text = text + separator + "\n\n";

                    // Layouts are rebuilt whenever onLayout runs with changed print attributes.
                    if (!layoutDone) {
                        layouts.clear();
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(getTextSize());
                        String details = doctorName+"\n"+context.getString(R.string.doctor_details_label)+" "+doctorDetails;
                        // Wrap width is pageWidth minus 105; for A4's 595 points that is 490,
                        // drawn from x 54.
                        Layout layout = new StaticLayout(text+details+"\n\n\n\n\n"+context.getString(R.string.footer_label)+"\n"+reportId, paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        // content taller than the page is split over two pages
                        if (pageHeight - 100 < layout.getHeight()) {
                            // The split cuts the doctor details at half their character length;
                            // the first page gets the header plus the first half, and the second
                            // page gets the rest plus the report id.
                            StaticLayout layout1 = new StaticLayout(text + details.substring(0, details.length() / 2), paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            layouts.add(layout1);
                            layout1 = new StaticLayout(details.substring(details.length() / 2) + reportId, paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            layout = layout1;
                        }
                        layouts.add(layout);

                        // pageCount becomes 1, or 2 when the text was split.
                        pageCount = layouts.size();
                        layoutDone = true;
                    }

                    // Cancellation is checked only after the Firestore read, so a cancelled
                    // request still rebuilds the layouts first.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }

                    if (pageCount > 0) {
                        PrintDocumentInfo info = new PrintDocumentInfo.Builder(context.getString(R.string.report_title) + "_" + reportId + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build();
                        // Passing true tells the framework the content changed, so it asks for a
                        // new write.
                        callback.onLayoutFinished(info, true);
                    } else {
                        callback.onLayoutFailed("Page count is zero.");
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed Firestore read fails the whole layout with the exception message.
                callback.onLayoutFailed(e.getMessage());
            }
        });

    }

    /**
     * Only pages whose zero-based index falls in a requested range are started and drawn; the
     * others are skipped entirely.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        for (int i = 0; i < pageCount; i++) {
            if (isInRanges(pageRanges, i)) {
                android.graphics.pdf.PdfDocument.PageInfo newPage = new android.graphics.pdf.PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();

                // A previous write closes and nulls pdfDocument, so it is rebuilt here from the
                // stored print attributes.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(context, printAttributes);
                }
                android.graphics.pdf.PdfDocument.Page page = pdfDocument.startPage(newPage);

                // The started page is finished before closing so the document is not closed with
                // an open page.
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
            // The destination receives the PDF first; the optional copy below is a second write of
            // the same document.
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            if (saveCopy) {
                // keep a dated copy of the PDF and offer it for sharing
                File pdfPath = new File(storage.getBasePath() + "/pdf");
                pdfPath.mkdirs();
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar c = Calendar.getInstance();
                // The copy is named with the report title, an underscore and the current time in
                // yyyy-MM-dd HH:mm:ss.
                File o = new File(pdfPath, context.getString(R.string.report_title) + "_" + sdf.format(c.getTime()) + ".pdf");
                o.createNewFile();
                final FileOutputStream os = new FileOutputStream(o);
                pdfDocument.writeTo(os);

                Uri uri;

                File file = new File(storage.getBasePath() + "/pdf/" + destination.getFileDescriptor());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.solreren.cuspDemo.provider", o);
                } else {
                    uri = Uri.fromFile(o);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setDataAndType(uri, "application/pdf");
                // The read grant lets the receiving app open the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.report_title));
                context.startActivity(intent);
                // Cleared so later writes from the same adapter do not save and share again.
                saveCopy = false;
            }

        } catch (Exception e) {
            callback.onWriteFailed(e.toString());
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            return;
        } finally {
            // Runs on success and failure alike, so the next onWrite always starts with a new
            // document.
            pdfDocument.close();
            pdfDocument = null;
        }

        // Reports the requested ranges as written, matching the pages drawn in the loop.
        callback.onWriteFinished(pageRanges);
    }


}
