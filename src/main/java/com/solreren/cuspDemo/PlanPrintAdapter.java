/*
 * Builds a treatment plan as a multi-page PDF through the Android print framework, and can also
 * save a copy and offer it for sending. onLayout gathers the plan's procedure, cost and insurance
 * lines, either from the passed TreatmentPlan plus the user's Firestore document or from
 * DentalRecordStore. It then builds a header text with totals and splits everything into one
 * StaticLayout per page. onWrite asks drawPage to render each requested page from those layouts,
 * adding a header line, a logo and a signature footer whose images come through loadSignature and
 * FileStorage. The fields carry state between the two callbacks, so onWrite depends on the
 * pageCount, pageLayouts and page size set by the last onLayout.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.DocumentSnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.Patient;
import model.TreatmentPlan;
import model.TreatmentPlanContent;
import model.User;
import prefs.PreferencesHelper;

/**
 * One instance can see several layout and write passes: onLayout resets the per-pass lists and
 * totals, and onWrite closes and drops the PDF document after each write.
 */
public class PlanPrintAdapter extends PrintDocumentAdapter {

	/**
	 * Page size in PostScript points (1/72 inch), computed from the media size in onLayout and
	 * used both for the pagination limit and for each PdfDocument page.
	 */
	private int pageHeight;
	private int pageWidth;
	Context context;
	Patient patient;
	String planId = "";
	/**
	 * Recreated in onLayout, and in onWrite if it is null; onWrite closes it and sets it to null
	 * at the end of each write, on success, failure or cancellation.
	 */
	public PdfDocument document;
	PrintAttributes printAttributes;
	/**
	 * Guards the pagination block in onLayout so that it runs at most once per layout pass.
	 */
	boolean layoutDone = false;
	/**
	 * Number of page layouts from the last pagination; starts at 1 and bounds the page loop in
	 * onWrite and the "n/total" header.
	 */
	private int pageCount = 1;
	/**
	 * These three lists run in parallel: index k in each holds the procedure, cost and insurance
	 * text of the same plan item, and pagination joins them per index into one entry that is never
	 * split across pages.
	 */
	ArrayList procedureLines = new ArrayList();
	ArrayList insuranceLines = new ArrayList();
	ArrayList costLines = new ArrayList();
	/**
	 * One StaticLayout per printed page, in page order; drawPage reads index pagenumber - 1.
	 */
	ArrayList pageLayouts = new ArrayList();
	public FileStorage storage;
	/**
	 * When true, the next successful write also saves the PDF under storage and starts a send
	 * intent; it is then cleared so later writes don't repeat it.
	 */
	boolean saveCopy;
	String notes = "";
	String currencySymbol = "";
	String planDate = "";
	/**
	 * Header text (office info, patient, date, notes, totals) placed before the first page's
	 * entries; pagination sets it to "" after the first page break, so only page one carries it.
	 */
	String bodyText = "";
	String patientName = "";
	String planDateRaw = "";
	String discount = "";
	String patientContact = "";
	String email = "";
	String separator = " ";
	DateFormatter dateHelper = new DateFormatter();
	TreatmentPlan treatmentPlan = new TreatmentPlan();
	/**
	 * Sums of all parseable item prices and insurance amounts; the cost total is then reduced by
	 * the discount percent.
	 */
	double totalCost = 0;
	double totalInsurance = 0;
	
    /**
     * Keeps the inputs for onLayout; the currency symbol is read once here and appended to every
     * amount.
     */
    public PlanPrintAdapter(Context context, Patient pat, String id, TreatmentPlan plan, boolean saveCopy) {
        new Patient();
        this.context = context;
        this.patient = pat;
        this.planId = id;
        this.saveCopy = saveCopy;
        this.treatmentPlan = plan;

        storage = new FileStorage(context);
        
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        currencySymbol = currencyProvider.getCurrency();
    }

