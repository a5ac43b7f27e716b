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
import java.util.Calendar;

/**
 * onLayout splits the balances into page layouts when the print attributes change, and onWrite draws the requested pages into
 * a PDF.
 */
public class PendingPaymentsPrintAdapter extends PrintDocumentAdapter {

	Context context;
	PrintAttributes printAttributes;
	public PdfDocument pdfDocument;
	/**
	 * Replaced by pageLayouts.size() after the first layout pass.
	 */
	public int pageCount = 1;
	private int pageHeight, pageWidth;
	/**
	 * Pages are computed on the first onLayout and when the attributes change; other calls keep the existing pageLayouts.
	 */
	boolean layoutDone = false;
	ArrayList <StaticLayout> pageLayouts = new ArrayList <StaticLayout> ();
	public FileStorage storage;
	ArrayList <PaymentHost.PatientBalance> pendingPayments = new ArrayList <PaymentHost.PatientBalance> ();
	String ownerName;
	String title;
	String headerText = "";
	String currency = "";
		
	public PendingPaymentsPrintAdapter (Context context, String title, String ownerName, ArrayList <PaymentHost.PatientBalance> pendingPayments){
		this.context = context;
		this.title = title;
		this.ownerName = ownerName;
		this.pendingPayments = pendingPayments;
		storage = new FileStorage(context);	
	}
	
