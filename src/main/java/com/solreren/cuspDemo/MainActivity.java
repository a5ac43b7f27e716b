package com.solreren.cuspDemo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.dropbox.core.android.Auth;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import app.cloudsync.CloudApplication;
import model.Patient;
import model.PatientLookup;
import model.ProgressPayment;
import model.User;
import prefs.PreferencesHelper;
import app.update.UpdateChecker;

public class MainActivity extends AppCompatActivity {

    /**
     * The drawer that the toggle opens and closes; updateClinicLogo closes it again after showing
     * its dialog.
     */
    private DrawerLayout drawerLayout;
    /**
     * Created in onCreate and needed from then on: onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected all forward to it without a null check.
     */
    ActionBarDrawerToggle drawerToggle;
    private ListView listView;
    /**
     * Captured from getTitle() in onCreate and put back on the action bar each time the drawer
     * finishes opening or closing.
     */
    private CharSequence originalTitle;
    /**
     * Holds the last title passed to setTitle, which this class overrides so that the title also
     * reaches the support action bar.
     */
    private CharSequence currentTitle;
    /**
     * Text view in the drawer header, filled from the Firestore user document or the local store
     * when the drawer opens, and rewritten by syncUserInfo and updateClinicInfo.
     */
    TextView clinicInfoView;
    /**
     * Its drawable is cast to AnimationDrawable wherever it is used; sendReminders runs the
     * animation only while the birthday or recall count is above zero.
     */
    ImageButton remindersButton;
    /**
     * Animated by onResume when the preference isUpdateAvailable is true, and stopped by
     * update_click before a forced update check.
     */
    ImageButton updateButton;
    /**
     * Its animation is stopped in onResume and when the Dropbox menu opens; no method of this
     * class starts it.
     */
    ImageButton dropboxButton;
    /**
     * loadBirthdays starts its animation when today has at least one birthday and the
     * showBirthdayNotification preference is on.
     */
    ImageButton birthdayButton;
    /**
     * Busy indicator shown by showProgress and hidden by hideProgress; it stays null until
     * onCreate looks it up, and both helpers check for that.
     */
    private LinearLayout progressLayout;
    /**
     * Drawer header image for the clinic logo, loaded from the first file in photos/logo under the
     * storage path.
     */
    ImageView clinicLogoView;
    /**
     * Drawer header image for the doctor signature, loaded from the first file in
     * photos/mysignature; syncUserInfo shows a progress icon here while it downloads.
     */
    ImageView signatureView;

    /**
     * Assigned only in syncUserInfo, where it gives the local target paths for the logo and
     * signature downloads; backupToDropbox and restoreFromDropbox use their own local FileStorage
     * instead.
     */
    public FileStorage storage;
    /**
     * Folder picked in the restore dialog of onOptionsItemSelected; RestoreBackupTask reads it on
     * its background thread, so it must be set before that task starts.
     */
    String backupPath="";
    /**
     * Request code that checkPermissions passes to requestPermissions; onRequestPermissionsResult
     * handles only results with this code and passes any other code to super.
     */
    final int permissionRequestCode = 12345;
    /**
     * Set in onCreate for the older cloud edition and refreshed from
     * CloudApplication.getInstance() in azureSyncNowClick; when it is set, onActivityResult hands
     * it the results of request code 1.
     */
    public CloudApplication cloudSync=null;
    /**
     * Mirrors the isCloudEdition preference: read in onCreate outside Firestore mode and in
     * onResume, and rewritten after a database restore from the edition flag stored in the
     * restored database.
     */
    boolean isCloudEdition=false;
    /**
     * True from the moment signInDropbox starts OAuth until fetchDropboxAccount next reports
     * success or failure; while it is true, that report is shown to the user even when the fetch
     * is not forced.
     */
    private boolean dropboxAuthPending=false;
    /**
     * Double-back guard for the clinic info dialog: the first back press sets it and a delayed
     * runnable clears it after 2000 ms, so only a second press inside that window closes the
     * dialog.
     */
    private boolean exitPending=false;
    /**
     * Set true only when fetchDropboxAccount loads the account, and set false when signInDropbox
     * starts; backup, restore, account and CSV actions refuse to run while it is false.
     */
    public boolean dropboxLinked=false;
    // The store listing that AddPatientActivity.openLink opens.
    public static String marketUrl = "market://details?id=com.solreren.cuspDemo";
    /**
     * Counts from the last finished reminder search, written by the sendReminders callbacks and
     * shown in brackets by sms_reminder_click.
     */
    int smsBirthdayCount=0;
    int smsRecallCount=0;
    /**
     * Replaced on each Firestore-mode resume with cached or freshly fetched lookups; loadBirthdays
     * scans it and sendReminders passes it to SmsReminderFirestore, so onResume calls both only
     * after it is filled.
     */
    ArrayList<PatientLookup> patientLookups=new ArrayList<PatientLookup>();
    /**
     * Set when onResume starts while online, and cleared once Firestore's waitForPendingWrites() succeeds.
     */
    boolean patientsPending =true;

