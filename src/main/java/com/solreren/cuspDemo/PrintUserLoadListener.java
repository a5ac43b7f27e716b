/*
 * Turns the clinic user's Firestore document into the text of a patient print document and starts
 * its layout for the Android print framework. On first use it fills the shared document's lines
 * with the patient, medical, mouth, comments and terms sections its flags select. It then either
 * paginates and reports at once, when no payment section is wanted or the patient has no payment
 * ids, or starts one Firestore read per payment id. Those reads report to PaymentSuccessListener
 * objects that share a counter, a list and totals, and the last arrival finishes the layout. Once
 * layoutDone is set, a later call only reports the stored page count.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.os.CancellationSignal;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import model.Condition;
import model.User;

class PrintUserLoadListener implements OnSuccessListener<DocumentSnapshot> {
   /**
    * Shared print state (lines, pages, flags, patient, context, formatters), read and written by
    * this class and by PaymentSuccessListener.
    */
   final FirestorePrintDocument document;
   final FirebaseFirestore firestore;
   /**
    * Used as a path segment of every payment read in loadPayment.
    */
   final String userId;
   /**
    * Checked only after a layout has been built or reused, right before the result is reported.
    */
   final CancellationSignal cancellationSignal;
   /**
    * Gets the layout result, either from this class or from the PaymentSuccessListener that
    * completes the payment count.
    */
   final PrintDocumentAdapter.LayoutResultCallback callback;

   PrintUserLoadListener(
           FirestorePrintDocument firestorePrintDocument,
           FirebaseFirestore firebaseFirestore,
           String userIdText,
           CancellationSignal cancellationSignal,
           PrintDocumentAdapter.LayoutResultCallback layoutResultCallback
   ) {
      this.document = firestorePrintDocument;
      this.firestore = firebaseFirestore;
      this.userId = userIdText;
      this.cancellationSignal = cancellationSignal;
      this.callback = layoutResultCallback;
   }

   /**
    * Recibe el documento firestore del usuario y construye el documento para imprimir
    */
   @Override
   public void onSuccess(DocumentSnapshot snapshot) {
      // A null snapshot returns without calling the callback.
      if (snapshot != null) {
         onUserLoaded(snapshot.toObject(User.class));
      }
   }

   /**
    * Builds the document for the clinic's user, null when its document does not map; the local
    * edition hands in the user it reads from its own store.
    */
   void onUserLoaded(User loadedUser) {
         // The user is stored even when null; then the info text stays empty and terms keep
         // whatever value they had.
         this.document.user = loadedUser;
         String infoPrint = "";
         if (this.document.user != null) {
            if (this.document.user.infoprint == null || this.document.user.infoprint.isEmpty()) {
               // The default text is written back into the user object, not just used locally.
               this.document.user.infoprint = this.document.context.getResources().getString(StringIds.defaultInfoPrint);
            }
            infoPrint = this.document.user.infoprint;
            this.document.terms = this.document.user.terms;
         }
         // With an empty infoPrint, this block is three newlines.
         String infoBlock = "\n" + infoPrint + "\n\n";
         // The header is this block, headerText and a newline; the direct path appends the lines
         // to it, and the payment path hands it to each listener.
         String text = infoBlock + this.document.headerText + "\n";
         // Lines are added only when layoutDone is false, since a repeat pass would append every
         // section to lines again; the else branch reports the earlier result instead.
         if (!this.document.layoutDone) {
            this.document.lines.add(this.document.context.getString(StringIds.patientSectionTitle).toUpperCase(Locale.getDefault()) + "\n");
            // Fields are joined by string concatenation, so a null field prints as the text
            // "null".
            this.document.lines.add(this.document.context.getString(StringIds.patientNameLabel) + " " + this.document.patient.name + "\n");
            // The dates print as the patient tab shows them: the picked date, else the text the local edition stores.
            this.document.lines.add(this.document.context.getString(StringIds.birthdateLabel) + " " + (this.document.patient.birthdateMillis != 0 ? this.document.dateFormatter.formatDate(this.document.patient.birthdateMillis, false) : this.document.patient.birthdateOld) + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.phone1Label) + " " + this.document.patient.phone1 + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.phone2Label) + " " + this.document.patient.phone2 + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.emailLabel) + " " + this.document.patient.email + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.addressLabel) + " " + this.document.patient.address + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.postcodeLabel) + " " + this.document.patient.postcode + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.cityLabel) + " " + this.document.patient.city + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.insuranceCompanyLabel) + " " + this.document.patient.insuranceCompany + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.insuranceNumberLabel) + " " + this.document.patient.insuranceNumber + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.patientCodeLabel) + " " + this.document.patient.patientCode + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.medicalAlertsLabel) + " " + this.document.patient.medicalAlerts + "\n");
            this.document.lines.add(this.document.context.getString(StringIds.occupationLabel) + " " + this.document.patient.occupation + "\n");
            // registrationDateMillis below 31556926 falls back to registrationDateOld; formatDate
            // gets true here but false for the birthdate.
            this.document.lines.add(this.document.context.getString(StringIds.registrationDateLabel) + " " + (this.document.patient.registrationDateMillis >= 31556926 ? this.document.dateFormatter.formatDate(this.document.patient.registrationDateMillis, true) : this.document.patient.registrationDateOld) + "\n");
            if (this.document.includeNotes) {
               String generalComments = this.document.patient.generalComments;
               if (generalComments != null && !generalComments.isEmpty()) {
                  this.document.lines.add(this.document.context.getString(StringIds.commentsLabel) + " " + generalComments + "\n");
               }
            }
            this.document.lines.add("\n");
            if (this.document.includeConditions) {
               this.document.lines.add(this.document.context.getString(StringIds.medicalSectionTitle).toUpperCase(Locale.getDefault()) + "\n");
               // The try covers the whole section: an exception, such as from a null conditions
               // list, shows a long Toast with its text, keeps the lines already added and
               // continues with the blank line after the catch.
               try {
                  Iterator<Condition> it = this.document.patient.conditions.iterator();
                  while (it.hasNext()) {
                     Condition condition = it.next();
                     // Only type 0 conditions print here; type 1 conditions print in the mouth
                     // section.
                     if (condition.type == 0) {
                        this.document.lines.add("[x] " + condition.name + " ");
                     }
                  }
                  // Conditions share one line, each as "[x] name ", and this newline closes it.
                  this.document.lines.add("\n");
                  String medicalDrugs = this.document.patient.medicalDrugs;
                  if (medicalDrugs != null && !medicalDrugs.isEmpty()) {
                     // Newlines in free text become spaces so each field stays on one printed
                     // line.
                     this.document.lines.add(this.document.context.getString(StringIds.drugsLabel) + ": " + medicalDrugs.replace("\n", " ") + "\n");
                  }
                  String medicalICD = this.document.patient.medicalICD;
                  if (medicalICD != null && !medicalICD.isEmpty()) {
                     this.document.lines.add(this.document.context.getString(StringIds.medicalIcdLabel) + ": " + medicalICD.replace("\n", " ") + "\n");
                  }
                  String medicalOther = this.document.patient.medicalOther;
                  if (medicalOther != null && !medicalOther.isEmpty()) {
                     this.document.lines.add(this.document.context.getString(StringIds.medicalOtherLabel) + ": " + medicalOther.replace("\n", " ") + "\n");
                  }
                  if (this.document.includeNotes) {
                     String medicalComments = this.document.patient.medicalComments;
                     if (medicalComments != null && !medicalComments.isEmpty()) {
                        this.document.lines.add(this.document.context.getString(StringIds.commentsLabel) + " " + this.document.patient.medicalComments.replace("\n", " ") + "\n");
                     }
                  }
               } catch (Exception e) {
                  Toast.makeText(this.document.context, e.toString(), Toast.LENGTH_LONG).show();
               }
               this.document.lines.add("\n");
            }
            if (this.document.includeMouth) {
               this.document.lines.add(this.document.context.getString(StringIds.mouthSectionTitle).toUpperCase(Locale.getDefault()) + "\n");
               try {
                  // Tri-state checkboxes: 1 checked, 0 unchecked, -1 requires attention
                  int checkboxState0 = this.document.patient.mouthCheckboxesTriStates.get(0).intValue();
                  if (checkboxState0 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox0Label) + " ");
                  } else if (checkboxState0 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox0Label) + " ");
                  } else if (checkboxState0 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox0Label) + " ");
                  }
                  int checkboxState1 = this.document.patient.mouthCheckboxesTriStates.get(1).intValue();
                  if (checkboxState1 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox1Label) + " ");
                  } else if (checkboxState1 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox1Label) + " ");
                  } else if (checkboxState1 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox1Label) + " ");
                  }
                  int checkboxState2 = this.document.patient.mouthCheckboxesTriStates.get(2).intValue();
                  if (checkboxState2 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox2Label) + " ");
                  } else if (checkboxState2 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox2Label) + " ");
                  } else if (checkboxState2 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox2Label) + " ");
                  }
                  int checkboxState3 = this.document.patient.mouthCheckboxesTriStates.get(3).intValue();
                  if (checkboxState3 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox3Label) + " ");
                  } else if (checkboxState3 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox3Label) + " ");
                  } else if (checkboxState3 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox3Label) + " ");
                  }
                  int checkboxState4 = this.document.patient.mouthCheckboxesTriStates.get(4).intValue();
                  if (checkboxState4 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox4Label) + " ");
                  } else if (checkboxState4 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox4Label) + " ");
                  } else if (checkboxState4 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox4Label) + " ");
                  }
                  int checkboxState5 = this.document.patient.mouthCheckboxesTriStates.get(5).intValue();
                  if (checkboxState5 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox5Label) + " ");
                  } else if (checkboxState5 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox5Label) + " ");
                  } else if (checkboxState5 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox5Label) + " ");
                  }
                  int checkboxState6 = this.document.patient.mouthCheckboxesTriStates.get(6).intValue();
                  if (checkboxState6 == 1) {
                     this.document.lines.add("[x] " + this.document.context.getString(StringIds.mouthCheckbox6Label) + " ");
                  } else if (checkboxState6 == 0) {
                     this.document.lines.add("[ ] " + this.document.context.getString(StringIds.mouthCheckbox6Label) + " ");
                  } else if (checkboxState6 == -1) {
                     this.document.lines.add("[!] " + this.document.context.getString(StringIds.mouthCheckbox6Label) + " ");
                  }
                  // After the fixed checkboxes, every type 1 condition prints as checked.
                  Iterator<Condition> it = this.document.patient.conditions.iterator();
                  while (it.hasNext()) {
                     Condition condition = it.next();
                     if (condition.type == 1) {
                        this.document.lines.add("[x] " + condition.name + " ");
                     }
                  }
                  this.document.lines.add("\n");
                  if (this.document.includeNotes) {
                     String mouthOther = this.document.patient.mouthOther;
                     if (mouthOther != null && !mouthOther.isEmpty()) {
                        this.document.lines.add(this.document.context.getString(StringIds.commentsLabel) + " " + this.document.patient.mouthOther.replace("\n", " ") + "\n");
                     }
                  }
               } catch (Exception e2) {
                  Toast.makeText(this.document.context, e2.toString(), Toast.LENGTH_LONG).show();
               }
               this.document.lines.add("\n");
            }
            if (this.document.includeMouthComments) {
               this.document.lines.add(this.document.context.getString(StringIds.mouthCommentsTitle).toUpperCase(Locale.getDefault()) + ", " + this.document.context.getString(StringIds.mouthCommentsSubtitle).toUpperCase(Locale.getDefault()) + "\n");
               // Printed without an emptiness check, unlike the comment fields above.
               this.document.lines.add(this.document.patient.mouthComments + "\n");
            }
            if (this.document.includeTerms) {
               this.document.lines.add("\n");
               // Terms come from the user loaded above and carry no newline of their own; the two
               // newlines below end the section.
               this.document.lines.add(this.document.context.getString(StringIds.termsLabel) + ": " + this.document.terms);
            }
            this.document.lines.add("\n");
            this.document.lines.add("\n");
            // Read from preferences on every build, defaulting to false.
            boolean asEmployee = PreferencesHelper.getPreferences(this.document.context).getBoolean("asEmployee", false);
            // The title is chosen before the asEmployee check, so it follows showPaymentDetails as
            // it was set.
            if (this.document.showPaymentDetails) {
               this.document.lines.add(this.document.context.getString(StringIds.paymentDetailsTitle).toUpperCase(Locale.getDefault()) + "\n");
            } else if (this.document.showSummary) {
               this.document.lines.add(this.document.context.getString(StringIds.paymentSummaryTitle).toUpperCase(Locale.getDefault()) + "\n");
            }
            if (asEmployee) {
               // Changes the shared flag, so PaymentSuccessListener then prints only dates, names
               // and teeth, without amounts or totals.
               this.document.showPaymentDetails = false;
            }
            // Direct path when neither summary nor details is wanted, or when every id list is
            // empty and no payment read would start; for example, showSummary true with {a: [], b:
            // []} lands here.
            if ((!this.document.showSummary && !this.document.showPaymentDetails) || hasNoPaymentIds()) {
               TextPaint textPaint = new TextPaint();
               textPaint.setTextSize(this.document.textSize());
               for (int i = 0; i < this.document.lines.size(); i++) {
                  text = text + this.document.lines.get(i);
               }
               // Cut characters from the end until the text fits a page, then continue with the rest
               Layout staticLayout = new StaticLayout(text, textPaint, this.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
               // Same trimming loop as in PaymentSuccessListener: drop two characters at a time
               // from the end until the layout fits, then continue with the rest. The height limit
               // here is pageHeight - 135.
               int cut = 0;
               while (cut < text.length()) {
                  if (staticLayout.getHeight() <= this.document.pageHeight - 135) {
                     this.document.pages.add(staticLayout);
                     text = text.substring(text.length() - cut);
                     cut = 0;
                  } else {
                     cut += 2;
                  }
                  staticLayout = new StaticLayout(text.substring(0, text.length() - cut), textPaint, this.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
               }
               // Each blank flag appends one empty layout to pages, after the text pages.
               if (this.document.addBlankStart) {
                  this.document.pages.add(new StaticLayout("", textPaint, this.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
               }
               if (this.document.addBlankEnd) {
                  this.document.pages.add(new StaticLayout("", textPaint, this.document.pageWidth - 105, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
               }
               // The page count adds the value returned by drawCharts(-1, null) to the number of
               // text pages.
               this.document.pageCount = this.document.pages.size() + this.document.drawCharts(-1, null);
               // Set before the cancel check, so later calls take the report-only branch.
               this.document.layoutDone = true;
               if (this.cancellationSignal.isCanceled()) {
                  this.callback.onLayoutCancelled();
                  return;
               }
               if (this.document.pageCount > 0) {
                  // true marks the layout as changed.
                  this.callback.onLayoutFinished(new PrintDocumentInfo.Builder(this.document.fileName + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(this.document.pageCount).build(), true);
               } else {
                  this.callback.onLayoutFailed("Page count is zero.");
               }
            } else {
               // One formatter and one set of shared state are created per build and handed to
               // every listener.
               final AmountFormatter formatter = new AmountFormatter();
               // Tooth ids compared numerically with the numbers in each payment's teeth text;
               // their order here is the order in which matching teeth print.
               final CharSequence[] toothIds = {"18", "17", "16", "15", "14", "13", "12", "11", "21", "22", "23", "24", "25", "26", "27", "28", "38", "37", "36", "35", "34", "33", "32", "31", "41", "42", "43", "44", "45", "46", "47", "48", "55", "54", "53", "52", "51", "61", "62", "63", "64", "65", "75", "74", "73", "72", "71", "81", "82", "83", "84", "85"};
               // One-element arrays let every listener add to the same totals and counter while
               // the captured references stay final.
               final double[] paymentTotal = {0.0d};
               final double[] copayTotal = {0.0d};
               final double[] costTotal = {0.0d};
               final double[] otherCostTotal = {0.0d};
               final double[] labTotal = {0.0d};
               final ArrayList payments = new ArrayList();
               // Worked example: {"a": [p1, p2], "b": [p3]} gives totalCount 3, and the third read
               // to finish, in any order, builds the document. A repeated id is counted and read
               // each time.
               Iterator<Map.Entry<String, ArrayList<String>>> countIterator = this.document.patient.progressPaymentsIdHashmap.entrySet().iterator();
               int totalCount = 0;
               while (countIterator.hasNext()) {
                  totalCount += countIterator.next().getValue().size();
               }
               final int[] loadedCount = {0};
               // Second pass over the same map starts one read per id, after the total is known.
               Iterator<Map.Entry<String, ArrayList<String>>> entryIterator = this.document.patient.progressPaymentsIdHashmap.entrySet().iterator();
               while (entryIterator.hasNext()) {
                  Map.Entry<String, ArrayList<String>> entry = entryIterator.next();
                  ArrayList<String> value = entry.getValue();
                  String key = entry.getKey();
                  Iterator<String> idIterator = value.iterator();
                  while (idIterator.hasNext()) {
                     // Every listener gets the same shared objects and header text; the key picks
                     // the Firestore collection the id is read from.
                     loadPayment(key, idIterator.next(), new PaymentSuccessListener(this, loadedCount, payments, totalCount, toothIds, formatter, paymentTotal, costTotal, otherCostTotal, labTotal, copayTotal, text));
                  }
               }
            }
         } else {
            // Report-only branch: reuses the pageCount from the earlier build.
            if (this.cancellationSignal.isCanceled()) {
               this.callback.onLayoutCancelled();
               return;
            }
            if (this.document.pageCount > 0) {
               this.callback.onLayoutFinished(new PrintDocumentInfo.Builder(this.document.fileName + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(this.document.pageCount).build(), true);
               return;
            }
            this.callback.onLayoutFailed("Page count is zero.");
         }
   }

   /**
    * Reads one payment of the patient, stored under key, for the listener.
    */
   void loadPayment(String key, String paymentId, PaymentSuccessListener listener) {
      // Reads users/<userId>/<key>/progresspayments/progresspayments/<paymentId>. When
      // checkNetwork(false) returns false the read uses Source.CACHE, otherwise Source.DEFAULT.
      // Success goes to the given listener and failure to a new PaymentLoadFailureListener.
      this.firestore.collection("users/" + this.userId + "/" + key).document("progresspayments").collection("progresspayments").document(paymentId).get(!new NetworkChecker(this.document.context).checkNetwork(false) ? Source.CACHE : Source.DEFAULT).addOnSuccessListener(listener).addOnFailureListener(new PaymentLoadFailureListener(this));
   }

   /**
    * True when no key of the patient's payment map holds any payment id.
    */
   private boolean hasNoPaymentIds() {
      // An empty map also gives true, since the loop never runs.
      for (ArrayList<String> ids : this.document.patient.progressPaymentsIdHashmap.values()) {
         if (!ids.isEmpty()) {
            return false;
         }
      }
      return true;
   }
}
