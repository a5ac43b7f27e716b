/*
 * Shows one patient's progress payments as a newest-first list with balance, paid and net totals,
 * and lets the user add, edit or delete entries. reloadPayments fills payments from one of two
 * sources, chosen by the "firestore" preference: Firestore documents listed by id in the host
 * patient's progressPaymentsIdHashmap, or rows from the local DentalRecordStore. It then calls
 * updateList, which sorts and filters that list into display rows and sums the totals.
 * shownPayments keeps the payment behind each visible row, so the click handlers can map a row
 * position back to its entry. The edit and add dialogs are given this fragment as their target,
 * and refresh reloads all years.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import model.Patient;
import model.ProgressPayment;
import model.User;
import prefs.PreferencesHelper;

/**
 * The host activity must be a PatientActivity: nearly every handler casts context to it to read
 * the selected patient, so any other host fails with a ClassCastException.
 */
public class ProgressPaymentFragment extends Fragment implements AddPaymentDialogFragment.ProcedureListRefresher, EditPaymentDialogFragment.Refreshable {

    /**
     * Set in onAttach and used for every string, toast and store access, so work that runs before
     * attachment has no context.
     */
    Context context;
    TextView emptyText, balanceText, paidText, countText, netText;
    ImageView  balanceIcon,paidIcon, netIcon;
    View rootView;
    ListView listView;
    DocumentAdapter paymentAdapter;
    /**
     * Raw list for the current patient and year filter, refilled by reloadPayments and read by
     * updateList; it counts entries that hideUnpaid leaves out.
     */
    ArrayList payments = new ArrayList();
    /**
     * Same order and length as the adapter rows, so index i of a click maps straight to the
     * payment shown in row i.
     */
    ArrayList shownPayments = new ArrayList();
    private ProgressBar progressBar;
    /**
     * Appended after every formatted amount; it stays empty until onCreateView reads it from
     * CurrencyProvider.
     */
    String currencySymbol = "";
    DateFormatter dateFormatter = new DateFormatter();
    /**
     * Read from the "hide" preference; when set, updateList leaves out entries with receipt 0 that
     * carry a paid or cost amount.
     */
    boolean hideUnpaid = false;
    /**
     * Read from the "asEmployee" preference; it hides the paid and net totals and blocks edit and
     * delete.
     */
    boolean isEmployee = false;
    /**
     * SystemClock.elapsedRealtime of the last accepted click or long click, used by the two-second
     * guard in the item click handler.
     */
    private long lastItemClickTime = 0;

