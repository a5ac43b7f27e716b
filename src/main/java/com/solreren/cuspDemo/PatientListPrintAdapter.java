/*
 * Prints the patient list through the Android print framework. onLayout turns the media size into
 * points and paginates the patient entries, and onWrite draws each requested page into a PDF and
 * writes it to the given descriptor. pageLayouts, pageCount, pageWidth and pageHeight are set by
 * onLayout and read by onWrite and drawPage, so a layout must run before a write. Each page gets a
 * page number, a title and a logo above its block of text; the logo is a stored image from app
 * storage when one decodes, or else a default resource.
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
import java.util.ArrayList;

import model.PatientLookup;

/**
 * Splits the patient list into one StaticLayout per page, again whenever the attributes change,
 * then draws the requested pages into a PDF for the print framework.
 */
class PatientListPrintAdapter extends PrintDocumentAdapter
{
    /**
     * Kept so onWrite can rebuild the PDF document after an earlier write or cancellation closed
     * it.
     */
    private PrintAttributes printAttributes;

    private PdfDocument pdfDocument;
    private int pageHeight;
    private int pageWidth;
    /**
     * Starts at 1 and is replaced by the number of page layouts once pagination runs.
     */
    private int pageCount=1;
    /**
     * Set after pagination; while the attributes stay the same, later layout calls skip the split.
     */
    boolean layoutDone=false;

    ArrayList patients=new ArrayList<>();
    /**
     * One StaticLayout per page, in page order; drawPage reads entry pageNumber minus one.
     */
    ArrayList pageLayouts=new ArrayList<>();

    Context context;

    public FileStorage storage;

    public PatientListPrintAdapter(Context c, ArrayList l)
    {
        context=c;
        patients=l;
        storage=new FileStorage(context);
    }

    /**
     * pageNumber arrives zero-based from onWrite and is printed one-based beside pageCount, e.g.
     * "2/5" for the second of five pages, starting 70 points from the right edge.
     */
    private void drawPage(PdfDocument.Page page, int pageNumber)
    {
        final Canvas canvas=page.getCanvas();
        canvas.setDensity(100);
        pageNumber++; // Base 1 vs base 0.
        final int titleBaseLine=30;
        final int leftMargin=54;

        final Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8);
        String pageNo=Integer.toString(pageNumber)+"/"+Integer.toString(pageCount);
        canvas.drawText(pageNo, pageWidth-70, titleBaseLine, paint);

        canvas.drawText(context.getString(ResourceIds3.printHeaderTitle), leftMargin, titleBaseLine, paint);

        final BitmapFactory.Options options=new BitmapFactory.Options();
        options.inScaled=false;
        options.inDither=false;
        options.inPreferredConfig=Bitmap.Config.ARGB_8888;

