/*
 * Shows one year of progress payments as a dialog, broken down by category. onCreateDialog builds
 * the dialog, binds 19 rows of bar, icon and text, fills a year spinner and loads the current
 * year. loadPayments reads the "firestore" preference to choose a source. It either queries a
 * per-user Firestore subcollection asynchronously behind a loading indicator, or reads a
 * DentalRecordStore cursor synchronously. In both cases it drops unreceipted payments when "hide"
 * is set. Both paths end in showPayments, which tallies count, cost and lab totals per category,
 * ranks categories by count and fills the rows highest first with animated bars, a total count and
 * a weekly average.
 */
package com.solreren.cuspDemo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import model.ProgressPayment;
import prefs.PreferencesHelper;

public class PaymentSummaryDialog extends AppCompatDialogFragment {

    /**
     * Assigned in onCreateDialog and written by showPayments with the payment count and the weekly
     * average of the shown year.
     */
    TextView countText, averageText;

    /**
     * Row slots 0 to 18. Slot i shows the i-th entry after showPayments sorts by count, not
     * category i, so a category can move between rows from one year to the next.
     */
    ProgressBar categoryBar0, categoryBar1, categoryBar2, categoryBar3, categoryBar4, categoryBar5, categoryBar6, categoryBar7, categoryBar8,
            categoryBar9, categoryBar10, categoryBar11, categoryBar12, categoryBar13, categoryBar14, categoryBar15, categoryBar16,
            categoryBar17, categoryBar18;
    /**
     * Text half of each ranked row, holding the name, count, percentage, cost total and lab total.
     */
    TextView categoryText0, categoryText1, categoryText2, categoryText3, categoryText4, categoryText5, categoryText6, categoryText7, categoryText8,
            categoryText9, categoryText10, categoryText11, categoryText12, categoryText13, categoryText14, categoryText15, categoryText16,
            categoryText17, categoryText18;
    /**
     * Icon half of each ranked row. Its background is set from the ranked entry, so the icon
     * follows its category when rows are reordered.
     */
    ImageView categoryIcon0, categoryIcon1, categoryIcon2, categoryIcon3, categoryIcon4, categoryIcon5, categoryIcon6, categoryIcon7, categoryIcon8,
            categoryIcon9, categoryIcon10, categoryIcon11, categoryIcon12, categoryIcon13, categoryIcon14, categoryIcon15, categoryIcon16,
            categoryIcon17, categoryIcon18;

    /**
     * Assigned in onCreateDialog before the first load. It is shown only on the Firestore path,
     * where results arrive asynchronously.
     */
    private ProgressBar loadingView;

    /**
     * Set in onAttach and used for the dialog, preferences, toasts, the local store and currency
     * lookup. onCreateDialog and loadPayments depend on it being set first.
     */
    Context context;