	private void drawPage(PdfDocument.Page page, int pageNumber) {

        Canvas canvas = page.getCanvas();
        // With density 100, the scale below is 100 / 160 = 0.625, so the logo is enlarged by a
        // factor of 1.6.
        canvas.setDensity(100);
        
        /*
         * The +1 converts the page number from zero-based counting to regular counting, which starts from one.
         */
    	pageNumber = pageNumber + 1;
        
        Paint paint = new Paint();
        paint.setColor(Color.BLACK); // Text clour on the printed document is black. 
        paint.setTextSize(8);
        
        /*
         * The page number at the top of the document consists of the current page number, followed by total number of pages in the document. For example, "1/3".
         */ 
        String footerText = Integer.toString(pageNumber) + "/" + Integer.toString(pageCount);
        
        /*
     	 * The page number is printed near the right edge, the header text 54 points from the left edge.
     	 */
        canvas.drawText(footerText, pageWidth - 70 , 30, paint);
        
        String headerText = context.getString (ResourceIds3.printHeader);
        canvas.drawText(headerText, 54 , 30, paint);
        
        String path = "";
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        Bitmap logo = BitmapFactory.decodeResource(this.context.getResources(),  DrawableIds.logo, options);
        
        double scale = canvas.getDensity() / 160.0;
        
        if (scale == 0) {
        	Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
        	scale = 1.0;
        }
        // A logo file stored by the user replaces the default logo.
        path = storage.getBasePath() + "/photos/logo";
        File dir = new File(path);
        // Creating the directory keeps listFiles from returning null when it did not exist yet.
        dir.mkdirs();
        
        File [] files = dir.listFiles();
        
        // Only the first file is used, and listFiles returns files in no particular order.
        if (files.length > 0) {
        	File logoFile = files[0].getAbsoluteFile();   
            
        	try{ 
            	Bitmap logo2 = BitmapFactory.decodeFile(logoFile.getAbsolutePath(), options);
            	if (logo2 != null) logo = logo2;
            }
            catch (Exception e){
            	Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        
		 // Keeps the aspect ratio at a height of 68, for example 300x150 gives a width of 136.
		 int newWidth = (logo.getWidth() * 68) / logo.getHeight();
		 int newHeigth = 68;
        
        // For a 136x68 logo at scale 0.625 this gives 217x108.
        logo = Bitmap.createScaledBitmap(logo, (int) ((newWidth * ( 1.0 / scale))), (int) (newHeigth * ( 1.0 / scale)), true);
         
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(logo, 54, 37, paint);
        
        /*
         * The vertical distance between the page top and the document body varies a bit. First page starts 70 points from the top edge of the page. The rest of the
         * document starts 95 points from the edge.
         */
        int startingY;
        if (pageNumber == 1)
        	startingY = 70;
        else
        	startingY = 95;
        
        /*
         * A StaticLayout contains the content of a document page.
         */
        StaticLayout pageLayout = pageLayouts.get(pageNumber - 1);
        
        /*
         * The page body is drawn 54 points from the left edge.
         */	

        canvas.save();
        canvas.translate(54, startingY);
        pageLayout.draw(canvas);
        canvas.restore();
        
        page.getInfo();
    }
	
	/*
	 * Returns true if the page is included in the requested print range.  
	 */
    private boolean isPageInRange(PageRange[] pageRanges, int page) {
        // Bounds are inclusive and zero-based, matching the index i used in onWrite.
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }
    
    public String buildHeader() {
    	
		Calendar calendar = Calendar.getInstance();
		
		DateFormatter formatter = new DateFormatter();

		String dateText =  formatter.formatFullDate(calendar.get(Calendar.DAY_OF_MONTH),  
				calendar.get(Calendar.MONTH) , calendar.get(Calendar.YEAR));

		// Appends to headerText, so repeated calls accumulate. onLayout clears headerText before
		// each call.
		headerText += "\n\n"+ dateText + "\n"+ context.getString(ResourceIds3.ownerLabel)+": "+ownerName+currency+"\n";
		
		return headerText;
    }
    
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        printAttributes = newAttributes;
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
  
        /*
         * As the name implies, pageHeight and pageWidth store page height and width in points, which is the smallest logical unit in PDF. The following two lines
         * do the conversion from mils (thousandths of an inch) to points. 
         */
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;
        
        // Must be set before buildHeader, which adds the currency to the header.
        currency = new CurrencyProvider(context).getCurrency();
    	
        // Compute the expected number of printed pages
        if (!layoutDone || !newAttributes.equals(oldAttributes)){
            pageLayouts.clear();
            headerText = "";

            /*
             * Payments are added to the current page until the text no longer fits. Then the page is closed without the last
             * payment, and a new page is started.
             */
	        
	    	TextPaint paint = new TextPaint();
	    	paint.setTextSize(11);
	        String pageText = "";
		    int from = 0; 
            String temp = buildHeader();

    		// Width 105 points narrower than the page: 54 on the left, where drawPage translates,
    		// and 51 on the right.
    		StaticLayout layout = new StaticLayout (temp,  paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    		
	        // i runs up to size() so the last payment is tested too. Each pass rebuilds the page
	        // from index from up to i - 1.
	        for (int i = 0; i <= pendingPayments.size(); i++) {
	        	
	    		new StaticLayout ("" + temp,  paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	    		pageText = "";    		
				for (int j = from; j < i; j++) {
					if (!pendingPayments.get(j).title.isEmpty())
						pageText = pageText  + "\n"+ pendingPayments.get(j).title+"\n"+ context.getString(ResourceIds3.balanceLabel)+" "+pendingPayments.get(j).subtitle+"\n";					
				}
				
				layout = new StaticLayout (temp+pageText,  paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

				layout.getHeight();
				// Each page's text may be at most pageHeight - 100 points tall.
				if ((pageHeight - 100) < (layout.getHeight()) && (i - 1 > from || !temp.isEmpty())) {
					pageText = "";    		
					for (int j = from; j < i - 1; j++)			
						if (!pendingPayments.get(j).title.isEmpty())
							pageText = pageText  + "\n"+ pendingPayments.get(j).title+"\n"+ context.getString(ResourceIds3.balanceLabel)+" "+pendingPayments.get(j).subtitle+"\n";
				
				layout = new StaticLayout (temp+pageText,  paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				
		        pageLayouts.add(layout);
				
				// The payment that did not fit starts the next page.
				from = i - 1;
				
				// Only the first page carries the header.
				temp = "";
				
				// Retests the same i against the new, empty page.
				i--;
				
				layout = new StaticLayout ("",  paint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				
				}

	        }
			
	        // The last, partly filled page is always added, so the first pass yields at least one
	        // page.
	        pageLayouts.add(layout);	
	        
	        pageCount = pageLayouts.size();
	        
	        layoutDone = true;

        }
        
        // Cancellation is checked after layout, so the computed pages are kept for later calls.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        
        if (pageCount > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("Cusp_Pending_Payments.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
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
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

        for (int i = 0; i < pageCount; i++) {
            if (isPageInRange(pageRanges, i)) {
        		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder (pageWidth, pageHeight, i).create();
                // A previous write or cancellation closes the document and sets it to null, so it
                // is recreated here.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(context, printAttributes);
                }
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                // check for cancellation
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    // The started page is finished before the document is closed.
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }

                drawPage(page, i);
                // Rendering is complete, so page can be finalized.
                pdfDocument.finishPage(page);
            }
        }

        // Write PDF document to file
        try {
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Closing and clearing the document here means the next onWrite starts a fresh one.
            pdfDocument.close();
            pdfDocument = null;
        }
        callback.onWriteFinished(pageRanges);
    }
}
