package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.cloudsync.CloudApplication;
import model.OrthoVisit;
import model.Patient;
import model.PatientLookup;
import model.ProgressPayment;
import model.TreatmentPlan;
import model.UnscheduledAppointment;
import prefs.PreferencesHelper;

public class PatientActivity extends AppCompatActivity {

    public Patient patient = new Patient();
    public PatientMedical medical = new PatientMedical();
    CloudApplication cloudSyncManager;

    public boolean madeChanges = false, madeChangesTeeth = false;
    public boolean cloudEdition = false;

    Context context;
    public FileStorage fileStorage;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    float density;

    boolean isFirstRun = true; public boolean autoRecall = false;

    int currentTab2;

    public int firstTab, eighthTab;

    public boolean dropboxSignedIn = false;

    /**
     * Removes the patient's photo, x-ray and document folders, then the stored record. Nothing
     * happens when the patient has no id yet (null or empty), so an unsaved patient is never
     * deleted. The folders are removed before the record, whatever the record deletion's outcome.
     */
    public void deletePatient() {
        if ( patient != null && patient.id != null && !patient.id.isEmpty()){
            showProgressBar();
            deleteRecursively(new File(fileStorage.getBasePath() + "/photos/" + patient.id));
            deleteRecursively(new File(fileStorage.getBasePath() + "/xrays/" + patient.id));
            deleteRecursively(new File(fileStorage.getBasePath() + "/documents/" + patient.id));
            // The "firestore" preference picks the backend. When it is false the local
            // DentalRecordStore is used; otherwise the Firestore chain below runs.
            SharedPreferences prefs = PreferencesHelper.getPreferences(context);
            boolean useFirebaseSync = prefs.getBoolean("firestore", false);
            if (!useFirebaseSync) {
                DentalRecordStore mgr = new DentalRecordStore(this);
                try {
                    mgr.open();
                    // On the local path the activity finishes only when deletePatient reports
                    // success. On failure it stays open so the user can see the patient was kept.
                    if (mgr.deletePatient(patient.id)){
                        finish();
                        Toast.makeText(this, context.getString(StringIds.patientDeleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, context.getString(StringIds.patientNotDeleted), Toast.LENGTH_LONG).show();
                    }
                    mgr.close();
                } catch (Exception ex) {
                    Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                FirebaseFirestore dtbs = FirestoreProvider.getFirestore();
                // Starts as "" and becomes either "empty" or the value read below. The paths below
                // are built from it either way.
                String currentUserId = "";
                if (FirebaseAuth.getInstance().h() == null) {
                    currentUserId = "empty";
                } else {
                    currentUserId = FirebaseAuth.getInstance().h().o();
                }
                if (currentUserId.equals("empty")) {
                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                //delete related progress payments
                for (Map.Entry<String, String> entry : ((PatientActivity)context).patient.progressPaymentsIdHashmap.entrySet()) {
                    com.google.firebase.firestore.h_2 ppCollectionRef = dtbs.g("users/" + currentUserId + "/" + entry.getKey()).L("progresspayments").l("progresspayments");
                    // Uses the DEFAULT source when checkNetwork(false) reports a connection and
                    // CACHE otherwise, so the query is answered from local data when offline. The
                    // same choice is repeated for every query in this method.
                    ppCollectionRef.E("pid", patient.id).m(new NetworkChecker(this).checkNetwork(false) ? com.google.firebase.firestore.h1_2.DEFAULT : com.google.firebase.firestore.h1_2.CACHE)
                            .addOnSuccessListener(new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    com.google.firebase.firestore.a1_2 ppQuerySnapshot = (com.google.firebase.firestore.a1_2)
                                            o;
                                    if (ppQuerySnapshot == null) {
                                    } else {
                                        for (com.google.firebase.firestore.z0_2 doc1 : ppQuerySnapshot) {
                                            ProgressPayment pp =
                                                    doc1.h(ProgressPayment.class);
                                            ppCollectionRef.L(pp.id).m();
                                        }
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                }

                // This call on the patient document is not waited for. Only its failure is
                // reported, and the activity's finish does not depend on it.
                dtbs.g("users/" + currentUserId + "/patients").L(patient.id)
                        .m().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

                //delete related treatment plans.
                com.google.firebase.firestore.h_2 tpCollectionRef = dtbs.g("users/" +
                        currentUserId + "/treatmentPlans");
                com.google.firebase.firestore.y0_2 tpQuery = tpCollectionRef.E("pid", patient.id);
                // Copied into a separate variable because currentUserId is reassigned above.
                // Anonymous listeners can only capture effectively final locals.
                String finalCurrentUserId = currentUserId;
                // The steps below are nested on purpose: treatment plans, then unscheduled/missed
                // appointments, then ortho visits, then the lookup entry. Each step starts only
                // from the previous step's success callback. If any query fails or returns a null
                // snapshot, the later steps never run and the activity stays open.
                tpQuery.m(new NetworkChecker(this).checkNetwork(false)
                        ? com.google.firebase.firestore.h1_2.DEFAULT : com.google.firebase.firestore.h1_2.CACHE)
                        .addOnSuccessListener(new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                com.google.firebase.firestore.a1_2 tpQuerySnapshot = (com.google.firebase.firestore.a1_2)
                                        o;
                                if (tpQuerySnapshot == null) {
                                } else {
                                    for (com.google.firebase.firestore.z0_2 doc1 : tpQuerySnapshot) {
                                        TreatmentPlan tp = doc1.h(TreatmentPlan.class);
                                        tpCollectionRef.L(tp.id).m();
                                    }
                                    //delete related unscheduled and missed appointments
                                    com.google.firebase.firestore.h_2 schedCollectionRef = dtbs.g("users/" +
                                            finalCurrentUserId + "/unscheduledAndMissedAppointments");
                                    // This collection is read whole, without a "pid" filter.
                                    // Entries are matched on the client, because they reference
                                    // the patient by name or by id in patientNameOrId.
                                    schedCollectionRef.m(new NetworkChecker(PatientActivity.this).checkNetwork(false)
                                            ? com.google.firebase.firestore.h1_2.DEFAULT : com.google.firebase.firestore.h1_2.CACHE)
                                            .addOnSuccessListener(new OnSuccessListener() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    com.google.firebase.firestore.a1_2 schedQuerySnapshot = (com.google.firebase.firestore.a1_2)
                                                            o;
                                                    if (schedQuerySnapshot == null) {
                                                    } else {
                                                        for (com.google.firebase.firestore.z0_2 doc1 : schedQuerySnapshot) {
                                                            UnscheduledAppointment sched =
                                                                    doc1.h(UnscheduledAppointment.class);
                                                            // An entry matches if patientNameOrId equals either
                                                            // the patient's name or the patient's id. Entries
                                                            // with a null value are skipped.
                                                            if (sched.patientNameOrId != null && (sched.patientNameOrId.equals(patient.name) || sched.patientNameOrId.equals(patient.id))) {
                                                                schedCollectionRef.L(sched.id).m();
                                                            }
                                                        }
                                                        //delete ortho visits
                                                        com.google.firebase.firestore.h_2 orthoVisitsCollectionRef = dtbs.g("users/" +
                                                                finalCurrentUserId + "/orthoVisits");
                                                        // Filtered by patientId in the query and rechecked
                                                        // per document. Documents whose patientId is null
                                                        // are never touched.
                                                        orthoVisitsCollectionRef.E("patientId", patient.id).m(new NetworkChecker(PatientActivity.this).checkNetwork(false)
                                                                ? com.google.firebase.firestore.h1_2.DEFAULT : com.google.firebase.firestore.h1_2.CACHE)
                                                                .addOnSuccessListener(new OnSuccessListener() {
                                                                    @Override
                                                                    public void onSuccess(Object o) {
                                                                        com.google.firebase.firestore.a1_2 orthoVisitsQuerySnapshot = (com.google.firebase.firestore.a1_2)
                                                                                o;
                                                                        if (orthoVisitsQuerySnapshot == null) {
                                                                        } else {
                                                                            for (com.google.firebase.firestore.z0_2 doc1 : orthoVisitsQuerySnapshot) {
                                                                                OrthoVisit tx =
                                                                                        doc1.h(OrthoVisit.class);
                                                                                if (tx.patientId != null && tx.patientId.equals(patient.id)) {
                                                                                    orthoVisitsCollectionRef.L(tx.id).m();
                                                                                }
                                                                            }
                                                                            //delete patient lookup too
                                                                            com.google.firebase.firestore.h_2 patientLookupRef = dtbs
                                                                                    .g("users/" + finalCurrentUserId + "/patientsLookup");
                                                                            patientLookupRef.E("id", patient.id).m(new NetworkChecker(PatientActivity.this).checkNetwork(false)
                                                                                    ? com.google.firebase.firestore.h1_2.DEFAULT : com.google.firebase.firestore.h1_2.CACHE)
                                                                                    .addOnSuccessListener(new OnSuccessListener() {
                                                                                        @Override
                                                                                        public void onSuccess(Object o) {
                                                                                            com.google.firebase.firestore.a1_2 lookupQuerySnapshot = (com.google.firebase.firestore.a1_2)
                                                                                                    o;
                                                                                            if (lookupQuerySnapshot == null) {
                                                                                            } else {
                                                                                                // Matching lookups are removed both in Firestore and
                                                                                                // in the in-memory state held by FirestoreProvider, so lists
                                                                                                // built from that state drop the patient at once.
                                                                                                FirestoreProvider objState = new FirestoreProvider();
                                                                                                for (com.google.firebase.firestore.z0_2 doc1 : lookupQuerySnapshot) {
                                                                                                    PatientLookup lookup =
                                                                                                            doc1.h(PatientLookup.class);
                                                                                                    if (lookup.id != null && lookup.id.equals(patient.id)) {
                                                                                                        patientLookupRef.L(lookup.id).m();
                                                                                                        objState.removePatientLookup(lookup);
                                                                                                    }
                                                                                                }
                                                                                                // This is the only point where the Firestore path
                                                                                                // hides the progress bar and finishes. It is reached
                                                                                                // only after the lookup query succeeds with a
                                                                                                // non-null snapshot.
                                                                                                hideProgressBar();
                                                                                                finish();
                                                                                                Toast.makeText(PatientActivity.this,
                                                                                                        PatientActivity.this.context.getString(StringIds.patientDeleted),
                                                                                                        Toast.LENGTH_LONG).show();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so it does not wait
     * behind other AsyncTasks. showMsg only controls the messages; the sign-in flags are updated
     * either way.
     */
    protected void syncDropbox(boolean showMsg) {
        new DropboxAccountTask(DropboxClientHolder.getClient(), new DropboxAccountTask.AccountCallback() {
            @Override
            public void onError(Exception error) {
                if (showMsg) {
                    showMessage(error.toString(), true);
                }
            }

            @Override
            public void onAccount(FullAccount account) {
                // Set on every successful account fetch, and autoRecall is cleared at the same
                // time.
                dropboxSignedIn = true;
                autoRecall = false;
                if (showMsg) {
                    showMessage("Signed-in to Dropbox as: " + account.c(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * nxt is an optional activity to open after this one closes; null just closes.
     */
    public void exitWithSavePrompt(Intent nxt) {
        // && binds tighter than ||. The activity exits without prompting when neither the patient
        // nor the teeth changed, or when the licence is not within the free limit, in which case
        // no save is offered.
        if (!madeChanges && !madeChangesTeeth || !new LicenseChecker(this, false).isWithinFreeLimit()) {
            if (nxt == null) {
                finish();
            }else{
                finish();
                startActivity(nxt);
            }
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(AttrRes.dialogTheme, typedValue, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
            Drawable drw = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_save, null);
            builder.setCancelable(true).setTitle(StringIds.saveChangesTitle).setMessage(getString(StringIds.saveChangesMessage)).setIcon(drw);
            builder.setPositiveButton(StringIds.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving requires a name. Without one a multi-line Snackbar is shown and the
                    // activity stays open.
                    if (patient.name == null || patient.name.isEmpty()) {
                        View v = findViewById(android.R.id.content);
                        Snackbar sb = Snackbar.make(v, getString(StringIds.nameRequired), Snackbar.LENGTH_LONG);
                        View snackbarView = sb.G();
                        TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        sb.W();
                    } else {
                        // An empty id means a patient not yet stored, so the no-argument save is
                        // used; otherwise the existing id is saved over. A null id saves nothing
                        // but still leaves the activity.
                        if (patient.id!=null) {
                            if (patient.id.isEmpty()) {
                                savePatient();
                            } else {
                                savePatient(patient.id);
                            }
                        }
                        if (nxt == null) {
                            finish();
                        }else{
                            // finish() is called before startActivity, so the next screen replaces
                            // this one instead of stacking on top of it.
                            finish();
                            startActivity(nxt);
                        }
                    }
                }
            }).setNegativeButton(context.getString(StringIds.dontSave), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (nxt == null) {
                        finish();
                    }else{
                        finish();
                        startActivity(nxt);
                    }
                }
            });
            AlertDialog dialog = builder.show();
            // getIdentifier returns 0 when the platform has no "titleDivider" view. The null check
            // and the empty catch mean a missing divider leaves the dialog unchanged.
            try {
                int dividerId = getResources()
                        .getIdentifier("titleDivider", "id", "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat
                            .getColor(context, android.R.color.transparent));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 carries the cloud sign-in result. cloudSyncManager is non-null only in
        // the cloud edition without Firestore, so other setups ignore it.
        if (requestCode == 1 && cloudSyncManager != null) {
            cloudSyncManager.handleAuthResult(data);
        }
    }

    public void onClickStartOrtho(View v) {
        // Ortho visits are keyed by patient id, so an unsaved patient (null or empty id) gets a
        // prompt to save first.
        if (patient.id != null && !patient.id.isEmpty()) {
            SharedPreferences prefs = PreferencesHelper.getPreferences(this);
            boolean useFirebaseSync = prefs.getBoolean("firestore", false);
            // The extra checks apply only to the cloud edition on the local store, after the trial
            // is over, and only until the ortho screen has been opened once.
            if (!useFirebaseSync && cloudEdition) {
                LicenseChecker lic = new LicenseChecker(this, false);
                if (lic.isTrialOver()) {
                    boolean isFirstOpen = true;
                    try {
                        isFirstOpen = prefs.getBoolean("isFirstOpenOrthoActivity", true);
                    } catch (Exception ee) {
                    }
                    if (isFirstOpen) {
                        NetworkChecker networkChecker = new NetworkChecker(context);
                        boolean hasNetwork = networkChecker.checkNetwork(true);
                        // Without a network the method returns silently here, and the first-open
                        // flag stays set so the check repeats next time. checkNetwork(true) is
                        // passed true here, unlike the false used elsewhere.
                        if (!hasNetwork) {
                            return;
                        }
                        try {
                            long syncAzure = prefs.getLong("lastSyncAzure", 0);
                            final Calendar c = Calendar.getInstance();
                            long ct = c.getTimeInMillis();
                            // Requires a sync within the last 60000 ms (one minute). A
                            // never-synced install has lastSyncAzure = 0, so ct - 0 is always at
                            // least 60000 and it is blocked. The early return keeps the first-open
                            // flag set, so the check runs again next time.
                            if (ct - syncAzure >= 60000) {
                                Snackbar sb = Snackbar.make(findViewById(android.R.id.content), getString(StringIds.syncRequired), 7000);
                                View snackbarView = sb.G();
                                TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                textView.setSingleLine(false);
                                sb.W();
                                return;
                            }
                        } catch (Exception ee) {
                            // An exception during the sync check is only shown. The flag below is
                            // still cleared and the ortho screen still opens.
                            Toast.makeText(context, ee.toString(), Toast.LENGTH_LONG).show();
                        }
                        prefs.edit().putBoolean("isFirstOpenOrthoActivity", false).apply();
                    }
                }
            }
            Intent orthoIntent = new Intent(this, OrthoVisitActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("patient", patient);
            bundle.putString("pid", patient.id);
            bundle.putString("name", patient.name);
            bundle.putBoolean("syncOrthoMaterials", false);
            orthoIntent.putExtras(bundle);
            startActivity(orthoIntent);
        } else {
            Toast.makeText(this, getString(StringIds.savePatientFirst), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply to the window and inflated
        // views. An unrecognised value keeps the theme from the manifest.
        SharedPreferences _prefs = PreferencesHelper.getPreferences(this);
        //load the theme
        try {
            String defTheme = _prefs.getString("appTheme", "Classic");
            if (defTheme.contains("Classic")) {
                this.setTheme(StyleRes.classicTheme);
            }
            else if (defTheme.contains("Molar")) {
                this.setTheme(StyleRes.molarTheme);
            }
            else if (defTheme.contains("Acid")) {
                this.setTheme(StyleRes.acidTheme);
            }
        } catch (Exception ee) {
            Toast.makeText(this, ee.toString(), Toast.LENGTH_LONG).show();
        }
        super.onCreate(savedInstanceState);
        //load Locale
        try {

            // "Auto" keeps the system locale. A value with a dash splits into language and
            // country, e.g. "pt-BR" gives language "pt" and country "BR"; without a dash the
            // country is "". This runs before setContentView so the layout inflates with the
            // chosen strings. Locale.setDefault changes formatting for the whole process.
            String locSett = _prefs.getString("appLanguage", "Auto");
            if (!locSett.equals("Auto")) {
                String cntry = "";
                if (locSett.contains("-")) {
                    cntry = locSett.split("-")[1];
                    locSett = locSett.split("-")[0];
                }
                Locale locale = new Locale(locSett, cntry);
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = locale;
                Locale.setDefault(locale);
                configuration.setLayoutDirection(locale);
                resources.updateConfiguration(configuration, dm);
            }
        }catch(Exception ee){
            Toast.makeText(this, getString(StringIds.localeError) + ee.toString(), Toast.LENGTH_LONG).show();
        }
        setContentView(LayoutIds.patientLayout);
        this.context = this;
        this.fileStorage = new FileStorage(this);
        progressBar = findViewById(ViewIds.progressBarId);
        TypedValue res1 = new TypedValue();
        // res1 first holds the indicator colour. It is then reused for the selected-text colour
        // after the indicator has been set, so these calls must stay in this order.
        this.getTheme().resolveAttribute(AttrRes.tabIndicatorColor, res1, true);
        TypedValue res2 = new TypedValue();
        this.getTheme().resolveAttribute(AttrRes.tabTextColor, res2, true);
        tabLayout = findViewById(ViewIds.tabLayoutId);
        tabLayout.setSelectedTabIndicatorColor(res1.data);
        this.getTheme().resolveAttribute(AttrRes.tabSelectedTextColor, res1, true);
        tabLayout.setTabTextColors(res2.data, res1.data);
        density = getResources().getDisplayMetrics().density;
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbarId);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            w0().C(StringIds.patientTitle);
            w0().t(true);
            w0().y(true);
            TypedValue tv = new TypedValue();
            this.getTheme().resolveAttribute(AttrRes.homeAsUpIndicator, tv, true);
            Drawable drw = g.a_2.b(this, tv.resourceId);
            w0().x(drw);
            applyTitleIcon();
        }
        Bundle globState = getIntent().getExtras();
        if (globState != null) {
            try {
                // When savedInstanceState is null this line throws. The catch branch then loads
                // the patient from the intent extras instead of restoring saved state.
                patient = (Patient) savedInstanceState.getSerializable("patient");
                madeChanges = savedInstanceState.getBoolean("made_changes");
                madeChangesTeeth = savedInstanceState.getBoolean("made_changes_teeth");
                setupTabs();
                refreshTitle();
            } catch (Exception ex) {
                patient.id = (String) globState.get("pid");
                currentTab2 = globState.getInt("currentTab");
                // Defaults to true, so the navigate menu can show unless the caller passes false.
                isFirstRun = globState.getBoolean("showFastNavigateMenu", true);
                loadPatient();
            }
        }else{
            //new patient, no ID yet.
            DateFormatter dfmt = new DateFormatter();
            final Calendar c = Calendar.getInstance();
            int yr = c.get(Calendar.YEAR);
            int mn = c.get(Calendar.MONTH);
            int dy = c.get(Calendar.DAY_OF_MONTH);
            patient.registrationDateOld = dfmt.formatFullDate(dy, mn, yr);
            patient.registrationDateMillis = c.getTimeInMillis();
            setupTabs();
        }
        SharedPreferences prefs = PreferencesHelper.getPreferences(this);
        boolean useFirebaseSync = prefs.getBoolean("firestore", false);
        if (!useFirebaseSync) {
            // cloudEdition is read only when Firestore sync is off; with Firestore it stays false,
            // and so does cloudSyncManager.
            cloudEdition = prefs.getBoolean("isCloudEdition", false);
            //initialize the cloudSyncManager
            if (cloudEdition) {
                cloudSyncManager = CloudApplication.getInstance();
                if (cloudSyncManager == null) {
                    cloudSyncManager = new CloudApplication(context, true);
                }
            }
        }
        c().i(this, new androidx.activity.u_2(true) {
            @Override
            public void d() {
                // Going back uses the same save prompt as leaving through the menu, with no
                // follow-up activity.
                exitWithSavePrompt(null);
            }
        });
         setupPager();
        // Shown automatically only for a stored patient, on first run, and when the preference is
        // on.
        if (PreferencesHelper.getPreferences(context).getBoolean("patient_navigate_menu_show_at_start", false) && patient.id != null && !patient.id.isEmpty() && isFirstRun) {
            showNavigateMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu instanceof androidx.appcompat.view.menu.e_2) {
            androidx.appcompat.view.menu.e_2 m = (androidx.appcompat.view.menu.e_2) menu;
            m.b0(true);
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.patientMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