    /**
     * Makes the indicator visible when the view exists. A layout without loadingView leaves the
     * field null, and the guard turns the call into a no-op. Any exception from setVisibility is
     * swallowed, so showing progress can never abort a load.
     */
    private void showLoading() {

        if (loadingView != null) {
            try {
                loadingView.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Counterpart of showLoading. GONE rather than INVISIBLE frees the indicator's space in the
     * layout. It is called on every Firestore outcome that reaches the listeners: success with
     * data, success with a null snapshot, and failure.
     */
    private void hideLoading() {

        if (loadingView != null) {
            try {
                loadingView.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built on the context field from onAttach. The fragment lifecycle attaches before it asks
        // for the dialog, so the field is set here.
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_summary);
        dialog.setCancelable(true);
        // Shown as soon as it is built. DialogFragment also shows the returned dialog when the
        // fragment starts, so the user sees a single dialog.
        dialog.show();

        // findViewById on the dialog works because setContentView has already run. An id missing
        // from payment_summary yields null and fails later, at first use.
        Button closeButton = dialog.findViewById(R.id.closeButton);
        countText = dialog.findViewById(R.id.countText);
        averageText = dialog.findViewById(R.id.averageText);
        // Each slot binds its bar, icon and text in the same order. The three views of slot n
        // always describe the same ranked entry in showPayments.
        categoryBar0 = dialog.findViewById(R.id.categoryBar0);
        categoryIcon0 = dialog.findViewById(R.id.categoryIcon0);
        categoryText0 = dialog.findViewById(R.id.categoryText0);
        categoryBar1 = dialog.findViewById(R.id.categoryBar1);
        categoryIcon1 = dialog.findViewById(R.id.categoryIcon1);
        categoryText1 = dialog.findViewById(R.id.categoryText1);
        categoryBar2 = dialog.findViewById(R.id.categoryBar2);
        categoryIcon2 = dialog.findViewById(R.id.categoryIcon2);
        categoryText2 = dialog.findViewById(R.id.categoryText2);
        categoryBar3 = dialog.findViewById(R.id.categoryBar3);
        categoryIcon3 = dialog.findViewById(R.id.categoryIcon3);
        categoryText3 = dialog.findViewById(R.id.categoryText3);
        categoryBar4 = dialog.findViewById(R.id.categoryBar4);
        categoryIcon4 = dialog.findViewById(R.id.categoryIcon4);
        categoryText4 = dialog.findViewById(R.id.categoryText4);
        categoryBar5 = dialog.findViewById(R.id.categoryBar5);
        categoryIcon5 = dialog.findViewById(R.id.categoryIcon5);
        categoryText5 = dialog.findViewById(R.id.categoryText5);
        categoryBar6 = dialog.findViewById(R.id.categoryBar6);
        categoryIcon6 = dialog.findViewById(R.id.categoryIcon6);
        categoryText6 = dialog.findViewById(R.id.categoryText6);
        categoryBar7 = dialog.findViewById(R.id.categoryBar7);
        categoryIcon7 = dialog.findViewById(R.id.categoryIcon7);
        categoryText7 = dialog.findViewById(R.id.categoryText7);
        categoryBar8 = dialog.findViewById(R.id.categoryBar8);
        categoryIcon8 = dialog.findViewById(R.id.categoryIcon8);
        categoryText8 = dialog.findViewById(R.id.categoryText8);
        categoryBar9 = dialog.findViewById(R.id.categoryBar9);
        categoryIcon9 = dialog.findViewById(R.id.categoryIcon9);
        categoryText9 = dialog.findViewById(R.id.categoryText9);
        categoryBar10 = dialog.findViewById(R.id.categoryBar10);
        categoryIcon10 = dialog.findViewById(R.id.categoryIcon10);
        categoryText10 = dialog.findViewById(R.id.categoryText10);
        categoryBar11 = dialog.findViewById(R.id.categoryBar11);
        categoryIcon11 = dialog.findViewById(R.id.categoryIcon11);
        categoryText11 = dialog.findViewById(R.id.categoryText11);
        categoryBar12 = dialog.findViewById(R.id.categoryBar12);
        categoryIcon12 = dialog.findViewById(R.id.categoryIcon12);
        categoryText12 = dialog.findViewById(R.id.categoryText12);
        categoryBar13 = dialog.findViewById(R.id.categoryBar13);
        categoryIcon13 = dialog.findViewById(R.id.categoryIcon13);
        categoryText13 = dialog.findViewById(R.id.categoryText13);
        categoryBar14 = dialog.findViewById(R.id.categoryBar14);
        categoryIcon14 = dialog.findViewById(R.id.categoryIcon14);
        categoryText14 = dialog.findViewById(R.id.categoryText14);
        categoryBar15 = dialog.findViewById(R.id.categoryBar15);
        categoryIcon15 = dialog.findViewById(R.id.categoryIcon15);
        categoryText15 = dialog.findViewById(R.id.categoryText15);
        categoryBar16 = dialog.findViewById(R.id.categoryBar16);
        categoryIcon16 = dialog.findViewById(R.id.categoryIcon16);
        categoryText16 = dialog.findViewById(R.id.categoryText16);
        categoryBar17 = dialog.findViewById(R.id.categoryBar17);
        categoryIcon17 = dialog.findViewById(R.id.categoryIcon17);
        categoryText17 = dialog.findViewById(R.id.categoryText17);
        categoryBar18 = dialog.findViewById(R.id.categoryBar18);
        categoryIcon18 = dialog.findViewById(R.id.categoryIcon18);
        categoryText18 = dialog.findViewById(R.id.categoryText18);
        // Local but effectively final, so the selection listener below can read it to get the
        // chosen year.
        Spinner yearSpinner = dialog.findViewById(R.id.yearSpinner);
        loadingView = dialog.findViewById(R.id.loadingView);

        // Fixed at 20 entries, matching the loop bound. Changing one without the other either
        // leaves nulls in the adapter or overruns the array.
        CharSequence[] spinnerArray = new CharSequence[20];

        // The current year and the 19 years before it
        for (int i = 0; i < 20; i++) {
            // Index 0 holds the current year, which is the spinner's default selection, so the
            // initial load at the end of setup matches what the spinner shows. Example: in year Y
            // the list is Y, Y-1 … Y-19.
            spinnerArray[i] = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - i);
        }

        // CharSequence items let the listener read the selection back as text and parse it into an
        // int year.
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(spinnerAdapter);

        // Loads the current year right away, so the rows fill without waiting for a selection.
        loadPayments(Calendar.getInstance().get(Calendar.YEAR));

        // A Spinner usually also reports its first item once it is laid out. That callback runs
        // loadPayments again for the current year, and each later pick loads the chosen year.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Every item is a decimal year string built above, so parseInt always gets digits
                // here.
                int year = Integer.parseInt(String.valueOf(yearSpinner.getSelectedItem()));

                loadPayments(year);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Dismissing closes the dialog. setCancelable(true) also lets back or an outside touch
        // close it.
        closeButton.setOnClickListener(v -> dialog.dismiss());

        return dialog;
    }

    /**
     * Chooses the data source from the stored preferences and gathers that year's payments as
     * ProgressPayment objects. It then calls showPayments. The Firestore path returns before the
     * data arrives, and its listeners call showPayments later. The local path calls showPayments
     * before returning.
     */
    public void loadPayments(int year) {

        // Both flags below come from the same preferences object returned by PreferencesHelper. A
        // missing key falls back to false.
        SharedPreferences categoryManage = PreferencesHelper.getPreferences(context);

        // When true, both paths drop payments with a zero receipt value before any counting. The
        // count, percentages and weekly average then cover receipted payments only.
        boolean hideUnreceipted = categoryManage.getBoolean("hide", false);
        // Picks the remote Firestore branch when true, and the local DentalRecordStore cursor
        // otherwise.
        boolean firestore = categoryManage.getBoolean("firestore", false);

        if (firestore) {

            FirebaseFirestore firestoreDB = FirestoreProvider.getFirestore();

            String userId;

            // Falls back to the literal "empty" when no user is signed in, so the path built below
            // never contains null.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userId = "empty";
            } else {
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            // Only a hint is shown. Execution goes on, and the query below still runs against the
            // path built from "empty".
            if (userId.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // Shown before the asynchronous request and hidden by the listeners once it completes
            // or fails.
            showLoading();

            Calendar startYear = Calendar.getInstance();
            startYear.set(year, 0, 1, 0, 0);
            startYear.getTimeInMillis();

            Calendar endYear = Calendar.getInstance();
            endYear.set(year, 11, 31, 23, 59, 59);
            endYear.getTimeInMillis();


            // The year is a segment of the collection path. Each year's payments sit in their own
            // subcollection, and the query applies no date filter. Example: uid abc and year 2020
            // give users/abc/2020/progresspayments/progresspayments.
            Query firebaseQuery = firestoreDB
                    .collection("users/" + userId + "/" + year)
                    .document("progresspayments")
                    .collection("progresspayments");

            // The && short-circuits. NetworkChecker runs only when isTrialOver returns true, and
            // its result then stands for both conditions.
            boolean trialOver = new LicenseChecker(context, false).isTrialOver();
            boolean networkAvailable = trialOver && new NetworkChecker(context).checkNetwork(false);

            // Example: isTrialOver true and a network present give Source.DEFAULT, where Firestore
            // may go to the server. Any other combination gives Source.CACHE, which reads only
            // documents already cached on the device.
            Source source = (trialOver && networkAvailable) ? Source.DEFAULT :
                    Source.CACHE;

            // Firebase runs listeners added without an executor on the main thread, so they can
            // touch the views and show toasts directly.
            firebaseQuery.get(source)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                            // A null snapshot still hides the indicator in the else branch, so the
                            // spinner never stays visible.
                            if (queryDocumentSnapshots != null) {
                                // The result can arrive after the dialog is dismissed.
                                // showPayments calls getString, which needs an attached fragment,
                                // so a detached fragment skips drawing.
                                if (isAdded() && context != null) {

                                    ArrayList<ProgressPayment> payList = new ArrayList<>();

                                    // Iterates every document the query returned. An empty
                                    // snapshot yields an empty list, and showPayments then shows
                                    // zero counts and 0.00 % everywhere.
                                    for (QueryDocumentSnapshot documentSnapshot : queryDocumentSnapshots) {

                                        // toObject maps document fields onto ProgressPayment by
                                        // name. Category, cost, lab and receipt come straight from
                                        // the stored document.
                                        ProgressPayment payment = documentSnapshot.toObject(ProgressPayment.class);

                                        // Example: with hide on, a document with receipt 0 is
                                        // skipped and one with receipt 1 is kept. With hide off,
                                        // every document is kept.
                                        if (!hideUnreceipted || payment.receipt != 0) {
                                            payList.add(payment);
                                        }
                                    }

                                    // Draws first and hides the indicator after, so the indicator
                                    // stays up until the rows hold the new year.
                                    showPayments(payList, year);

                                    hideLoading();
                                }
                            } else {
                                // No data to draw, but the indicator still has to go away.
                                hideLoading();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Shows the exception's text and clears the indicator. The rows keep whatever
                    // they showed before.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    hideLoading();
                }
            });

        } else {

            // Local path: reads rows synchronously on the calling thread, with no loading
            // indicator.
            ArrayList<ProgressPayment> payList = new ArrayList<>();

            DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
            // The store has to be open before getProgress. It is closed only after the cursor has
            // been read and closed.
            dentalRecordStore.open();
            // Returns that year's progress rows. A null cursor skips the loop, and an empty list
            // goes to showPayments.
            Cursor c = dentalRecordStore.getProgress(year);

            // moveToFirst returns false for an empty cursor, so the do-while runs only when at
            // least one row exists.
            if (c != null) {
                if (c.moveToFirst()) {
                    do {

                        // continue in a do-while jumps to the moveToNext condition, so a skipped
                        // row still advances the cursor and the loop ends normally.
                        if (hideUnreceipted && c.getInt(c.getColumnIndexOrThrow("_progress_receipt")) == 0) {
                            continue;
                        }

                        // A NULL or empty category column becomes "0", so such rows count under
                        // category 0. Text that is not a number makes parseInt below throw
                        // NumberFormatException, which propagates out of loadPayments.
                        String category = c.getString(c.getColumnIndexOrThrow("_extra_2"));

                        if (category == null || c.getString(c.getColumnIndexOrThrow("_extra_2"))
                                .isEmpty()) {
                            category = "0";
                        }

                        // Cost is kept as a string and defaults to "0" when NULL or empty, so
                        // addAmount always receives a value.
                        String cost = c.getString(c.getColumnIndexOrThrow("_progress_cost"));
                        if (cost == null || c.getString(c.getColumnIndexOrThrow("_progress_cost"))
                                .isEmpty()) {
                            cost = "0";
                        }

                        // Lab is treated like cost: NULL or empty becomes "0". showPayments adds
                        // it into the balance total.
                        String lab = c.getString(c.getColumnIndexOrThrow("_progress_lab"));
                        if (lab == null || c.getString(c.getColumnIndexOrThrow("_progress_lab"))
                                .isEmpty()) {
                            lab = "0";
                        }

                        // Only lab, cost and category are filled. Receipt is left unset because
                        // the hide filter has already been applied to this row.
                        ProgressPayment payment = new ProgressPayment();

                        payment.lab = lab;
                        payment.cost = cost;
                        // Category is the int that showPayments matches against 0 to 18. Values
                        // outside that range still count toward the total but join no category.
                        payment.category = Integer.parseInt(category);

                        payList.add(payment);

                    } while (c.moveToNext());
                }
                // Closed inside the null check, since only a non-null cursor has something to
                // close.
                c.close();
            }

            // Closed on every normal path, including a null or empty cursor.
            dentalRecordStore.close();

            // Called directly, since the local path runs synchronously while the fragment is
            // attached.
            showPayments(payList, year);

        }
    }

    /**
     * Tallies the given payments into 19 per-category entries and sorts them by count. It then
     * writes them into the 19 row slots, highest count first, and sets the total count and weekly
     * average for the given year.
     */
    private void showPayments(ArrayList<ProgressPayment> payList, int year) {


        // One entry per payment category; the list index is the category number
        ArrayList<PatientSummary> patientCountList = new ArrayList<PatientSummary>() {{
            // Integer and Double are immutable. Handing the same boxed zeros to all 19 entries
            // shares no mutable state between them.
            String name;
            Integer visits = 0;
            Double amount = 0.00;
            Double balance = 0.00;

            // The initializer runs inside an anonymous ArrayList subclass, which has no getString.
            // The call resolves to the enclosing fragment's getString, which needs the fragment
            // attached.
            name = getString(ResourceIds3.categoryName0);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable0, amount, balance));

            name = getString(ResourceIds3.categoryName1);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable1, amount, balance));

            name = getString(ResourceIds3.categoryName2);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable2, amount, balance));

            name = getString(ResourceIds3.categoryName3);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable3, amount, balance));

            name = getString(ResourceIds3.categoryName4);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable4, amount, balance));

            name = getString(ResourceIds3.categoryName5);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable5, amount, balance));

            name = getString(ResourceIds3.categoryName6);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable6, amount, balance));

            name = getString(ResourceIds3.categoryName7);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable7, amount, balance));

            name = getString(ResourceIds3.categoryName8);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable8, amount, balance));

            name = getString(ResourceIds3.categoryName9);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable9, amount, balance));

            name = getString(ResourceIds3.categoryName10);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable10, amount, balance));

            name = getString(ResourceIds3.categoryName11);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable11, amount, balance));

            name = getString(ResourceIds3.categoryName12);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable12, amount, balance));

            name = getString(ResourceIds3.categoryName13);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable13, amount, balance));

            name = getString(ResourceIds3.categoryName14);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable14, amount, balance));

            name = getString(ResourceIds3.categoryName15);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable15, amount, balance));

            name = getString(ResourceIds3.categoryName16);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable16, amount, balance));

            name = getString(ResourceIds3.categoryName17);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable17, amount, balance));

            name = getString(ResourceIds3.categoryName18);
            add(new PatientSummary(name, visits, DrawableIds.categoryDrawable18, amount, balance));

        }};

        // Looked up once per call, and the same currency string is appended to every cost and lab
        // amount below.
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        String currency = currencyProvider.getCurrency();

        // The total counts every payment passed in, including any whose category is outside 0 to
        // 18. Example: 10 payments with one in category 25 give total 10, but the categories sum
        // to 9, and the percentages add to 90 %.
        int total = payList.size();

        // The entry index equals the category number only during this loop. Sorting comes after,
        // so these get(n) calls must stay ahead of Collections.sort.
        for (ProgressPayment c : payList) {

            // Each match adds one visit, adds the cost to the amount and the lab value to the
            // balance, then skips the remaining tests.
            if (c.category == 0) {
                patientCountList.get(0).incrementVisits();
                patientCountList.get(0).addAmount(c.cost);
                patientCountList.get(0).addBalance(c.lab);
                continue;
            }
            if (c.category == 1) {
                patientCountList.get(1).incrementVisits();
                patientCountList.get(1).addAmount(c.cost);
                patientCountList.get(1).addBalance(c.lab);
                continue;
            }
            if (c.category == 2) {
                patientCountList.get(2).incrementVisits();
                patientCountList.get(2).addAmount(c.cost);
                patientCountList.get(2).addBalance(c.lab);
                continue;
            }
            if (c.category == 3) {
                patientCountList.get(3).incrementVisits();
                patientCountList.get(3).addAmount(c.cost);
                patientCountList.get(3).addBalance(c.lab);
                continue;
            }
            if (c.category == 4) {
                patientCountList.get(4).incrementVisits();
                patientCountList.get(4).addAmount(c.cost);
                patientCountList.get(4).addBalance(c.lab);
                continue;
            }
            if (c.category == 5) {
                patientCountList.get(5).incrementVisits();
                patientCountList.get(5).addAmount(c.cost);
                patientCountList.get(5).addBalance(c.lab);
                continue;
            }
            if (c.category == 6) {
                patientCountList.get(6).incrementVisits();
                patientCountList.get(6).addAmount(c.cost);
                patientCountList.get(6).addBalance(c.lab);
                continue;
            }
            if (c.category == 7) {
                patientCountList.get(7).incrementVisits();
                patientCountList.get(7).addAmount(c.cost);
                patientCountList.get(7).addBalance(c.lab);
                continue;
            }
            if (c.category == 8) {
                patientCountList.get(8).incrementVisits();
                patientCountList.get(8).addAmount(c.cost);
                patientCountList.get(8).addBalance(c.lab);
                continue;
            }
            if (c.category == 9) {
                patientCountList.get(9).incrementVisits();
                patientCountList.get(9).addAmount(c.cost);
                patientCountList.get(9).addBalance(c.lab);
                continue;
            }
            if (c.category == 10) {
                patientCountList.get(10).incrementVisits();
                patientCountList.get(10).addAmount(c.cost);
                patientCountList.get(10).addBalance(c.lab);
                continue;
            }
            if (c.category == 11) {
                patientCountList.get(11).incrementVisits();
                patientCountList.get(11).addAmount(c.cost);
                patientCountList.get(11).addBalance(c.lab);
                continue;
            }
            if (c.category == 12) {
                patientCountList.get(12).incrementVisits();
                patientCountList.get(12).addAmount(c.cost);
                patientCountList.get(12).addBalance(c.lab);
                continue;
            }
            if (c.category == 13) {
                patientCountList.get(13).incrementVisits();
                patientCountList.get(13).addAmount(c.cost);
                patientCountList.get(13).addBalance(c.lab);
                continue;
            }
            if (c.category == 14) {
                patientCountList.get(14).incrementVisits();
                patientCountList.get(14).addAmount(c.cost);
                patientCountList.get(14).addBalance(c.lab);
                continue;
            }
            if (c.category == 15) {
                patientCountList.get(15).incrementVisits();
                patientCountList.get(15).addAmount(c.cost);
                patientCountList.get(15).addBalance(c.lab);
                continue;
            }
            if (c.category == 16) {
                patientCountList.get(16).incrementVisits();
                patientCountList.get(16).addAmount(c.cost);
                patientCountList.get(16).addBalance(c.lab);
                continue;
            }
            if (c.category == 17) {
                patientCountList.get(17).incrementVisits();
                patientCountList.get(17).addAmount(c.cost);
                patientCountList.get(17).addBalance(c.lab);
                continue;
            }
            // Last test, so no continue is needed. A category matching none of the 19 tests adds
            // nothing.
            if (c.category == 18) {
                patientCountList.get(18).incrementVisits();
                patientCountList.get(18).addAmount(c.cost);
                patientCountList.get(18).addBalance(c.lab);
            }
        }

        // Highest count first
        Collections.sort(patientCountList, new Comparator<PatientSummary>() {
            // Comparing obj2 to obj1 gives descending order. Collections.sort is stable, so
            // categories with equal counts keep their category-number order. Example: categories 3
            // and 7 with 2 visits each land in that order.
            public int compare(PatientSummary obj1, PatientSummary obj2) {
                return obj2.getVisits().compareTo(obj1.getVisits());
            }
        });

        // One formatter is shared by all 19 rows, for both cost and lab totals.
        AmountFormatter amountFormatter = new AmountFormatter();

        double percentage;
        // Using the overall total as the maximum makes each bar's fill equal its share of all
        // payments. When total is 0 every bar stays empty.
        categoryBar0.setMax(total);
        // The zero check also avoids 0/0. A non-zero visit count implies total is at least 1.
        // Example: 3 visits out of 8 gives 300 / 8.0 = 37.5, shown as "37.50".
        percentage = patientCountList.get(0).getVisits() != 0 ? (patientCountList.get(0).getVisits() * 100) / (double) (total) : 0;
        // getCount() of the ranked entry is used as a drawable resource id. The entries were built
        // with a DrawableIds value as their third constructor argument.
        categoryIcon0.setBackgroundResource(patientCountList.get(0).getCount());
        // Produces "name: visits (pct %)" and, on a second line, the cost label, amount and
        // currency, then the lab label, balance and currency in parentheses. The percentage uses
        // the device locale. Amounts are first formatted with Locale.ENGLISH, so formatAmount
        // always receives a dot as the decimal separator.
        categoryText0.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(0).getName(),
                Integer.toString(patientCountList.get(0).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(0).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(0).getBalance())), currency));
        // Animates the bar's progress property from 0 up to the visit count over one second,
        // slowing toward the end. The bar already has its maximum set, so the animation ends at
        // the right fill.
        ObjectAnimator anim = ObjectAnimator.ofInt(categoryBar0, "progress", 0, patientCountList.get(0).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        // Rank 1 repeats the rank 0 steps with the second-highest entry. Slots 2 to 17 follow the
        // same pattern, each with its own bar, icon and text.
        categoryBar1.setMax(total);
        percentage = patientCountList.get(1).getVisits() != 0 ? (patientCountList.get(1).getVisits() * 100) / (double) (total) : 0;
        categoryIcon1.setBackgroundResource(patientCountList.get(1).getCount());
        categoryText1.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(1).getName(),
                Integer.toString(patientCountList.get(1).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(1).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(1).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar1, "progress", 0, patientCountList.get(1).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar2.setMax(total);
        percentage = patientCountList.get(2).getVisits() != 0 ? (patientCountList.get(2).getVisits() * 100) / (double) (total) : 0;
        categoryIcon2.setBackgroundResource(patientCountList.get(2).getCount());
        categoryText2.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(2).getName(),
                Integer.toString(patientCountList.get(2).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(2).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(2).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar2, "progress", 0, patientCountList.get(2).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar3.setMax(total);
        percentage = patientCountList.get(3).getVisits() != 0 ? (patientCountList.get(3).getVisits() * 100) / (double) (total) : 0;
        categoryIcon3.setBackgroundResource(patientCountList.get(3).getCount());
        categoryText3.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(3).getName(),
                Integer.toString(patientCountList.get(3).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(3).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(3).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar3, "progress", 0, patientCountList.get(3).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar4.setMax(total);
        percentage = patientCountList.get(4).getVisits() != 0 ? (patientCountList.get(4).getVisits() * 100) / (double) (total) : 0;
        categoryIcon4.setBackgroundResource(patientCountList.get(4).getCount());
        categoryText4.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(4).getName(),
                Integer.toString(patientCountList.get(4).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(4).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(4).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar4, "progress", 0, patientCountList.get(4).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar5.setMax(total);
        percentage = patientCountList.get(5).getVisits() != 0 ? (patientCountList.get(5).getVisits() * 100) / (double) (total) : 0;
        categoryIcon5.setBackgroundResource(patientCountList.get(5).getCount());
        categoryText5.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(5).getName(),
                Integer.toString(patientCountList.get(5).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(5).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(5).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar5, "progress", 0, patientCountList.get(5).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar6.setMax(total);
        percentage = patientCountList.get(6).getVisits() != 0 ? (patientCountList.get(6).getVisits() * 100) / (double) (total) : 0;
        categoryIcon6.setBackgroundResource(patientCountList.get(6).getCount());
        categoryText6.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(6).getName(),
                Integer.toString(patientCountList.get(6).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(6).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(6).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar6, "progress", 0, patientCountList.get(6).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar7.setMax(total);
        percentage = patientCountList.get(7).getVisits() != 0 ? (patientCountList.get(7).getVisits() * 100) / (double) (total) : 0;
        categoryIcon7.setBackgroundResource(patientCountList.get(7).getCount());
        categoryText7.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(7).getName(),
                Integer.toString(patientCountList.get(7).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(7).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(7).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar7, "progress", 0, patientCountList.get(7).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar8.setMax(total);
        percentage = patientCountList.get(8).getVisits() != 0 ? (patientCountList.get(8).getVisits() * 100) / (double) (total) : 0;
        categoryIcon8.setBackgroundResource(patientCountList.get(8).getCount());
        categoryText8.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(8).getName(),
                Integer.toString(patientCountList.get(8).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(8).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(8).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar8, "progress", 0, patientCountList.get(8).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar9.setMax(total);
        percentage = patientCountList.get(9).getVisits() != 0 ? (patientCountList.get(9).getVisits() * 100) / (double) (total) : 0;
        categoryIcon9.setBackgroundResource(patientCountList.get(9).getCount());
        categoryText9.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(9).getName(),
                Integer.toString(patientCountList.get(9).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(9).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(9).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar9, "progress", 0, patientCountList.get(9).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar10.setMax(total);
        percentage = patientCountList.get(10).getVisits() != 0 ? (patientCountList.get(10).getVisits() * 100) / (double) (total) : 0;
        categoryIcon10.setBackgroundResource(patientCountList.get(10).getCount());
        categoryText10.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(10).getName(),
                Integer.toString(patientCountList.get(10).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(10).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(10).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar10, "progress", 0, patientCountList.get(10).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar11.setMax(total);
        percentage = patientCountList.get(11).getVisits() != 0 ? (patientCountList.get(11).getVisits() * 100) / (double) (total) : 0;
        categoryIcon11.setBackgroundResource(patientCountList.get(11).getCount());
        categoryText11.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(11).getName(),
                Integer.toString(patientCountList.get(11).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(11).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(11).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar11, "progress", 0, patientCountList.get(11).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar12.setMax(total);
        percentage = patientCountList.get(12).getVisits() != 0 ? (patientCountList.get(12).getVisits() * 100) / (double) (total) : 0;
        categoryIcon12.setBackgroundResource(patientCountList.get(12).getCount());
        categoryText12.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(12).getName(),
                Integer.toString(patientCountList.get(12).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(12).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(12).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar12, "progress", 0, patientCountList.get(12).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar13.setMax(total);
        percentage = patientCountList.get(13).getVisits() != 0 ? (patientCountList.get(13).getVisits() * 100) / (double) (total) : 0;
        categoryIcon13.setBackgroundResource(patientCountList.get(13).getCount());
        categoryText13.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(13).getName(),
                Integer.toString(patientCountList.get(13).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(13).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(13).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar13, "progress", 0, patientCountList.get(13).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar14.setMax(total);
        percentage = patientCountList.get(14).getVisits() != 0 ? (patientCountList.get(14).getVisits() * 100) / (double) (total) : 0;
        categoryIcon14.setBackgroundResource(patientCountList.get(14).getCount());
        categoryText14.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(14).getName(),
                Integer.toString(patientCountList.get(14).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(14).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(14).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar14, "progress", 0, patientCountList.get(14).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        categoryBar15.setMax(total);
        percentage = patientCountList.get(15).getVisits() != 0 ? (patientCountList.get(15).getVisits() * 100) / (double) (total) : 0;
        categoryIcon15.setBackgroundResource(patientCountList.get(15).getCount());
        categoryText15.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(15).getName(),
                Integer.toString(patientCountList.get(15).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(15).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(15).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar15, "progress", 0, patientCountList.get(15).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();


        // The sorted list always has 19 entries, so get(16) to get(18) cannot go out of range.
        categoryBar16.setMax(total);
        percentage = patientCountList.get(16).getVisits() != 0 ? (patientCountList.get(16).getVisits() * 100) / (double) (total) : 0;
        categoryIcon16.setBackgroundResource(patientCountList.get(16).getCount());
        categoryText16.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(16).getName(),
                Integer.toString(patientCountList.get(16).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(16).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(16).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar16, "progress", 0, patientCountList.get(16).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();


        categoryBar17.setMax(total);
        percentage = patientCountList.get(17).getVisits() != 0 ? (patientCountList.get(17).getVisits() * 100) / (double) (total) : 0;
        categoryIcon17.setBackgroundResource(patientCountList.get(17).getCount());
        categoryText17.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(17).getName(),
                Integer.toString(patientCountList.get(17).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(17).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(17).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar17, "progress", 0, patientCountList.get(17).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        // Rank 18 is the last of the 19 entries. Every category gets a row, and categories with no
        // payments show 0, 0.00 % and zero totals.
        categoryBar18.setMax(total);
        percentage = patientCountList.get(18).getVisits() != 0 ? (patientCountList.get(18).getVisits() * 100) / (double) (total) : 0;
        categoryIcon18.setBackgroundResource(patientCountList.get(18).getCount());
        categoryText18.setText(String.format("%s: %s (%s %%)\n%s %s%s (%s %s%s)", patientCountList.get(18).getName(),
                Integer.toString(patientCountList.get(18).getVisits()),
                String.format(Locale.getDefault(), "%.2f", percentage), getString(ResourceIds3.costLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(18).getAmount())), currency, getString(ResourceIds3.labCostLabel),
                amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientCountList.get(18).getBalance())), currency));
        anim = ObjectAnimator.ofInt(categoryBar18, "progress", 0, patientCountList.get(18).getVisits());
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        // A fresh calendar gives today's date. This decides whether the shown year is the current
        // one and how many weeks have passed.
        Calendar cal = Calendar.getInstance();
        int thisYear = cal.get(Calendar.YEAR);
        // Rounds days elapsed up to whole weeks, so the result is at least 1 and never divides by
        // zero. Examples: day 1 → 1, day 7 → 1, day 8 → 2, day 365 → 53.
        int weeks = (cal.get(Calendar.DAY_OF_YEAR) + 6) / 7;

        // Shows the same total used for the bars, including payments that fell outside the 19
        // categories.
        countText.setText(String.format(java.util.Locale.getDefault(), "%s: %d", getString(ResourceIds3.paymentCountLabel), total));

        // Weekly average: weeks elapsed so far for the current year, 52 for past years
        if (year == thisYear) {
            // Current year: the total is divided by the weeks elapsed so far. Example: 30 payments
            // on day 50 give (50 + 6) / 7 = 8 weeks and 3.75 per week.
            averageText.setText(String.format("%s: %s", getString(ResourceIds3.weeklyAverageLabel), String.format(Locale.getDefault(), "%.2f", (double) (total) / (double) weeks)));
        } else {
            // Past years: the total is divided by a flat 52. Example: 104 payments give 2.00 per
            // week.
            averageText.setText(String.format("%s: %s (01/01 - 12/31)", getString(ResourceIds3.weeklyAverageLabel), String.format(Locale.getDefault(), "%.2f", (double) (total) / 52)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
