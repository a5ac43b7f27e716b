/*
 * Collects one patient's payments as their Firestore reads complete and, when the last one
 * arrives, turns them into the payment section of a print document. Each instance counts an
 * arrival in a counter array shared with its sibling listeners, so whichever listener sees the
 * count reach expectedCount does the build. That build sorts the shared list newest first and
 * appends one text entry per payment, then the totals, to the document's lines. It then splits
 * header plus lines into page-sized StaticLayout objects and reports the page count to the print
 * callback held by PrintUserLoadListener.
 */
package com.solreren.cuspDemo;

import android.print.PrintDocumentInfo;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.ProgressPayment;

class PaymentSuccessListener implements OnSuccessListener<DocumentSnapshot> {
    /**
     * Owner of the shared print document, the layout callback and the cancellation signal.
     */
    final PrintUserLoadListener userListener;
    /**
     * One-element array shared by every listener of one print build, so each arrival increments
     * the same count.
     */
    final int[] counter;
    /**
     * Shared list of the payments that arrived and mapped to a ProgressPayment.
     */
    final ArrayList payments;
    /**
     * Number of payment ids requested across all keys; reaching it triggers the build.
     */
    final int expectedCount;
    /**
     * Tooth ids matched against the numbers found in a payment's teeth text; their order here sets
     * the order in which matching teeth print.
     */
    final CharSequence[] toothIds;
    final AmountFormatter formatter;
    /**
     * Shared one-element accumulators that start at zero; only the listener that does the build
     * adds to them.
     */
    final double[] paymentTotal;
    final double[] costTotal;
    final double[] otherCostTotal;
    final double[] labTotal;
    final double[] copayTotal;
    /**
     * Text placed before the lines, built by PrintUserLoadListener from the user's print info and
     * the document header.
     */
    final String header;

    PaymentSuccessListener(PrintUserLoadListener printUserLoadListener, int[] loadedCount, ArrayList paymentList, int totalCount, CharSequence[] toothIdArray, AmountFormatter amountFormatter, double[] paymentSum, double[] costSum, double[] otherCostSum, double[] labSum, double[] copaySum, String headerText) {
        this.userListener = printUserLoadListener;
        this.counter = loadedCount;
        this.payments = paymentList;
        this.expectedCount = totalCount;
        this.toothIds = toothIdArray;
        this.formatter = amountFormatter;
        this.paymentTotal = paymentSum;
        this.costTotal = costSum;
        this.otherCostTotal = otherCostSum;
        this.labTotal = labSum;
        this.copayTotal = copaySum;
        this.header = headerText;
    }

    @Override
    public void onSuccess(DocumentSnapshot snapshot) {
        // A null snapshot or a document with no context returns before the counter is incremented.
        if (snapshot == null || this.userListener.document.context == null) {
            return;
        }
        onPaymentLoaded(snapshot.toObject(ProgressPayment.class));
    }

