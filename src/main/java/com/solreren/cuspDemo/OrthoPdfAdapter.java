/*
 * Builds a printed orthodontic report as a PDF through Android's print framework. onLayout joins a
 * header (office name from the record store, then the report name) with the extra text and splits
 * the result into StaticLayout pages that fit the text area. It then reports the page count.
 * onWrite renders each requested page through drawPage into a PrintedPdfDocument and writes it to
 * the destination. Every page gets a page number, logo, signature and caption. The last page also
 * gets a tooth chart of 32 labels and bitmaps, plus optional grid dots and elastic shapes placed
 * by getPointCoordinates. Page size, page count and the layouts are set by onLayout and only read
 * afterwards, so onLayout must run before onWrite.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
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

import model.Elastic;
import prefs.PreferencesHelper;

/**
 * The constructor's chartValues must hold at least 32 Strings and diagramBitmaps at least 32
 * bitmaps, because the last page reads indices 0 to 31 of both without checks.
 */
public class OrthoPdfAdapter extends PrintDocumentAdapter{
    /**
     * Page size in PDF points (1/72 inch), set by onLayout and used for page info, the text width,
     * the page number position and the chart divider.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Public and swapped out over time: onLayout replaces it, and onWrite closes it and sets it to
     * null after each write or cancel.
     */
    public PdfDocument pdfDocument;
    private PrintAttributes printAttributes;
    /**
     * Stays 1 until the first onLayout, which sets it from the number of text layouts.
     */
    private int pageCount=1;
    String reportName="";
    /**
     * Never assigned here, so it stays empty; loadSignature uses it for the "patient" photo
     * folder.
     */
    String patientId="";
	/**
	 * Set after the first layout, so the trailing newline is appended to extraText only once even
	 * when the framework lays out again, for example after a paper size change.
	 */
	boolean layoutDone = false;
	boolean showElastics = false;
	boolean showGrid = false;
	/**
	 * Strings appended after the header with no separator between them; onLayout reads them on
	 * every layout.
	 */
	ArrayList extraText = new ArrayList<String>();
	/**
	 * Rebuilt on every onLayout call; drawPage reads it by page number minus one.
	 */
	ArrayList pageLayouts = new ArrayList();
	Context context;
	/**
	 * Holds Elastic objects and may be null; it is read only on the last page and only when
	 * showElastics is true.
	 */
	ArrayList elastics;
	/**
	 * Supplies the base path of the logo folder that drawPage looks in.
	 */
	public FileStorage storage;
	/**
	 * Only indices 0 to 31 are drawn: 0 to 15 in the upper row of the chart and 16 to 31 in the
	 * lower row.
	 */
	Bitmap[] diagramBitmaps;
	/**
	 * Each entry is cast to String on the last page; 0 to 15 label the upper row at y 212 and 16
	 * to 31 the lower row at y 420.
	 */
	ArrayList chartValues;