        Bitmap logo=BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultLogo, options);

        // getDensity returns the 100 set above, so actualDensity is 100/160 = 0.625 and the logo
        // is scaled by 1/0.625 = 1.6.
        final float screenDensity=canvas.getDensity(); // System density is 160 (default for Android).
        double actualDensity=screenDensity/160;

        if (actualDensity==0)
        {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            actualDensity=1;
        }

        // The directory is created if absent. The first entry listFiles returns replaces the
        // default logo when it decodes; a file that decodes to null leaves the default in place.
        final File directory=new File(storage.getStoragePath()+"/photos/logo");
        directory.mkdirs();

        // See if we need to use a stored logo image instead of the default one.
        final File[] files=directory.listFiles();

        if (files.length>0)
        {
            final File file= files[0].getAbsoluteFile();

            try
            {
                final Bitmap bitmap=BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                if (bitmap!=null)
                {
                    logo=bitmap;
                }

            }
            catch (final Exception e)
            {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // The width keeps the logo's aspect ratio at height 68; a 200x100 image gives 136, and the
        // 1.6 factor with truncation to int makes the bitmap 217x108.
        int logoHeight=68;
        int logoWidth=((logo.getWidth()*logoHeight)/logo.getHeight());

        final Bitmap scaledLogo=Bitmap.createScaledBitmap(logo, (int)(logoWidth*(1/actualDensity)), (int)(logoHeight*(1/actualDensity)), true);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawBitmap(scaledLogo, leftMargin, 37, paint);

        final StaticLayout text_layout=(StaticLayout)pageLayouts.get(pageNumber-1);

        // Move the canvas to where we want to write the text. Save the original starting point.
        canvas.save();
        // The first page starts its text at 70 and later pages at 95; the first page's text also
        // begins with the header's blank lines.
        int startY=pageNumber==1 ? 70 : 95;
        canvas.translate(leftMargin, startY);
        text_layout.draw(canvas);
        canvas.restore();

        page.getInfo();
    }

    @Override
    public void onLayout(PrintAttributes oldAttr, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle metadata)
    {
        this.printAttributes=newAttributes;
        // A new PDF document is made on every layout call, so the next write uses the latest
        // attributes.
        pdfDocument=new PrintedPdfDocument(context, newAttributes);
        // Mils to points: 8500 mils gives 612, and 11000 gives 792.
        pageHeight=newAttributes.getMediaSize().getHeightMils()*72/1000;
        pageWidth=newAttributes.getMediaSize().getWidthMils()*72/1000;

        // Pagination runs on the first layout and again whenever the attributes change. Later
        // layout calls with the same attributes reuse the split and page count.
        if (!layoutDone || !newAttributes.equals(oldAttr))
        {
            pageLayouts.clear();
            final TextPaint page_paint=new TextPaint();
            page_paint.setTextSize(9);
            String header=getHeaderText();
            // Text width is the page width less 105 points, leaving room for the 54-point left
            // margin; 612-point letter paper gives 507. The overflow limit below is the page
            // height less 100, 692 on a 792-point page.
            StaticLayout layout=new StaticLayout(header, page_paint, pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            final DateFormatter datefl=new DateFormatter();

            // i is the exclusive end and j the first patient tried on the current page; i runs up
            // to patients.size() inclusive so the last try covers every remaining patient. With an
            // empty list only i=0 runs and the single page holds the header alone.
            for (int i=0, j=0; i<=patients.size(); i++)
            {
                layout=new StaticLayout(header+"", page_paint, pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                String s="";

                for (int k=j; k<i; k++)
                {
                    s+=((PatientLookup)patients.get(k)).name+"  "+((PatientLookup)patients.get(k)).phone1+"  "+((PatientLookup)patients.get(k)).phone2+"  "+((PatientLookup)patients.get(k)).email+"\n";

                    // The registration date is printed only when its millisecond value exceeds
                    // this threshold; otherwise the label appears alone.
                    if (((PatientLookup)patients.get(k)).registrationDateMillis>31556926L)
                    {
                        s+=context.getString(ResourceIds3.registrationDateLabel)+"  "+new DateFormatter().formatDate(((PatientLookup)patients.get(k)).registrationDateMillis, true)+"\n";
                    }
                    else
                    {
                        s+=context.getString(ResourceIds3.registrationDateLabel)+"\n";
                    }

                    if (((PatientLookup)patients.get(k)).birthdateMillis!=0)
                    {
                        s+=context.getString(ResourceIds3.birthdateLabel)+"  "+new DateFormatter().formatDate(((PatientLookup)patients.get(k)).birthdateMillis, true)+"\n";
                    }

                    if (((PatientLookup)patients.get(k)).recallDate!=null && !((PatientLookup)patients.get(k)).recallDate.isEmpty())
                    {
                        s+=context.getString(ResourceIds3.recallDateLabel)+": "+datefl.formatCompactDate(((PatientLookup)patients.get(k)).recallDate, true);
                    }

                    s+="\n\n";
                }

                layout=new StaticLayout(""+header+s, page_paint, pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                // Check if the text is longer than it can be, meaning it won't fit on the remainder of this page.
                if (pageHeight-100<layout.getHeight())
                {
                    // The rebuild stops one patient short, dropping the entry that caused the
                    // overflow. If patients 0 to 9 fit but adding patient 10 overflows at i=11,
                    // the page gets 0 to 9, j becomes 10 and i drops to 10, so the loop retries
                    // i=11 with patient 10 opening the next page.
                    s="";

                    for (int k=j; k<i-1; k++)
                    {
                        s+=((PatientLookup)patients.get(k)).name+"  "+((PatientLookup)patients.get(k)).phone1+"  "+((PatientLookup)patients.get(k)).phone2+"  "+((PatientLookup)patients.get(k)).email+"\n";

                        if (((PatientLookup)patients.get(k)).registrationDateMillis>31556926L)
                        {
                            s+=context.getString(ResourceIds3.registrationDateLabel)+"  "+new DateFormatter().formatDate(((PatientLookup)patients.get(k)).registrationDateMillis, true)+"\n";
                        }
                        else
                        {
                            s+=context.getString(ResourceIds3.registrationDateLabel)+"\n";
                        }

                        if (((PatientLookup)patients.get(k)).birthdateMillis!=0)
                        {
                            s+=context.getString(ResourceIds3.birthdateLabel)+"  "+new DateFormatter().formatDate(((PatientLookup)patients.get(k)).birthdateMillis, true)+"\n";
                        }

                        if (((PatientLookup)patients.get(k)).recallDate!=null && !((PatientLookup)patients.get(k)).recallDate.isEmpty())
                        {
                            s+=context.getString(ResourceIds3.recallDateLabel)+": "+datefl.formatCompactDate(((PatientLookup)patients.get(k)).recallDate, true);
                        }

                        s+="\n\n";
                    }

                    // Give the entire text for that page to the layout.
                    layout=new StaticLayout(header+s, page_paint, pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    pageLayouts.add(layout);
                    layout=new StaticLayout("", page_paint, pageWidth-105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    j=i-1;
                    // Only the first page shows the header.
                    header="";
                    i--;
                }
            }

            // After the loop, layout holds the last tried text, patients j to the end, which
            // becomes the final page, so there is always at least one page.
            pageLayouts.add(layout);

            pageCount=pageLayouts.size();
            layoutDone=true;
        }

        // If cancellationSignal is set, then the system queries to abort layout.
        if (cancellationSignal.isCanceled())
        {
            // Pagination has already finished when cancellation is checked, so a cancelled call
            // still leaves updated layouts and page count.
            callback.onLayoutCancelled();
        }
        else if (pageCount>0)
        {
            // Return print information to print framework.
            final PrintDocumentInfo printDocumentInfo=new PrintDocumentInfo.Builder("Cusp_Patients_List.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).
                setPageCount(pageCount).build();

            // Content layout reflow complete.
            callback.onLayoutFinished(printDocumentInfo, true);
        }
        else
        {
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    /**
     * Ranges are zero-based and inclusive at both ends; PageRange.ALL_PAGES spans 0 to
     * Integer.MAX_VALUE and so matches every page.
     */
    private boolean isPageInRange(final PageRange[] pages, final int page)
    {
        for (int i=0; i<pages.length; i++)
        {
            if (page>=pages[i].getStart() && page<=pages[i].getEnd())
            {
                return true;
            }
        }

        return false;
    }

    public String getHeaderText()
    {
        final String linefeed="\n";
        // For 42 patients the header is two newlines, "42", a space, the label and two more
        // newlines.
        return linefeed+linefeed+patients.size()+" "+context.getString(ResourceIds3.patientsCountLabel)+linefeed+linefeed;
    }

    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor fd, final CancellationSignal cancellationSignal, final PrintDocumentAdapter.WriteResultCallback callback)
    {
        int i;

        // Only pages below pageCount are considered, so the layout must already be computed; each
        // requested page keeps its zero-based number in the PDF.
        for (i=0; i<pageCount; i++)
        {
            if (isPageInRange(pages, i))
            {
                final PdfDocument.PageInfo newPage=new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create(); // Remember to +1 from the page count in drawPage.
                // An earlier write or cancellation closes the document and sets it to null, so it
                // is rebuilt from the saved attributes before drawing.
                if (pdfDocument==null) pdfDocument=new PrintedPdfDocument(context, printAttributes);
                final PdfDocument.Page page=pdfDocument.startPage(newPage);

                // The started page is finished before the document closes, so no page is left
                // open.
                if (cancellationSignal.isCanceled())
                {
                    callback.onWriteCancelled();
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument=null;
                    return;
                }

                drawPage(page, i);

                pdfDocument.finishPage(page);
            }
        }

        // The finally block closes the document whether writing succeeds or fails, and the null
        // makes the next write start a fresh one.
        try
        {
            pdfDocument.writeTo(new FileOutputStream(fd.getFileDescriptor()));
        }
        catch (final IOException e)
        {
            callback.onWriteFailed(e.toString());
            return;
        }
        finally
        {
            pdfDocument.close();
            pdfDocument=null;
        }

        // Passing the requested ranges back tells the framework that exactly those pages were
        // written.
        callback.onWriteFinished(pages);
    }
}