    /**
     * Rebuilds all per-pass state from newAttributes and the plan data, then reports the page
     * count. In the Firestore branch the callback fires later from the Firestore listener, after
     * this method has returned; in the local-store branch it fires before the return.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
			CancellationSignal cancellationSignal,
			LayoutResultCallback callback, Bundle extras) {

    	printAttributes = newAttributes;
        // Clearing first lets a later pass, such as one after a paper size change, paginate from
        // scratch instead of appending to old lines and totals.
        procedureLines.clear();
        insuranceLines.clear();
        costLines.clear();
        pageLayouts.clear();
        totalCost = 0;
        totalInsurance = 0;
        layoutDone = false;
        document = new PrintedPdfDocument(context, newAttributes);
        // Mils to points: 11690 mils gives 841, and 8270 mils gives 595.
        pageHeight =
                newAttributes.getMediaSize().getHeightMils() * 72/1000;
        pageWidth =
                newAttributes.getMediaSize().getWidthMils() * 72/1000;

        AmountFormatter amountFormatter = new AmountFormatter();

        patientName = patient.name;
        // Contact line: the phone label with every "1" and every ". " removed, followed by both
        // phone numbers.
        patientContact = context.getString(ResourceIds3.phoneLabel).replace("1","").replace(". ","") + " " + patient.phone1 + "    "  + patient.phone2;
        email = patient.email;
        SharedPreferences prefsLoad = PreferencesHelper.getPreferences(context);
        boolean firestore = prefsLoad.getBoolean("firestore", false);
        // The "firestore" preference, false by default, picks the data source: the passed
        // TreatmentPlan plus the user's Firestore document, or the local DentalRecordStore.
        if (firestore) {
            notes = treatmentPlan.notes;
            discount = treatmentPlan.notes;
            planDate = dateHelper.formatDate(treatmentPlan.dateMillis, true);
            ArrayList<TreatmentPlanContent> items = treatmentPlan.contents;
            for (TreatmentPlanContent c : items ) {
                procedureLines.add(context.getString(ResourceIds3.procedureLabel) + " " + c.procedure + "\n");
                costLines.add(context.getString(ResourceIds3.costLabel) + " " + amountFormatter.formatAmount(c.price) + currencySymbol + "\n");
                // Missing or zero insurance yields just a blank line, so the item takes one line
                // of spacing instead of a label line plus a blank line.
                if (c.insurance == null || c.insurance.isEmpty() || c.insurance.equals("0") || c.insurance.equals("0.00")){
                    insuranceLines.add(
                            "\n"
                    );
                } else {
                    insuranceLines.add(context.getString(ResourceIds3.insuranceLabel) + " " + amountFormatter.formatAmount(c.insurance) + currencySymbol + "\n\n");
                }
                // Null or non-numeric amounts throw and are skipped, so the totals count only
                // values Double.parseDouble accepts; e.g. prices "100" and "abc" give a total of
                // 100.
                try {
                    double insurance = Double.parseDouble(c.insurance);
                    totalInsurance += insurance;
                } catch(Exception e){
                }

                try {
                    double cost = Double.parseDouble(c.price);
                    totalCost += cost;
                } catch(Exception e){
                }
            }

            FirebaseFirestore db = FirestoreProvider.getFirestore();

            String email = "";

            // The user id selects the Firestore document; with no signed-in user the literal
            // "empty" is used and a toast asks for a new login, but the query still runs.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                email = "empty";
            } else {
                email = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (email.equals("empty")) {
                Toast.makeText(context,"Please restart the app and login.",Toast.LENGTH_LONG).show();
            }

            // Create a query against the collection; read from the cache when offline.
            db.collection("users").document(email)
                    .get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot != null) {

                                // toObject gives null for a document that doesn't exist, in which
                                // case the office info stays empty.
                                User u = documentSnapshot.toObject(User.class);

                                String infoprint2 = "";

                                if (u != null) {
                                    // A missing or blank office text falls back to the default
                                    // print info string.
                                    if (u.infoprint == null || u.infoprint.isEmpty())
                                        u.infoprint = context.getResources().getString(ResourceIds3.defaultPrintInfo);

                                    infoprint2 = u.infoprint;
                                }

                                bodyText = "\n" + infoprint2 + "\n\n" + context.getString(ResourceIds3.patientLabel) + " " + patientName + "\n" + patientContact + "\n" + context.getString(ResourceIds3.dateLabel) + " " + planDate + "\n" + context.getString(ResourceIds3.notesLabel) + " " + notes + "\n";

                                // The discount is a percentage: a discount of "10" on a total of
                                // 250 gives 250 - 0.10 × 250 = 225. A discount that doesn't parse
                                // leaves the total unchanged.
                                try {
                                    double discount = Double.parseDouble(treatmentPlan.discount);
                                    discount = discount / 100;
                                    totalCost = totalCost - (discount * totalCost);
                                } catch (Exception e) {
                                }

                                // Totals are formatted with Locale.ENGLISH, so AmountFormatter
                                // receives a dot-decimal string such as "225.00" whatever the
                                // device locale.
                                bodyText += context.getString(ResourceIds3.totalLabel) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalCost)) + currencySymbol + "\n" + context.getString(ResourceIds3.discountLabel) + " " + treatmentPlan.discount + "%\n";

                                // The insurance total line only appears when the summed insurance
                                // is positive.
                                if (totalInsurance > 0) {
                                    bodyText += context.getString(ResourceIds3.insuranceLabel) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalInsurance)) + currencySymbol + "\n";
                                }

                                bodyText += separator + "\n\n";

                                // Pagination runs once per layout pass; onLayout clears the lists
                                // and this flag first.
                                if (!layoutDone) {
                                    //Look for page breaks
                                    procedureLines.add("\n\n\n\n" + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + "\n\n\n\n" + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine));
                                    // The entry added just above holds blank lines and filler
                                    // strings, with empty cost and insurance parts. It is measured
                                    // like any item, so it takes room after the last item on the
                                    // final page and can move onto a page of its own.
                                    costLines.add("");
                                    insuranceLines.add("");

                                    TextPaint textPaint = new TextPaint();
                                    // drawPage draws with the same text size, so the heights
                                    // measured here match what is printed.
                                    textPaint.setTextSize(getBodyTextSize());

                                    // The wrap width leaves 105 points of horizontal room, and
                                    // text is drawn from x = 54. A page counts as full once the
                                    // layout is taller than pageHeight - 100 or than the room
                                    // between y = 95 and the footer at 734.
                                    StaticLayout demo = new StaticLayout(bodyText,
                                            textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                                    int linestaken = 0;

                                    // Index of the first entry not yet placed on a closed page.
                                    int lastPageStart = 0;

                                    // j runs one past the last index so the final pass measures
                                    // every remaining entry; each pass lays out bodyText plus
                                    // entries lastPageStart to j - 1 and checks the height.
                                    for (int j = 0; j <= procedureLines.size(); j++) {
                                        String pageText = "";
                                        for (int k = lastPageStart; k < j; k++) {
                                            try {
                                                pageText += (String) procedureLines.get(k) + (String) costLines.get(k) + (String) insuranceLines.get(k);
                                            } catch (IndexOutOfBoundsException e) {
                                                pageText += " Invalid value ";
                                            }
                                        }
                                        demo = new StaticLayout(bodyText + pageText,
                                                textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                                        linestaken = demo.getHeight();

                                        // On A4 or Letter the limit is 639 points. The second test
                                        // stops a page from closing with no entries once bodyText
                                        // is empty, which would loop forever; an entry taller than
                                        // a page is instead closed on a page of its own when the
                                        // next entry is added.
                                        if (Math.min(pageHeight - 100, 734 - 95) < linestaken && (j - 1 > lastPageStart || !bodyText.isEmpty())) {
                                            // Close the page with the lines before the one that did not fit
                                            String fullPageText = "";
                                            // Takes entries lastPageStart through j - 2; entry j -
                                            // 1 is the one that overflowed.
                                            while (lastPageStart < j - 1) {
                                                try {
                                                    fullPageText += (String) procedureLines.get(lastPageStart) + (String) costLines.get(lastPageStart) + (String) insuranceLines.get(lastPageStart);
                                                } catch (IndexOutOfBoundsException e) {
                                                    fullPageText += " Invalid value ";
                                                }
                                                lastPageStart++;
                                            }
                                            pageLayouts.add(new StaticLayout(bodyText + fullPageText,
                                                    textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
                                            // With j stepped back and lastPageStart set to it, the
                                            // loop's j++ re-measures the overflowing entry as the
                                            // first one of the next page. E.g. if entries 0-3 fit
                                            // and entry 4 overflows at j = 5, the page gets 0-3
                                            // and the next pass measures entry 4 alone.
                                            j--;
                                            lastPageStart = j;
                                            // Later pages carry no header text; drawPage also
                                            // starts them lower, at y = 95 instead of 70.
                                            bodyText = "";
                                            demo = new StaticLayout(bodyText,
                                                    textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                                        }
                                    }

                                    // The last measured layout, bodyText if still set plus the
                                    // remaining entries, becomes the final page, so each
                                    // pagination yields at least one page.
                                    pageLayouts.add(demo);

                                    pageCount = pageLayouts.size();

                                    layoutDone = true;
                                }

                                // Cancellation is only checked after pagination has finished.
                                if (cancellationSignal.isCanceled()) {
                                    callback.onLayoutCancelled();
                                    return;
                                }

                                if (pageCount > 0) {
                                    // The document name joins the patient name and the formatted
                                    // plan date; contentChanged is passed as true on every pass.
                                    PrintDocumentInfo info = new PrintDocumentInfo.Builder(patientName + "_" + planDate + ".pdf")
                                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build();

                                    callback.onLayoutFinished(info, true);
                                } else {
                                    callback.onLayoutFailed("Page count is zero.");
                                }
                            } else {
                                // Reached when the Firestore read succeeds but hands back a null
                                // snapshot.
                                callback.onLayoutFailed("User document not found.");
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                    // Network or cache read errors end the layout pass with a failure after a
                    // toast.
                    callback.onLayoutFailed(e.toString());
                }
            });
        }
        else {
            // Local branch: reads the plan rows synchronously and calls the callback before
            // onLayout returns.
            Calendar c = Calendar.getInstance();
            DateFormatSymbols dfs = new DateFormatSymbols();

            // The store stays open for both cursors and is closed after them.
            DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
            dentalRecordStore.open();

            String infoprint = dentalRecordStore.getUserOffice();

            // The first pass over the plan rows only reads plan-wide fields; each row overwrites
            // them, so the last row's notes, discount and date are used.
            Cursor cursor = dentalRecordStore.getPlanHistory(planId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        notes = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                        discount = cursor.getString(cursor.getColumnIndexOrThrow("_extra_2"));
                        planDateRaw = cursor.getString(cursor.getColumnIndexOrThrow("_plan_date"));

                        int[] date = dateHelper.parseDateParts(planDateRaw);
                        // The parts from parseDateParts go straight into Calendar.set as year,
                        // month and day; planDate then reads back the day, the upper-cased month
                        // name in the default locale, and the year.
                        c.set(date[0], date[1], date[2]);
                        planDate = c.get(Calendar.DAY_OF_MONTH) + " " + dfs.getMonths()[c.get(Calendar.MONTH)].toUpperCase(Locale.getDefault()) + " " + c.get(Calendar.YEAR);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            // The second pass over the same query builds one entry per row, with the same rules as
            // the Firestore branch.
            Cursor cursor2 = dentalRecordStore.getPlanHistory(planId);
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        String p1 = cursor2.getString(cursor2.getColumnIndexOrThrow("_plan_procedure"));
                        procedureLines.add(context.getString(ResourceIds3.procedureLabel) + " " + p1 + "\n");
                        String p2 = cursor2.getString(cursor2.getColumnIndexOrThrow("_plan_cost"));
                        costLines.add(context.getString(ResourceIds3.costLabel) + " " + amountFormatter.formatAmount(p2) + currencySymbol + "\n");
                        String p3 = cursor2.getString(cursor2.getColumnIndexOrThrow("_plan_insurance"));

                        if (p3 == null || p3.isEmpty() || p3.equals("0") || p3.equals("0.00")){
                            insuranceLines.add(
                                    "\n"
                            );
                        } else {
                            insuranceLines.add(context.getString(ResourceIds3.insuranceLabel) + " " + amountFormatter.formatAmount(p3) + currencySymbol + "\n\n");
                        }

                        try {
                            double insurance = Double.parseDouble(p3);
                            totalInsurance += insurance;
                        } catch (Exception e) {
                        }

                        try {
                            double cost = Double.parseDouble(p2);
                            totalCost += cost;
                        } catch (Exception e) {
                        }
                    } while (cursor2.moveToNext());
                }

                cursor2.close();
            }

            dentalRecordStore.close();

            // Office info comes from the local store, with the same default fallback.
            if (infoprint == null || infoprint.isEmpty())
                infoprint = context.getResources().getString(ResourceIds3.defaultPrintInfo);

            bodyText = "\n" + infoprint + "\n\n" + context.getString(ResourceIds3.patientLabel) + " " + patientName + "\n" + patientContact + "\n" + context.getString(ResourceIds3.dateLabel) + " " + planDate + "\n" + context.getString(ResourceIds3.notesLabel) + " " + notes + "\n";

            // Same percentage discount as in the Firestore branch; a null or non-numeric discount
            // leaves the total as it is.
            try {
                double discount2 = Double.parseDouble(discount);
                discount2 = discount2 / 100;
                totalCost = totalCost - (discount2 * totalCost);
            } catch(Exception e){
            }

            bodyText += context.getString(ResourceIds3.totalLabel) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalCost)) + currencySymbol + "\n" + context.getString(ResourceIds3.discountLabel) + " " + discount + "%\n";

            if (totalInsurance > 0) {
                bodyText += context.getString(ResourceIds3.insuranceLabel) + " " + amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalInsurance)) + currencySymbol + "\n";
            }

            bodyText += separator + "\n\n";

            // Pagination runs once per layout pass; onLayout clears the lists and this flag
            // first.
            if (!layoutDone) {
                //Look for page breaks
                procedureLines.add("\n\n\n\n" + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + "\n\n\n\n" + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) + context.getString(ResourceIds3.fillerLine) );
                // Same trailing filler entry and page-break loop as in the Firestore branch.
                costLines.add("");
                insuranceLines.add("");

                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(getBodyTextSize());

                StaticLayout demo = new StaticLayout(bodyText,
                        textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                int linestaken = 0;

                int lastPageStart = 0;

                for (int j = 0; j <= procedureLines.size(); j++) {
                    String pageText = "";
                    for (int k = lastPageStart; k < j; k++) {
                        pageText += (String) procedureLines.get(k) + (String) costLines.get(k) + (String) insuranceLines.get(k);
                    }
                    demo = new StaticLayout(bodyText + pageText,
                            textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                    linestaken = demo.getHeight();

                    // Same fit test as above: 639 points on A4 or Letter.
                    if (Math.min(pageHeight - 100, 734 - 95) < linestaken && (j - 1 > lastPageStart || !bodyText.isEmpty())) {
                        // Close the page with the lines before the one that did not fit
                        String fullPageText = "";
                        while (lastPageStart < j - 1) {
                            fullPageText += (String) procedureLines.get(lastPageStart) + (String) costLines.get(lastPageStart) + (String) insuranceLines.get(lastPageStart);
                            lastPageStart++;
                        }
                        pageLayouts.add(new StaticLayout(bodyText + fullPageText,
                                textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
                        // Re-measure the overflowing entry as the first entry of the next page.
                        j--;
                        lastPageStart = j;
                        bodyText = "";
                        demo = new StaticLayout(bodyText,
                                textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    }
                }

                pageLayouts.add(demo);

                pageCount = pageLayouts.size();

                layoutDone = true;
            }

            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            if (pageCount > 0) {
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(patientName + "_" + planDate + ".pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build();

                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }
        }
    }

    /**
     * Draws the requested pages into the PDF from the layouts built in onLayout, writes the PDF to
     * the print destination, and can also save and share a copy.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Pages outside pageRanges are skipped, but the PDF page number stays the layout index i,
        // so drawPage picks the matching layout.
        for (int i = 0; i < pageCount; i++) {
            if (isPageInRange(pageRanges, i)) {
            	PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();

                // A previous write closes and nulls the document, so a second write after the same
                // layout pass rebuilds it from the saved attributes.
                if (document == null)
                    document = new PrintedPdfDocument(context, printAttributes);

                PdfDocument.Page page =
                        document.startPage(newPage);

                // On cancel the started page is finished before closing, and the document is
                // dropped so the next write starts fresh.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    document.finishPage(page);
                    document.close();
                    document = null;
                    return;
                }

                drawPage(page, i);
                document.finishPage(page);
            }
        }

        // Write PDF to box
        try {
            // The whole document goes to the print descriptor first; the copy below writes the
            // same document a second time.
            document.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));

            if (saveCopy) {
                // The copy goes to a "pdf" folder under the storage root, named with the title,
                // the patient name and a timestamp to the second.
                File pdfDirectory = new File(storage.getRoot() + "/pdf");
                pdfDirectory.mkdirs();

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                String now = dateFormat.format(cal.getTime()).toString();
                File file = new File(pdfDirectory, context.getString(ResourceIds3.documentTitle) + "_" + patientName + "_" + now + ".pdf");
                file.createNewFile();

                FileOutputStream outputStream = new FileOutputStream(file);
                document.writeTo(outputStream);

                Uri uri;
                // From Android N on, file URIs can't be passed to other apps, so a FileProvider
                // content URI is used; its authority must match the provider declared for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.solreren.cuspDemo.provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                // The send intent carries the PDF as a stream, fills in the patient's email and
                // uses the title as subject; FLAG_GRANT_READ_URI_PERMISSION lets the receiving app
                // read the content URI.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_EMAIL,new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(ResourceIds3.documentTitle));
                context.startActivity(intent);
                saveCopy = false;
            }
        } catch (Exception e) {
            // Failures go to the callback and return without onWriteFinished; the finally block
            // still closes the document.
            callback.onWriteFailed(e.toString());
            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
            return;
        } finally {
            document.close();
            document = null;
        }
        // Reports the requested ranges as written.
        callback.onWriteFinished(pageRanges);
    }

    /**
     * Tests whether a zero-based page index lies in any range, with both ends inclusive; e.g.
     * range 2-4 contains pages 2, 3 and 4. An empty array matches no page.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i<pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    /**
     * Draws one page at fixed positions: a header line, the logo, a date label and the signature
     * footer, then the page's StaticLayout below the header area. pagenumber arrives as the
     * zero-based layout index.
     */
    private void drawPage(PdfDocument.Page page,
                                 int pagenumber) {
        Canvas canvas = page.getCanvas();

        // A fixed density of 100 makes the logo scale factor 100 / 160 = 0.625 and the signature
        // height 56, whatever the device.
        canvas.setDensity(100);

        pagenumber++; // make sure page numbers start at 1

        int titleBaseLine = 54;
        int leftMargin = 54;

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8);