    /**
     * Makes the busy indicator visible; a call made before onCreate has found the layout does
     * nothing, and any exception from the view is ignored.
     */
    final void showProgress() {
        if (progressLayout!=null) try {
            progressLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the indicator keeps its space in the layout; it is
     * called when the progress remap finishes and when Firestore reports that pending writes are
     * done.
     */
    final void hideProgress() {

        if (progressLayout!=null) try {
            progressLayout.setVisibility(View.INVISIBLE);

        } catch (Exception e) {

        }
    }

    /**
     * Shows today's birthdays in a centred popup whose title carries the count: a layout title T
     * with three items becomes T (3). Tapping the title hands the list to
     * MessageListDialogFragment and closes the popup. The switch stores showBirthdayNotification,
     * which loadBirthdays reads to decide whether to animate the birthday button.
     */
    private void showBirthdayPopup(ArrayList<MessageItem> messageItems) {
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View popupView=layoutInflater.inflate(R.layout.birthday_popup,null);

            final PopupWindow popupWindow=new PopupWindow(popupView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,true);
            // Outside touches together with a background drawable let a tap outside the popup
            // dismiss it; older platform versions need the background for that to work.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,0);

            TextView titleTextView = (TextView) popupView.findViewById(R.id.birthday_popup_title);
            // The count is appended to whatever text the layout gives the title, once per popup
            // instance.
            String titleString = titleTextView.getText().toString() + " (" + messageItems.size() + ")";
            titleTextView.setText(titleString);

            SwitchCompat notificationSwitch = (SwitchCompat) popupView.findViewById(R.id.birthday_notification_switch);
            // Defaults to true, the same default loadBirthdays uses when it decides whether to
            // animate.
            notificationSwitch.setChecked(PreferencesHelper.getPreferences(this).getBoolean("showBirthdayNotification", true));
            notificationSwitch.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));

            // If the theme lacks the icon attribute or the drawable cannot be loaded, the
            // exception is swallowed and the plain title with its count stays.
            try {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = this.getTheme();
                theme.resolveAttribute(R.attr.birthday_icon, typedValue, true);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

                // The four spaces are padding: the ImageSpan below replaces only index 1, which
                // leaves one space before the icon and two before the title text.
                SpannableStringBuilder builder = new SpannableStringBuilder("    ");
                builder.append(titleString);
                // The icon side is 1.25 times the text size, truncated to int; 32 px text gives a
                // 40 px icon.
                int drawableSize = (int) (titleTextView.getTextSize() * 1.25);
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                builder.setSpan(new ImageSpan(drawable), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleTextView.setText(builder);
            } catch (Exception e) {}

            titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getSupportFragmentManager();
                    MessageListDialogFragment messageListDialogFragment = new MessageListDialogFragment();
                    Bundle args = new Bundle();
                    // The list goes into the fragment arguments as parcelables, so MessageItem
                    // must implement Parcelable; the from value is a fixed tag for this caller.
                    args.putParcelableArrayList("messageitems", messageItems);
                    args.putString("from", "checkBirthdaysActivityMain");
                    messageListDialogFragment.setArguments(args);
                    messageListDialogFragment.show(fm, "dialog");
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {}
                }
            });

            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    PreferencesHelper.getPreferences(MainActivity.this).edit().putBoolean("showBirthdayNotification", isChecked).apply();
                }
            });
        } catch (Exception e) {
            // Any failure while the popup is built, a wrong view id included, is reported as a
            // toast with the exception text.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers login to a local-mode user while the device is online; onResume calls it only when a
     * Firebase user is already signed in. The dialog cannot be cancelled and ignores outside taps,
     * and picking the single list item starts LoginActivity and finishes this activity.
     */
    private void showSetupChoice() {
        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore",false) && new NetworkChecker(this).isOnline(false)) {
            // The trailing newline adds a blank line under the label in the list row.
            String[] items = {getString(R.string.setup_choice_item) + "\n"};

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

            // The dialog style comes from the theme attribute alert_dialog_custom, so each app
            // theme can style it differently.
            AlertDialog.Builder a_builder = new AlertDialog.Builder(this, typedValue.resourceId);

            ListView lv = new ListView(this);
            lv.setAdapter(new ArrayAdapter<>(this, R.layout.dialog_list_item, items));
            a_builder.setView(lv);
            a_builder.setCancelable(false);
            a_builder.setMessage(getString(R.string.setup_choice_message));
            Dialog dialog = a_builder.create();
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View myView, int position, long myLong) {
                    switch (position) {
                        case 0:
                            dialog.dismiss();
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            try {
                // The platform titleDivider id is looked up by name at run time and the divider
                // made transparent; when a platform has no such view the lookup gives null or
                // throws, and both cases are ignored. The other dialogs in this class repeat the
                // same step.
                View divider = dialog.findViewById(this.getResources().getIdentifier("titleDivider", "id", "android"));
                if (divider != null)
                    divider.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            } catch (Exception e) {}
        }
    }

    /**
     * Initialises DropboxClientHolder2 with the credential and then fetches the account with force
     * false, so unless a sign-in is pending the only effect is that dropboxLinked becomes true.
     */
    private void saveDropboxCredential(@NonNull DbxCredential credential){
        DropboxClientHolder2.init(credential);
        // Grab current account information
        fetchDropboxAccount(false);
    }

    /**
     * Resolves the activities that can open the Dropbox auth callback URI built from the app key,
     * and returns true only when more than one activity can handle it; a null result counts as
     * false. showDropboxMenu and syncUserInfo stop with a snackbar when it returns true.
     */
    private boolean isDropboxAppAvailable() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("db-" +    "YOUR_DROPBOX_APP_KEY" + "://1/connect"));

        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, 0);

        if (infos == null)
            return false;
        return infos.size() > 1; // app can handle link
    }
    /**
     * Opens this app's own store page through the market scheme; when no activity can handle it,
     * startActivity throws and the exception text is shown.
     */
    private void openPlayStoreListing() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getApplicationInfo().packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception e) {
            showMessage(e.toString());
        }
    }

    /**
     * Rebuilds each patient's map of progress payment ids by reading the progresspayments
     * collection of every year from 2010 to the current year. It runs once per install unless
     * force is true, which the remap menu item passes. The queries run in parallel; each
     * successful result increments a shared counter. When the counter equals the number of years,
     * the collected maps are written to the patient documents and the remapPatientProgresses2 flag
     * is set. A failed year does not increment the counter, so the flag stays unset and a later
     * call runs the remap again.
     */
    private void remapPatientProgresses(boolean force){
        // Without force, the stored flag skips the whole remap.
        if (!force&&PreferencesHelper.getPreferences(this).getBoolean("remapPatientProgresses2",false)) {
            return;
        }

        NetworkChecker networkChecker=new NetworkChecker(this);
        if (!networkChecker.isOnline(force)) {
            return;
        }

        // Only Firestore mode has these collections; a signed-out user gets a toast and nothing
        // more.
        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) return;

        FirebaseFirestore db = FirestoreProvider.getFirestore();

        String userId;
        if (FirebaseAuth.getInstance().getCurrentUser()==null) {
            userId="empty";
        } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (userId.equals("empty")){
            Toast.makeText(this, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            return;
        }
        showProgress();
        // A one-element array so that the anonymous listeners can increment it; Task success
        // listeners are delivered on the main thread, so the increments do not race.
        final int[] done = {0};
        ArrayList<String> years=new ArrayList<String>();
        // One entry per calendar year, inclusive at both ends: Y − 2009 entries, so a current year
        // of 2015 gives six queries, and completion is reached when done[0] is 6.
        for (int year=2010;year<=Calendar.getInstance().get(Calendar.YEAR);year++){
            years.add(String.valueOf(year));
        }

        ArrayList<Patient> patients=new ArrayList<Patient>();

        for(String yearS:years) {
            // Path users/<uid>/<year>/progresspayments/progresspayments; Source.SERVER skips the
            // local cache, so the result reflects the server and the query fails when offline.
            db.collection("users" + "/" + userId + "/"+yearS).document("progresspayments").collection("progresspayments").get(Source.SERVER)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots!=null) {

                                done[0]++;
                                // A year with at least one payment is added once to the current
                                // user's progressPaymentsYears, and the whole list is written back
                                // to the user document.
                                if (!queryDocumentSnapshots.isEmpty()){
                                    if (FirestoreProvider.currentUser!=null && !FirestoreProvider.currentUser.progressPaymentsYears.contains(yearS)){
                                        FirestoreProvider.currentUser.progressPaymentsYears.add(yearS);
                                        db.collection("users").document(userId).update("progressPaymentsYears",FirestoreProvider.currentUser.progressPaymentsYears);
                                    }
                                }

                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                    ProgressPayment progressPayment = document.toObject(ProgressPayment.class);
                                    boolean found=false;

                                    // patients is shared by all year callbacks, so a patient with
                                    // payments in several years ends up as one object holding all
                                    // of them, each tagged with its year.
                                    for (Patient patient:patients) {
                                        if (patient.id.equals(progressPayment.pid)) {
                                            patient.addProgress(progressPayment.id, Integer.parseInt(yearS));
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        // These Patient objects only collect the map; the empty
                                        // name is never written, because only
                                        // progressPaymentsIdHashmap is updated.
                                        Patient newPatient=new Patient(progressPayment.pid, "");
                                        newPatient.addProgress(progressPayment.id, Integer.parseInt(yearS));
                                        patients.add(newPatient);
                                    }
                                }

                                // This runs once, in whichever callback completes the last year;
                                // update() changes only the named field and leaves the rest of
                                // each patient document as it is.
                                if (done[0] ==years.size()){
                                    for (Patient patient:patients) {
                                        db.collection("users" + "/" + userId + "/patients").document(patient.id).update("progressPaymentsIdHashmap",patient.progressPaymentsIdHashmap);
                                    }
                                    PreferencesHelper.getPreferences(MainActivity.this).edit().putBoolean("remapPatientProgresses2",true).apply();
                                    hideProgress();
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            try {
                                Toast.makeText(MainActivity.this,e.toString(),Toast.LENGTH_LONG).show();
                            } catch (Exception ee) {}
                        }
                    });
        }
    }

    /**
     * Restores the account's data from Firestore. It resets the provider's pending lookups, marks
     * the provider as not signed in, shows a blocking spinner and reads the user document from the
     * local cache. The read result goes to BackupUserListener together with the ordered list of
     * collection names below; on failure the signed-in flag is set back and the error is shown.
     */
    final void reloadFromCloud() {
        FirebaseFirestore db = FirestoreProvider.getFirestore();

        String userId;
        if (FirebaseAuth.getInstance().getCurrentUser()==null) {
            userId="empty";
        } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (userId.equals("empty")){
            Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
        }

        FirestoreProvider.pendingLookups=new ArrayList<PatientLookup>();
        FirestoreProvider.isSignedIn=false;
        // The double-brace initialiser creates an anonymous ArrayList subclass; the entries keep
        // this order when they are handed to BackupUserListener.
        ArrayList<String> collections=new ArrayList<String>() {{ addAll(Arrays.asList(new String[]{
                "/patientsLookup"
                ,"/patients"
                ,"/procedures"
                ,"/archwires"
                ,"/attachments"
                ,"/bracketSets"
                ,"/brackets"
                ,"/chains"
                ,"/coils"
                ,"/conditions"
                ,"/drugs"
                ,"/elastics"
                ,"/healthplans"
                ,"/materials"
                ,"/orthoNotes"
                ,"/orthoVisits"
                ,"/treatmentPlans"
                ,"/unscheduledAndMissedAppointments"
        }));}};
        // Not cancellable, so the user waits for the restore; the same dialog is passed to
        // BackupUserListener and closed here on failure.
        ProgressDialog progress=new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.restoring) + ". " + getString(R.string.please_wait));
        progress.show();

        showProgress();
        // Source.CACHE answers only from the local cache, so this works offline but fails when the
        // user document was never cached.
        db.collection("users").document(userId).get(Source.CACHE)
                .addOnSuccessListener(new BackupUserListener(this,db,userId,progress,collections,3))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        FirestoreProvider.isSignedIn=true;
                        showMessage(getString(R.string.cloud_error) + "  " + e.toString());
                        try {
                            progress.dismiss();
                        } catch (Exception e1) {}
                    }
        });
    }

    /**
     * The class's common way to report text: a themed alert with no buttons that back dismisses
     * but an outside tap does not. Any exception, for example when the activity window is gone, is
     * swallowed.
     */
    public void showMessage(String text) {
        try {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,typedValue.resourceId);
            alertDialog.setMessage(text);
            Dialog dialog=alertDialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            View divider = dialog.findViewById(this.getResources().getIdentifier("titleDivider", "id", "android"));
            if (divider != null) divider.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
        } catch  (Exception e) {};
    }

    /**
     * Counts today's birthday and recall reminders and animates the reminders button while either
     * count is above zero: 0 birthdays and 2 recalls start it, 0 and 0 stop it. Firestore mode
     * runs SmsReminderFirestore over patientLookups; local mode runs RecallBirthdaysSearchTask.
     * forceSearch is passed through unchanged. Only the Firestore callback uses anchor: when it is
     * non-null, the reminders popup opens at it after counting, so the popup shows fresh counts.
     */
    public void sendReminders(boolean forceSearch,View anchor) {

        // A local copy of the field, so both callbacks refer to the same button.
        ImageButton button=remindersButton;

        if (PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {
            SmsReminderFirestore.ReminderCallback rs=new SmsReminderFirestore.ReminderCallback() {
                @Override
                public void onError(Exception e) {
                    try {
                        AnimationDrawable animation;
                        // Stopping has its own try because the drawable may not be an
                        // AnimationDrawable; the error is still reported below.
                        animation = (AnimationDrawable) button.getDrawable();
                        animation.stop();
                    } catch (Exception el) {}

                    try {
                        showMessage("Error 441:"+e.toString());
                    } catch  (Exception ex) {};
                    Toast.makeText(MainActivity.this,e.toString(),Toast.LENGTH_LONG).show();
                }
                @Override
                public void onCounted(int birthdayCount, int recallCount) {
                    smsRecallCount=recallCount;
                    smsBirthdayCount=birthdayCount;

                    AnimationDrawable animation;
                    animation=(AnimationDrawable)button.getDrawable();

                    {
                        if (smsRecallCount<=0&&smsBirthdayCount<=0) animation.stop();
                        else animation.start();
                    }
                    if (anchor!=null) MainActivity.this.sms_reminder_click(anchor);
                }
            };

            (new SmsReminderFirestore(this,forceSearch,patientLookups,rs)).start();
        } else {
            // The same counting for local mode; the task is queued on SERIAL_EXECUTOR, so it waits
            // for any earlier serial AsyncTasks of the process to finish.
            RecallBirthdaysSearchTask.SearchCallback searchCallback = new RecallBirthdaysSearchTask.SearchCallback() {
                @Override
                public void onError(Exception e) {

                    AnimationDrawable animation = (AnimationDrawable) button.getDrawable();
                    animation.stop();

                    try {
                        showMessage("Error 44:"+e.toString());
                    } catch  (Exception ex) {};
                    Toast.makeText(MainActivity.this,e.toString(),Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSearchDone(int birthdayCount, int recallCount) {

                    smsRecallCount=recallCount;
                    smsBirthdayCount=birthdayCount;

                    AnimationDrawable animation;
                    animation=(AnimationDrawable)button.getDrawable();

                    if (smsRecallCount<=0&&smsBirthdayCount<=0) animation.stop();
                    else animation.start();
                }
            };

            (new RecallBirthdaysSearchTask(this, forceSearch, searchCallback))
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public void addPatient(View view) {
        startActivity(new Intent(this, PatientActivity.class));
    }

    public void appointments(View view) {
        // The stored value is matched by substring: any value containing List opens the list
        // screen, and anything else, the default tableView60 included, opens
        // Appointments20Activity.
        if (PreferencesHelper.getPreferences(this).getString("appointmentsActivity","tableView60").contains("List")) {
            startActivity(new Intent(this, AppointmentsListActivity.class));
        }
        else startActivity(new Intent(this, Appointments20Activity.class));
    }

    public void azureCloudClick(View view) {
        openCloudSettings(view);
    }
    /**
     * Manual sync for the older cloud edition. It needs the edition flag, a CloudApplication with
     * a client and a user id other than empty, and a connection; otherwise it toasts, opens cloud
     * settings or returns. The sync call is followed by a 500 ms sleep on the calling thread.
     */
    public void azureSyncNowClick(View view) {
        if (!isCloudEdition) {
            Toast.makeText(this,getString(R.string.feature_unavailable),Toast.LENGTH_LONG).show();
            return;
        }
        cloudSync=CloudApplication.getInstance();

        if (cloudSync==null||cloudSync.getClient()==null||cloudSync.getUserId().equals("empty")) {
            Toast.makeText(this,getString(R.string.cloud_not_configured),Toast.LENGTH_SHORT).show();
            openCloudSettings(null);
            return;
        }
        NetworkChecker networkChecker=new NetworkChecker(this);
        if (!networkChecker.isOnline(true)) {
            return;
        }

        cloudSync.sync(true,null,"0");

        try {
            Thread.sleep(500);
        } catch  (InterruptedException ex) {};
    }

    public void birthdayCheck(View view) {
        this.loadBirthdays(true);
    }

    /**
     * Adds a permission that is not yet granted to permissionsList and returns
     * shouldShowRequestPermissionRationale for it; a granted permission returns true. So false
     * means the permission is missing and no rationale is due, the usual case before the first
     * request; checkPermissions gathers its reason strings only on false.
     */
    public boolean addPermissionIfMissing(List permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Check for Rationale Option
            permissionsList.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    public void backupToDropbox(boolean overwrite) {
        if (!dropboxLinked) {
            Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getString(R.string.dropbox_not_linked), Snackbar.LENGTH_LONG);

            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);

            mSnackbar.show();
            return;
        }

        lockOrientation(true);

        FileStorage storage=new FileStorage(this);

        if (storage.getPath()==null||storage.getPath().isEmpty()) {
            File file=this.getBaseContext().getFileStreamPath("storage_option.sys");
            if (file.exists()) {
                loadStoragePath();
            }
        }

        File photosDirectory=new File(storage.getPath()+"/photos");
        if (!photosDirectory.isDirectory()) photosDirectory.mkdir();
        File xraysDirectory=new File(storage.getPath()+"/xrays");
        if (!xraysDirectory.isDirectory()) xraysDirectory.mkdir();
        File documentsDirectory=new File(storage.getPath()+"/documents");
        if (!documentsDirectory.isDirectory()) documentsDirectory.mkdir();

        ProgressDialog progress=new ProgressDialog(this);
        progress.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.backup_in_progress) + ". " + getString(R.string.please_wait));
        try {
            progress.show();
        } catch (Exception e) {

        }

        new DropboxBackupTask2(this,DropboxClientHolder2.getClient(), new UploadResultCallback(this, progress)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        (new DropboxUploadTask(this, DropboxClientHolder2.getClient(),"/cuspBackupPhotos", photosDirectory,overwrite,new ProgressCallback(this, progress))).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        (new DropboxUploadTask(this, DropboxClientHolder2.getClient(),"/cuspBackupXrays", xraysDirectory,overwrite,new ResultCallback(this, progress))).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        (new DropboxUploadTask(this, DropboxClientHolder2.getClient(),"/cuspBackupDocuments", documentsDirectory,overwrite,new BackupUploadListener(this, progress))).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        new DropboxSyncTask(this, DropboxClientHolder2.getClient(),"/cuspBackupPhotos","photos",new BackupDownloadListener(this, progress)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        new DropboxSyncTask(this, DropboxClientHolder2.getClient(),"/cuspBackupXrays","xrays",new BackupRestoreListener(this, progress)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        new DropboxSyncTask(this, DropboxClientHolder2.getClient(),"/cuspBackupDocuments","documents",new DropboxBackupListener(this, progress)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Requests missing runtime permissions. The outer test covers camera, contacts read, calendar
     * read and write, phone call, and storage read only up to Android 10 (Q). If any of these is
     * missing, every permission goes through addPermissionIfMissing. Reason strings are gathered
     * only when it returns false, and the storage reason only up to Q; accounts, phone state,
     * contacts write and storage write are requested without reasons. Only whether reasons were
     * gathered matters: with reasons the request goes out at once, and otherwise a snackbar
     * precedes it when verbose is true.
     */
    public void checkPermissions(boolean verbose) {
        int SDK_INT = Build.VERSION.SDK_INT;
        if ((checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission(Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED)
                || ((SDK_INT <= Build.VERSION_CODES.Q) && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED))) {


            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add(getString(R.string.permission_camera_reason) + "\n");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_CONTACTS))
                permissionsNeeded.add(getString(R.string.permission_contacts_reason) + "\n");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_CALENDAR))
                permissionsNeeded.add(getString(R.string.permission_read_calendar_reason) + "\n");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_CALENDAR))
                permissionsNeeded.add(getString(R.string.permission_write_calendar_reason) + "\n");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.CALL_PHONE))
                permissionsNeeded.add(getString(R.string.permission_call_reason) + "\n");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                if (SDK_INT <= Build.VERSION_CODES.Q)
                    permissionsNeeded.add(getString(R.string.permission_storage_reason) + "\n");
            addPermissionIfMissing(permissionsList, Manifest.permission.GET_ACCOUNTS);
            addPermissionIfMissing(permissionsList, Manifest.permission.READ_PHONE_STATE);
            addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_CONTACTS);
            addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!permissionsList.isEmpty()) {

                if (!permissionsNeeded.isEmpty()) {
                    requestPermissions(permissionsList.toArray(
                            new String[permissionsList.size()]), permissionRequestCode);
                    return;
                }
                if (verbose) {
                    Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getString(R.string.permissions_info), Snackbar.LENGTH_LONG);
                    TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    mSnackbar.show();
                }
                requestPermissions(permissionsList.toArray(
                        new String[permissionsList.size()]), permissionRequestCode);
                return;
            }
            // Reached only when the outer test found a missing permission but every
            // addPermissionIfMissing call found its permission granted.
            if (permissionsNeeded.isEmpty() && verbose) {
                Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getString(R.string.permissions_info), Snackbar.LENGTH_LONG);
                TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                mSnackbar.show();
            }
        }
    }

    /**
     * Starts a fresh Dropbox sign-in. After a connectivity check it clears the stored credential,
     * access token and user id, resets the client holder off the main thread, and then on the main
     * thread marks the link as down, sets dropboxAuthPending and starts the PKCE OAuth flow. The
     * next onResume picks up the result through loadDropboxCredential, and its account fetch
     * reports to the user because the flag is set.
     */
    public void signInDropbox() {
        NetworkChecker networkChecker=new NetworkChecker(MainActivity.this);
        if (!networkChecker.isOnline(false)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
            return;
        }

        SharedPreferences prefs=getSharedPreferences("dropbox",Context.MODE_PRIVATE);
        // Putting null removes the key, so loadDropboxCredential finds no stored credential and
        // reads the new one from Auth.
        prefs.edit().putString("credential",null).apply();
        prefs.edit().putString("access-token",null).apply();
        prefs.edit().putString("user-id",null).apply();

        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DropboxClientHolder2.reset();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Set on the main thread in onPostExecute, once the reset has finished in the
                // background.
                dropboxLinked=false;
                dropboxAuthPending=true;

                try {
                    Auth.startOAuth2PKCE(MainActivity.this, "YOUR_DROPBOX_APP_KEY", DropboxClientHolder.getClient());
                } catch (Exception e) {
                    // onPostExecute already runs on the main thread, so this runs at once; a
                    // BadTokenException from a closed window is ignored.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setMessage(e.getMessage());
                            alert.setNeutralButton(android.R.string.ok, null);
                            try {
                                alert.create().show();
                            } catch (WindowManager.BadTokenException ex) {

                            }
                        }
                    });
                }

                // Shown whether or not OAuth started.
                Toast.makeText(MainActivity.this, getString(R.string.dropbox_sign_in_started), Toast.LENGTH_LONG).show();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the folders that hold a cuspBackupData.db file. The candidates are the storage volumes
     * from getStorageVolumes plus, on Android 11 (R) and later, Documents/CuspBackup when it
     * exists; a candidate is kept only when the file exists inside it. The returned paths label
     * the restore dialog, and the chosen one becomes backupPath.
     */
    public List findBackupFiles(){
        List<String> files=this.getStorageVolumes();
        int SDK_INT = Build.VERSION.SDK_INT;

        if (SDK_INT >= Build.VERSION_CODES.R) {
            File winDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOCUMENTS) + "/CuspBackup");
            // This adds CuspBackup; getStorageVolumes separately adds CuspAppBackup, which
            // RestoreBackupTask handles through a file picker.
            if (winDir.exists()) files.add(winDir.getAbsolutePath());

        }

        List backupFiles=new ArrayList<>();

        for (int i=0; i<files.size(); i++) {
            try {
                File file = new File(files.get(i), "cuspBackupData.db");
                if (file.exists())
                    backupFiles.add(files.get(i));
            } catch (Exception e) {
                // A failing check on one candidate is reported and skipped; the other candidates
                // are still tested.
                Toast.makeText(this, "code:10 " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        return backupFiles;
    }

    /**
     * Restores the Dropbox client on each resume. A stored credential string is parsed back. When
     * none is stored, the value from Auth.getDbxCredential() is saved in its toString form and used. A stored
     * credential that fails to parse only shows a toast and skips init.
     */
    public void loadDropboxCredential() {
        DbxCredential credential;
        SharedPreferences prefs=getSharedPreferences("dropbox",Context.MODE_PRIVATE);
        String storedCredential=prefs.getString("credential",null);
        // Null means nothing was stored yet or signInDropbox cleared it, and only then is the
        // fresh OAuth result consulted.
        if (storedCredential==null) {
            credential=Auth.getDbxCredential();
            if (credential!=null) {
                prefs.edit().putString("credential", credential.toString()).apply();
                saveDropboxCredential(credential);
            }
       }
       else {
           try {
            credential = DbxCredential.Reader.readFully(storedCredential);
            saveDropboxCredential(credential);
           } catch (Exception e) {
               Toast.makeText(this,"Credential data corrupted: "+e.getMessage(),Toast.LENGTH_LONG).show();
           }
       }
        // The value from Auth.getUid() is stored under "user-id", and written only when it differs from
        // what is stored.
        String accessToken = Auth.getUid();
        String storedAccessToken=prefs.getString("user-id",null);
        if (accessToken!=null) {
            if (!accessToken.equals(storedAccessToken)) {
                prefs.edit().putString("user-id",accessToken).apply();
            }
        }
    }

    /**
     * Loads the Dropbox account on a pool thread. Success always sets dropboxLinked; an error
     * leaves it as it was. Feedback appears only when force is true, as from the account menu
     * item, or when a sign-in is pending, and in that case either outcome clears the pending flag.
     * Example: a resume with a stored credential fetches with force false and no pending sign-in,
     * so linking happens silently.
     */
    protected void fetchDropboxAccount(boolean force) {
            new DropboxAccountTask(DropboxClientHolder2.getClient(), new DropboxAccountTask.AccountCallback() {
                @Override
                public void onError(Exception e) {
                    if (force||dropboxAuthPending) {
                        showMessage(getString(R.string.dropbox_label) + " Failed to get Dropbox account details. " + e.toString());
                        dropboxAuthPending=false;
                    }
                }
                @Override
                public void onAccountLoaded(FullAccount account) {
                    dropboxLinked=true;
                    if (force||dropboxAuthPending) {
                        dropboxAuthPending=false;
                        try {
                            // Two-line text, email then display name; single-line mode is turned
                            // off so both lines show.
                            Snackbar mSnackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content),
                                    "Signed-in to Dropbox as: " + account.getEmail() + "\n" +
                                            account.getName().getDisplayName(), Snackbar.LENGTH_SHORT);

                            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);
                            textView.setGravity(Gravity.CENTER);

                            mSnackbar.show();
                        } catch (Exception e) {

                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists patients whose progress entries are all older than the given number of years, for the
     * old-patients popup. Firestore mode moves the calendar back years × 12 months (3 years gives
     * 36 months) and passes that instant in milliseconds, empty result lists, the popup and the
     * formatter to OldPatientsQueryListener. Local mode queries entries up to a cutoff date string
     * and entries after it, keeps patients with no later entry, closes the popup and shows them in
     * MessageListDialogFragment.
     */
    public void findOldPatients(int years, PopupWindow popup) {
        DateFormatter dateFormatter = new DateFormatter();
        Calendar calendar = Calendar.getInstance();
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {
            calendar.add(Calendar.MONTH, (-years)*12);
            final long selectedTimeMillis = calendar.getTimeInMillis();
            showProgress();
            final ArrayList<PatientLookup> patientIds=new ArrayList<PatientLookup>();
            final ArrayList<PatientLookup> newPatientIds=new ArrayList<PatientLookup>();
            final ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();
            final ArrayList<ProgressPayment> patientNames=new ArrayList<ProgressPayment>();

            FirebaseFirestore db = FirestoreProvider.getFirestore();

            String userId;
            if (FirebaseAuth.getInstance().getCurrentUser()==null) {
                userId="empty";
            } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

            if (userId.equals("empty")){
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            // Source.DEFAULT while online lets Firestore try the server before the cache; offline
            // it reads only the cache, so it does not wait on the network.
            db.collection("users").document(userId).get(new NetworkChecker(this).isOnline(false) ? Source.DEFAULT
                    : Source.CACHE)
                    .addOnSuccessListener(
                            new OldPatientsQueryListener(
                                    this,db,userId,selectedTimeMillis
                                            ,patientIds,patientNames,newPatientIds,popup,messageItems,dateFormatter)
                    );

        } else {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String monthString="" + month;
            String dayString="" + dayOfMonth;
            if (month < 10) monthString = "0" + month;
            if (dayOfMonth < 10) dayString = "0" + dayOfMonth;

            // Cutoff built by joining the reduced year, the two-digit month field and the
            // two-digit day, so the store can compare dates as fixed-width strings.
            final String earlyDate = (year - years) + monthString+dayString;

            DentalRecordStore dba = new DentalRecordStore(this);
            dba.open();

            // Entries from the lowest possible string up to the cutoff: patients with an older
            // visit.
            Cursor cursor1 = dba.getProgressesBetween("00000000", earlyDate);

            String dayString1=""+(dayOfMonth+1);
            if (dayOfMonth+1 < 10) dayString1 = "0" + (dayOfMonth+1);
            // The second window starts one day after the cutoff day and ends at the same month and
            // day of the current year: patients with a recent visit.
            final String startDate = (year - years) + monthString+dayString1;
            final String endDate = year + monthString+dayString1;

            Cursor cursor2 = dba.getProgressesBetween(startDate, endDate);

            // patientIds keeps each patient once; newPatientIds holds everyone with a recent
            // entry, and the loop below leaves those out.
            ArrayList<String> patientIds=new ArrayList<String>();
            ArrayList<String> newPatientIds=new ArrayList<String>();
            ArrayList<MessageItem> messageItems = new ArrayList<>();

            if (cursor2 != null)
                if (cursor2.moveToFirst()) {
                    do {
                        newPatientIds.add(cursor2.getString(cursor1.getColumnIndexOrThrow("_pid")));
                    } while (cursor2.moveToNext());
                }
            if (cursor2 != null) cursor2.close();

            if (cursor1 != null)
                if (cursor1.moveToFirst()) {
                    do {
                        String patientId = cursor1.getString(cursor1.getColumnIndexOrThrow("_pid"));
                        String patientName = "";
                        // Skip patients already listed or with a recent progress entry.
                        if (!patientIds.contains(patientId) && (!newPatientIds.contains(patientId))) {
                            patientIds.add(patientId);
                            // The general record is read once per patient; when it has no row, the
                            // patient gets no message item.
                            Cursor cursor = dba.getGeneralRecord(patientId);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    patientName = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                                    if (patientName == null) patientName = "error: name is null";
                                    String phone1 = cursor.getString(cursor.getColumnIndexOrThrow("_phone1"));
                                    if (phone1 == null) phone1 = "";
                                    String phone2 = cursor.getString(cursor.getColumnIndexOrThrow("_phone2"));
                                    if (phone2 == null) phone2 = "";
                                    String email = cursor.getString(cursor.getColumnIndexOrThrow("_email"));
                                    if (email == null) email = "";

                                    // The date shown is that of the first cursor1 row met for the
                                    // patient, formatted by DateFormatter; the fields not filled
                                    // here are empty strings.
                                    MessageItem messageItem = new MessageItem(patientName, phone1, phone2, "", "", "", patientId, dateFormatter.formatCompactDate(cursor1.getString(cursor1.getColumnIndexOrThrow("_progress_date")), false), "", email);
                                    messageItems.add(messageItem);
                                }
                                cursor.close();
                            }
                        }
                    } while (cursor1.moveToNext());
                }
            if (cursor1 != null) cursor1.close();
            dba.close();

            //Close popup window
            try {
                // The popup is closed before the list dialog opens, and a failure to dismiss it is
                // ignored.
                popup.dismiss();
            } catch (Exception e) {

            }
            FragmentManager fm = getSupportFragmentManager();
            MessageListDialogFragment messageListDialogFragment = new MessageListDialogFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("messageitems", messageItems);
            args.putString("from", "findoldpatients");
            messageListDialogFragment.setArguments(args);
            messageListDialogFragment.show(fm, "dialog");
        }
    }

    /**
     * Builds candidate backup folders, in order: the app's external files folder on each volume
     * (or the primary one when the list is empty); on Android 11 (R) and later,
     * Documents/CuspAppBackup, created if needed and added only if it exists or was created; the
     * primary external storage root; then mount points from /proc/mounts. A mount line is kept
     * when it mentions vfat or /mnt, comes from /dev/block/vold, is not the primary root, and is
     * none of the secure, asec, obb, device-mapper or tmpfs mounts. When reading /proc/mounts
     * fails, the result is empty.
     */
    public List<String> getStorageVolumes() {
        List<String> volumes = new ArrayList<String>();

        List<String> mExternalDirs=new ArrayList<String>();
        Exception iex=null;
        //get primary external device first
        File[] dirs = this.getExternalFilesDirs(null);
        try {
            if (dirs!=null)
                for (File f : dirs) mExternalDirs.add(f.getAbsolutePath());
            if (dirs.length == 0) mExternalDirs.add(getExternalFilesDir(null).getAbsolutePath());
        } catch (Exception ie) {
            iex=ie;
        }
        if (iex!=null) Toast.makeText(this,iex.toString(),Toast.LENGTH_LONG).show();

        int SDK_INT = Build.VERSION.SDK_INT;

        if (SDK_INT >= Build.VERSION_CODES.R) {

            File winDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOCUMENTS) + "/CuspAppBackup");
            if (!winDir.exists()) {
                boolean isWindows = winDir.mkdirs();
                if (isWindows) {
                    mExternalDirs.add(winDir.getAbsolutePath());
                }
            }
            else mExternalDirs.add(winDir.getAbsolutePath());
        }

        String[] mMounts = null;

            BufferedReader bufReader = null;

            try {
                mExternalDirs.add(Environment.getExternalStorageDirectory().getPath());
                bufReader = new BufferedReader(new FileReader("/proc/mounts"));
                String line;
                while ((line = bufReader.readLine()) != null) {
                    if (line.contains("vfat") || line.contains("/mnt")) {
                        StringTokenizer tokens = new StringTokenizer(line, " ");

                        // The fields of a /proc/mounts line are separated by spaces, the device
                        // first and the mount point second.
                        tokens.nextToken(); //device
                        String mountPoint = tokens.nextToken(); //mount point
                        if (mountPoint.equals(Environment.getExternalStorageDirectory().getPath())) {
                            continue;
                        }

                        if (!line.contains("/dev/block/vold")) {
                            continue;
                        }

                        if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")) {

                            mExternalDirs.add(mountPoint);
                        }
                    }
                }


                mMounts = new String[mExternalDirs.size()];
                for (int i = 0; i < mExternalDirs.size(); i++) mMounts[i] = mExternalDirs.get(i);

            } catch (Exception e) {
                Toast.makeText(this, "code:6 " + e.toString(), Toast.LENGTH_SHORT).show();
            }

            // The reader is closed outside the try, so it is released even when the parsing above
            // threw.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    Toast.makeText(this, "code:7 " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            if (mMounts != null) {
                if (mMounts.length > 0)
                    Collections.addAll(volumes, mMounts);
            }

        return volumes;
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);

        // Request code 1 carries an authentication result for the older cloud edition.
        if (code==1) {
            if (cloudSync!=null) {
                cloudSync.handleAuthResult(data);
            }
        }

        // Result of the backup file picker.
        if (code == 666) {
            // RestoreBackupTask launches the picker with code 666 when the chosen folder is
            // CuspAppBackup. The database is replaced from the picked stream, then the photos and
            // xrays folders are rebuilt from cuspBackupPhotos and cuspBackupXrays next to the
            // picked file.
            if (resultCode == RESULT_OK) {
                if (data == null || data.getData() == null) {
                    Toast.makeText(this, "File uri not found", Toast.LENGTH_LONG).show();
                    return;
                }

                android.net.Uri uri = data.getData();

                // Only the file name is checked, through the uri path; a path ending in
                // /CuspAppBackup/cuspBackupData.db passes, and its folder part becomes file1.
                if (!uri.getPath().contains("cuspBackupData.db")) {
                    Toast.makeText(this, "Please select the file cuspBackupData.db", Toast.LENGTH_LONG).show();
                    return;
                }
                File file1 = new File(uri.getPath().replace("cuspBackupData.db", ""));
                File sd = Environment.getDataDirectory();
                String packageName = this.getPackageName();
                // Environment.getDataDirectory() is /data, so this is
                // /data/data/<package>/databases/CuspDB, the app's database file, overwritten in
                // place.
                final File data2 = new File(sd, "/data/" + packageName + "/databases/CuspDB");
                try {
                    InputStream in = this.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(data2);
                    // Copies in 1024-byte chunks until read returns 0 or less.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();

                    // The store is opened only to read the edition flag of the restored database,
                    // which then sets the preference and the field.
                    DentalRecordStore store = new DentalRecordStore(this);
                    store.open();

                    SharedPreferences prefs=PreferencesHelper.getPreferences(this);
                    if (!store.isCloudEdition()) {
                        prefs.edit().putBoolean("isCloudEdition", false).apply();
                        isCloudEdition=false;
                    }
                    else {
                        prefs.edit().putBoolean("isCloudEdition", true).apply();
                        isCloudEdition=true;
                    }
                    store.close();
                    File logosFolder = new File(new FileStorage(this).getPath() + "/photos/");
                    File mySignatureFolder = new File(new FileStorage(this).getPath() + "/xrays/");
                    // Existing local media folders are deleted before the backup copies take their
                    // place.
                    if (logosFolder.isDirectory()) {
                        PatientActivity.deleteRecursively(logosFolder);
                    }

                    if (mySignatureFolder.isDirectory()) {
                        PatientActivity.deleteRecursively(mySignatureFolder);
                    }

                    File photosFile = new File(file1, "cuspBackupPhotos");
                    File xraysFile = new File(file1, "cuspBackupXrays");
                    FileUtils.copyFileOrDirectory(photosFile, logosFolder);
                    FileUtils.copyFileOrDirectory(xraysFile, mySignatureFolder);

                } catch (Exception e) {
                    // INDEFINITE keeps the message until the user taps OK; the empty listener is
                    // enough, because tapping a Snackbar action dismisses it.
                    Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getString(R.string.restore_failed) + " :" + e.toString(), Snackbar.LENGTH_INDEFINITE)
                            .setAction(this.getString(android.R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .setActionTextColor(this.getResources().getColor(android.R.color.holo_orange_light));
                    TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    mSnackbar.show();
                }
            } else Toast.makeText(this, getString(R.string.file_not_selected), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so that the toggle can refresh its indicator after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters in this method: the theme is set before super.onCreate and the locale
        // before setContentView, so inflated views and strings use both. After that it finds the
        // badge buttons and the progress layout, sets up the toolbar and drawer, requests
        // permissions silently, starts the older cloud edition outside Firestore mode, sizes the
        // main buttons after layout, settles the storage path and installs the back-press exit
        // dialog.
        SharedPreferences prefs=PreferencesHelper.getPreferences(this);

        try {
            String theme=prefs.getString("appTheme","Classic");
            // Substring match against the values the themes dialog stores: Rotten Molar contains
            // Molar and Phosphoric Acid contains Acid; any other value leaves the manifest theme.
            if (theme.contains("Classic")) setTheme(R.style.Theme_Classic);
            else if (theme.contains("Molar")) setTheme(R.style.Theme_RottenMolar);
            else if (theme.contains("Acid")) setTheme(R.style.Theme_PhosphoricAcid);

        } catch (Exception e) {
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }
        super.onCreate(savedInstanceState);

        try {
            // The value is Auto or a language code with an optional region after a hyphen: pt-BR
            // gives language pt and country BR, and de gives de with an empty country.
            String language = prefs.getString("appLanguage", "Auto");

            if (!language.equals("Auto")) {
                String country = "";
                if (language.contains("-")) {
                    country = language.split("-")[1];
                    language = language.split("-")[0];
                }

                Locale locale = new Locale(language, country);
                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = locale;

                // Locale.setDefault also changes the process default, which later locale-dependent
                // calls read, such as DateFormatSymbols in loadBirthdays and the Greek-item check
                // in onPrepareOptionsMenu.
                Locale.setDefault(locale);
                configuration.setLayoutDirection(locale);

                // updateConfiguration applies the locale to this activity's resources before
                // setContentView inflates the layout.
                resources.updateConfiguration(configuration, displayMetrics);
            }
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.language_error) + e.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activity_main);

        remindersButton =(ImageButton)findViewById(R.id.reminders_button);
        updateButton =(ImageButton)findViewById(R.id.update_button);
        dropboxButton =(ImageButton)findViewById(R.id.dropbox_button);
        birthdayButton =(ImageButton)findViewById(R.id.birthday_button);
        progressLayout=(LinearLayout)findViewById(R.id.progress_layout);

        new StartupHelper(this);
        WhatsNewDialogHelper wnh = new WhatsNewDialogHelper(this);
        wnh.showWhatsNewDialog();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("Cusp");

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            // cloud_open serves as the navigation icon, since the drawer's own indicator is turned
            // off further down.
            theme.resolveAttribute(R.attr.cloud_open, typedValue, true);

            getSupportActionBar().setHomeAsUpIndicator(typedValue.resourceId);

            String version="";

            try {
                // The version label drops -latest and then everything from the first hyphen, so
                // 5.2.1-beta-latest becomes v.5.2.1. A null version name throws here and leaves
                // the subtitle empty.
                String versionName=this.getPackageManager().getPackageInfo(getPackageName(),0).versionName.replace("-latest","");

                version="v."+((versionName!=null&&versionName.contains("-")) ? versionName.substring(0,versionName.indexOf("-")) : versionName);
            } catch (Exception e) {

            }

            try {
                getSupportActionBar().setSubtitle(version);
            } catch (Exception e) {}
        }

        // A silent request at startup: no snackbar appears before the system dialog.
        checkPermissions(false);

        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {
            // The older cloud edition starts only outside Firestore mode, and an existing
            // CloudApplication instance is reused.
            isCloudEdition=PreferencesHelper.getPreferences(this).getBoolean("isCloudEdition",false);
            if (isCloudEdition) {
                cloudSync = CloudApplication.getInstance();
                if (cloudSync == null) cloudSync = new CloudApplication(this, true);
            }
        }

        listView = (ListView) findViewById(R.id.drawer_list);
        View header_cloudview = getLayoutInflater().inflate(R.layout.clinic_info_header, null, false);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header_cloudview);
        clinicInfoView=(TextView)header_cloudview.findViewById(R.id.clinic_info_text);
        TextView userNameHint=(TextView)header_cloudview.findViewById(R.id.user_name_text);
        TextView userInfoHint=(TextView)header_cloudview.findViewById(R.id.user_id_text);

        clinicLogoView=(ImageView) header_cloudview.findViewById(R.id.clinic_logo);
        signatureView=(ImageView) header_cloudview.findViewById(R.id.doctor_signature);

        // An empty item array, so the drawer list shows only the header.
        final ListItemAdapter2 adapter = new ListItemAdapter2(this, R.layout.list_item_text,
                new AbstractHelper[0]);
        listView.setAdapter(adapter);

        // Initializing Variables
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        originalTitle = getTitle();
        currentTitle = originalTitle;

        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.drawer_description,
                R.string.drawer_description)
        {
            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                getSupportActionBar().setTitle(originalTitle);
                listView.bringToFront();
                drawerLayout.requestLayout();

                // Firestore mode fills the header from the user document's infoprint when it is
                // not empty, and shows the signed-in email and uid as hints; local mode reads the
                // clinic info from DentalRecordStore.
                if (PreferencesHelper.getPreferences(MainActivity.this).getBoolean("firestore",false)) {
                    FirebaseFirestore db = FirestoreProvider.getFirestore();

                    FirebaseUser u=FirebaseAuth.getInstance().getCurrentUser();

                    String userId;
                    if (FirebaseAuth.getInstance().getCurrentUser()==null) {
                        userId="empty";
                    } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

                    if (userId.equals("empty")){
                        Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }
                    // Source.DEFAULT while online, Source.CACHE otherwise, as elsewhere in this
                    // class.
                    db.collection("users").document(userId).get(new NetworkChecker(MainActivity.this).isOnline(false) ? Source.DEFAULT
                                    : Source.CACHE)
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (documentSnapshot!=null) {
                                        User user=documentSnapshot.toObject(User.class);
                                        if (user!=null&&!user.infoprint.isEmpty()) clinicInfoView.setText(user.infoprint);
                                    }
                                }
                            });
                    if (u!=null) {
                        userNameHint.setHint(u.getEmail());
                        userInfoHint.setHint(userId);
                    }
                }
                else {
                    DentalRecordStore store = new DentalRecordStore(MainActivity.this);
                    store.open();
                    String clinicInfo=store.getClinicInfo();
                    if (clinicInfo!=null&&!clinicInfo.isEmpty()) clinicInfoView.setText(clinicInfo);
                    store.close();
                }

                try {
                    // The logo is the first file listed in photos/logo under the storage path;
                    // mkdirs makes sure the folder exists before it is listed. OutOfMemoryError is
                    // caught on its own, so an oversized image gives a toast instead of ending the
                    // app.
                    File file = new File(new FileStorage(MainActivity.this).getPath() + "/photos/logo");
                    file.mkdirs();
                    File[] listFile = file.listFiles();

                    if (listFile.length > 0) {
                        File file1 = listFile[0].getAbsoluteFile();

                            //Load logo and scale it:
                            BitmapFactory.Options options2a = new BitmapFactory.Options();
                            options2a.inJustDecodeBounds = true;

                            Bitmap scaledBitmap = null;
                            int picWidth=options2a.outWidth;
                            int picHeight=options2a.outHeight;
                            if ((picWidth>1280) || (picHeight>1280)) scaledBitmap = null;
                            else  scaledBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath(), null);

                            if (scaledBitmap != null) clinicLogoView.setImageBitmap(scaledBitmap);
                        }
                    } catch (OutOfMemoryError imageError) {
                        Toast.makeText(MainActivity.this,"Logo image is too large!"+imageError.toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception ie) {
                        Toast.makeText(MainActivity.this,ie.toString(),Toast.LENGTH_LONG).show();
                    }

                try {
                    // The signature is loaded the same way from photos/mysignature.
                    File file = new File(new FileStorage(MainActivity.this).getPath() + "/photos/mysignature");
                    file.mkdirs();
                    File[] listFile = file.listFiles();

                    if (listFile.length > 0) {
                        File file2 = listFile[0].getAbsoluteFile();

                            BitmapFactory.Options options2a = new BitmapFactory.Options();
                            options2a.inJustDecodeBounds = true;

                            Bitmap scaledBitmap=null;
                            int picWidth=options2a.outWidth;
                            int picHeight=options2a.outHeight;
                            if ((picWidth>1280) || (picHeight>1280)) scaledBitmap = null;
                            else  scaledBitmap = BitmapFactory.decodeFile(file2.getAbsolutePath(), null);

                            if (scaledBitmap != null) signatureView.setImageBitmap(scaledBitmap);
                        }
                    } catch (OutOfMemoryError imageError) {
                        Toast.makeText(MainActivity.this,"Signature image is too large!"+imageError.toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception ie) {
                        Toast.makeText(MainActivity.this,ie.toString(),Toast.LENGTH_LONG).show();
                    }

                // Makes the framework run onPrepareOptionsMenu again, which refreshes the cloud
                // icon.
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                getSupportActionBar().setTitle(originalTitle);
                invalidateOptionsMenu();
            }
        };

        // With the drawer indicator disabled, the toggle no longer opens the drawer on navigation
        // taps, so this listener opens or closes the start drawer itself.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
                        else drawerLayout.openDrawer(Gravity.START);

                    }
                }
        );

        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            LinearLayout linearlayout = (LinearLayout) findViewById(R.id.main_layout);
            // Posted so that it runs after the first layout pass, when the window's visible frame
            // and display metrics are settled.
            linearlayout.post(new Runnable() {
                @Override
                public void run() { // This gets executed on the UI thread so it can safely modify Views

                    float density = getResources().getDisplayMetrics().density;
                    // Keeps the division below from using a zero density.
                    if (density==0) density=1.0f;
                    int[] attrs=new int[]{androidx.appcompat.R.attr.actionBarSize};

                    TypedArray ta=obtainStyledAttributes(attrs);
                    // Action bar height in pixels from the theme, or -1 when the attribute is
                    // absent.
                    int actionBarHeight = ta.getDimensionPixelSize(0,-1);
                    ta.recycle();

                    Rect visibleRect=new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
                    int statusbarHeight=visibleRect.top;
                    DisplayMetrics dm=new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);


                    // Container height = screen height − action bar − status bar − a sixth of the
                    // screen, capped at 1500 px; the width keeps a 576:800 ratio, and the text
                    // size scales with the width per 310 dp. Example: 2400 px screen, 168 px bar,
                    // 96 px status bar, density 3: 2400 − 264 − 400 = 1736, capped to 1500; width
                    // 1500 × 576 / 800 = 1080; text size 1080 × 16 / 930 ≈ 18.6.
                    int videoHeight=dm.heightPixels-(actionBarHeight+statusbarHeight)-(dm.heightPixels/6);
                    if (videoHeight>1500) videoHeight=1500;
                    int videoWidth=(videoHeight*576)/800;
                    float textSize=videoWidth*16/(310*density);
                    try {
                        RelativeLayout mainButtonsLayout = (RelativeLayout) findViewById(R.id.main_buttons_layout);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mainButtonsLayout.setLayoutParams(params);

                        Button dropboxButton = (Button) findViewById(R.id.button_first);
                        // Button sizes and top margins are fractions of the container: widths 185,
                        // 165 and 145 of 308, height 50 of 425, margins 80, 145 and 210 of 425.
                        // For 1080 × 1500 that gives widths 648, 578 and 508, height 176 and
                        // margins 282, 511 and 741, each truncated by integer division. This local
                        // Button is a different view from the dropboxButton field.
                        RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(185 * videoWidth / 308, 50 * videoHeight / 425);
                        btnparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        btnparams.setMargins(0, 80 * videoHeight / 425, 0, 0);
                        dropboxButton.setLayoutParams(btnparams);
                        dropboxButton.setTextSize(textSize);

                        Button zoomButton = (Button) findViewById(R.id.button_second);
                        RelativeLayout.LayoutParams btnparams2 = new RelativeLayout.LayoutParams(165 * videoWidth / 308, 50 * videoHeight / 425);
                        btnparams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        btnparams2.setMargins(0, 145 * videoHeight / 425, 0, 0);
                        zoomButton.setLayoutParams(btnparams2);
                        zoomButton.setTextSize(textSize);

                        Button youtubeButton = (Button) findViewById(R.id.button_third);
                        RelativeLayout.LayoutParams btnparams3 = new RelativeLayout.LayoutParams(145 * videoWidth / 308, 50 * videoHeight / 425);
                        btnparams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        btnparams3.setMargins(0, 210 * videoHeight / 425, 0, 0);
                        youtubeButton.setLayoutParams(btnparams3);
                        youtubeButton.setTextSize(textSize);

                    } catch (Exception ei) {

                    }
                }
            });
        }
        catch (Exception e) {}

        //Check if there is some previously saved storage option.
        final FileStorage storageHelper=new FileStorage(this);

        // A null app Pictures folder means external storage is unavailable; the dialog only
        // informs, and setup carries on.
        if (this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Storage unavailable")
                    .setMessage("Error! Device is incompatible or the USB port is connected to some source.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .create().show();

        } else if (storageHelper.getPath() == null || storageHelper.getPath().isEmpty()) {
            // With no current path, the one saved in storage_option.sys is reused; on a first run
            // the app's external Pictures folder becomes the path and is saved to that file.
            File file=this.getBaseContext().getFileStreamPath("storage_option.sys");
            if (file.exists()) {
                loadStoragePath();

            } else {

                storageHelper.setPath(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                try {
                    // MODE_PRIVATE overwrites the file; the path bytes use the platform default
                    // charset, which loadStoragePath also uses to read them back.
                    FileOutputStream fileout = this.openFileOutput("storage_option.sys", MODE_PRIVATE);
                    fileout.write(storageHelper.getPath().getBytes());
                    fileout.close();

                } catch (Exception e) {
                    Toast.makeText(this, "code:1 " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Replaces the default back action with an exit dialog. Both choices clear the storage
        // path before finishing; the second also calls signOut() on FirebaseAuth, ignoring errors. A
        // cleared path is read back from storage_option.sys on the next onCreate or onResume.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Two choices: a plain exit, and an exit after signing out of Firebase.
                String[] items = {getString(R.string.exit_option), getString(R.string.exit_logout_option)};

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = MainActivity.this.getTheme();
                theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

                android.app.AlertDialog.Builder a_builder = new android.app.AlertDialog.Builder(MainActivity.this, typedValue.resourceId);

                ListView lv = new ListView(MainActivity.this);
                lv.setAdapter(new ArrayAdapter<>(MainActivity.this, R.layout.dialog_list_item, items));
                a_builder.setView(lv);
                a_builder.setTitle(getString(R.string.exit_title));
                Dialog dialog = a_builder.create();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View myView, final int position, long myLong) {
                        switch (position) {
                            case 0:
                                storageHelper.setPath("");
                                finish();

                                break;
                            case 1: {
                                try {
                                    FirebaseAuth.getInstance().signOut();
                                } catch  (Exception ex) {};

                                storageHelper.setPath("");
                                finish();
                                break;
                            }
                        }
                        // Runs after finish(), and the dialog is dismissed in both cases.
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                try {

                    View divider = dialog.findViewById(MainActivity.this.getResources().getIdentifier("titleDivider", "id", "android"));
                    if (divider != null)
                        divider.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
                } catch (Exception e) {}
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // setOptionalIconsVisible makes icons show in the overflow menu, where MenuBuilder hides
        // them by default.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        SharedPreferences prefs=PreferencesHelper.getPreferences(this);


        if (item.getItemId() == R.id.action_remap_progresses) {
            // Forces the remap even when it already ran once.
            remapPatientProgresses(true);
            return true;
        }
        else if (item.getItemId() == R.id.action_user_options) {
            final View mViewAbout = getLayoutInflater().inflate(R.layout.user_options_alert, null);
            Button closeButton = (Button) mViewAbout.findViewById(R.id.close_button);
            final Switch localOptionsSwitch = (Switch) mViewAbout.findViewById(R.id.local_options_switch);
            // The switch is written back only when the close button is pressed; closing the dialog
            // any other way keeps the old value.
            localOptionsSwitch.setChecked(prefs.getBoolean("showLocalOptions", false));

            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setView(mViewAbout);
            final AlertDialog dialog = builder2.show();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (localOptionsSwitch.isChecked()) {
                        prefs.edit().putBoolean("showLocalOptions", true).apply();
                    }
                    if (!localOptionsSwitch.isChecked()) {
                        prefs.edit().putBoolean("showLocalOptions", false).apply();
                    }
                    Toast.makeText(MainActivity.this, getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

            return true;
        } else if (item.getItemId() == R.id.action_feedback) {
            FragmentManager fm = getSupportFragmentManager();
            FeedbackDialogFragment feedbackDialogFragment = new FeedbackDialogFragment();
            feedbackDialogFragment.show(fm, "dialog");
            return true;

        } else if (item.getItemId() == R.id.action_settings) {
            // Settings open only when the running package name equals this source package; other
            // builds get a toast.
            if (!getPackageName().equals("com.solreren.cuspDemo")) {
                Toast.makeText(this,getString(R.string.feature_unavailable),Toast.LENGTH_SHORT).show();
                return true;
            }
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_subscription) {
            startActivity(new Intent(this, UpgradeActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_greek) {
            startActivity(new Intent(this, MainActivity2.class));
            return true;
        } else if (item.getItemId() == R.id.action_cloud) {
            openCloudSettings(null);
            return true;
        }
        else if (item.getItemId() == R.id.action_change_pin) {
            // PIN settings exist only in Firestore mode, because the current PIN is checked
            // against FirestoreProvider.currentUser.
            if (!PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {Toast.makeText(getApplicationContext(), getString(R.string.feature_unavailable), Toast.LENGTH_SHORT).show(); return true;}

            final View mViewAbout = getLayoutInflater().inflate(R.layout.change_pin, null);

            final EditText enterCurrentPin = (EditText) mViewAbout.findViewById(R.id.current_pin);
            final EditText enterNewPin = (EditText) mViewAbout.findViewById(R.id.new_pin);
            final EditText confirmNewPin = (EditText) mViewAbout.findViewById(R.id.confirm_pin);
            Button closeButton = (Button) mViewAbout.findViewById(R.id.pin_confirm_button);
            final SwitchCompat pinSwitch = (SwitchCompat) mViewAbout.findViewById(R.id.pin_switch);

            ComponentDialog bottomSheetDialog = new ComponentDialog(MainActivity.this,R.style.BottomSheetDialogTheme);
            bottomSheetDialog.setContentView(mViewAbout);
            bottomSheetDialog.show();

            // Two back presses within 2000 ms close the sheet; the delayed runnable clears the
            // flag, so a later single press only warns again.
            final boolean[] clickedOnceToClose = {false};
            // Registered with the activity as lifecycle owner, so the callback is removed when the
            // activity is destroyed, not when the sheet closes.
            bottomSheetDialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (clickedOnceToClose[0]) bottomSheetDialog.dismiss();
                    else {
                        clickedOnceToClose[0] =true;
                        Toast.makeText(MainActivity.this, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickedOnceToClose[0] = false;
                            }
                        }, 2000);
                    }
                }
            });


            if (prefs.getBoolean("loginPinEnabled", false)) pinSwitch.setChecked(true);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in this order: the current PIN is present and equals the stored
                    // one; when both new fields are empty only the enable switch is saved;
                    // otherwise the new fields must match and each be exactly four characters.
                    // Example: 12 and 12 match but fail the length check.
                    if (enterCurrentPin.getText().toString().equals("")) {Toast.makeText(getApplicationContext(), getString(R.string.enter_current_pin), Toast.LENGTH_SHORT).show(); return;}
                    if (!FirestoreProvider.currentUser.pin.equals(enterCurrentPin.getText().toString())) {Toast.makeText(getApplicationContext(), getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show(); return;}

                    if (enterNewPin.getText().toString().isEmpty() && confirmNewPin.getText().toString().isEmpty()) {
                        if (pinSwitch.isChecked()) prefs.edit().putBoolean("loginPinEnabled", true).apply();
                        else {prefs.edit().putBoolean("loginPinEnabled", false).apply();}
                        Toast.makeText(getApplicationContext(), getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                        bottomSheetDialog.dismiss();
                        return;
                    }
                    if (!enterNewPin.getText().toString().equals(confirmNewPin.getText().toString())) {Toast.makeText(getApplicationContext(), getString(R.string.pins_do_not_match), Toast.LENGTH_SHORT).show(); return;}
                    if (enterNewPin.getText().toString().length() != 4 || confirmNewPin.getText().toString().length() != 4) {Toast.makeText(getApplicationContext(), getString(R.string.pin_length_error), Toast.LENGTH_SHORT).show(); return;}

                    if (enterNewPin.getText().toString().equals(confirmNewPin.getText().toString()) && enterNewPin.getText().toString().length() == 4 && confirmNewPin.getText().toString().length() == 4 && FirestoreProvider.currentUser.pin.equals(enterCurrentPin.getText().toString())) {
                        // Update the pin on Firestore and in FirestoreProvider.

                        FirebaseFirestore db = FirestoreProvider.getFirestore();

                        String userId = FirebaseAuth.getInstance().getCurrentUser()==null ? "empty"
                                : FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // The new PIN goes to the user document and to the in-memory user, so
                        // later checks in this session compare against it.
                        db.collection("users/").document(userId).update("pin", enterNewPin.getText().toString());
                        FirestoreProvider.currentUser.pin = enterNewPin.getText().toString();
                    }
                    if (pinSwitch.isChecked()) prefs.edit().putBoolean("loginPinEnabled", true).apply();
                    else {prefs.edit().putBoolean("loginPinEnabled", false).apply();}
                    Toast.makeText(getApplicationContext(), getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                    bottomSheetDialog.dismiss();
                }
            });

        }
        else if (item.getItemId() == R.id.action_cloud_backup) {
            // Employees cannot start a backup; the payments item shows the same kind of snackbar
            // to them.
            if (prefs.getBoolean("asEmployee",false)) {
                Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.employee_not_allowed), Snackbar.LENGTH_LONG);
                TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                mSnackbar.show();
                return true;
            }
            // Firestore users, and local users with a stored useremail, get the backup chooser
            // with role 0; everyone else only sees the migration deadline.
            if (PreferencesHelper.getPreferences(this).getBoolean("firestore",false)||!PreferencesHelper.getPreferences(this).getString("useremail","").isEmpty()) {
                FragmentManager fm = getSupportFragmentManager();
                BackupSelectionFragment backupSelectionFragment = new BackupSelectionFragment();
                Bundle args = new Bundle();
                args.putInt("role",0);
                backupSelectionFragment.setArguments(args);
                backupSelectionFragment.show(fm, "dialog");
            }
            else {
                DateFormatter df = new DateFormatter();
                long expDate=prefs.getLong("timeOfFirestoreUpdate",0);
                // Deadline = stored first-seen time + 5 days = + 432,000,000 ms; the long literals
                // keep the product in long arithmetic.
                expDate+=1000L*60L*60L*24L*5L;
                String expDateString=df.formatDate(expDate,false);
                String snackText = String.format(getString(R.string.migration_deadline), expDateString);
                // A custom 8000 ms duration; the sign-up action opens ContactsActivity and
                // finishes this activity.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), snackText, 8000)
                    .setAction(getString(R.string.sign_up), (v) -> {
                        startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                        finish();
                    })
                    .setActionTextColor(Color.YELLOW);

                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(false);
                    textView.setGravity(Gravity.CENTER);

                    snackbar.show();
            }
            return true;
        }
        else if (item.getItemId()==R.id.action_payments) {
            try {
                if (prefs.getBoolean("asEmployee",false)) {
                    Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.employee_not_allowed), Snackbar.LENGTH_LONG);
                    TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    mSnackbar.show();
                    return true;
                }
            } catch (Exception ei) {

            }
            startActivity(new Intent(this, PaymentHost.class));
            return true;
        }
        else if (item.getItemId()==R.id.action_about) {
            FragmentManager fm = getSupportFragmentManager();
            AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
            aboutDialogFragment.show(fm, "dialog");
            return true;
        }
        else if (item.getItemId()==R.id.action_rate) {
            try {
                ReviewManager reviewManager = ReviewManagerFactory.create(this);
                // Any failure along the ReviewManager flow shows the error and then opens the
                // store page; a completed launch is not inspected, because ReviewManager gives no
                // signal whether anything was shown to the user.
                reviewManager.requestReviewFlow().addOnCompleteListener((task) -> {
                    if (task.isSuccessful()) {
                        reviewManager.launchReviewFlow(MainActivity.this, task.getResult()).addOnCompleteListener((task2) -> {

                        }).addOnFailureListener((e) -> {
                            showMessage(e.toString());
                            openPlayStoreListing();
                        });
                    } else {
                        if (task.getException()!=null) showMessage(task.getException().toString());
                        openPlayStoreListing();
                    }
                }).addOnFailureListener((e) -> {
                    showMessage(e.toString());
                    openPlayStoreListing();
                });
            }
            catch (Exception e) {

                showMessage(e.toString());
                openPlayStoreListing();
            }
            return true;
        }
        else if (item.getItemId()==R.id.action_menu_entry) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        else if (item.getItemId()==R.id.action_drugs) {
            startActivity(new Intent(this, DrugsActivity.class));
            return true;
        }
        else if (item.getItemId()==R.id.action_todo) {
            if (!PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {Toast.makeText(this,getString(R.string.feature_unavailable),Toast.LENGTH_LONG).show(); return true;}
            startActivity(new Intent(this, TodoListActivity.class));
            return true;
        }
        else if (item.getItemId()==R.id.action_materials) {
            startActivity(new Intent(this, MaterialsActivity.class));
            return true;
        }
        else if (item.getItemId()==R.id.action_healthplans) {
            startActivity(new Intent(this, HealthplanActivity.class));
            return true;
        }
        else if (item.getItemId()==R.id.action_language) {
            String currentLanguage=prefs.getString("appLanguage","Auto");
            List<String> listLanguages = Arrays.asList("Auto", "English (en)", "Espa\u00f1ol (es)",
                    "Portugu\u00eas (pt-PT)", "Portugu\u00eas (pt-BR)", "Deutsch (de)", "Fran\u00e7ais (fr)",
                    "\u0420\u0443\u0301\u0441\u0441\u043a\u0438\u0439 (ru)",
                    "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac (el)", "Italiano (it)",
                    "\u0570\u0561\u0575\u0565\u0580\u0565\u0576 (hy)", "T\u00fcrk\u00e7e (tr)",
                    "Rom\u00e2n\u0103 (ro)", "\u09ac\u09be\u0982\u09b2\u09be (bn)",
                    "(ar) \u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f",
                    "(he) \u05e2\u05b4\u05d1\u05b0\u05e8\u05b4\u05d9\u05ea",
                    "\u0939\u093f\u0928\u094d\u0926\u0940 (hi)");
            int defaultSelection=0;
            // Preselects the first label that contains the stored value: Auto is index 0, and
            // pt-BR matches the label ending in (pt-BR) at index 4.
            for (;defaultSelection<listLanguages.size()&&!listLanguages.get(defaultSelection).contains(currentLanguage);defaultSelection++) {}
            CharSequence[] languageArray = listLanguages.toArray(new CharSequence[listLanguages.size()]);
            // Falls back to index 0 when no label matched.
            final int[] selectedItem = {defaultSelection < listLanguages.size() ? defaultSelection : 0};
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

            AlertDialog.Builder a_builder = new AlertDialog.Builder(this, typedValue.resourceId);
            a_builder.setTitle(getString(R.string.language_title));
            a_builder.setCancelable(true);
            a_builder.setSingleChoiceItems(languageArray, defaultSelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedItem[0] = which;
                }
            });
            a_builder.setPositiveButton(R.string.apply_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    try {
                        if (languageArray[selectedItem[0]].toString().equals("Auto"))
                            prefs.edit().putString("appLanguage", "Auto").apply();
                        else {
                            String language = languageArray[selectedItem[0]].toString();
                            // Keeps only the text between the brackets, so Deutsch (de) stores de;
                            // labels that put the code before the name still yield just the code.
                            language = language.substring(language.indexOf("(")+1,language.indexOf(")"));
                            prefs.edit().putString("appLanguage", language).apply();
                        }

                        // A restart is needed because onCreate is where the language is applied.
                        Snackbar mSnackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content),
                                (MainActivity.this.getString(R.string.settings_saved)) + " " + (MainActivity.this.getString(R.string.restart_required)),
                                Snackbar.LENGTH_LONG);
                        TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        mSnackbar.show();
                    } catch (Exception e) {Toast.makeText(MainActivity.this,MainActivity.this.getString(R.string.language_error),Toast.LENGTH_LONG).show();}
                }
            });
            android.app.AlertDialog dialog = a_builder.show();
            try {
                View divider = dialog.findViewById(this.getResources().getIdentifier("titleDivider", "id", "android"));
                if (divider != null)
                    divider.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            } catch (Exception e) {}
            return true;

        }
        else if (item.getItemId()== R.id.action_themes) {
            AppCompatDialog dialog = new AppCompatDialog(this);
            // requestFeature must come before setContentView, or the window throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.themes_dialog);
            dialog.setCancelable(true);

            Button confirm = (Button) dialog.findViewById(R.id.theme_confirm_button);
            RadioButton radioButtonClassic = (RadioButton) dialog.findViewById(R.id.radio_classic);
            RadioButton radioButtonRottenMolar = (RadioButton) dialog.findViewById(R.id.radio_rotten_molar);
            RadioButton radioButtonPhosphoricAcid = (RadioButton) dialog.findViewById(R.id.radio_phosphoric_acid);

            dialog.show();

            // The exact stored name selects the radio button; an unknown value leaves none
            // checked.
            switch (prefs.getString("appTheme","Classic")) {
                case "Classic":
                    radioButtonClassic.setChecked(true);
                    break;
                case "Rotten Molar":
                    radioButtonRottenMolar.setChecked(true);
                    break;
                case "Phosphoric Acid":
                    radioButtonPhosphoricAcid.setChecked(true);
                    break;
            }

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (radioButtonClassic.isChecked()) {
                        try {
                            prefs.edit().putString("appTheme", "Classic").apply();
                            // recreate() rebuilds the activity so that onCreate applies the new
                            // theme; the snackbar is shown on the current instance's views.
                            recreate();
                            Snackbar mSnackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content), MainActivity.this.getString(R.string.settings_saved), Snackbar.LENGTH_SHORT);
                            mSnackbar.show();

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else if (radioButtonRottenMolar.isChecked()) {
                        try {
                            prefs.edit().putString("appTheme", "Rotten Molar").apply();
                            recreate();
                            Snackbar mSnackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content), MainActivity.this.getString(R.string.settings_saved), Snackbar.LENGTH_SHORT);
                            mSnackbar.show();

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else if (radioButtonPhosphoricAcid.isChecked()) {
                        try {
                            prefs.edit().putString("appTheme", "Phosphoric Acid").apply();
                            recreate();
                            Snackbar mSnackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content), MainActivity.this.getString(R.string.settings_saved), Snackbar.LENGTH_SHORT);
                            mSnackbar.show();

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    dialog.dismiss();
                }
            });
            return true;

        }
        else if (item.getItemId()==R.id.action_info) {
            // A custom 5000 ms duration with multi-line text.
            Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getString(R.string.info_hint), 5000);
            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            mSnackbar.show();
            return true;
        }
        else if (item.getItemId()==R.id.action_restore_backup) {

            // Shows the folders found by findBackupFiles; an empty result toasts but still opens
            // an empty dialog.
            final List items = this.findBackupFiles();

            if (items.isEmpty()) Toast.makeText(this,getString(R.string.no_backups_found),Toast.LENGTH_LONG).show();

            final CharSequence[] characterSequenceItems = (CharSequence[]) items.toArray(new CharSequence[items.size()]);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

            android.app.AlertDialog.Builder a_builder = new android.app.AlertDialog.Builder(this,typedValue.resourceId);
            a_builder.setTitle(getString(R.string.restore_backup_title));
            a_builder.setCancelable(false);

            a_builder.setItems(characterSequenceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedItemIndex) {
                    // backupPath is set before the task starts, since RestoreBackupTask reads it
                    // in doInBackground; execute() runs the task on the default serial executor.
                    backupPath = characterSequenceItems[selectedItemIndex].toString();

                    new RestoreBackupTask(MainActivity.this).execute();
                    dialog.dismiss();
                }
            });
            // Labelled cancel but set as the positive button; pressing it only closes the dialog.
            a_builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            android.app.AlertDialog dialog=a_builder.show();

            try {

                View divider = dialog.findViewById(this.getResources().getIdentifier("titleDivider", "id", "android"));
                if (divider != null)
                    divider.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            } catch (Exception e) {}
            return true;
        }
        else if (item.getItemId()==R.id.action_calendar_picker) {
            FragmentManager fm = getSupportFragmentManager();
            CalendarPickerDialog calendarDialog = new CalendarPickerDialog();
            calendarDialog.show(fm, "dialog");
            return true;
        }
        else if (item.getItemId()==R.id.action_account_picker) {
            FragmentManager fm = getSupportFragmentManager();
            AccountPickerDialog accountPickerDialog = new AccountPickerDialog();
            accountPickerDialog.show(fm, "dialog");
            return true;
        }
        else if (item.getItemId()==R.id.action_recall_message) {
                FragmentManager fm = getSupportFragmentManager();
                MessageEditDialog recallEdit = new MessageEditDialog();
                Bundle args = new Bundle();
                // The same dialog class edits both messages; this item opens it with type recall
                // and the next item with type birthday.
                args.putString("type", "recall");
                recallEdit.setArguments(args);
                recallEdit.show(fm, "dialog");
                return true;

        }
        else if (item.getItemId()==R.id.action_birthday_message) {
            FragmentManager fm = getSupportFragmentManager();
            MessageEditDialog messageEdit = new MessageEditDialog();
            Bundle args = new Bundle();
            args.putString("type", "birthday");
            messageEdit.setArguments(args);
            messageEdit.show(fm, "dialog");
            return true;
        }
        else if (item.getItemId()==R.id.action_currency) {
            FragmentManager fm = getSupportFragmentManager();
            CurrencyPickerDialog currencyPicker = new CurrencyPickerDialog();
            currencyPicker.show(fm, "dialog");
            return true;
        }
        else if (item.getItemId()==R.id.action_ai_key) {
            FragmentManager fm = getSupportFragmentManager();
            ApiKeyDialogFragment aiStudioKeyDialog = new ApiKeyDialogFragment();
            aiStudioKeyDialog.show(fm, "dialog");
            return true;

        } else if (item.getItemId() == R.id.action_message_info) {
            showMessage(getString(R.string.info_part1) + getString(R.string.info_part2) + this.getString(R.string.info_part3));
            return true;
        } else if (item.getItemId() == R.id.action_healthplan_info) {
            FragmentManager fm = getSupportFragmentManager();
            HealthplanInfoDialog hplanInfoDialog = new HealthplanInfoDialog();
            Bundle args = new Bundle();
            args.putString("text", getString(R.string.healthplan_info_text));
            hplanInfoDialog.setArguments(args);
            hplanInfoDialog.show(fm, "dialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // syncState after creation and state restore brings the toggle's indicator in line with
        // the drawer.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            MenuItem cloudItem3 = menu.findItem(R.id.action_cloud);

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            if (new LicenseChecker(this,false).isTrialOver()&&new NetworkChecker(this).isOnline(false)) theme.resolveAttribute(R.attr.cloud_close, typedValue, true);
            else theme.resolveAttribute(R.attr.cloud_offline, typedValue, true);

            cloudItem3.setIcon(typedValue.resourceId);

            MenuItem proItem = menu.findItem(R.id.action_settings);
            // Hidden in builds whose package name differs from this source package, matching the
            // check in onOptionsItemSelected.
            if (proItem!=null && !this.getPackageName().equals("com.solreren.cuspDemo")) proItem.setVisible(false);
        } catch (Exception e) {}

        // Hide the Greek-only item unless the language is Greek.
        try {
            MenuItem greekItem = menu.findItem(R.id.action_greek);
            // The comparison uses new Locale("el").getLanguage(), so both sides are normalised the
            // same way; the default locale is the one onCreate may have set from appLanguage.
            if (greekItem!=null && !Locale.getDefault().getLanguage().equals(new Locale("el").getLanguage()))
                greekItem.setVisible(false);
        } catch (Exception e) {}

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            // Each tracked permission starts at 0, which is PERMISSION_GRANTED, so a permission
            // absent from this request counts as granted. Only the eight permissions in the test
            // below decide whether the denial snackbar appears; the two storage entries are
            // tracked but not tested.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(Manifest.permission.CAMERA, 0);
            perms.put(Manifest.permission.READ_CONTACTS, 0);
            perms.put(Manifest.permission.WRITE_CONTACTS, 0);
            perms.put(Manifest.permission.READ_CALENDAR, 0);
            perms.put(Manifest.permission.WRITE_CALENDAR, 0);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            perms.put(Manifest.permission.GET_ACCOUNTS, 0);
            perms.put(Manifest.permission.READ_PHONE_STATE, 0);
            perms.put(Manifest.permission.CALL_PHONE, 0);
            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
            ) {
                // All Permissions Granted

            } else {
                // Permission Denied
                Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getString(R.string.permissions_denied), Snackbar.LENGTH_LONG);
                TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                mSnackbar.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen: restores the storage path, refreshes the edition
        // flag, runs billing setup at most every five minutes, resets the badge animations,
        // restores the Dropbox credential, loads lookups and counts reminders, checks for updates,
        // enforces the migration deadline, offers Firestore setup and waits for pending Firestore
        // writes.
        super.onResume();

        final FileStorage storageHelper=new FileStorage(this);
        if (storageHelper.getPath()==null||storageHelper.getPath().isEmpty()) {
            File file=this.getBaseContext().getFileStreamPath("storage_option.sys");
            if (file.exists()) {
                loadStoragePath();
            }
        }


        long now=Calendar.getInstance().getTimeInMillis();

        SharedPreferences prefs=PreferencesHelper.getPreferences(MainActivity.this);

        isCloudEdition=prefs.getBoolean("isCloudEdition",false);

        try {
            // Billing setup runs again only after 300,000 ms, five minutes, timed by the time
            // preference.
            long timeFromLastBillingSetup=now-prefs.getLong("time", 0);

            if (timeFromLastBillingSetup>300000) {
                new BillingManager2(this);
                prefs.edit().putLong("time",now).apply();
            }
        } catch (Exception e) {}

        try {
            AnimationDrawable animation, animation2,animation3, animation4;
            animation = (AnimationDrawable) dropboxButton.getDrawable();
            animation2 = (AnimationDrawable) updateButton.getDrawable();
            // All four animations stop first; only the update one is restarted here, and the
            // reminder and birthday searches below restart theirs.
            animation3 = (AnimationDrawable) remindersButton.getDrawable();
            animation4 = (AnimationDrawable) birthdayButton.getDrawable();
            animation.stop();
            animation2.stop();
            animation3.stop();
            animation4.stop();

            boolean isUpdateAvailable = prefs.getBoolean("isUpdateAvailable", false);

            if (isUpdateAvailable) animation2.start();

        } catch (Exception e) {

        }

        // Called on every resume, so the credential from a finished OAuth flow is picked up.
        loadDropboxCredential();

        if (PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {
            // Firestore mode hides the recall, SMS and old-patients controls; for the recall
            // button it hides the parent view.
            View recallButton=(ImageButton)findViewById(R.id.recall_button);
            View smsButton=findViewById(R.id.sms_button);
            View findOldPatientsButton=(RelativeLayout)findViewById(R.id.find_old_patients_layout);
            ((View) recallButton.getParent()).setVisibility(View.GONE);
            smsButton.setVisibility(View.GONE);
            findOldPatientsButton.setVisibility(View.GONE);
            // A worker thread polls every 100 ms while another load holds
            // FirestoreProvider.isSyncing, then continues on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (FirestoreProvider.isSyncing) {
                        try{
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {

                        }
                    }
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Cached lookups are used when present; otherwise the patientsLookup
                            // collection is read, cached and then used.
                            MainActivity.this.patientLookups =new FirestoreProvider().getCachedLookups();
                            if (patientLookups==null||patientLookups.isEmpty()) {
                                patientLookups=new ArrayList<PatientLookup>();
                                // Set before the query, so a concurrent waiter, such as the thread
                                // of another resume, blocks until this load ends.
                                FirestoreProvider.isSyncing=true;
                                final FirebaseFirestore db = FirestoreProvider.getFirestore();

                                String userId;
                                if (FirebaseAuth.getInstance().getCurrentUser()==null) {
                                    userId="empty";
                                } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

                                if (userId.equals("empty")){
                                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                }
                                // Reads from the server only when LicenseChecker.isTrialOver() is
                                // true and the device is online, and from the cache otherwise.
                                db.collection("users" + "/" + userId + "/patientsLookup").get(new LicenseChecker(MainActivity.this,false).isTrialOver()&&new NetworkChecker(MainActivity.this).isOnline(false) ? Source.DEFAULT
                                        : Source.CACHE)
                                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                                if (queryDocumentSnapshots!=null) {
                                                    for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                                        PatientLookup patientLookup = document.toObject(PatientLookup.class);
                                                        patientLookups.add(patientLookup);
                                                    }
                                                    new FirestoreProvider().setCachedLookups(MainActivity.this.patientLookups);
                                                    FirestoreProvider.isSyncing=false;
                                                    // Reminders and birthdays run only after the lookups
                                                    // are loaded, because both read patientLookups.
                                                    MainActivity.this.sendReminders(false,null);
                                                    MainActivity.this.loadBirthdays(false);
                                                }
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                                // On failure only the flag is cleared; the reminder
                                                // and birthday searches are skipped until a later
                                                // resume.
                                                FirestoreProvider.isSyncing=false;
                                            }
                                        });

                            }
                            else {
                                MainActivity.this.sendReminders(false,null);
                                MainActivity.this.loadBirthdays(false);
                            }
                        }
                    });
                }
            }).start();
        } else {
            sendReminders(false,null);
            loadBirthdays(false);
        }

        // An ad value of 2 disables the second main button and fades it to 35 % alpha; any other
        // value enables it.
        if (prefs.getInt("ad",0)==2) {
            Button button=(Button)findViewById(R.id.button_second);
            button.setEnabled(false);
            button.setAlpha(0.35f);
        }
        else {
            Button button=(Button)findViewById(R.id.button_second);
            button.setEnabled(true);
        }


        long lastCheckForUpdates=prefs.getLong("lastCheckForUpdate", 0);

        // Eight hours is 28,800,000 ms, which fits in int arithmetic; the timestamp is saved
        // before the check starts, so a failing check also waits eight hours.
        if (now-lastCheckForUpdates>1000*60*60*8) {
            prefs.edit().putLong("lastCheckForUpdate", now).apply();
            checkForUpdates(false);
        }

        // Local-mode users without a stored useremail see a migration deadline five days after the
        // first resume that recorded them.
        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore",false)&&PreferencesHelper.getPreferences(this).getString("useremail","").isEmpty()) {
            long expDate=prefs.getLong("timeOfFirestoreUpdate",0);
            // The first such resume stores now as the start time.
            if (expDate==0) {
                expDate=Calendar.getInstance().getTimeInMillis();
                prefs.edit().putLong("timeOfFirestoreUpdate",expDate).apply();
            }

            DateFormatter df = new DateFormatter();
            expDate+=1000L*60L*60L*24L*5L;
            String expDateString=df.formatDate(expDate,false);
            String snackText = String.format(getString(R.string.migration_deadline), expDateString);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), snackText, 5000)
                    .setAction(getString(R.string.sign_up), (v) -> {
                        startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                        finish();
                    })
                    .setActionTextColor(Color.YELLOW);

            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);

            snackbar.show();

            // Once the deadline has passed, the activity finishes right after showing the
            // snackbar; a first resume at T stores T, and a resume at T plus six days finishes.
            if (Calendar.getInstance().getTimeInMillis()>expDate) finish();
        }

        // Local mode with a signed-in Firebase user gets the login offer.
        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore",false)&&FirebaseAuth.getInstance().getCurrentUser()!=null) showSetupChoice();

        // The indicator is shown only when online. It hides when waitForPendingWrites() succeeds.
        if (new NetworkChecker(this).isOnline(false)) {
            showProgress();
            patientsPending=true;
        }
        // waitForPendingWrites completes once the writes pending at this call are acknowledged by
        // the server; its success listener hides the indicator shown above.
        FirestoreProvider.getFirestore().waitForPendingWrites().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                hideProgress();
                patientsPending =false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    public void openCloudSettings(View view) {
        // Routes by mode: Firestore mode opens HomeActivity with mode 0 and the older cloud
        // edition opens CloudSyncActivity, both finishing this activity; otherwise
        // CloudSetupActivity starts for a result with request code 0.
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("mode", 0);
            startActivity(intent);
            finish();
            return;
        }
        if (isCloudEdition) {
            startActivity(new Intent(this, azure.CloudSyncActivity.class));
            finish();
            return;
        }
        startActivityForResult(new Intent(this, azure.CloudSetupActivity.class),0);
    }

    public void patients(View view) {
        // Starts LoadWeekTask as an activity.
        startActivity(new Intent(this, LoadWeekTask.class));
    }

    public void importCsv() {
        // Imports patients from a CSV file through CsvImportTask on the serial executor, with
        // orientation locked and a spinner up. Each imported patient's name replaces the spinner
        // message; completion and error both release the orientation and dismiss the spinner, and
        // completion reports the count, e.g. 12 patients were imported.
        lockOrientation(true);

        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Downloading csv file. \n\n" + getString(R.string.please_wait));
        progress.setCancelable(false);
        progress.show();
        new CsvImportTask(this, DropboxClientHolder2.getClient(), new CsvImportTask.ImportCallback() {
            @Override
            public void onError(Exception e) {
                lockOrientation(false);
                try {
                    progress.dismiss();
                } catch (Exception el) {}

                try {
                    showMessage("Error 22: " + e.toString());
                } catch (Exception ex) {
                };
                Toast.makeText(MainActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPatientImported(String patientName) {
                progress.setMessage("Importing from csv: "+patientName+" "+getString(R.string.please_wait));
            }

            @Override
            public void onImportComplete(int patientsImported) {
                lockOrientation(false);
                try {
                    progress.dismiss();
                } catch (Exception el) {}

                showMessage(getString(R.string.csv_import_done)+" "+Integer.toString(patientsImported)+" patients were imported.");
            }


        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void setTitle(CharSequence title) {
        // setTitle is overridden to keep currentTitle and show it on the support action bar; a
        // call before the bar exists throws, and that is ignored.
        currentTitle = title;
        try {
            getSupportActionBar().setTitle(currentTitle);//set the MainActivity title to it.
        } catch (Exception e) {}
    }

    public void shareClinicInfo(View view) {
        FragmentManager fm = getSupportFragmentManager();
        BusinessCardFragment businessCardFragment = new BusinessCardFragment();
        businessCardFragment.show(fm, "dialog");
    }

    /**
     * Opens the Dropbox popup unless isDropboxAppAvailable() returns true, in which case only a
     * snackbar appears. The link item starts signInDropbox. The account, backup, restore and CSV
     * import items each need a connection and a linked account first; they then fetch the account
     * with feedback, or confirm and back up, or confirm and restore, or confirm and import.
     */
    public void showDropboxMenu(View view) {

        AnimationDrawable animation;
        animation=(AnimationDrawable)dropboxButton.getDrawable();
        animation.stop();

        if (isDropboxAppAvailable()) {
            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_app_installed), 4000);

            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);

            mSnackbar.show();
            return;
        }

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView=layoutInflater.inflate(R.layout.dropbox_popup_menu,null);

        final PopupWindow popupWindow=new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(view, Gravity.CENTER, 0,0);

        try {
            // Icons follow the view ids: cloud_upload on dropbox_backup, cloud_download on
            // dropbox_restore and arrow_left on dropbox_link_label; the size computed from the
            // first view is reused for all three.
            TextView linkTextView = (TextView) popupView.findViewById(R.id.dropbox_backup);
            TextView backupTextView = (TextView) popupView.findViewById(R.id.dropbox_restore);
            TextView restoreTextView = (TextView) popupView.findViewById(R.id.dropbox_link_label);

            String linkString = linkTextView.getText().toString();
            String backupString = backupTextView.getText().toString();
            String restoreString = restoreTextView.getText().toString();

            Drawable drawable;
            TypedValue typedValue=new TypedValue();
            Resources.Theme theme=this.getTheme();

            theme.resolveAttribute(R.attr.arrow_left, typedValue, true);
            drawable = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            theme.resolveAttribute(R.attr.cloud_upload, typedValue, true);
            Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            theme.resolveAttribute(R.attr.cloud_download, typedValue, true);
            Drawable drawable3 = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            // Three spaces here: the icon at index 1 has one space before it and one after it.
            String str = "   ";

            SpannableStringBuilder builder = new SpannableStringBuilder(str);
             int drawableSize;
            builder.append(linkString);

            drawableSize = (int)(linkTextView.getTextSize()*1.25);
            drawable2.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan = new ImageSpan(drawable2);
            builder.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            linkTextView.setText(builder);

            builder = new SpannableStringBuilder(str);
            builder.append(backupString);
            drawable3.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan2 = new ImageSpan(drawable3);

            builder.setSpan(imageSpan2, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            backupTextView.setText(builder);

            builder = new SpannableStringBuilder(str);
            builder.append(restoreString);

            drawable.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan4 = new ImageSpan(drawable);

            builder.setSpan(imageSpan4, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            restoreTextView.setText(builder);
        }
        catch (Exception e) {

        }

        View infoText = popupView.findViewById(R.id.dropbox_link);
        infoText.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        signInDropbox();
                        popupWindow.dismiss();
                    }
                }
        );

        View aboutText = popupView.findViewById(R.id.dropbox_account);
        aboutText.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        NetworkChecker networkChecker=new NetworkChecker(MainActivity.this);
                        // Every popup action that needs the network calls isOnline(true) before
                        // anything else.
                        if (!networkChecker.isOnline(true)) return;
                        if (!dropboxLinked) {
                            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_not_linked), Snackbar.LENGTH_LONG);

                            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);

                            mSnackbar.show();
                            return;
                        }
                        fetchDropboxAccount(true);

                        popupWindow.dismiss();;
                    }
                }
        );

        View backupText = popupView.findViewById(R.id.dropbox_backup);
        backupText.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        NetworkChecker networkChecker=new NetworkChecker(MainActivity.this);
                        if (!networkChecker.isOnline(true)) return;
                        if (!dropboxLinked) {
                            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_not_linked), Snackbar.LENGTH_LONG);

                            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);

                            mSnackbar.show();
                            return;
                        }

                        TypedValue typedValue = new TypedValue();
                        Resources.Theme theme = MainActivity.this.getTheme();
                        theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,typedValue.resourceId);

                        theme.resolveAttribute(R.attr.cloud_upload, typedValue, true);

                        LayoutInflater inflater = getLayoutInflater();
                        final View checkView = inflater.inflate(R.layout.check_box_overwrite, null);
                        // The overwrite checkbox is read when Continue is pressed and passed to
                        // backupToDropbox.
                        alertDialog.setView(checkView).setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                CheckBox overwriteSwitch = (CheckBox) checkView.findViewById(R.id.overwrite_checkbox);
                                backupToDropbox(overwriteSwitch.isChecked());

                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        AlertDialog dialog1 = alertDialog.show();
                        try {
                            View divider = dialog1.findViewById(MainActivity.this.getResources().getIdentifier("titleDivider", "id", "android"));
                            if (divider != null)
                                divider.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
                        } catch (Exception e) {}
                        popupWindow.dismiss();
                    }
                }
        );

        View restoreText = popupView.findViewById(R.id.dropbox_restore);
        restoreText.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        NetworkChecker networkChecker=new NetworkChecker(MainActivity.this);
                        if (!networkChecker.isOnline(true)) return;
                        if (!dropboxLinked) {
                            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_not_linked), Snackbar.LENGTH_LONG);

                            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);

                            mSnackbar.show();
                            return;
                        }

                        TypedValue typedValue = new TypedValue();
                        Resources.Theme theme = MainActivity.this.getTheme();
                        theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,typedValue.resourceId);

                        theme.resolveAttribute(R.attr.cloud_restore, typedValue, true);

                        LayoutInflater inflater = getLayoutInflater();
                        final View checkViewError = inflater.inflate(R.layout.sync_dialog_error, null);
                        final CheckBox confirmBox = (CheckBox) checkViewError.findViewById(R.id.confirm_restore_checkbox);

                        alertDialog.setView(checkViewError).setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An unchecked confirmation box only shows a snackbar; the dialog
                                // still closes, because AlertDialog buttons dismiss on click, so
                                // the user must open it again.
                                if (!confirmBox.isChecked()) {
                                    Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.confirm_restore_required),Snackbar.LENGTH_LONG);

                                    TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    textView.setSingleLine(false);

                                    mSnackbar.show();
                                    return;
                                }
                                CheckBox overwriteSwitch = (CheckBox) checkViewError.findViewById(R.id.overwrite_checkbox);
                                restoreFromDropbox(overwriteSwitch.isChecked());

                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        AlertDialog dialog1 = alertDialog.show();
                        try {
                            View divider = dialog1.findViewById(MainActivity.this.getResources().getIdentifier("titleDivider", "id", "android"));
                            if (divider != null)
                                divider.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
                        } catch (Exception e) {}

                        popupWindow.dismiss();
                    }
                }
        );
        View csvText = popupView.findViewById(R.id.dropbox_csv_import);
        csvText.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        NetworkChecker networkChecker=new NetworkChecker(MainActivity.this);
                        if (!networkChecker.isOnline(true)) return;
                        if (!dropboxLinked) {
                            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_not_linked), Snackbar.LENGTH_LONG);

                            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);

                            mSnackbar.show();
                            return;
                        }
                        // For the older cloud edition the import waits for CloudApplication: the
                        // first check returns when the instance is gone, which also keeps the
                        // second check from reading syncing on null.
                        if ((isCloudEdition)) {
                            if (cloudSync != null && CloudApplication.getInstance() == null) {
                                Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.cloud_not_ready), Snackbar.LENGTH_LONG);

                                TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                textView.setSingleLine(false);

                                mSnackbar.show();
                                return;
                            }

                            if (cloudSync != null && CloudApplication.getInstance().syncing) {
                                Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.cloud_syncing) + getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        TypedValue typedValue = new TypedValue();
                        Resources.Theme theme = MainActivity.this.getTheme();
                        theme.resolveAttribute(R.attr.alert_dialog_custom, typedValue, true);

                        // OK starts importCsv; the negative button opens a sample file through
                        // ACTION_VIEW.
                        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this,typedValue.resourceId).setMessage(R.string.csv_import_message)
                                .setTitle(R.string.csv_import_title).setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        importCsv();
                                    }
                                })
                                .setNegativeButton("SAMPLE", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("https://www.software-vendor.example/import.csv"));
                                        startActivity(i);
                                    }
                                })
                                .show();
                        try {
                            View divider = dialog.findViewById(MainActivity.this.getResources().getIdentifier("titleDivider", "id", "android"));
                            if (divider != null)
                                divider.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
                        } catch (Exception e) {}
                        popupWindow.dismiss();
                    }
                }
        );
    }

    /**
     * Shows the reminders popup with four rows, each with a theme icon: birthdays with the last
     * count, recalls, old patients, and sync. Birthdays reruns sendReminders with forceSearch and
     * no anchor, recalls opens RecallListActivity, old patients opens a second popup with a year
     * slider, and PatientsSyncClickListener handles sync. The Firestore callback of sendReminders
     * calls this method with its anchor once counting ends.
     */
    public void sms_reminder_click(View view) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView=layoutInflater.inflate(R.layout.reminder_popup_menu,null);

        final PopupWindow popupWindow=new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(view, Gravity.CENTER, 0,0);

        TextView birthdaysTextView = (TextView) popupView.findViewById(R.id.reminders_birthdays);
        TextView recallsTextView = (TextView) popupView.findViewById(R.id.reminders_recalls);
        TextView findOldPatientsTextView = (TextView) popupView.findViewById(R.id.reminders_old_patients);
        TextView syncTextView = (TextView) popupView.findViewById(R.id.reminders_sync);

        // The counts come from the last sendReminders callback, so 2 birthdays give the label text
        // followed by (2).
        String birthdaysString = birthdaysTextView.getText().toString() + " (" + smsBirthdayCount + ")";
        String recallsString = recallsTextView.getText().toString() + " (" + smsRecallCount + ")";

        birthdaysTextView.setText(birthdaysString);
        String findOldPatientsString = findOldPatientsTextView.getText().toString();

        String syncString = syncTextView.getText().toString();

        Drawable drawable;
        Drawable drawable2;

        try {
            //Get resource id from attribute
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            theme.resolveAttribute(R.attr.cake, typedValue, true);
            drawable = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            String str = "    ";

            SpannableStringBuilder builder = new SpannableStringBuilder(str);

            builder.append(birthdaysString);
            int drawableSize = (int) (birthdaysTextView.getTextSize() * 1.25);
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan = new ImageSpan(drawable);

            builder.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            birthdaysTextView.setText(builder);
        } catch (Exception e) {}
        try {
            TypedValue typedValue=new TypedValue();
            Resources.Theme theme=this.getTheme();
            theme.resolveAttribute(R.attr.snooze, typedValue, true);
            drawable2 = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            String str = "    ";

            SpannableStringBuilder builder = new SpannableStringBuilder(str);

            builder.append(recallsString);
            int drawableSize = (int)(recallsTextView.getTextSize()*1.25);
            drawable2.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan2 = new ImageSpan(drawable2);

            builder.setSpan(imageSpan2, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            recallsTextView.setText(builder);
        } catch (Exception e) {}

        try {
            TypedValue typedValue=new TypedValue();
            Resources.Theme theme=this.getTheme();
            theme.resolveAttribute(R.attr.notapp, typedValue, true);
            drawable2 = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            String str = "    ";

            SpannableStringBuilder builder = new SpannableStringBuilder(str);

            builder.append(findOldPatientsString);
            int drawableSize = (int)(findOldPatientsTextView.getTextSize()*1.25);
            drawable2.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan2 = new ImageSpan(drawable2);

            builder.setSpan(imageSpan2, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            findOldPatientsTextView.setText(builder);
        } catch (Exception e) {}
        try {
            TypedValue typedValue=new TypedValue();
            Resources.Theme theme=this.getTheme();
            theme.resolveAttribute(R.attr.refresh, typedValue, true);
            drawable2 = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme());

            String str = "    ";

            SpannableStringBuilder builder = new SpannableStringBuilder(str);

            builder.append(syncString);
            // The sync icon is 1.3 times the text size instead of 1.25.
            int drawableSize = (int)(syncTextView.getTextSize()*1.3);
            drawable2.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan2 = new ImageSpan(drawable2);

            builder.setSpan(imageSpan2, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            syncTextView.setText(builder);
        } catch (Exception e) {}

        popupView.findViewById(R.id.reminders_sync).setOnClickListener(
                new PatientsSyncClickListener(this,popupWindow,view)
        );

        popupView.findViewById(R.id.reminders_birthdays).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MainActivity.this.sendReminders(true,null);
                    }
                }
        );
        popupView.findViewById(R.id.reminders_recalls).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent5=new Intent(MainActivity.this,RecallListActivity.class);
                        MainActivity.this.startActivity(intent5);
                    }
                }
        );

        popupView.findViewById(R.id.reminders_old_patients).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        popupWindow.dismiss();

                        // A new view for the slider popup, shadowing the outer popupView, which is
                        // already dismissed at this point.
                        final View popupView=layoutInflater.inflate(R.layout.find_old_patients_popup,null);

                        final  PopupWindow popupWindow1 =new PopupWindow(popupView,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,true);
                        popupWindow1.setOutsideTouchable(true);
                        popupWindow1.setFocusable(true);
                        popupWindow1.setBackgroundDrawable(new BitmapDrawable());

                        popupWindow1.showAtLocation(view, Gravity.CENTER, 0,0);

                        final TextView text = (TextView) popupView.findViewById(R.id.old_patients_text);
                        final TextView neg_Tv = (TextView) popupView.findViewById(R.id.old_patients_years_text);

                        final SeekBar sb = (SeekBar) popupView.findViewById(R.id.old_patients_seekbar);
                        // The range is 1 to 5 years from Android 8 (O); below that the minimum
                        // stays 0, which the search click ignores. The slider starts at 4.
                        sb.setMax(5);
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                                sb.setMin(1);
                            }
                        sb.setKeyProgressIncrement(1);
                        sb.setProgress(4);
                        // The prompt resource is used as a format string, with the slider value as
                        // its argument.
                        text.setText(String.format(getString(R.string.old_patients_prompt)+" "
                                ,sb.getProgress()));

                        neg_Tv.setText(Integer.toString(sb.getProgress()));

                        View btn_cancel=popupView.findViewById(R.id.old_patients_search_button);



                        btn_cancel.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {

                                text.setText(String.format(getString(R.string.old_patients_prompt)+" "
                                        ,sb.getProgress()));
                                text.append("\n\n" + getString(R.string.please_wait) + "\u2026");

                                // The slider value is passed on as the years argument of
                                // findOldPatients.
                                int months=sb.getProgress();
                                if (months>0) MainActivity.this.findOldPatients(months,popupWindow1);

                            }
                        });

                        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progresValue,
                                                          boolean fromUser) {
                                text.setText(String.format(getString(R.string.old_patients_prompt)+" "
                                        ,sb.getProgress()));
                                neg_Tv.setText(String.format("%d", sb.getProgress()));
                                // The prompt is greyed out at 0, a value only versions below
                                // Android 8 (O) can reach.
                                text.setEnabled(sb.getProgress() > 0);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }});





                        }
                });

    }

    /**
     * Refreshes the clinic header from the Firestore user document, then the logo and signature
     * from Dropbox. LicenseChecker gates it: when isTrialOver() returns false, the upgrade dialog
     * opens instead. Outside Firestore mode it only toasts. The Dropbox part needs
     * isDropboxAppAvailable() to be false and a linked account; each image shows a progress icon
     * while /cuspCloud/photos/logo/logo.jpg or /cuspCloud/photos/mysignature/sign.jpg downloads to
     * the same relative path under the storage folder.
     */
    public void syncUserInfo(View view) {
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore",false)) {
            if (!new LicenseChecker(MainActivity.this,false).isTrialOver()) {
                new LicenseChecker(MainActivity.this,false).showUpgradeDialog();
                return;
            }
            clinicInfoView.setText(String.format("%s\u2026", getString(R.string.syncing_info)));
            final FirebaseFirestore db = FirestoreProvider.getFirestore();

            String userId;
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userId = "empty";
            } else userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            if (userId.equals("empty")) {
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            db.collection("users").document(userId).get(new NetworkChecker(this).isOnline(true) ? Source.DEFAULT
                            : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot != null) {
                                User user = documentSnapshot.toObject(User.class);
                                if (user != null) {
                                    try {
                                        clinicInfoView.setText(user.infoprint);
                                    } catch (Exception ei) {

                                    }
                                }
                            }
                        }
                    });
        }
        else {
            Toast.makeText(this,getString(R.string.feature_unavailable),Toast.LENGTH_LONG).show();
            return;
        }

        {
            if (isDropboxAppAvailable()) {
                Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_app_installed), 4000);

                TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);

                mSnackbar.show();
                return;
            }

            // Unlinked users get an 8000 ms snackbar whose action starts signInDropbox.
            if (!dropboxLinked) {
                Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_required) + " " + getString(R.string.dropbox_label), 8000)
                        .setAction(getString(R.string.dropbox_sign_in_action), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                signInDropbox();
                            }
                        })
                        .setActionTextColor(Color.YELLOW);

                TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);

                mSnackbar.show();
                return;
            }

            storage = new FileStorage(this);
            // The current bitmap is kept so that onError can put it back.
            Bitmap bitmap = ((BitmapDrawable) clinicLogoView.getDrawable()).getBitmap();
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            theme.resolveAttribute(R.attr.cloud_progress, typedValue, true);
            clinicLogoView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme()));

            //Download the logo
            new CloudDownloadFileTask(this, DropboxClientHolder2.getClient(), "/cuspCloud/photos/logo/logo.jpg", new File(storage.getPath() + "/photos/logo/logo.jpg"), new CloudDownloadFileTask.CloudFileListener() {
                // The instance initialiser copies the captured bitmap into a final field of the
                // listener.
                final Bitmap logoBitmap;

                {
                    logoBitmap = bitmap;
                }

                @Override
                public void onError(Exception error) {

                    try {
                        // Not-found and host-resolution failures are not toasted; other messages
                        // are. Either way, the old bitmap is then put back.
                        if (!error.getMessage().contains("not_found") && !error.getMessage().contains("resolve host"))
                            Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

                        clinicLogoView.setImageBitmap(logoBitmap);
                    } catch (Exception ev) {

                    }
                }

                @Override
                public void onDownloaded(Boolean result, Uri fileUri,String path) {
                    if (result == null || fileUri == null) return;

                    //Set clinic image to the ImageView inside the drawer.
                    try {
                        // After a download, the first file in photos/logo is loaded the same way
                        // as when the drawer opens.
                        File file = new File(new FileStorage(MainActivity.this).getPath() + "/photos/logo");
                        file.mkdirs();
                        File[] listFile = file.listFiles();

                        if (listFile.length > 0) {
                            File file1 = listFile[0].getAbsoluteFile();


                                //Load logo and scale it:
                                BitmapFactory.Options options2a = new BitmapFactory.Options();
                                options2a.inJustDecodeBounds = true;

                                Bitmap scaledBitmap = null;
                                int picWidth=options2a.outWidth;
                                int picHeight=options2a.outHeight;
                                if ((picWidth>1280) || (picHeight>1280)) scaledBitmap = null;
                                else scaledBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath(), null);

                                if (scaledBitmap != null) clinicLogoView.setImageBitmap(scaledBitmap);

                            }
                        } catch (OutOfMemoryError imageError) {
                            Toast.makeText(MainActivity.this,"Logo image is too large!"+imageError.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this,e.toString(),Toast.LENGTH_LONG).show();
                        }
                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Bitmap bitmap2 = ((BitmapDrawable) signatureView.getDrawable()).getBitmap();

            theme = this.getTheme();
            theme.resolveAttribute(R.attr.cloud_progress, typedValue, true);
            signatureView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, getTheme()));

            new CloudDownloadFileTask(this, DropboxClientHolder2.getClient(), "/cuspCloud/photos/mysignature/sign.jpg", new File(storage.getPath() + "/photos/mysignature/sign.jpg"), new CloudDownloadFileTask.CloudFileListener() {
                final Bitmap signatureBitmap;

                {
                    signatureBitmap = bitmap2;
                }

                @Override
                public void onError(Exception error)  {
                    try {
                        if (!error.getMessage().contains("not_found") && !error.getMessage().contains("resolve host"))
                            Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

                        signatureView.setImageBitmap(signatureBitmap);
                    } catch (Exception ei) {

                    }
                }

                @Override
                public void onDownloaded(Boolean result, Uri fileUri,String path) {
                    if (result == null || fileUri == null) return;
                    try {
                            //Set signature
                            File file = new File(new FileStorage(MainActivity.this).getPath() + "/photos/mysignature");
                            file.mkdirs();
                            File[] listFile = file.listFiles();

                            if (listFile.length > 0) {
                                File file2 = listFile[0].getAbsoluteFile();

                                    BitmapFactory.Options options2a = new BitmapFactory.Options();
                                    options2a.inJustDecodeBounds = true;

                                    Bitmap scaledBitmap=null;
                                    int picWidth=options2a.outWidth;
                                    int picHeight=options2a.outHeight;
                                    if ((picWidth>1280) || (picHeight>1280)) scaledBitmap = null;
                                    else scaledBitmap = BitmapFactory.decodeFile(file2.getAbsolutePath(), null);

                                    if (scaledBitmap != null) signatureView.setImageBitmap(scaledBitmap);

                                }
                            } catch (OutOfMemoryError imageError) {
                                Toast.makeText(MainActivity.this,"Logo image is too large!"+imageError.toString(), Toast.LENGTH_LONG).show();
                            } catch (Exception ei) {
                                Toast.makeText(MainActivity.this, ei.toString(), Toast.LENGTH_LONG).show();
                            }
                    }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }



    }

    /**
     * Pins the current portrait or landscape orientation, allowing its user-flipped variant, while
     * a long job runs, so rotation does not recreate the activity midway; false returns to full
     * sensor rotation. An undefined current orientation leaves the request as it is.
     */
    public void lockOrientation(boolean lock)  {
        if (lock) {
                int orientation=this.getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        break;
                }
            }

        //Release orientation.
        if (!lock) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Edits the clinic info text. The field is prefilled from the Firestore user document's
     * infoprint when it is not empty, or from DentalRecordStore in local mode. Back must be
     * pressed twice within 2000 ms to close the dialog. Confirm trims the text, writes it to the
     * user document or the local store, and updates the drawer header.
     */
    public void updateClinicInfo(View view) {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View customTitle = inflater.inflate(R.layout.clinic_info_dialog,null);

        builder.setView(customTitle);
        final EditText clinicInfoEditText = (EditText)customTitle.findViewById(R.id.clinic_info_edit);
        final Button confirmButton = (Button)customTitle.findViewById(R.id.clinic_info_confirm);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // Outside taps do not close the dialog, so edits are lost only through the double back
        // press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences prefs=PreferencesHelper.getPreferences(MainActivity.this);
        //for firestore.
        if (prefs.getBoolean("firestore",false)) {
            final FirebaseFirestore db = FirestoreProvider.getFirestore();

            String userId;
            if (FirebaseAuth.getInstance().getCurrentUser()==null) {
                userId="empty";
            } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

            if (userId.equals("empty")){
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            db.collection("users").document(userId).get(new NetworkChecker(this).isOnline(false) ? Source.DEFAULT
                            : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot!=null) {
                                User user=documentSnapshot.toObject(User.class);
                                if (user!=null&&!user.infoprint.equals("")) clinicInfoEditText.setText(user.infoprint);
                            }
                        }
                    });
        }
        else {
            DentalRecordStore dba = new DentalRecordStore(this);
            dba.open();
            clinicInfoEditText.setText(dba.getClinicInfo());
            dba.close();
        }

        // Registered with the activity as owner, so it stays until the activity is destroyed, and
        // it shares the exitPending field.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitPending) dialog.dismiss();
                else {
                    exitPending = true;
                    Toast.makeText(MainActivity.this, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newClinicInfo=clinicInfoEditText.getText().toString().trim();
                SharedPreferences prefs=PreferencesHelper.getPreferences(MainActivity.this);
                if (prefs.getBoolean("firestore",false)) {
                    FirebaseFirestore db = FirestoreProvider.getFirestore();

                    String userId;
                    if (FirebaseAuth.getInstance().getCurrentUser()==null) {
                        userId="empty";
                    } else userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

                    if (userId.equals("empty")){
                        Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }
                    db.collection("users/").document(userId).update("infoprint", newClinicInfo);
                }
                else {
                    DentalRecordStore dba = new DentalRecordStore(MainActivity.this);
                    dba.open();

                    // Emptiness is tested on the untrimmed text, but for blank input both branches
                    // store the same value: spaces alone trim to an empty string.
                    if (!clinicInfoEditText.getText().toString().isEmpty()) {
                        dba.setClinicInfo(newClinicInfo);
                    } else dba.setClinicInfo("");

                    dba.close();
                }

                // The header shows the trimmed text in both modes without waiting for the
                // Firestore write.
                clinicInfoView.setText(newClinicInfo);

                Toast.makeText(MainActivity.this, getString(R.string.clinic_info_saved), Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }
        });

    }

    public void updateClinicLogo(View view) {
        FragmentManager fm = getSupportFragmentManager();
        PhotoLogoDialog photoLogoDialog = new PhotoLogoDialog();
        photoLogoDialog.show(fm, "dialog");
        // Closes the drawer that holds listView.
        drawerLayout.closeDrawer(listView);
    }

    public void updateDoctorSignature(View view) {

        try {
            Intent intent = new Intent(this, PatientOverviewActivity.class);
            // putExtra with a Patient compiles only if Patient is Serializable or Parcelable; the
            // drawer is closed only when the start succeeds.
            Patient fake=new Patient("","");
            intent.putExtra("patient", fake);
            startActivity(intent);
        } catch (Exception e) {
            Snackbar mSnackbar = Snackbar.make(this.findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            mSnackbar.show();

            return;
        }
        try {
            drawerLayout.closeDrawers();
        } catch (Exception e) {}
    }

    public void update_click(View view) {
        // Stops the badge animation and runs a verbose update check.
        AnimationDrawable animation=(AnimationDrawable)updateButton.getDrawable();
        animation.stop();
        checkForUpdates(true);
    }

    /**
     * Reads storage_option.sys in 1024-byte chunks into one string and uses it as the storage path
     * when that folder exists. Otherwise the path is reset to the app's external Pictures folder,
     * saved back to the file, and a dialog shows the new path. Any failure reading the file is
     * toasted with code 14.
     */
    public void loadStoragePath() {
        try {
            FileInputStream fileIn = this.openFileInput("storage_option.sys");

            byte[] inputBuffer= new byte[1024];
            StringBuffer buffStringBuf = new StringBuffer("");
            int charRead;
            while ((charRead=fileIn.read(inputBuffer)) != -1) {
                String readstring = new String(inputBuffer,0,charRead);
                buffStringBuf.append(readstring);
            }

            File gMapGetPath = new File(buffStringBuf.toString());
            if (gMapGetPath.exists()) new FileStorage(this).setPath(buffStringBuf.toString());
            else {
                new FileStorage(this).setPath(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                try {
                    FileOutputStream fileout = this.openFileOutput("storage_option.sys", MODE_PRIVATE);
                    fileout.write(new FileStorage(this).getPath().getBytes());
                    fileout.close();
                } catch (Exception e) {
                    Toast.makeText(this, "code:13 " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage(getString(R.string.storage_path_reset) + "\n" + new FileStorage(this).getPath())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create().show();
            }
        } catch(Exception e) {
            Toast.makeText(this, "code:14 " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the database and the photos, x-rays and documents folders from Dropbox. One thread
     * only posts the dialog to the main thread. The other runs DelayedRestoreTask, which waits for
     * the patients to load and then chains the database restore, the three downloads and the
     * removal of local files that the backup does not hold.
     */
    public void restoreFromDropbox(boolean overwrite) {
        // Runs only with a linked account; otherwise the not-linked snackbar appears.
        if (dropboxLinked) {
            lockOrientation(true);
            FileStorage storage=new FileStorage(this);

            // When FileStorage has no path, the one saved in storage_option.sys is loaded before
            // the folders are resolved.
            if (storage.getPath()==null||storage.getPath().isEmpty()) {
                File file=this.getBaseContext().getFileStreamPath("storage_option.sys");
                if (file.exists()) {
                    loadStoragePath();
                }
            }

            File photosDirectory=new File(storage.getPath()+"/photos");
            if (!photosDirectory.isDirectory()) photosDirectory.mkdir();
            File xraysDirectory=new File(storage.getPath()+"/xrays");
            if (!xraysDirectory.isDirectory()) xraysDirectory.mkdir();
            File documentsDirectory=new File(storage.getPath()+"/documents");
            if (!documentsDirectory.isDirectory()) documentsDirectory.mkdir();

            // No message is set yet; the main thread sets it when the dialog is shown.
            ProgressDialog progress=new ProgressDialog(this);
            progress.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.show();
                            progress.setMessage("Waiting for background process to complete\u2026");
                        } catch (Exception e) {

                        }
                    }
                });
                }
            }).start();

            new Thread(new DelayedRestoreTask(MainActivity.this, progress, photosDirectory, overwrite, xraysDirectory, documentsDirectory)).start();
        }

        else {
            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.dropbox_not_linked), Snackbar.LENGTH_LONG);

            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);

            mSnackbar.show();
        }
    }

    /**
     * Starts an update check through UpdateChecker. The version file depends on the package name,
     * and the update_url preference replaces it when set. verbose also goes to UpdateChecker;
     * offline it adds a toast, and the check still runs.
     */
    public void checkForUpdates(boolean verbose) {
        NetworkChecker networkChecker=new NetworkChecker(this);
        if (!networkChecker.isOnline(false)) {
            if (verbose) Toast.makeText(this,getString(R.string.no_network),Toast.LENGTH_SHORT).show();
        }

        try {
            String versionUrl="";
            // Four package names map to three version files; any other package starts with an
            // empty URL unless update_url is set.
            if (this.getPackageName().equals("com.solreren.cuspDemo")||this.getPackageName().equals("com.solreren.cuspgoogleplay"))
                versionUrl = "https://www.software-vendor.example/version.txt";
            else if (this.getPackageName().equals("com.solreren.cusp"))
                versionUrl = "https://www.software-vendor.example/versionamz.txt";
            else if (this.getPackageName().equals("com.solreren.cuspgoogleplaynocloud"))
                versionUrl = "https://www.software-vendor.example/versionnu.txt";
            // The setting "update_url" points the check at another server (a local stand-in in tests).
            versionUrl = PreferencesHelper.getPreferences(this).getString("update_url", versionUrl);
            UpdateChecker version = new UpdateChecker(this, verbose);
            version.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.updates_circle_orange, null));
            version.setTitle(getString(R.string.update_title));
            version.setPositiveText(getString(R.string.update_now));
            version.setVersionUrl(versionUrl);
            version.checkForUpdate();
        } catch (Exception e) {
            Snackbar mSnackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content), "WVersionManager fault:"+e.toString(), Snackbar.LENGTH_LONG);

            TextView textView = (TextView) mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);

            mSnackbar.show();
        }


    }

    /**
     * Finds patients whose birthday is today. It animates the birthday button when there is at
     * least one and showBirthdayNotification is on, opens the popup when isButtonPressed is true,
     * and stores the time in lastSearchRecallsBirthdays. Firestore mode scans patientLookups;
     * local mode reads every record and tries three stored date formats.
     */
    final void loadBirthdays (boolean isButtonPressed){

        ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();

        String patientId, patientName = "", phone1, phone2, phone, email;

        Calendar today=Calendar.getInstance();
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Today's day and zero-based month, plus the month's name in the default locale.
        int dayOfMonth=today.get(Calendar.DAY_OF_MONTH);
        int monthInt=today.get(Calendar.MONTH);
        String month=dfs.getMonths()[monthInt];

        AnimationDrawable animation;
        animation=(AnimationDrawable)birthdayButton.getDrawable();
        animation.stop();

        SharedPreferences prefs=PreferencesHelper.getPreferences(MainActivity.this);
        if (prefs.getBoolean("firestore",false)) {
            for (PatientLookup lookup:patientLookups) {
                Calendar c1 = Calendar.getInstance();
                // Birth date millis are read in the device's default time zone, and only month and
                // day are compared.
                c1.setTimeInMillis(lookup.birthdateMillis);
                int month1 = c1.get(Calendar.MONTH);
                int dayOfMonth1 = c1.get(Calendar.DAY_OF_MONTH);
                if (month1==monthInt&&dayOfMonth1==dayOfMonth) {
                    phone=lookup.phone1;
                    // The phone to message is phone2 when present, else phone1.
                    if (!lookup.phone2.isEmpty()) phone=lookup.phone2;
                    messageItems.add(new MessageItem(
                            lookup.name, lookup.phone1, lookup.phone2, phone,
                            this.getResources().getStringArray(R.array.message_types)[0], "", lookup.id, "", "", lookup.email));
                }
            }
            if (!messageItems.isEmpty()&&prefs.getBoolean("showBirthdayNotification",true)) {
                animation.start();
            }

            if (isButtonPressed) {
                showBirthdayPopup(messageItems);
            }

            long time=Calendar.getInstance().getTimeInMillis();
            prefs.edit().putLong("lastSearchRecallsBirthdays",time).apply();
            return;
        }

        DentalRecordStore dbz = new DentalRecordStore(this);
        dbz.open();

        // The currency of record 1 is attached to every local-mode item.
        String currency=dbz.getCurrency(1);

        Cursor cursor3 = dbz.getAllRecords();
        if (cursor3 != null)
            if (cursor3.moveToFirst()) {
                do {
                    String strDOB = cursor3.getString(cursor3.getColumnIndexOrThrow("_birthdate"));
                    if (strDOB != null && !strDOB.isEmpty()) {
                        boolean isBirthday1=false;
                        try{
                            // First format: everything from the first slash must equal /M/D, with
                            // a one-based month and no padding. On the 7th of month 3, /3/7
                            // matches 1990/3/7 but not 1990/03/07.
                            String strDate="/"+(monthInt+1)+"/"+dayOfMonth;
                            String strDate2=strDOB.substring(strDOB.indexOf("/"));
                            if (strDate2.equals(strDate)) isBirthday1=true;
                        }catch (Exception ei) {

                        }
                        // Second format: drop the first word and the last five characters (a space
                        // and the year), then compare with the day and the capitalised month name,
                        // e.g. Sat 7 March 1990 gives 7 March.
                        if (!isBirthday1) try {
                            String strDate=dayOfMonth + " ";
                            String strDate2=strDOB.substring(strDOB.indexOf(" ")+1);
                            strDate+=month.substring(0,1).toUpperCase(Locale.getDefault())+month.substring(1).toLowerCase(Locale.getDefault());
                            strDate2=strDate2.substring(0,strDate2.length()-5);
                            if (strDate2.equals(strDate)) isBirthday1=true;
                        }catch (Exception ei) {}

                        if (!isBirthday1) try {
                            // Older date format with the month in upper case.
                            String strDate=dayOfMonth + " ";
                            strDate+=month.toUpperCase(Locale.getDefault());
                            // Third format: the whole string minus its last five characters
                            // against the day and the upper-case month name, e.g. 7 MARCH 1990
                            // gives 7 MARCH.
                            String strDate2=strDOB.substring(0,strDOB.length()-5);
                            if (strDate2.equals(strDate)) isBirthday1=true;
                        }catch (Exception ei) {

                        }

                        if (isBirthday1) {
                            patientName = cursor3.getString(cursor3.getColumnIndexOrThrow("_name"));
                            if (patientName==null) patientName = "";
                            phone2 = cursor3.getString(cursor3.getColumnIndexOrThrow("_phone2"));
                            phone1 = cursor3.getString(cursor3.getColumnIndexOrThrow("_phone1"));
                            email = cursor3.getString(cursor3.getColumnIndexOrThrow("_email"));
                            patientId = cursor3.getString(cursor3.getColumnIndexOrThrow("_pid"));

                            if (phone2==null) phone2 = "";
                            if (phone1==null) phone1 = "";
                            phone = "";
                            // phone is phone1 only when phone2 is empty; otherwise it stays empty.
                            if (phone2.isEmpty()) phone = phone1;

                            MessageItem messageItem = new MessageItem(patientName, phone2, phone1, phone, this.getResources().getStringArray(R.array.message_types)[0], currency, patientId,"","",email);
                            messageItems.add(messageItem);
                        }
                    }
                } while (cursor3.moveToNext());
            }
        if (cursor3 != null) cursor3.close();
        dbz.close();


        if (!messageItems.isEmpty()&&prefs.getBoolean("showBirthdayNotification",true)) {

            animation.start();
        }

        if (isButtonPressed) {
            showBirthdayPopup(messageItems);
        }

        long time=Calendar.getInstance().getTimeInMillis();
        prefs.edit().putLong("lastSearchRecallsBirthdays",time).apply();
    }

    /**
     * Restores a local backup chosen in the restore dialog. As an inner class it reaches the
     * activity directly; activityRef only checks that the activity is alive before messages are
     * shown. A CuspAppBackup folder goes through a file picker whose result onActivityResult
     * handles with code 666. Any other folder is restored here: database copy, edition flag, and
     * photos and xrays rebuilt from the backup's media folders.
     */
    private class RestoreBackupTask extends AsyncTask<String, Void, Boolean> {

        private Context context;
        private ProgressDialog progressDialog;
        private final WeakReference<MainActivity> activityRef;
        private Exception failure=null;
        public RestoreBackupTask(MainActivity context) {
            activityRef = new WeakReference<>(context);
            // context is always the enclosing activity, whatever the argument.
            this.context = MainActivity.this;
            progressDialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            MainActivity.this.lockOrientation(true);
            progressDialog.setTitle(MainActivity.this.getString(R.string.restoring));
            progressDialog.setMessage(MainActivity.this.getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // For CuspAppBackup the task only launches the picker and returns false with no
                // failure, so finishRestore shows no message and only releases the orientation.
                if (backupPath.contains("CuspAppBackup")) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(Uri.parse(backupPath + File.separator), "*/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    MainActivity.this.startActivityForResult(intent, 666);

                    return false;
                }
                File file1 = new File(backupPath);
                File sd = Environment.getDataDirectory();
                String packageName = context.getPackageName();
                final File data2 = new File(sd, "/data/" + packageName + "/databases/CuspDB");

                // A file uri for cuspBackupData.db inside the chosen folder, opened through the
                // content resolver like the picker's uri.
                android.net.Uri uri = android.net.Uri.fromFile(new File(file1, "cuspBackupData.db"));
                InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(data2);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                DentalRecordStore store = new DentalRecordStore(MainActivity.this);
                store.open();

                SharedPreferences prefs=PreferencesHelper.getPreferences(MainActivity.this);
                if (!store.isCloudEdition()) {
                    prefs.edit().putBoolean("isCloudEdition", false).apply();
                    MainActivity.this.isCloudEdition=false;
                }
                else {
                    prefs.edit().putBoolean("isCloudEdition", true).apply();
                    MainActivity.this.isCloudEdition=true;
                }

                store.close();
                File logosFolder = new File(new FileStorage(MainActivity.this).getPath() + "/photos/");
                File mySignatureFolder = new File(new FileStorage(MainActivity.this).getPath() + "/xrays/");
                if (logosFolder.isDirectory()) {
                    PatientActivity.deleteRecursively(logosFolder);
                }

                if (mySignatureFolder.isDirectory()) {
                    PatientActivity.deleteRecursively(mySignatureFolder);
                }

                File photosFile = new File(file1, "cuspBackupPhotos");
                File xraysFile = new File(file1, "cuspBackupXrays");
                FileUtils.copyFileOrDirectory(photosFile, logosFolder);
                FileUtils.copyFileOrDirectory(xraysFile, mySignatureFolder);
                return true;


            } catch (Exception e) {
                this.failure=e;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            finishRestore(result);
        }


        /**
         * Dismisses the dialog, reports the outcome, and always releases the orientation lock
         * taken in onPreExecute.
         */
        protected void finishRestore(Boolean result) {
            if (progressDialog != null && (progressDialog.isShowing())) progressDialog.dismiss();
            // An error is shown only while the activity is alive and not finishing.
            if (failure!=null&&activityRef.get()!=null&&!activityRef.get().isFinishing()) {
                MainActivity.this.showMessage(MainActivity.this.getString(R.string.restore_failed) + " error 95:"+failure.toString());
            }
            // On success, the edition of the restored database is reported and stored again, and
            // Firestore mode is switched off.
            if (result&&activityRef.get()!=null&&!activityRef.get().isFinishing()) {
                DentalRecordStore store = new DentalRecordStore(MainActivity.this);
                store.open();

                MainActivity.this.showMessage(MainActivity.this.getString(R.string.restore_done)+" "+(store.isCloudEdition() ? MainActivity.this.getResources().getString(R.string.cloud_edition) : MainActivity.this.getResources().getString(R.string.local_edition)));

                SharedPreferences prefs=PreferencesHelper.getPreferences(MainActivity.this);
                if (!store.isCloudEdition()) {
                    prefs.edit().putBoolean("isCloudEdition", false).apply();
                    MainActivity.this.isCloudEdition=false;
                }
                else {
                    prefs.edit().putBoolean("isCloudEdition", true).apply();
                    MainActivity.this.isCloudEdition=true;
                }

                store.close();
                //Set preferences firestore to false in case of backup restore.
                prefs.edit().putBoolean("firestore",false).apply();

            }
            MainActivity.this.lockOrientation(false);

        }

    }

}
