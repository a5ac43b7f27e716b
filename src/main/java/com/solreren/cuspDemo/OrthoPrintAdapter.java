/*
 * Prints a report through the Android print framework by rendering it into a PDF. onLayout reads
 * the signed-in user's Firestore record and builds the report text from the user's print info, the
 * report name and the stored text lines. It cuts that text into StaticLayout pages that fit the
 * paper and answers the framework from inside the read callback. onWrite then renders each
 * requested page through drawPage. drawPage stamps a header, page number, logo and doctor
 * signature on every page, and on the last page only a block of 32 bitmaps and text cells, with
 * optional grid dots and Elastic shapes placed through getPointCoords. pageLayouts, pageCount, the
 * page size and pdfDocument are shared between these steps, so a layout pass must have succeeded
 * before onWrite draws.
 */
package com.solreren.cuspDemo;

import android.content.Context;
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

import model.Elastic;
import model.User;
import prefs.PreferencesHelper;

/**
 * Adapter handed to the print framework. The constructor stores its inputs and opens a
 * FileStorage; all page content is produced by the onLayout and onWrite callbacks.
 */
public class OrthoPrintAdapter extends PrintDocumentAdapter {

  /**
   * Page height in points (1/72 inch), computed from the media size on each onLayout. It sets the
   * PageInfo size in onWrite and the text-fit limit pageHeight - 135.
   */
  private int pageHeight;
  /**
   * Page width in points. The text wraps at pageWidth - 105, the page-number label sits at
   * pageWidth - 70 and the vertical divider of the last-page block at pageWidth / 2 - 3.
   */
  private int pageWidth;
  /**
   * Document for the current write. onLayout creates it; onWrite closes it and sets it to null
   * after writing or cancelling, and rebuilds it from printAttributes when it finds it null.
   */
  public PdfDocument pdfDocument;
  /**
   * Kept from the last onLayout so onWrite can rebuild pdfDocument after a previous write closed
   * it.
   */
  private PrintAttributes printAttributes;
  /**
   * onLayout sets this to the number of text pages, so onWrite writes each of them and the chart
   * block runs on the last one.
   */
  private int pageCount = 1;

  /**
   * Report title placed in the page text under the user's print info, and used in the output name
   * "Ortho_<reportName>.pdf".
   */
  String reportName = "";
  /**
   * Subfolder under photos/ that loadSignature searches for the patient signature; it starts
   * empty.
   */
  String signatureName = "";
  /**
   * Set after the first successful layout so the trailing newline entry is added to textLines
   * once, not once per layout pass.
   */
  boolean layoutDone = false;
  /**
   * Enables the Elastic shapes in the last-page block; set by the constructor.
   */
  boolean drawElastics = false;
  /**
   * Enables the 54 reference dots in the last-page block; set by the constructor.
   */
  boolean drawGrid = false;

  /**
   * Entries concatenated in list order after the header in onLayout. Each is appended by its
   * string form with nothing between entries, so line breaks must be inside the entries
   * themselves.
   */
  ArrayList textLines = new ArrayList();
  /**
   * Rebuilt on every onLayout callback; drawPage reads it by page number minus one.
   */
  ArrayList pageLayouts = new ArrayList();

  /**
   * Appended on its own line after the report name, giving a line holding a single space between
   * the header and the body text.
   */
  String separator = " ";

  /**
   * Replaced by the Firestore result in onLayout. It becomes null when toObject returns null, as
   * it does for a document that doesn't exist, and the print info is then left out of the text.
   */
  User user = new User();

  /**
   * Used for resources, preferences, toasts and creating the PrintedPdfDocument.
   */
  Context context;
  /**
   * Elastic entries drawn on the last page when drawElastics is set; a null or empty list draws
   * none.
   */
  ArrayList elastics;
  /**
   * drawPage reads indices 0 through 31, so whenever a last page is drawn the array needs at least
   * 32 non-null bitmaps.
   */
  Bitmap[] bitmaps;
  /**
   * drawPage casts indices 0 through 31 to String, so it needs at least 32 String entries whenever
   * a last page is drawn.
   */
  ArrayList tableCells;
  /**
   * Supplies the base path under which drawPage looks in photos/logo.
   */
  public FileStorage photoStorage;

  /**
   * Stores references to the given list and array without copying them, so changes the caller
   * makes before a write appear in the printed block.
   */
  public OrthoPrintAdapter(Context context, String text, Bitmap[] bitmaps, ArrayList tableCells, ArrayList elastics, boolean elasticblnn, boolean gridgblnn) {
    this.context = context;
    this.reportName = text;
    this.elastics = elastics;
    this.bitmaps = bitmaps;
    this.tableCells = tableCells;
    photoStorage = new FileStorage(context);
    this.drawElastics = elasticblnn;
    this.drawGrid = gridgblnn;
  }

  /**
   * Answers the print framework asynchronously. It records the page size, starts a Firestore read
   * of the user document and returns. The success listener builds and paginates the text, sets
   * pageCount and then calls onLayoutFinished, onLayoutCancelled or onLayoutFailed.
   */
  @Override
  public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
    // A new document is created on each layout pass. onWrite closes it and sets it to null, and
    // makes a new one from these attributes when it writes again without an onLayout.
    pdfDocument = new PrintedPdfDocument(context, newAttributes);
    // Saved for onWrite, which may need to rebuild the document without a new layout pass.
    printAttributes = newAttributes;
    // Mils to points: 11690 mils gives 841 points, and 8500 mils gives 612.
    pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
    pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

