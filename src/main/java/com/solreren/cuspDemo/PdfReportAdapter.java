/*
 * Renders a report into a PDF through the Android print framework, saves a copy in a "pdf" folder
 * under the storage root and can pass that copy to a share intent. The framework calls onLayout
 * first: it turns the media size into page points, builds the signature StaticLayout list that
 * sets pageCount, and reports the document info. onWrite then starts a PdfDocument page for each
 * requested index, lets drawPage paint it, and writes the document both to the print destination
 * and to the saved file. drawPage reads the shared report, patient, notes and layouts fields and
 * picks one of two field sets by report.formType.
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import model.Patient;
import net.glxn.qrgen.android.QRCode;

public class PdfReportAdapter extends PrintDocumentAdapter {

    Context context;
    /**
     * Page size in PostScript points (1/72 inch), set in onLayout and used for every page that
     * onWrite creates.
     */
    private int pageHeight;
    private int pageWidth;
    public FileStorage storage;
    /**
     * Created in onLayout and set to null after each write, so onWrite rebuilds it from
     * printAttributes when needed.
     */
    private PdfDocument pdfDocument;
    private PrintAttributes printAttributes;

    /**
     * Number of pages reported to the framework; onLayout sets it to the size of layouts, one
     * entry per page.
     */
    private int pageCount=1;
    InvoiceActivity.TaskResult report;
    Patient patient;
    /**
     * Lets onLayout skip rebuilding layouts when it is called again with unchanged attributes.
     */
    boolean layoutDone=false;
    /**
     * Cleared after the first successful share, so later writes of the same adapter do not open
     * the share sheet again.
     */
    boolean shareAfterWrite=false;
    /**
     * A single space drawn with the scaled text size as a vertical spacer between blocks.
     */
    String blankLine=" ";
    String notes="";
    String reportTitle ="";
    /**
     * Holds one StaticLayout per page; drawPage takes entry pageNumber-1 for the signature block.
     */
    ArrayList layouts = new ArrayList();

    public PdfReportAdapter(Context context, InvoiceActivity.TaskResult report, String notes, Patient patient, boolean shareAfterWrite) {
        Patient patient1= new Patient();
        this.context = context;
        this.report = report;
        this.patient = patient;
        storage = new FileStorage(context);
        this.notes = notes;

        this.shareAfterWrite=shareAfterWrite;

        // Only "11.2" and "2.1" get a title; any other form type keeps an empty title, and
        // drawPage then draws only the common header, logo and signature.
        if (report.formType.equals("11.2"))
            reportTitle =context.getString(StringIds.reportTitleType112);
        else if (report.formType.equals("2.1"))
            reportTitle =context.getString(StringIds.reportTitleType21);

    }

    /**
     * Draws one page on a fixed point grid: page counter, title, header line, the form-specific
     * fields, wrapped notes, logo, an optional QR code and the signature layout for this page;
     * pageNumber arrives 0-based.
     */
    private void drawPage(PdfDocument.Page page, int pageNumber) {


        ArrayList<String> explanation = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(ArrayIds.optionReasons)));
        String optionReason;
        // Treats optionIndex as an index into the reasons array; a non-numeric or out-of-range
        // value throws, and the raw text is shown instead.
        try {
            optionReason = explanation.get(Integer.parseInt(report.optionIndex));
        } catch (Exception e) {
            optionReason = report.optionIndex;
        }

        Canvas canvas = page.getCanvas();
        // With density 100, relativeDensity below is 100/160 = 0.625, which sizes the logo.
        canvas.setDensity(100);
        // this.notes is reused as scratch space while wrapping, so the original is kept here and
        // restored after drawing, and the next page or repeated write starts from the same text.
        String savedNotes = this.notes;

        int itextLeftMargin = 54;
        String headerText = "";

        page.getInfo();

        // Makes the number 1-based for the "n/total" counter and for the layouts lookup at the
        // end.
        pageNumber++;




        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8);
        // Page counter drawn 70 points left of the right edge at y=30, for example "1/1" when
        // pageCount is 1.
        canvas.drawText("Σελίδα "+Integer.toString(pageNumber)+"/"+Integer.toString(pageCount),this.pageWidth-70,30,paint);


        DateFormatter dateFormatHelper = new DateFormatter();

        paint.setTextSize(14);
        canvas.drawText(reportTitle,164,225,paint);

        paint.setTextSize(10);
        // Single header line: number, date in slash format, the code, and a fixed Greek tax note.
        headerText =
                context.getString(StringIds.numberLabel) + " " + report.number +
                "   |  " +context.getString(StringIds.dateLabel) +" "+ dateFormatHelper.formatSlashDate(report.date) +
                "   |  " +"MAPK: "+report.code +
                "   |  Χωρίς ΦΠΑ - άρθρο 27 Κώδικα ΦΠΑ";
        canvas.drawText(headerText,itextLeftMargin,250,paint);

        paint.setTextSize(getScaledTextSize());
        canvas.drawText(blankLine,itextLeftMargin,255,paint);

        paint.setTextSize(11);
        if (report.formType.equals("11.2"))
        {

            // Appends ".0" only when no dot is present, so "25" becomes "25.0" and a repeated draw
            // leaves it unchanged; this changes the shared report object.
            if (!report.amount.contains(".")) report.amount+=".0";

            canvas.drawText(  context.getString(StringIds.patientNameLabel)+" " + patient.name.toUpperCase(),itextLeftMargin,272,paint);
            canvas.drawText(  context.getString(StringIds.addressLabel)+" " + patient.address.toUpperCase()+" "+patient.city.toUpperCase()+" "+patient.postcode.toUpperCase(),itextLeftMargin,287,paint);
            canvas.drawText(context.getString(StringIds.referenceLabel)+": "+report.reference,itextLeftMargin,302,paint);
            canvas.drawText(context.getString(StringIds.amountLabel).replace(":","")+" (€): " + report.amount,itextLeftMargin,317,paint);
            canvas.drawText(context.getString(StringIds.optionReasonLabel)+": " +optionReason,itextLeftMargin,333,paint);

            paint.setTextSize(getScaledTextSize());
            canvas.drawText(blankLine,itextLeftMargin,342,paint);

            if (report.flagged)
                canvas.drawText(context.getString(StringIds.flaggedText),itextLeftMargin,357,paint);

            if (this.notes!=null && !this.notes.isEmpty()) {
                // Newlines are replaced by spaces before the label is added, so the split below
                // yields a single element unless the label itself contains a newline.
                this.notes = this.notes.replace("\n"," ");
                paint.setTextSize(9);
                this.notes = context.getString(StringIds.notesLabel)+": "+this.notes;
                String[] myNotes = this.notes.split("\n");
                this.notes="";
                // Wrap notes into lines of at most 68 characters.
                for (String myNote:myNotes) {
                    // A note of 68 characters or fewer gets a leading "\n", so the split below
                    // gives an empty first row; a longer one starts directly with text.
                    if (myNote.length()> 68)
                    {
                        String noteLine = myNote.substring(0,68);
                        // Cuts the rest into 68-character rows; for 150 characters, rows are 0-68,
                        // 68-136 (136 < 150), then 136-150 as the tail, and k ends at 204.
                        int k=68;
                        while (k<myNote.length())
                        {
                            if (k+68<myNote.length())
                                noteLine += "\n"+myNote.substring(k,k+68);
                            else
                                noteLine += "\n"+myNote.substring(k);
                            k=k+68;
                        }
                        this.notes += noteLine;
                    }
                    else
                        this.notes += "\n" + myNote;
                }
            }

            // When notes are empty, this splits "" and draws one empty row.
            String[] noteRows = this.notes.split("\n");
            this.notes = savedNotes;

            // Rows start at y = 70 + 288 = 358 and step down 15 points per row.
            int k=288;
            for (String row:noteRows) {
                canvas.drawText(row,itextLeftMargin,70+k,paint);
                k+=15;
            }
        }

        if (report.formType.equals("2.1"))
        {
            if (!report.amount.contains(".")) report.amount+=".0";

            canvas.drawText(  context.getString(StringIds.taxIdLabel) + ": " + report.taxId + "  |   "+context.getString(StringIds.serialLabel)+ ": " + report.serial,itextLeftMargin,272,paint);
            canvas.drawText(  "ΑΦΜ αντισυμβαλλόμενου: " + report.reference,itextLeftMargin,287,paint);
            canvas.drawText(  context.getString(StringIds.addressLabel) +" " + report.street + " " + report.area,itextLeftMargin,302,paint);
            canvas.drawText(  context.getString(StringIds.ownerLabel) +" " + report.owner + "  TK: " + report.token,itextLeftMargin,317,paint);

            canvas.drawText(context.getString(StringIds.amountLabel).replace(":","")+" (€): " + report.amount,itextLeftMargin,333,paint);
            canvas.drawText(context.getString(StringIds.optionReasonLabel)+": " +optionReason,itextLeftMargin,349,paint);

            paint.setTextSize(getScaledTextSize());
            canvas.drawText(blankLine,itextLeftMargin,360,paint);

            if (report.flagged)
                canvas.drawText(context.getString(StringIds.flaggedText),itextLeftMargin,375,paint);


            if (this.notes!=null && !this.notes.isEmpty()) {
                paint.setTextSize(9);
                this.notes = this.notes.replace("\n"," ");
                this.notes = context.getString(StringIds.notesLabel)+": "+this.notes;
                String[] myNotes = this.notes.split("\n");
                this.notes="";
                // Wrap notes into lines of at most 68 characters.
                for (String myNote:myNotes) {
                    if (myNote.length()> 68)
                    {
                        String noteLine = myNote.substring(0,68);
                        int k=68;
                        while (k<myNote.length())
                        {
                            if (k+68<myNote.length())
                                noteLine += "\n"+myNote.substring(k,k+68);
                            else
                                noteLine += "\n"+myNote.substring(k);
                            k=k+68;
                        }
                        this.notes += noteLine;
                    }
                    else
                        this.notes += "\n" + myNote;
                }
            }

            String[] noteRows = this.notes.split("\n");
            this.notes = savedNotes;

            // Rows for this form start at y = 70 + 305 = 375, one step lower than for "11.2".
            int k=305;
            for (String row:noteRows) {
                canvas.drawText(row,itextLeftMargin,70+k,paint);
                k+=15;
            }
        }

        //draw sender logo with scaling to DPI
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled=false decodes the logo at its pixel size with no density scaling; the same
        // options also apply to the file decode below.
        options.inScaled = false;
        options.inDither=false;
        options.inPreferredConfig= Bitmap.Config.ARGB_8888;
        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), DrawableRes.logoRes,options);


        // Logo and QR sizes are computed against this ratio; the zero check falls back to 1 and
        // shows a toast.
        double relativeDensity = (double) canvas.getDensity()/160;
        if (relativeDensity == 0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            relativeDensity=1;
        }

        int allowedLogoHeight = 68; //points
        // mkdirs makes sure the folder exists so listFiles returns an array; whichever file
        // listFiles gives first replaces the bundled logo if it decodes to a bitmap.
        File logoFolder = new File(storage.getRootPath() + "/photos/logo");
        logoFolder.mkdirs();
        File[] files = logoFolder.listFiles();
        if (files.length>0) {
            File imgFile = files[0].getAbsoluteFile();
            try {
                Bitmap tempBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
                if (tempBitmap!=null)
                    bitmapOrg = tempBitmap;
            } catch (Exception ex)
            {
                Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        // Keeps the aspect ratio at a height of 68; a 400x200 logo gives width 68*400/200 = 136.
        int newLogoWidth = allowedLogoHeight*bitmapOrg.getWidth()/bitmapOrg.getHeight();
        // Divides by 0.625: the 136x68 example becomes (int)217.6 = 217 by (int)108.8 = 108
        // pixels.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrg, (int) (newLogoWidth*(1.0/relativeDensity)), (int) ((1.0/relativeDensity)*allowedLogoHeight),true);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        canvas.drawBitmap(bitmap, 54, 25,paint);
        if (report.logoKey!=null && !report.logoKey.isEmpty()) {
            // Encodes logoKey as a QR code bitmap and scales it to 100x100 without filtering, so
            // modules keep hard edges.
            Bitmap loadedBitmap = QRCode.from(report.logoKey).bitmap();

            Bitmap squareLogo = Bitmap.createScaledBitmap(loadedBitmap, 100, 100, false);
            // Matching the canvas density stops Canvas from rescaling the bitmap when drawing it.
            squareLogo.setDensity(canvas.getDensity());

            canvas.drawBitmap(squareLogo, 378, 15,paint);
        }




        // The signature block starts 70 points down on the first page and 95 on later pages.
        int topLineHeight = 95;
        if(pageNumber==1) topLineHeight = 70;

        Layout layout = (StaticLayout)layouts.get(pageNumber-1);


        // The translate is wrapped in save/restore so it does not affect any later drawing on this
        // canvas.
        canvas.save();
        canvas.translate(itextLeftMargin,topLineHeight);
        layout.draw(canvas);
        canvas.restore();

    }

    /**
     * Returns the text-size dimension in scaled pixels, e.g. a 32-pixel dimension at scaledDensity
     * 2 gives 16; falls back to 12 with no context.
     */
    private float getScaledTextSize()
    {
        if (context == null) return 12;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float heightInPx = resources.getDimension(DimenIds.textSizeRes);
        return heightInPx / metrics.scaledDensity;
    }

    /**
     * Checks a 0-based page index against inclusive ranges, so the framework's all-pages range (0
     * to Integer.MAX_VALUE) matches every page.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes
            newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle metadata) {

        // A fresh document is made on every layout pass, replacing any earlier one.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        printAttributes = newAttributes;

        // Compute the page size in points.
        pageHeight =
                newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth =
                newAttributes.getMediaSize().getWidthMils() * 72 / 1000;



        // The issuer name and tax office come from default preferences; missing keys become empty
        // strings in the signature.
        SharedPreferences myDataPrefs= androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String mydata_eponymiaEkdoti = myDataPrefs.getString("mydata_eponymiaEkdoti","");
        String mydata_doy = myDataPrefs.getString("mydata_doy","");
        String signature = "\n"+"\n"+""+mydata_eponymiaEkdoti+"\n" +
                context.getString(StringIds.issuerLabel)+" "+ report.issuer + " " +
                context.getString(StringIds.doyLabel)+ " " + mydata_doy;

        // oldAttributes does not match on the first call, so layoutDone is what forces the first
        // build.
        if (!layoutDone || !newAttributes.equals(oldAttributes)) {
            layouts.clear();

            TextPaint paint = new TextPaint();
            paint.setTextSize(getScaledTextSize());

            // Width pageWidth-105 leaves the 54-point left margin plus a right margin of 51
            // points.
            Layout signLayout = new StaticLayout(signature, paint, (this.pageWidth - 105), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            int signatureStart = pageHeight - 100;
            // If the signature is taller than pageHeight-100, the same layout is added twice here
            // and below, which gives two pages.
            if (signatureStart < signLayout.getHeight()) {
                signLayout = new StaticLayout(signature, paint, (this.pageWidth - 105), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                layouts.add(signLayout);

            }

            layouts.add(signLayout);


            pageCount = layouts.size();
            layoutDone = true;

        }

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // Return print information to print framework
        if (pageCount > 0) {
            // The document name matches the file name that onWrite saves under the pdf folder.
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(reportTitle + report.number+"_"+report.code+".pdf")
                    .setContentType(
                            PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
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

        // Iterate over each page of the document,
        // check if it's in the output range.
        for (int i = 0; i < pageCount; i++) {
            // Check to see if this page is in the output range.
            if (isPageInRange(pageRanges, i)) {
                // Start page in document.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.
                        Builder(pageWidth,pageHeight, i).create();

                // The finally block below closes and clears the document after every write, so a
                // repeated write starts a fresh one.
                if (pdfDocument == null) {
                    // Rebuilt from the attributes stored in onLayout.
                    pdfDocument = new PrintedPdfDocument(context, printAttributes);
                }
                // Create page for newDocument.
                PdfDocument.Page page =
                        pdfDocument.startPage(newPage);

                // Check for cancellation.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    // The started page is finished before the document is closed and cleared.
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }

                // Draw page content for printing.
                drawPage(page,i);

                // Rendering is complete,
                // so page can be finalized.
                pdfDocument.finishPage(page);
            }
        }


        try {
            // The stream is built over the descriptor that the print framework supplies for the
            // printed output.
            pdfDocument.writeTo(
                    new FileOutputStream(
                            destination.getFileDescriptor()));


            //Create pdf folder
            File pdfFolder = new File(storage.getRootPath() + "/pdf");
            pdfFolder.mkdirs();

            //Save a copy in the pdf folder
            File file = new File(pdfFolder,  reportTitle + report.number+"_"+report.code + ".pdf");
            // createNewFile does nothing if the file exists; the FileOutputStream below truncates
            // it, so an older copy with the same name is overwritten.
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Writes the same finished document a second time, now to the saved file.
            pdfDocument.writeTo(fileOutputStream);

            //Share pdf.
            Uri provider;

            // From API 24 the file is exposed through the FileProvider authority as a content URI;
            // older versions use a plain file URI.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                provider = FileProvider.getUriForFile(context, "com.solreren.cuspDemo.provider", file);
            }else{
                provider = Uri.fromFile(file);
            }

            // The send intent carries the PDF as its stream with read permission, the file name as
            // subject and the patient's email as recipient.
            if(shareAfterWrite) {
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setDataAndType(provider, "application/pdf");
                intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, provider);
                intentShareFile.putExtra(Intent.EXTRA_PHONE_NUMBER,patient.phone2);
                intentShareFile.putExtra(Intent.ACTION_SENDTO,patient.phone2);
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT,file.getName());
                try {
                    intentShareFile.putExtra(Intent.EXTRA_EMAIL,new String[]{patient.email});
                }
                catch (Exception ex) {
                }

                context.startActivity(intentShareFile);
                shareAfterWrite = false;
            }

        } catch (Exception e) {
            // Any failure in writing, saving or sharing reports the error, shows a toast and
            // returns; the finally block still closes the document.
            callback.onWriteFailed(e.toString());
            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
            return;
        } finally {
            // Runs on success and on failure, so every write leaves pdfDocument null and the next
            // onWrite starts a new document.
            pdfDocument.close();
            pdfDocument = null;
        }
        // Reports the requested ranges as written.
        callback.onWriteFinished(pageRanges);
    }

}