    /**
     * Takes one requested payment, null when its document does not map to a ProgressPayment; the
     * local edition hands its stored payments in here.
     */
    void onPaymentLoaded(ProgressPayment loadedPayment) {
        // Counted even when the payment is null, so a document that does not map still lets the
        // count reach expectedCount.
        this.counter[0] = this.counter[0] + 1;
        if (loadedPayment != null) {
            this.payments.add(loadedPayment);
        }
        // Build the document once every requested payment has arrived
        if (this.counter[0] == this.expectedCount) {
            // Sorting happens once, over every collected payment, before any entry is written.
            Collections.sort(this.payments, new PaymentDateComparator(this));
            Iterator it = this.payments.iterator();
            while (it.hasNext()) {
                ProgressPayment progressPayment = (ProgressPayment) it.next();
                String name = progressPayment.name;
                String paymentText = progressPayment.payment;
                // Empty or null amounts show as 0 in the entry; the totals further down parse the
                // raw fields instead.
                if (paymentText == null || paymentText.isEmpty()) {
                    paymentText = "0";
                }
                String costText = progressPayment.cost;
                if (costText == null || costText.isEmpty()) {
                    costText = "0";
                }
                String copayText = progressPayment.healthplanCopay;
                if (copayText == null || copayText.isEmpty()) {
                    copayText = "0";
                }
                // Kept as text so it can be compared with "1" when choosing the copay wording.
                String completed = Integer.toString(progressPayment.healthplanCompleted);
                // A null teeth value becomes "", so the check below is what skips the teeth part.
                String teeth = progressPayment.teeth == null ? "" : progressPayment.teeth;
                if (teeth != null && !teeth.isEmpty()) {
                    // Worked example: teeth "11 12" gives " #11 12(", and the regex below collects
                    // 11 and 12; the "#" and "(" hold no digits.
                    String teethText = " #" + teeth + "(";
                    ArrayList toothNumbers = new ArrayList();
                    try {
                        Matcher matcher = Pattern.compile("\\d+").matcher(teethText);
                        while (matcher.find()) {
                            toothNumbers.add(Integer.valueOf(Integer.parseInt(matcher.group())));
                        }
                    } catch (Exception ignored) {
                    }
                    // Walks the table in its own order: "12" comes before "11", so the example
                    // appends formatTooth("12") and then formatTooth("11"), each followed by ", ";
                    // ids that fail to parse are skipped by the catch.
                    for (int i = 0; i < this.toothIds.length; i++) {
                        try {
                            if (toothNumbers.contains(Integer.valueOf(Integer.parseInt(this.toothIds[i].toString())))) {
                                teethText = teethText + this.userListener.document.formatTooth(this.toothIds[i].toString()) + ", ";
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Drop the trailing separator (or the opening bracket when no tooth matched)
                    teeth = teethText.trim().replaceFirst(".$", "");
                    // Example: " #11 12(A, B, " trims to "#11 12(A, B," and loses the comma, then
                    // gets ")"; with no match, "#11 12(" loses "(" and stays "#11 12". Trim also
                    // drops the leading space, so the teeth follow the name directly.
                    if (teeth.contains("(")) {
                        teeth = teeth + ")";
                    }
                }
                // Line starts with the date from dateFormatter (false as second argument), then ":
                // ", the name, the teeth and ". ".
                String line = this.userListener.document.dateFormatter.formatDate(progressPayment.dateMillis, false) + ": " + name + teeth + ". ";
                String copayInfo;
                // The copay line is hidden only for the exact texts "0" and "0.00", which includes
                // the "0" substituted above for null or empty.
                if (copayText.equals("0") || copayText.equals("0.00")) {
                    copayInfo = "";
                } else {
                    String copayPrefix = "\n" + this.userListener.document.context.getString(StringIds.copayLabel) + " " + this.formatter.formatAmount(copayText) + this.userListener.document.currencySuffix + " ";
                    // healthplanCompleted 1 picks the completed wording; any other value picks the
                    // pending one.
                    copayInfo = completed.equals("1") ? copayPrefix + this.userListener.document.context.getString(StringIds.copayCompletedText) : copayPrefix + this.userListener.document.context.getString(StringIds.copayPendingText);
                }
                String entry;
                // With details on, the entry shows "paid / cost" with the currency suffix plus any
                // copay line; otherwise it holds only the date line.
                if (this.userListener.document.showPaymentDetails) {
                    entry = line + this.userListener.document.context.getString(StringIds.paymentLabel) + " " + this.formatter.formatAmount(paymentText) + this.userListener.document.currencySuffix + " / " + this.formatter.formatAmount(costText) + this.userListener.document.currencySuffix + copayInfo + "\n";
                } else {
                    entry = line + "\n";
                }
                // Payment notes print only when includeNotes is set and the notes are non-empty.
                if (this.userListener.document.includeNotes) {
                    String notes = progressPayment.notes;
                    if (notes != null && !notes.isEmpty()) {
                        entry = entry + this.userListener.document.context.getString(StringIds.commentsLabel) + progressPayment.notes + "\n";
                    }
                }
                this.userListener.document.lines.add(entry);
                // Each try skips a field that is null or not numeric, since Double.parseDouble
                // throws for both, so a bad value adds nothing to its total.
                try {
                    this.paymentTotal[0] = this.paymentTotal[0] + Double.parseDouble(progressPayment.payment);
                } catch (Exception ignored) {
                }
                try {
                    this.costTotal[0] = this.costTotal[0] + Double.parseDouble(progressPayment.cost);
                } catch (Exception ignored) {
                }
                try {
                    this.otherCostTotal[0] = this.otherCostTotal[0] + Double.parseDouble(progressPayment.otherCost);
                } catch (Exception ignored) {
                }
                try {
                    this.labTotal[0] = this.labTotal[0] + Double.parseDouble(progressPayment.lab);
                } catch (Exception ignored) {
                }
                try {
                    // The copay counts toward the totals only when healthplanCompleted is 1,
                    // matching the completed wording above.
                    if (progressPayment.healthplanCompleted == 1) {
                        this.copayTotal[0] = this.copayTotal[0] + Double.parseDouble(progressPayment.healthplanCopay);
                    }
                } catch (Exception ignored) {
                }
            }
            // Blank line separates the entries from the totals.
            this.userListener.document.lines.add("\n");
            if (this.userListener.document.showPaymentDetails) {
                try {
                    // Worked example: paid 150 and completed copay 30 print "150.00 + 30.00 (...)
                    // = 180.00". Locale.ENGLISH makes the decimal separator '.' before the text
                    // reaches formatAmount.
                    double total = this.paymentTotal[0] + this.copayTotal[0];
                    if (this.copayTotal[0] > 0.0d) {
                        // The healthplan label has its ":" removed so it reads cleanly inside the
                        // brackets.
                        this.userListener.document.lines.add(this.userListener.document.context.getString(StringIds.totalPaidLabel) + " " + this.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(this.paymentTotal[0]))) + " + " + this.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(this.copayTotal[0]))) + " (" + this.userListener.document.context.getString(StringIds.healthplanLabel).replace(":", "") + ")  = " + this.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(total))) + this.userListener.document.currencySuffix);
                    } else {
                        this.userListener.document.lines.add(this.userListener.document.context.getString(StringIds.totalPaidLabel) + " " + this.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(this.paymentTotal[0]))) + this.userListener.document.currencySuffix);
                    }
                } catch (Exception ignored) {
                }
                this.userListener.document.lines.add("\n");
                // Worked example: cost 500, paid 150 and copay 30 give a balance of 320.00.
                Double balance = this.costTotal[0] - this.paymentTotal[0] - this.copayTotal[0];
                this.userListener.document.lines.add(this.userListener.document.context.getString(StringIds.balanceLabel) + " " + this.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", balance)) + this.userListener.document.currencySuffix);
            }
            this.userListener.document.lines.add("\n\n");
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(this.userListener.document.textSize());
            // Header plus every line, in order, forms one string that the loop below splits into
            // pages.
            String text = this.header;
            for (int i = 0; i < this.userListener.document.lines.size(); i++) {
                text = text + this.userListener.document.lines.get(i);
            }
            // Cut characters from the end until the text fits a page, then continue with the rest
            Layout staticLayout = new StaticLayout(text, textPaint, this.userListener.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // cut counts characters dropped from the end, two per retry, not at word boundaries;
            // the layout width is pageWidth - 105 and the height limit pageHeight - 155. When a
            // prefix fits, it becomes a page and its last cut characters become the new text, with
            // cut reset to 0. Example: 1200 characters first fitting at cut 400 give an
            // 800-character page, and the next pass lays out the remaining 400. After a page taken
            // with cut 0, the text is empty and the loop ends.
            int cut = 0;
            while (cut < text.length()) {
                if (staticLayout.getHeight() <= this.userListener.document.pageHeight - 155) {
                    this.userListener.document.pages.add(staticLayout);
                    text = text.substring(text.length() - cut);
                    cut = 0;
                } else {
                    cut += 2;
                }
                staticLayout = new StaticLayout(text.substring(0, text.length() - cut), textPaint, this.userListener.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
            // Each blank flag appends one empty layout to pages, after the text pages.
            if (this.userListener.document.addBlankStart) {
                this.userListener.document.pages.add(new StaticLayout("", textPaint, this.userListener.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
            }
            if (this.userListener.document.addBlankEnd) {
                this.userListener.document.pages.add(new StaticLayout("", textPaint, this.userListener.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
            }
            // The page count adds the value returned by drawCharts(-1, null) to the number of text
            // pages.
            this.userListener.document.pageCount = this.userListener.document.pages.size() + this.userListener.document.drawCharts(-1, null);
            // Set before the cancel check, so a later onUserLoaded call skips the rebuild and only
            // reports this pageCount.
            this.userListener.document.layoutDone = true;
            // Cancellation is checked only after the whole layout has been built.
            if (this.userListener.cancellationSignal.isCanceled()) {
                this.userListener.callback.onLayoutCancelled();
                return;
            }
            if (this.userListener.document.pageCount > 0) {
                // true tells the framework the layout changed.
                this.userListener.callback.onLayoutFinished(new PrintDocumentInfo.Builder(this.userListener.document.fileName + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(this.userListener.document.pageCount).build(), true);
                return;
            }
            // With zero pages, the callback gets a failure with this message.
            this.userListener.callback.onLayoutFailed("Page count is zero.");
        }
    }
}
