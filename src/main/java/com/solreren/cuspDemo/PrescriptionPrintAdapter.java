/*
 * Prints a one- or two-page letter about a patient through the Android print framework. onLayout
 * measures the page in points and builds a header from the stored practice name, a body from the
 * constructor strings and a dated footer. It wraps them in StaticLayouts at the page width minus
 * 105, and splits the body into two pages by character count when the text is taller than the page
 * height minus 100. onWrite starts a PDF page for each selected index. drawPage then paints the
 * page number, title, a logo, the doctor's signature and that page's stored layout. The document,
 * page size, layouts and page count are fields that onLayout sets and onWrite reads.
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
import java.util.Calendar;

import prefs.PreferencesHelper;

/**
 * Lays out the document in onLayout, again whenever the attributes change, then draws one or two
 * PDF pages from the stored layouts in onWrite. The layouts list is indexed by zero-based page index.
 */
public class PrescriptionPrintAdapter extends PrintDocumentAdapter
{

    /**
     * Names the subfolder under photos that loadSignature searches for a patient's signature.
     */
    String photoName ="";
    Context context;
    String patientName;
    String patientNote;
    String extraInfo;
    String address;
    String dateText;
    /**
     * Page size in points, set on every onLayout call and used both for the text width and for the
     * PDF page size.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Created in onLayout, then closed and set to null after each write, whether it was cancelled
     * or not.
     */
    private PdfDocument document;
    private int pageCount=1;
    boolean layoutDone=false;
    /**
     * buildHeaderText adds this after the title line.
     */
    String separator=" ";
    /**
     * Holds one StaticLayout per page, so it has one or two entries after a layout.
     */
    ArrayList layouts=new ArrayList();
    String headerText="";
    public FileStorage storage;