    /**
     * Only stores references, so later changes to the caller's lists or bitmaps show up in the
     * next print; patientId and extraText keep their initial values.
     */
    public OrthoPdfAdapter(Context context, String reportname, Bitmap[] diagramBitmaps, ArrayList chartValues, ArrayList elastics, boolean showelastics, boolean showgrid) {
        this.context=context;
        this.reportName=reportname;
		this.elastics=elastics;
		this.diagramBitmaps=diagramBitmaps;
		this.chartValues=	chartValues;
        storage = new FileStorage(context);
		showElastics=showelastics;
		showGrid=showgrid;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
		// A fresh document is made on every layout. onWrite closes it and sets it to null, and
		// makes a new one from these attributes when it writes again without a layout.
		pdfDocument = new PrintedPdfDocument(context, newAttributes);
		printAttributes = newAttributes;
        // Mils to points. A letter page of 8500 by 11000 mils gives 612 by 792, and an A4 height
        // of 11690 mils gives 841.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;
 		// On the first layout a newline is appended to extraText, so the joined text always ends
 		// with a line break.
 		if(layoutDone==false) {
			extraText.add("\n");
		}
		// Cleared first, because otherwise a second layout would add its pages after those of the
		// earlier one.
		pageLayouts.clear();
		//Get split data
		TextPaint mTextPaint = new TextPaint();
		// The same scaled size is used later for the signature caption, so body text and caption
		// match.
		mTextPaint.setTextSize(getScaledTextSize());

		String text="";
		text=buildHeader();
		for (int i=0;i<extraText.size();i++) {
			text+=(String)extraText.get(i);
		}

		// The text box is pageWidth minus 105 points wide, so a letter page of 612 gives 507; a
		// page is full when the layout is taller than pageHeight minus 135, which is 657 on letter
		// paper.
		StaticLayout staticLayout = new StaticLayout(text, mTextPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		int num=0;

		// num counts the characters trimmed off the end of the remaining text. While the trimmed
		// layout is too tall, two more are cut and the layout is rebuilt. When it fits, it becomes
		// a page, and the remaining text becomes the cut-off tail. If everything fits at once, the
		// whole text is stored, text becomes "" and the loop ends, giving [full, "", ""] and
		// pageCount 1. If a tail was cut, that tail becomes the next page in the same way, giving
		// four layouts and pageCount 2.
		while (num<text.length()) {
			if (staticLayout.getHeight() > pageHeight - 135) {
				// If static layout height is greater than page height, then split
				// so decrease text by 2 and continue
				num=num+2;
			} else {
				// static layout height is less than page height, so write page and
				// add remaining text as new text
				pageLayouts.add(staticLayout);
				text = text.substring(text.length() - num);
				num=0;
			}
			// Rebuilt after each step, so the next height check measures the text minus the
			// current num characters.
			staticLayout = new StaticLayout(text.substring(0,text.length()-num), mTextPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		}
		pageLayouts.add(staticLayout);
		// Add another empty layout at the end
		pageLayouts.add(new StaticLayout("", mTextPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
        // The two empty layouts at the end are not pages, so the last text page carries the chart.
        pageCount=pageLayouts.size()-2;
		layoutDone=true;

        // Cancellation is checked only after the whole split has been done.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        if (pageCount > 0) {
	        PrintDocumentInfo info = new PrintDocumentInfo.Builder("Ortho_" + reportName + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageCount)
                .build();    
	        // Passing true marks the content as changed, so the framework asks for a fresh onWrite
	        // instead of reusing earlier output.
	        callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }
    
    @Override
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
        // Page indices are zero-based, as in PageRange, and drawPage turns them into one-based
        // page numbers.
        for (int i = 0; i < pageCount; i++) {
            if (isInRange(pageRanges, i)) {
                // Every page uses the size from the last layout and carries its zero-based index.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                // A previous write or cancel leaves the document null, so it is rebuilt from the
                // stored attributes.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(context, printAttributes);
                }
                PdfDocument.Page page = pdfDocument.startPage(newPage);
                // On cancel, the started page is finished and the document is closed and cleared,
                // so the next write starts from an empty document.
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
        
        // The finally block closes and clears the document whether writing succeeded or threw, and
        // onWriteFinished is reached only after a successful write.
        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }
        
        // Reports the ranges exactly as they were requested.
        callback.onWriteFinished(pageRanges);
    }
    
    /**
     * Draws one page from its zero-based index. The page number, logo, signature and caption go on
     * every page, and the chart and elastics only when the page is the last one. It ends with the
     * page's text layout, offset by the header height.
     */
    private void drawPage(PdfDocument.Page page, int pagenumber) {
        pagenumber++;
        Canvas canvas=page.getCanvas();
		// With density 100, dppi is 100/160 = 0.625 and invDppi is 1.6; every scaled size below
		// depends on this value.
		canvas.setDensity(100);

        // units are in points (1/72 of an inch)
        int titleBaseLine = 70;
        int leftMargin = 54;
		Paint pelement=new Paint();
		pelement.setColor(Color.BLACK);
		pelement.setTextSize(8);
		double dppi=canvas.getDensity()/160.0;

		// Print page No. on each page from the top
		String pnum="";
		// For example, the second of three pages prints "2/3" at x = pageWidth - 70 (542 on letter
		// paper) and y 30.
		pnum=Integer.toString(pagenumber)+"/"+Integer.toString(pageCount);
		int xoffset=-70;
		int yoffset=30;
		canvas.drawText(pnum,pageWidth+xoffset,yoffset,pelement);

		// Decoding at the file's own pixel size in ARGB_8888, without density scaling, keeps the
		// sizes computed below exact.
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inScaled = false;
		bitmapOptions.inDither = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The bundled logo is the default; the first file listed in photos/logo replaces it only
		// if it decodes to a bitmap.
		Bitmap watermark=BitmapFactory.decodeResource(context.getResources(),DrawableIds.logoDrawable,bitmapOptions);
		File path = new File(storage.getBasePath() + "/photos/logo");
		// Creates the folder so that it exists before it is listed.
		path.mkdirs();
		File[] fileList = path.listFiles();
		// Only the first file listed is tried, and File.listFiles gives no particular order.
		if (fileList.length>0) {
			File f = fileList[0].getAbsoluteFile();
			String filepath = f.getAbsolutePath();
			try {
				Bitmap tmpwatermark = BitmapFactory.decodeFile(filepath, bitmapOptions);
				// A file that does not decode returns null and leaves the bundled logo in place.
				if (tmpwatermark != null) { watermark = tmpwatermark;}
			} catch (Exception e) {
				Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}

		// Scales the width so the height becomes 68 while keeping the aspect ratio: a 400 by 200
		// logo gives 136.
		int logoWidth = watermark.getWidth() * 68 / watermark.getHeight();
		double invDppi = 1.0 / dppi;
		// Then both sides are multiplied by invDppi 1.6, so that logo becomes 217 by 108 pixels,
		// drawn with its top left at (54, 37).
		Bitmap ban = Bitmap.createScaledBitmap(watermark, (int) (logoWidth * invDppi), (int) (68 * invDppi), true);
		pelement.setAntiAlias(true);
		pelement.setFilterBitmap(true);
		pelement.setDither(true);
		canvas.drawBitmap(ban, leftMargin, 37, pelement);

		// Text starts lower from the second page on
		int headerYoffset=0;
		// The first page starts its text at y 70 and later pages at 95, leaving 25 points more
		// below the header area.
		if (pagenumber==1)
			headerYoffset=titleBaseLine;
		else
			headerYoffset=titleBaseLine+25;

		// Target signature height: (int)(90 * 0.625) = 56 pixels.
		int h = (int) ( 90 * dppi);

		//Drawing the doctor signature
		pelement.setTextSize(getScaledTextSize());
		Bitmap psign=loadSignature("doctor");
		// loadSignature can return null when a file fails to decode, so a blank 20 by 20 bitmap
		// takes its place.
		if (psign == null) psign = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// Keeps the aspect ratio at height h: a signature of 300 by 150 gives 56 * 300 / 150 = 112
		// wide.
		int sigwidth=h*psign.getScaledWidth(canvas)/psign.getScaledHeight(canvas);
		psign = Bitmap.createScaledBitmap(psign, sigwidth, h, true);
		// Setting the bitmap's density to the canvas density keeps it from being rescaled again
		// when it is drawn at (144, 734).
		psign.setDensity(canvas.getDensity());
		canvas.drawBitmap(psign, 144, 734, pelement);

		String res=context.getString(StringIds.signatureCaption);
		canvas.drawText(res, leftMargin, 777, pelement);

	  // Detailed info on last page
      
      if (pagenumber == pageCount) {
		pelement.setTextSize(13);
		pelement.setTextSize(11);
		res=context.getString(StringIds.chartCaption);

		// The chart caption sits at y 455, below the lower row of bitmaps, which start near y 350.
		canvas.drawText(res, leftMargin, 455, pelement);

		// dividing lines of the tooth chart
		pelement.setColor(Color.parseColor("#383838"));
		// The vertical divider is 1 point wide at the horizontal center (303 to 304 on a 612-wide
		// page) from y 285 to 340; the horizontal one runs from x 51 to 519 at y 315.
		canvas.drawRect(pageWidth/2 - 3,285,pageWidth/2-2,340,pelement);
		canvas.drawRect(51,315,519,316,pelement);
		pelement.setColor(Color.BLACK);
		pelement.setTextSize(7);


		//Drawing the tooth chart
		canvas.drawText((String) chartValues.get(0), 62,212,pelement);
		canvas.drawText((String) chartValues.get(1), 91,212,pelement);
		canvas.drawText((String) chartValues.get(2), 120,212,pelement);
		canvas.drawText((String) chartValues.get(3), 149,212,pelement);
		canvas.drawText((String) chartValues.get(4), 178,212,pelement);
		canvas.drawText((String) chartValues.get(5), 207,212,pelement);
		canvas.drawText((String) chartValues.get(6), 235,212,pelement);
		canvas.drawText((String) chartValues.get(7), 265,212,pelement);
		canvas.drawText((String) chartValues.get(8), 294,212,pelement);
		canvas.drawText((String) chartValues.get(9), 323,212,pelement);
		canvas.drawText((String) chartValues.get(10), 356,212,pelement);
		canvas.drawText((String) chartValues.get(11), 382,212,pelement);
		canvas.drawText((String) chartValues.get(12), 410,212,pelement);
		canvas.drawText((String) chartValues.get(13), 439,212,pelement);
		canvas.drawText((String) chartValues.get(14), 468,212,pelement);
		canvas.drawText((String) chartValues.get(15), 497,212,pelement);
		canvas.drawText((String) chartValues.get(16), 62,420,pelement);
		canvas.drawText((String) chartValues.get(17), 91,420,pelement);
		canvas.drawText((String) chartValues.get(18), 120,420,pelement);
		canvas.drawText((String) chartValues.get(19), 149,420,pelement);
		canvas.drawText((String) chartValues.get(20), 178,420,pelement);
		canvas.drawText((String) chartValues.get(21), 207,420,pelement);
		canvas.drawText((String) chartValues.get(22), 235,420,pelement);
		canvas.drawText((String) chartValues.get(23), 265,420,pelement);
		canvas.drawText((String) chartValues.get(24), 294,420,pelement);
		canvas.drawText((String) chartValues.get(25), 323,420,pelement);
		canvas.drawText((String) chartValues.get(26), 356,420,pelement);
		canvas.drawText((String) chartValues.get(27), 382,420,pelement);
		canvas.drawText((String) chartValues.get(28), 410,420,pelement);
		canvas.drawText((String) chartValues.get(29), 439,420,pelement);
		canvas.drawText((String) chartValues.get(30), 468,420,pelement);
		canvas.drawText((String) chartValues.get(31), 497,420,pelement);


		// Each bitmap is scaled by invDppi / 3, about 0.533, so a 90 by 120 source becomes 48 by
		// 64. The upper row is drawn from index 7 down to 0 and then 8 to 15, and where bitmaps
		// overlap the one drawn later covers the earlier one.
		Bitmap scheiss = Bitmap.createScaledBitmap(diagramBitmaps[7], (int) (diagramBitmaps[7].getWidth()*invDppi/3), (int) (diagramBitmaps[7].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 259, 227,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[6], (int) (diagramBitmaps[6].getWidth()*invDppi/3), (int) (diagramBitmaps[6].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 234, 230,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[5], (int) (diagramBitmaps[5].getWidth()*invDppi/3), (int) (diagramBitmaps[5].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 200, 219,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[4], (int) (diagramBitmaps[4].getWidth()*invDppi/3), (int) (diagramBitmaps[4].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 171, 228,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[3], (int) (diagramBitmaps[3].getWidth()*invDppi/3), (int) (diagramBitmaps[3].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 142, 226,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[2], (int) (diagramBitmaps[2].getWidth()*invDppi/3), (int) (diagramBitmaps[2].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 113, 221,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[1], (int) (diagramBitmaps[1].getWidth()*invDppi/3), (int) (diagramBitmaps[1].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 84, 224,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[0], (int) (diagramBitmaps[0].getWidth()*invDppi/3), (int) (diagramBitmaps[0].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 57, 232,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[8], (int) (diagramBitmaps[8].getWidth()*invDppi/3), (int) (diagramBitmaps[8].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 292, 227,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[9], (int) (diagramBitmaps[9].getWidth()*invDppi/3), (int) (diagramBitmaps[9].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 320, 230,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[10], (int) (diagramBitmaps[10].getWidth()*invDppi/3), (int) (diagramBitmaps[10].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 348, 219,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[11], (int) (diagramBitmaps[11].getWidth()*invDppi/3), (int) (diagramBitmaps[11].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 379, 228,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[12], (int) (diagramBitmaps[12].getWidth()*invDppi/3), (int) (diagramBitmaps[12].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 409, 226,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[13], (int) (diagramBitmaps[13].getWidth()*invDppi/3), (int) (diagramBitmaps[13].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 432, 221,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[14], (int) (diagramBitmaps[14].getWidth()*invDppi/3), (int) (diagramBitmaps[14].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 462, 224,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[15], (int) (diagramBitmaps[15].getWidth()*invDppi/3), (int) (diagramBitmaps[15].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 492, 232,pelement);

		// The lower row is drawn 24 to 31 and then 23 down to 16; index 16 is at the far left (x
		// 59) and 31 at the far right (x 490).
		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[24], (int) (diagramBitmaps[24].getWidth()*invDppi/3), (int) (diagramBitmaps[24].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 292, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[25], (int) (diagramBitmaps[25].getWidth()*invDppi/3), (int) (diagramBitmaps[25].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 321, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[26], (int) (diagramBitmaps[26].getWidth()*invDppi/3), (int) (diagramBitmaps[26].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 348, 347,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[27], (int) (diagramBitmaps[27].getWidth()*invDppi/3), (int) (diagramBitmaps[27].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 374, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[28], (int) (diagramBitmaps[28].getWidth()*invDppi/3), (int) (diagramBitmaps[28].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 403, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[29], (int) (diagramBitmaps[29].getWidth()*invDppi/3), (int) (diagramBitmaps[29].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 432, 351,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[30], (int) (diagramBitmaps[30].getWidth()*invDppi/3), (int) (diagramBitmaps[30].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 461, 354,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[31], (int) (diagramBitmaps[31].getWidth()*invDppi/3), (int) (diagramBitmaps[31].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 490, 354,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[23], (int) (diagramBitmaps[23].getWidth()*invDppi/3), (int) (diagramBitmaps[23].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 264, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[22], (int) (diagramBitmaps[22].getWidth()*invDppi/3), (int) (diagramBitmaps[22].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 234, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[21], (int) (diagramBitmaps[21].getWidth()*invDppi/3), (int) (diagramBitmaps[21].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 202, 347,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[20], (int) (diagramBitmaps[20].getWidth()*invDppi/3), (int) (diagramBitmaps[20].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 171, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[19], (int) (diagramBitmaps[19].getWidth()*invDppi/3), (int) (diagramBitmaps[19].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 142, 350,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[18], (int) (diagramBitmaps[18].getWidth()*invDppi/3), (int) (diagramBitmaps[18].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 113, 351,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[17], (int) (diagramBitmaps[17].getWidth()*invDppi/3), (int) (diagramBitmaps[17].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 84, 354,pelement);

		scheiss = Bitmap.createScaledBitmap(diagramBitmaps[16], (int) (diagramBitmaps[16].getWidth()*invDppi/3), (int) (diagramBitmaps[16].getHeight()*invDppi/3), true);
		canvas.drawBitmap(scheiss, 59, 354,pelement);

		  // Draws one dot at each of the 54 named positions, 27 per arch: seven teeth on each
		  // side, the six gaps between them, and the center gap. The stroke width round(6 * 0.625)
		  // = 4 sets the dot size.
		  if(showGrid) {
			  pelement.setStrokeWidth(Math.round(6*dppi));
			  pelement.setStyle(Paint.Style.STROKE);
			  pelement.setColor(Color.BLACK);
			  // The list is filled by an instance initializer of an anonymous ArrayList subclass;
			  // the order only changes drawing order, not the result.
			  ArrayList pointNames = new ArrayList() {{
				  add("UR7");
				  add("UR7-UR6");
				  add("UR6");
				  add("UR6-UR5");
				  add("UR5");
				  add("UR5-UR4");
				  add("UR4");
				  add("UR4-UR3");
				  add("UR3");
				  add("UR3-UR2");
				  add("UR2");
				  add("UR2-UR1");
				  add("UR1");
				  add("UR1-UL1");
				  add("UL1");
				  add("UL2-UL1");
				  add("UL2");
				  add("UL3-UL2");
				  add("UL3");
				  add("UL4-UL3");
				  add("UL4");
				  add("UL5-UL4");
				  add("UL5");
				  add("UL6-UL5");
				  add("UL6");
				  add("UL7-UL6");
				  add("UL7");
				  add("LR7");
				  add("LR7-LR6");
				  add("LR6");
				  add("LR6-LR5");
				  add("LR5");
				  add("LR5-LR4");
				  add("LR4");
				  add("LR4-LR3");
				  add("LR3");
				  add("LR3-LR2");
				  add("LR2");
				  add("LR2-LR1");
				  add("LR1");
				  add("LR1-LL1");
				  add("LL1");
				  add("LL2-LL1");
				  add("LL2");
				  add("LL3-LL2");
				  add("LL3");
				  add("LL4-LL3");
				  add("LL4");
				  add("LL5-LL4");
				  add("LL5");
				  add("LL6-LL5");
				  add("LL6");
				  add("LL7-LL6");
				  add("LL7");
			  }};

			  for (Object point : pointNames) {
				  canvas.drawPoint(Math.round( getPointCoordinates((String) point)[0]), Math.round( getPointCoordinates((String) point)[1]), pelement);
			  }
		  }



		  // Elastics are drawn only when the flag is set and the list is non-null and non-empty,
		  // and each one is drawn by its pattern number.
		  if(showElastics){
			  // ------------------- Elastics   ----------------------//
		if (elastics != null) {
			if (elastics.size() > 0) {

				for (Object e : elastics) {
					String point1 = ((Elastic) e).point1;
					String point2 = ((Elastic) e).point2;
					String point3 = ((Elastic) e).point3;
					String point4 = ((Elastic) e).point4;
					String point5 = ((Elastic) e).point5;
					String point6 = ((Elastic) e).point6;
					int elasticcolor=((Elastic) e).color;

					// The stroke becomes round(4 * 0.625) = 3 points wide, and a color of 0 falls
					// back to black.
					pelement.setStrokeWidth(Math.round(4*dppi));
					pelement.setStyle(Paint.Style.STROKE);
					if(elasticcolor!=0){pelement.setColor(elasticcolor );}else{pelement.setColor(Color.BLACK);}
					// Pattern 2 draws a chain of 20-wide ovals from point1 toward point2 every 30
					// points in x, with y rising by the absolute slope. The four branches cover
					// each sign of dx and dy, and when dx or dy is 0 the first matching branch is
					// used. Example: UR6 (123,267) to UR3 (210,267) gives slope 0, stroke
					// round(1.875) = 2 and oval height 5. Ovals start at x 123, 153 and 183, and
					// the links run 143 to 153, 173 to 183 and 203 to 213 at y 269.
					if (((Elastic) e).pattern == 2) {
						float x1 = Math.round( getPointCoordinates(((Elastic) e).point1)[0]);
						float y1 = Math.round( getPointCoordinates(((Elastic) e).point1)[1]);
						float x2 = Math.round( getPointCoordinates(((Elastic) e).point2)[0]);
						float y2 = Math.round( getPointCoordinates(((Elastic) e).point2)[1]);

						pelement.setStrokeWidth(Math.round(3*dppi));
						int archeight=Math.round((float) dppi*8);
						int arcWH=20;
						int gapWH=10;

						// Uses the absolute slope, because each branch applies the direction of y
						// itself by adding or subtracting.
						double slope=Math.abs((double)((int)y2-(int)y1) / ((int)x2-(int)x1));

						float xx=x1;
						float yy=y1;

						if(((int)x2-(int)x1)>=0 && ((int) y2-(int)y1)>=0){
							while (xx<=x2 && yy<=y2) {
								RectF arc = new RectF(xx, yy, xx+Math.round(arcWH), yy+archeight);
								canvas.drawOval(arc, pelement);

								if( xx+Math.round(arcWH) <x2)
								{
									canvas.drawLine(xx+Math.round(arcWH), yy+archeight/2, xx+Math.round(gapWH*3), yy+archeight/2, pelement);
								}
								xx=xx+Math.round(gapWH*3);
								yy=yy+Math.round(gapWH*3)*(float)slope;
							}
						}else if(((int)x2-(int)x1)>=0 && ((int) y2-(int)y1)<=0){
							while (xx<=x2 && yy>=y2) {
								RectF arc = new RectF(xx, yy, xx+Math.round(arcWH), yy-archeight);
								canvas.drawOval(arc, pelement);

								if( xx+Math.round(arcWH) <x2)
								{
									canvas.drawLine(xx+Math.round(arcWH), yy-archeight/2, xx+Math.round(gapWH*3), yy-archeight/2, pelement);
								}

								xx=xx+Math.round(gapWH*3);
								yy=yy-Math.round(gapWH*3)*(float)slope;
							}
						}else if(((int)x2-(int)x1)<=0 && ((int) y2-(int)y1)>=0){
							while (xx>=x2 && yy<=y2) {
								RectF arc = new RectF(xx, yy, xx-Math.round(arcWH), yy+archeight);
								canvas.drawOval(arc, pelement);

								if( xx+Math.round(arcWH) >x2)
								{
									canvas.drawLine(xx-Math.round(arcWH), yy+archeight/2, xx-Math.round(gapWH*3), yy+archeight/2, pelement);
								}
								xx=xx-Math.round(gapWH*3);
								yy=yy+Math.round(gapWH*3)*(float)slope;
							}
						}else if(((int)x2-(int)x1)<=0 && ((int) y2-(int)y1)<=0){
							while (xx>=x2 && yy>=y2) {
								RectF arc = new RectF(xx, yy, xx-Math.round(arcWH), yy-archeight);
								canvas.drawOval(arc, pelement);

								if( xx+Math.round(arcWH) >x2)
								{
									canvas.drawLine(xx-Math.round(arcWH), yy-archeight/2, xx-Math.round(gapWH*3), yy-archeight/2, pelement);
								}
								xx=xx-Math.round(gapWH*3);
								yy=yy-Math.round(gapWH*3)*(float)slope;
							}
						}
					}

					// Pattern 3 outlines a narrow strip around the segment by offsetting both ends
					// horizontally. Math.round(4.5) is 5 when point1 is to the right, and
					// Math.round(-4.5) is -4 otherwise, so the strip is 10 or 8 points wide. Each
					// side starts with its own moveTo, so the four segments are drawn as separate
					// strokes.
					if (((Elastic) e).pattern == 3) {
						float x1=0;float x2=0;float y1 = 0;float y2 = 0;double dist=1.5;
						if(Math.round( getPointCoordinates(point1)[0])>Math.round( getPointCoordinates(point2)[0])) {
							 x1 = Math.round( getPointCoordinates(point1)[0]);
							 x2 = Math.round( getPointCoordinates(point2)[0]);
							y1 = Math.round(getPointCoordinates(point1)[1]);
							y2 = Math.round(getPointCoordinates(point2)[1]);
							dist= +1.5;
						}else {
							 x1 = Math.round(getPointCoordinates(point2)[0]);
							 x2 = Math.round(getPointCoordinates(point1)[0]);
							//Swap point 1 and point 2, so that x1 is the larger x
							y1 = Math.round(getPointCoordinates(point2)[1]);
							y2 = Math.round(getPointCoordinates(point1)[1]);
							 dist= -1.5;
						}
						Path elasticPath = new Path();
						elasticPath.moveTo(Math.round(dist*3)+x1, Math.round(y1));
						elasticPath.lineTo(Math.round(dist*3)+x2, Math.round(y2));
						elasticPath.moveTo(Math.round(dist*3)+x2, Math.round(y2));
						elasticPath.lineTo(x2-Math.round(dist*3), Math.round(y2));
						elasticPath.moveTo(x2-Math.round(dist*3), Math.round(y2));
						elasticPath.lineTo(x1-Math.round(dist*3), Math.round(y1));
						elasticPath.moveTo(x1-Math.round(dist*3), Math.round(y1));
						elasticPath.lineTo(x1+Math.round(dist*3), Math.round(y1));
						canvas.drawPath(elasticPath, pelement);
						elasticPath.close();
					}

					// Patterns 4 to 7 connect the named points in order: 4 is the open path 1-2-3,
					// 5 closes it into a triangle back to point1, 6 is the open path 1-2-3-4, and
					// 7 closes it back to point1.
					if (((Elastic) e).pattern == 4) {
						canvas.drawLine(Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), pelement);
					}
					if (((Elastic) e).pattern == 5) {
						canvas.drawLine(Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), pelement);
					}
					if (((Elastic) e).pattern == 6) {
						canvas.drawLine(Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), Math.round( getPointCoordinates(point4)[0]), Math.round( getPointCoordinates(point4)[1]), pelement);
					}
					if (((Elastic) e).pattern == 7) {
						canvas.drawLine(Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), Math.round( getPointCoordinates(point4)[0]), Math.round( getPointCoordinates(point4)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point4)[0]), Math.round( getPointCoordinates(point4)[1]), Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), pelement);
					}
					// Pattern 8 draws 1-2-3-4 and goes on to point5 and then point6 only while
					// their y is not 0. Unknown names and some "8" entries map to y 0, so the
					// check ends the chain there.
					if (((Elastic) e).pattern == 8) {
						canvas.drawLine(Math.round( getPointCoordinates(point1)[0]), Math.round( getPointCoordinates(point1)[1]), Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point2)[0]), Math.round( getPointCoordinates(point2)[1]), Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), pelement);
						canvas.drawLine(Math.round( getPointCoordinates(point3)[0]), Math.round( getPointCoordinates(point3)[1]), Math.round( getPointCoordinates(point4)[0]), Math.round( getPointCoordinates(point4)[1]), pelement);
						if( getPointCoordinates(point5)[1]!=0) {
							canvas.drawLine(Math.round( getPointCoordinates(point4)[0]), Math.round( getPointCoordinates(point4)[1]), Math.round( getPointCoordinates(point5)[0]), Math.round( getPointCoordinates(point5)[1]), pelement);
							if( getPointCoordinates(point6)[1]!=0) {
								canvas.drawLine(Math.round( getPointCoordinates(point5)[0]), Math.round( getPointCoordinates(point5)[1]), Math.round( getPointCoordinates(point6)[0]), Math.round( getPointCoordinates(point6)[1]), pelement);
							}
						}
					}

				}}
			// ------------------------------------------------------//
		}
		}


      }

	  ///////////////////////////////////////////////////////
	  // Print Text
	  ///////////////////////////////////////////////////////
	  StaticLayout sl = (StaticLayout)pageLayouts.get(pagenumber-1);

	// Saving and restoring around the translate places the text at (54, headerYoffset) without
	// moving anything drawn afterwards.
	canvas.save();

	// calculate x and y position where the text will be placed
	float textX =  leftMargin;
	float textY =  headerYoffset;

	canvas.translate(textX, textY);
	sl.draw(canvas);
	canvas.restore();
	page.getInfo();
  }

	///////////////////////////////////////////////////////////////
	// get Scaled TextSize
	///////////////////////////////////////////////////////////////
	private float getScaledTextSize(){
		// Reads a dimension in pixels and divides it by scaledDensity to get the size in sp, for
		// example 24 px / 2.0 = 12; without a context it falls back to 12.
		if(this.context!=null){
			Resources r = context.getResources();
			DisplayMetrics mDisplayMetrics = r.getDisplayMetrics();
			float textSize = r.getDimension(DimenIds.textSizeRes)	/ mDisplayMetrics.scaledDensity;
			return textSize;
		}
		return 12;
	}
    /**
     * Both ends of each range are inclusive and page numbers are zero-based. PageRange.ALL_PAGES
     * starts at 0 with an end of Integer.MAX_VALUE, so it matches every page.
     */
    private boolean isInRange(PageRange[] ranges, int pageNumber) {
        for (int x=0; x < ranges.length; x++) {
            if ((pageNumber  >= ranges[x].getStart()) &&
                    (pageNumber <= ranges[x].getEnd()))
                return true;
        }   
        return false;
    }

	/**
	 * Produces "\n" + office + "\n" + reportName, for example "\nMain Office\nCheck-up", and uses
	 * the default office string when the stored office is null or empty.
	 */
	public String buildHeader() {
		String result;
		//institution
		DentalRecordStore storage = new DentalRecordStore(context);
		storage.open();
		String userOffice=storage.getUserOffice();
		storage.close();
		result = "\n";
		if (userOffice == null || userOffice.isEmpty()) {
			result += context.getResources().getString(StringIds.defaultOffice);
		} else {
			result += userOffice;
		}
		result += "\n";
		//title
		result += reportName;
		return result;
	}

	/**
	 * Gives page positions in points for a tooth ("UR3") or a gap ("UR3-UR2"). Upper teeth are at
	 * y 267 and upper gaps at 245; lower teeth are at 362 and lower gaps at 385. Names the switch
	 * does not list return {0,0}, and a null name throws NullPointerException from the String
	 * switch.
	 */
	public float [] getPointCoordinates(String pointName)
	{
		float [] coordinates = new float [2];

		switch (pointName)
		{
			case "LL1" : coordinates[0]=298; coordinates[1]=362;break;
			case "LL2" : coordinates[0]=325; coordinates[1]=362;break;
			case "LL3" : coordinates[0]=354; coordinates[1]=362;break;
			case "LL4" : coordinates[0]=381; coordinates[1]=362;break;
			case "LL5" : coordinates[0]=410; coordinates[1]=362;break;
			case "LL6" : coordinates[0]=442; coordinates[1]=362;break;
			case "LL7" : coordinates[0]=470; coordinates[1]=362;break;
			// Several "8" entries have y 0, like unknown names, so pattern 8 stops its chain at
			// them.
			case "LL8" : coordinates[0]=510; coordinates[1]=0;break;
			case "LR1" : coordinates[0]=270; coordinates[1]=362;break;
			case "LR2" : coordinates[0]=240; coordinates[1]=362;break;
			case "LR3" : coordinates[0]=210; coordinates[1]=362;break;
			case "LR4" : coordinates[0]=180; coordinates[1]=362;break;
			case "LR5" : coordinates[0]=150; coordinates[1]=362;break;
			case "LR6" : coordinates[0]=122; coordinates[1]=362;break;
			case "LR7" : coordinates[0]=94; coordinates[1]=362;break;
			case "LR8" : coordinates[0]=0; coordinates[1]=0;break;
			case "UL1" : coordinates[0]=300; coordinates[1]=267;break;
			case "UL2" : coordinates[0]=326; coordinates[1]=267;break;
			case "UL3" : coordinates[0]=355; coordinates[1]=267;break;
			case "UL4" : coordinates[0]=385; coordinates[1]=267;break;
			case "UL5" : coordinates[0]=416; coordinates[1]=267;break;
			case "UL6" : coordinates[0]=445; coordinates[1]=267;break;
			case "UL7" : coordinates[0]=475; coordinates[1]=267;break;
			case "UL8" : coordinates[0]=510; coordinates[1]=0;break;
			case "UR1" : coordinates[0]=268; coordinates[1]=267;break;
			case "UR2" : coordinates[0]=240; coordinates[1]=267;break;
			case "UR3" : coordinates[0]=210; coordinates[1]=267;break;
			case "UR4" : coordinates[0]=180; coordinates[1]=267;break;
			case "UR5" : coordinates[0]=150; coordinates[1]=267;break;
			case "UR6" : coordinates[0]=123; coordinates[1]=267;break;
			case "UR7" : coordinates[0]=92; coordinates[1]=267;break;
			case "UR8" : coordinates[0]=10; coordinates[1]=267;break;
			case "UL2-UL1" : coordinates[0]=312; coordinates[1]=245;break;
			case "UL3-UL2" : coordinates[0]=340; coordinates[1]=245;break;
			case "UL4-UL3" : coordinates[0]=370; coordinates[1]=245;break;
			case "UL5-UL4" : coordinates[0]=400; coordinates[1]=245;break;
			case "UL6-UL5" : coordinates[0]=430; coordinates[1]=245;break;
			case "UL7-UL6" : coordinates[0]=460; coordinates[1]=245;break;
			case "UL8-UL7" : coordinates[0]=0; coordinates[1]=0;break;
			case "UR1-UL1" : coordinates[0]=285; coordinates[1]=245;break;
			case "UR2-UR1" : coordinates[0]=255; coordinates[1]=245;break;
			case "UR3-UR2" : coordinates[0]=225; coordinates[1]=245;break;
			case "UR4-UR3" : coordinates[0]=195; coordinates[1]=245;break;
			case "UR5-UR4" : coordinates[0]=170; coordinates[1]=245;break;
			case "UR6-UR5" : coordinates[0]=140; coordinates[1]=245;break;
			case "UR7-UR6" : coordinates[0]=110; coordinates[1]=245;break;
			case "UR8-UR7" : coordinates[0]=0; coordinates[1]=0;break;
			case "LL2-LL1" : coordinates[0]=310; coordinates[1]=385;break;
			case "LL3-LL2" : coordinates[0]=340; coordinates[1]=385;break;
			case "LL4-LL3" : coordinates[0]=370; coordinates[1]=385;break;
			case "LL5-LL4" : coordinates[0]=400; coordinates[1]=385;break;
			case "LL6-LL5" : coordinates[0]=427; coordinates[1]=385;break;
			case "LL7-LL6" : coordinates[0]=459; coordinates[1]=385;break;
			case "LL8-LL7" : coordinates[0]=0; coordinates[1]=0;break;
			case "LR1-LL1" : coordinates[0]=285; coordinates[1]=385;break;
			case "LR2-LR1" : coordinates[0]=250; coordinates[1]=385;break;
			case "LR3-LR2" : coordinates[0]=225; coordinates[1]=385;break;
			case "LR4-LR3" : coordinates[0]=195; coordinates[1]=385;break;
			case "LR5-LR4" : coordinates[0]=170; coordinates[1]=385;break;
			case "LR6-LR5" : coordinates[0]=143; coordinates[1]=385;break;
			case "LR7-LR6" : coordinates[0]=112; coordinates[1]=385;break;
			case "LR8-LR7" : coordinates[0]=0; coordinates[1]=0;break;
		}
		return coordinates;
	}
	
	/**
	 * Only "patient" and "doctor" choose a folder; any other value leaves path null and returns a
	 * blank 20 by 20 bitmap. Both known users also get the blank bitmap when their preference flag
	 * is false or missing.
	 */
	public Bitmap loadSignature(String user){
		FileStorage storage = new FileStorage(context);
		File path=null;
		if (user.equals("patient")) {
			SharedPreferences settings = PreferencesHelper.getPreferences(context);
			if(settings.getBoolean("insertpatientsignature", false))
			{
				path = new File(storage.getBasePath() + "/photos/" + patientId);
			} else return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		}
		else if (user.equals("doctor")) {
			SharedPreferences settings = PreferencesHelper.getPreferences(context);
			if(settings.getBoolean("insertdoctorsignature", false))
			{
				path = new File(storage.getBasePath() + "/photos/mysignature");
			} else return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		}
		File[] fileList = null;
		File f = null;
		if (path != null && path.exists()) {
			fileList = path.listFiles();
			// Looks at every file, so when several names contain "sign" and not "thumb", the last
			// one listed is used.
			for (int u = 0; u < fileList.length; u++) {
				if (fileList[u].getName().contains("sign") && !fileList[u].getName().contains("thumb")) {
					f = fileList[u].getAbsoluteFile();
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		if (f != null) {
			try{
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inScaled = false;
				bitmapOptions.inDither = false;
				bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// decodeFile returns null for a file it cannot decode, which replaces the
				// placeholder, so callers must handle a null result as drawPage does.
				bitmap = BitmapFactory.decodeFile(f.getPath(), bitmapOptions);
			}
			catch(Exception exp){
				// keep the empty placeholder bitmap
			}
		}
		return bitmap;
	}
}