        String numPages = Integer.toString(pageCount); //Anzahl der Seiten als String für die Ausgabe auf Seite
        numPages = Integer.toString(pagenumber) + "/" + numPages;

        // Page counter in the top right, e.g. "2/3", 70 points from the right edge.
        canvas.drawText(numPages, pageWidth-70, 30, paint);

        // The title starts at x = 54, on the same baseline as the counter.
        canvas.drawText(context.getString(ResourceIds3.documentTitle), titleBaseLine, 30, paint);

        int logoSize = 68;

        // Logo
        Bitmap logo;
        BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		o.inDither = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
        // The bundled logo is the default; an image in the photos/logo folder replaces it below.
        logo = BitmapFactory.decodeResource(context.getResources(), DrawableIds.logo, o);
        
        double screenDensity = canvas.getDensity() / 160.0;

        if (screenDensity == 0) {
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            screenDensity = 1.00; // Fallback to a default value
        }

        // Logo Bitmap
        File logoDir = new File(storage.getRoot()+"/photos/logo");
        logoDir.mkdirs();
        File list[] = logoDir.listFiles();

        // Only the first listed file is tried, and it replaces the default only if it decodes;
        // listFiles gives no order.
        if (list.length > 0) {
            File fl = list[0].getAbsoluteFile();

            try {
                Bitmap mainImage = BitmapFactory.decodeFile(fl.getAbsolutePath(), o);

                if (mainImage != null) {
                    logo = mainImage;
                }
            } catch (Exception e) {
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

        // Scales the logo to 68 high, keeping its aspect ratio, then by 1 / 0.625 = 1.6; e.g. a
        // 200×100 logo becomes 136 wide, then 217×108 pixels.
        int width = logo.getWidth() * logoSize / logo.getHeight();
        Bitmap bitmap = Bitmap.createScaledBitmap(logo, (int)(width * (1 / screenDensity)), (int)(logoSize * (1 / screenDensity)), true);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Drawn at (54, 37), just below the header line.
        canvas.drawBitmap(bitmap, 54, 37, paint);

        int pagenumberForSpace;

        // Different spacing if > page 1
        if (pagenumber != 1) {
            pagenumberForSpace = 95;
        }
        else {
            pagenumberForSpace = 70;
        }

        int margin = 90;
        // 100 / 160 × 90 = 56.25, truncated to 56: the height each signature is scaled to.
        int adaptedMargin = (int)(canvas.getDensity() / 160.0 * margin);

        paint.setTextSize(getBodyTextSize());

        String planDateText = context.getString(ResourceIds3.dateLabel);

        // Footer: the date label sits at y = 741, with the signatures drawn from y = 734 and their
        // labels below.
        canvas.drawText(planDateText,leftMargin, 741, paint);

        Bitmap signaturePatient = loadSignature("patient");
        // The width follows the bitmap's aspect ratio at the canvas density; e.g. the blank 20×20
        // placeholder becomes 56×56.
        int patientWidth = signaturePatient.getScaledWidth(canvas) * adaptedMargin / signaturePatient.getScaledHeight(canvas);
        signaturePatient = Bitmap.createScaledBitmap(signaturePatient, patientWidth, adaptedMargin, true);
        // With its density matched to the canvas, drawBitmap does not rescale the signature that
        // was already sized.
        signaturePatient.setDensity(canvas.getDensity());

        Bitmap signatureDoctor = loadSignature("doctor");
        int doctorWidth = signatureDoctor.getScaledWidth(canvas) * adaptedMargin / signatureDoctor.getScaledHeight(canvas);
        signatureDoctor = Bitmap.createScaledBitmap(signatureDoctor, doctorWidth, adaptedMargin, true);
        signatureDoctor.setDensity(canvas.getDensity());

        // Patient signature at x = 454 with its label at x = 319; doctor signature at x = 144 with
        // its label at the left margin.
        canvas.drawBitmap(signaturePatient, 454, 734, paint);
        canvas.drawText(context.getString(ResourceIds3.patientSignatureLabel), 319, 770, paint);

        canvas.drawBitmap(signatureDoctor, 144, 734, paint);
        canvas.drawText(context.getString(ResourceIds3.doctorSignatureLabel), leftMargin, 777, paint);

        // Needs a layout for this page; pagenumber was made 1-based above, so one is subtracted
        // again for the index.
        StaticLayout staticLayout = (StaticLayout) pageLayouts.get(pagenumber - 1);

        canvas.save();
        // The layout draws relative to its origin, so the canvas is shifted to the left margin and
        // the page's text start, then restored.
        canvas.translate(leftMargin, pagenumberForSpace);
        staticLayout.draw(canvas);
        canvas.restore();

        page.getInfo();
    }

    /**
     * Converts the text-size dimension from pixels back to scaled units by dividing by
     * scaledDensity; e.g. 36 px at scaledDensity 3 gives 12. Pagination and drawing both use it,
     * so their text heights agree. Without a context it returns 12.
     */
    private float getBodyTextSize() {
        if (context == null)
           return (float)12.0;

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return resources.getDimension(DimenIds.textSizeRes) / metrics.scaledDensity;
    }

    /**
     * Returns the signature image for "patient" or "doctor". It returns a blank 20×20 bitmap when
     * the matching preference is off (the default), no file matches, decoding fails, or what is
     * any other value.
     */
    public Bitmap loadSignature(String what) {
        FileStorage storage = new FileStorage(context);
    	
    	// Versuche Unterschriften zu laden, falls es welche gibt
        File directory = null;
        File list[] = null;
        File signatureFile = null;

        boolean insertPatientSignature = true;
        boolean insertDoctorSignature = true;
        
        if (what.equals("patient")) {
            SharedPreferences prefsLoad = PreferencesHelper.getPreferences(context);
            insertPatientSignature = prefsLoad.getBoolean("insertpatientsignature", false);
            if (insertPatientSignature == false) {
                return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            }
            // Patient signatures are looked up in the patient's own photos folder, the doctor's in
            // photos/mysignature.
            directory = new File(storage.getRoot() + "/photos/" + patient.id);
        }
        else if(what.equals("doctor")) {
            SharedPreferences prefsLoad = PreferencesHelper.getPreferences(context);
            insertDoctorSignature = prefsLoad.getBoolean("insertdoctorsignature", false);
            if (insertDoctorSignature == false) {
                return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            }
            directory = new File(storage.getRoot() + "/photos/mysignature");
        }
        
        if (directory != null && directory.exists()) {
            list = directory.listFiles();

            // Picks a file whose name contains "sign" but not "thumb"; if several match, the last
            // one in listing order wins.
            for(int i = 0; i < list.length; i++) {
                if (list[i].getName().contains("sign") && !list[i].getName().contains("thumb")) {
                	signatureFile = list[i].getAbsoluteFile();
                }
            }
        }
        
        // Wenn nicht, verwende ein leeres Bild
        Bitmap ret = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        
        if (signatureFile != null) {
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inScaled = false;
                o.inDither = false;
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null for images it can't read, which falls back to the blank
                // bitmap.
                ret = BitmapFactory.decodeFile(signatureFile.getPath(), o);
                if (ret == null)
                    ret = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);

                return ret;
            }
            catch(Exception ex) {
                return ret;
            }
        }
        
        return ret;
    }
}