    /**
     * The arguments are not stored in the order given: ac becomes extraInfo, done becomes dateText
     * and note becomes patientNote.
     */
    public PrescriptionPrintAdapter(Context context, String patientName, String address, String ac, String done, String note) {
        this.context=context;
        this.patientName=patientName;
        this.patientNote=note;
        this.extraInfo=ac;
        this.address=address;
        this.dateText=done;

        storage= new FileStorage(context);;

    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle extras) {


        // Create a new PdfDocument with the requested page attributes
        document = new PrintedPdfDocument(context, newAttributes);
        // Mils to points at 72 per inch: for example, a width of 8268 mils gives 595 points.
        pageHeight =
                newAttributes.getMediaSize().getHeightMils() * 72/1000;
        // The page size and the document are rebuilt on every call, even when the stored layouts
        // are reused.
        pageWidth =
                newAttributes.getMediaSize().getWidthMils() * 72/1000;

        // Layouts are built on the first call and again whenever the attributes change.
        if (layoutDone==false || !newAttributes.equals(oldAttributes))
        {
            // Cleared so that a change of attributes never leaves layouts measured for an earlier
            // page size.
            layouts.clear();


            TextPaint textPaint=new TextPaint();
            textPaint.setTextSize(computeTextSize());

            headerText=buildHeaderText();

            StaticLayout staticLayout=new StaticLayout(headerText, textPaint,pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            StaticLayout sl= new StaticLayout(""+headerText, textPaint,pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            String text="";
            text=text+context.getString(AppResourceIds.bodyTitle);

            // The body joins the intro, patient name, join text, note and closing text into one
            // sentence, followed by the address and the dateText line.
            text=text+"\n\n"+context.getString(AppResourceIds.bodyIntroText)+" "+patientName+" "+context.getString(AppResourceIds.bodyJoinText)+" "+patientNote+" "+context.getString(AppResourceIds.bodyClosingText)+"\n"
                    +address+"\n\n"+dateText+"\n\n";


            // The extra line is left out when extraInfo is null, empty or exactly "0".
            if (extraInfo!=null && !extraInfo.isEmpty() && !extraInfo.equals("0"))
                text=text+context.getString(AppResourceIds.extraInfoPrefix)+" "+extraInfo+" "+context.getString(AppResourceIds.extraInfoSuffix)+"\n\n";

            //grab date

            Calendar today = Calendar.getInstance();
            DateFormatter dfh= new DateFormatter();
            String dateStr=dfh.formatDate(today.getTimeInMillis(), false);

            // Five newlines push the date label and today's date well below the body.
            String temp="\n\n\n\n\n"+ context.getString(AppResourceIds.dateLabel)+"\n";
            temp=temp+dateStr;

            StaticLayout layout;
            // Header, body and date are first measured together as one block.
            layout= new StaticLayout(headerText+text+temp, textPaint,pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            //check available space left

            if (pageHeight-100<layout.getHeight())
            {

                //make another page, splitting the body text in half
                int totalwords=text.length();
                // With an 11693-mil page height the limit is 841 minus 100, which is 741 points. A
                // taller block is split at half the body's character count, possibly mid-word. The
                // header then goes only on page one and the date block only on page two; for
                // example, a 900-character body puts characters 0 to 449 on the first page.
                layout= new StaticLayout(headerText+text.substring(0, totalwords/2), textPaint,pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                layouts.add(layout);
                layout= new StaticLayout(text.substring(totalwords/2)+temp, textPaint,pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            }
            layouts.add(layout);

            // This is 1 or 2, because the list was just cleared and then given one or two layouts.
            pageCount=layouts.size();
            layoutDone=true;
        }

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            // Cancellation is checked only after the layouts are built, so a cancelled call still
            // updates them.
            callback.onLayoutCancelled();
            return;
        }

        // The reported file name joins the document title, patient name and note with underscores
        // and ends in .pdf.
        if (pageCount > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(context.getString(AppResourceIds.documentTitle)+"_"+patientName+"_"+patientNote+".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            // Content layout reflow complete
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
        // A write that follows an earlier write without a new layout finds document null and gets
        // a plain PdfDocument.
        if (document == null)
            document = new PdfDocument();
        // Page indexes are zero-based, and each index is kept only if one of the requested ranges
        // covers it.
        for (int i = 0; i < pageCount; i++) {
            if (isPageSelected(pageRanges, i)) {

                // The PDF page carries the same zero-based index and the page size set by the last
                // layout.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();

                PdfDocument.Page page = document.startPage(newPage);

                /*
                If the thread is interrupted, cancel the task and
                call onWriteCancelled(). Continue drawing remaining pages
                if the task was not cancelled midway.
                */
                if (cancellationSignal.isCanceled()) {
                    // The started page is finished before closing. The document is then dropped
                    // and a new one is created by the next layout or write.
                    callback.onWriteCancelled();
                    document.finishPage(page);
                    document.close();
                    document = null;
                    return;
                }

                drawPage(page, i);

                // Keep this page
                document.finishPage(page);
            }
        }


        // Write PDF document to file
        try {
            // The finally block closes and clears the document on success or failure, so a
            // repeated write starts a fresh one.
            document.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            document.close();
            document = null;
        }
        // Reached only when writeTo succeeded, and it reports back the ranges that were requested.
        callback.onWriteFinished(pageRanges);
    }

    private void drawPage(PdfDocument.Page page, int pageIndex)
    {
        Canvas canvas = page.getCanvas();
        // The scale factors below come from this fixed density rather than from the device's
        // density.
        canvas.setDensity(100);

        int pageNumber = pageIndex + 1;

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Header text is drawn at size 8; the page number, such as 1/2, sits 70 points in from the
        // right edge and the title sits at the 54-point margin.
        paint.setTextSize(8);

        // page number and title at the top of the page
        canvas.drawText(Integer.toString(pageNumber) + "/" + Integer.toString(pageCount), pageWidth - 70, 30, paint);
        canvas.drawText(context.getString(AppResourceIds.documentTitle), 54, 30, paint);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultLogo, options);

        // With density 100, scale is 100 / 160 = 0.625 and inverseScale is 1.6.
        double scale = (double) canvas.getDensity() / 160;
        if (scale == 0)
        {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            scale = 1;
        }

        // a logo stored by the user replaces the bundled one
        File logoFolder = new File(storage.getBasePath() + "/photos/logo");
        // The folder is created if missing so that listFiles returns an array. The first file
        // listed is used, and the listing order is not defined.
        logoFolder.mkdirs();
        File[] logoFiles = logoFolder.listFiles();
        if (logoFiles.length > 0)
        {
            File logoFile = logoFiles[0].getAbsoluteFile();
            try
            {
                // A file that does not decode leaves the bundled logo in place.
                Bitmap userLogo = BitmapFactory.decodeFile(logoFile.getAbsolutePath(), options);
                if (userLogo != null)
                    logo = userLogo;
            }
            catch (Exception e)
            {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Fits the logo to 68 units high with its aspect ratio kept, then multiplies both sides by
        // 1.6. For example, a 200 by 100 logo becomes 136 wide, then 217 by 108 pixels.
        int logoWidth = logo.getWidth() * 68 / logo.getHeight();
        double inverseScale = 1.0 / scale;
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, (int) (logoWidth * inverseScale), (int) (inverseScale * 68), true);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(scaledLogo, 54, 37, paint);

        // Body text starts at 70 points on page one and at 95 on later pages.
        int textTop = pageNumber != 1 ? 95 : 70;
        // 0.625 times 90, truncated, gives a signature 56 pixels high.
        int signatureHeight = (int) (scale * 90);

        paint.setTextSize(computeTextSize());

        Bitmap signature = loadSignature("doctor");
        // The width keeps the signature's aspect ratio at that height: a 400 by 100 image becomes
        // 224 by 56, and the 20 by 20 blank becomes 56 by 56.
        Bitmap scaledSignature = Bitmap.createScaledBitmap(signature,
                signature.getScaledWidth(canvas) * signatureHeight / signature.getScaledHeight(canvas), signatureHeight, true);
        scaledSignature.setDensity(canvas.getDensity());
        // The signature and its caption sit at fixed positions near the bottom and are drawn on
        // every page.
        canvas.drawBitmap(scaledSignature, 144, 734, paint);
        canvas.drawText(context.getString(AppResourceIds.signatureCaption), 54, 777, paint);

        // The zero-based page index matches the order in which onLayout added the layouts.
        Layout layout = (StaticLayout) layouts.get(pageIndex);
        canvas.save();
        // The translation puts the layout's origin at the 54-point left margin and at textTop;
        // restore then undoes it.
        canvas.translate(54, textTop);
        layout.draw(canvas);
        canvas.restore();

        page.getInfo();
    }

    /**
     * Converts the text size dimension from pixels back to scaled units: 24 pixels at a
     * scaledDensity of 2 gives 12. Without a context it returns 12.
     */
    private  float computeTextSize()
    {
        if (context==null)
            return 12f;

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = resources.getDimension(DimenIds.textSizeRes);

        return (px / metrics.scaledDensity);

    }





    private boolean isPageSelected(PageRange[] pageRanges, int page) {
        // Ranges include both ends; PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE and so
        // matches every page.
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    public String buildHeaderText()
    {
        // The practice name is read from the database on each call, and the store is opened and
        // closed around the read.
        DentalRecordStore dataSource = new DentalRecordStore(context);
        dataSource.open();
        String headerName = dataSource.getHeaderName();
        dataSource.close();

        // A null or empty stored name falls back to the default resource; the result also
        // overwrites the headerText field.
        headerText = "\n" + (headerName == null || headerName.isEmpty() ? context.getResources().getString(AppResourceIds.defaultHeaderName) : headerName) + "\n\n\n"
                + context.getString(AppResourceIds.documentTitle) + "\n";
        return headerText = headerText + separator + "\n\n";
    }

    /**
     * Returns a 20x20 blank bitmap when the owner's signature preference is off, no file matches,
     * or decoding fails. Owners other than "patient" and "doctor" always get the blank bitmap.
     */
    public Bitmap loadSignature(String owner)
    {
        FileStorage fileStorage = new FileStorage(context);
        boolean isPatient = owner.equals("patient");
        File signatureFile = null;
        File folder;

        if (isPatient)
        {
            if (!PreferencesHelper.getPreferences(context).getBoolean("insertpatientsignature", false))
                return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // The patient's signature folder is the photos subfolder named by photoName.
            folder = new File(fileStorage.getBasePath() + "/photos/" + photoName);
        }
        else if (owner.equals("doctor"))
        {
            if (!PreferencesHelper.getPreferences(context).getBoolean("insertdoctorsignature", false))
                return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            folder = new File(fileStorage.getBasePath() + "/photos/mysignature");
        }
        else
            folder = null;

        // pick the signature image, skipping thumbnails
        if (folder != null && folder.exists())
        {
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                // Every name that contains sign but not thumb matches, and the last match in
                // listing order wins.
                if (files[i].getName().contains("sign") && !files[i].getName().contains("thumb"))
                    signatureFile = files[i].getAbsoluteFile();
            }
        }

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap placeholder = Bitmap.createBitmap(20, 20, config);

        if (signatureFile != null)
        {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inDither = false;
                options.inPreferredConfig = config;
                Bitmap decoded = BitmapFactory.decodeFile(signatureFile.getPath(), options);
                // decodeFile returns null for an unreadable image, and the blank bitmap is
                // returned instead.
                return decoded != null ? decoded : placeholder;
            }
            catch (Exception e)
            {
                return placeholder;
            }
        }
        return placeholder;
    }

}