    public ProgressPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * progressBar stays null until onCreateView runs, and Firestore callbacks may arrive at any
     * time, so both the null check and the swallowed exception keep a late callback from crashing.
     */
    private void hideProgress(){

        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            }catch (Exception e){
            }
        }
    }

    /**
     * Mirror of hideProgress with the same null and exception guards; the cloud paths call it once
     * per document request.
     */
    private void showProgress(){

        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            }catch (Exception e){
            }
        }
    }

    /**
     * Shows errors, mostly Firestore exception text, in a snackbar that stays until the user taps
     * OK. If anything in building it throws, such as having no usable root view, it falls back to
     * a long toast.
     */
    private void showMessage(String message) {

        try {
            final TextView tv;
            // The empty click listener is still needed, because setAction shows the OK button only
            // when a listener is given, and tapping the action dismisses the snackbar.
            Snackbar snack = Snackbar.make
                    (rootView, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setActionTextColor(Color.YELLOW);
            // Exception messages can be long, so the text view is centred and allowed to wrap
            // instead of being cut to one line.
            tv = snack.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(false);
            snack.show();
        }catch (Exception e){
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }catch (Exception e2){}
        }
    }

    /**
     * Rebuilds the adapter and totals from payments. It runs once per completed load, so it must
     * tolerate a detached fragment: it returns early unless the fragment is added and has a
     * context.
     */
    private void updateList()
    {
        if(!isAdded())return;
        if(context == null)return;

        // list1, healthPlanStatus and healthPlanStatusString get exactly one entry per shown row,
        // so the adapter can read all three by the same position.
        ArrayList list1 = new ArrayList();
        shownPayments.clear();
        ArrayList healthPlanStatus = new ArrayList();
        ArrayList healthPlanStatusString = new ArrayList();
        AmountFormatter amountFormatter = new AmountFormatter();

        // The count uses payments.size(), so entries left out by hideUnpaid or by a missing name
        // still count here.
        if(payments != null)
            countText.setText((String.format(Locale.US,"%s (%d)",getString(R.string.progress_payments_label),payments.size())));

        // Newest first. The adapter rows follow this order, and shownPayments holds the payment
        // of each row.
        Collections.sort(payments, new Comparator<ProgressPayment>() {
            @Override
            public int compare(ProgressPayment  t1, ProgressPayment  t2) {
                return Long.compare(t2.dateMillis,t1.dateMillis);
            }
        });

        // Totals are summed from the raw string fields of each shown entry. The display text
        // instead uses the "0"-defaulted copies made in the loop below.
        double totalPaid = 0, totalCost = 0, totalOtherCost=0, totalLab = 0, totalCopay = 0;

        for(Iterator newIterator= payments.iterator(); newIterator.hasNext();) {
            ProgressPayment progressPayment = (ProgressPayment) newIterator.next();
            // Null or empty amounts become "0" for display and for the hideUnpaid test below.
            String paidAmount = progressPayment.payment;
            if (paidAmount == null || paidAmount.isEmpty())
                paidAmount = "0";
            String costAmount = progressPayment.cost;
            if (costAmount == null || costAmount.isEmpty())
                costAmount = "0";

            // Skip entries without a receipt that carry an amount
            if (hideUnpaid  && progressPayment.receipt == 0) {
                // The test compares strings, so only the literal "0" counts as zero. An
                // unreceipted entry with payment "0.00" and cost "0" is therefore still hidden
                // when hideUnpaid is on.
                if (!paidAmount.equals("0") || !costAmount.equals("0"))
                    continue;
            }

            String nameText = progressPayment.name;
            if(nameText == null)nameText = "error! procedure name is null";
            nameText = nameText.replace('\n',' ');
            String labText = progressPayment.lab;
            if (labText == null || labText.isEmpty())
                labText = "0";
            String teethText = progressPayment.teeth;
            if(teethText == null)teethText = "";
            // A non-empty tooth value goes on its own line after a '#' prefix; with no teeth the
            // name line ends directly.
            if(!teethText.isEmpty())teethText = "\n #" + teethText;
            String notesText = progressPayment.notes;
            if(notesText == null)notesText = "";
            String copayText = progressPayment.healthplanCopay;
            if (copayText == null || copayText.isEmpty())
                copayText = "0";

            // Only entries with a health-plan description get a status and a copay label. Others
            // add empty strings, so the three lists stay the same length.
            if(!progressPayment.healthplanDescription.isEmpty()) {

                String copay = context.getString(R.string.healthplan_copay_label)
                        + " " + amountFormatter.formatAmount(copayText) + currencySymbol;
                healthPlanStatus.add(Integer.toString(progressPayment.healthplanCompleted));
                healthPlanStatusString.add(copay);
            } else {
                healthPlanStatus.add("");
                healthPlanStatusString.add("");
            }

            // Notes longer than 101 characters are cut to the first 100. A 101-character note is
            // kept whole, while a 102-character note loses its last two characters.
            if(notesText.length() > 101)notesText = notesText.substring(0,100);
            notesText = notesText.replace('\n',' ');
            if(!notesText.isEmpty())
                notesText = context.getString(R.string.notes_label) + " " + notesText + "\n";
            // Added just before its row text, after the hideUnpaid check, which keeps
            // shownPayments index-aligned with list1.
            shownPayments.add(progressPayment);
            // Row layout: date, name and teeth, an optional notes line, then paid and cost, an
            // optional lab cost when lab is not "0", and a check mark when receipt is 1. Receipt 2
            // adds a check mark with a text tag.
            list1.add(
                    dateFormatter.formatDate(progressPayment.dateMillis,true) + ":"+
                            nameText + teethText + "\n" +
                            notesText +
                            context.getString(R.string.paid_cost_label)
                            + " "
                            + amountFormatter.formatAmount(paidAmount) + currencySymbol+" / "
                            + amountFormatter.formatAmount(costAmount) + currencySymbol +

                            (labText.equals("0") ? "":
                                    " ("+context.getString(R.string.lab_cost_label)
                                            + " "
                                            + amountFormatter.formatAmount(labText) + currencySymbol +")")
                            + (progressPayment.receipt == 1 ? "  \u2713" : "")
                            + (progressPayment.receipt == 2 ? "  \u2713 myDATA" : "")
            );

            // Each parse sits in its own try, so a null, empty or non-numeric field adds nothing
            // to its total without stopping the other sums or the loop.
            try {
                totalPaid = totalPaid + Double.parseDouble(progressPayment.payment);
            }catch (Exception e){}

            try {
                totalCost = totalCost + Double.parseDouble(progressPayment.cost);
            }catch (Exception e){}

            try {
                totalOtherCost = totalOtherCost + Double.parseDouble(progressPayment.otherCost);
            }catch (Exception e){}

            try {
                totalLab = totalLab + Double.parseDouble(progressPayment.lab);
            }catch (Exception e){}

            // Copay counts only when healthplanCompleted is 1; pending copays stay out of both
            // balance and paid.
            try {
                if(progressPayment.healthplanCompleted == 1)
                totalCopay = totalCopay + Double.parseDouble(progressPayment.healthplanCopay);
            }catch (Exception e){}

        }
        // A new adapter is built on every refresh instead of updating the old one; the final
        // argument is passed as given.
        paymentAdapter = new DocumentAdapter(context, list1,healthPlanStatus,healthPlanStatusString,1);
        listView.setAdapter(paymentAdapter);
        // The empty label is shown first and hidden only when at least one row was built, so
        // filtering every entry out also shows it.
        emptyText.setVisibility(View.VISIBLE);
        if(!list1.isEmpty())emptyText.setVisibility(View.GONE);
        // Balance is cost minus cash paid minus completed copay. For example, cost 100, paid 60
        // and a completed copay of 20 give a balance of 20.
        double totalBalance = totalCost - totalPaid - totalCopay;
        balanceText.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",totalBalance)),currencySymbol));
        // Employees see only the balance; paid and net keep whatever text they had before.
        if(!isEmployee){
            totalPaid = totalPaid + totalCopay;
            paidText.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",totalPaid)),currencySymbol));
            // Paid here already includes the copay. With paid 60, copay 20, lab 10 and other cost
            // 5, paid shows 80 and net shows 65.
            double net = totalPaid - totalLab - totalOtherCost;
            netText.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",net)),currencySymbol));

        }

    }

    /**
     * Reloads every year each time the fragment resumes, so changes made by the dialogs or
     * elsewhere show up on return.
     */
    @Override
    public void onResume() {
        reloadPayments(0);
        super.onResume();
    }

    /**
     * Loads the current patient's payments into payments and then calls updateList. A year of 0
     * means all years; any other value keeps only entries whose date falls in that calendar year.
     */
    public void reloadPayments(int year){

        // Without a patient id there is nothing to load, and payments keeps its previous contents.
        if(((PatientActivity)context).patient.id == null)return;
        if(((PatientActivity)context).patient.id.isEmpty())return;
        // Cleared before either source is read, so a reload never appends to an earlier result.
        payments.clear();

        // This preference picks the source: true reads Firestore by stored ids, false reads the
        // local database.
        boolean cloud = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);

        if(cloud) {

            FirebaseFirestore firestore = FirestoreProvider.getFirestore();
            // A missing signed-in user is turned into the marker "empty" so a single comparison
            // can stop the load.
            String currentUserUid = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" :  FirebaseAuth.getInstance().getCurrentUser().getUid();
            if(currentUserUid.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login." , Toast.LENGTH_LONG).show();
                return;
            }

            Calendar calendar = Calendar.getInstance();
            // With no stored years, no request runs, so the list is rebuilt at once from the
            // just-cleared payments.
            if(((PatientActivity) context).patient.progressPaymentsIdHashmap.isEmpty()) updateList();
            // Each map key is a year holding that year's payment ids. The documents live under
            // users/<uid>/<year>/progresspayments/progresspayments/<id>.
            for(Map.Entry<String, ArrayList<String>> entry : ((PatientActivity) context).patient.progressPaymentsIdHashmap.entrySet()) {
                String key = entry.getKey();
                ArrayList<String> value = entry.getValue();
                // One counter per year key, shared by that year's callbacks, so updateList runs
                // once all of that year's ids have answered. With several years it runs once per
                // finished year and shows partial data in between.
                final int[] count = {0};
                if(value.isEmpty()) updateList();
                for (String s : value) {
                    showProgress();
                    // Reads from the cache when NetworkChecker reports no connection, so a load
                    // can still work offline with whatever is cached.
                    firestore.collection(("users/" + currentUserUid + "/" + key))
                            .document("progresspayments")
                            .collection("progresspayments")
                            .document(s)
                            .get((new NetworkChecker(context).checkNetwork(false)) ? Source.DEFAULT : Source.CACHE)
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // These returns come before the counter increment, so a null
                                // snapshot or a detached fragment leaves this year's count short,
                                // and its final updateList does not run.
                                if(documentSnapshot == null)return;
                                if(!isAdded())return;
                                if(context == null)return;
                                // The count rises even when toObject returns null, so a deleted or
                                // missing document still lets the year complete.
                                count[0]++;

                                ProgressPayment progressPayment = documentSnapshot.toObject(ProgressPayment.class);
                                if(progressPayment != null) {
                                    // The shared calendar is reused for each result, which is safe
                                    // only because the success listeners run one at a time.
                                    calendar.setTimeInMillis(progressPayment.dateMillis);
                                    if (year == 0 || year == calendar.get(Calendar.YEAR))
                                        if (payments != null)
                                            payments.add(progressPayment);
                                }
                                // Fires when the last id of this year key has answered. For a key
                                // with 3 ids, the third success triggers it.
                                if(count[0] == value.size()) {
                                    updateList();
                                    hideProgress();
                                }
                                }

                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A failure refreshes the list with whatever has already
                                    // arrived and shows the exception text.
                                    hideProgress();
                                    updateList();
                                    showMessage(e.toString());
                                }
                            });
                }

            }

        } else  {

            // Local path: runs on the calling thread and finishes with a single updateList.
            DentalRecordStore sql = new DentalRecordStore(context);
            sql.open();
            Calendar calendar = Calendar.getInstance();
            Cursor cursor;
            try {
                cursor = sql.queryProgress(((PatientActivity) context).patient.id);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The year filter uses the stored year column, not a computed date;
                            // year 0 keeps every row.
                            int currentYear = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_year"));
                            if (year == 0 || year == currentYear) {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow("_progressid"));
                                String paid = cursor.getString(cursor.getColumnIndexOrThrow("_progress_paid"));
                                String cost = cursor.getString(cursor.getColumnIndexOrThrow("_progress_cost"));
                                int paidBy = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_payment_method"));
                                String otherCost = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                                int day = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_day"));
                                int month = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_month"));
                                String name = cursor.getString(cursor.getColumnIndexOrThrow("_progress_procedure"));
                                String lab = cursor.getString(cursor.getColumnIndexOrThrow("_progress_lab"));
                                String teeth = cursor.getString(cursor.getColumnIndexOrThrow("_progress_tooth"));
                                String notes = cursor.getString(cursor.getColumnIndexOrThrow("_progress_notes"));
                                String comments = cursor.getString(cursor.getColumnIndexOrThrow("_progress_comments"));
                                int together = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_2"));
                                String healthplanCopay = cursor.getString(cursor.getColumnIndexOrThrow("_healthplan_copay"));
                                int healthplanCompleted = cursor.getInt(cursor.getColumnIndexOrThrow("_healthplan_completed"));
                                String healthplanDescription = cursor.getString(cursor.getColumnIndexOrThrow("_healthplandescription"));
                                if (healthplanDescription == null || healthplanDescription.isEmpty())
                                    healthplanDescription = "";
                                // A non-empty mark overrides the stored receipt value with 2,
                                // which updateList shows as the second receipt marker.
                                int receipt = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_receipt"));
                                String mydataMark = cursor.getString(cursor.getColumnIndexOrThrow("_mydata_mark"));
                                if(mydataMark == null) mydataMark = "";
                                if(!mydataMark.isEmpty()) {
                                    receipt = 2;
                                }
                                // The month column goes straight into Calendar's zero-based month
                                // field. Calendar.getInstance keeps the current time of day, so
                                // dateMillis carries the load time's hours and minutes.
                                calendar.set(currentYear, month, day);
                                ProgressPayment payment = new ProgressPayment
                                        (id, ((PatientActivity) context).patient.id, name, cost, teeth, notes,
                                                calendar.getTimeInMillis(), paid, comments, lab, otherCost, together, healthplanDescription,
                                                healthplanCopay, healthplanCompleted, paidBy, receipt, mydataMark);

                                payments.add(payment);
                            }
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed only after every row has been read.
                    cursor.close();
                }
            }catch (Exception e) {
                // A read error is shown as a toast, but the code still goes on to updateList with
                // the rows read so far.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
            // Runs even when the query returned no cursor, so the empty label and zero totals
            // still appear.
            updateList();
            hideProgress();
            sql.close();
        }

    }

    /**
     * Called back by the add and edit dialogs, and after a delete, to reload all years.
     */
    @Override
    public void refresh() {
        reloadPayments(0);
    }

    /**
     * The context is captured here because onCreateView and every listener use it instead of
     * requireContext.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        context = mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up once and kept in fields, because updateList and the callbacks update
        // them later.
        rootView = inflater.inflate(R.layout.fragment_progress_payment, container, false);
        balanceText = rootView.findViewById(R.id.balancetext_id);
        listView = rootView.findViewById(R.id.listView);
        paidText = rootView.findViewById(R.id.paidtext_id);
        netText = rootView.findViewById(R.id.nettext_id);
        emptyText = rootView.findViewById(R.id.track_text_empty);

        ImageButton selectYearButton = rootView.findViewById(R.id.report_button);
        netIcon = rootView.findViewById(R.id.net_icon);
        paidIcon = rootView.findViewById(R.id.paid_icon);
        balanceIcon = rootView.findViewById(R.id.balance_icon);
        Button addProgressNoteButton = rootView.findViewById(R.id.add_procedure_button);
        countText = rootView.findViewById(R.id.count_text);
        progressBar = rootView.findViewById(R.id.progressbar_progresspayments);
        ImageView networkIcon = rootView.findViewById(R.id.network_icon);

        SharedPreferences prefs = PreferencesHelper.getPreferences(context);

        // Both flags default to false, and any preference read error leaves them at that default.
        try {
            hideUnpaid = prefs.getBoolean("hide", false);
            isEmployee = prefs.getBoolean("asEmployee", false);
        }catch (Exception e){}

        currencySymbol = new CurrencyProvider(context).getCurrency();

        boolean twoProgress;

        // Checks whether the local store has many progress rows, for the add-button rule below;
        // the store is opened only for this check.
        DentalRecordStore sql = new DentalRecordStore(context);
        sql.open();
        twoProgress = sql.hasManyProgressRows();
        sql.close();

        // The add button stays usable when the free-limit check passes or when the store reports
        // few rows; otherwise it is greyed to 30% opacity and disabled.
        if(new LicenseChecker(context, false).isWithinFreeLimit() || !twoProgress) {
            addProgressNoteButton.setEnabled(true);
            addProgressNoteButton.setAlpha(1.0f);
        }
        else{
            addProgressNoteButton.setEnabled(false);
            addProgressNoteButton.setAlpha(0.3f);
        }

        // Each summary icon animates and repeats its total, with a label, in a short toast.
        netIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, IdConstants.darkThemeRes));
                Toast.makeText(context,context.getString(R.string.net_income_label) +": " + netText.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });

        paidIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, IdConstants.darkThemeRes));
                Toast.makeText(context,context.getString(R.string.total_paid_label) + " " + paidText.getText().toString(),Toast.LENGTH_SHORT).show();

                int xy1[] = new int[2];
                paidText.getLocationOnScreen(xy1);

                int xy2[] = new int[2];
                balanceIcon.getLocationOnScreen(xy2);

            }
        });

        balanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, IdConstants.darkThemeRes));
                Toast.makeText(context,context.getString(R.string.balance_label) + " " +balanceText.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });

        // Rebuilds the patient's id map from the server by querying every year for documents whose
        // pid is this patient, then saves the map and reloads. It needs a selected patient, a
        // network connection and a passing isTrialOver check.
        networkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(((PatientActivity) context).patient.id == null) {
                    Toast.makeText(context,context.getString(R.string.no_patient_selected) ,Toast.LENGTH_LONG).show();
                    return;
                }
                if(((PatientActivity) context).patient.id.isEmpty()) {
                    Toast.makeText(context,context.getString(R.string.no_patient_selected) ,Toast.LENGTH_LONG).show();
                    return;
                }
                view.startAnimation(AnimationUtils.loadAnimation(context, IdConstants.darkThemeRes));
                // Passing true presumably lets the checker tell the user when there is no network;
                // either way, the sync stops when it reports none.
                if(!new NetworkChecker(context).checkNetwork(true))return;

                if(!new LicenseChecker(context, true).isTrialOver())return;

                boolean cloud = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);

                if(cloud) {

                    FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                    String currentUserUid = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" :  FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if(currentUserUid.equals("empty")) {
                        Toast.makeText(context, "Please restart the app and login." , Toast.LENGTH_LONG).show();
                        return;
                    }
                    showProgress();
                    // One counter shared by every year query; the final save runs when it equals
                    // the number of years.
                    final int[] count = {0};
                    ArrayList<String> years = new ArrayList<>();
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    // Queries span from 2008 through the current year inclusive, which gives
                    // currentYear - 2008 + 1 queries.
                    for(int i=2008;i<=currentYear;i++){
                        years.add(String.valueOf(i));
                    }

                    for (String yearString: years) {

                        // Source.SERVER avoids answering from the cache, so this sync needs a live
                        // server response.
                        firestore.collection(("users/" + currentUserUid + "/" + yearString))
                                .document("progresspayments")
                                .collection("progresspayments")
                                .whereEqualTo("pid", ((PatientActivity) context).patient.id)
                                .get(Source.SERVER)
                                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                    @Override
                                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                        // A null result hides the spinner but does not raise the
                                        // counter, so the final save and reload do not run.
                                        if(queryDocumentSnapshots == null) {
                                            hideProgress();
                                            return;
                                        }
                                        // Only successful queries raise the counter, so a single
                                        // failed year also stops the final save and reload.
                                        count[0]++;
                                        if (!queryDocumentSnapshots.isEmpty()){
                                            // A year that has this patient's payments is recorded
                                            // once in the user's year list and written back to the
                                            // user document.
                                            if (FirestoreProvider.currentUser != null
                                                    && !FirestoreProvider.currentUser.progressPaymentsYears.contains(yearString)) {
                                                FirestoreProvider.currentUser.progressPaymentsYears.add(yearString);
                                                firestore.collection("users").document(currentUserUid)
                                                        .update("progressPaymentsYears" , FirestoreProvider.currentUser.progressPaymentsYears);
                                            }
                                        }
                                        // Each found payment id is filed under its year in the
                                        // patient's in-memory map through addProgress.
                                        for (QueryDocumentSnapshot snapshot: queryDocumentSnapshots){

                                            ProgressPayment payment = snapshot.toObject(ProgressPayment.class);
                                            ((PatientActivity) context).patient.addProgress(payment.id, Integer.parseInt(yearString));
                                        }
                                        // After the last year answers, the rebuilt map is written
                                        // to the patient document, and reloadPayments(0) then
                                        // reads through it.
                                        if(count[0] == years.size()) {
                                            hideProgress();
                                            firestore.collection("users/" + currentUserUid + "/patients")
                                                    .document(((PatientActivity) context).patient.id)
                                                    .update("progressPaymentsIdHashmap", ((PatientActivity) context).patient.progressPaymentsIdHashmap);

                                            reloadPayments(0);
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            // Each failing year shows its own message, so several failures show
                            // several snackbars in turn.
                            @Override
                            public void onFailure(Exception e) {
                                showMessage(e.toString());
                                hideProgress();
                            }
                        });
                    }
                }
            }
        });

        // Opens the edit dialog for the tapped row. Taps within two seconds of the last accepted
        // click or long click are ignored, so a quick double tap opens only one dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // Mechanism against accidental double-fast clicks
                if(SystemClock.elapsedRealtime() - lastItemClickTime < 2000) return;

                if(payments == null) {
                    Toast.makeText(context,"Error. Please reopen patient folder.",Toast.LENGTH_LONG).show();
                    return;
                }
                // The bounds check is made against payments, while the payment itself is taken
                // from shownPayments at the same position.
                if(payments.size() < i + 1) {
                    Toast.makeText(context,"Error. Please reopen patient folder.",Toast.LENGTH_LONG).show();
                    return;
                }

                // The timestamp is set before the employee check, so a denied tap also starts the
                // two-second guard.
                lastItemClickTime = SystemClock.elapsedRealtime();
                if(isEmployee) {
                    Toast.makeText(context, context.getString(R.string.employee_access_denied), Toast.LENGTH_LONG).show();
                    return;
                }


                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                EditPaymentDialogFragment mDialogFragment = new EditPaymentDialogFragment();
                Bundle mBundle = new Bundle();
                // The payment object itself goes in the bundle; the dialog reports back through
                // this target fragment, using request code 300.
                mBundle.putSerializable("progress", (Serializable) shownPayments.get(i));
                mBundle.putString("name", ( (PatientActivity) context).patient.name);
                mDialogFragment.setArguments(mBundle);
                mDialogFragment.setTargetFragment(ProgressPaymentFragment.this, 300);
                mDialogFragment.show(fragmentManager, "dialog");
            }
        });

        // Long click asks to delete the selected entry
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Opens a delete confirmation for the long-pressed row, with the same guards as a tap.
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {

                if(payments == null) {
                    Toast.makeText(context,"Error. Please reopen patient folder.",Toast.LENGTH_LONG).show();
                    return false;
                }
                if(payments.size() < i + 1) {
                    Toast.makeText(context,"Error. Please reopen patient folder.",Toast.LENGTH_LONG).show();
                    return false;
                }

                // Recording the time here also makes the tap guard ignore any item click in the
                // two seconds after a long click.
                lastItemClickTime = SystemClock.elapsedRealtime();
                if(isEmployee) {
                    Toast.makeText(context, context.getString(R.string.employee_access_denied), Toast.LENGTH_LONG).show();
                    return false;
                }

                // The entry is captured as a final reference now, so the confirm button deletes
                // this payment even if the lists are rebuilt while the dialog is open.
                final ProgressPayment selectedPayment = (ProgressPayment) shownPayments.get(i);

                // The confirmation lists the entry's date and time, the patient name and the
                // procedure name, so the user can check which entry goes.
                final AppCompatDialog dialog = new AppCompatDialog(context);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete_progress);
                dialog.setCancelable(true);

                final Button yesButton = dialog.findViewById(R.id.button_yes_delete);
                TextView text = dialog.findViewById(R.id.text_delete);
                DateFormatter dateFormatter = new DateFormatter();
                String dateStr = dateFormatter.formatDateTime(selectedPayment.dateMillis,false);
                String name = ((PatientActivity) context).patient.name;
                text.setText(getString(R.string.delete_progress_confirm)
                        + "\n" + dateStr
                        + "\n\n" + name
                        + "\n" + selectedPayment.name);

                dialog.show();

                // Only the cloud branch deletes anything; with the firestore preference off, the
                // confirm button just closes the dialog.
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean cloud = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);

                        if(cloud) {
                            FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                            String currentUserUid = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" :  FirebaseAuth.getInstance().getCurrentUser().getUid();
                            if(currentUserUid.equals("empty")) {
                                Toast.makeText(context, "Please restart the app and login." , Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                return;
                            }
                            // The year comes from the entry's date, and it names both the
                            // Firestore year collection and the key in the id map.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(selectedPayment.dateMillis);
                            int year = calendar.get(Calendar.YEAR);

                            // The delete is sent without waiting for a result; the steps below go
                            // on at once.
                            firestore.collection(("users/" + currentUserUid + "/" + year)).document("progresspayments").collection("progresspayments")
                                    .document(selectedPayment.id)
                                    .delete()
                            ;

                            // Removes the id from that year's list in the in-memory map and writes
                            // the whole map to the patient document; a missing or null list
                            // becomes an empty list.
                            try {
                                ArrayList<String> progressPaymentsInYear = new ArrayList<>();
                                if(((PatientActivity) context).patient.progressPaymentsIdHashmap.containsKey(String.valueOf(year))) {
                                    progressPaymentsInYear = ((PatientActivity) context).patient.progressPaymentsIdHashmap.get(String.valueOf(year));
                                }
                                if(progressPaymentsInYear == null) progressPaymentsInYear = new ArrayList<>();
                                progressPaymentsInYear.remove(selectedPayment.id);
                                ((PatientActivity) context).patient.progressPaymentsIdHashmap.put(String.valueOf(year), progressPaymentsInYear);
                                firestore.collection("users/" + currentUserUid + "/patients")
                                        .document(((PatientActivity) context).patient.id)
                                        .update("progressPaymentsIdHashmap", ((PatientActivity) context).patient.progressPaymentsIdHashmap);
                            } catch (ClassCastException e) {
                                // If the in-memory map throws ClassCastException, the patient
                                // document is fetched again and the same removal is done on the
                                // fetched copy.
                                final int finalYear = year;
                                firestore.collection("users/" + currentUserUid + "/patients")
                                        .document(selectedPayment.pid).get((new NetworkChecker(context).checkNetwork(false)) ? Source.DEFAULT : Source.CACHE)
                                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                if(documentSnapshot != null) {
                                                    Patient patient = documentSnapshot.toObject(Patient.class);
                                                    if(patient != null) {
                                                        ArrayList<String> progressPaymentsInYear = new ArrayList<>();
                                                        if(patient.progressPaymentsIdHashmap.containsKey(String.valueOf(finalYear))) {
                                                            progressPaymentsInYear = patient.progressPaymentsIdHashmap.get(String.valueOf(finalYear));
                                                        }
                                                        if(progressPaymentsInYear == null) progressPaymentsInYear = new ArrayList<>();
                                                        progressPaymentsInYear.remove(selectedPayment.id);
                                                        patient.progressPaymentsIdHashmap.put(String.valueOf(finalYear), progressPaymentsInYear);
                                                        firestore.collection("users/" + currentUserUid + "/patients")
                                                                .document(patient.id)
                                                                .update("progressPaymentsIdHashmap", patient.progressPaymentsIdHashmap);
                                                    } else {
                                                        Toast.makeText(context, "Patient is null!" , Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        });
                            }

                            // Reads the user document and adds the entry's year to
                            // progressPaymentsYears when it is not there yet.
                            firestore.collection("users").document(currentUserUid)
                                    .get((new NetworkChecker(context).checkNetwork(false)) ? Source.DEFAULT : Source.CACHE)
                                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            if(documentSnapshot != null) {
                                                User user = documentSnapshot.toObject(User.class);
                                                if(user != null) {
                                                    if (!user.progressPaymentsYears.contains(String.valueOf(year))) {
                                                        user.progressPaymentsYears.add(String.valueOf(year));
                                                        firestore.collection("users").document(currentUserUid)
                                                                .update("progressPaymentsYears" , user.progressPaymentsYears);
                                                    }
                                                }
                                            }
                                        }
                                    });

                            // On the normal path the id is already gone from the in-memory map, so
                            // this reload leaves the entry out before the server confirms the
                            // delete.
                            refresh();
                        }

                        dialog.dismiss();
                    }
                });
                // Returning false marks the long click as not consumed.
                return false;
            }
        });

            // Opens the add dialog, seeded with a blank payment that carries only the patient id,
            // a zero date and zero flags.
            addProgressNoteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if(((PatientActivity)context).patient.id == null) {
                        Toast.makeText(context,context.getString(R.string.no_patient_selected) ,Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(((PatientActivity)context).patient.id.isEmpty()) {
                        Toast.makeText(context,context.getString(R.string.no_patient_selected) ,Toast.LENGTH_LONG).show();
                        return;
                    }

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    AddPaymentDialogFragment mDialogFragment = new AddPaymentDialogFragment();
                    Bundle mBundle = new Bundle();
                    ProgressPayment progressPayment = new ProgressPayment("",((PatientActivity)context).patient.id,
                            "","","","",0L,"","","","",0,"","",0,0,0,"");

                    mBundle.putSerializable("progress", progressPayment);
                    mBundle.putString("name", ( (PatientActivity) context).patient.name);
                    mDialogFragment.setArguments(mBundle);
                    // Same target and request code as the edit dialog, so both dialogs reach this
                    // fragment in the same way.
                    mDialogFragment.setTargetFragment(ProgressPaymentFragment.this, 300);
                    mDialogFragment.show(fragmentManager, "dialog");
                }
            });

        // Lets the user pick one year and reloads the list filtered to that year.
        selectYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(((PatientActivity)context).patient.id == null) {
                    Toast.makeText(context,context.getString(R.string.no_patient_selected) ,Toast.LENGTH_LONG).show();
                    return;
                }
                if(((PatientActivity)context).patient.id.isEmpty()) {
                    Toast.makeText(context,context.getString(R.string.no_patient_selected) ,Toast.LENGTH_LONG).show();
                    return;
                }

                AlertDialog.Builder builder;
                final TypedValue tv = new TypedValue();
                // The theme attribute R.attr.active resolves to the style resource used for the
                // year dialog.
                context.getTheme().resolveAttribute(R.attr.active, tv, true);

                final RelativeLayout dialogLayout = new RelativeLayout(context);

                final NumberPicker yearPicker = new NumberPicker(context);  // Create the new numberpicker
                // The picker runs from 2010 to the current year and starts on the current year.
                yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
                yearPicker.setMinValue(2010);
                yearPicker.setValue(Calendar.getInstance().get(Calendar.YEAR));

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                dialogLayout.setLayoutParams(layoutParams1);
                dialogLayout.addView(yearPicker,layoutParams2);

                builder = new AlertDialog.Builder(context, tv.resourceId);

                builder.setCancelable(true)
                        .setTitle(R.string.select_year)
                        .setView(dialogLayout)
                        .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Reloads with the chosen year; the add dialog, the refresh
                                // callback and onResume all reload with 0 again.
                                reloadPayments(yearPicker.getValue());
                                    dialog.dismiss();
                            }
                        });

                Dialog yearPickerDialog = builder.show();
                // ώστε να εξαφανίσει τη γραμμή διαχωρισμού τίτλου
                try {
                    // Looks up the platform's "titleDivider" id and makes that view transparent
                    // when the dialog has one; any error is ignored, and the dialog stays as
                    // shown.
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = yearPickerDialog.findViewById(dividerId);
                    if (divider != null)
                        divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }catch (Exception e){}
            }


        });

        new LicenseChecker(context, true).isWithinFreeLimit();

        return rootView;

    }



}
