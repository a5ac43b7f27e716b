/*
 * Runs the cloud sync home screen: it applies the saved theme, shows the signed-in account and
 * when each list was last synced, and starts a sync through syncNow, either from a view or
 * automatically when the launching intent carries a non-zero mode. syncNow checks trial state,
 * network and an in-progress guard, then hands off to SyncStartListener once pending Firestore
 * writes finish; the per-collection listeners update completedCount, hasFailed and the text views
 * held here. appendPatients and loadPatient delete remote documents whose ids are missing from
 * knownIds, and a background thread resets the sync state whenever the network drops.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;

import model.PatientLookup;
import model.User;
import prefs.PreferencesHelper;

/**
 * Fields are public or package-private because the listener classes read and write them through
 * SyncStartListener's activity reference; the view fields stay null until onCreate assigns them.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and again in onResume; showMessage and the dialog divider code read it,
     * so they rely on onCreate having run.
     */
    Context context;
    public TextView logView;
    public TextView patientsLog;
    public TextView userInfo;
    public TextView summaryText;
    public TextView statusText;
    public TextView hintView;
    public TextView percentView;
    public View errorView;
    Button stopButton;
    public boolean syncStarted = false;
    public boolean cancelled = false;
    /**
     * True while no run is in progress; syncNow clears it when a run starts and refuses to start
     * while it is false, and the offline poller sets it back.
     */
    public boolean syncReady = true;
    /**
     * Set by the failure listeners whenever a collection query fails.
     */
    public boolean hasFailed = false;
    public boolean syncComplete = false;
    /**
     * Number of finished collection steps: each listener adds one per success or failure and
     * multiplies it by 4.34 for the percentage; syncNow zeroes it at the start and the offline
     * poller zeroes it on disconnect.
     */
    int completedCount = 0;
    /**
     * Ids to keep; while it is null or empty, appendPatients and loadPatient do nothing.
     */
    ArrayList knownIds = null;

    /**
     * Deletes a single remote document whose id is absent from knownIds, only when
     * FirestoreProvider.isSignedIn is false and the network check passes; after the delete
     * succeeds it also removes the matching PatientLookup and logs the id.
     */
    void loadPatient(final DocumentSnapshot document) {
        if(!FirestoreProvider.isSignedIn){
            NetworkChecker networkChecker = new NetworkChecker(this);
            boolean isNetworkConnected = networkChecker.checkNetwork(true);
            if(isNetworkConnected) {
                if (document != null && knownIds != null) {
                    if (!knownIds.isEmpty()) {
                        String korPrim = document.getId();
                        boolean isKnown = knownIds.contains(korPrim);
                        if (!isKnown) {
                            // The delete is asynchronous and the follow-up is attached only as a
                            // success listener, so a failed delete leaves the lookup and the log
                            // untouched.
                            Task<Void> wp = document.getReference().delete();
                            wp.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Conversion, lookup removal or a destroyed view can throw
                                    // here; the error is dropped and nothing is retried.
                                    try {
                                        PatientLookup pl = document.toObject(PatientLookup.class);
                                        FirestoreProvider firestoreProvider =  new FirestoreProvider();
                                        firestoreProvider.removePatientLookup(pl);
                                        patientsLog.append( document.getId() +  "\n");
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies loadPatient's filter to every document of a query snapshot: each one whose id is not
     * in knownIds is deleted, and its id is appended to patientsLog once that delete succeeds. The
     * sync listeners call it with each collection's result, and a null snapshot is ignored.
     */
    void appendPatients(QuerySnapshot documents) {
        if(!FirestoreProvider.isSignedIn){
            NetworkChecker networkChecker = new NetworkChecker(this);
            boolean isNetworkConnected = networkChecker.checkNetwork(true);
            if(isNetworkConnected) {
                if (documents != null && knownIds != null) {
                    if (!knownIds.isEmpty()) {
                        for (final QueryDocumentSnapshot document : documents) {
                            String korPrim = document.getId();
                            // contains compares with equals, so ids must be stored in knownIds as
                            // Strings to match and be spared.
                            boolean isKnown = knownIds.contains(korPrim);
                            if (!isKnown) {
                                Task<Void> wp = document.getReference().delete();
                                wp.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        try {
                                            patientsLog.append(document.getId() + "\n");
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the saved last-sync time of each list, formats it as day, short month, year and time
     * with a trailing space, and joins one line per list under a title. Example: an absent key
     * reads as 0, formats to a 1970 date, and that line shows a dash.
     */
    String buildSyncSummary() {
        SharedPreferences prefs = PreferencesHelper.getPreferences(this);
        // Every key defaults to 0 when missing; of the listeners here, only the health plans and
        // ortho materials ones write keys read in this method, each with the current time in
        // milliseconds.
        long proceduresSyncMillis = prefs.getLong("lastSyncProceduresList",0);
        String lastProceduresSync = DateFormat.format("d MMM yyyy HH:mm:ss ", proceduresSyncMillis).toString();

        long ppSyncMillis = prefs.getLong("lastSyncProgressPayments",0);
        String lastPPSync = DateFormat.format("d MMM yyyy HH:mm:ss ", ppSyncMillis).toString();

        long exSyncMillis = prefs.getLong("lastSyncExpenses",0);
        String lastExSync = DateFormat.format("d MMM yyyy HH:mm:ss ", exSyncMillis).toString();

        long hpSyncMillis = prefs.getLong("lastSyncHealthplansList",0);
        String lastHiSync = DateFormat.format("d MMM yyyy HH:mm:ss ", hpSyncMillis).toString();

        long lastSyncDrugsMillis = prefs.getLong("lastSyncDrugsList",0);
        String lastSyncDrugsList = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncDrugsMillis).toString();

        long lastSyncTodoMillis = prefs.getLong("lastSyncTasksTodoList",0);
        String lastSyncTodoList = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncTodoMillis).toString();

        long lastSyncAnamnesisMillis = prefs.getLong("lastSyncAnamnesisList",0);
        String lastSyncAnamnesisList = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncAnamnesisMillis).toString();

        long lastSyncMaterialsMillis = prefs.getLong("lastSyncMaterialsList",0);
        String lastSyncMaterialsList = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncMaterialsMillis).toString();

        long lastSyncPatientsMillis = prefs.getLong("lastSyncPatientsList",0);
        String lastSyncPatientsList = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncPatientsMillis).toString();

        long lastSyncOrthoMaterialsMillis = prefs.getLong("lastSyncOrthoMaterials",0);
        String lastSyncOrthoMaterials = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncOrthoMaterialsMillis).toString();

        long lastSyncUserMillis = prefs.getLong("lastSyncUser",0);
        String lastSyncUser = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSyncUserMillis).toString();

        // A 1970 date means the list was never synced
        return getString(ResourceIds3.syncSummaryTitle) + "\n" +
                "\n"+
                getString(ResourceIds3.patientsLabel) + ": "  + (lastSyncPatientsList.contains("1970") ? "-" : lastSyncPatientsList) + "\n" +
                getString(ResourceIds3.progressPaymentsLabel) + ": "  + (lastPPSync.contains("1970") ? "-" : lastPPSync) + "\n" +
                getString(ResourceIds3.expensesLabel) + " " + (lastExSync.contains("1970") ? "-" : lastExSync) + "\n" +
                getString(ResourceIds3.proceduresLabel) + ": "  + (lastProceduresSync.contains("1970") ? "-" : lastProceduresSync) + "\n" +
                getString(ResourceIds3.healthplansLabel) + ": "  + (lastHiSync.contains("1970") ? "-" : lastHiSync) + "\n" +
                getString(ResourceIds3.drugsLabel) + ": "  + (lastSyncDrugsList.contains("1970") ? "-" : lastSyncDrugsList) + "\n" +
                getString(ResourceIds3.tasksTodoLabel) + ": "  + (lastSyncTodoList.contains("1970") ? "-" : lastSyncTodoList) + "\n" +
                getString(ResourceIds3.anamnesisLabel) + ": "  + (lastSyncAnamnesisList.contains("1970") ? "-" : lastSyncAnamnesisList) + "\n" +
                getString(ResourceIds3.orthoMaterialsLabel) + ": " +  (lastSyncOrthoMaterials.contains("1970") ? "-" : lastSyncOrthoMaterials) + "\n" +
                getString(ResourceIds3.materialsLabel) + ": "  + (lastSyncMaterialsList.contains("1970") ? "-" : lastSyncMaterialsList) + "\n" +
                "User: "  + (lastSyncUser.contains("1970") ? "-" : lastSyncUser);
    }

    /**
     * Shows a modal message whose only exit is OK, which opens MainActivity and finishes this
     * screen; back and outside taps cannot dismiss it. Any failure while building or showing it is
     * swallowed, so the message may simply not appear.
     */
    public void showMessage(String message) {
        try {
            TypedValue typedValueOptionalValue = new TypedValue();
            this.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValueOptionalValue, true);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setCancelable(false);
            dialog.setMessage(message);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }).create();
            AlertDialog messageDialog = dialog.show();
            messageDialog.setCanceledOnTouchOutside(false);
            // Looks up the platform's title divider by name and makes it transparent only when the
            // dialog layout actually contains one.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = messageDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-reads the signed-in Firebase user, runs a network check and rebuilds the sync summary;
     * onResume, onActivityResult and updateState all call it.
     */
    public void refreshStatus(){
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // Holds the user's uid, which is printed on the line below the e-mail address.
            String email = currentUser.getUid();
            userInfo.setText(String.format("You are signed-in as: \n" + currentUser.getEmail() + "\n" + email));
        } else {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
        }

        new NetworkChecker(this).checkNetwork(true);

        // A failure while building the summary, such as a missing string resource, is shown as the
        // summary text instead of crashing the screen.
        try{
            summaryText.setText(buildSyncSummary());
        }catch (Exception ex){
            summaryText.setText(ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the account, network and summary display whenever a started activity returns,
        // whatever its result code.
        refreshStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it; matching is by contains, the value defaults to Classic, and an unrecognised
        // value keeps the theme declared for the activity.
        try {
            SharedPreferences prefs = PreferencesHelper.getPreferences(this);
            String prefAppTheme = prefs.getString("appTheme", "Classic");
            if (prefAppTheme.contains("Classic")) {
                this.setTheme(StringResIds.classicTheme);
            } else if (prefAppTheme.contains("Molar")) {
                this.setTheme(StringResIds.molarTheme);
            } else if (prefAppTheme.contains("Acid")) {
                this.setTheme(StringResIds.acidTheme);
            }
        }catch (Exception ex){
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);

        // The view fields below are null until this layout has been inflated.
        setContentView(com.solreren.cuspDemo.AppResourceIds.homeLayout);
        context = this;
        logView = findViewById(ViewIds.logViewId);
        patientsLog = findViewById(ViewIds.patientsLogViewId);
        userInfo = findViewById(ViewIds.userInfoViewId);
        summaryText = findViewById(ViewIds.summaryViewId);
        statusText = findViewById(ViewIds.statusViewId);
        hintView = findViewById(ViewIds.hintViewId);
        percentView = findViewById(ViewIds.percentViewId);
        errorView = findViewById(ViewIds.errorViewId);

        stopButton = findViewById(ViewIds.stopButtonId);
        // The stop button stays hidden until the offline poller started by syncNow shows it.
        stopButton.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(ViewIds.toolbarId);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Cloud add-on v.2.0");
            getSupportActionBar().setSubtitle(ResourceIds3.toolbarSubtitle);
        }
        // Prefixes the title with an icon: the ImageSpan replaces the middle one of three leading
        // spaces, and its bounds are given in dp and scaled by density, so density 2 gives left
        // -10, top -10, right 40, bottom 44 pixels. A missing action bar or icon attribute ends in
        // the empty catch and leaves the plain title.
        try {
            TypedValue typedValueOptionalDrawable = new TypedValue();
            this.getTheme().resolveAttribute(ThemeAttrIds.actionBarIcon, typedValueOptionalDrawable, true);
            Drawable actionBarIconDrawable = ResourcesCompat.getDrawable(getResources(), typedValueOptionalDrawable.resourceId, getTheme());
            SpannableStringBuilder titleSpannable = new SpannableStringBuilder("   ")
                    .append(getSupportActionBar().getTitle().toString());
            float scale = this.getResources().getDisplayMetrics().density;
            actionBarIconDrawable.setBounds(-Math.round(5 * scale), Math.round(-5 * scale), Math.round(20 * scale), Math.round(22 * scale));
            titleSpannable.setSpan(new ImageSpan(actionBarIconDrawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(titleSpannable);
        }catch (Exception ex){
        }

        // A non-zero mode extra starts syncing right away; passing no view skips the button
        // animation.
        if(getIntent() != null && getIntent().getExtras() != null){
            if(getIntent().getExtras().getInt("mode") != 0) {
                syncNow(null);
            }
        }


        // Back does nothing in modes 1 and 2; in any other mode it opens MainActivity and finishes
        // this screen.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if(getIntent() != null && (getIntent().getExtras().getInt("mode") == 1 || getIntent().getExtras().getInt("mode") == 2)) {
                        } else {
                            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
        );

        // During the trial, and only when opened with mode 0, an indefinite snackbar (duration -2)
        // offers an action that opens UpgradeActivity; its text may wrap and is centred.
        final LicenseChecker licenseChecker = new LicenseChecker(this, false);
        if (!licenseChecker.isTrialOver()) {
            if(getIntent().getExtras().getInt("mode") == 0) {
                // The action label's string resource is looked up by name, and that name is built
                // by reversing this literal at runtime.
                String reversed = new StringBuffer("no_dda_duolc_teg").reverse().toString();
                int resId = context.getResources().getIdentifier(reversed, "string", context.getPackageName());
                Snackbar sb = Snackbar.make(findViewById(android.R.id.content), "", -2).setAction(context.getString(resId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(HomeActivity.this, UpgradeActivity.class);
                        startActivity(intent);
                    }
                }).setActionTextColor(Color.YELLOW);
                ((TextView)sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                ((TextView)sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                sb.show();
            }
        }

        // Shows a notice with a deadline 30 days after the user's transition date while now is on
        // or before that deadline and the mode is 0; a zero transition date skips it. Example: a
        // transition on day 100 of the year gives a deadline on day 130, and the notice shows
        // until then.
        User user = FirestoreProvider.currentUser;
        if(user != null && user.transitionToFirestoreDate != 0){
            Calendar transitionPlusMonth = Calendar.getInstance();
            transitionPlusMonth.setTimeInMillis(FirestoreProvider.currentUser.transitionToFirestoreDate);
            transitionPlusMonth.add(Calendar.DAY_OF_YEAR, 30);
            Calendar now = Calendar.getInstance();
            if(now.getTimeInMillis() <= transitionPlusMonth.getTimeInMillis()){
                if(getIntent().getExtras().getInt("mode") == 0) {
                    DateFormatter dateFormatHelper = new DateFormatter();
                    String deadlineText = dateFormatHelper.formatDateTime(transitionPlusMonth.getTimeInMillis(), false);
                    Snackbar sb = Snackbar.make(findViewById(android.R.id.content), getString(ResourceIds3.transitionNotice) + " " + deadlineText, Snackbar.LENGTH_INDEFINITE);
                    ((TextView)sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                    ((TextView)sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                    sb.show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // MenuBuilder is the appcompat menu class; turning on optional icons makes icons appear in
        // the overflow list as well.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        getMenuInflater().inflate(com.solreren.cuspDemo.MenuRes.homeMenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it follows the same mode rules as the back
        // callback registered in onCreate.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (id == ViewIds.helpItemId) {
            Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("https://www.app-vendor.example/cusp.html#dropbox_cloud_problems"));
            startActivity(intent);
            return true;
        }
        else if (id == ViewIds.emailItemId) {
            TypedValue typedValueOptionalValue = new TypedValue();
            this.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValueOptionalValue, true);
            AlertDialog dialog = new AlertDialog.Builder(this, typedValueOptionalValue.resourceId)
                    .setTitle(getString(ResourceIds3.contactDialogTitle))
                    .setCancelable(true)
                    .setMessage(getString(ResourceIds3.contactDialogMessage))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String cuspFullName = getString(ResourceIds3.appName);
                            // These defaults stay in the subject if the package lookup throws:
                            // build "0", SDK 0 and an empty release name.
                            String cuspVersionName = "0";
                            int osVersionNumber = 0;
                            String osVersionName = "";
                            try {
                                PackageInfo manager = getPackageManager().getPackageInfo(
                                        getPackageName(), 0);
                                // Uses the integer versionCode, so the subject carries a build
                                // number rather than the version name.
                                cuspVersionName = String.valueOf(manager.versionCode);
                                osVersionNumber = Build.VERSION.SDK_INT;
                                osVersionName = Build.VERSION.RELEASE;
                            } catch (Exception e) {
                            }
                            SharedPreferences prefs = PreferencesHelper.getPreferences(HomeActivity.this);
                            try{
                                boolean isCloudEdition = prefs.getBoolean("isCloudEdition", false);
                                if(isCloudEdition){
                                    cuspFullName += " " + getString(ResourceIds3.cloudEditionName);
                                } else {
                                    cuspFullName += " " + getString(ResourceIds3.standardEditionName);
                                }
                            }catch (Exception e){

                            }
                            // One specific package id gets an " NU" suffix on the product name.
                            if(getPackageName().equals("com.solreren.cuspgoogleplaynocloud")){
                                cuspFullName += " NU";
                            }

                            Toast.makeText(HomeActivity.this, "Opening e-mail app\u2026", Toast.LENGTH_LONG).show();
                            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                            // The e-mail needs a signed-in user because the body carries the uid
                            // and address; without one only a toast appears.
                            if(currentUser != null) {
                                String firebaseUserName = currentUser.getUid() + "  /  " + currentUser.getEmail();
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:"));
                                String[] to = {"support@app-vendor.example"};
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                                // The subject joins the localized prefix, product and edition
                                // name, build, SDK level, release and package name, for example
                                // "(build:42) SDK: 33 (13)" in the middle.
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(ResourceIds3.emailSubject) + " " + cuspFullName + " (build:" + cuspVersionName +  ") " + "SDK: " + osVersionNumber + " (" + osVersionName + ")" + " - " + getString(ResourceIds3.packageLabel) + " " + getPackageName());
                                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(ResourceIds3.emailBody) + " "  + firebaseUserName);
                                try {
                                    // ACTION_SENDTO with mailto: data aims the chooser at e-mail
                                    // apps; an ActivityNotFoundException is reported with a toast.
                                    startActivity(Intent.createChooser(emailIntent, "Send email\u2026"));
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(HomeActivity.this, getString(ResourceIds3.noEmailApp), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(HomeActivity.this, "You are singed out!", Toast.LENGTH_LONG).show();
                            }
                            HomeActivity.this.finish();
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            // Only outside taps are blocked; back still cancels the dialog because the builder set
            // it cancelable.
            dialog.setCanceledOnTouchOutside(false);
            try {
                int dividerId = this.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            }catch (Exception ex){
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // On every return to the screen this resets context and refreshes the status, then reports
        // connected once all pending Firestore writes are acknowledged by the backend.
        super.onResume();
        context = this;
        refreshStatus();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-out user is detected through the "empty" sentinel, and the method stops before
        // touching Firestore.
        String currentUserEmail = currentUser == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        if(currentUserEmail.equals("empty")){
            Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            return;
        }
        FirebaseFirestore db = FirestoreProvider.getFirestore();
        Task<Void> wp = db.waitForPendingWrites();

        wp.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                statusText.setText(getString(ResourceIds3.connectedStatus));
            }
        });

    }

    @SuppressWarnings("ConstantConditions")
    public void syncNow(View view) {
        if(view !=null ) {
            // Only a view click passes a view, so automatic syncs from onCreate skip the
            // animation.
            view.startAnimation(AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes));
        }

        final LicenseChecker licenseChecker = new LicenseChecker(this, false);
        if (!licenseChecker.isTrialOver()) {
            // During the trial, mode 0 shows the upgrade dialog in place of a sync; other modes
            // sync even during the trial.
            if(getIntent() !=null && getIntent().getExtras().getInt("mode") == 0) {
                final LicenseChecker licenseCheckerContextual = new LicenseChecker(context, false);
                licenseCheckerContextual.showUpgradeDialog();
                return;
            }
        }

        NetworkChecker networkChecker = new NetworkChecker(this);
        boolean isNetworkConnected = networkChecker.checkNetwork(true);
        if(!isNetworkConnected) return;

        // && binds tighter than ||, so this blocks when 0 < completedCount < 23 or when syncReady
        // is false. Example: a count of 5 blocks, while a count of 0 or 23 with syncReady true
        // lets a new run start.
        if(completedCount < 23 && completedCount > 0 || !syncReady){
            Toast.makeText(this, ResourceIds3.syncInProgress, Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears the previous run's progress so the listeners' percentage restarts from zero.
        completedCount = 0;
        logView.setText("");
        final ProgressBar progressBar = findViewById(ViewIds.progressBarId);
        progressBar.setVisibility(View.VISIBLE);
        summaryText.setText(getString(ResourceIds3.syncInProgress));
        statusText.setText(String.format("%s\u2026", getString(ResourceIds3.syncingStatus)));
        // Mode 3 replaces the status text just set with an alternate message on a new line.
        if(getIntent() !=null && getIntent().getExtras().getInt("mode") == 3) {
            statusText.setText(String.format("\n%s", getString(ResourceIds3.alternateSyncStatus)));
        }

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String currentUserEmail = currentUser == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        if(currentUserEmail.equals("empty")){
            Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            return;
        }

        // From here on syncNow refuses new runs until syncReady is true again, which the offline
        // poller below sets on disconnect.
        syncReady = false;

        final HomeActivity home = this;
        // Polls connectivity; when offline, shows the hint and resets the sync state
        new Thread(() -> {
            // Every 1.5 seconds the thread checks the network once for each branch; view changes
            // are posted with runOnUiThread because views may only be touched on the main thread.
            while(true){
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException interruptedException) {
                }

                if (new NetworkChecker(home).checkNetwork(false)) {
                    home.runOnUiThread(() -> {
                        try {
                            home.hintView.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                    });
                }

                // On disconnect the count and syncReady are reset so syncNow can start a fresh
                // run, the stop button is shown and the progress bar hidden; an exception, for
                // example from a destroyed activity, is dropped.
                if (!new NetworkChecker(home).checkNetwork(false)) {
                    home.runOnUiThread(() -> {
                        try {
                            home.hintView.setVisibility(View.VISIBLE);
                            home.stopButton.setVisibility(View.VISIBLE);
                            home.completedCount = 0;
                            home.syncReady = true;
                            home.statusText.setText(home.getString(ResourceIds3.offlineStatus));
                            home.logView.setText("");
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception ignored) {
                        }
                    });
                }
            }
        }).start();


        FirebaseFirestore db = FirestoreProvider.getFirestore();
        // SyncStartListener receives this activity, the database, the uid and the progress bar,
        // and starts once pending writes have been acknowledged; the collection listeners reach
        // this activity through it.
        db.waitForPendingWrites().addOnSuccessListener(new SyncStartListener(this, db, currentUserEmail, progressBar));
    }

    /**
     * Click handler that animates the tapped view and refreshes the account, network and summary
     * display.
     */
    public void updateState(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes));
        refreshStatus();
    }
}
