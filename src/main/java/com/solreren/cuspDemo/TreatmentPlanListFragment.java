/*
 * Shows the current patient's treatment plans in a list, read either from Firestore (when the
 * "firestore" preference is true) or from the local DentalRecordStore. The host activity must be a
 * PatientActivity, because its patient and searchText fields are read through casts throughout.
 * loadTreatmentPlans clears and refills three lists that share indexes with the list rows:
 * treatmentPlans, planIds and planDates. A row click uses those indexes to pass matching entries
 * to TreatmentPlanDialog. The add button opens TreatmentPlanEditDialog with a blank plan, and the
 * refresh button rebuilds the patient's plan id list from a server query before reloading.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.List;
import java.util.Locale;

import model.TreatmentPlan;
import model.TreatmentPlanContent;
import prefs.PreferencesHelper;

//Used to display a list of treatment plans

public class TreatmentPlanListFragment extends Fragment implements TreatmentPlanEditDialog.RefreshListener, TreatmentPlanDialog.PlanRefreshListener {

    /**
     * Set in onAttach and cast to PatientActivity wherever patient data is needed, so it is null
     * until the fragment is attached.
     */
    Context context;
    ListView listView;
    TextView emptyView, countLabel;
    View rootView;
    /**
     * Row-indexed plan ids passed to the dialog: real ids from the local cursor, or the "dummy"
     * placeholder in Firestore mode.
     */
    ArrayList planIds = new ArrayList();
    /**
     * Row-indexed plans. In Firestore mode these are the fetched documents, sorted newest first;
     * in local mode they are empty TreatmentPlan placeholders, one per row.
     */
    ArrayList treatmentPlans = new ArrayList();
    /**
     * Row-indexed yyyyMMdd strings: real dates from the local cursor, or "dummy" in Firestore
     * mode.
     */
    ArrayList planDates = new ArrayList();
    DateFormatter dateUtils = new DateFormatter();
    private ProgressBar progressBar;
    /**
     * elapsedRealtime of the last accepted row click, used to ignore repeat clicks within 2000 ms.
     */
    private long lastClickTime = 0;

    // Hide progress bar
    private void hideProgress() {
        // A missing view or a visibility change that throws is ignored, so this can be called at
        // any point in the lifecycle.
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    //loads already created treatment plans from local db or remote firestore
    private void loadTreatmentPlans() {
        // All three lists are cleared together so that their indexes keep matching the rows
        // rebuilt below.
        treatmentPlans.clear();
        planIds.clear();
        planDates.clear();

        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            // When no user is signed in, the literal "empty" stands in for the uid. The toast
            // below warns but does not stop the fetch.
            final String cuid = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (cuid.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // With no ids there is nothing to fetch; refreshList still runs so the count label
            // shows 0.
            if (((PatientActivity) context).patient.treatmentPlanIds == null || ((PatientActivity) context).patient.treatmentPlanIds.isEmpty()) {
                refreshList();
                return;
            }

            // Each id gets its own asynchronous get. Every success or failure calls refreshList,
            // so the list redraws once per returned document rather than once at the end.
            for (Object planIdObject : ((PatientActivity) context).patient.treatmentPlanIds) {
                String planIdString = (String) planIdObject;
                showProgress();
                db.collection("users/" + cuid + "/treatmentPlans").document(planIdString).get(
                        (!new NetworkChecker(context).checkNetwork(false)) ? Source.CACHE : Source.DEFAULT).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot == null) {
                            return;
                        }
                        // The callback can arrive after the fragment is detached, so nothing
                        // touches the views then.
                        if (!(isAdded() && context != null)) {
                            return;
                        }
                        TreatmentPlan treatmentPlan = documentSnapshot.toObject(TreatmentPlan.class);
                        if (treatmentPlan != null) {
                            treatmentPlans.add(treatmentPlan);
                        }
                        refreshList();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The list is redrawn even on failure so that the progress bar is hidden
                        // and the plans already loaded stay visible.
                        refreshList();
                        showError(e.toString());
                    }
                });
            }
        } else {

            DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
            dentalRecordStore.open();

            String _planId, _planDate, planDocs1;
            Cursor cursor;
            Calendar calendar = Calendar.getInstance();

            int[] dateParts;
            List planDocs = new ArrayList();

            // Without a patient id the cursor step is skipped, and the list is set to an empty
            // adapter.
            if (((PatientActivity) context).patient.id != null && !((PatientActivity) context).patient.id.isEmpty()) {
                try {
                    cursor = dentalRecordStore.queryPlans(((PatientActivity) context).patient.id);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                _planId = cursor.getString(cursor.getColumnIndexOrThrow("_planid"));

                                // A row whose plan id equals the activity's searchText is left out
                                // of the list.
                                if (_planId != null && !_planId.equals(((PatientActivity) context).searchText)) {
                                    _planDate = cursor.getString(cursor.getColumnIndexOrThrow("_plan_date"));
                                    if (_planDate != null && !_planDate.isEmpty()) {
                                        planIds.add(_planId);
                                        // A date shorter than 8 characters is replaced by a fixed
                                        // 8-character default so that substring(0, 8) cannot
                                        // throw.
                                        if (_planDate.length() < 8) {
                                            _planDate = "19800101";
                                        }
                                        // For example, a 14-character stored value keeps its first
                                        // 8 characters, the yyyyMMdd part, which parseDateParts
                                        // then splits into year, month and day.
                                        _planDate = _planDate.substring(0, 8); //remove timestamp
                                        planDates.add(_planDate);
                                        dateParts = dateUtils.parseDateParts(_planDate); //get yyyy, mm, dd
                                        calendar.set(dateParts[0], dateParts[1], dateParts[2]);
                                        planDocs1 = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                                        if (planDocs1 == null) {
                                            planDocs1 = "";
                                        }
                                        // Long notes are cut for display. A 75-character note
                                        // becomes its first 60 characters followed by "[…]".
                                        if (planDocs1.length() > 60) {
                                            planDocs1 = planDocs1.substring(0, 60) + "[…]";
                                        }
                                        planDocs1 = dateUtils.formatShortDate(dateParts[2], dateParts[1], dateParts[0]) + ":" + planDocs1;
                                        planDocs.add(planDocs1);
                                        // Local rows carry a blank plan only to keep
                                        // treatmentPlans the same size as the rows, so the click
                                        // handler's bounds check passes.
                                        treatmentPlans.add(new TreatmentPlan());
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            // Local mode has no callbacks, so the store is closed and the adapter is set
            // synchronously here.
            dentalRecordStore.close();
            hideProgress();
            DocumentAdapter planAdapter = new DocumentAdapter(context, planDocs, null, null, 1);
            listView.setAdapter(planAdapter);
            if (!planDocs.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    //Show error in a snackbar, falling back to a toast
    private void showError(String errorText) {
        try {
            TextView tv;
            // An indefinite snackbar stays until the user presses OK. The empty listener is enough
            // because pressing a Snackbar action dismisses it.
            Snackbar snackbar = Snackbar
                    .make(rootView, errorText, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(Color.YELLOW);
            tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Firebase exception texts can be long, so the message is allowed to wrap and is
            // centred.
            tv.setSingleLine(false);
            snackbar.show();
        } catch (Exception e1) {
            // If the snackbar cannot be built, for example because rootView is null, a toast shows
            // the error instead, and a failing toast is ignored.
            try {
                Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    //Refreshes list from the loaded treatment plans
    private void refreshList() {
        // The guard matters because this method is also reached from Firestore callbacks that may
        // fire after detach.
        if (!(isAdded() && context != null)) {
            return;
        }
        hideProgress();
        List planDocs = new ArrayList();

        if (treatmentPlans != null) {
            countLabel.setText(String.format(Locale.US, "%s (%d)", getString(StringIds.treatmentPlans), treatmentPlans.size()));
        }

        // Sorts newest first: a plan with dateMillis 200 comes before one with 100. This runs
        // before the rows are built, so rows and list indexes match.
        Collections.sort(treatmentPlans, new Comparator<TreatmentPlan>() {
            public int compare(TreatmentPlan arg0, TreatmentPlan arg1) {
                return Long.compare(arg1.dateMillis, arg0.dateMillis);
            }
        });

        String planDocs1;
        // Every plan added so far is re-rendered on each call, because one call happens per
        // fetched document.
        for (Object planObject : treatmentPlans) {
            TreatmentPlan plan = (TreatmentPlan) planObject;
            planDocs1 = plan.notes;
            if (planDocs1.length() > 60) {
                planDocs1 = planDocs1.substring(0, 60) + "[…]";
            }
            planDocs1 = dateUtils.formatDate(plan.dateMillis, true) + ":" + planDocs1;
            planDocs.add(planDocs1);
            // A "dummy" entry is appended per plan on each call, so these lists grow past
            // treatmentPlans. The click handler only reads indexes below treatmentPlans.size(),
            // which stay in range.
            planIds.add("dummy");
            planDates.add("dummy");
        }
        DocumentAdapter planAdapter = new DocumentAdapter(context, planDocs, null, null, 1);
        listView.setAdapter(planAdapter);
        if (!planDocs.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    //refresh listview after the edit dialog fragment
    @Override
    public void refresh() {
        // Reloads through whichever source the preference selects, after a dialog reports a
        // change.
        loadTreatmentPlans();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.treatmentPlanListFragment, container, false);
        Button addButton = rootView.findViewById(com.solreren.cuspDemo.ViewIds.addTreatmentPlanButton);
        listView = rootView.findViewById(com.solreren.cuspDemo.ViewIds.treatmentPlanList);
        emptyView = rootView.findViewById(com.solreren.cuspDemo.ViewIds.emptyText);
        countLabel = rootView.findViewById(com.solreren.cuspDemo.ViewIds.treatmentPlanCount);
        progressBar = rootView.findViewById(com.solreren.cuspDemo.ViewIds.progressBar);
        ImageView refreshButton = rootView.findViewById(com.solreren.cuspDemo.ViewIds.refreshTreatmentPlans);
        // Loading starts only after every view field is bound, because both load paths write to
        // listView, emptyView and countLabel.
        loadTreatmentPlans();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //show edit dialog on click
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Disable fast double click
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }

                // The position must have a matching plan. The timestamp is recorded only after
                // this check, so a rejected click does not start the 2000 ms wait.
                if (treatmentPlans == null || treatmentPlans.size() < position + 1) {
                    Toast.makeText(context, "Error. Please reopen patient folder.", Toast.LENGTH_LONG).show();
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                FragmentManager fm = getActivity().getSupportFragmentManager();
                TreatmentPlanDialog editDialog = new TreatmentPlanDialog();
                Bundle bundle = new Bundle();
                // In Firestore mode the id and date passed here are "dummy"; the real data travels
                // in the serialized plan.
                bundle.putString("planid", (String) planIds.get(position));
                bundle.putString("dateyyyymmdd", (String) planDates.get(position));
                bundle.putSerializable("treatmentPlan", (Serializable) treatmentPlans.get(position));
                editDialog.setArguments(bundle);
                // Request code 300 is shared with the add dialog. The target fragment is how the
                // dialog reaches this fragment's refresh listener methods.
                editDialog.setTargetFragment(TreatmentPlanListFragment.this, 300);
                editDialog.show(fm, "dialog");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() { //addButton starts new editdialog with blank data
            @Override
            public void onClick(View v) {
                if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {
                    Toast.makeText(context, getString(StringIds.patientRequired), Toast.LENGTH_LONG).show();
                    return;
                }
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TreatmentPlanEditDialog editDialog = new TreatmentPlanEditDialog();
                Bundle bundle = new Bundle();
                // A new plan starts with an empty id, zero dateMillis, empty strings and no
                // content, bound only to the current patient id.
                bundle.putSerializable("treatmentPlan", new TreatmentPlan("", ((PatientActivity) context).patient.id, 0L, "", "", new ArrayList<TreatmentPlanContent>()));
                editDialog.setArguments(bundle);
                editDialog.setTargetFragment(TreatmentPlanListFragment.this, 300);
                editDialog.show(fm, "dialog");
            }
        });


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {
                    Toast.makeText(context, context.getString(StringIds.patientRequired), Toast.LENGTH_LONG).show();
                    return;

                }

                v.startAnimation(AnimationUtils.loadAnimation(context, AnimIds.clickAnimation));

                // The refresh proceeds only when there is a network connection and isTrialOver()
                // returns true. Otherwise it returns silently after the animation.
                if (!new NetworkChecker(context).checkNetwork(true)) {
                    return;
                }
                if (!new LicenseChecker(context, true).isTrialOver()) {
                    return;
                }

                // The refresh button does nothing more in local-database mode. Only Firestore mode
                // rebuilds the id list.
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    final FirebaseFirestore db = FirestoreProvider.getFirestore();
                    final String cuid = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if (cuid.equals("empty")) {
                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    showProgress();

                    // Source.SERVER skips the cache so that plans created elsewhere are found by
                    // their pid field.
                    db.collection("users/" + cuid + "/treatmentPlans").whereEqualTo("pid", ((PatientActivity) context).patient.id).get(Source.SERVER)
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    if (queryDocumentSnapshots == null) {
                                        return;
                                    }
                                    for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                        TreatmentPlan plan = doc.toObject(TreatmentPlan.class);
                                        ((PatientActivity) context).patient.addTreatmentPlan(plan.id);
                                    }
                                    // The patient document's id list is written back without
                                    // waiting for the result. loadTreatmentPlans then reads the
                                    // in-memory list immediately.
                                    db.collection("users/" + cuid + "/patients").document(((PatientActivity) context).patient.id)
                                            .update("treatmentPlanIds", ((PatientActivity) context).patient.treatmentPlanIds);
                                    loadTreatmentPlans();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On failure, the error is shown and the spinner is hidden. The
                            // existing list is left unchanged.
                            showError(e.toString());
                            hideProgress();
                        }
                    });
                }
            }

        });

        return rootView;
    }


}