    FirebaseFirestore firestoreDB = FirestoreProvider.getFirestore();
    // With no signed-in user the id becomes "empty". The toast is shown, but the read below still
    // runs against a document with that id.
    String mCurrentUserId = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
    if (mCurrentUserId.equals("empty")) {
      Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
    }
    // Reads from the server when the network check passes, and from the local cache only
    // otherwise. onLayout returns at once; the layout callback is answered inside onSuccess, only
    // for a non-null snapshot, or reported as failed when the fetch fails.
    firestoreDB.collection("users").document(mCurrentUserId).get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
      @Override
      public void onSuccess(DocumentSnapshot documentSnapshot) {
        if (documentSnapshot != null) {
          // When toObject gives null, puserInfo stays empty and only the report name heads the
          // text.
          user = documentSnapshot.toObject(User.class);

          String puserInfo = "";
          if (user != null) {
            // Missing or empty print info falls back to the defaultPrintInfo string resource. The
            // fallback is set only on the fetched object in memory.
            if (user.infoprint == null || user.infoprint.isEmpty()) {
              user.infoprint = context.getResources().getString(Strings.defaultPrintInfo);
            }
            puserInfo = user.infoprint;
          }
          // Header text is a blank line, the print info, a blank line, the report name and then
          // the separator line. With info "A" and name "B" it is "\nA\n\nB\n \n".
          String upright = "\n" + puserInfo + "\n\n" + reportName + "\n";
          upright += separator + "\n";

          // Only on the first successful layout; layoutDone keeps later passes from adding another
          // newline entry.
          if (!layoutDone) {
            textLines.add("\n");
          }
          // Cleared so a new pass, such as one after a paper-size change, starts from no pages
          // instead of appending to the old ones.
          pageLayouts.clear();

          // The layouts keep this paint, so the size chosen here is the size the text is drawn at
          // in drawPage.
          final TextPaint textPaint = new TextPaint();
          textPaint.setTextSize(getTextSize());
          int b = 0;
          // Body text follows the header in list order.
          while (b < textLines.size()) {
            upright += textLines.get(b);
            b = b + 1;
          }
          // Text is wrapped to pageWidth - 105 points, and each page may be at most pageHeight -
          // 135 tall. For a 612 x 792 page that is 507 wide and 657 tall.
          StaticLayout layout = new StaticLayout(upright, textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
          b = 0;
          // split the text into page layouts, trimming two characters at a time until a page fits
          while (b < upright.length()) {
            // Each pass measures a candidate made of the first length - b characters. When it is
            // too tall, b grows by 2 and the candidate shrinks. When it fits, it becomes a page
            // and the last b characters become the new remaining text. With 1000 characters that
            // first fit at b = 300, page one holds characters 0 to 699 and the next pass starts on
            // the last 300.
            int measuredTextHeight = layout.getHeight();
            int currentLength = upright.length();
            if (!(measuredTextHeight <= (pageHeight - 135))) {
              b += 2;
            } else {
              pageLayouts.add(layout);
              // Cuts by character count, so a page may end in the middle of a word. When b is 0
              // this leaves the remainder empty, and the loop condition 0 < 0 then ends the loop.
              upright = upright.substring(currentLength - b);
              b = 0;
            }
            // Next candidate. Right after a cut b is 0, so it measures the whole remainder.
            layout = new StaticLayout(upright.substring(0, upright.length() - b), textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
          }
          // Text that fits on one page ends up as three entries: the full text, the empty layout
          // rebuilt after the last cut, and the empty one added below. The two empty ones are not
          // counted as pages.
          pageLayouts.add(layout);
          layout = new StaticLayout("", textPaint, pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
          pageLayouts.add(layout);
          pageCount = pageLayouts.size() - 2;

          layoutDone = true;
          // Cancellation is checked only here, after the read and the pagination are done.
          if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
          } else {
            // A zero count is reported as a failure rather than as an empty document.
            if (pageCount > 0) {
              // The builder takes the output file name. Passing true to onLayoutFinished tells the
              // framework the layout changed, so it asks for content again through onWrite.
              PrintDocumentInfo info = new PrintDocumentInfo.Builder("Ortho_" + reportName + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build();
              callback.onLayoutFinished(info, true);
            } else {
              callback.onLayoutFailed("Page count is zero.");
            }
          }

        }
      }
    }).addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        // A failed read fails the layout with the exception's message. pageCount and pageLayouts
        // keep their values from any earlier pass.
        callback.onLayoutFailed(e.getMessage());
      }
    });
  }

  /**
   * Writes the pages with indices 0 to pageCount - 1 that fall in the requested ranges into
   * pdfDocument. It then streams the document to the destination descriptor and reports the
   * requested ranges as written. It relies on pageLayouts and pageCount from a finished onLayout.
   */
  @Override
  public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
    int curPage = 0;
    while (curPage < pageCount) {
      if (isInPageRanges(pageRanges, curPage)) {
        // PDF page indices are 0-based, while drawPage prints them 1-based. Each page gets the
        // size computed in onLayout.
        PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, curPage).create();
        // A previous write or cancel closed the document and set it to null, so a second write
        // without a new layout rebuilds it from the saved attributes.
        if (pdfDocument == null) {
          pdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        PdfDocument.Page page = pdfDocument.startPage(newPage);
        // The page is already started, so it is finished before the document is closed and
        // dropped.
        if (cancellationSignal.isCanceled()) {
          callback.onWriteCancelled();
          pdfDocument.finishPage(page);
          pdfDocument.close();
          pdfDocument = null;
          return;
        }
        drawPage(page, curPage);
        pdfDocument.finishPage(page);
      }
      curPage = curPage + 1;
    }

    try {
      // Every drawn page is in the document at this point. A write error is reported with the
      // exception text.
      pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
    } catch (IOException e) {
      callback.onWriteFailed(e.toString());
      return;
    } finally {
      pdfDocument.close();
      pdfDocument = null;
    }
    // Reached only when writeTo succeeded.
    callback.onWriteFinished(pageRanges);
  }

  /**
   * Renders one page. The header, page number, logo and doctor signature go on every page, and the
   * last-page block goes on the page whose 1-based number equals pageCount. That page's slice of
   * text is drawn last. pageNumber arrives 0-based from onWrite.
   */
  private void drawPage(PdfDocument.Page page, int pageNumber) {

    Canvas canvas = page.getCanvas();

    // With density 100, densitydecimal below becomes 100 / 160 = 0.625, so bitmaps scaled by 1 /
    // densitydecimal grow by a factor of 1.6.
    canvas.setDensity(100);
    // From here pageNumber is 1-based. It is printed, compared with pageCount and used as
    // pageNumber - 1 into pageLayouts.
    pageNumber++;
    int titleBaseline;
    int contentStartHeight;

    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setTextSize(8);
    titleBaseline = 30;

    // Shown as, for example, "2/3" at pageWidth - 70, on the same baseline as the header at x 54.
    String n = Integer.toString(pageNumber) + "/" + Integer.toString(pageCount);
    canvas.drawText(n, pageWidth - 70, titleBaseline, paint);
    String header = context.getString(Strings.pageHeader);
    canvas.drawText(header, 54, titleBaseline, paint);

    BitmapFactory.Options options = new BitmapFactory.Options();
    // No density scaling on decode, so the bitmap keeps the pixel size of its source and the 1.6
    // factor below is the only enlargement.
    options.inScaled = false;
    options.inDither = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

    // The bundled logo is the fallback; a decodable file in photos/logo replaces it.
    Bitmap bitmaplogo = BitmapFactory.decodeResource(context.getResources(), Id.defaultLogo, options);

    double densityBase160 = canvas.getDensity();
    double densitydecimal;
    densitydecimal = densityBase160 / 160;

    // Reached only if the canvas density is 0. The value 1 keeps the divisions by densitydecimal
    // below finite.
    if (densitydecimal == 0) {
      Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
      densitydecimal = 1;
    }

    //logo
    File file = new File(photoStorage.getBasePath() + "/photos/logo");
    // Created if absent, so listFiles lists an existing directory.
    file.mkdirs();
    File[] fileArray = file.listFiles();
    final int fileCount = fileArray.length;
    // Only the first entry listFiles returns is tried, and File.listFiles gives no order
    // guarantee, so with several files any one of them may be used. A file that fails to decode
    // keeps the bundled logo.
    if (fileCount > 0) {
      file = fileArray[0].getAbsoluteFile();
      File imgFile = file;

      try {
        Bitmap bitmapNew = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        if (bitmapNew != null) {
          bitmaplogo = bitmapNew;
        }
      } catch (Exception e) {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
      }
    }

    int logoHeight = 68;
    // Width keeps the aspect ratio at a height of 68: a 200 x 100 logo gives 136. After the 1.6
    // factor it is drawn 217 x 108 at (54, 37).
    int logoWidth = (bitmaplogo.getWidth() * logoHeight) / bitmaplogo.getHeight();
    Bitmap scaledLogo = Bitmap.createScaledBitmap(bitmaplogo, (int) ((logoWidth) * (1 / densitydecimal)), (int) (logoHeight * (1 / densitydecimal)), true);

    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
    canvas.drawBitmap(scaledLogo, 54, 37, paint);

    // Body text starts at y 70 on the first page and at y 95 on later ones.
    if (pageNumber != 1) {
      contentStartHeight = 95;
    } else {
      contentStartHeight = 70;
    }

    // (100 / 160.0) * 90 = 56.25, so signHeight is 56.
    final int signHeight = (int) ((canvas.getDensity() / 160.0) * 90);

    paint.setTextSize(getTextSize());
    // doctor signature
    Bitmap bmpsing = loadSignature("doctor");
    // Width keeps the signature's aspect ratio at height 56, so a 400 x 200 image becomes about
    // 112 x 56. When the preference is off or no file matches, loadSignature returns a blank 20 x
    // 20 bitmap, which is drawn 56 x 56.
    Bitmap scaledBmpsing = Bitmap.createScaledBitmap(bmpsing, signHeight * (bmpsing.getScaledWidth(canvas)) / (bmpsing.getScaledHeight(canvas)), signHeight, true);
    scaledBmpsing.setDensity(canvas.getDensity());
    // The signature image and its label sit at fixed points near the bottom of every page,
    // whatever pageHeight is.
    canvas.drawBitmap(scaledBmpsing, 144, 734, paint);
    String signatureLabel = context.getString(Strings.signatureLabel);
    canvas.drawText(signatureLabel, 54, 777, paint);

    // The last-page block appears on the last page only. With a single page it shares that page
    // with the text, which is drawn after it and so lies on top.
    if (pageNumber == pageCount) {
      paint.setTextSize(13);
      paint.setTextSize(11);
      String chartLabel = context.getString(Strings.chartLabel);
      // Label at y 455, below the lower row of cell text at y 420.
      canvas.drawText(chartLabel, 54, 455, paint);

      paint.setColor(Color.parseColor("#383838"));

      int ortholeftTop = 285;

      int orthoLeftBottom = 340;

      // Dark grey divider. It is a 1-point vertical bar from y 285 to 340 at pageWidth / 2 - 3,
      // which is 303 on a 612-wide page, and a 1-point horizontal bar from x 51 to 519 at y 315.
      canvas.drawRect(pageWidth / 2 - 3, ortholeftTop, pageWidth / 2 - 2, orthoLeftBottom, paint);
      canvas.drawRect(51, 315, 519, 316, paint);

      paint.setColor(Color.BLACK);
      paint.setTextSize(7);
      // Cells 0 to 15 go on the upper row at y 212 and cells 16 to 31 on the lower row at y 420.
      // Both rows use the same x positions, from 62 to 497 in steps near 29.
      int line1Y = 212;
      int line2Y = 420;
      canvas.drawText((String) tableCells.get(0), 62, line1Y, paint);
      canvas.drawText((String) tableCells.get(1), 91, line1Y, paint);
      canvas.drawText((String) tableCells.get(2), 120, line1Y, paint);
      canvas.drawText((String) tableCells.get(3), 149, line1Y, paint);
      canvas.drawText((String) tableCells.get(4), 178, line1Y, paint);
      canvas.drawText((String) tableCells.get(5), 207, line1Y, paint);
      canvas.drawText((String) tableCells.get(6), 235, line1Y, paint);
      canvas.drawText((String) tableCells.get(7), 265, line1Y, paint);
      canvas.drawText((String) tableCells.get(8), 294, line1Y, paint);
      canvas.drawText((String) tableCells.get(9), 323, line1Y, paint);
      canvas.drawText((String) tableCells.get(10), 356, line1Y, paint);
      canvas.drawText((String) tableCells.get(11), 382, line1Y, paint);
      canvas.drawText((String) tableCells.get(12), 410, line1Y, paint);
      canvas.drawText((String) tableCells.get(13), 439, line1Y, paint);
      canvas.drawText((String) tableCells.get(14), 468, line1Y, paint);
      canvas.drawText((String) tableCells.get(15), 497, line1Y, paint);
      canvas.drawText((String) tableCells.get(16), 62, line2Y, paint);
      canvas.drawText((String) tableCells.get(17), 91, line2Y, paint);
      canvas.drawText((String) tableCells.get(18), 120, line2Y, paint);
      canvas.drawText((String) tableCells.get(19), 149, line2Y, paint);
      canvas.drawText((String) tableCells.get(20), 178, line2Y, paint);
      canvas.drawText((String) tableCells.get(21), 207, line2Y, paint);
      canvas.drawText((String) tableCells.get(22), 235, line2Y, paint);
      canvas.drawText((String) tableCells.get(23), 265, line2Y, paint);
      canvas.drawText((String) tableCells.get(24), 294, line2Y, paint);
      canvas.drawText((String) tableCells.get(25), 323, line2Y, paint);
      canvas.drawText((String) tableCells.get(26), 356, line2Y, paint);
      canvas.drawText((String) tableCells.get(27), 382, line2Y, paint);
      canvas.drawText((String) tableCells.get(28), 410, line2Y, paint);
      canvas.drawText((String) tableCells.get(29), 439, line2Y, paint);
      canvas.drawText((String) tableCells.get(30), 468, line2Y, paint);
      canvas.drawText((String) tableCells.get(31), 497, line2Y, paint);

      // Each bitmap is drawn at one third of its pixel size times 1.6, so a 90 x 150 bitmap
      // becomes 48 x 80. Upper-row bitmaps sit at y 219 to 232.
      int baseY = 227;
      Bitmap pic;
      // Drawn from index 7 at x 259 down to index 0 at x 57, so index 0 is leftmost.
      pic = bitmaps[7];
      Bitmap newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 257 + 2, baseY, paint);

      pic = bitmaps[6];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 233 + 1, 230, paint);

      pic = bitmaps[5];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 198 + 2, 219, paint);

      pic = bitmaps[4];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 169 + 2, 228, paint);

      pic = bitmaps[3];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 140 + 2, 226, paint);

      pic = bitmaps[2];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 111 + 2, 221, paint);

      pic = bitmaps[1];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 82 + 2, 224, paint);

      pic = bitmaps[0];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 55 + 2, 232, paint);

      // Indices 8 to 15 run rightwards from x 292 to 492.
      pic = bitmaps[8];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 290 + 2, 227, paint);

      pic = bitmaps[9];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 319 + 1, 230, paint);

      pic = bitmaps[10];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 346 + 2, 219, paint);

      pic = bitmaps[11];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 377 + 2, 228, paint);

      pic = bitmaps[12];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 407 + 2, 226, paint);

      pic = bitmaps[13];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 430 + 2, 221, paint);

      pic = bitmaps[14];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 460 + 2, 224, paint);

      pic = bitmaps[15];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 490 + 2, 232, paint);

      // Lower row at y 347 to 354. Indices 24 to 31 run from x 292 to 490, then 23 down to 16 from
      // x 264 to 59, so index 16 sits under index 0 and index 31 under index 15.
      pic = bitmaps[24];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 290 + 2, 350, paint);

      pic = bitmaps[25];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 320 + 1, 350, paint);

      pic = bitmaps[26];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 346 + 2, 347, paint);

      pic = bitmaps[27];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 372 + 2, 350, paint);

      pic = bitmaps[28];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 401 + 2, 350, paint);

      pic = bitmaps[29];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 430 + 2, 351, paint);

      pic = bitmaps[30];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 460 + 1, 354, paint);

      pic = bitmaps[31];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 489 + 1, 354, paint);

      pic = bitmaps[23];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 263 + 1, 350, paint);

      pic = bitmaps[22];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 233 + 1, 350, paint);

      pic = bitmaps[21];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 201 + 1, 347, paint);

      pic = bitmaps[20];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 169 + 2, 350, paint);

      pic = bitmaps[19];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 140 + 2, 350, paint);

      pic = bitmaps[18];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 111 + 2, 351, paint);

      pic = bitmaps[17];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 82 + 2, 354, paint);

      pic = bitmaps[16];
      newPic = Bitmap.createScaledBitmap(pic, (int) ((pic.getWidth() * (1 / densitydecimal) / 3)), (int) (pic.getHeight() * (1 / densitydecimal) / 3), true);
      canvas.drawBitmap(newPic, 57 + 2, 354, paint);

      if (drawGrid) {
        // Stroke width round(0.625 * 6) = 4, so each of the 54 labels below becomes a 4-point dot.
        paint.setStrokeWidth(Math.round(densitydecimal * 6));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // Labels from UR7 at x 92 to UL7 at x 475 alternate single labels at y 267 with paired
        // labels at y 245. The LR and LL labels do the same at y 362 and 385. Every label here has
        // its own case in getPointCoords.
        ArrayList coords = new ArrayList() {{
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
          //lower jaw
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
        for (Object coord : coords) {
          // getPointCoords is called twice per label, once for x and once for y, and each call
          // builds a new array.
          canvas.drawPoint(Math.round(getPointCoords((String) coord)[0]), Math.round(getPointCoords((String) coord)[1]), paint);
        }
      }

      if (drawElastics) {
        // Each Elastic is drawn with its own color and shape. Pattern values 2 to 8 each select
        // one shape, and any other value draws nothing.
        if (elastics != null && elastics.size() > 0) {
          for (Object e : elastics) {
            String point1 = ((Elastic) e).point1;
            String point2 = ((Elastic) e).point2;
            String point3 = ((Elastic) e).point3;
            String point4 = ((Elastic) e).point4;
            String point5 = ((Elastic) e).point5;
            String point6 = ((Elastic) e).point6;
            int elcolor = ((Elastic) e).color;
            // Stroke width round(4 * 0.625) = round(2.5) = 3, since Math.round rounds the half up.
            paint.setStrokeWidth(Math.round(4 * densitydecimal));
            paint.setStyle(Paint.Style.STROKE);
            // A color value of 0 falls back to black.
            if (elcolor != 0) {
              paint.setColor(elcolor);
            } else {
              paint.setColor(Color.BLACK);
            }

            // Pattern 2 draws a chain of ovals from point1 toward point2. Each oval is 20 wide and
            // round(0.625 * 8) = 5 tall, and the start moves 30 in x and tangent * 30 in y per
            // step. A link line fills the 10-point gap when the oval's end is short of point2's x.
            // The branch is picked by the signs of dx and dy; when either is 0, the first matching
            // branch wins.
            if (((Elastic) e).pattern == 2) {
              float pointL;
              float pointL2;
              float pointR;
              float pointR2;
              pointL = Math.round(getPointCoords(((Elastic) e).point1)[0]);
              pointL2 = Math.round(getPointCoords(((Elastic) e).point1)[1]);


              pointR = Math.round(getPointCoords(((Elastic) e).point2)[0]);
              pointR2 = Math.round(getPointCoords(((Elastic) e).point2)[1]);
              final int angle = 30;
              final int width = 20;
              final int height = Math.round((float) densitydecimal * 8);
              int sign = 1;

              // Thinner stroke for the chain: round(0.625 * 3) = 2.
              paint.setStrokeWidth(Math.round(densitydecimal * 3));
              RectF oval;
              // Slope magnitude; the chosen branch supplies the direction. From UR3 (210, 267) to
              // UR1 (268, 267) the slope is 0, and ovals start at x 210 and 240, each followed by
              // a link. The next start, 270, passes 268 and ends the loop.
              double tangent = Math.abs(((double) ((int) pointR2 - (int) pointL2) / ((int) pointR - (int) pointL)));

              if ((int) pointR - (int) pointL >= 0 && (int) pointR2 - (int) pointL2 >= 0) {
                // When both points share an x, the x step ends the loop after the first oval,
                // whatever tangent is.
                while (pointL <= pointR && pointL2 <= pointR2) {
                  oval = new RectF(pointL, pointL2, pointL + Math.round(width), pointL2 + Math.round(height));
                  canvas.drawOval(oval, paint);
                  if (pointL + Math.round(width) < pointR) {
                    canvas.drawLine(pointL + Math.round(width), pointL2 + Math.round(height) / 2, pointL + Math.round(angle), pointL2 + Math.round(height) / 2, paint);
                  }
                  pointL = pointL + Math.round(angle);
                  pointL2 = pointL2 + (sign * Math.round(angle) * (float) tangent);
                }
              } else if ((int) pointR - (int) pointL >= 0 && (int) pointR2 - (int) pointL2 <= 0) {
                while (pointL <= pointR && pointL2 >= pointR2) {
                  oval = new RectF(pointL, pointL2, pointL + Math.round(width), pointL2 - Math.round(height));
                  canvas.drawOval(oval, paint);
                  if (pointL + Math.round(width) < pointR) {
                    canvas.drawLine(pointL + Math.round(width), pointL2 - Math.round(height) / 2, pointL + Math.round(angle), pointL2 - Math.round(height) / 2, paint);
                  }
                  pointL = pointL + Math.round(angle);
                  pointL2 = pointL2 - (sign * Math.round(angle) * (float) tangent);
                }
              } else if ((int) pointR - (int) pointL <= 0 && (int) pointR2 - (int) pointL2 >= 0) {
                while (pointL >= pointR && pointL2 <= pointR2) {
                  oval = new RectF(pointL, pointL2, pointL - Math.round(width), pointL2 + Math.round(height));
                  canvas.drawOval(oval, paint);
                  if (pointL + Math.round(width) > pointR) {
                    canvas.drawLine(pointL - Math.round(width), pointL2 + Math.round(height) / 2, pointL - Math.round(angle), pointL2 + Math.round(height) / 2, paint);
                  }
                  pointL = pointL - Math.round(angle);
                  pointL2 = pointL2 + (sign * Math.round(angle) * (float) tangent);
                }
              } else if ((int) pointR - (int) pointL <= 0 && (int) pointR2 - (int) pointL2 <= 0) {
                while (pointL >= pointR && pointL2 >= pointR2) {
                  oval = new RectF(pointL, pointL2, pointL - Math.round(width), pointL2 - Math.round(height));
                  canvas.drawOval(oval, paint);
                  if (pointL + Math.round(width) > pointR) {
                    canvas.drawLine(pointL - Math.round(width), pointL2 - Math.round(height) / 2, pointL - Math.round(angle), pointL2 - Math.round(height) / 2, paint);
                  }
                  pointL = pointL - Math.round(angle);
                  pointL2 = pointL2 - (sign * Math.round(angle) * (float) tangent);
                }
              }
            }

            // Pattern 3 outlines a narrow band between the two points. The point with the larger x
            // becomes pointL, and s is 1.5 when that is point1 and -1.5 otherwise, including equal
            // x values. The offset Math.round(s * 3) is then 5 or -4, since Math.round(-4.5) is
            // -4, so the band is 10 or 8 points wide in x.
            if (((Elastic) e).pattern == 3) {
              float pointL;
              float pointL2;
              float pointR;
              float pointR2;
              double s = 1.5;
              pointL = Math.round(getPointCoords(point1)[0]);
              pointR = Math.round(getPointCoords(point2)[0]);
              if (pointL > pointR) {
                pointL = Math.round(getPointCoords(point1)[0]);
                pointR = Math.round(getPointCoords(point2)[0]);
                pointL2 = Math.round(getPointCoords(point1)[1]);
                pointR2 = Math.round(getPointCoords(point2)[1]);
              } else {
                s = -1.5;
                pointL = Math.round(getPointCoords(point2)[0]);
                pointR = Math.round(getPointCoords(point1)[0]);
                pointL2 = Math.round(getPointCoords(point2)[1]);
                pointR2 = Math.round(getPointCoords(point1)[1]);
              }
              // The path runs along the +offset side from pointL to pointR, across at pointR, back
              // along the -offset side and across at pointL, enclosing the band.
              Path path = new Path();
              path.moveTo(pointL + Math.round(s * 3), pointL2);
              path.lineTo(pointR + Math.round(s * 3), pointR2);
              path.moveTo(pointR + Math.round(s * 3), pointR2);
              path.lineTo(pointR - Math.round(s * 3), pointR2);
              path.moveTo(pointR - Math.round(s * 3), pointR2);
              path.lineTo(pointL - Math.round(s * 3), pointL2);
              path.moveTo(pointL - Math.round(s * 3), pointL2);
              path.lineTo(pointL + Math.round(s * 3), pointL2);
              canvas.drawPath(path, paint);
              path.close();
            }

            // Pattern 4 is an open two-segment line from point1 through point2 to point3.
            if (((Elastic) e).pattern == 4) {
              float pointL;
              float pointM;
              float pointR;
              float pointR2;
              float pointL2;
              float pointM2;
              pointL = Math.round(getPointCoords(point1)[0]);
              pointL2 = Math.round(getPointCoords(point1)[1]);


              pointM = Math.round(getPointCoords(point2)[0]);
              pointM2 = Math.round(getPointCoords(point2)[1]);
              pointR = Math.round(getPointCoords(point3)[0]);
              pointR2 = Math.round(getPointCoords(point3)[1]);


              canvas.drawLine(pointL, pointL2, pointM, pointM2, paint);
              canvas.drawLine(pointM, pointM2, pointR, pointR2, paint);
            }

            // Pattern 5 is a closed triangle through point1, point2 and point3.
            if (((Elastic) e).pattern == 5) {
              float pointL;
              float pointM;
              float pointR;
              float pointR2;
              float pointL2;
              float pointM2;
              pointL = Math.round(getPointCoords(point1)[0]);
              pointL2 = Math.round(getPointCoords(point1)[1]);


              pointM = Math.round(getPointCoords(point2)[0]);
              pointM2 = Math.round(getPointCoords(point2)[1]);
              pointR = Math.round(getPointCoords(point3)[0]);
              pointR2 = Math.round(getPointCoords(point3)[1]);


              canvas.drawLine(pointL, pointL2, pointM, pointM2, paint);
              canvas.drawLine(pointM, pointM2, pointR, pointR2, paint);
              canvas.drawLine(pointR, pointR2, pointL, pointL2, paint);
            }

            // Pattern 6 is an open three-segment line from point1 through to point4.
            if (((Elastic) e).pattern == 6) {
              float pointL;
              float pointM;
              float pointR;
              float pointR2;
              float pointL2;
              float pointM2;
              float pointR3;
              float pointR4;

              pointL = Math.round(getPointCoords(point1)[0]);
              pointL2 = Math.round(getPointCoords(point1)[1]);
              pointM = Math.round(getPointCoords(point2)[0]);
              pointM2 = Math.round(getPointCoords(point2)[1]);
              pointR = Math.round(getPointCoords(point3)[0]);
              pointR2 = Math.round(getPointCoords(point3)[1]);
              pointR3 = Math.round(getPointCoords(point4)[0]);
              pointR4 = Math.round(getPointCoords(point4)[1]);

              canvas.drawLine(pointL, pointL2, pointM, pointM2, paint);
              canvas.drawLine(pointM, pointM2, pointR, pointR2, paint);
              canvas.drawLine(pointR, pointR2, pointR3, pointR4, paint);
            }

            // Pattern 7 is a closed four-sided outline through point1 to point4.
            if (((Elastic) e).pattern == 7) {
              float pointL;
              float pointM;
              float pointR;
              float pointR2;
              float pointL2;
              float pointM2;
              float pointR3;
              float pointR4;

              pointL = Math.round(getPointCoords(point1)[0]);
              pointL2 = Math.round(getPointCoords(point1)[1]);
              pointM = Math.round(getPointCoords(point2)[0]);
              pointM2 = Math.round(getPointCoords(point2)[1]);
              pointR = Math.round(getPointCoords(point3)[0]);
              pointR2 = Math.round(getPointCoords(point3)[1]);
              pointR3 = Math.round(getPointCoords(point4)[0]);
              pointR4 = Math.round(getPointCoords(point4)[1]);

              canvas.drawLine(pointL, pointL2, pointM, pointM2, paint);
              canvas.drawLine(pointM, pointM2, pointR, pointR2, paint);
              canvas.drawLine(pointR, pointR2, pointR3, pointR4, paint);
              canvas.drawLine(pointR3, pointR4, pointL, pointL2, paint);
            }

            // Pattern 8 is a line through up to six points. The segments to point5 and point6 are
            // drawn only when that point's y is not 0. That y is 0 for labels getPointCoords
            // doesn't list and for some it does, such as LL8. A point5 with y 0 also drops point6.
            if (((Elastic) e).pattern == 8) {
              float pointL;
              float pointM;
              float pointR;
              float pointR2;
              float pointL2;
              float pointM2;
              float pointR3;
              float pointR4;
              float pointR5;
              float pointR6;
              float pointR7;
              float pointR8;

              pointL = Math.round(getPointCoords(point1)[0]);
              pointL2 = Math.round(getPointCoords(point1)[1]);
              pointM = Math.round(getPointCoords(point2)[0]);
              pointM2 = Math.round(getPointCoords(point2)[1]);
              pointR = Math.round(getPointCoords(point3)[0]);
              pointR2 = Math.round(getPointCoords(point3)[1]);
              pointR3 = Math.round(getPointCoords(point4)[0]);
              pointR4 = Math.round(getPointCoords(point4)[1]);
              pointR5 = Math.round(getPointCoords(point5)[0]);
              pointR6 = Math.round(getPointCoords(point5)[1]);
              pointR7 = Math.round(getPointCoords(point6)[0]);
              pointR8 = Math.round(getPointCoords(point6)[1]);

              canvas.drawLine(pointL, pointL2, pointM, pointM2, paint);
              canvas.drawLine(pointM, pointM2, pointR, pointR2, paint);
              canvas.drawLine(pointR, pointR2, pointR3, pointR4, paint);
              if (getPointCoords(point5)[1] != 0) {
                canvas.drawLine(pointR3, pointR4, pointR5, pointR6, paint);
                if (getPointCoords(point6)[1] != 0) {
                  canvas.drawLine(pointR5, pointR6, pointR7, pointR8, paint);
                }
              }
            }
          }
        }
      }
    }

    // draw main text
    StaticLayout layout = (StaticLayout) pageLayouts.get(pageNumber - 1);
    // save and restore undo the translate, which moves the layout's origin to the left margin 54
    // and down to contentStartHeight.
    canvas.save();
    canvas.translate(54, contentStartHeight);
    layout.draw(canvas);
    canvas.restore();

    page.getInfo();
  }

  /**
   * Reads the textSizeRes dimension, which getDimension returns in pixels, and divides by
   * scaledDensity to get back a scale-independent size that the PDF canvas uses as points. For
   * example, 14sp at scaledDensity 3 is 42 pixels, giving 14. Without a context it returns 12.
   */
  private float getTextSize() {
    if (context == null) {
      return 12f; // Default size
    }
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float px = resources.getDimension(DimenIds.textSizeRes);
    return px / metrics.scaledDensity;
  }

  /**
   * Page indices and range bounds are 0-based, and both ends are inclusive, so ranges [0-1] and
   * [4-4] accept pages 0, 1 and 4. PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE and accepts
   * every page; an empty array accepts none.
   */
  private boolean isInPageRanges(PageRange[] ranges, int page) {
    boolean result = false;
    for (int i = 0; i < ranges.length; i++) {
      if (page >= ranges[i].getStart() && page <= ranges[i].getEnd()) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Maps a label to a fixed point in page points, independent of pageWidth. UR and LR single
   * labels have x up to 270, UL and LL single labels x from 298, and UR1-UL1 and LR1-LL1 sit at
   * 285. Unlisted labels, the four 8-7 paired labels and LR8 give (0, 0), while UL8 and LL8 give y
   * 0. A null label throws NullPointerException from the switch. Each call returns a new array.
   */
  public float[] getPointCoords(String point) {
    switch (point) {
      case "UL1":
        return new float[]{300, 267};
      case "UL2-UL1":
        return new float[]{312, 245};
      case "UL2":
        return new float[]{326, 267};
      case "UL3-UL2":
        return new float[]{340, 245};
      case "UL3":
        return new float[]{355, 267};
      case "UL4-UL3":
        return new float[]{370, 245};
      case "UL4":
        return new float[]{385, 267};
      case "UL5-UL4":
        return new float[]{400, 245};
      case "UL5":
        return new float[]{416, 267};
      case "UL6-UL5":
        return new float[]{430, 245};
      case "UL6":
        return new float[]{445, 267};
      case "UL7-UL6":
        return new float[]{460, 245};
      case "UL7":
        return new float[]{475, 267};
      case "UL8-UL7":
        return new float[]{0, 0};
      case "UL8":
        return new float[]{510, 0};

      case "UR1":
        return new float[]{268, 267};
      case "UR1-UL1":
        return new float[]{285, 245};
      case "UR2":
        return new float[]{240, 267};
      case "UR2-UR1":
        return new float[]{255, 245};
      case "UR3":
        return new float[]{210, 267};
      case "UR3-UR2":
        return new float[]{225, 245};
      case "UR4":
        return new float[]{180, 267};
      case "UR4-UR3":
        return new float[]{195, 245};
      case "UR5":
        return new float[]{150, 267};
      case "UR5-UR4":
        return new float[]{170, 245};
      case "UR6":
        return new float[]{123, 267};
      case "UR6-UR5":
        return new float[]{140, 245};
      case "UR7":
        return new float[]{92, 267};
      case "UR7-UR6":
        return new float[]{110, 245};
      case "UR8-UR7":
        return new float[]{0, 0};
      case "UR8":
        return new float[]{10, 267};

      case "LL1":
        return new float[]{298, 362};
      case "LL2-LL1":
        return new float[]{310, 385};
      case "LL2":
        return new float[]{325, 362};
      case "LL3-LL2":
        return new float[]{340, 385};
      case "LL3":
        return new float[]{354, 362};
      case "LL4-LL3":
        return new float[]{370, 385};
      case "LL4":
        return new float[]{381, 362};
      case "LL5-LL4":
        return new float[]{400, 385};
      case "LL5":
        return new float[]{410, 362};
      case "LL6-LL5":
        return new float[]{427, 385};
      case "LL6":
        return new float[]{442, 362};
      case "LL7-LL6":
        return new float[]{459, 385};
      case "LL7":
        return new float[]{470, 362};
      case "LL8-LL7":
        return new float[]{0, 0};
      case "LL8":
        return new float[]{510, 0};

      case "LR1":
        return new float[]{270, 362};
      case "LR1-LL1":
        return new float[]{285, 385};
      case "LR2":
        return new float[]{240, 362};
      case "LR2-LR1":
        return new float[]{250, 385};
      case "LR3":
        return new float[]{210, 362};
      case "LR3-LR2":
        return new float[]{225, 385};
      case "LR4":
        return new float[]{180, 362};
      case "LR4-LR3":
        return new float[]{195, 385};
      case "LR5":
        return new float[]{150, 362};
      case "LR5-LR4":
        return new float[]{170, 385};
      case "LR6":
        return new float[]{122, 362};
      case "LR6-LR5":
        return new float[]{143, 385};
      case "LR7":
        return new float[]{94, 362};
      case "LR7-LR6":
        return new float[]{112, 385};
      case "LR8-LR7":
        return new float[]{0, 0};
      case "LR8":
        return new float[]{0, 0};
    }
    return new float[]{0, 0};
  }

  /**
   * Returns the signature image for "patient" or "doctor". Patient images come from
   * photos/<signatureName> and doctor images from photos/mysignature. It returns a blank 20 x 20
   * bitmap when the matching preference is off, no file matches, decoding fails, or who is
   * anything else.
   */
  public android.graphics.Bitmap loadSignature(String who) {
    // A local FileStorage that shadows the photoStorage field.
    FileStorage photoStorage = new FileStorage(context);
    File imgFile = null;
    if (who.equals("patient")) {
      if (PreferencesHelper.getPreferences(context).getBoolean("insertpatientsignature", false) == false)
        return android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
      File file = new File(photoStorage.getBasePath() + "/photos/" + signatureName);
      if (file.exists()) {
        File[] photos = file.listFiles();
        for (int i = 0; i < photos.length; i++) {
          // Among files whose name contains "sign" but not "thumb", the last one in listFiles
          // order wins, and that order is not guaranteed.
          if (photos[i].getName().contains("sign") && !photos[i].getName().contains("thumb")) {
            file = photos[i].getAbsoluteFile();
            imgFile = file;
          }
        }
      }
    } else if (who.equals("doctor")) {
      if (PreferencesHelper.getPreferences(context).getBoolean("insertdoctorsignature", false) == false)
        return android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
      File file = new File(photoStorage.getBasePath() + "/photos/" + "mysignature");
      if (file.exists()) {
        File[] photos = file.listFiles();
        for (int i = 0; i < photos.length; i++) {
          // Same selection rule as for the patient folder.
          if (photos[i].getName().contains("sign") && !photos[i].getName().contains("thumb")) {
            file = photos[i].getAbsoluteFile();
            imgFile = file;
          }
        }
      }
    }

    // Fallback returned whenever no file was chosen or decoding yields nothing. Decode exceptions
    // are ignored and keep this fallback.
    android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
    if (imgFile != null) {
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // No density scaling, so drawPage's aspect-ratio scaling works from the stored pixel size.
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(imgFile.getPath(), options);
        if (decoded != null) {
          bmp = decoded;
        }
      } catch (Exception e) {
      }
    }
    return bmp;
  }

}
