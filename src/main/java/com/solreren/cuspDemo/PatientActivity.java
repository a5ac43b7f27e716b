package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.android.Auth;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import model.Patient;
import model.Tooth;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import model.PatientLookup;
import android.graphics.Typeface;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import app.cloudsync.CloudApplication;
import model.OrthoVisit;
import model.ProgressPayment;
import model.TreatmentPlan;
import model.UnscheduledAppointment;
import android.print.PrintManager;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.appcompat.app.AppCompatDialog;
import androidx.preference.PreferenceManager;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import java.util.HashMap;
import com.google.firebase.firestore.DocumentSnapshot;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.SpaceUsage;
import com.google.android.gms.tasks.Task;
import java.lang.ref.WeakReference;

// Patient screen: title, dialogs and messages, contact export, cloud sync,
// Dropbox credentials and the tooth images.
public class PatientActivity extends AppCompatActivity  {
    public FileStorage fileStorage;
    Context context;
    float density;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public int firstTab, currentTab, fifthTab, eighthTab, eleventhTab;
    public int columnCount, cellWidth, cellHeight, marginTop, marginBottom, pageHeight, offsetX;
    public boolean madeChanges = false;
    public boolean dirty = false;
    public boolean cloudEdition = false;
    public String searchText = "";
    CloudApplication cloudSyncManager;
    public boolean dropboxSignedIn = false;
    public boolean autoRecall = false;
    boolean isFirstRun = true;
    int currentTab2;





    private void refreshTitle() {
        if (patient.name != null && !patient.name.isEmpty()) {
            if (getSupportActionBar() != null) {


                getSupportActionBar().setSubtitle(patient.name);
                // For a dead patient, a second call follows the plain one, passing the name with a
                // leading dagger.
                if (patient.dead) {
                    getSupportActionBar().setSubtitle("\u2020 " + patient.name);
                }

            }
        }
        // The icon is applied even when the name is null or empty.
        applyTitleIcon();
    }

    private void showErrorDialog(String message) {


        // Every exception is swallowed. If building fails, no dialog appears and the activity
        // stays open.
        try {
            // Apply your existing theme.
            TypedValue typedValue = new TypedValue();
            // A resourceId of 0, when the attribute does not resolve, lets AlertDialog.Builder
            // fall back to the default alert theme.
            getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);


            AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);


            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The dialog cannot be cancelled, so OK is the only way out, and it
                            // closes the activity.
                            finish();
                        }
                    });


            builder.show();
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);

            // Make divider transparent.
            int dividerLayoutID = getResources().getIdentifier("titleDivider", "id", "android");
            View titleDivider = alert.findViewById(dividerLayoutID);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

        } catch (Exception e) {
        }
    }



    private void showProgressBar() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    private void showMessage(String message, boolean showLong) {
        try {
            final Snackbar snackbar;
            if (showLong) {
                // LENGTH_INDEFINITE keeps the message until the user acts. The empty listener adds
                // no behaviour beyond the OK label.
                snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), v -> {

                }).setActionTextColor(Color.YELLOW);
            } else {
                snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            }


            // The text view is centered and made multi-line so long messages are not cut to a
            // single line.
            TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(false);
            snackbar.show();
        } catch (Exception e) {
            // If the snackbar cannot be built or shown, the same text falls back to a long Toast.
            // A failure there is ignored too.
            try {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }



    private void showContactExportDialog(int type) {
        try {

            final Dialog alert;
            AlertDialog.Builder builder = null;
            try {
                // Apply your existing theme.
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);
                int style = typedValue.resourceId;
                builder = new AlertDialog.Builder(this, style);
                int attrId = ThemeAttrIds.dialogIcon;
                TypedValue alertIcon = new TypedValue();
                context.getTheme().resolveAttribute(attrId, alertIcon, true);
                builder.setCancelable(true).setTitle(getString(StringIds.exportContactTitle)).setMessage(getString(StringIds.exportContactMessage)).setIcon(alertIcon.resourceId)

                        .setPositiveButton(getString(StringIds.confirmLabel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();



                                String acType = "";
                                String acName = "";
                                String selectedAccount = "none";
                                // Add a contact.
                                SharedPreferences sharedPref = PreferencesHelper.getPreferences(PatientActivity.this);
                                try {


                                    selectedAccount = sharedPref.getString("selectedContactsName", "none");

                                    AccountManager am = AccountManager.get(PatientActivity.this);
                                    Account[] accountList = am.getAccounts();
                                    // names is only filled for matching accounts. Its length
                                    // equals the account count, so the check below only detects a
                                    // device with no accounts at all.
                                    String[][] names = new String[accountList.length][2];
                                    // Use the account whose name and type are both in the selection,
                                    // otherwise the last one whose name is.
                                    for (int i = 0; i < accountList.length; i++) {
                                        // The match uses contains on the stored string, so any
                                        // account name that occurs inside it qualifies. Only a
                                        // match on both name and type stops the loop early.
                                        // Otherwise the last name match wins.
                                        if (selectedAccount.contains(accountList[i].name)) {
                                            acType = names[i][0] = accountList[i].type;
                                            acName = names[i][1] = accountList[i].name;
                                            if (selectedAccount.contains(accountList[i].type)) {
                                                break;
                                            }
                                        }
                                    }

                                    // With no accounts on the device, the dialog stops here after
                                    // the toast, before any batch is built.
                                    if (names.length == 0) {
                                        Toast.makeText(PatientActivity.this, getString(StringIds.noAccountsMessage), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(PatientActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
                                    // Any failure reading accounts resets the selection to "none",
                                    // which leads to the account picker below.
                                    selectedAccount = "none";
                                }

                                // "none" is both the preference default and the error value. In
                                // that case the picker dialog is created and the method returns
                                // without exporting, so the user has to confirm the export again.
                                if (selectedAccount.equals("none")) {
                                    Toast.makeText(PatientActivity.this, context.getString(StringIds.selectAccountMessage), Toast.LENGTH_LONG).show();
                                    FragmentManager fm = getSupportFragmentManager();

                                    AccountPickerDialog dialog2 = new AccountPickerDialog();
                                    dialog2.show(fm, "dialog");

                                    return;
                                }


                                try {

                                    ContentProviderOperation.Builder op2 = null;
                                    // This raw-contact insert must stay at index 0 of ops: every
                                    // later row uses withValueBackReference(..., 0) to take the id
                                    // this insert returns. Reordering or inserting an operation
                                    // before it would attach the rows to the wrong result.
                                    op2 = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, acType).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, acName);
                                    ops.add(op2.build());

                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, patient.name);
                                    ops.add(op2.build());

                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, patient.phone1).withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                                    ops.add(op2.build());

                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, patient.phone2).withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                    ops.add(op2.build());

                                    // Phone.RAW_CONTACT_ID and Phone.TYPE name the same Data
                                    // columns as the Email ones, so this row still stores a work
                                    // email under the email MIME type.
                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, patient.email).withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                                    ops.add(op2.build());


                                    // face photo
                                    final String photoFileName = "profile.jpg";
                                    // The photo is read from <base path>/photos/<patient
                                    // id>/profile.jpg. If that file is absent, the contact is
                                    // saved without a photo.
                                    final File patientPhotoPath = new File(fileStorage.getBasePath() + "/photos/" + patient.id);
                                    final File photoFile = new File(patientPhotoPath, photoFileName);
                                    if (photoFile.exists()) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // A sample size of 4 decodes a quarter of the width and
                                        // height, 1/16 of the pixels. For example, 2000 × 1600
                                        // decodes as 500 × 400.
                                        options.inSampleSize = 4;
                                        options.inPurgeable = true;
                                        try {

                                            Bitmap bm = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                                            float density = context.getResources().getDisplayMetrics().density;
                                            // A density of 0 is treated as 1, so the thumbnail
                                            // size below never collapses to 0.
                                            if (density == 0) density = 1;

                                            // The thumbnail is a 116 dp square: 232 × 232 px at
                                            // density 2 and 348 × 348 at density 3.
                                            // extractThumbnail center-crops to that aspect and
                                            // scales.
                                            int dstWidth = (int) (116f * density);
                                            int dstHeight = dstWidth;
                                            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bm, dstWidth, dstHeight);

                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            // PNG is lossless, so the quality argument of 100 has
                                            // no effect here.
                                            ThumbImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] photo = stream.toByteArray();

                                            op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(
                                                            ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                                                    .withValue(ContactsContract.Data.MIMETYPE,
                                                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)

                                                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);

                                            // Only a fully built photo row is added. Any error
                                            // here, including OutOfMemoryError, shows a toast and
                                            // drops just the photo while the rest of the contact
                                            // is still written.
                                            ops.add(op2.build());
                                        } catch (OutOfMemoryError ex) {
                                            Toast.makeText(PatientActivity.this, getString(StringIds.outOfMemoryMessage) + " " + ex.toString(), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            Toast.makeText(PatientActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
                                        }

                                    }


                                    // All rows go to the provider in one applyBatch call.
                                    // Back-references resolve within this batch only.
                                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                                    Toast.makeText(PatientActivity.this, getString(StringIds.contactAddedMessage) + " " + acName, Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(PatientActivity.this, getString(StringIds.contactAddErrorMessage) + ex.toString(), Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                // Add the buttons.
                builder.setNegativeButton(getString(StringIds.cancelLabel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                    }
                });
                // The divider lookup below needs the dialog's views, which exist only once show
                // has built them.
                alert = builder.show();

            } catch (Exception e) {
                // A failure while building the dialog shows the exception text and skips the
                // divider step.
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                return;

            }


            // Make divider transparent.
            int dividerLayoutID = getResources().getIdentifier("titleDivider", "id", "android");
            View titleDivider = alert.findViewById(dividerLayoutID);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

        } catch (final Exception e) {
        }
    }





    private void applyTitleIcon() {
        try {
            Drawable d = null;
            {
                d = ResourcesCompat.getDrawable(getResources(), DrawableIds.titleIcon, null);
            }

            // There are three leading spaces and the span covers only index 1, so the title reads
            // space, icon, space, text. The trim drops leading spaces, so text that already has
            // this prefix gets it only once and repeated calls do not widen the gap.
            SpannableStringBuilder builder = new SpannableStringBuilder("   ");
            builder.append(getSupportActionBar().getTitle().toString().trim());
            float density = getResources().getDisplayMetrics().density;
            int offset = Math.round(3.0f * density);
            int width = Math.round(22.0f * density);
            int height = Math.round(21.0f * density);
            // The left bound of -offset shifts the icon left, so it is drawn width + offset pixels
            // wide. At density 3 the bounds are (-9, 0, 66, 63), a 75 × 63 px image.
            d.setBounds(-offset, 0, width, height);


            ImageSpan span = new ImageSpan(d);
            // The span indices assume the three-space prefix. Changing the prefix length means
            // moving 1 and 2 with it, or the icon replaces part of the text.
            builder.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(builder);
        } catch (Exception ex) {
        }
    }


    private void startSync() {

        // Without a sync manager nothing happens, and no progress layout is shown.
        if (cloudSyncManager != null) {

            String cloudFolder = "patient_folder";


            cloudSyncManager.sync(false, cloudFolder, "0"); // sync online data


            // The 500 ms pause runs on the calling thread before the poller first reads syncing.
            // If syncing is still false at that first check, the progress layout is hidden at
            // once.
            try {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                // show progress bar
                final LinearLayout progressLayout = (LinearLayout) findViewById(ViewIds.syncProgressLayout);
                // The wait message is two lines: the progress text, then the wait text.
                TextView message = (TextView) findViewById(ViewIds.syncMessage);
                message.setText(String.format("%s\n%s", getString(StringIds.syncProgressMessage), getString(StringIds.syncWaitMessage)));
                progressLayout.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {


                    @Override
                    public void run() {
                        // The poll has no timeout and checks every 300 ms. The thread lives as
                        // long as syncing stays true, and an interrupt only cuts one sleep short.
                        while (cloudSyncManager.syncing) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                        }

                        try {
                            // View changes must run on the UI thread, so the hide is posted back
                            // rather than done on this worker thread.
                            runOnUiThread(() -> progressLayout.setVisibility(View.INVISIBLE));
                        } catch (Exception ex) {
                        }

                    }

                }).start();
            } catch (Exception e) {
            }

        }

    }



    /**
     * Deletion is post-order: files and subdirectories go first, because File.delete fails on a
     * non-empty directory. The result reflects only the final delete of file itself. Failures
     * inside are not reported, and a path that does not exist returns false.
     */
    public static boolean deleteRecursively(File file) {

        if (file.exists()) {
            File[] contents = file.listFiles();
            if (contents == null) {
                return true;
            }

            for (int f = 0; f < contents.length; f++) {
                if (contents[f].isDirectory()) {
                    deleteRecursively(contents[f]);
                } else {
                    contents[f].delete();
                }
            }
        }
        return file.delete();

    }


    private void loadDropboxCredential() {
        SharedPreferences prefs = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
        String serializedCredential = prefs.getString("credential", null);

        // A credential already stored takes precedence. The redirect is only checked when none is
        // stored.
        if (serializedCredential != null) {
            // Credential found in shared preferences...
            // Now save it

            DbxCredential credential;
            try {
                // An unparsable stored credential is reported and left in place. Nothing is saved,
                // so the same message returns on the next call.
                credential = DbxCredential.Reader.readFully(serializedCredential);
                saveDropboxCredential(credential);
            } catch (JsonReadException ex) {
                showMessage("Credential data corrupted: " + ex.getMessage(), false);
            } catch (Exception ex) {
                showMessage("Credential data corrupted: " + ex.getMessage(), false);
            }


        } else {
            // Next, check for any credential retrieved in an intent redirect.
            DbxCredential credential = Auth.getDbxCredential();

            if (credential != null) {
                // Redirect was successful...
                // Now save credential...

                // Save to shared preferences
                prefs.edit().putString("credential", credential.toString()).apply();

                saveDropboxCredential(credential);


            }
        }

        String userId = Auth.getUid();
        String storedUserId = prefs.getString("user-id", null);
        // The id is written only when it is non-null and differs from the stored one, so repeated
        // calls do not rewrite it.
        if (userId != null && !userId.equals(storedUserId)) {


            // different user just signed in...
            prefs.edit().putString("user-id", userId).apply();


        }
    }


    private Bitmap[] collectToolbarBitmaps() {
        Bitmap[] serializedToothImages = new Bitmap[32];

        SharedPreferences sharedPref = PreferencesHelper.getPreferences(context);
        // The "firestore" preference, default false, picks which fragment's images are collected.
        boolean improvedUI = sharedPref.getBoolean("firestore", false);

        if (improvedUI) {
            // The static views are read directly and must already exist and hold BitmapDrawables.
            // Otherwise a NullPointerException or ClassCastException reaches the caller, since
            // nothing here catches it.
            serializedToothImages[0] = ((BitmapDrawable) PerioChartFragment.toothImage1.getDrawable()).getBitmap();
            serializedToothImages[1] = ((BitmapDrawable) PerioChartFragment.toothImage2.getDrawable()).getBitmap();
            serializedToothImages[2] = ((BitmapDrawable) PerioChartFragment.toothImage3.getDrawable()).getBitmap();
            serializedToothImages[3] = ((BitmapDrawable) PerioChartFragment.toothImage4.getDrawable()).getBitmap();
            serializedToothImages[4] = ((BitmapDrawable) PerioChartFragment.toothImage5.getDrawable()).getBitmap();
            serializedToothImages[5] = ((BitmapDrawable) PerioChartFragment.toothImage6.getDrawable()).getBitmap();
            serializedToothImages[6] = ((BitmapDrawable) PerioChartFragment.toothImage7.getDrawable()).getBitmap();
            serializedToothImages[7] = ((BitmapDrawable) PerioChartFragment.toothImage8.getDrawable()).getBitmap();
            serializedToothImages[8] = ((BitmapDrawable) PerioChartFragment.toothImage9.getDrawable()).getBitmap();
            serializedToothImages[9] = ((BitmapDrawable) PerioChartFragment.toothImage10.getDrawable()).getBitmap();
            serializedToothImages[10] = ((BitmapDrawable) PerioChartFragment.toothImage11.getDrawable()).getBitmap();
            serializedToothImages[11] = ((BitmapDrawable) PerioChartFragment.toothImage12.getDrawable()).getBitmap();
            serializedToothImages[12] = ((BitmapDrawable) PerioChartFragment.toothImage13.getDrawable()).getBitmap();
            serializedToothImages[13] = ((BitmapDrawable) PerioChartFragment.toothImage14.getDrawable()).getBitmap();
            serializedToothImages[14] = ((BitmapDrawable) PerioChartFragment.toothImage15.getDrawable()).getBitmap();
            serializedToothImages[15] = ((BitmapDrawable) PerioChartFragment.toothImage16.getDrawable()).getBitmap();
            serializedToothImages[16] = ((BitmapDrawable) PerioChartFragment.toothImage17.getDrawable()).getBitmap();
            serializedToothImages[17] = ((BitmapDrawable) PerioChartFragment.toothImage18.getDrawable()).getBitmap();
            serializedToothImages[18] = ((BitmapDrawable) PerioChartFragment.toothImage19.getDrawable()).getBitmap();
            serializedToothImages[19] = ((BitmapDrawable) PerioChartFragment.toothImage20.getDrawable()).getBitmap();
            serializedToothImages[20] = ((BitmapDrawable) PerioChartFragment.toothImage21.getDrawable()).getBitmap();
            serializedToothImages[21] = ((BitmapDrawable) PerioChartFragment.toothImage22.getDrawable()).getBitmap();
            serializedToothImages[22] = ((BitmapDrawable) PerioChartFragment.toothImage23.getDrawable()).getBitmap();
            serializedToothImages[23] = ((BitmapDrawable) PerioChartFragment.toothImage24.getDrawable()).getBitmap();
            serializedToothImages[24] = ((BitmapDrawable) PerioChartFragment.toothImage25.getDrawable()).getBitmap();
            serializedToothImages[25] = ((BitmapDrawable) PerioChartFragment.toothImage26.getDrawable()).getBitmap();
            serializedToothImages[26] = ((BitmapDrawable) PerioChartFragment.toothImage27.getDrawable()).getBitmap();
            serializedToothImages[27] = ((BitmapDrawable) PerioChartFragment.toothImage28.getDrawable()).getBitmap();
            serializedToothImages[28] = ((BitmapDrawable) PerioChartFragment.toothImage29.getDrawable()).getBitmap();
            serializedToothImages[29] = ((BitmapDrawable) PerioChartFragment.toothImage30.getDrawable()).getBitmap();
            serializedToothImages[30] = ((BitmapDrawable) PerioChartFragment.toothImage31.getDrawable()).getBitmap();
            serializedToothImages[31] = ((BitmapDrawable) PerioChartFragment.toothImage32.getDrawable()).getBitmap();
        } else {
            // For slotImageQT the index is 8 × (Q − 1) + (T − 1). For example, slotImage23 goes to
            // 8 + 2 = 10 and slotImage48 to 31. Both branches fill all 32 entries, so none stays
            // null.
            serializedToothImages[0] = ((BitmapDrawable) PerioChartFragment2.slotImage11.getDrawable()).getBitmap();
            serializedToothImages[1] = ((BitmapDrawable) PerioChartFragment2.slotImage12.getDrawable()).getBitmap();
            serializedToothImages[2] = ((BitmapDrawable) PerioChartFragment2.slotImage13.getDrawable()).getBitmap();
            serializedToothImages[3] = ((BitmapDrawable) PerioChartFragment2.slotImage14.getDrawable()).getBitmap();
            serializedToothImages[4] = ((BitmapDrawable) PerioChartFragment2.slotImage15.getDrawable()).getBitmap();
            serializedToothImages[5] = ((BitmapDrawable) PerioChartFragment2.slotImage16.getDrawable()).getBitmap();
            serializedToothImages[6] = ((BitmapDrawable) PerioChartFragment2.slotImage17.getDrawable()).getBitmap();
            serializedToothImages[7] = ((BitmapDrawable) PerioChartFragment2.slotImage18.getDrawable()).getBitmap();

            serializedToothImages[8] = ((BitmapDrawable) PerioChartFragment2.slotImage21.getDrawable()).getBitmap();
            serializedToothImages[9] = ((BitmapDrawable) PerioChartFragment2.slotImage22.getDrawable()).getBitmap();
            serializedToothImages[10] = ((BitmapDrawable) PerioChartFragment2.slotImage23.getDrawable()).getBitmap();
            serializedToothImages[11] = ((BitmapDrawable) PerioChartFragment2.slotImage24.getDrawable()).getBitmap();
            serializedToothImages[12] = ((BitmapDrawable) PerioChartFragment2.slotImage25.getDrawable()).getBitmap();
            serializedToothImages[13] = ((BitmapDrawable) PerioChartFragment2.slotImage26.getDrawable()).getBitmap();
            serializedToothImages[14] = ((BitmapDrawable) PerioChartFragment2.slotImage27.getDrawable()).getBitmap();
            serializedToothImages[15] = ((BitmapDrawable) PerioChartFragment2.slotImage28.getDrawable()).getBitmap();

            serializedToothImages[16] = ((BitmapDrawable) PerioChartFragment2.slotImage31.getDrawable()).getBitmap();
            serializedToothImages[17] = ((BitmapDrawable) PerioChartFragment2.slotImage32.getDrawable()).getBitmap();
            serializedToothImages[18] = ((BitmapDrawable) PerioChartFragment2.slotImage33.getDrawable()).getBitmap();
            serializedToothImages[19] = ((BitmapDrawable) PerioChartFragment2.slotImage34.getDrawable()).getBitmap();
            serializedToothImages[20] = ((BitmapDrawable) PerioChartFragment2.slotImage35.getDrawable()).getBitmap();
            serializedToothImages[21] = ((BitmapDrawable) PerioChartFragment2.slotImage36.getDrawable()).getBitmap();
            serializedToothImages[22] = ((BitmapDrawable) PerioChartFragment2.slotImage37.getDrawable()).getBitmap();
            serializedToothImages[23] = ((BitmapDrawable) PerioChartFragment2.slotImage38.getDrawable()).getBitmap();

            serializedToothImages[24] = ((BitmapDrawable) PerioChartFragment2.slotImage41.getDrawable()).getBitmap();
            serializedToothImages[25] = ((BitmapDrawable) PerioChartFragment2.slotImage42.getDrawable()).getBitmap();
            serializedToothImages[26] = ((BitmapDrawable) PerioChartFragment2.slotImage43.getDrawable()).getBitmap();
            serializedToothImages[27] = ((BitmapDrawable) PerioChartFragment2.slotImage44.getDrawable()).getBitmap();
            serializedToothImages[28] = ((BitmapDrawable) PerioChartFragment2.slotImage45.getDrawable()).getBitmap();
            serializedToothImages[29] = ((BitmapDrawable) PerioChartFragment2.slotImage46.getDrawable()).getBitmap();
            serializedToothImages[30] = ((BitmapDrawable) PerioChartFragment2.slotImage47.getDrawable()).getBitmap();
            serializedToothImages[31] = ((BitmapDrawable) PerioChartFragment2.slotImage48.getDrawable()).getBitmap();

        }



        return serializedToothImages;
    }





    // ---- from PatientActivity.2.java ----

    /**
     * Collects the form into 66 strings, from one of two field sets chosen by the "firestore"
     * preference. Both branches fill every slot from 0 to 65, so no entry is left null. Slots 0-63
     * are per-field values, 64 is the date text and 65 is the label for the last pressed button.
     */
    private String[] buildSummaryLines() {
        // The size is fixed at 64 field slots plus one date slot plus one label slot. Adding a
        // field means growing this and shifting the date and label indices.
        String[] r = new String[66];
        // Stays 0 if reading the current tab throws, so the restore below would then select tab 0
        // rather than the original tab.
        int oldTab = 0;
        try {
            // The current tab must be captured before selecting fifthTab, or the restore has
            // nothing to return to.
            oldTab = tabLayout.getSelectedTabPosition();
            // A null tabLayout or an index out of range (getTabAt returns null) throws here. That
            // exception is swallowed and the reads still run against whatever tab is showing.
            tabLayout.getTabAt(fifthTab).select();        // temporarily select tab fifthTab; restored below
        } catch (Exception ignored) {}

        // A missing preference counts as false, so the local field set is the default.
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            //Unique to each Database
            r[0]= PerioChartFragment.valueInput50.getText().toString();
            r[1]= PerioChartFragment.valueInput48.getText().toString();
            r[2]= PerioChartFragment.valueInput46.getText().toString();
            r[3]= PerioChartFragment.valueInput44.getText().toString();
            r[4]= PerioChartFragment.valueInput42.getText().toString();
            r[5]= PerioChartFragment.valueInput40.getText().toString();
            r[6]= PerioChartFragment.valueInput38.getText().toString();
            r[7]= PerioChartFragment.fifthEditText.getText().toString();

            r[8]=PerioChartFragment.valueInput64.getText().toString();
            r[9]=PerioChartFragment.valueInput63.getText().toString();
            r[10]=PerioChartFragment.valueInput62.getText().toString();
            r[11]=PerioChartFragment.valueInput60.getText().toString();
            r[12]=PerioChartFragment.valueInput58.getText().toString();
            r[13]=PerioChartFragment.valueInput56.getText().toString();
            r[14]= PerioChartFragment.valueInput54.getText().toString();
            r[15]= PerioChartFragment.valueInput52.getText().toString();
            r[16]= PerioChartFragment.valueInput7.getText().toString();
            r[17]= PerioChartFragment.valueInput6.getText().toString();
            r[18]= PerioChartFragment.valueInput5.getText().toString();
            r[19]= PerioChartFragment.valueInput4.getText().toString();
            r[20]= PerioChartFragment.valueInput3.getText().toString();
            r[21]= PerioChartFragment.valueInput2.getText().toString();
            r[22]= PerioChartFragment.valueInput1.getText().toString();
            r[23]=PerioChartFragment.valueInput65.getText().toString();
            r[24]= PerioChartFragment.valueInput15.getText().toString();
            r[25]= PerioChartFragment.valueInput14.getText().toString();
            r[26]=PerioChartFragment.valueInput13.getText().toString();
            r[27]= PerioChartFragment.valueInput12.getText().toString();
            r[28]= PerioChartFragment.valueInput11.getText().toString();
            r[29]= PerioChartFragment.valueInput10.getText().toString();
            r[30]= PerioChartFragment.valueInput9.getText().toString();
            r[31]= PerioChartFragment.valueInput8.getText().toString();

            r[32] = PerioChartFragment.secondEditText.getText().toString();
            r[33]=PerioChartFragment.thirdInput.getText().toString();
            r[34]=PerioChartFragment.firstEditText.getText().toString();
            r[35]=PerioChartFragment.firstInput.getText().toString();
            // Slots 36-39 and 40-44 are not contiguous runs of tooth indices. Each slot is bound
            // to its own named field.
            r[36]=PerioChartFragment.valueInput19.getText().toString();
            r[37]=PerioChartFragment.valueInput18.getText().toString();
            r[38]=PerioChartFragment.valueInput17.getText().toString();
            r[39]=PerioChartFragment.valueInput16.getText().toString();
            r[40]=PerioChartFragment.valueInput31.getText().toString();
            r[41]=PerioChartFragment.valueInput30.getText().toString();
            r[42]=PerioChartFragment.valueInput29.getText().toString();
            r[43]=PerioChartFragment.valueInput28.getText().toString();
             r[44]=PerioChartFragment.valueInput27.getText().toString();
            r[45]=PerioChartFragment.fourthEditText.getText().toString();

            r[46] = PerioChartFragment.secondEdit.getText().toString();
            r[47]=PerioChartFragment.firstEdit.getText().toString();
            r[48]=PerioChartFragment.valueInput43.getText().toString();
            r[49]=PerioChartFragment.fourthEdit.getText().toString();
            r[50]=PerioChartFragment.valueInput39.getText().toString();
            r[51]= PerioChartFragment.valueInput37.getText().toString();
            r[52]= PerioChartFragment.valueInput35.getText().toString();
             r[53]= PerioChartFragment.valueInput34.getText().toString();
           r[54]= PerioChartFragment.valueInput33.getText().toString();
            r[55]= PerioChartFragment.valueInput32.getText().toString();

            r[56]=PerioChartFragment.valueInput59.getText().toString();
            r[57]=PerioChartFragment.valueInput57.getText().toString();
            r[58]=PerioChartFragment.valueInput55.getText().toString();
            r[59]=PerioChartFragment.valueInput53.getText().toString();
            r[60]=PerioChartFragment.valueInput51.getText().toString();
            r[61]=PerioChartFragment.valueInput49.getText().toString();
             r[62]=PerioChartFragment.valueInput47.getText().toString();
            r[63]=PerioChartFragment.valueInput45.getText().toString();
            // Slot 64 is the date text as typed, not parsed or validated.
            r[64]=PerioChartFragment.dateEdit.getText().toString();
                    // The label for slot 65 comes from the tag of the last pressed button.
                    String activeKey = PerioChartFragment.selectedButtonTag;

            // Append the appropriate text based on the last pressed button's key
            if (activeKey == null) activeKey = "";

            // Keys match exactly and are case-sensitive. Only the depth, margin and junction
            // measurements get the " (mm)" unit suffix. Bleeding, suppuration, furcation and
            // mobility are shown without a unit.
            if (activeKey.equals("BtnPD")) {
                r[65] = context.getString(StringIds.probingDepth) + " (mm)";

            } else if (activeKey.equals("BtnBL")) {
                r[65] = context.getString(StringIds.bleeding);

            } else if (activeKey.equals("BtnGM")) {
                r[65] = context.getString(StringIds.gingivalMargin) + " (mm)";

            } else if (activeKey.equals("BtnMGJ")) {
                r[65] = context.getString(StringIds.mucogingivalJunction) + " (mm)";

            } else if (activeKey.equals("BtnSUP")) {
                r[65] = context.getString(StringIds.suppuration);
            } else if (activeKey.equals("BtnFURC")) {
                r[65]= context.getString(StringIds.furcation);
            } else if (activeKey.equals("BtnMOB")) {
                r[65]= context.getString(StringIds.mobility);
            }
            else {
                // An unknown or absent key yields an empty label, so slot 65 is never null.
                r[65] = "";
            }
              } else {
            // Local database fields
            r[0] = PerioChartFragment2.secondDate11.getText().toString();
            // The local branch must fill the same 66 slots in the same index order as the
            // Firestore branch. Otherwise callers get a different array shape depending on the
            // preference.
            r[1] = PerioChartFragment2.secondDate12.getText().toString();
            r[2] = PerioChartFragment2.secondDate13.getText().toString();
            r[3] = PerioChartFragment2.secondDate14.getText().toString();
            r[4] = PerioChartFragment2.secondDate15.getText().toString();
            r[5] = PerioChartFragment2.secondDate16.getText().toString();
            r[6] = PerioChartFragment2.secondDate17.getText().toString();
            r[7] = PerioChartFragment2.secondDate18.getText().toString();

            r[8] = PerioChartFragment2.secondDate21.getText().toString();
            r[9] = PerioChartFragment2.secondDate22.getText().toString();
            r[10] = PerioChartFragment2.secondDate23.getText().toString();
            r[11] = PerioChartFragment2.secondDate24.getText().toString();
            r[12] = PerioChartFragment2.secondDate25.getText().toString();
            r[13] = PerioChartFragment2.secondDate26.getText().toString();
            r[14] = PerioChartFragment2.secondDate27.getText().toString();
            r[15] = PerioChartFragment2.secondDate28.getText().toString();

            r[16] = PerioChartFragment2.secondDate31.getText().toString();
            r[17] = PerioChartFragment2.secondDate32.getText().toString();
            r[18] = PerioChartFragment2.secondDate33.getText().toString();
            r[19] = PerioChartFragment2.secondDate34.getText().toString();
            r[20] = PerioChartFragment2.secondDate35.getText().toString();
            r[21] = PerioChartFragment2.secondDate36.getText().toString();
            r[22] = PerioChartFragment2.secondDate37.getText().toString();
            r[23] = PerioChartFragment2.secondDate38.getText().toString();

            r[24] = PerioChartFragment2.secondDate41.getText().toString();
            r[25] = PerioChartFragment2.secondDate42.getText().toString();
            r[26] = PerioChartFragment2.secondDate43.getText().toString();
            r[27] = PerioChartFragment2.secondDate44.getText().toString();
            r[28] = PerioChartFragment2.secondDate45.getText().toString();
            r[29] = PerioChartFragment2.secondDate46.getText().toString();
            r[30] = PerioChartFragment2.secondDate47.getText().toString();
            r[31] = PerioChartFragment2.secondDate48.getText().toString();

            r[32] = PerioChartFragment2.fieldEditText.getText().toString();
            r[33] = PerioChartFragment2.firstDate12.getText().toString();
            r[34] = PerioChartFragment2.firstDate13.getText().toString();
            r[35] = PerioChartFragment2.firstDate14.getText().toString();
            r[36] = PerioChartFragment2.firstDate15.getText().toString();
            r[37] = PerioChartFragment2.firstDate16.getText().toString();
            r[38] = PerioChartFragment2.firstDate17.getText().toString();
            r[39] = PerioChartFragment2.firstDate18.getText().toString();

            r[40] = PerioChartFragment2.firstDate21.getText().toString();
            r[41] = PerioChartFragment2.firstDate22.getText().toString();
            r[42] = PerioChartFragment2.firstDate23.getText().toString();
            // Slots 43-46 come from the fieldEditText fields in descending suffix order, between
            // firstDate23 and firstDate28.
            r[43] = PerioChartFragment2.fieldEditText5.getText().toString();
            r[44] = PerioChartFragment2.fieldEditText4.getText().toString();
             r[45] = PerioChartFragment2.fieldEditText3.getText().toString();
            r[46] = PerioChartFragment2.fieldEditText2.getText().toString();
           r[47] = PerioChartFragment2.firstDate28.getText().toString();

            r[48] = PerioChartFragment2.firstDate31.getText().toString();
            r[49] = PerioChartFragment2.firstDate32.getText().toString();
            r[50] = PerioChartFragment2.firstDate33.getText().toString();
            r[51] = PerioChartFragment2.firstDate34.getText().toString();
            r[52] = PerioChartFragment2.firstDate35.getText().toString();
            r[53] = PerioChartFragment2.firstDate36.getText().toString();
            r[54] = PerioChartFragment2.firstDate37.getText().toString();
            r[55] = PerioChartFragment2.firstDate38.getText().toString();

            r[56] = PerioChartFragment2.firstDate41.getText().toString();
            r[57] = PerioChartFragment2.firstDate42.getText().toString();
            r[58] = PerioChartFragment2.firstDate43.getText().toString();
            r[59] = PerioChartFragment2.firstDate44.getText().toString();
            r[60] = PerioChartFragment2.firstDate45.getText().toString();
            r[61] = PerioChartFragment2.firstDate46.getText().toString();
            r[62] = PerioChartFragment2.firstDate47.getText().toString();
            r[63] = PerioChartFragment2.firstDate48.getText().toString();

            // Slot 64 holds the displayed date text, matching slot 64 in the Firestore branch.
            r[64] = PerioChartFragment2.dateDisplay.getText().toString();
                    // This branch reads its key from lastToothKey rather than a button tag. A null
                    // key is normalized below, the same way as in the Firestore branch.
                    String activeKey  = PerioChartFragment2.lastToothKey;

            // Append the appropriate text based on the last pressed button's key
            if (activeKey == null) activeKey = "";
            // This key-to-label mapping repeats the Firestore branch line for line. A change to
            // one mapping must be made in both.
            if (activeKey.equals("BtnPD")) {
                r[65] = context.getString(StringIds.probingDepth) + " (mm)";
            } else if (activeKey.equals("BtnBL")) {
                r[65] = context.getString(StringIds.bleeding);
            } else if (activeKey.equals("BtnGM")) {
                r[65] = context.getString(StringIds.gingivalMargin) + " (mm)";
            } else if (activeKey.equals("BtnMGJ")) {
                r[65] = context.getString(StringIds.mucogingivalJunction) + " (mm)";
            } else if (activeKey.equals("BtnSUP")) {
                r[65] = context.getString(StringIds.suppuration);
            } else if (activeKey.equals("BtnFURC")) {
                r[65]= context.getString(StringIds.furcation);
            } else if (activeKey.equals("BtnMOB")) {
                r[65]= context.getString(StringIds.mobility);
            }
            else {
                r[65] = "";
            }
        }
            // Returns to the tab captured at the start, or to tab 0 if that capture failed. Any
            // exception from selecting is ignored, so the array is still returned.
            try { tabLayout.getTabAt(oldTab).select(); } catch (Exception ignored){}
        return r;
    }

    // ---- from PatientActivity.3.java ----

    /**
     * Its id is passed as "pid" when the screen restarts itself.
     */
    public Patient patient = new Patient();
    public boolean stateFlag = false;

    //Return an array of all bitmaps on the tooth fragment
    private Bitmap[] collectTabBitmaps()
    {
        // Stays 0 if reading the current selection throws, so the restore at the end then selects
        // tab 0 rather than the tab the user was on.
        int oldCurrentTab = 0;

        try
        {
            // Remember the visible tab, then switch to currentTab while the chart views are read.
            // getTabAt returns null for an index outside the tab count; the resulting exception is
            // swallowed and reading goes on with whatever tab is showing.
            oldCurrentTab = tabLayout.getSelectedTabPosition();
            tabLayout.getTabAt(currentTab).select();
        }
        catch (Exception ignored){}

        Bitmap b_0;
        Bitmap b_1;
        Bitmap b_2;
        Bitmap b_3;
        Bitmap b_4;
        Bitmap b_5;
        Bitmap b_6;
        Bitmap b_7;
        Bitmap b_8;
        Bitmap b_9;
        Bitmap b_10;
        Bitmap b_11;
        Bitmap b_12;
        Bitmap b_13;
        Bitmap b_14;
        Bitmap b_15;
        Bitmap b_16;
        Bitmap b_17;
        Bitmap b_18;
        Bitmap b_19;
        Bitmap b_20;
        Bitmap b_21;
        Bitmap b_22;
        Bitmap b_23;
        Bitmap b_24;
        Bitmap b_25;
        Bitmap b_26;
        Bitmap b_27;
        Bitmap b_28;
        Bitmap b_29;
        Bitmap b_30;
        Bitmap b_31;
        Bitmap b_32;
        Bitmap b_33;
        Bitmap b_34;
        Bitmap b_35;
        Bitmap b_36;
        Bitmap b_37;
        Bitmap b_38;
        Bitmap b_39;
        Bitmap b_40;
        Bitmap b_41;
        Bitmap b_42;
        Bitmap b_43;
        Bitmap b_44;
        Bitmap b_45;
        Bitmap b_46;
        Bitmap b_47;
        Bitmap b_48;
        Bitmap b_49;
        Bitmap b_50;
        Bitmap b_51;
        Bitmap b_52;
        Bitmap b_53;
        Bitmap b_54;
        Bitmap b_55;
        Bitmap b_56;
        Bitmap b_57;
        Bitmap b_58;
        Bitmap b_59;
        Bitmap b_60;
        Bitmap b_61;
        Bitmap b_62;
        Bitmap b_63;

        // Returned layout: indices 0-31 come from the toothImage views and 32-63 from the matching
        // toothActionImage views. Each half runs through quadrants 1x, 2x, 3x and 4x, eight
        // positions per quadrant, so index = (quadrant - 1) * 8 + (position - 1), plus 32 for the
        // action half. Reordering these blocks reorders the array.
        ImageView temp;

        //region b_0
        temp = (ToothChartFragment.toothImage11.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage11 : ToothChartFragment.toothImage51;
        // Every view read here must hold a BitmapDrawable. A null drawable or another drawable
        // type throws out of this method, and the tab restore below is then never reached.
        b_0 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_1
        temp = (ToothChartFragment.toothImage12.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage12 : ToothChartFragment.toothImage52;
        // For positions 1 to 5 the 5x-8x view is used whenever the 1x-4x view is not VISIBLE,
        // whatever the 5x-8x view's own visibility is.
        b_1 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        // region b_2
        temp = (ToothChartFragment.toothImage13.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage13 : ToothChartFragment.toothImage53;
        b_2 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        // region b_3
        temp = (ToothChartFragment.toothImage14.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage14 : ToothChartFragment.toothImage54;
        b_3 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        // endregion

        // region b_4
        temp = (ToothChartFragment.toothImage15.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage15 : ToothChartFragment.toothImage55;
        // Positions 6 to 8 of each quadrant have no paired view. When hidden, a default image is
        // decoded from resources instead, giving a new bitmap on every call; decodeResource
        // returns null if decoding fails, so those entries can be null.
        b_4 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_5
        if(ToothChartFragment.toothImage16.getVisibility() == View.VISIBLE) b_5 = ((BitmapDrawable)ToothChartFragment.toothImage16.getDrawable()).getBitmap();
        else b_5 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrown, null);
        //endregion

        //region b_6
        if(ToothChartFragment.toothImage17.getVisibility() == View.VISIBLE) b_6 = ((BitmapDrawable)ToothChartFragment.toothImage17.getDrawable()).getBitmap();
        else b_6 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFilling, null);
        //endregion

        //region b_7
        if(ToothChartFragment.toothImage18.getVisibility() == View.VISIBLE) b_7 = ((BitmapDrawable)ToothChartFragment.toothImage18.getDrawable()).getBitmap();
        else b_7 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultExtraction, null);
        //endregion

        //region b_8
        temp = (ToothChartFragment.toothImage21.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage21 : ToothChartFragment.toothImage61;
        // Quadrant 2 starts at index 8; for example tooth 24 is (2 - 1) * 8 + 3 = 11.
        b_8 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_9
        temp = (ToothChartFragment.toothImage22.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage22 : ToothChartFragment.toothImage62;
        b_9 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_10
        temp = (ToothChartFragment.toothImage23.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage23 : ToothChartFragment.toothImage63;
        b_10 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_11
        temp = (ToothChartFragment.toothImage24.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage24 : ToothChartFragment.toothImage64;
        b_11 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_12
        temp = (ToothChartFragment.toothImage25.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage25 : ToothChartFragment.toothImage65;
        b_12 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_13
        if(ToothChartFragment.toothImage26.getVisibility() == View.VISIBLE) b_13 = ((BitmapDrawable)ToothChartFragment.toothImage26.getDrawable()).getBitmap();
        else b_13 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultRootCanal, null);
        //endregion

        //region b_14
        if(ToothChartFragment.toothImage27.getVisibility() == View.VISIBLE) b_14 = ((BitmapDrawable)ToothChartFragment.toothImage27.getDrawable()).getBitmap();
        else b_14 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultBridge, null);
        //endregion

        //region b_15
        if(ToothChartFragment.toothImage28.getVisibility() == View.VISIBLE) b_15 = ((BitmapDrawable)ToothChartFragment.toothImage28.getDrawable()).getBitmap();
        else b_15 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultImplant, null);
        //endregion

        //region b_16
        temp = (ToothChartFragment.toothImage31.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage31 : ToothChartFragment.toothImage71;
        // Quadrant 3 starts at index 16; tooth 36 is (3 - 1) * 8 + 5 = 21.
        b_16 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_17
        temp = (ToothChartFragment.toothImage32.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage32 : ToothChartFragment.toothImage72;
        b_17 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_18
        temp = (ToothChartFragment.toothImage33.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage33 : ToothChartFragment.toothImage73;
        b_18 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_19
        temp = (ToothChartFragment.toothImage34.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage34 : ToothChartFragment.toothImage74;
        b_19 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_20
        temp = (ToothChartFragment.toothImage35.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage35 : ToothChartFragment.toothImage75;
        b_20 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_21
        if(ToothChartFragment.toothImage36.getVisibility() == View.VISIBLE) b_21 = ((BitmapDrawable)ToothChartFragment.toothImage36.getDrawable()).getBitmap();
        else b_21 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrack, null);
        //endregion

        //region b_22
        if(ToothChartFragment.toothImage37.getVisibility() == View.VISIBLE) b_22 = ((BitmapDrawable)ToothChartFragment.toothImage37.getDrawable()).getBitmap();
        else b_22 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultDecay, null);
        //endregion

        //region b_23
        if(ToothChartFragment.toothImage38.getVisibility() == View.VISIBLE) b_23 = ((BitmapDrawable)ToothChartFragment.toothImage38.getDrawable()).getBitmap();
        else b_23 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFracture, null);
        //endregion

        //region b_24
        temp = (ToothChartFragment.toothImage41.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage41 : ToothChartFragment.toothImage81;
        // Quadrant 4 starts at index 24; tooth 48 is the last entry of this half, 31.
        b_24 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_25
        temp = (ToothChartFragment.toothImage42.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage42 : ToothChartFragment.toothImage82;
        b_25 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_26
        temp = (ToothChartFragment.toothImage43.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage43 : ToothChartFragment.toothImage83;
        b_26 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_27
        temp = (ToothChartFragment.toothImage44.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage44 : ToothChartFragment.toothImage84;
        b_27 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_28
        temp = (ToothChartFragment.toothImage45.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage45 : ToothChartFragment.toothImage85;
        b_28 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_29
        if(ToothChartFragment.toothImage46.getVisibility() == View.VISIBLE) b_29 = ((BitmapDrawable)ToothChartFragment.toothImage46.getDrawable()).getBitmap();
        else b_29 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultSealant, null);
        //endregion

        //region b_30
        if(ToothChartFragment.toothImage47.getVisibility() == View.VISIBLE) b_30 = ((BitmapDrawable)ToothChartFragment.toothImage47.getDrawable()).getBitmap();
        else b_30 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultVeneer, null);
        //endregion

        //region b_31
        if(ToothChartFragment.toothImage48.getVisibility() == View.VISIBLE) b_31 = ((BitmapDrawable)ToothChartFragment.toothImage48.getDrawable()).getBitmap();
        else b_31 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultOther, null);
        //endregion

        //region b_32
        temp = (ToothChartFragment.toothActionImage11.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage11 : ToothChartFragment.toothActionImage51;
        // Action half: same order as above offset by 32, so toothActionImage36 is 21 + 32 = 53.
        // The hidden-view defaults repeat the same resources per position as the first half.
        b_32 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_33
        temp = (ToothChartFragment.toothActionImage12.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage12 : ToothChartFragment.toothActionImage52;
        b_33 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_34
        temp = (ToothChartFragment.toothActionImage13.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage13 : ToothChartFragment.toothActionImage53;
        b_34 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_35
        temp = (ToothChartFragment.toothActionImage14.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage14 : ToothChartFragment.toothActionImage54;
        b_35 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_36
        temp = (ToothChartFragment.toothActionImage15.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage15 : ToothChartFragment.toothActionImage55;
        b_36 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_37
        if(ToothChartFragment.toothActionImage16.getVisibility() == View.VISIBLE) b_37 = ((BitmapDrawable)ToothChartFragment.toothActionImage16.getDrawable()).getBitmap();
        else b_37 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrown, null);
        //endregion

        //region b_38
        if(ToothChartFragment.toothActionImage17.getVisibility() == View.VISIBLE) b_38 = ((BitmapDrawable)ToothChartFragment.toothActionImage17.getDrawable()).getBitmap();
        else b_38 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFilling, null);
        //endregion

        //region b_39
        if(ToothChartFragment.toothActionImage18.getVisibility() == View.VISIBLE) b_39 = ((BitmapDrawable)ToothChartFragment.toothActionImage18.getDrawable()).getBitmap();
        else b_39 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultExtraction, null);
        //endregion

        //region b_40
        temp = (ToothChartFragment.toothActionImage21.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage21 : ToothChartFragment.toothActionImage61;
        b_40 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_41
        temp = (ToothChartFragment.toothActionImage22.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage22 : ToothChartFragment.toothActionImage62;
        b_41 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_42
        temp = (ToothChartFragment.toothActionImage23.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage23 : ToothChartFragment.toothActionImage63;
        b_42 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_43
        temp = (ToothChartFragment.toothActionImage24.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage24 : ToothChartFragment.toothActionImage64;
        b_43 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_44
        temp = (ToothChartFragment.toothActionImage25.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage25 : ToothChartFragment.toothActionImage65;
        b_44 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_45
        if(ToothChartFragment.toothActionImage26.getVisibility() == View.VISIBLE) b_45 = ((BitmapDrawable)ToothChartFragment.toothActionImage26.getDrawable()).getBitmap();
        else b_45 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultRootCanal, null);
        //endregion

        //region b_46
        if(ToothChartFragment.toothActionImage27.getVisibility() == View.VISIBLE) b_46 = ((BitmapDrawable)ToothChartFragment.toothActionImage27.getDrawable()).getBitmap();
        else b_46 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultBridge, null);
        //endregion

        //region b_47
        if(ToothChartFragment.toothActionImage28.getVisibility() == View.VISIBLE) b_47 = ((BitmapDrawable)ToothChartFragment.toothActionImage28.getDrawable()).getBitmap();
        else b_47 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultImplant, null);
        //endregion

        //region b_48
        temp = (ToothChartFragment.toothActionImage31.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage31 : ToothChartFragment.toothActionImage71;
        b_48 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_49
        temp = (ToothChartFragment.toothActionImage32.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage32 : ToothChartFragment.toothActionImage72;
        b_49 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_50
        temp = (ToothChartFragment.toothActionImage33.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage33 : ToothChartFragment.toothActionImage73;
        b_50 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_51
        temp = (ToothChartFragment.toothActionImage34.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage34 : ToothChartFragment.toothActionImage74;
        b_51 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_52
        temp = (ToothChartFragment.toothActionImage35.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage35 : ToothChartFragment.toothActionImage75;
        b_52 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_53
        if(ToothChartFragment.toothActionImage36.getVisibility() == View.VISIBLE) b_53 = ((BitmapDrawable)ToothChartFragment.toothActionImage36.getDrawable()).getBitmap();
        else b_53 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrack, null);
        //endregion

        //region b_54
        if(ToothChartFragment.toothActionImage37.getVisibility() == View.VISIBLE) b_54 = ((BitmapDrawable)ToothChartFragment.toothActionImage37.getDrawable()).getBitmap();
        else b_54 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultDecay, null);
        //endregion

        //region b_55
        if(ToothChartFragment.toothActionImage38.getVisibility() == View.VISIBLE) b_55 = ((BitmapDrawable)ToothChartFragment.toothActionImage38.getDrawable()).getBitmap();
        else b_55 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFracture, null);
        //endregion

        //region b_56
        temp = (ToothChartFragment.toothActionImage41.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage41 : ToothChartFragment.toothActionImage81;
        b_56 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_57
        temp = (ToothChartFragment.toothActionImage42.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage42 : ToothChartFragment.toothActionImage82;
        b_57 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_58
        temp = (ToothChartFragment.toothActionImage43.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage43 : ToothChartFragment.toothActionImage83;
        b_58 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_59
        temp = (ToothChartFragment.toothActionImage44.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage44 : ToothChartFragment.toothActionImage84;
        b_59 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_60
        temp = (ToothChartFragment.toothActionImage45.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage45 : ToothChartFragment.toothActionImage85;
        b_60 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_61
        if(ToothChartFragment.toothActionImage46.getVisibility() == View.VISIBLE) b_61 = ((BitmapDrawable)ToothChartFragment.toothActionImage46.getDrawable()).getBitmap();
        else b_61 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultSealant, null);
        //endregion

        //region b_62
        if(ToothChartFragment.toothActionImage47.getVisibility() == View.VISIBLE) b_62 = ((BitmapDrawable)ToothChartFragment.toothActionImage47.getDrawable()).getBitmap();
        else b_62 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultVeneer, null);
        //endregion

        //region b_63
        if(ToothChartFragment.toothActionImage48.getVisibility() == View.VISIBLE) b_63 = ((BitmapDrawable)ToothChartFragment.toothActionImage48.getDrawable()).getBitmap();
        else b_63 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultOther, null);
        //endregion

        Bitmap[] resultBitmaps = {
                b_0,
                b_1,
                b_2,
                b_3,
                b_4,
                b_5,
                b_6,
                b_7,
                b_8,
                b_9,
                b_10,
                b_11,
                b_12,
                b_13,
                b_14,
                b_15,
                b_16,
                b_17,
                b_18,
                b_19,
                b_20,
                b_21,
                b_22,
                b_23,
                b_24,
                b_25,
                b_26,
                b_27,
                b_28,
                b_29,
                b_30,
                b_31,
                b_32,
                b_33,
                b_34,
                b_35,
                b_36,
                b_37,
                b_38,
                b_39,
                b_40,
                b_41,
                b_42,
                b_43,
                b_44,
                b_45,
                b_46,
                b_47,
                b_48,
                b_49,
                b_50,
                b_51,
                b_52,
                b_53,
                b_54,
                b_55,
                b_56,
                b_57,
                b_58,
                b_59,
                b_60,
                b_61,
                b_62,
                b_63,
        };

        // Put back the tab that was selected on entry; a failure here is ignored and the result is
        // still returned.
        try
        {
            tabLayout.getTabAt(oldCurrentTab).select();
        }
        catch (Exception ignored){}
        // Always 64 entries, in the order given by the index formula; entries from decoded
        // defaults may be null.
        return resultBitmaps;
    }

    private void hideProgressBar()
    {
        // Does nothing until progressBar has been assigned.
        if(progressBar != null)
        {
            try
            {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE. A missing progress
                // layout throws a ClassCastException or NullPointerException here; it is
                // swallowed, leaving the bar hidden.
                progressBar.setVisibility(View.INVISIBLE);
                LinearLayout progressLayout = (LinearLayout) findViewById(ViewIds.progressLayout);
                progressLayout.setVisibility(View.INVISIBLE);
            }
            catch (Exception ignored){}
        }
    }

    private void saveDropboxCredential(DbxCredential credential)
    {
        // The client must be initialized before the sync that uses it.
        DropboxClientHolder2.initClient(credential);
        syncDropbox(false);
    }

    private boolean isDropboxAppAvailable()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The connect URI has the form "db-" + key + "://1/connect"; only activities registered
        // for that scheme match.
        intent.setData(Uri.parse("db-" + "DROPBOX_APP_KEY" + "://" + 1 + "/connect"));

        PackageManager manager = getPackageManager();
        // True only when more than one activity answers the URI; a single match returns false.
        return manager.queryIntentActivities(intent, 0).size() > 1;
    }

    private void showRestartDialog()
    {
        // Guards run in order and each one returns early. A missing "firestore" preference counts
        // as false and only shows a toast.
        if(!PreferencesHelper.getPreferences(this).getBoolean("firestore", false) )
        {
            Toast.makeText(this, this.getString(ResourceIds.firestoreDisabledMessage), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is reached only when isTrialOver() returns true; otherwise the upgrade dialog
        // is shown instead.
        if(!new LicenseChecker(this, false).isTrialOver())
        {
            new LicenseChecker(this, false).showUpgradeDialog();
            return;
        }

        // checkNetwork(true) returning false ends here without a dialog.
        if(!new NetworkChecker(context).checkNetwork(true)) return;

        TypedValue typedValue = new TypedValue();
        // If the attribute does not resolve, resourceId stays 0 and the builder falls back to the
        // default alert dialog theme.
        getTheme().resolveAttribute(ThemeAttrIds.dialogThemeAttr, typedValue, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
        builder.setMessage(ResourceIds.restartDialogMessage)
                .setCancelable(true)
                .setPositiveButton(ResourceIds.reloadButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The result of this second check is not used; the restart goes ahead
                        // either way.
                        new NetworkChecker(context).checkNetwork(true);

                        Intent intent = new Intent(PatientActivity.this, PatientActivity.class);
                        // These extra keys must match the ones the receiving activity reads. The
                        // restarted screen opens on the same tab with the fast navigate menu off.
                        intent.putExtra("pid", patient.id);
                        intent.putExtra("currentTab", tabLayout.getSelectedTabPosition());
                        intent.putExtra("showFastNavigateMenu", false);
                        // Start the new instance before finishing this one so the task never drops
                        // to the previous activity in between.
                        startActivity(intent);

                        PatientActivity.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; no state changes.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    public void showNavigateMenu()
    {
        // Use the Builder class for convenient dialog construction
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        LayoutInflater factory = getLayoutInflater();

        // Inflated with a null parent, so the root's layout params are ignored and the dialog
        // sizes the view.
        final View patientNavigateMenuLayout = factory.inflate(AppResourceIds.navigateMenuLayout, null);
        builder.setView(patientNavigateMenuLayout);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the listeners are attached; all of this runs on the UI
        // thread, so no click can arrive in between.
        dialog.show();

        // Setup showed at start checkbox
        CheckBox showAtStartCheckBox = patientNavigateMenuLayout.findViewById(ViewIds.showAtStartCheckBox);
        // A missing preference shows unchecked. The value is set before the listener is attached,
        // so this initial setChecked writes nothing back.
        showAtStartCheckBox.setChecked(
                PreferencesHelper.getPreferences(context).getBoolean("patient_navigate_menu_show_at_start", false)
        );
        showAtStartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new state at once; apply() stores it asynchronously.
                SharedPreferences.Editor editor = PreferencesHelper.getPreferences(context).edit();
                editor.putBoolean("patient_navigate_menu_show_at_start", showAtStartCheckBox.isChecked());
                editor.apply();
            }
        });

        // Set onclick listener to layout
        patientNavigateMenuLayout.findViewById(ViewIds.navItem0).setOnClickListener(v -> {
            try
            {
                // Menu items map to tab indices by their number. If the tab does not exist, the
                // exception is swallowed before dismiss(), so the dialog stays open.
                PatientActivity.this.tabLayout.getTabAt(0).select();
                dialog.dismiss();
            }
            catch (Exception ignored)
            {

            }
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem1).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(1).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem2).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(2).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem3).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(3).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem4).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(4).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem5).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(5).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem6).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(6).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem7).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(7).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem8).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(8).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem9).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(9).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        // Index 10 is not a tab jump: this item starts ortho instead, and the dialog closes after
        // the call even if no tab changes.
        patientNavigateMenuLayout.findViewById(ViewIds.navStartOrtho).setOnClickListener(v -> {
            onClickStartOrtho(null);
            try
            {
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem11).setOnClickListener(v -> {
            try
            {
                // Numbering resumes at 11 after the ortho item; these indices must match the tab
                // order in tabLayout.
                PatientActivity.this.tabLayout.getTabAt(11).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem12).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(12).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
    }

    // ---- from PatientActivity.4.java ----
    public PatientMedical medical = new PatientMedical();
    public PatientOral oral = new PatientOral(); //True if user changed anything that has to be saved

    /**
     * Validates the name, then saves to Firestore or to SQLite depending on the "firestore"
     * preference. Only the SQLite path uses oldPatientID; the Firestore path keys every document
     * by patient.id.
     */
    public void savePatient(final String oldPatientID) {

        // A null or empty name stops before any write, and the change flags stay as they were.
        if (patient.name==null || patient.name.isEmpty()) {
            Snackbar mysnackbar = Snackbar.make
                    (findViewById(android.R.id.content), getString(StringIds.nameRequired), Snackbar.LENGTH_LONG);
            TextView textview = mysnackbar.getView().findViewById (com.google.android.material.R.id.snackbar_text);
            // Allows the snackbar text to wrap so a long message is not cut to one line.
            textview.setSingleLine (false);
            mysnackbar.show();
            return;
        }

        SharedPreferences sharedPref = PreferencesHelper.getPreferences(context);
        // If the preference was never set, it reads false and the SQLite branch runs.
        boolean firestore = sharedPref.getBoolean("firestore", false);

        if (firestore) {

            FirebaseFirestore db = FirestoreProvider.getFirestore();

            String userID = "";

            // A missing signed-in user maps to the literal "empty", which the next check looks
            // for.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userID = "empty";
            } else {
                userID = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (userID.equals("empty")) {
                Toast.makeText (getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            //Update patients table
            patient.name = patient.name.trim();
            // The name was trimmed just above, so the patients and patientsLookup documents
            // receive the same value. update() changes listed fields of an existing document and
            // fails if the document is absent. The call is asynchronous, so a failure shows up
            // only as a later toast, after the method has already reset its flags and reported
            // success.
            DocumentReference patientRef = db.collection("users/" + userID + "/patients").document(patient.id);
            patientRef.update(
                    "name", patient.name,
                    "phone1", patient.phone1,
                    "phone2", patient.phone2,
                    "email", patient.email,
                    "address", patient.address,
                    "city", patient.city,
                    "birthdateMillis", patient.birthdateMillis,
                    "registrationDateMillis", patient.registrationDateMillis,
                    "registrationDateOld", patient.registrationDateOld,
                    "birthdateMillisOld", patient.birthdateOld,
                    "insuranceCompany", patient.insuranceCompany,
                    "insuranceNumber", patient.insuranceNumber,
                    "medicalAlerts", patient.medicalAlerts,
                    "parentNamePhones", patient.parentNamePhones,
                    "gender", patient.gender,
                    "status", patient.status,
                    "occupation", patient.occupation,
                    "generalComments", patient.generalComments,
                    "referredBy", patient.referredBy,
                    "remindDaysEarlier", patient.remindDaysEarlier,
                    "recallNotes", patient.recallNotes,
                    "recallDate", patient.recallDate,
                    "reminderSetting", patient.reminderSetting,
                    "patientCode", patient.patientCode,
                    "postcode", patient.postcode,
                    "dead", patient.dead,
                    "medicalICD", patient.medicalICD,
                    "medicalOther", patient.medicalOther,
                    "medicalDrugs", patient.medicalDrugs,
                    "medicalComments", patient.medicalComments,
                    "mouthComments", patient.mouthComments,
                    "mouthOther", patient.mouthOther,
                    "conditions", patient.conditions,
                    "mouthCheckboxesTriStates", patient.mouthCheckboxesTriStates)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

            //Update teeth table
            if (madeChangesTeeth) {
                // Teeth go in a separate update on the same document. This happens only when a
                // tooth was edited, so unchanged teeth are not rewritten.
                db.collection("users/" + userID + "/patients").document(patient.id).update(
                        "teeth", patient.teeth)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }

            //Update patientsLookup table
            DocumentReference patientNameRef = db.collection("users/" + userID + "/patientsLookup").document(patient.id);
            // The lookup document copies a subset of the patient fields. A field added to the
            // lookup needs adding here as well as in the patients update above.
            patientNameRef.update(
                    "name", patient.name,
                    "phone1", patient.phone1,
                    "phone2", patient.phone2,
                    "email", patient.email,
                    "birthdateMillis", patient.birthdateMillis,
                    "registrationDateMillis", patient.registrationDateMillis,
                    "remindDaysEarlier", patient.remindDaysEarlier,
                    "recallDate", patient.recallDate,
                    "reminderSetting", patient.reminderSetting)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

            FirestoreProvider firestoreProvider = new FirestoreProvider();
            // The constructor arguments follow this order; recallDate comes before
            // remindDaysEarlier, unlike in the update above.
            PatientLookup pl = new PatientLookup(patient.id, patient.name, patient.phone1, patient.phone2, patient.email, patient.recallDate, patient.remindDaysEarlier,
                    patient.reminderSetting, patient.birthdateMillis, patient.registrationDateMillis);
            firestoreProvider.savePatientLookup(pl);

        } else {   //SQLite

            DentalRecordStore ourHelper = null;
            try {
                ourHelper = new DentalRecordStore(this);

                // The helper must be opened before any save or delete call.
                ourHelper.open();

                boolean patientUploaded = ourHelper.savePatientDetails(oldPatientID,
                        patient.name, patient.phone1, patient.phone2, patient.email,
                        patient.address, patient.city, patient.birthdateOld, patient.insuranceCompany, patient.insuranceNumber,
                        patient.medicalAlerts, patient.gender, patient.status, patient.occupation,
                        patient.generalComments, patient.referredBy,
                        patient.remindDaysEarlier, patient.recallNotes, patient.recallDate,
                        Integer.toString(patient.reminderSetting), patient.patientCode, patient.registrationDateOld,
                        patient.postcode);

                boolean medicalUploaded = false;
                // A medical row is written only if at least one field differs from its default
                // (non-empty text or a non-zero flag). Otherwise any existing row is deleted and
                // the step counts as successful. The string fields are dereferenced here, so a
                // null one throws into the catch below.
                if (!medical.mDrugs.isEmpty() || medical.mHeart != 0 || medical.mAllergy != 0
                        || medical.mPsychological != 0 || medical.mArthritis != 0 || medical.mAsthma != 0
                        || medical.mBleeding != 0 || medical.mCancer != 0 || medical.mSurgery != 0 || medical.mReumaticFever != 0
                        || medical.mDiabetes != 0 || medical.mKidney != 0 || medical.mEndocrine != 0 || medical.mAnemia != 0
                        || medical.mEpilepsy != 0 || medical.mHeadaches != 0 || medical.mPregnancy != 0 || medical.mHiv != 0
                        || medical.mSmoker != 0 || medical.mHepatitis != 0 || medical.mTuberculosis != 0 || medical.mStomachUlcer != 0
                        || medical.mBloodPressure != 0 || !medical.mMedicalOther.isEmpty() || !medical.mMedicalComments.isEmpty()
                        || !medical.mIcd.isEmpty()) {
                    medicalUploaded = ourHelper.saveMedical (oldPatientID, medical.mDrugs, medical.mHeart,
                            medical.mAllergy, medical.mPsychological, medical.mArthritis, medical.mAsthma,
                            medical.mBleeding, medical.mCancer, medical.mSurgery, medical.mReumaticFever, medical.mDiabetes, medical.mKidney, medical.mEndocrine,
                            medical.mAnemia, medical.mEpilepsy, medical.mHeadaches, medical.mPregnancy, medical.mHiv, medical.mSmoker, medical.mHepatitis,
                            medical.mTuberculosis, medical.mStomachUlcer, medical.mBloodPressure, medical.mMedicalOther, medical.mMedicalComments, medical.mIcd);
                } else {
                    ourHelper.deleteMedicalForPatient(oldPatientID);
                    medicalUploaded = true;
                }

                boolean oralUploaded = false;
                // Same rule as for medical: write a row only if some field is set, otherwise
                // delete the old row and count it as success.
                if (oral.mSalivaryGlands != 0 || oral.mMucosa != 0 || oral.mPalate != 0
                        || oral.mOcclusion != 0 || oral.mGingiva != 0 || oral.mTongue != 0
                        || oral.mLips != 0 || oral.mGingivitis != 0 || oral.mAbscess != 0
                        || oral.mPeriodontitis != 0 || oral.mHerpes != 0 || oral.mXerostomia != 0
                        || oral.mErosion != 0 || !oral.mOralOther.isEmpty() || !oral.mOralComments.isEmpty()) {
                    oralUploaded = ourHelper.saveOral(oldPatientID, oral.mSalivaryGlands, oral.mMucosa,
                            oral.mPalate, oral.mOcclusion, oral.mGingiva, oral.mTongue, oral.mLips,
                            oral.mGingivitis, oral.mAbscess, oral.mPeriodontitis, oral.mHerpes,
                            oral.mXerostomia, oral.mErosion, oral.mOralOther, oral.mOralComments);
                } else {
                    ourHelper.deleteOralForPatient(oldPatientID);
                    oralUploaded = true;
                }

                // The helper is closed and sync starts before the results are checked, so both
                // happen even when a save returned false.
                ourHelper.close();
                startSync();

                // A failed patient save returns here, so madeChanges and madeChangesTeeth stay set and
                // the title is not refreshed.
                if (!patientUploaded) { Toast.makeText(this, context.getString(StringIds.patientSaveFailed), Toast.LENGTH_LONG).show(); return; }
                if (!medicalUploaded || !oralUploaded) {
                    String toastErrorMessage = "";
                    if (!medicalUploaded) {toastErrorMessage = "ERROR UPDATE MEDICAL";}
                    // Both messages are concatenated with no separator. If both saves fail, the
                    // text is "ERROR UPDATE MEDICALERROR UPDATE ORAL".
                    if (!oralUploaded) {toastErrorMessage = toastErrorMessage + "ERROR UPDATE ORAL";}
                    Toast.makeText(this, toastErrorMessage, Toast.LENGTH_LONG).show();
                    return;
                }

            } catch (Exception e) {
                String error = e.toString();
                Toast.makeText(this, getString(StringIds.errorPrefix) + error, Toast.LENGTH_LONG).show();
            }
        }

        // Reached after the Firestore branch and after a fully successful SQLite save. Clearing
        // the flags stops the next save from rewriting teeth.
        refreshTitle();
        madeChanges = false;
        madeChangesTeeth = false;
        Toast.makeText(this, context.getString(StringIds.patientSaved), Toast.LENGTH_SHORT).show();
    }

    // ---- from PatientActivity.5.java ----

    /**
     * Applies the marked style (bold, marked background, #494949 text) to every cell whose
     * two-digit code occurs in any entry of the list. It only adds the style and never restores
     * cells that are absent from the list, so a cell marked by an earlier call stays marked. The
     * list itself must not be null: the for-each loop runs outside the try block, so a null list
     * throws to the caller. It reads and changes views, so it is meant to run on the main thread.
     */
    public void highlightMarkedCells(ArrayList<String> principalesMarcada) {
        // Entries are handled one at a time and independently. The same code appearing in several
        // entries, or twice in the list, just applies the same style again with no further effect.
        for (String notacion : principalesMarcada) {
            // Null and empty entries are skipped before any matching. A null entry would otherwise
            // throw on contains(), and an empty one could never match a code anyway.
            if (notacion == null || notacion.isEmpty()) continue;
            // The catch covers one entry only. If a call throws partway through, the remaining
            // checks for that entry are skipped and that entry's cells stay partly styled. The
            // loop then goes on with the next entry, and nothing is reported.
            try {
                // Buscar posiciones por notacion FDI usada en tu grilla
                if (notacion.contains("11")) {
                    // A null typeface with Typeface.BOLD makes the TextView use the default font
                    // family in its bold style.
                    ToothChartFragment.toothLabel11.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel11.setBackgroundResource(R.drawable.cell_marked_bg);
                    // "#494949" is parsed as #RRGGBB with no alpha, so it yields the opaque colour
                    // 0xFF494949. It is parsed again on every matching check, and every block uses
                    // the same value.
                    ToothChartFragment.toothLabel11.setTextColor(Color.parseColor("#494949"));
                }
                // Every block from here on repeats the same three setters on its own cell. A
                // change to the marked style has to be made in every block, or cells will look
                // different.
                if (notacion.contains("12")) {
                    ToothChartFragment.toothLabel12.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel12.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel12.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("13")) {
                    ToothChartFragment.toothLabel13.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel13.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel13.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("14")) {
                    ToothChartFragment.toothLabel14.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel14.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel14.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("15")) {
                    ToothChartFragment.toothLabel15.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel15.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel15.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("16")) {
                    ToothChartFragment.toothLabel16.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel16.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel16.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("17")) {
                    ToothChartFragment.toothLabel17.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel17.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel17.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("18")) {
                    ToothChartFragment.toothLabel18.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel18.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel18.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 21 to 28 follow the same pattern as 11 to 18, one static CellViews field
                // per code.
                if (notacion.contains("21")) {
                    ToothChartFragment.toothLabel21.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel21.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel21.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("22")) {
                    ToothChartFragment.toothLabel22.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel22.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel22.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("23")) {
                    ToothChartFragment.toothLabel23.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel23.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel23.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("24")) {
                    ToothChartFragment.toothLabel24.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel24.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel24.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("25")) {
                    ToothChartFragment.toothLabel25.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel25.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel25.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("26")) {
                    ToothChartFragment.toothLabel26.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel26.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel26.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("27")) {
                    ToothChartFragment.toothLabel27.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel27.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel27.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("28")) {
                    ToothChartFragment.toothLabel28.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel28.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel28.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 31 to 38 map to toothLabel31 to toothLabel38 in the same way.
                if (notacion.contains("31")) {
                    ToothChartFragment.toothLabel31.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel31.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel31.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("32")) {
                    ToothChartFragment.toothLabel32.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel32.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel32.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("33")) {
                    ToothChartFragment.toothLabel33.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel33.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel33.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("34")) {
                    ToothChartFragment.toothLabel34.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel34.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel34.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("35")) {
                    ToothChartFragment.toothLabel35.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel35.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel35.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("36")) {
                    ToothChartFragment.toothLabel36.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel36.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel36.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("37")) {
                    ToothChartFragment.toothLabel37.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel37.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel37.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("38")) {
                    ToothChartFragment.toothLabel38.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel38.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel38.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 41 to 48 close the runs that go up to 8. Any other code in those runs,
                // such as "19", marks nothing on its own.
                if (notacion.contains("41")) {
                    ToothChartFragment.toothLabel41.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel41.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel41.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("42")) {
                    ToothChartFragment.toothLabel42.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel42.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel42.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("43")) {
                    ToothChartFragment.toothLabel43.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel43.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel43.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("44")) {
                    ToothChartFragment.toothLabel44.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel44.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel44.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("45")) {
                    ToothChartFragment.toothLabel45.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel45.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel45.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("46")) {
                    ToothChartFragment.toothLabel46.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel46.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel46.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("47")) {
                    ToothChartFragment.toothLabel47.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel47.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel47.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("48")) {
                    ToothChartFragment.toothLabel48.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel48.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel48.setTextColor(Color.parseColor("#494949"));
                }
                // From here the runs go only up to 5 (51 to 55, 61 to 65, 71 to 75, 81 to 85). An
                // entry such as "56" or "88" contains none of the codes checked here and leaves
                // every cell unchanged.
                if (notacion.contains("51")) {
                    ToothChartFragment.toothLabel51.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel51.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel51.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("52")) {
                    ToothChartFragment.toothLabel52.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel52.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel52.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("53")) {
                    ToothChartFragment.toothLabel53.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel53.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel53.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("54")) {
                    ToothChartFragment.toothLabel54.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel54.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel54.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("55")) {
                    ToothChartFragment.toothLabel55.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel55.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel55.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 61 to 65 map to toothLabel61 to toothLabel65.
                if (notacion.contains("61")) {
                    ToothChartFragment.toothLabel61.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel61.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel61.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("62")) {
                    ToothChartFragment.toothLabel62.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel62.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel62.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("63")) {
                    ToothChartFragment.toothLabel63.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel63.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel63.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("64")) {
                    ToothChartFragment.toothLabel64.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel64.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel64.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("65")) {
                    ToothChartFragment.toothLabel65.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel65.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel65.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 71 to 75 map to toothLabel71 to toothLabel75.
                if (notacion.contains("71")) {
                    ToothChartFragment.toothLabel71.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel71.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel71.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("72")) {
                    ToothChartFragment.toothLabel72.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel72.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel72.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("73")) {
                    ToothChartFragment.toothLabel73.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel73.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel73.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("74")) {
                    ToothChartFragment.toothLabel74.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel74.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel74.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("75")) {
                    ToothChartFragment.toothLabel75.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel75.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel75.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 81 to 85 are the last group checked. An entry made only of digits outside
                // all listed codes reaches the end of the try block without styling any cell.
                if (notacion.contains("81")) {
                    ToothChartFragment.toothLabel81.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel81.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel81.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("82")) {
                    ToothChartFragment.toothLabel82.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel82.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel82.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("83")) {
                    ToothChartFragment.toothLabel83.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel83.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel83.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("84")) {
                    ToothChartFragment.toothLabel84.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel84.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel84.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("85")) {
                    ToothChartFragment.toothLabel85.setTypeface(null, Typeface.BOLD);
                    ToothChartFragment.toothLabel85.setBackgroundResource(R.drawable.cell_marked_bg);
                    ToothChartFragment.toothLabel85.setTextColor(Color.parseColor("#494949"));
                }

            } catch (Exception e) {
            }

        }
    }

    // ---- from PatientActivity.6.java ----

  /**
   * Marks on the tooth chart every tooth that appears in this patient's progress entries or chart
   * entries. A tooth in both lists is processed twice, which gives the same result as once.
   */
  public void highlightRecordedTeeth()
  {

    ArrayList<String> visitTeeth = new ArrayList<>();

    // The store is opened here and closed only after both cursors are read and closed.
    DentalRecordStore dr = new DentalRecordStore(this);
    dr.open();

    Cursor cursorS = dr.queryProgressTeeth(patient.id);

    String tooth = null;
    if(cursorS!=null)
    {
      // moveToFirst returns false for an empty result, so a patient with no rows adds nothing.
      if(cursorS.moveToFirst())
      {
        do {

          tooth = cursorS.getString(cursorS.getColumnIndexOrThrow("_progress_tooth"));
          visitTeeth.add(tooth);

        } while (cursorS.moveToNext());
      }
      cursorS.close();
    }

    Cursor cursorT = dr.queryChartTeeth(patient.id);

    if(cursorT!=null)
    {
      if(cursorT.moveToFirst())
      {
        do {

          tooth = cursorT.getString(cursorT.getColumnIndexOrThrow("_tooth"));
          visitTeeth.add(tooth);

        } while (cursorT.moveToNext());
      }
      cursorT.close();
    }

    dr.close();


    for(String i: visitTeeth)
    {
      // Null or empty tooth values are skipped before the substring checks in highlightToothLabel.
      if(i==null || i.isEmpty())continue;

      // An exception for one entry is dropped so that the remaining entries are still marked.
      try
      {
        highlightToothLabel(i);
      }
      catch(Exception e)
      {
      }
    }
  }

  /**
   * One entry can light several labels, because each check is a substring test and none of them is
   * exclusive. "11,21" marks 11 and 21, and "112" marks both 11 and 12. Only the codes 11–18,
   * 21–28, 31–38, 41–48, 51–55, 61–65, 71–75 and 81–85 are tested; any other digits change
   * nothing. Labels are only ever set to the marked look here, never reset.
   */
  private void highlightToothLabel(String i)
  {
    if(i.contains("11"))
    {
      ToothChartFragment.toothLabel11.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel11.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel11.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("12"))
    {
      ToothChartFragment.toothLabel12.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel12.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel12.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("13"))
    {
      ToothChartFragment.toothLabel13.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel13.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel13.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("14"))
    {
      ToothChartFragment.toothLabel14.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel14.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel14.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("15"))
    {
      ToothChartFragment.toothLabel15.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel15.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel15.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("16"))
    {
      ToothChartFragment.toothLabel16.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel16.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel16.setTextColor(Color.parseColor("#494949"));
    }
    if (i.contains("17"))
    {
      ToothChartFragment.toothLabel17.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel17.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel17.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("18"))
    {
      ToothChartFragment.toothLabel18.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel18.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel18.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("21"))
    {
      ToothChartFragment.toothLabel21.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel21.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel21.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("22"))
    {
      ToothChartFragment.toothLabel22.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel22.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel22.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("23"))
    {
      ToothChartFragment.toothLabel23.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel23.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel23.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("24"))
    {
      ToothChartFragment.toothLabel24.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel24.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel24.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("25"))
    {
      ToothChartFragment.toothLabel25.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel25.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel25.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("26"))
    {
      ToothChartFragment.toothLabel26.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel26.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel26.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("27"))
    {
      ToothChartFragment.toothLabel27.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel27.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel27.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("28"))
    {
      ToothChartFragment.toothLabel28.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel28.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel28.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("31"))
    {
      ToothChartFragment.toothLabel31.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel31.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel31.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("32"))
    {
      ToothChartFragment.toothLabel32.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel32.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel32.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("33"))
    {
      ToothChartFragment.toothLabel33.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel33.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel33.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("34"))
    {
      ToothChartFragment.toothLabel34.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel34.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel34.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("35"))
    {
      ToothChartFragment.toothLabel35.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel35.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel35.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("36"))
    {
      ToothChartFragment.toothLabel36.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel36.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel36.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("37"))
    {
      ToothChartFragment.toothLabel37.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel37.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel37.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("38"))
    {
      ToothChartFragment.toothLabel38.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel38.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel38.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("41"))
    {
      ToothChartFragment.toothLabel41.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel41.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel41.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("42"))
    {
      ToothChartFragment.toothLabel42.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel42.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel42.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("43"))
    {
      ToothChartFragment.toothLabel43.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel43.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel43.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("44"))
    {
      ToothChartFragment.toothLabel44.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel44.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel44.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("45"))
    {
      ToothChartFragment.toothLabel45.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel45.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel45.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("46"))
    {
      ToothChartFragment.toothLabel46.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel46.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel46.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("47"))
    {
      ToothChartFragment.toothLabel47.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel47.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel47.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("48"))
    {
      ToothChartFragment.toothLabel48.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel48.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel48.setTextColor(Color.parseColor("#494949"));
    }

    if(i.contains("51"))
    {
      ToothChartFragment.toothLabel51.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel51.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel51.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("52"))
    {
      ToothChartFragment.toothLabel52.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel52.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel52.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("53"))
    {
      ToothChartFragment.toothLabel53.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel53.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel53.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("54"))
    {
      ToothChartFragment.toothLabel54.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel54.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel54.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("55"))
    {
      ToothChartFragment.toothLabel55.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel55.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel55.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("61"))
    {
      ToothChartFragment.toothLabel61.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel61.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel61.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("62"))
    {
      ToothChartFragment.toothLabel62.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel62.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel62.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("63"))
    {
      ToothChartFragment.toothLabel63.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel63.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel63.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("64"))
    {
      ToothChartFragment.toothLabel64.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel64.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel64.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("65"))
    {
      ToothChartFragment.toothLabel65.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel65.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel65.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("71"))
    {
      ToothChartFragment.toothLabel71.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel71.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel71.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("72"))
    {
      ToothChartFragment.toothLabel72.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel72.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel72.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("73"))
    {
      ToothChartFragment.toothLabel73.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel73.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel73.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("74"))
    {
      ToothChartFragment.toothLabel74.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel74.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel74.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("75"))
    {
      ToothChartFragment.toothLabel75.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel75.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel75.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("81"))
    {
      ToothChartFragment.toothLabel81.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel81.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel81.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("82"))
    {
      ToothChartFragment.toothLabel82.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel82.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel82.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("83"))
    {
      ToothChartFragment.toothLabel83.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel83.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel83.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("84"))
    {
      ToothChartFragment.toothLabel84.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel84.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel84.setTextColor(Color.parseColor("#494949"));
    }
    if(i.contains("85"))
    {
      ToothChartFragment.toothLabel85.setTypeface(null,Typeface.BOLD);
      ToothChartFragment.toothLabel85.setBackgroundResource(DrawableIds.markedDrawable);
      ToothChartFragment.toothLabel85.setTextColor(Color.parseColor("#494949"));
    }

  }

  /**
   * Signs out of Dropbox. It first clears the stored credentials, then logs out in the background,
   * and then reports the result on the UI thread.
   */
  public void unlinkDropbox()
  {
    // When isDropboxAppAvailable returns true, only a message is shown and nothing is cleared or
    // logged out.
    if(isDropboxAppAvailable()) {
      showMessage(getString(StringIds.resIdSmallHd), true);
      return;
    }

    NetworkChecker networkChecker = new NetworkChecker(context);

    // Without a network nothing changes, so the stored credentials stay as they were.
    if(!networkChecker.checkNetwork(true))
    {
      Toast.makeText(this, StringIds.resIdSmallD7, Toast.LENGTH_LONG).show();
      return;
    }

    autoRecall = true;

    // A null value passed to putString has the same effect as removing the key. The three keys are
    // cleared before the logout runs, so they are gone even if the logout itself fails.
    SharedPreferences prefs = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
    prefs.edit().putString("credential", null).apply();
    prefs.edit().putString("access-token", null).apply();
    prefs.edit().putString("user-id", null).apply();

    // The logout runs on the thread pool rather than the UI thread, because it may use the
    // network.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        DropboxClientHolder2.logout();
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {

        Toast.makeText(PatientActivity.this, getString(StringIds.resIdSmallA3), Toast.LENGTH_LONG).show();
        // dropboxSignedIn turns false only after the logout call has returned.
        dropboxSignedIn = false;

        // A failure from this call is shown to the user as a dialog with the exception message
        // instead of ending the method.
        try {
          Auth.startOAuth2PKCE(PatientActivity.this, "YOUR_DROPBOX_APP_KEY", DropboxClientHolder.getClient());
        } catch (final Exception e) {
          runOnUiThread(new Runnable() {
            public void run() {
              AlertDialog.Builder builder = new AlertDialog.Builder(PatientActivity.this);
              builder.setMessage(e.getMessage());
              builder.setNeutralButton(android.R.string.ok, null);
              // BadTokenException is thrown when the activity's window is no longer valid, for
              // example after the activity has finished. The dialog is then dropped.
              try {
                builder.create().show();
              } catch (WindowManager.BadTokenException e) {
              }
            }
          });

        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

  }


  /**
   * Builds the occlusal chart bitmap from a themed base image with up to four side layers and one
   * center layer drawn over it. Image decoding goes through the context field, so that field must
   * be set before this is called.
   */
  public Bitmap buildOcclusalChart(Integer condition, /*selects which side drawables the next four values fill*/
                                   Integer r, /*first side*/
                                   Integer l, /*second side*/
                                   Integer t, /*third side*/
                                   Integer b, /*fourth side*/
                                   Integer c /*center*/)
  {

    TypedValue typedValue = new TypedValue();

    // The base image comes from the current theme, so the chart's background follows whichever
    // theme is active.
    getTheme().resolveAttribute(ThemeAttrIds.attrValue20, typedValue, true);

    // Decoded resource bitmaps are immutable, and a Canvas needs a mutable bitmap, so a mutable
    // ARGB_8888 copy is made first. Every layer is drawn at 0,0, so each part drawable has to be
    // aligned to this base image.
    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),typedValue.resourceId)
            .copy(Bitmap.Config.ARGB_8888, true);

    Canvas canvas = new Canvas(bmp);


      // The condition picks which edge drawable each of r, l, t and b is drawn as. A null
      // condition throws a NullPointerException when unboxed, which nothing here catches. Any
      // value other than 1–4 draws no sides, so only the base and the center appear.
      switch(condition){

        case 1: {

          int id;
          Bitmap part;

          // The drawable name is the prefix plus the number, so r = 3 looks up "occlusal_right_3".
          // If no drawable has that name, or the value is null, the decode or the draw throws.
          // Catching each layer on its own skips only that layer and keeps the others.
          try{id = getResources().getIdentifier("occlusal_right_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_left_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 1



          break;

        // Case 2 swaps the sides against case 1: r becomes the left edge and l the right, while t
        // and b stay top and bottom.
        case 2:
        {

          int id;
          Bitmap part;


          try{id = getResources().getIdentifier("occlusal_left_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_right_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 2




          break;

        // Case 3 swaps both pairs against case 1: r is left, l is right, t is bottom and b is top.
        case 3: {

          int id;
          Bitmap part;

          try{id = getResources().getIdentifier("occlusal_left_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_right_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 3

          break;

        // Case 4 keeps r as right and l as left but swaps the vertical pair: t is bottom and b is
        // top.
        case 4:

        {

          int id;
          Bitmap part;

          try{id = getResources().getIdentifier("occlusal_right_"+r, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_left_"+l, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_bottom_"+t, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

          try{id = getResources().getIdentifier("occlusal_top_"+b, "drawable", getPackageName());
            part = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(part,0,0,null);
          }catch(Exception e){}

        }//end case 4




          break;
      }//end switch

    //have to overlay centers on new condition chart

    try{
      // The center is drawn after every side, so where the layers overlap it covers them.
      int id = getResources().getIdentifier("occlusal_center_"+c, "drawable", getPackageName());
      Bitmap centerchart = BitmapFactory.decodeResource(context.getResources(), id);
      canvas.drawBitmap(centerchart,0,0,null);
    }catch(Exception e){}


    return bmp;
  }

    // ---- from PatientActivity.7.java ----
    public boolean madeChangesTeeth = false;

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
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    currentUserId = "empty";
                } else {
                    currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }
                if (currentUserId.equals("empty")) {
                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                //delete related progress payments
                for (Map.Entry<String, ArrayList<String>> entry : ((PatientActivity)context).patient.progressPaymentsIdHashmap.entrySet()) {
                    com.google.firebase.firestore.CollectionReference ppCollectionRef = dtbs.collection("users/" + currentUserId + "/" + entry.getKey()).document("progresspayments").collection("progresspayments");
                    // Uses the DEFAULT source when checkNetwork(false) reports a connection and
                    // CACHE otherwise, so the query is answered from local data when offline. The
                    // same choice is repeated for every query in this method.
                    ppCollectionRef.whereEqualTo("pid", patient.id).get(new NetworkChecker(this).checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
                            .addOnSuccessListener(new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    com.google.firebase.firestore.QuerySnapshot ppQuerySnapshot = (com.google.firebase.firestore.QuerySnapshot)
                                            o;
                                    if (ppQuerySnapshot == null) {
                                    } else {
                                        for (com.google.firebase.firestore.QueryDocumentSnapshot doc1 : ppQuerySnapshot) {
                                            ProgressPayment pp =
                                                    doc1.toObject(ProgressPayment.class);
                                            ppCollectionRef.document(pp.id).delete();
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
                dtbs.collection("users/" + currentUserId + "/patients").document(patient.id)
                        .delete().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

                //delete related treatment plans.
                com.google.firebase.firestore.CollectionReference tpCollectionRef = dtbs.collection("users/" +
                        currentUserId + "/treatmentPlans");
                com.google.firebase.firestore.Query tpQuery = tpCollectionRef.whereEqualTo("pid", patient.id);
                // Copied into a separate variable because currentUserId is reassigned above.
                // Anonymous listeners can only capture effectively final locals.
                String finalCurrentUserId = currentUserId;
                // The steps below are nested on purpose: treatment plans, then unscheduled/missed
                // appointments, then ortho visits, then the lookup entry. Each step starts only
                // from the previous step's success callback. If any query fails or returns a null
                // snapshot, the later steps never run and the activity stays open.
                tpQuery.get(new NetworkChecker(this).checkNetwork(false)
                        ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
                        .addOnSuccessListener(new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                com.google.firebase.firestore.QuerySnapshot tpQuerySnapshot = (com.google.firebase.firestore.QuerySnapshot)
                                        o;
                                if (tpQuerySnapshot == null) {
                                } else {
                                    for (com.google.firebase.firestore.QueryDocumentSnapshot doc1 : tpQuerySnapshot) {
                                        TreatmentPlan tp = doc1.toObject(TreatmentPlan.class);
                                        tpCollectionRef.document(tp.id).delete();
                                    }
                                    //delete related unscheduled and missed appointments
                                    com.google.firebase.firestore.CollectionReference schedCollectionRef = dtbs.collection("users/" +
                                            finalCurrentUserId + "/unscheduledAndMissedAppointments");
                                    // This collection is read whole, without a "pid" filter.
                                    // Entries are matched on the client, because they reference
                                    // the patient by name or by id in patientNameOrId.
                                    schedCollectionRef.get(new NetworkChecker(PatientActivity.this).checkNetwork(false)
                                            ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
                                            .addOnSuccessListener(new OnSuccessListener() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    com.google.firebase.firestore.QuerySnapshot schedQuerySnapshot = (com.google.firebase.firestore.QuerySnapshot)
                                                            o;
                                                    if (schedQuerySnapshot == null) {
                                                    } else {
                                                        for (com.google.firebase.firestore.QueryDocumentSnapshot doc1 : schedQuerySnapshot) {
                                                            UnscheduledAppointment sched =
                                                                    doc1.toObject(UnscheduledAppointment.class);
                                                            // An entry matches if patientNameOrId equals either
                                                            // the patient's name or the patient's id. Entries
                                                            // with a null value are skipped.
                                                            if (sched.patientNameOrId != null && (sched.patientNameOrId.equals(patient.name) || sched.patientNameOrId.equals(patient.id))) {
                                                                schedCollectionRef.document(sched.id).delete();
                                                            }
                                                        }
                                                        //delete ortho visits
                                                        com.google.firebase.firestore.CollectionReference orthoVisitsCollectionRef = dtbs.collection("users/" +
                                                                finalCurrentUserId + "/orthoVisits");
                                                        // Filtered by patientId in the query and rechecked
                                                        // per document. Documents whose patientId is null
                                                        // are never touched.
                                                        orthoVisitsCollectionRef.whereEqualTo("patientId", patient.id).get(new NetworkChecker(PatientActivity.this).checkNetwork(false)
                                                                ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
                                                                .addOnSuccessListener(new OnSuccessListener() {
                                                                    @Override
                                                                    public void onSuccess(Object o) {
                                                                        com.google.firebase.firestore.QuerySnapshot orthoVisitsQuerySnapshot = (com.google.firebase.firestore.QuerySnapshot)
                                                                                o;
                                                                        if (orthoVisitsQuerySnapshot == null) {
                                                                        } else {
                                                                            for (com.google.firebase.firestore.QueryDocumentSnapshot doc1 : orthoVisitsQuerySnapshot) {
                                                                                OrthoVisit tx =
                                                                                        doc1.toObject(OrthoVisit.class);
                                                                                if (tx.patientId != null && tx.patientId.equals(patient.id)) {
                                                                                    orthoVisitsCollectionRef.document(tx.id).delete();
                                                                                }
                                                                            }
                                                                            //delete patient lookup too
                                                                            com.google.firebase.firestore.CollectionReference patientLookupRef = dtbs
                                                                                    .collection("users/" + finalCurrentUserId + "/patientsLookup");
                                                                            patientLookupRef.whereEqualTo("id", patient.id).get(new NetworkChecker(PatientActivity.this).checkNetwork(false)
                                                                                    ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
                                                                                    .addOnSuccessListener(new OnSuccessListener() {
                                                                                        @Override
                                                                                        public void onSuccess(Object o) {
                                                                                            com.google.firebase.firestore.QuerySnapshot lookupQuerySnapshot = (com.google.firebase.firestore.QuerySnapshot)
                                                                                                    o;
                                                                                            if (lookupQuerySnapshot == null) {
                                                                                            } else {
                                                                                                // Matching lookups are removed both in Firestore and
                                                                                                // in the in-memory state held by FirestoreProvider, so lists
                                                                                                // built from that state drop the patient at once.
                                                                                                FirestoreProvider provider = new FirestoreProvider();
                                                                                                for (com.google.firebase.firestore.QueryDocumentSnapshot doc1 : lookupQuerySnapshot) {
                                                                                                    PatientLookup lookup =
                                                                                                            doc1.toObject(PatientLookup.class);
                                                                                                    if (lookup.id != null && lookup.id.equals(patient.id)) {
                                                                                                        patientLookupRef.document(lookup.id).delete();
                                                                                                        provider.removePatientLookup(lookup);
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
        new DropboxAccountTask(DropboxClientHolder2.getClient(), new DropboxAccountTask.AccountCallback() {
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
                    showMessage("Signed-in to Dropbox as: " + account.getEmail(), false);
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
                        View snackbarView = sb.getView();
                        TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        sb.show();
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
                                View snackbarView = sb.getView();
                                TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                textView.setSingleLine(false);
                                sb.show();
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
            getSupportActionBar().setTitle(StringIds.patientTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            TypedValue tv = new TypedValue();
            this.getTheme().resolveAttribute(AttrRes.homeAsUpIndicator, tv, true);
            Drawable drw = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, tv.resourceId);
            getSupportActionBar().setHomeAsUpIndicator(drw);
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
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Going back uses the same save prompt as leaving through the menu, with no
                // follow-up activity.
                exitWithSavePrompt(null);
            }
        });
        // Shown automatically only for a stored patient, on first run, and when the preference is
        // on.
        if (PreferencesHelper.getPreferences(context).getBoolean("patient_navigate_menu_show_at_start", false) && patient.id != null && !patient.id.isEmpty() && isFirstRun) {
            showNavigateMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
            androidx.appcompat.view.menu.MenuBuilder m = (androidx.appcompat.view.menu.MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.patientMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // ---- from PatientActivity.8.java ----

    public boolean syncPending = false;




    /**
     * Handles the toolbar menu. Every branch returns true except menuRestart and unknown ids,
     * which reach the super call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        int id = item.getItemId();
        // The home button opens a jump menu. Item ids 2 to 10 select tab id-1, id 11 selects tab
        // 0, 12 selects tab 11 and 13 selects tab 12. No entry selects tab 10.
        if (id == android.R.id.home) {
            View v = findViewById(ViewIds.toolbarId);
            PopupMenu popupMenu = new PopupMenu(this, (Toolbar) v);
            popupMenu.getMenu().add(0, 1, 1, getString(R.string.start_exam));
            popupMenu.getMenu().add(0, 2, 2, getString(R.string.current_status));
            popupMenu.getMenu().add(0, 3, 3, getString(R.string.sub_xrays));
            popupMenu.getMenu().add(0, 4, 4, getString(R.string.computed_tab));
            popupMenu.getMenu().add(0, 5, 5, getString(R.string.user_tab));
            popupMenu.getMenu().add(0, 6, 6, getString(R.string.photos));
            popupMenu.getMenu().add(0, 7, 7, getString(R.string.imaging));
            popupMenu.getMenu().add(0, 8, 8, getString(R.string.left_tab));
            popupMenu.getMenu().add(0, 9, 9, getString(R.string.right_tab));
            popupMenu.getMenu().add(0, 10, 10, getString(R.string.jaw_tab));
            popupMenu.getMenu().add(0, 11, 11, getString(R.string.notes_tab));
            popupMenu.getMenu().add(0, 12, 12, getString(R.string.treatment_plan));
            popupMenu.getMenu().add(0, 13, 13, getString(R.string.periodontal_chart));
            popupMenu.getMenu().add(0, 14, 14, getString(R.string.financial_tab));
            popupMenu.setOnMenuItemClickListener(item1 -> {
                Intent myIntent2;
                // Reordering tabs in the TabLayout changes where these fixed indexes land, so the
                // two mappings must be changed together.
                switch (item1.getItemId()) {
                    case 1:
                        onClickStartOrtho(null);
                        return true;
                    case 2:
                        try {
                            // getTabAt returns null for an index past the last tab. The resulting
                            // exception is swallowed, so a missing tab makes the entry do nothing.
                            tabLayout.getTabAt(1).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 3:
                        try {
                            tabLayout.getTabAt(2).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 4:
                        try {
                            tabLayout.getTabAt(3).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 5:
                        try {
                            tabLayout.getTabAt(4).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 6:
                        try {
                            tabLayout.getTabAt(5).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 7:
                        try {
                            tabLayout.getTabAt(6).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 8:
                        try {
                            tabLayout.getTabAt(7).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 9:
                        try {
                            tabLayout.getTabAt(8).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 10:
                        try {
                            tabLayout.getTabAt(9).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 11:
                        try {
                            tabLayout.getTabAt(0).select();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 12:

                        try {
                            tabLayout.getTabAt(11).select();
                        } catch (Exception ignored) {
                        }
                        return true;



                    case 13:
                        try {
                            tabLayout.getTabAt(12).select();
                        } catch (Exception ignored) {
                        }
                        return true;

                    case 14:
                        // Leaves for MainActivity through the save prompt rather than finishing
                        // directly, so unsaved edits can be offered for saving.
                        myIntent2 = new Intent(PatientActivity.this, MainActivity.class);
                        exitWithSavePrompt(myIntent2);
                        return true;
                    case 15:
                        exitWithSavePrompt(null);

                }
                return true;
            });
            popupMenu.show();
            return true;

        } else if (id == R.id.menuSignIn) {
            // When the "firestore" preference is true, unlinkDropbox runs without any edition or
            // license check.
            boolean useLocalOnly = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firestore", false);
            if (useLocalOnly) {
                unlinkDropbox();
            } else {
                if (cloudEdition) {
                    LicenseChecker licenseChecker = new LicenseChecker(this, false);
                    // Only the cloud edition gets here. An over trial unlinks, and anything else
                    // shows the upgrade dialog instead.
                    if (licenseChecker.isTrialOver()) {
                        unlinkDropbox();
                    } else {
                        LicenseChecker licenseChecker1 = new LicenseChecker(context, false);
                        licenseChecker1.showUpgradeDialog();
                    }
                } else {
                    showMessage(getString(R.string.sync_requires_cloud_edition), false);
                }


            }
            return true;

        } else if (id == R.id.menuDropbox) {

            // Runs on the shared thread pool, so repeated taps can run several lookups in parallel
            // rather than queueing behind other AsyncTasks.
            try {
                (new DropboxAccountTask(DropboxClientHolder2.getClient(), new DropboxAccountTask.AccountCallback() {
                    @Override
                    public void onAccount(FullAccount account) {
                        dropboxSignedIn = true;
                        // Any failure while formatting the account details is dropped, so
                        // dropboxSignedIn stays true even if no message appears.
                        try {
                            String num = account.getName().getDisplayName();
                            String msg = "Signed-in to Dropbox as: " + account.getEmail() + "\n" + num + "\nAccount Type: " + account.getAccountType().name() + "\nCountry: " + account.getCountry();
                            showMessage(msg, false);
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        try {

                            showMessage(getString(R.string.failed_to_get_account_details) + " " + error.toString(), true);
                        } catch (Exception ignored) {
                        }
                    }
                }

                )).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            } catch (Exception e) {

                // Covers failures while creating or starting the task. Errors inside the task
                // arrive through onError instead.
                showMessage(getString(R.string.failed_to_get_account_details) + " " + e.getMessage(), true);
            }
            return true;
        } else if (id == R.id.menuBackup) {
            StorageUsageTask storageUsageTask = new StorageUsageTask(this);
            storageUsageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return true;
        } else if (id == R.id.menuSavePatient) {
            // A null id saves nothing. An empty id creates a new record, and any other id updates
            // that record.
            if (patient.id != null) {
                if (patient.id.isEmpty()) {
                    savePatient();
                } else {
                    savePatient(patient.id);
                }
            }
            return true;

        } else if (id == R.id.menuRestart) {
            // This branch has no return, so it falls through to super.onOptionsItemSelected
            // whether or not the dialog was shown.
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {
                        showRestartDialog();
                    }
                }
            }


        } else if (id == R.id.menuAppointment) {

            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        AppointmentNotesDialog addAppointmentDialog = new AppointmentNotesDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", patient.name);
                        bundle.putString("notes", "");
                        bundle.putString("parentActivity", "ActivityPatientFolder");
                        // 0 is passed as the date, and an empty lookup list, so the dialog gets
                        // only this patient's name as its title.
                        bundle.putLong("selectedDateMillis", 0);
                        bundle.putSerializable("patientsLookup", new ArrayList<Patient>());

                        addAppointmentDialog.setArguments(bundle);
                        addAppointmentDialog.show(fragmentManager, "dialog");
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();

            return true;
        } else if (id == R.id.menuCalendar) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {
                        String[] data = new String[1];
                        data[0] = patient.name;
                        CalendarEventTask calendarEventTask = new CalendarEventTask(this);
                        calendarEventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();
            return true;
        } else if (id == R.id.menuDelete) {
            // Unlike the other branches, a patient that is not ready gets no message here.
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        // this.context must already be assigned when this runs. The same holds for
                        // the print, sign-in and unscheduled paths that use it.
                        final AppCompatDialog customDialog = new AppCompatDialog(this.context);
                        customDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        customDialog.setContentView(R.layout.dialog_yes_no);
                        // Cancelling by back or outside touch closes the dialog without deleting.
                        // Only dialogButton triggers the delete.
                        customDialog.setCancelable(true);

                        final Button dialogButton = (Button) customDialog.findViewById(R.id.dialogButton);
                        TextView dialogText = (TextView) customDialog.findViewById(R.id.dialogText);
                        dialogText.setText(String.format("%s\n%s", getString(R.string.confirm_patient_delete), patient.name));
                        customDialog.show();
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes before dismissing. An exception from deletePatient would
                                // leave the dialog open.
                                deletePatient();
                                customDialog.dismiss();

                            }
                        });
                    }
                }
            }

            return true;

        } else if (id == R.id.menuContactExport) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {
                        // 99 is passed as given. What it selects is decided inside
                        // showContactExportDialog.
                        showContactExportDialog(99);
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();
            return true;
        } else if (id ==  R.id.menuInfo) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            HealthplanInfoDialog healthplanInfoDialog = new HealthplanInfoDialog();
            Bundle args = new Bundle();
            args.putString("text", getString(R.string.info_text_health));
            healthplanInfoDialog.setArguments(args);
            healthplanInfoDialog.show(fragmentManager, "dialog");
            return true;

        } else if (id == R.id.menuNavigate) {
            showNavigateMenu();
            return true;
        } else if (id == R.id.menuRename) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        RenamePatientDialog renamePatientDialog = new RenamePatientDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", patient.name);
                        renamePatientDialog.setArguments(bundle);
                        renamePatientDialog.show(fragmentManager, "dialog");
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();
            return true;
        } else if (id == R.id.menuDetails) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        PrintDialogFragment printDialogFragment = new PrintDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", patient.name);
                        printDialogFragment.setArguments(bundle);
                        printDialogFragment.show(fragmentManager, "dialog");
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();
            return true;
        } else if (id == R.id.menuSignature) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        // capture signature function
                        try {
                            Intent intent = new Intent(PatientActivity.this, PatientOverviewActivity.class);
                            // Passes a Patient built from only the id and name, not the whole
                            // loaded object.
                            intent.putExtra("patient", new Patient(patient.id, patient.name));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(this, getString(R.string.failed_to_launch) + " " + e.toString(), Toast.LENGTH_LONG).show();
                            return true;
                        }


                    }
                }
            }

            Toast.makeText(this, R.string.folder_not_ready, Toast.LENGTH_LONG).show();
            return true;
        } else if (id == R.id.menuPrint) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {


                        try {
                            Locale loc = Locale.getDefault();
                            // The array positions 0 to 7 are the section flags passed in the same
                            // order to both print documents below. Adding or moving an entry
                            // shifts every flag after it.
                            final CharSequence[] items = {context.getString(R.string.patient_tab).toUpperCase(loc),//0
                                    context.getString(R.string.current_status).toUpperCase(loc),//1
                                    context.getString(R.string.sub_xrays).toUpperCase(loc),//2
                                    context.getString(R.string.computed_xrays).toUpperCase(loc),//3
                                    context.getString(R.string.panelGrp3).toUpperCase(loc),//4
                                    context.getString(R.string.panelHist0).toUpperCase(loc),//5
                                    context.getString(R.string.computed_tab).toUpperCase(loc),//6
                                    context.getString(R.string.user_tab).toUpperCase(loc)//7
                            };

                            int curIndex = 0;
                            if (tabLayout != null) {
                                curIndex = tabLayout.getSelectedTabPosition();
                            }

                            // pre-check the items that belong to the currently selected tab
                            final boolean[] checkedItem = {false, curIndex == offsetX, curIndex == pageHeight, curIndex == pageHeight, curIndex == eighthTab, curIndex == eighthTab, curIndex == currentTab, curIndex == fifthTab};

                            TypedValue outValue = new TypedValue();
                            getTheme().resolveAttribute(R.attr.value01, outValue, true);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this, outValue.resourceId);
                            LayoutInflater inflater = getLayoutInflater();
                            final View titleDisplay = inflater.inflate(R.layout.custom_dialog_title, null);
                            // Only the two buttons close the dialog.
                            builder.setCancelable(false);
                            builder.setTitle(R.string.include_items);
                            // The listener keeps no state. The positive button reads the checks
                            // back from the ListView, which tracks them itself.
                            builder.setMultiChoiceItems(items, checkedItem, (dialogInterface, which, isChecked) -> {


                            });
                            builder.setCustomTitle(titleDisplay);
                            builder.setPositiveButton(R.string.copy, (dialogInterface, i) -> {
                                PrintManager printManager = (PrintManager) this.context.getSystemService(Context.PRINT_SERVICE);
                                CheckBox advanceTooth = titleDisplay.findViewById(R.id.printCheckbox);
                                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                                ListView listView = alertDialog.getListView();
                                SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

                                String[] xrayFacts = null;
                                Bitmap[] popupBitmaps = null;

                                // Tab bitmaps and field values are gathered only when section 6 or
                                // 7 is chosen, and are null otherwise.
                                if (checkedItems.get(6) || checkedItems.get(7)) {
                                    popupBitmaps = collectTabBitmaps();
                                    xrayFacts = getFieldValues();
                                }

                                // periodontal chart
                                String[] perioLabels = null;
                                Bitmap[] perioBitmaps = null;
                                HashMap perioValues = null;
                                HashMap perioValues2 = null;
                                // The same preference picks both the perio value source and the
                                // print document type below, so the two choices always agree.
                                boolean firestore = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firestore", false);
                                if (checkedItems.get(7)) {
                                    perioLabels = buildSummaryLines();
                                    perioBitmaps = collectToolbarBitmaps();
                                    if (!firestore) {
                                        // These are static fields read at click time, so the
                                        // values printed are whatever the chart fragment last
                                        // stored.
                                        perioValues = PerioChartFragment2.firstPeriodMap;
                                        perioValues2 = PerioChartFragment2.leftValues;
                                    } else {
                                        perioValues = PerioChartFragment.primaryValues;
                                        perioValues2 = PerioChartFragment.secondaryValues;
                                    }
                                }
                                String patientFirstName = patient.name;

                                // The "firestore" print path receives the whole patient object,
                                // while the local path receives only its id.
                                if (firestore) {
                                    printManager.print(patientFirstName, new FirestorePrintDocument(PatientActivity.this.context, patient, checkedItems.get(0), checkedItems.get(1), checkedItems.get(2), checkedItems.get(3), checkedItems.get(4), checkedItems.get(5), checkedItems.get(6), checkedItems.get(7), popupBitmaps, perioLabels, perioBitmaps, xrayFacts, perioValues, perioValues2, advanceTooth.isChecked()), null);
                                } else {
                                    printManager.print(patientFirstName, new LocalPrintDocument(PatientActivity.this.context, patient.id, checkedItems.get(0), checkedItems.get(1), checkedItems.get(2), checkedItems.get(3), checkedItems.get(4), checkedItems.get(5), checkedItems.get(6), checkedItems.get(7), popupBitmaps, perioLabels, perioBitmaps, xrayFacts, perioValues, perioValues2, advanceTooth.isChecked()), null);
                                }
                                dialogInterface.dismiss();
                            });
                            builder.setNegativeButton(getString(android.R.string.cancel), (dialogInterface, which) ->
                                    dialogInterface.dismiss()
                            );
                            // The dialog is built through a Builder, so the divider tweak can only
                            // be applied after show().
                            Dialog alertDialog = builder.show();
                            // hide the title divider
                            try {
                                // getIdentifier returns 0 when the platform has no such id.
                                // findViewById then gives null, which the check below skips.
                                int resourceId = this.getResources().getIdentifier("titleDivider", "id", "android");
                                View titleDividerView = alertDialog.findViewById(resourceId);
                                if (titleDividerView != null) {
                                    titleDividerView.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
                                }
                            } catch (Exception ignored) {
                            }
                        } catch (Exception e) {
                            showMessage(e.toString(), true);
                        }
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();

            return true;
        } else if (id == R.id.menuUnscheduled) {
            // Resolved before the branch split because the asynchronous callback below also uses
            // it for its dialog theme.
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.value01, outValue, true);
            if (patient == null) {
                Toast.makeText(this, getString(R.string.folder_not_ready), Toast.LENGTH_LONG).show();
                return true;
            } else if (patient.id == null) {
                Toast.makeText(this, getString(R.string.folder_not_ready), Toast.LENGTH_LONG).show();
                return true;
            } else if (patient.id.isEmpty()) {
                Toast.makeText(this, getString(R.string.folder_not_ready), Toast.LENGTH_LONG).show();
                return true;
            }

            // This list is filled either by the cursor loop or by the asynchronous callback, never
            // by both.
            ArrayList<String> notes = new ArrayList<>();
            boolean firestore = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firestore", false);
            if (!firestore) {
                DentalRecordStore mDentalRecordStore = new DentalRecordStore(this);
                mDentalRecordStore.open();
                Cursor nCursor = mDentalRecordStore.getUnscheduled();
                if (nCursor != null) {
                    // loop through list
                    if (nCursor.moveToFirst()) {
                        do {
                            String apptName = nCursor.getString(nCursor.getColumnIndexOrThrow("_uns_name"));
                            String apptNotes = nCursor.getString(nCursor.getColumnIndexOrThrow("uns_notes"));
                            String extra1 = nCursor.getString(nCursor.getColumnIndexOrThrow("_extra_1"));
                            // Matches case-insensitively. A row counts only when _extra_1 is
                            // exactly "1".
                            boolean isMatching = apptName.equals(patient.id) || apptName.toLowerCase().equals(patient.id.toLowerCase());
                            if (isMatching) {
                                if (extra1 != null) {
                                    if (extra1.equals("1")) {
                                        notes.add(apptNotes);
                                    }
                                }
                            }
                        } while (nCursor.moveToNext());
                    }
                    // The cursor is closed before the store, so no open cursor outlives its
                    // database.
                    nCursor.close();
                }
                mDentalRecordStore.close();
                // The count is taken before the placeholder is added. With no matches the title
                // ends in ": 0" while the list shows one "not found" row.
                int apptCount = notes.size();
                if (apptCount <= 0) {
                    notes.add(getString(R.string.no_uns_appts_found));
                }

                // When the placeholder was added, the array sized apptCount is too small, and
                // toArray then allocates a correctly sized one.
                CharSequence[] listItems = notes.toArray(new CharSequence[apptCount]);
                AlertDialog.Builder builderX = new AlertDialog.Builder(this, outValue.resourceId);
                builderX.setCancelable(true)
                        .setTitle(patient.name + " " + getString(R.string.unsched_appt) + ": " + apptCount)
                        .setItems(listItems, null);
                Dialog alertDialog = builderX.show();
                try {
                    int resourceId = this.getResources().getIdentifier("titleDivider",
                            "id", "android");
                    View titleDividerView = alertDialog.findViewById(resourceId);
                    if (titleDividerView != null) {
                        titleDividerView.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
                    }
                } catch (Exception ignored) {
                }
                return true;
            } else {
                final FirebaseFirestore db = FirestoreProvider.getFirestore();
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // "empty" marks a signed-out user. The toast below does not stop the query, which
                // is then built with "empty" in its path.
                String uid = "empty";
                if (mAuth.getCurrentUser() == null) {
                    uid = "empty";
                } else {
                    uid = mAuth.getCurrentUser().getUid();
                }
                if (uid.equals("empty")) {
                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                final String emptyMessage = getString(R.string.no_uns_appts_found);
                final String unSch = getString(R.string.unsched_appt);
                CollectionReference rootRef = db.collection("users/" + uid + "/unscheduledAndMissedAppointments");
                final NetworkChecker networkChecker = new NetworkChecker(this.context);
                // Offline reads come only from the local cache. Otherwise DEFAULT tries the server
                // and falls back to the cache.
                Source src = Source.CACHE;
                if (networkChecker.checkNetwork(false)) {
                    src = Source.DEFAULT;
                } else {
                    src = Source.CACHE;
                }


                rootRef.get(src).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot appPageList) {

                        if (appPageList == null) {
                            return;
                        }
                        // This path filters on isMissed and ignores case when comparing
                        // patientNameOrId with patient.id. The local path instead requires
                        // _extra_1 to be "1".
                        for (QueryDocumentSnapshot document : appPageList) {
                            if (document == null) continue;
                            UnscheduledAppointment appPage = document.toObject(UnscheduledAppointment.class);
                            if (appPage.isMissed) {
                                if (appPage.patientNameOrId != null) {
                                    if (patient != null) {
                                        if (appPage.patientNameOrId.equalsIgnoreCase(patient.id)) {
                                            notes.add(appPage.notes);
                                        }
                                    }

                                }
                            }
                        }
                        // As in the local path, the count excludes the placeholder row, so an
                        // empty result shows ": 0".
                        int apptCount = notes.size();
                        if (apptCount == 0) {
                            notes.add(emptyMessage);
                        }
                        CharSequence[] listItems = notes.toArray(new CharSequence[apptCount]);
                        // The listener runs on the main thread, possibly after the activity has
                        // gone. Any failure building the dialog is dropped.
                        try {
                            AlertDialog.Builder builderX = new AlertDialog.Builder(PatientActivity.this, outValue.resourceId);
                            builderX.setCancelable(true)
                                    .setTitle(patient.name + " " + unSch + ": " + apptCount)
                                    .setItems(listItems, null);
                            Dialog alertDialog = builderX.show();
                            int resourceId = PatientActivity.this.getResources().getIdentifier("titleDivider",
                                    "id", "android");
                            View titleDividerView = alertDialog.findViewById(resourceId);
                            if (titleDividerView != null) {
                                titleDividerView.setBackgroundColor(ContextCompat.getColor(PatientActivity.this.context, android.R.color.transparent));
                            }
                        } catch (Exception ignored) {

                        }
                    }


                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Shows the raw exception text and leaves the list unshown.
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            }
        }


        // Ids not handled above, and menuRestart, are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }
    LicenseChecker manager;

    // ---- from PatientActivity.9.java ----

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem cloud = menu.findItem(ViewIds.menuCloud);
            TypedValue typedValue = new TypedValue();
            // The active cloud icon needs both conditions: the trial is over and a network is
            // available. Otherwise the inactive icon is used.
            if (new LicenseChecker(this, false).isTrialOver() && new NetworkChecker(this).checkNetwork(false)) {
                getTheme().resolveAttribute(AttrRes.iconCloudActive, typedValue, true);
            } else {
                getTheme().resolveAttribute(AttrRes.iconCloudInactive, typedValue, true);
            }
            // If the menu has no cloud item, the resulting exception is swallowed and the rest of
            // the menu is still prepared.
            cloud.setIcon(typedValue.resourceId);
        } catch (Exception ignored) {
        }
        MenuItem scanner = menu.findItem(ViewIds.menuScanner);
        MenuItem player = menu.findItem(ViewIds.menuPlayer);
        // Outside the free limit, scanner and player are disabled, and their icons are dimmed to
        // alpha 130 of 255. Icon errors are ignored so the enabled state is still applied.
        if (new LicenseChecker(this, false).isWithinFreeLimit()) {
            scanner.setEnabled(true);
            player.setEnabled(true);
            try {
                scanner.getIcon().setAlpha(255);
                player.getIcon().setAlpha(255);
            } catch (Exception ignored) {
            }
        } else {
            scanner.setEnabled(false);
            player.setEnabled(false);
            try {
                scanner.getIcon().setAlpha(130);
                player.getIcon().setAlpha(130);
            } catch (Exception ignored) {
            }
        }
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // These keys must match those written in onSaveInstanceState. A failed cast shows the
            // error and finishes the activity.
            patient = (Patient) savedInstanceState.getSerializable("patient");
            medical = (PatientMedical) savedInstanceState.getSerializable("patientMedical");
            oral = (PatientOral) savedInstanceState.getSerializable("patientOral");
            madeChanges = savedInstanceState.getBoolean("made_changes");
            madeChangesTeeth = savedInstanceState.getBoolean("made_changes_teeth");
        } catch (Exception e) {
            showMessage(e.toString(), true);
            finish();
        }
        // Read again outside the try so the change flags are set even when a cast above throws. A
        // missing key yields false.
        madeChanges = savedInstanceState.getBoolean("made_changes");
        madeChangesTeeth = savedInstanceState.getBoolean("made_changes_teeth");
        refreshTitle();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Called only for its effect; the returned value is not used here.
        new LicenseChecker(this, true).isWithinFreeLimit();

        boolean firestore = PreferencesHelper.getPreferences(this).getBoolean("firestore", false);

        // The else-if below both assigns cloudEdition and tests it. That happens only when
        // firestore is off; with firestore on, cloudEdition keeps its previous value.
        if (firestore) {
            // Without a network, resume ends here and no credential is loaded.
            if (!new NetworkChecker(context).checkNetwork(false)) {
                return;
            }
            if (!isDropboxAppAvailable()) {
                loadDropboxCredential();
            }
        }
        // Cloud Edition: requires a network connection on resume.
        else if (cloudEdition = PreferencesHelper.getPreferences(this).getBoolean("isCloudEdition", false)) {

            if (!new NetworkChecker(context).checkNetwork(false)) {
                return;
            }

            // Only after the trial is over: if isDropboxAppAvailable() is true, the unavailable
            // message is shown, otherwise the credential is loaded.
            if (new LicenseChecker(this, false).isTrialOver()) {
                if (isDropboxAppAvailable()) {
                    showMessage(getString(StringIds.cloudUnavailableMessage), true);
                } else {
                    loadDropboxCredential();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            savedInstanceState.putSerializable("patient",patient);
            savedInstanceState.putSerializable("patientMedical",medical);
            savedInstanceState.putSerializable("patientOral", oral);
            savedInstanceState.putBoolean("made_changes", madeChanges);
            savedInstanceState.putBoolean("made_changes_teeth", madeChangesTeeth);
        } catch (Exception e) {
            // On failure the activity finishes, and the error text is still shown as a toast.
            finish();
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns 32 tooth label texts in quadrant order 1 to 4, eight per quadrant (positions 1 to
     * 8). The labels are read while the tab at currentTab is selected, and the previously selected
     * tab is selected again afterwards.
     */
    public String[] getFieldValues () {
        String curTabText = "  ";

        int pos = 0;

        // Remember the selected tab and switch to the tab at currentTab
        try {
            pos = tabLayout.getSelectedTabPosition();
            // If tabLayout is unset or either index has no tab, the exception is swallowed and the
            // labels are read from whatever is currently showing.
            tabLayout.getTabAt(currentTab).select();
        } catch (Exception e) {

        }

        // Read out the field values
        curTabText = (ToothChartFragment.toothLabel11.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel11.getText().toString() : ToothChartFragment.toothLabel51.getText().toString();
        String id11 = curTabText;
        curTabText = (ToothChartFragment.toothLabel12.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel12.getText().toString() : ToothChartFragment.toothLabel52.getText().toString();
        String id12 = curTabText;
        curTabText = (ToothChartFragment.toothLabel13.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel13.getText().toString() : ToothChartFragment.toothLabel53.getText().toString();
        String id13 = curTabText;
        curTabText = (ToothChartFragment.toothLabel14.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel14.getText().toString() : ToothChartFragment.toothLabel54.getText().toString();
        String id14 = curTabText;
        curTabText = (ToothChartFragment.toothLabel15.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel15.getText().toString() : ToothChartFragment.toothLabel55.getText().toString();
        String id15 = curTabText;
        // Positions 1 to 5 fall back to the matching 5x/6x/7x/8x label when the main label is
        // hidden. Positions 6 to 8 have no such label and yield two spaces instead.
        curTabText = (ToothChartFragment.toothLabel16.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel16.getText().toString() : "  ";
        String id16 = curTabText;
        curTabText = (ToothChartFragment.toothLabel17.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel17.getText().toString() : "  ";
        String id17 = curTabText;
        curTabText = (ToothChartFragment.toothLabel18.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel18.getText().toString() : "  ";
        String id18 = curTabText;
        curTabText = (ToothChartFragment.toothLabel21.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel21.getText().toString() : ToothChartFragment.toothLabel61.getText().toString();
        String id21 = curTabText;
        curTabText = (ToothChartFragment.toothLabel22.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel22.getText().toString() : ToothChartFragment.toothLabel62.getText().toString();
        String id22 = curTabText;
        curTabText = (ToothChartFragment.toothLabel23.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel23.getText().toString() : ToothChartFragment.toothLabel63.getText().toString();
        String id23 = curTabText;
        curTabText = (ToothChartFragment.toothLabel24.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel24.getText().toString() : ToothChartFragment.toothLabel64.getText().toString();
        String id24 = curTabText;
        curTabText = (ToothChartFragment.toothLabel25.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel25.getText().toString() : ToothChartFragment.toothLabel65.getText().toString();
        String id25 = curTabText;
        curTabText = (ToothChartFragment.toothLabel26.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel26.getText().toString() :"  ";
        String id26 = curTabText;
        curTabText = (ToothChartFragment.toothLabel27.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel27.getText().toString() : "  ";
        String id27 = curTabText;
        curTabText = (ToothChartFragment.toothLabel28.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel28.getText().toString() : "  ";
        String id28 = curTabText;
        curTabText = (ToothChartFragment.toothLabel31.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel31.getText().toString() : ToothChartFragment.toothLabel71.getText().toString();
        String id31 = curTabText;
        curTabText = (ToothChartFragment.toothLabel32.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel32.getText().toString() : ToothChartFragment.toothLabel72.getText().toString();
        String id32 = curTabText;
        curTabText = (ToothChartFragment.toothLabel33.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel33.getText().toString() : ToothChartFragment.toothLabel73.getText().toString();
        String id33 = curTabText;
        curTabText = (ToothChartFragment.toothLabel34.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel34.getText().toString() : ToothChartFragment.toothLabel74.getText().toString();
        String id34 = curTabText;
        curTabText = (ToothChartFragment.toothLabel35.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel35.getText().toString() : ToothChartFragment.toothLabel75.getText().toString();
        String id35 = curTabText;
        curTabText = (ToothChartFragment.toothLabel36.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel36.getText().toString() : "  ";
        String id36 = curTabText;
        curTabText = (ToothChartFragment.toothLabel37.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel37.getText().toString() : "  ";
        String id37 = curTabText;
        curTabText = (ToothChartFragment.toothLabel38.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel38.getText().toString() : "  ";
        String id38 = curTabText;
        curTabText = (ToothChartFragment.toothLabel41.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel41.getText().toString() : ToothChartFragment.toothLabel81.getText().toString();
        String id41 = curTabText;
        curTabText = (ToothChartFragment.toothLabel42.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel42.getText().toString() : ToothChartFragment.toothLabel82.getText().toString();
        String id42 = curTabText;
        curTabText = (ToothChartFragment.toothLabel43.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel43.getText().toString() : ToothChartFragment.toothLabel83.getText().toString();
        String id43 = curTabText;
        curTabText = (ToothChartFragment.toothLabel44.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel44.getText().toString() : ToothChartFragment.toothLabel84.getText().toString();
        String id44 = curTabText;
        curTabText = (ToothChartFragment.toothLabel45.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel45.getText().toString() : ToothChartFragment.toothLabel85.getText().toString();
        String id45 = curTabText;
        curTabText = (ToothChartFragment.toothLabel46.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel46.getText().toString() : "  ";
        String id46 = curTabText;
        curTabText = (ToothChartFragment.toothLabel47.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel47.getText().toString() : "  ";
        String id47 = curTabText;
        curTabText = (ToothChartFragment.toothLabel48.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothLabel48.getText().toString() : "  ";
        String id48 = curTabText;

        // Index = (quadrant - 1) * 8 + (position - 1). For example, id23 is at (2-1)*8 + (3-1) =
        // 10.
        String[] toothIds = {
                id11, id12, id13, id14, id15,
                id16, id17, id18,
                id21, id22, id23, id24, id25,
                id26, id27, id28,
                id31, id32, id33, id34, id35,
                id36, id37, id38,
                id41, id42, id43, id44, id45,
                id46, id47, id48};

        // Select previous tab
        try {
            tabLayout.getTabAt(pos).select();
        } catch (Exception ex) {

        }
        return toothIds;
    }

    // ---- from PatientActivity.10.java ----

    /**
     * Does nothing when patient.id is null or empty. The "firestore" preference chooses between
     * the asynchronous Firestore read and the synchronous local store read. The local path always
     * ends by building the tabs and title.
     */
    public void loadPatient() {
        if(patient.id != null && !patient.id.isEmpty()) {
            boolean intent;
            Context mContext = context;
            SharedPreferences prefs = PreferencesHelper.getPreferences(mContext);
            // A missing preference defaults to false, which selects the local database.
            intent = prefs.getBoolean("firestore", false);
            if (intent) {
                showProgressBar();

                FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                String uid;
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    uid = "empty";
                } else {
                    uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }
                // "empty" marks the no-user case from above. No read is attempted, and only a
                // toast is shown.
                if (uid.equals("empty")) {
                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                } else {
                    // Patient documents are scoped per user under users/<uid>/patients, keyed by
                    // patient.id.
                    DocumentReference docRef = firestore.collection("users/" + uid + "/patients").document(patient.id);
                    Source docSource;
                    LicenseChecker lc = new LicenseChecker(context, false);
                    boolean expired = lc.isTrialOver();
                    // Read from the server only when both checks pass, otherwise from the local cache
                    if (expired && new NetworkChecker(this).checkNetwork(false)) {
                        docSource = Source.DEFAULT;
                    } else {
                        docSource = Source.CACHE;
                    }
                    // The listeners run after the request completes, so nothing after this call in
                    // loadPatient sees the loaded data.
                    docRef.get(docSource).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // When the snapshot is null, the tabs are not built, but the progress
                            // bar is still hidden.
                            if (documentSnapshot != null) {
                                // toObject replaces the whole patient instance rather than filling
                                // fields, so any earlier values are lost. A null result is swapped
                                // for a fresh Patient so the tabs still get an object. This path
                                // never touches medical or oral.
                                patient = documentSnapshot.toObject(Patient.class);
                                if (patient == null) {
                                    patient = new Patient();
                                    showErrorDialog(getString(ResourceIds3.patientLoadError) + "\nPatient is null.");
                                }

                                // Tabs are built only after patient has been reassigned, so the
                                // adapter, created with this activity, is built after the loaded
                                // record is in place.
                                setupTabs();

                                refreshTitle();
                            }
                            hideProgressBar();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            hideProgressBar();

                            // Tabs are built even on failure, using whatever patient holds, so the
                            // screen is not left without pages.
                            setupTabs();

                            refreshTitle();

                            // patient can be new & empty in case there is an error
                            if (e.getMessage() != null && e.getMessage().contains("Failed to get document from cache")) {
                                LicenseChecker lc = new LicenseChecker(context, false);
                                boolean expired = lc.isTrialOver();
                                // The upgrade dialog follows the cache error only when isTrialOver
                                // returns false.
                                if (!expired) {
                                    showErrorDialog(getString(ResourceIds3.cacheLicenseError));
                                    LicenseChecker lc2 = new LicenseChecker(PatientActivity.this, false);
                                    lc2.showUpgradeDialog();
                                }
                                NetworkChecker nc = new NetworkChecker(PatientActivity.this);
                                boolean expired2 = nc.checkNetwork(false);
                                // checkNetwork returning false adds a network error dialog,
                                // whatever the licence result was.
                                if (!expired2) {
                                    showErrorDialog(getString(ResourceIds3.cacheNetworkError));
                                }
                            } else {
                                showErrorDialog(e.getMessage());
                            }
                        }
                    });
                }
            } else {
                // This branch reads the general, medical and oral tables in order, all keyed by
                // patient.id.
                DentalRecordStore mDbHelper = new DentalRecordStore(this);

                Cursor cursor = null;
                mDbHelper.open();

                // Get patient
                cursor = mDbHelper.getGeneralRecord(patient.id);

                if (cursor != null) {
                    // Each row overwrites the same fields, so with several rows the last one wins.
                    // Null text columns become "" so later readers always see non-null strings.
                    if (cursor.moveToFirst()) {
                        do {
                            patient.name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                            patient.name = patient.name != null ? patient.name : "";
                            patient.phone1 = cursor.getString(cursor.getColumnIndexOrThrow("_phone1"));
                            patient.phone1 = patient.phone1 != null ? patient.phone1 : "";
                            patient.phone2 = cursor.getString(cursor.getColumnIndexOrThrow("_phone2"));
                            patient.phone2 = patient.phone2 != null ? patient.phone2 : "";
                            patient.email = cursor.getString(cursor.getColumnIndexOrThrow("_email"));
                            patient.email = patient.email != null ? patient.email : "";
                            patient.address = cursor.getString(cursor.getColumnIndexOrThrow("_address"));
                            patient.address = patient.address != null ? patient.address : "";
                            patient.city = cursor.getString(cursor.getColumnIndexOrThrow("_city"));
                            patient.city = patient.city != null ? patient.city : "";
                            patient.insuranceCompany = cursor.getString(cursor.getColumnIndexOrThrow("_insurance_company"));
                            patient.insuranceCompany = patient.insuranceCompany != null ? patient.insuranceCompany : "";
                            patient.generalComments = cursor.getString(cursor.getColumnIndexOrThrow("_general_comments"));
                            patient.generalComments = patient.generalComments != null ? patient.generalComments : "";
                            patient.insuranceNumber = cursor.getString(cursor.getColumnIndexOrThrow("_insurance_number"));
                            patient.insuranceNumber = patient.insuranceNumber != null ? patient.insuranceNumber : "";
                            // The patient code is stored in _extra_2. _recall_date feeds
                            // remindDaysEarlier, and _recall_date_2 feeds recallDate.
                            patient.patientCode = cursor.getString(cursor.getColumnIndexOrThrow("_extra_2"));
                            patient.patientCode = patient.patientCode != null ? patient.patientCode : "";
                            patient.postcode = cursor.getString(cursor.getColumnIndexOrThrow("_postalcode"));
                            patient.postcode = patient.postcode != null ? patient.postcode : "";
                            patient.medicalAlerts = cursor.getString(cursor.getColumnIndexOrThrow("_medical_alerts"));
                            patient.medicalAlerts = patient.medicalAlerts != null ? patient.medicalAlerts : "";
                            patient.occupation = cursor.getString(cursor.getColumnIndexOrThrow("_occupation"));
                            patient.occupation = patient.occupation != null ? patient.occupation : "";
                            patient.birthdateOld = cursor.getString(cursor.getColumnIndexOrThrow("_birthdate"));
                            patient.birthdateOld = patient.birthdateOld != null ? patient.birthdateOld : "";
                            patient.status = cursor.getInt(cursor.getColumnIndexOrThrow("_status"));
                            patient.gender = cursor.getInt(cursor.getColumnIndexOrThrow("_gender"));
                            patient.referredBy = cursor.getString(cursor.getColumnIndexOrThrow("_referred"));
                            patient.referredBy = patient.referredBy != null ? patient.referredBy : "";
                            patient.remindDaysEarlier = cursor.getString(cursor.getColumnIndexOrThrow("_recall_date"));
                            patient.remindDaysEarlier = patient.remindDaysEarlier != null ? patient.remindDaysEarlier : "";
                            patient.recallNotes = cursor.getString(cursor.getColumnIndexOrThrow("_recall_notes"));
                            patient.recallNotes = patient.recallNotes != null ? patient.recallNotes : "";
                            patient.recallDate = cursor.getString(cursor.getColumnIndexOrThrow("_recall_date_2"));
                            patient.recallDate = patient.recallDate != null ? patient.recallDate : "";
                            // getColumnIndexOrThrow throws when the column is absent, so a table
                            // without _extra_1 falls back to 0 instead of aborting the load.
                            try {
                                patient.reminderSetting = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_1"));
                            } catch (Exception e) {
                                patient.reminderSetting = 0;
                            }
                            patient.registrationDateOld = cursor.getString(cursor.getColumnIndexOrThrow("_registration_date"));
                            patient.registrationDateOld = patient.registrationDateOld != null ? patient.registrationDateOld : "";
                        } while (cursor.moveToNext());
                    }
                    // Each cursor is closed before the variable is reused for the next query.
                    cursor.close();
                }

                // Medical and oral reads share one try. An exception shows its text in a toast and
                // skips the remaining reads, but the store is still closed and the tabs still
                // built below.
                try {
                    // Get medical
                    cursor = mDbHelper.getMedicalRecord(patient.id);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                medical.mDrugs = cursor.getString(cursor.getColumnIndexOrThrow("_drugs"));
                                medical.mDrugs = medical.mDrugs != null ? medical.mDrugs : "";
                                medical.mMedicalOther = cursor.getString(cursor.getColumnIndexOrThrow("_medical_other"));
                                medical.mMedicalOther = medical.mMedicalOther != null ? medical.mMedicalOther : "";
                                medical.mMedicalComments = cursor.getString(cursor.getColumnIndexOrThrow("_medical_comments"));
                                medical.mMedicalComments = medical.mMedicalComments != null ? medical.mMedicalComments : "";
                                medical.mDiabetes = cursor.getInt(cursor.getColumnIndexOrThrow("_diabetes"));
                                medical.mAsthma = cursor.getInt(cursor.getColumnIndexOrThrow("_asthma"));
                                medical.mHeart = cursor.getInt(cursor.getColumnIndexOrThrow("_heart"));
                                medical.mAllergy = cursor.getInt(cursor.getColumnIndexOrThrow("_allergy"));
                                medical.mPsychological = cursor.getInt(cursor.getColumnIndexOrThrow("_psychological"));
                                medical.mArthritis = cursor.getInt(cursor.getColumnIndexOrThrow("_arthritis"));
                                medical.mBleeding = cursor.getInt(cursor.getColumnIndexOrThrow("_bleeding"));
                                medical.mSurgery = cursor.getInt(cursor.getColumnIndexOrThrow("_surgery"));
                                medical.mReumaticFever = cursor.getInt(cursor.getColumnIndexOrThrow("_reumatic_fever"));
                                medical.mCancer = cursor.getInt(cursor.getColumnIndexOrThrow("_cancer"));
                                medical.mKidney = cursor.getInt(cursor.getColumnIndexOrThrow("_kidney"));
                                medical.mEndocrine = cursor.getInt(cursor.getColumnIndexOrThrow("_endocrine"));
                                medical.mAnemia = cursor.getInt(cursor.getColumnIndexOrThrow("_anemia"));
                                medical.mEpilepsy = cursor.getInt(cursor.getColumnIndexOrThrow("_epilepsy"));
                                medical.mHeadaches = cursor.getInt(cursor.getColumnIndexOrThrow("_headaches"));
                                medical.mPregnancy = cursor.getInt(cursor.getColumnIndexOrThrow("_pregnancy"));
                                medical.mHiv = cursor.getInt(cursor.getColumnIndexOrThrow("_hiv"));
                                medical.mSmoker = cursor.getInt(cursor.getColumnIndexOrThrow("_smoker"));
                                medical.mHepatitis = cursor.getInt(cursor.getColumnIndexOrThrow("_hepatitis"));
                                medical.mTuberculosis = cursor.getInt(cursor.getColumnIndexOrThrow("_tuberculosis"));
                                medical.mIcd = cursor.getString(cursor.getColumnIndexOrThrow("_medical_icd"));
                                medical.mIcd = medical.mIcd != null ? medical.mIcd : "";
                                try {
                                    // _extra_1 and _extra_2 in the medical table hold stomach
                                    // ulcer and blood pressure. Each falls back to 0 on its own if
                                    // its column is missing.
                                    medical.mStomachUlcer = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_1"));
                                } catch (Exception e) {
                                    medical.mStomachUlcer = 0;
                                }
                                try {
                                    medical.mBloodPressure = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_2"));
                                } catch (Exception e) {
                                    medical.mBloodPressure = 0;
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }

                    // Get Oral
                    cursor = mDbHelper.getOralRecord(patient.id);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                oral.mSalivaryGlands = cursor.getInt(cursor.getColumnIndexOrThrow("_salivary_glands"));
                                oral.mMucosa = cursor.getInt(cursor.getColumnIndexOrThrow("_mucosa"));
                                oral.mOcclusion = cursor.getInt(cursor.getColumnIndexOrThrow("_occlusion"));
                                oral.mPalate = cursor.getInt(cursor.getColumnIndexOrThrow("_palate"));
                                oral.mGingiva = cursor.getInt(cursor.getColumnIndexOrThrow("_gingiva"));
                                oral.mTongue = cursor.getInt(cursor.getColumnIndexOrThrow("_tongue"));
                                oral.mLips = cursor.getInt(cursor.getColumnIndexOrThrow("_lips"));
                                oral.mGingivitis = cursor.getInt(cursor.getColumnIndexOrThrow("_gingivitis"));
                                oral.mPeriodontitis = cursor.getInt(cursor.getColumnIndexOrThrow("_periodontitis"));
                                oral.mAbscess = cursor.getInt(cursor.getColumnIndexOrThrow("_abscess"));
                                oral.mHerpes = cursor.getInt(cursor.getColumnIndexOrThrow("_herpes"));
                                try {
                                    // The oral table's _extra_1 and _extra_2 hold xerostomia and
                                    // erosion, with the same per-column fallback to 0.
                                    oral.mXerostomia = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_1"));
                                } catch (Exception e) {
                                    oral.mXerostomia = 0;
                                }
                                try {
                                    oral.mErosion = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_2"));
                                } catch (Exception e) {
                                    oral.mErosion = 0;
                                }
                                oral.mOralOther = cursor.getString(cursor.getColumnIndexOrThrow("_oral_other"));
                                oral.mOralOther = oral.mOralOther != null ? oral.mOralOther : "";
                                oral.mOralComments = cursor.getString(cursor.getColumnIndexOrThrow("_oral_comments"));
                                oral.mOralComments = oral.mOralComments != null ? oral.mOralComments : "";
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                }

                // Closed only after all three reads, since they share this open store.
                mDbHelper.close();

                setupTabs();

                refreshTitle();
            }
        }
    }

    /**
     * Builds a new adapter on every call. Every completed load path calls this, so reloading
     * replaces the pages rather than adding to them.
     */
    public void setupTabs() {
        viewPager = (ViewPager) findViewById(ViewIds.patientPager);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page jumps to it without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout = (TabLayout) findViewById(ViewIds.patientTabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 is already selected after setupWithViewPager, so only a non-zero currentTab2 needs
        // restoring.
        if(currentTab2 > 0) {
            tabLayout.selectTab(tabLayout.getTabAt(currentTab2));
        }

        // The receiving field names do not line up with the adapter fields. The assignments alone
        // define the mapping; for example, pageHeight takes tab2Position and cellHeight takes
        // tab11Position.
        firstTab = pagerAdapter.tab0Position;
        pageHeight = pagerAdapter.tab2Position;
        offsetX = pagerAdapter.tab1Position;
        cellWidth = pagerAdapter.tab6Position;
        columnCount = pagerAdapter.tab5Position;
        currentTab = pagerAdapter.tab3Position;
        fifthTab = pagerAdapter.tab4Position;
        eighthTab = pagerAdapter.tab7Position;
        marginTop = pagerAdapter.tab8Position;
        marginBottom = pagerAdapter.tab9Position;
        cellHeight = pagerAdapter.tab11Position;
        eleventhTab = pagerAdapter.tab10Position;
    }

    // ---- from PatientActivity.11.java ----
	public boolean newRecord = false;

	/**
	 * Validates the name, then saves to Firestore or to the local store, chosen by the "firestore"
	 * preference, which defaults to the local store.
	 */
	public void savePatient() {
		try {
			tabLayout.getSelectedTabPosition();
		} catch (Exception e) {
			// NOP
		}

		// A missing or empty name shows a message and saves nothing. The change flags keep their
		// values.
		if (patient.name == null || patient.name.isEmpty()) {
			Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(StringIds.resIdNameRequired), Snackbar.LENGTH_LONG);
			TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
			// Lets the snackbar text wrap, so a long message is not cut to one line.
			textView.setSingleLine(false);
			snackbar.show();
		} else {
			patient.name = patient.name.trim();
			try {
				tabLayout.getTabAt(0).select();
			} catch (Exception e) {
				// NOP
			}

			if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) { // Firestore
				FirebaseFirestore firestore = FirestoreProvider.getFirestore();
				String uid = "";
				// With no signed-in user the save stops here, before any write is queued.
				if ( null == FirebaseAuth.getInstance().getCurrentUser() ) {
					uid = "empty";
				} else {
					uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
				}
				if (uid.equals("empty")) {
					Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
					return;
				}
				DocumentReference patientDocumentRef = firestore.collection("users/" + uid + "/patients").document();
				patient.id = patientDocumentRef.getId();

				DocumentReference patientsLookupRef = firestore.collection("users/" + uid + "/patientsLookup").document(patient.id);
				PatientLookup patientLookup = new PatientLookup(patient.id, patient.name, patient.phone1, patient.phone2,
						patient.email, patient.recallDate, patient.remindDaysEarlier, patient.reminderSetting,
						patient.birthdateMillis, patient.registrationDateMillis);

				// Neither write is awaited. The flags are cleared and "saved" is shown at once,
				// and any failure is reported later through the listeners below.
				Task<Void> t1 = patientDocumentRef.set(patient);
				Task<Void> t2 = patientsLookupRef.set(patientLookup);

				FirestoreProvider firestoreProvider = new FirestoreProvider();
				firestoreProvider.addPatientLookup(patientLookup);

				try {
					tabLayout.getTabAt(0).select();
					tabLayout.getTabAt(0).select();
				} catch (Exception e) {
					// NOP
				}
				refreshTitle();

				madeChanges = false;
				newRecord = false;
				Toast.makeText(context, context.getString(StringIds.resIdSaved), Toast.LENGTH_SHORT).show();
				showContactExportDialog(0);
				// Listeners on a Task still fire when they are added after it has already
				// completed.
				t1.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						showMessage(e.getMessage(), true);
					}
				});
				t2.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						showMessage(e.getMessage(), true);
					}
				});

			} else { // Local database
				try {
					DentalRecordStore dental = new DentalRecordStore(this);
					dental.open();
					// A result of "0" skips all further saving without a message. An empty result
					// reaches the failure message below.
					String strId = dental.saveGeneralRecord(patient.name,
						patient.phone1, patient.phone2,
						patient.email, patient.address, patient.city,
						patient.birthdateOld, patient.insuranceCompany,
						patient.insuranceNumber, patient.medicalAlerts,
						patient.gender, patient.status, patient.occupation,
						patient.generalComments, patient.referredBy,
						patient.remindDaysEarlier, patient.recallNotes,
						patient.recallDate, Integer.toString(patient.reminderSetting),
						patient.patientCode, patient.registrationDateOld, patient.postcode);
					if (!strId.equals("0")) {
						try {
							tabLayout.getTabAt(0).select();
						} catch (Exception e) {
							// NOP
						}
						patient.id = strId;
						try {
							tabLayout.getTabAt(0).select();
						} catch (Exception e) {
							// NOP
						}
						if (!strId.isEmpty()) {
							// A medical row is written only when some field differs from its
							// default, so an untouched medical tab creates no record.
							if (!medical.mDrugs.isEmpty() ||
								medical.mHeart != 0 ||
								medical.mAllergy != 0 ||
								medical.mPsychological != 0 ||
								medical.mArthritis != 0 ||
								medical.mAsthma != 0 ||
								medical.mBleeding != 0 ||
								medical.mCancer != 0 ||
								medical.mSurgery != 0 ||
								medical.mReumaticFever != 0 ||
								medical.mDiabetes != 0 ||
								medical.mKidney != 0 ||
								medical.mEndocrine != 0 ||
								medical.mAnemia != 0 ||
								medical.mEpilepsy != 0 ||
								medical.mHeadaches != 0 ||
								medical.mPregnancy != 0 ||
								medical.mHiv != 0 ||
								medical.mSmoker != 0 ||
								medical.mHepatitis != 0 ||
								medical.mTuberculosis != 0 ||
								medical.mStomachUlcer != 0 ||
								medical.mBloodPressure != 0 ||
								!medical.mMedicalOther.isEmpty() ||
								!medical.mMedicalComments.isEmpty() ||
								!medical.mIcd.isEmpty()) {
								String strIdMedical = dental.saveMedicalRecord(strId,
									medical.mDrugs, medical.mHeart,
									medical.mAllergy, medical.mPsychological,
									medical.mArthritis, medical.mAsthma,
									medical.mBleeding, medical.mCancer,
									medical.mSurgery, medical.mReumaticFever,
									medical.mDiabetes, medical.mKidney,
									medical.mEndocrine, medical.mAnemia,
									medical.mEpilepsy, medical.mHeadaches,
									medical.mPregnancy, medical.mHiv,
									medical.mSmoker, medical.mHepatitis,
									medical.mTuberculosis, medical.mStomachUlcer,
									medical.mBloodPressure, medical.mMedicalOther,
									medical.mMedicalComments, medical.mIcd);
								// An empty id means only the medical part failed. The general
								// record is already stored.
								if (strIdMedical.isEmpty()) {
									Toast.makeText(this, context.getString(StringIds.resIdMedicalSaveFailed), Toast.LENGTH_LONG).show();
								}
							}
							// Same rule for the oral record. It is written only when something was
							// entered.
							if (oral.mSalivaryGlands != 0 ||
								oral.mMucosa != 0 ||
								oral.mPalate != 0 ||
								oral.mOcclusion != 0 ||
								oral.mGingiva != 0 ||
								oral.mTongue != 0 ||
								oral.mLips != 0 ||
								oral.mGingivitis != 0 ||
								oral.mAbscess != 0 ||
								oral.mPeriodontitis != 0 ||
								oral.mHerpes != 0 ||
								oral.mXerostomia != 0 ||
								oral.mErosion != 0 ||
								!oral.mOralOther.isEmpty() ||
								!oral.mOralComments.isEmpty()) {
								String strIdOral = dental.saveOralRecord(strId,
									oral.mSalivaryGlands,
									oral.mMucosa, oral.mPalate,
									oral.mOcclusion, oral.mGingiva,
									oral.mTongue, oral.mLips, oral.mGingivitis,
									oral.mAbscess, oral.mPeriodontitis,
									oral.mHerpes, oral.mXerostomia,
									oral.mErosion, oral.mOralOther,
									oral.mOralComments);
								if (strIdOral.isEmpty()) {
									Toast.makeText(this, context.getString(StringIds.resIdOralSaveFailed), Toast.LENGTH_LONG).show();
								}
							}
							// The store is closed before sync starts.
							dental.close();
							startSync();
							refreshTitle();
							madeChanges = false;
							Toast.makeText(this, context.getString(StringIds.resIdSaved), Toast.LENGTH_SHORT).show();
							showContactExportDialog(0);
						} else {
							Toast.makeText(this, context.getString(StringIds.resIdSaveFailed), Toast.LENGTH_LONG).show();
						}
					}
					
				} catch (Exception e) {
					// Any exception from the local store is shown to the user as its own text.
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Reads Dropbox space usage off the UI thread. The weak reference lets a finished activity be
	 * collected while the request runs.
	 */
	private static class StorageUsageTask extends AsyncTask<Void, Void, String[]> {
		private final WeakReference<PatientActivity> activityRef;
		Exception eFail = null;
		StorageUsageTask(PatientActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				DbxClientV2 dbxClient = DropboxClientHolder2.getClient();
				SpaceUsage spaceUsage = dbxClient.users().getSpaceUsage();
				long allocated = spaceUsage.getAllocation().getIndividualValue().getAllocated();
				long used = spaceUsage.getUsed();
				// Integer division truncates. For example, 2,147,483,648 bytes gives 2048 MB.
				allocated = allocated / 1024 / 1024; // Allocated MB
				used = used / 1024 / 1024; // Used MB
				long free = allocated - used; // Free MB
				// Free space is clamped to 0 when used exceeds the allocation.
				if (free <= 0) {
					free = 0;
				}
				// Also truncates. For example, 1536 MB gives 1 GB.
				long allocatedGB = allocated / 1024; // Allocated GB
				return new String[] {String.valueOf(free), String.valueOf(allocatedGB)};
			} catch (Exception e) {
				// The exception is kept so that onPostExecute can report it on the UI thread. The
				// null result suppresses the usage message.
				eFail = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] results) {
			PatientActivity activity = activityRef.get();
			// If the activity is gone, nothing is shown.
			if (activity != null) {
				if (results != null) {
					activity.showMessage(String.format("%s %s MB %s %s GB",
						activity.getString(StringIds.resIdFreeSpace), results[0],
						activity.getString(StringIds.resIdTotalSpace), results[1]),
						true);
				}
				if (eFail != null) {
					activity.showMessage(activity.getString(StringIds.resIdError) +
						" " +
						eFail.getMessage(), true);
				}
			}
		}
	}


    // ---- the tooth chart drawing, from AddPatientActivity.2 and .5 ----
    float scale;



    // Draws the marked surfaces over the occlusal base image; c_all selects which
    // surface images the other arguments are mapped to.
    public Bitmap composeOcclusalBitmap(Integer c_all, Integer m_right, Integer m_left, Integer m_down, Integer m_up, Integer m_center) {
        // All six arguments are Integer and are unboxed by the switch and by every == comparison,
        // so a null argument throws NullPointerException. A surface value of 0, or anything
        // outside 1 to 8, draws nothing for that surface.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal);
        // decodeResource returns an immutable bitmap, and a Canvas cannot be built on one
        // (IllegalStateException), so a mutable ARGB_8888 copy is drawn on and returned instead.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);


        // c_all picks how the surface arguments map to the overlay images. Horizontal means
        // right/left and vertical means down/up. Case 1 keeps horizontal as named and flips
        // vertical. Case 2 flips both. Case 3 flips horizontal only. Case 4 keeps both as named.
        // Any other c_all matches no case, so the undecorated base copy is returned.
        switch (c_all) {

            // Cases 1 and 2 draw in passes by value, 1 first and 8 last, so where overlays overlap
            // a higher value covers a lower one. Example: m_right = 2, m_center = 1. The center
            // decay image goes down in the value 1 pass and the right amalgam image covers it in
            // the value 2 pass. Cases 3 and 4 order by surface instead, so the same input ends
            // with the center image on top.
            case 1:

                // Values 1 to 4 use the decay, amalgam, composite and other images. Values 5 to 8
                // use the numbered color images. Every overlay is drawn at the origin with no
                // scaling, and with a null Paint it is blended over what is already there, so
                // transparent pixels leave earlier layers visible.
                if (m_right == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                }
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                }
                if (m_down == 1) {
                    // In this case m_down draws the up image and m_up draws the down image, for
                    // all four named values.
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                }
                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                }
                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                }


                if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                }
                if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                }
                if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                }
                if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                }
                if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                }

                if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                }
                if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                }
                if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                }
                if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                }
                if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                }

                if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                }
                if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                }
                if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                }
                if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                }
                if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                }
                // The color images are named top/bottom where values 1 to 4 use up/down. m_down
                // still maps to top and m_up to bottom, keeping the same vertical flip as values 1
                // to 4.
                if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                }
                if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                }
                if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                }
                if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                }
                if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                }
                if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                }
                if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                }
                if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                }
                if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                }
                if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                }
                if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                }
                if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                }
                if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                }
                if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                }
                if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                }
                if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }
                if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }
                if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }
                if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }
                if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }
                break;

            // Same value passes as case 1, but right and left are swapped: m_right draws the left
            // image and m_left the right one. The vertical flip of case 1 stays, so both axes are
            // swapped relative to the argument names.
            case 2:

                if (m_right == 1) {
                    // m_right uses the left image here; this swap applies to every value 1 to 8 in
                    // this case.
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                }
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                }
                if (m_down == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                }
                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                }
                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                }

                if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                }
                if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                }
                if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                }
                if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                }
                if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                }

                if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                }
                if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                }
                if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                }
                if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                }
                if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                }

                if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                }
                if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                }
                if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                }
                if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                }
                if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                }
                // The color images follow the same horizontal swap as values 1 to 4, and down
                // still maps to top.
                if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                }
                if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                }
                if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                }
                if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                }
                if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                }
                if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                }
                if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                }
                if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                }
                if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                }
                if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                }
                if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                }
                if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                }
                if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                }
                if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                }
                if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                }
                if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }
                if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }
                if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }
                if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }
                if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }
                break;
            // From here each surface is one else-if chain, so at most one overlay is drawn per
            // surface. Surfaces are drawn in the order right, left, down, up, center. Where
            // overlays overlap, a later surface covers an earlier one, and the center is always on
            // top.
            case 3:

                // Horizontal is swapped here: m_right draws the left images for every value 1 to
                // 8.
                if (m_right == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                } else if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                } else if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                } else if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                } else if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                } else if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                } else if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                } else if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }

                // m_left draws the right images, mirroring the chain above.
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                } else if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                } else if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                } else if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                } else if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                } else if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                } else if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                } else if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }

                // Unlike cases 1 and 2, vertical is not flipped here: m_down draws the down and
                // bottom images.
                if (m_down == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                } else if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                } else if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                } else if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                } else if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                } else if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                } else if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                } else if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }

                // m_up draws the up and top images, matching its name in this case.
                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                } else if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                } else if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                } else if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                } else if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                } else if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                } else if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                } else if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }

                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                } else if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                } else if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                } else if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                } else if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                } else if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                } else if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                } else if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }

                break;
            // Same per-surface order and one-overlay-per-surface rule as case 3, but nothing is
            // swapped: every argument draws the image of its own name. The only difference from
            // case 3 is right/left.
            case 4:

                if (m_right == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                } else if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                } else if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                } else if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                } else if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                } else if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                } else if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                } else if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }

                // The checks run 6, 7, 5, 8 rather than in numeric order. Since m_left holds one
                // value, at most one branch can match, so the order does not change what is drawn.
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                } else if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                } else if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                } else if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                } else if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                } else if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                } else if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                } else if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }

                if (m_down == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                } else if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                } else if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                } else if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                } else if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                } else if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                } else if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                } else if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }

                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                } else if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                } else if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                } else if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                } else if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                } else if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                } else if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                } else if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }

                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                } else if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                } else if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                } else if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                } else if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                } else if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                } else if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                } else if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }
                break;


        }
        // A new mutable bitmap is produced on every call, and all overlays are decoded again each
        // time. The caller gets its own copy to hold or draw on further.
        return bmp;
    }

    /**
     * Redraws one tooth from its state codes. toothNumber is a two-digit number: 11 to 18, 21 to
     * 28, 31 to 38 and 41 to 48 for permanent teeth, and 51 to 55, 61 to 65, 71 to 75 and 81 to 85
     * for primary ones. The image is built in a fixed order: base tooth, implant, endo image,
     * restoration, overlays, arrows, crown, cross. Each whole-image step discards everything
     * before it. Every Integer code is unboxed with intValue, so a null code throws inside the
     * try.
     */
    public void updateToothChart(boolean surfacesOnly, String toothNumber, Integer visibilityMode, Integer implantType,
            Integer surface1, Integer surface2, Integer surface3, Integer surface4, Integer surface5,
            Integer restoration, Integer crown, Integer defectiveCrown, Integer endoTreatment, Integer endoState,
            Integer post, Integer periapical, Integer arrow, Integer reverseArrow, Integer rootCrack,
            Integer incisalCrack, Integer crownCrack) {
        String number;
        if (toothNumber != null) {
            number = toothNumber;
        } else {
            number = "0";
        }
        // A null or empty number counts as "0", which means no tooth. The method returns without
        // drawing anything and without calling updateChart.
        String tooth = number.equals("") ? "0" : number;
        if (tooth.equals("0")) {
            return;
        }
        // This is reached only for a non-empty string other than "0". parseInt throws
        // NumberFormatException on non-numeric text. That happens before the try block, so the
        // exception goes to the caller with no toast and no updateChart. Leading zeros are
        // accepted: "011" draws tooth 11, while "00" parses to 0 and falls to the default case.
        Integer toothId = Integer.parseInt(tooth);
        ImageView previewView;
        ImageView toothView;
        ImageView surfacesView;
        ImageView otherToothView;
        ImageView otherSurfacesView;
        TextView otherLabelView;
        TextView labelView;
        float labelX;
        float labelY;
        float implantX;
        float implantY;
        int quadrant;
        int toothRes;
        int missingRes;
        int implantRes;
        int implant2Res;
        int implant3Res;
        int implant4Res;
        int postRes;
        int arrowRes;
        int reverseArrowRes;
        int endoGoodRes;
        int endoBadRes;
        int endoUnderRes;
        int endoNecrosisRes;
        int endoPulpRes;
        int crownRes;
        int defectiveCrownRes;
        int veneerRes;
        int onlayRes;
        int crownUnderConRes;
        int veneerUnderConRes;
        int onlayUnderConRes;
        int rootCrackRes;
        int incisalCrackRes;
        int crownCrackRes;
        int periapicalRes;
        int greyXRes;
        int redXRes;
        // Pick the views, drawing offsets and drawables for the tooth number
        switch (toothId) {
            // Upper permanent teeth 11 to 18 and 21 to 28 use the upward implant drawables,
            // arrow_up as the arrow and arrow_down as the reverse arrow. Teeth 11 to 15 pair with
            // primary teeth 51 to 55 as counterparts for the visibility switch at the end.
            case 11:
                toothView = ToothChartFragment.toothImage11;
                surfacesView = ToothChartFragment.toothActionImage11;
                previewView = PerioChartFragment2.slotImage11;
                otherToothView = ToothChartFragment.toothImage51;
                otherSurfacesView = ToothChartFragment.toothActionImage51;
                otherLabelView = ToothChartFragment.toothLabel51;
                labelView = ToothChartFragment.toothLabel11;
                // Offsets are multiplied by scale here and by the density ratio when drawn. At
                // scale 2, tooth 11's label baseline is 280 and its implant sits at (-38, -50).
                // labelX and labelY place the restoration label, and implantX and implantY place
                // the implant.
                labelY = scale * 140.0F;
                implantY = scale * -25.0F;
                implantX = scale * -19.0F;
                labelX = scale * 21.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_11;
                missingRes = R.drawable.tooth_11_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_11;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_11_endo_good;
                endoBadRes = R.drawable.tooth_11_endo_bad;
                endoUnderRes = R.drawable.tooth_11_endo_under;
                endoNecrosisRes = R.drawable.tooth_11_endo_necr;
                endoPulpRes = R.drawable.tooth_11_endo_pulp;
                crownRes = R.drawable.crown_11;
                defectiveCrownRes = R.drawable.crown_11_defective;
                veneerRes = R.drawable.veneer_11;
                onlayRes = R.drawable.onlay_11;
                crownUnderConRes = R.drawable.crown_11_under_con;
                veneerUnderConRes = R.drawable.veneer_11_under_con;
                onlayUnderConRes = R.drawable.onlay_11_under_con;
                rootCrackRes = R.drawable.root_crack_11;
                incisalCrackRes = R.drawable.incisal_crack_11;
                crownCrackRes = R.drawable.crown_crack_11;
                periapicalRes = R.drawable.periapical_11;
                // The grey and red cross drawables are shared by the mirrored pair 11 and 21, so
                // editing one changes the cross on both teeth.
                greyXRes = R.drawable.greyx_11_21;
                redXRes = R.drawable.redx_11_21;
                break;
            case 12:
                toothView = ToothChartFragment.toothImage12;
                surfacesView = ToothChartFragment.toothActionImage12;
                previewView = PerioChartFragment2.slotImage12;
                otherToothView = ToothChartFragment.toothImage52;
                otherSurfacesView = ToothChartFragment.toothActionImage52;
                otherLabelView = ToothChartFragment.toothLabel52;
                labelView = ToothChartFragment.toothLabel12;
                labelY = scale * 120.0F;
                implantY = scale * -37.0F;
                implantX = scale * -23.0F;
                labelX = scale * 15.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_12;
                missingRes = R.drawable.tooth_12_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_12;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_12_endo_good;
                endoBadRes = R.drawable.tooth_12_endo_bad;
                endoUnderRes = R.drawable.tooth_12_endo_under;
                endoNecrosisRes = R.drawable.tooth_12_endo_necr;
                endoPulpRes = R.drawable.tooth_12_endo_pulp;
                crownRes = R.drawable.crown_12;
                defectiveCrownRes = R.drawable.crown_12_defective;
                veneerRes = R.drawable.veneer_12;
                onlayRes = R.drawable.onlay_12;
                crownUnderConRes = R.drawable.crown_12_under_con;
                veneerUnderConRes = R.drawable.veneer_12_under_con;
                onlayUnderConRes = R.drawable.onlay_12_under_con;
                rootCrackRes = R.drawable.root_crack_12;
                incisalCrackRes = R.drawable.incisal_crack_12;
                crownCrackRes = R.drawable.crown_crack_12;
                periapicalRes = R.drawable.periapical_12;
                greyXRes = R.drawable.greyx_12_22;
                redXRes = R.drawable.redx_12_22;
                break;
            case 13:
                toothView = ToothChartFragment.toothImage13;
                surfacesView = ToothChartFragment.toothActionImage13;
                previewView = PerioChartFragment2.slotImage13;
                otherToothView = ToothChartFragment.toothImage53;
                otherSurfacesView = ToothChartFragment.toothActionImage53;
                otherLabelView = ToothChartFragment.toothLabel53;
                labelView = ToothChartFragment.toothLabel13;
                labelY = scale * 167.0F;
                implantY = scale * -2.0F;
                implantX = scale * -17.0F;
                labelX = scale * 23.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_13;
                missingRes = R.drawable.tooth_13_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_13;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_13_endo_good;
                endoBadRes = R.drawable.tooth_13_endo_bad;
                endoUnderRes = R.drawable.tooth_13_endo_under;
                endoNecrosisRes = R.drawable.tooth_13_endo_necr;
                endoPulpRes = R.drawable.tooth_13_endo_pulp;
                crownRes = R.drawable.crown_13;
                defectiveCrownRes = R.drawable.crown_13_defective;
                veneerRes = R.drawable.veneer_13;
                onlayRes = R.drawable.onlay_13;
                crownUnderConRes = R.drawable.crown_13_under_con;
                veneerUnderConRes = R.drawable.veneer_13_under_con;
                onlayUnderConRes = R.drawable.onlay_13_under_con;
                rootCrackRes = R.drawable.root_crack_13;
                incisalCrackRes = R.drawable.incisal_crack_13;
                crownCrackRes = R.drawable.crown_crack_13;
                periapicalRes = R.drawable.periapical_13;
                greyXRes = R.drawable.greyx_13_23;
                redXRes = R.drawable.redx_13_23;
                break;
            case 14:
                toothView = ToothChartFragment.toothImage14;
                surfacesView = ToothChartFragment.toothActionImage14;
                previewView = PerioChartFragment2.slotImage14;
                otherToothView = ToothChartFragment.toothImage54;
                otherSurfacesView = ToothChartFragment.toothActionImage54;
                otherLabelView = ToothChartFragment.toothLabel54;
                labelView = ToothChartFragment.toothLabel14;
                labelY = scale * 145.0F;
                implantY = scale * -26.0F;
                implantX = scale * -17.0F;
                labelX = scale * 22.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_14;
                missingRes = R.drawable.tooth_14_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_14;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_14_endo_good;
                endoBadRes = R.drawable.tooth_14_endo_bad;
                endoUnderRes = R.drawable.tooth_14_endo_under;
                endoNecrosisRes = R.drawable.tooth_14_endo_necr;
                endoPulpRes = R.drawable.tooth_14_endo_pulp;
                crownRes = R.drawable.crown_14;
                defectiveCrownRes = R.drawable.crown_14_defective;
                veneerRes = R.drawable.veneer_14;
                onlayRes = R.drawable.onlay_14;
                crownUnderConRes = R.drawable.crown_14_under_con;
                veneerUnderConRes = R.drawable.veneer_14_under_con;
                onlayUnderConRes = R.drawable.onlay_14_under_con;
                rootCrackRes = R.drawable.root_crack_14;
                incisalCrackRes = R.drawable.incisal_crack_14;
                crownCrackRes = R.drawable.crown_crack_14;
                periapicalRes = R.drawable.periapical_14;
                greyXRes = R.drawable.greyx_14_24;
                redXRes = R.drawable.redx_14_24;
                break;
            case 15:
                toothView = ToothChartFragment.toothImage15;
                surfacesView = ToothChartFragment.toothActionImage15;
                previewView = PerioChartFragment2.slotImage15;
                otherToothView = ToothChartFragment.toothImage55;
                otherSurfacesView = ToothChartFragment.toothActionImage55;
                otherLabelView = ToothChartFragment.toothLabel55;
                labelView = ToothChartFragment.toothLabel15;
                labelY = scale * 145.0F;
                implantY = scale * -21.0F;
                implantX = scale * -21.0F;
                labelX = scale * 21.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_15;
                missingRes = R.drawable.tooth_15_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_15;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_15_endo_good;
                endoBadRes = R.drawable.tooth_15_endo_bad;
                endoUnderRes = R.drawable.tooth_15_endo_under;
                endoNecrosisRes = R.drawable.tooth_15_endo_necr;
                endoPulpRes = R.drawable.tooth_15_endo_pulp;
                crownRes = R.drawable.crown_15;
                defectiveCrownRes = R.drawable.crown_15_defective;
                veneerRes = R.drawable.veneer_15;
                onlayRes = R.drawable.onlay_15;
                crownUnderConRes = R.drawable.crown_15_under_con;
                veneerUnderConRes = R.drawable.veneer_15_under_con;
                onlayUnderConRes = R.drawable.onlay_15_under_con;
                rootCrackRes = R.drawable.root_crack_15;
                incisalCrackRes = R.drawable.incisal_crack_15;
                crownCrackRes = R.drawable.crown_crack_15;
                periapicalRes = R.drawable.periapical_15;
                greyXRes = R.drawable.greyx_15_25;
                redXRes = R.drawable.redx_15_25;
                break;
            case 16:
                toothView = ToothChartFragment.toothImage16;
                surfacesView = ToothChartFragment.toothActionImage16;
                previewView = PerioChartFragment2.slotImage16;
                // Tooth 16 has no counterpart. The null other views make the visibility switch
                // leave only this tooth's own views to change, and the same holds for 17, 18 and
                // the other molars numbered 6 to 8.
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel16;
                labelY = scale * 160.0F;
                implantY = scale * -2.0F;
                implantX = scale * -4.0F;
                labelX = scale * 45.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_16;
                missingRes = R.drawable.tooth_16_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_16;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_16_endo_good;
                endoBadRes = R.drawable.tooth_16_endo_bad;
                endoUnderRes = R.drawable.tooth_16_endo_under;
                endoNecrosisRes = R.drawable.tooth_16_endo_necr;
                endoPulpRes = R.drawable.tooth_16_endo_pulp;
                crownRes = R.drawable.crown_16;
                defectiveCrownRes = R.drawable.crown_16_defective;
                veneerRes = R.drawable.veneer_16;
                onlayRes = R.drawable.onlay_16;
                crownUnderConRes = R.drawable.crown_16_under_con;
                veneerUnderConRes = R.drawable.veneer_16_under_con;
                onlayUnderConRes = R.drawable.onlay_16_under_con;
                rootCrackRes = R.drawable.root_crack_16;
                incisalCrackRes = R.drawable.incisal_crack_16;
                crownCrackRes = R.drawable.crown_crack_16;
                periapicalRes = R.drawable.periapical_16;
                greyXRes = R.drawable.greyx_16_26;
                redXRes = R.drawable.redx_16_26;
                break;
            case 17:
                toothView = ToothChartFragment.toothImage17;
                surfacesView = ToothChartFragment.toothActionImage17;
                previewView = PerioChartFragment2.slotImage17;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel17;
                labelY = scale * 145.0F;
                implantY = scale * -16.0F;
                implantX = scale * -8.0F;
                labelX = scale * 40.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_17;
                missingRes = R.drawable.tooth_17_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_17;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_17_endo_good;
                endoBadRes = R.drawable.tooth_17_endo_bad;
                endoUnderRes = R.drawable.tooth_17_endo_under;
                endoNecrosisRes = R.drawable.tooth_17_endo_necr;
                endoPulpRes = R.drawable.tooth_17_endo_pulp;
                crownRes = R.drawable.crown_17;
                defectiveCrownRes = R.drawable.crown_17_defective;
                veneerRes = R.drawable.veneer_17;
                onlayRes = R.drawable.onlay_17;
                crownUnderConRes = R.drawable.crown_17_under_con;
                veneerUnderConRes = R.drawable.veneer_17_under_con;
                onlayUnderConRes = R.drawable.onlay_17_under_con;
                rootCrackRes = R.drawable.root_crack_17;
                incisalCrackRes = R.drawable.incisal_crack_17;
                crownCrackRes = R.drawable.crown_crack_17;
                periapicalRes = R.drawable.periapical_17;
                greyXRes = R.drawable.greyx_17_27;
                redXRes = R.drawable.redx_17_27;
                break;
            case 18:
                toothView = ToothChartFragment.toothImage18;
                surfacesView = ToothChartFragment.toothActionImage18;
                previewView = PerioChartFragment2.slotImage18;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel18;
                labelY = scale * 121.0F;
                implantY = scale * -39.0F;
                implantX = scale * -8.0F;
                labelX = scale * 35.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_18;
                missingRes = R.drawable.tooth_18_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_18;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_18_endo_good;
                endoBadRes = R.drawable.tooth_18_endo_bad;
                endoUnderRes = R.drawable.tooth_18_endo_under;
                endoNecrosisRes = R.drawable.tooth_18_endo_necr;
                endoPulpRes = R.drawable.tooth_18_endo_pulp;
                crownRes = R.drawable.crown_18;
                defectiveCrownRes = R.drawable.crown_18_defective;
                veneerRes = R.drawable.veneer_18;
                onlayRes = R.drawable.onlay_18;
                crownUnderConRes = R.drawable.crown_18_under_con;
                veneerUnderConRes = R.drawable.veneer_18_under_con;
                onlayUnderConRes = R.drawable.onlay_18_under_con;
                rootCrackRes = R.drawable.root_crack_18;
                incisalCrackRes = R.drawable.incisal_crack_18;
                crownCrackRes = R.drawable.crown_crack_18;
                periapicalRes = R.drawable.periapical_18;
                greyXRes = R.drawable.greyx_18_28;
                redXRes = R.drawable.redx_18_28;
                break;
            // Quadrant 2 mirrors quadrant 1. Teeth 21 to 28 reuse the crack drawables of 11 to 18
            // and share the grey and red cross drawables with them, while their tooth, endo,
            // crown, veneer, onlay, periapical and post drawables are their own. Teeth 21 to 25
            // pair with primary teeth 61 to 65.
            case 21:
                toothView = ToothChartFragment.toothImage21;
                surfacesView = ToothChartFragment.toothActionImage21;
                previewView = PerioChartFragment2.slotImage21;
                otherToothView = ToothChartFragment.toothImage61;
                otherSurfacesView = ToothChartFragment.toothActionImage61;
                otherLabelView = ToothChartFragment.toothLabel61;
                labelView = ToothChartFragment.toothLabel21;
                labelY = scale * 140.0F;
                implantY = scale * -25.0F;
                implantX = scale * -19.0F;
                labelX = scale * 19.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_21;
                missingRes = R.drawable.tooth_21_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_21;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_21_endo_good;
                endoBadRes = R.drawable.tooth_21_endo_bad;
                endoUnderRes = R.drawable.tooth_21_endo_under;
                endoNecrosisRes = R.drawable.tooth_21_endo_necr;
                endoPulpRes = R.drawable.tooth_21_endo_pulp;
                crownRes = R.drawable.crown_21;
                defectiveCrownRes = R.drawable.crown_21_defective;
                veneerRes = R.drawable.veneer_21;
                onlayRes = R.drawable.onlay_21;
                crownUnderConRes = R.drawable.crown_21_under_con;
                veneerUnderConRes = R.drawable.veneer_21_under_con;
                onlayUnderConRes = R.drawable.onlay_21_under_con;
                // Crack drawables come from the matching quadrant 1 tooth, so a change to
                // root_crack_11 also changes tooth 21.
                rootCrackRes = R.drawable.root_crack_11;
                incisalCrackRes = R.drawable.incisal_crack_11;
                crownCrackRes = R.drawable.crown_crack_11;
                periapicalRes = R.drawable.periapical_21;
                greyXRes = R.drawable.greyx_11_21;
                redXRes = R.drawable.redx_11_21;
                break;
            case 22:
                toothView = ToothChartFragment.toothImage22;
                surfacesView = ToothChartFragment.toothActionImage22;
                previewView = PerioChartFragment2.slotImage22;
                otherToothView = ToothChartFragment.toothImage62;
                otherSurfacesView = ToothChartFragment.toothActionImage62;
                otherLabelView = ToothChartFragment.toothLabel62;
                labelView = ToothChartFragment.toothLabel22;
                labelY = scale * 120.0F;
                implantY = scale * -37.0F;
                implantX = scale * -23.0F;
                labelX = scale * 16.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_22;
                missingRes = R.drawable.tooth_22_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_22;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_22_endo_good;
                endoBadRes = R.drawable.tooth_22_endo_bad;
                endoUnderRes = R.drawable.tooth_22_endo_under;
                endoNecrosisRes = R.drawable.tooth_22_endo_necr;
                endoPulpRes = R.drawable.tooth_22_endo_pulp;
                crownRes = R.drawable.crown_22;
                defectiveCrownRes = R.drawable.crown_22_defective;
                veneerRes = R.drawable.veneer_22;
                onlayRes = R.drawable.onlay_22;
                crownUnderConRes = R.drawable.crown_22_under_con;
                veneerUnderConRes = R.drawable.veneer_22_under_con;
                onlayUnderConRes = R.drawable.onlay_22_under_con;
                rootCrackRes = R.drawable.root_crack_12;
                incisalCrackRes = R.drawable.incisal_crack_12;
                crownCrackRes = R.drawable.crown_crack_12;
                periapicalRes = R.drawable.periapical_22;
                greyXRes = R.drawable.greyx_12_22;
                redXRes = R.drawable.redx_12_22;
                break;
            case 23:
                toothView = ToothChartFragment.toothImage23;
                surfacesView = ToothChartFragment.toothActionImage23;
                previewView = PerioChartFragment2.slotImage23;
                otherToothView = ToothChartFragment.toothImage63;
                otherSurfacesView = ToothChartFragment.toothActionImage63;
                otherLabelView = ToothChartFragment.toothLabel63;
                labelView = ToothChartFragment.toothLabel23;
                labelY = scale * 167.0F;
                implantY = scale * -2.0F;
                implantX = scale * -17.0F;
                labelX = scale * 20.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_23;
                missingRes = R.drawable.tooth_23_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_23;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_23_endo_good;
                endoBadRes = R.drawable.tooth_23_endo_bad;
                endoUnderRes = R.drawable.tooth_23_endo_under;
                endoNecrosisRes = R.drawable.tooth_23_endo_necr;
                endoPulpRes = R.drawable.tooth_23_endo_pulp;
                crownRes = R.drawable.crown_23;
                defectiveCrownRes = R.drawable.crown_23_defective;
                veneerRes = R.drawable.veneer_23;
                onlayRes = R.drawable.onlay_23;
                crownUnderConRes = R.drawable.crown_23_under_con;
                veneerUnderConRes = R.drawable.veneer_23_under_con;
                onlayUnderConRes = R.drawable.onlay_23_under_con;
                rootCrackRes = R.drawable.root_crack_13;
                incisalCrackRes = R.drawable.incisal_crack_13;
                crownCrackRes = R.drawable.crown_crack_13;
                periapicalRes = R.drawable.periapical_23;
                greyXRes = R.drawable.greyx_13_23;
                redXRes = R.drawable.redx_13_23;
                break;
            case 24:
                toothView = ToothChartFragment.toothImage24;
                surfacesView = ToothChartFragment.toothActionImage24;
                previewView = PerioChartFragment2.slotImage24;
                otherToothView = ToothChartFragment.toothImage64;
                otherSurfacesView = ToothChartFragment.toothActionImage64;
                otherLabelView = ToothChartFragment.toothLabel64;
                labelView = ToothChartFragment.toothLabel24;
                labelY = scale * 145.0F;
                implantY = scale * -26.0F;
                implantX = scale * -17.0F;
                labelX = scale * 19.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_24;
                missingRes = R.drawable.tooth_24_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_24;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_24_endo_good;
                endoBadRes = R.drawable.tooth_24_endo_bad;
                endoUnderRes = R.drawable.tooth_24_endo_under;
                endoNecrosisRes = R.drawable.tooth_24_endo_necr;
                endoPulpRes = R.drawable.tooth_24_endo_pulp;
                crownRes = R.drawable.crown_24;
                defectiveCrownRes = R.drawable.crown_24_defective;
                veneerRes = R.drawable.veneer_24;
                onlayRes = R.drawable.onlay_24;
                crownUnderConRes = R.drawable.crown_24_under_con;
                veneerUnderConRes = R.drawable.veneer_24_under_con;
                onlayUnderConRes = R.drawable.onlay_24_under_con;
                rootCrackRes = R.drawable.root_crack_14;
                incisalCrackRes = R.drawable.incisal_crack_14;
                crownCrackRes = R.drawable.crown_crack_14;
                periapicalRes = R.drawable.periapical_24;
                greyXRes = R.drawable.greyx_14_24;
                redXRes = R.drawable.redx_14_24;
                break;
            case 25:
                toothView = ToothChartFragment.toothImage25;
                surfacesView = ToothChartFragment.toothActionImage25;
                previewView = PerioChartFragment2.slotImage25;
                otherToothView = ToothChartFragment.toothImage65;
                otherSurfacesView = ToothChartFragment.toothActionImage65;
                otherLabelView = ToothChartFragment.toothLabel65;
                labelView = ToothChartFragment.toothLabel25;
                labelY = scale * 145.0F;
                implantY = scale * -21.0F;
                implantX = scale * -21.0F;
                labelX = scale * 21.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_25;
                missingRes = R.drawable.tooth_25_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_25;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_25_endo_good;
                endoBadRes = R.drawable.tooth_25_endo_bad;
                endoUnderRes = R.drawable.tooth_25_endo_under;
                endoNecrosisRes = R.drawable.tooth_25_endo_necr;
                endoPulpRes = R.drawable.tooth_25_endo_pulp;
                crownRes = R.drawable.crown_25;
                defectiveCrownRes = R.drawable.crown_25_defective;
                veneerRes = R.drawable.veneer_25;
                onlayRes = R.drawable.onlay_25;
                crownUnderConRes = R.drawable.crown_25_under_con;
                veneerUnderConRes = R.drawable.veneer_25_under_con;
                onlayUnderConRes = R.drawable.onlay_25_under_con;
                rootCrackRes = R.drawable.root_crack_15;
                incisalCrackRes = R.drawable.incisal_crack_15;
                crownCrackRes = R.drawable.crown_crack_15;
                periapicalRes = R.drawable.periapical_25;
                greyXRes = R.drawable.greyx_15_25;
                redXRes = R.drawable.redx_15_25;
                break;
            case 26:
                toothView = ToothChartFragment.toothImage26;
                surfacesView = ToothChartFragment.toothActionImage26;
                previewView = PerioChartFragment2.slotImage26;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel26;
                labelY = scale * 160.0F;
                implantY = scale * -2.0F;
                implantX = scale * -4.0F;
                labelX = scale * 15.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_26;
                missingRes = R.drawable.tooth_26_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_26;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_26_endo_good;
                endoBadRes = R.drawable.tooth_26_endo_bad;
                endoUnderRes = R.drawable.tooth_26_endo_under;
                endoNecrosisRes = R.drawable.tooth_26_endo_necr;
                endoPulpRes = R.drawable.tooth_26_endo_pulp;
                crownRes = R.drawable.crown_26;
                defectiveCrownRes = R.drawable.crown_26_defective;
                veneerRes = R.drawable.veneer_26;
                onlayRes = R.drawable.onlay_26;
                crownUnderConRes = R.drawable.crown_26_under_con;
                veneerUnderConRes = R.drawable.veneer_26_under_con;
                onlayUnderConRes = R.drawable.onlay_26_under_con;
                rootCrackRes = R.drawable.root_crack_16;
                incisalCrackRes = R.drawable.incisal_crack_16;
                crownCrackRes = R.drawable.crown_crack_16;
                periapicalRes = R.drawable.periapical_26;
                greyXRes = R.drawable.greyx_16_26;
                redXRes = R.drawable.redx_16_26;
                break;
            case 27:
                toothView = ToothChartFragment.toothImage27;
                surfacesView = ToothChartFragment.toothActionImage27;
                previewView = PerioChartFragment2.slotImage27;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel27;
                labelY = scale * 145.0F;
                implantY = scale * -16.0F;
                implantX = scale * -8.0F;
                labelX = scale * 15.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_27;
                missingRes = R.drawable.tooth_27_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_27;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_27_endo_good;
                endoBadRes = R.drawable.tooth_27_endo_bad;
                endoUnderRes = R.drawable.tooth_27_endo_under;
                endoNecrosisRes = R.drawable.tooth_27_endo_necr;
                endoPulpRes = R.drawable.tooth_27_endo_pulp;
                crownRes = R.drawable.crown_27;
                defectiveCrownRes = R.drawable.crown_27_defective;
                veneerRes = R.drawable.veneer_27;
                onlayRes = R.drawable.onlay_27;
                crownUnderConRes = R.drawable.crown_27_under_con;
                veneerUnderConRes = R.drawable.veneer_27_under_con;
                onlayUnderConRes = R.drawable.onlay_27_under_con;
                rootCrackRes = R.drawable.root_crack_17;
                incisalCrackRes = R.drawable.incisal_crack_17;
                crownCrackRes = R.drawable.crown_crack_17;
                periapicalRes = R.drawable.periapical_27;
                greyXRes = R.drawable.greyx_17_27;
                redXRes = R.drawable.redx_17_27;
                break;
            case 28:
                toothView = ToothChartFragment.toothImage28;
                surfacesView = ToothChartFragment.toothActionImage28;
                previewView = PerioChartFragment2.slotImage28;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel28;
                labelY = scale * 120.0F;
                implantY = scale * -39.0F;
                implantX = scale * -8.0F;
                labelX = scale * 14.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_28;
                missingRes = R.drawable.tooth_28_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_28;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_28_endo_good;
                endoBadRes = R.drawable.tooth_28_endo_bad;
                endoUnderRes = R.drawable.tooth_28_endo_under;
                endoNecrosisRes = R.drawable.tooth_28_endo_necr;
                endoPulpRes = R.drawable.tooth_28_endo_pulp;
                crownRes = R.drawable.crown_28;
                defectiveCrownRes = R.drawable.crown_28_defective;
                veneerRes = R.drawable.veneer_28;
                onlayRes = R.drawable.onlay_28;
                crownUnderConRes = R.drawable.crown_28_under_con;
                veneerUnderConRes = R.drawable.veneer_28_under_con;
                onlayUnderConRes = R.drawable.onlay_28_under_con;
                rootCrackRes = R.drawable.root_crack_18;
                incisalCrackRes = R.drawable.incisal_crack_18;
                crownCrackRes = R.drawable.crown_crack_18;
                periapicalRes = R.drawable.periapical_28;
                greyXRes = R.drawable.greyx_18_28;
                redXRes = R.drawable.redx_18_28;
                break;
            // Lower permanent teeth 31 to 38 and 41 to 48 use the downward implant drawables,
            // arrow_down as the arrow and arrow_up as the reverse, and a positive implantY. Teeth
            // 31 to 35 pair with primary teeth 71 to 75.
            case 31:
                toothView = ToothChartFragment.toothImage31;
                surfacesView = ToothChartFragment.toothActionImage31;
                previewView = PerioChartFragment2.slotImage31;
                otherToothView = ToothChartFragment.toothImage71;
                otherSurfacesView = ToothChartFragment.toothActionImage71;
                otherLabelView = ToothChartFragment.toothLabel71;
                labelView = ToothChartFragment.toothLabel31;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -21.0F;
                labelX = scale * 9.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_31;
                missingRes = R.drawable.tooth_31_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_31;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_31_endo_good;
                endoBadRes = R.drawable.tooth_31_endo_bad;
                endoUnderRes = R.drawable.tooth_31_endo_under;
                endoNecrosisRes = R.drawable.tooth_31_endo_necr;
                endoPulpRes = R.drawable.tooth_31_endo_pulp;
                crownRes = R.drawable.crown_31;
                defectiveCrownRes = R.drawable.crown_31_defective;
                veneerRes = R.drawable.veneer_31;
                onlayRes = R.drawable.onlay_31;
                crownUnderConRes = R.drawable.crown_31_under_con;
                veneerUnderConRes = R.drawable.veneer_31_under_con;
                onlayUnderConRes = R.drawable.onlay_31_under_con;
                rootCrackRes = R.drawable.root_crack_31;
                incisalCrackRes = R.drawable.incisal_crack_31;
                crownCrackRes = R.drawable.crown_crack_31;
                periapicalRes = R.drawable.periapical_31;
                greyXRes = R.drawable.greyx_31_41;
                redXRes = R.drawable.redx_31_41;
                break;
            case 32:
                toothView = ToothChartFragment.toothImage32;
                surfacesView = ToothChartFragment.toothActionImage32;
                previewView = PerioChartFragment2.slotImage32;
                otherToothView = ToothChartFragment.toothImage72;
                otherSurfacesView = ToothChartFragment.toothActionImage72;
                otherLabelView = ToothChartFragment.toothLabel72;
                labelView = ToothChartFragment.toothLabel32;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -23.0F;
                labelX = scale * 8.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_32;
                missingRes = R.drawable.tooth_32_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_32;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_32_endo_good;
                endoBadRes = R.drawable.tooth_32_endo_bad;
                endoUnderRes = R.drawable.tooth_32_endo_under;
                endoNecrosisRes = R.drawable.tooth_32_endo_necr;
                endoPulpRes = R.drawable.tooth_32_endo_pulp;
                crownRes = R.drawable.crown_32;
                defectiveCrownRes = R.drawable.crown_32_defective;
                veneerRes = R.drawable.veneer_32;
                onlayRes = R.drawable.onlay_32;
                crownUnderConRes = R.drawable.crown_32_under_con;
                veneerUnderConRes = R.drawable.veneer_32_under_con;
                onlayUnderConRes = R.drawable.onlay_32_under_con;
                rootCrackRes = R.drawable.root_crack_32;
                incisalCrackRes = R.drawable.incisal_crack_32;
                crownCrackRes = R.drawable.crown_crack_32;
                periapicalRes = R.drawable.periapical_32;
                greyXRes = R.drawable.greyx_32_42;
                redXRes = R.drawable.redx_32_42;
                break;
            case 33:
                toothView = ToothChartFragment.toothImage33;
                surfacesView = ToothChartFragment.toothActionImage33;
                previewView = PerioChartFragment2.slotImage33;
                otherToothView = ToothChartFragment.toothImage73;
                otherSurfacesView = ToothChartFragment.toothActionImage73;
                otherLabelView = ToothChartFragment.toothLabel73;
                labelView = ToothChartFragment.toothLabel33;
                labelY = scale * 21.0F;
                implantY = scale * 63.0F;
                implantX = scale * -16.0F;
                labelX = scale * 14.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_33;
                missingRes = R.drawable.tooth_33_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_33;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_33_endo_good;
                endoBadRes = R.drawable.tooth_33_endo_bad;
                endoUnderRes = R.drawable.tooth_33_endo_under;
                endoNecrosisRes = R.drawable.tooth_33_endo_necr;
                endoPulpRes = R.drawable.tooth_33_endo_pulp;
                crownRes = R.drawable.crown_33;
                defectiveCrownRes = R.drawable.crown_33_defective;
                veneerRes = R.drawable.veneer_33;
                onlayRes = R.drawable.onlay_33;
                crownUnderConRes = R.drawable.crown_33_under_con;
                veneerUnderConRes = R.drawable.veneer_33_under_con;
                onlayUnderConRes = R.drawable.onlay_33_under_con;
                rootCrackRes = R.drawable.root_crack_33;
                incisalCrackRes = R.drawable.incisal_crack_33;
                crownCrackRes = R.drawable.crown_crack_33;
                periapicalRes = R.drawable.periapical_33;
                greyXRes = R.drawable.greyx_33_43;
                redXRes = R.drawable.redx_33_43;
                break;
            case 34:
                toothView = ToothChartFragment.toothImage34;
                surfacesView = ToothChartFragment.toothActionImage34;
                previewView = PerioChartFragment2.slotImage34;
                otherToothView = ToothChartFragment.toothImage74;
                otherSurfacesView = ToothChartFragment.toothActionImage74;
                otherLabelView = ToothChartFragment.toothLabel74;
                labelView = ToothChartFragment.toothLabel34;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -15.0F;
                labelX = scale * 15.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_34;
                missingRes = R.drawable.tooth_34_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_34;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_34_endo_good;
                endoBadRes = R.drawable.tooth_34_endo_bad;
                endoUnderRes = R.drawable.tooth_34_endo_under;
                endoNecrosisRes = R.drawable.tooth_34_endo_necr;
                endoPulpRes = R.drawable.tooth_34_endo_pulp;
                crownRes = R.drawable.crown_34;
                defectiveCrownRes = R.drawable.crown_34_defective;
                veneerRes = R.drawable.veneer_34;
                onlayRes = R.drawable.onlay_34;
                crownUnderConRes = R.drawable.crown_34_under_con;
                veneerUnderConRes = R.drawable.veneer_34_under_con;
                onlayUnderConRes = R.drawable.onlay_34_under_con;
                rootCrackRes = R.drawable.root_crack_34;
                incisalCrackRes = R.drawable.incisal_crack_34;
                crownCrackRes = R.drawable.crown_crack_34;
                periapicalRes = R.drawable.periapical_34;
                greyXRes = R.drawable.greyx_34_44;
                redXRes = R.drawable.redx_34_44;
                break;
            case 35:
                toothView = ToothChartFragment.toothImage35;
                surfacesView = ToothChartFragment.toothActionImage35;
                previewView = PerioChartFragment2.slotImage35;
                otherToothView = ToothChartFragment.toothImage75;
                otherSurfacesView = ToothChartFragment.toothActionImage75;
                otherLabelView = ToothChartFragment.toothLabel75;
                labelView = ToothChartFragment.toothLabel35;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -15.0F;
                labelX = scale * 14.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_35;
                missingRes = R.drawable.tooth_35_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_35;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_35_endo_good;
                endoBadRes = R.drawable.tooth_35_endo_bad;
                endoUnderRes = R.drawable.tooth_35_endo_under;
                endoNecrosisRes = R.drawable.tooth_35_endo_necr;
                endoPulpRes = R.drawable.tooth_35_endo_pulp;
                crownRes = R.drawable.crown_35;
                defectiveCrownRes = R.drawable.crown_35_defective;
                veneerRes = R.drawable.veneer_35;
                onlayRes = R.drawable.onlay_35;
                crownUnderConRes = R.drawable.crown_35_under_con;
                veneerUnderConRes = R.drawable.veneer_35_under_con;
                onlayUnderConRes = R.drawable.onlay_35_under_con;
                rootCrackRes = R.drawable.root_crack_35;
                incisalCrackRes = R.drawable.incisal_crack_35;
                crownCrackRes = R.drawable.crown_crack_35;
                periapicalRes = R.drawable.periapical_35;
                greyXRes = R.drawable.greyx_35_45;
                redXRes = R.drawable.redx_35_45;
                break;
            case 36:
                toothView = ToothChartFragment.toothImage36;
                surfacesView = ToothChartFragment.toothActionImage36;
                previewView = PerioChartFragment2.slotImage36;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel36;
                labelY = scale * 19.0F;
                implantY = scale * 48.0F;
                implantX = scale * -2.0F;
                labelX = scale * 10.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_36;
                missingRes = R.drawable.tooth_36_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_36;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_36_endo_good;
                endoBadRes = R.drawable.tooth_36_endo_bad;
                endoUnderRes = R.drawable.tooth_36_endo_under;
                endoNecrosisRes = R.drawable.tooth_36_endo_necr;
                endoPulpRes = R.drawable.tooth_36_endo_pulp;
                crownRes = R.drawable.crown_36;
                defectiveCrownRes = R.drawable.crown_36_defective;
                veneerRes = R.drawable.veneer_36;
                onlayRes = R.drawable.onlay_36;
                crownUnderConRes = R.drawable.crown_36_under_con;
                veneerUnderConRes = R.drawable.veneer_36_under_con;
                onlayUnderConRes = R.drawable.onlay_36_under_con;
                rootCrackRes = R.drawable.root_crack_36;
                incisalCrackRes = R.drawable.incisal_crack_36;
                crownCrackRes = R.drawable.crown_crack_36;
                periapicalRes = R.drawable.periapical_36;
                greyXRes = R.drawable.greyx_36_46;
                redXRes = R.drawable.redx_36_46;
                break;
            case 37:
                toothView = ToothChartFragment.toothImage37;
                surfacesView = ToothChartFragment.toothActionImage37;
                previewView = PerioChartFragment2.slotImage37;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel37;
                labelY = scale * 19.0F;
                implantY = scale * 42.0F;
                implantX = scale * -2.0F;
                labelX = scale * 10.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_37;
                missingRes = R.drawable.tooth_37_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_37;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_37_endo_good;
                endoBadRes = R.drawable.tooth_37_endo_bad;
                endoUnderRes = R.drawable.tooth_37_endo_under;
                endoNecrosisRes = R.drawable.tooth_37_endo_necr;
                endoPulpRes = R.drawable.tooth_37_endo_pulp;
                crownRes = R.drawable.crown_37;
                defectiveCrownRes = R.drawable.crown_37_defective;
                veneerRes = R.drawable.veneer_37;
                onlayRes = R.drawable.onlay_37;
                crownUnderConRes = R.drawable.crown_37_under_con;
                veneerUnderConRes = R.drawable.veneer_37_under_con;
                onlayUnderConRes = R.drawable.onlay_37_under_con;
                rootCrackRes = R.drawable.root_crack_37;
                incisalCrackRes = R.drawable.incisal_crack_37;
                crownCrackRes = R.drawable.crown_crack_37;
                periapicalRes = R.drawable.periapical_37;
                greyXRes = R.drawable.greyx_37_47;
                redXRes = R.drawable.redx_37_47;
                break;
            case 38:
                toothView = ToothChartFragment.toothImage38;
                surfacesView = ToothChartFragment.toothActionImage38;
                previewView = PerioChartFragment2.slotImage38;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel38;
                labelY = scale * 20.0F;
                implantY = scale * 40.0F;
                implantX = scale * -6.0F;
                labelX = scale * 10.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_38;
                missingRes = R.drawable.tooth_38_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_38;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_38_endo_good;
                endoBadRes = R.drawable.tooth_38_endo_bad;
                endoUnderRes = R.drawable.tooth_38_endo_under;
                endoNecrosisRes = R.drawable.tooth_38_endo_necr;
                endoPulpRes = R.drawable.tooth_38_endo_pulp;
                crownRes = R.drawable.crown_38;
                defectiveCrownRes = R.drawable.crown_38_defective;
                veneerRes = R.drawable.veneer_38;
                onlayRes = R.drawable.onlay_38;
                crownUnderConRes = R.drawable.crown_38_under_con;
                veneerUnderConRes = R.drawable.veneer_38_under_con;
                onlayUnderConRes = R.drawable.onlay_38_under_con;
                rootCrackRes = R.drawable.root_crack_38;
                incisalCrackRes = R.drawable.incisal_crack_38;
                crownCrackRes = R.drawable.crown_crack_38;
                periapicalRes = R.drawable.periapical_38;
                greyXRes = R.drawable.greyx_38_48;
                redXRes = R.drawable.redx_38_48;
                break;
            // Quadrant 4 mirrors quadrant 3 the same way. Teeth 41 to 48 reuse the crack drawables
            // of 31 to 38 and share their cross drawables, and 41 to 45 pair with primary teeth 81
            // to 85.
            case 41:
                toothView = ToothChartFragment.toothImage41;
                surfacesView = ToothChartFragment.toothActionImage41;
                previewView = PerioChartFragment2.slotImage41;
                otherToothView = ToothChartFragment.toothImage81;
                otherSurfacesView = ToothChartFragment.toothActionImage81;
                otherLabelView = ToothChartFragment.toothLabel81;
                labelView = ToothChartFragment.toothLabel41;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -21.0F;
                labelX = scale * 8.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_41;
                missingRes = R.drawable.tooth_41_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_41;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_41_endo_good;
                endoBadRes = R.drawable.tooth_41_endo_bad;
                endoUnderRes = R.drawable.tooth_41_endo_under;
                endoNecrosisRes = R.drawable.tooth_41_endo_necr;
                endoPulpRes = R.drawable.tooth_41_endo_pulp;
                crownRes = R.drawable.crown_41;
                defectiveCrownRes = R.drawable.crown_41_defective;
                veneerRes = R.drawable.veneer_41;
                onlayRes = R.drawable.onlay_41;
                crownUnderConRes = R.drawable.crown_41_under_con;
                veneerUnderConRes = R.drawable.veneer_41_under_con;
                onlayUnderConRes = R.drawable.onlay_41_under_con;
                rootCrackRes = R.drawable.root_crack_31;
                incisalCrackRes = R.drawable.incisal_crack_31;
                crownCrackRes = R.drawable.crown_crack_31;
                periapicalRes = R.drawable.periapical_41;
                greyXRes = R.drawable.greyx_31_41;
                redXRes = R.drawable.redx_31_41;
                break;
            case 42:
                toothView = ToothChartFragment.toothImage42;
                surfacesView = ToothChartFragment.toothActionImage42;
                previewView = PerioChartFragment2.slotImage42;
                otherToothView = ToothChartFragment.toothImage82;
                otherSurfacesView = ToothChartFragment.toothActionImage82;
                otherLabelView = ToothChartFragment.toothLabel82;
                labelView = ToothChartFragment.toothLabel42;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -23.0F;
                labelX = scale * 8.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_42;
                missingRes = R.drawable.tooth_42_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_42;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_42_endo_good;
                endoBadRes = R.drawable.tooth_42_endo_bad;
                endoUnderRes = R.drawable.tooth_42_endo_under;
                endoNecrosisRes = R.drawable.tooth_42_endo_necr;
                endoPulpRes = R.drawable.tooth_42_endo_pulp;
                crownRes = R.drawable.crown_42;
                defectiveCrownRes = R.drawable.crown_42_defective;
                veneerRes = R.drawable.veneer_42;
                onlayRes = R.drawable.onlay_42;
                crownUnderConRes = R.drawable.crown_42_under_con;
                veneerUnderConRes = R.drawable.veneer_42_under_con;
                onlayUnderConRes = R.drawable.onlay_42_under_con;
                rootCrackRes = R.drawable.root_crack_32;
                incisalCrackRes = R.drawable.incisal_crack_32;
                crownCrackRes = R.drawable.crown_crack_32;
                periapicalRes = R.drawable.periapical_42;
                greyXRes = R.drawable.greyx_32_42;
                redXRes = R.drawable.redx_32_42;
                break;
            case 43:
                toothView = ToothChartFragment.toothImage43;
                surfacesView = ToothChartFragment.toothActionImage43;
                previewView = PerioChartFragment2.slotImage43;
                otherToothView = ToothChartFragment.toothImage83;
                otherSurfacesView = ToothChartFragment.toothActionImage83;
                otherLabelView = ToothChartFragment.toothLabel83;
                labelView = ToothChartFragment.toothLabel43;
                labelY = scale * 21.0F;
                implantY = scale * 63.0F;
                implantX = scale * -16.0F;
                labelX = scale * 14.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_43;
                missingRes = R.drawable.tooth_43_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_43;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_43_endo_good;
                endoBadRes = R.drawable.tooth_43_endo_bad;
                endoUnderRes = R.drawable.tooth_43_endo_under;
                endoNecrosisRes = R.drawable.tooth_43_endo_necr;
                endoPulpRes = R.drawable.tooth_43_endo_pulp;
                crownRes = R.drawable.crown_43;
                defectiveCrownRes = R.drawable.crown_43_defective;
                veneerRes = R.drawable.veneer_43;
                onlayRes = R.drawable.onlay_43;
                crownUnderConRes = R.drawable.crown_43_under_con;
                veneerUnderConRes = R.drawable.veneer_43_under_con;
                onlayUnderConRes = R.drawable.onlay_43_under_con;
                rootCrackRes = R.drawable.root_crack_33;
                incisalCrackRes = R.drawable.incisal_crack_33;
                crownCrackRes = R.drawable.crown_crack_33;
                periapicalRes = R.drawable.periapical_43;
                greyXRes = R.drawable.greyx_33_43;
                redXRes = R.drawable.redx_33_43;
                break;
            case 44:
                toothView = ToothChartFragment.toothImage44;
                surfacesView = ToothChartFragment.toothActionImage44;
                previewView = PerioChartFragment2.slotImage44;
                otherToothView = ToothChartFragment.toothImage84;
                otherSurfacesView = ToothChartFragment.toothActionImage84;
                otherLabelView = ToothChartFragment.toothLabel84;
                labelView = ToothChartFragment.toothLabel44;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -12.0F;
                labelX = scale * 16.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_44;
                missingRes = R.drawable.tooth_44_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_44;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_44_endo_good;
                endoBadRes = R.drawable.tooth_44_endo_bad;
                endoUnderRes = R.drawable.tooth_44_endo_under;
                endoNecrosisRes = R.drawable.tooth_44_endo_necr;
                endoPulpRes = R.drawable.tooth_44_endo_pulp;
                crownRes = R.drawable.crown_44;
                defectiveCrownRes = R.drawable.crown_44_defective;
                veneerRes = R.drawable.veneer_44;
                onlayRes = R.drawable.onlay_44;
                crownUnderConRes = R.drawable.crown_44_under_con;
                veneerUnderConRes = R.drawable.veneer_44_under_con;
                onlayUnderConRes = R.drawable.onlay_44_under_con;
                rootCrackRes = R.drawable.root_crack_34;
                incisalCrackRes = R.drawable.incisal_crack_34;
                crownCrackRes = R.drawable.crown_crack_34;
                periapicalRes = R.drawable.periapical_44;
                greyXRes = R.drawable.greyx_34_44;
                redXRes = R.drawable.redx_34_44;
                break;
            case 45:
                toothView = ToothChartFragment.toothImage45;
                surfacesView = ToothChartFragment.toothActionImage45;
                previewView = PerioChartFragment2.slotImage45;
                otherToothView = ToothChartFragment.toothImage85;
                otherSurfacesView = ToothChartFragment.toothActionImage85;
                otherLabelView = ToothChartFragment.toothLabel85;
                labelView = ToothChartFragment.toothLabel45;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -15.0F;
                labelX = scale * 19.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_45;
                missingRes = R.drawable.tooth_45_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_45;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_45_endo_good;
                endoBadRes = R.drawable.tooth_45_endo_bad;
                endoUnderRes = R.drawable.tooth_45_endo_under;
                endoNecrosisRes = R.drawable.tooth_45_endo_necr;
                endoPulpRes = R.drawable.tooth_45_endo_pulp;
                crownRes = R.drawable.crown_45;
                defectiveCrownRes = R.drawable.crown_45_defective;
                veneerRes = R.drawable.veneer_45;
                onlayRes = R.drawable.onlay_45;
                crownUnderConRes = R.drawable.crown_45_under_con;
                veneerUnderConRes = R.drawable.veneer_45_under_con;
                onlayUnderConRes = R.drawable.onlay_45_under_con;
                rootCrackRes = R.drawable.root_crack_35;
                incisalCrackRes = R.drawable.incisal_crack_35;
                crownCrackRes = R.drawable.crown_crack_35;
                periapicalRes = R.drawable.periapical_45;
                greyXRes = R.drawable.greyx_35_45;
                redXRes = R.drawable.redx_35_45;
                break;
            case 46:
                toothView = ToothChartFragment.toothImage46;
                surfacesView = ToothChartFragment.toothActionImage46;
                previewView = PerioChartFragment2.slotImage46;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel46;
                labelY = scale * 19.0F;
                implantY = scale * 48.0F;
                implantX = scale * -2.0F;
                labelX = scale * 43.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_46;
                missingRes = R.drawable.tooth_46_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_46;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_46_endo_good;
                endoBadRes = R.drawable.tooth_46_endo_bad;
                endoUnderRes = R.drawable.tooth_46_endo_under;
                endoNecrosisRes = R.drawable.tooth_46_endo_necr;
                endoPulpRes = R.drawable.tooth_46_endo_pulp;
                crownRes = R.drawable.crown_46;
                defectiveCrownRes = R.drawable.crown_46_defective;
                veneerRes = R.drawable.veneer_46;
                onlayRes = R.drawable.onlay_46;
                crownUnderConRes = R.drawable.crown_46_under_con;
                veneerUnderConRes = R.drawable.veneer_46_under_con;
                onlayUnderConRes = R.drawable.onlay_46_under_con;
                rootCrackRes = R.drawable.root_crack_36;
                incisalCrackRes = R.drawable.incisal_crack_36;
                crownCrackRes = R.drawable.crown_crack_36;
                periapicalRes = R.drawable.periapical_46;
                greyXRes = R.drawable.greyx_36_46;
                redXRes = R.drawable.redx_36_46;
                break;
            case 47:
                toothView = ToothChartFragment.toothImage47;
                surfacesView = ToothChartFragment.toothActionImage47;
                previewView = PerioChartFragment2.slotImage47;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel47;
                labelY = scale * 19.0F;
                implantY = scale * 42.0F;
                implantX = scale * -2.0F;
                labelX = scale * 43.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_47;
                missingRes = R.drawable.tooth_47_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_47;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_47_endo_good;
                endoBadRes = R.drawable.tooth_47_endo_bad;
                endoUnderRes = R.drawable.tooth_47_endo_under;
                endoNecrosisRes = R.drawable.tooth_47_endo_necr;
                endoPulpRes = R.drawable.tooth_47_endo_pulp;
                crownRes = R.drawable.crown_47;
                defectiveCrownRes = R.drawable.crown_47_defective;
                veneerRes = R.drawable.veneer_47;
                onlayRes = R.drawable.onlay_47;
                crownUnderConRes = R.drawable.crown_47_under_con;
                veneerUnderConRes = R.drawable.veneer_47_under_con;
                onlayUnderConRes = R.drawable.onlay_47_under_con;
                rootCrackRes = R.drawable.root_crack_37;
                incisalCrackRes = R.drawable.incisal_crack_37;
                crownCrackRes = R.drawable.crown_crack_37;
                periapicalRes = R.drawable.periapical_47;
                greyXRes = R.drawable.greyx_37_47;
                redXRes = R.drawable.redx_37_47;
                break;
            case 48:
                toothView = ToothChartFragment.toothImage48;
                surfacesView = ToothChartFragment.toothActionImage48;
                previewView = PerioChartFragment2.slotImage48;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothChartFragment.toothLabel48;
                labelY = scale * 20.0F;
                implantY = scale * 40.0F;
                implantX = scale * -6.0F;
                labelX = scale * 42.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_48;
                missingRes = R.drawable.tooth_48_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_48;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_48_endo_good;
                endoBadRes = R.drawable.tooth_48_endo_bad;
                endoUnderRes = R.drawable.tooth_48_endo_under;
                endoNecrosisRes = R.drawable.tooth_48_endo_necr;
                endoPulpRes = R.drawable.tooth_48_endo_pulp;
                crownRes = R.drawable.crown_48;
                defectiveCrownRes = R.drawable.crown_48_defective;
                veneerRes = R.drawable.veneer_48;
                onlayRes = R.drawable.onlay_48;
                crownUnderConRes = R.drawable.crown_48_under_con;
                veneerUnderConRes = R.drawable.veneer_48_under_con;
                onlayUnderConRes = R.drawable.onlay_48_under_con;
                rootCrackRes = R.drawable.root_crack_38;
                incisalCrackRes = R.drawable.incisal_crack_38;
                crownCrackRes = R.drawable.crown_crack_38;
                periapicalRes = R.drawable.periapical_48;
                greyXRes = R.drawable.greyx_38_48;
                redXRes = R.drawable.redx_38_48;
                break;
            // Primary teeth 51 to 85 have no preview view, every offset set to 0, and implant ids
            // of 0. Each takes the quadrant of the permanent tooth it pairs with: 5x is quadrant
            // 1, 6x is 2, 7x is 3 and 8x is 4. That quadrant is what drawSurfaces receives.
            case 51:
                toothView = ToothChartFragment.toothImage51;
                surfacesView = ToothChartFragment.toothActionImage51;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage11;
                otherSurfacesView = ToothChartFragment.toothActionImage11;
                otherLabelView = ToothChartFragment.toothLabel11;
                labelView = ToothChartFragment.toothLabel51;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_51;
                missingRes = R.drawable.tooth_51_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_51_endo_good;
                endoBadRes = R.drawable.tooth_51_endo_bad;
                endoUnderRes = R.drawable.tooth_51_endo_under;
                endoNecrosisRes = R.drawable.tooth_51_endo_necr;
                endoPulpRes = R.drawable.tooth_51_endo_pulp;
                crownRes = R.drawable.crown_51;
                defectiveCrownRes = R.drawable.crown_51_defective;
                veneerRes = R.drawable.veneer_51;
                onlayRes = R.drawable.onlay_51;
                crownUnderConRes = R.drawable.crown_51_under_con;
                veneerUnderConRes = R.drawable.veneer_51_under_con;
                onlayUnderConRes = R.drawable.onlay_51_under_con;
                rootCrackRes = R.drawable.root_crack_51;
                incisalCrackRes = R.drawable.incisal_crack_51;
                crownCrackRes = R.drawable.crown_crack_51;
                periapicalRes = R.drawable.periapical_51;
                greyXRes = R.drawable.greyx_51_61;
                redXRes = R.drawable.redx_51_61;
                break;
            case 52:
                toothView = ToothChartFragment.toothImage52;
                surfacesView = ToothChartFragment.toothActionImage52;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage12;
                otherSurfacesView = ToothChartFragment.toothActionImage12;
                otherLabelView = ToothChartFragment.toothLabel12;
                labelView = ToothChartFragment.toothLabel52;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_52;
                missingRes = R.drawable.tooth_52_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_52_endo_good;
                endoBadRes = R.drawable.tooth_52_endo_bad;
                endoUnderRes = R.drawable.tooth_52_endo_under;
                endoNecrosisRes = R.drawable.tooth_52_endo_necr;
                endoPulpRes = R.drawable.tooth_52_endo_pulp;
                crownRes = R.drawable.crown_52;
                defectiveCrownRes = R.drawable.crown_52_defective;
                veneerRes = R.drawable.veneer_52;
                onlayRes = R.drawable.onlay_52;
                crownUnderConRes = R.drawable.crown_52_under_con;
                veneerUnderConRes = R.drawable.veneer_52_under_con;
                onlayUnderConRes = R.drawable.onlay_52_under_con;
                rootCrackRes = R.drawable.root_crack_52;
                incisalCrackRes = R.drawable.incisal_crack_52;
                crownCrackRes = R.drawable.crown_crack_52;
                periapicalRes = R.drawable.periapical_52;
                greyXRes = R.drawable.greyx_52_62;
                redXRes = R.drawable.redx_52_62;
                break;
            case 53:
                toothView = ToothChartFragment.toothImage53;
                surfacesView = ToothChartFragment.toothActionImage53;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage13;
                otherSurfacesView = ToothChartFragment.toothActionImage13;
                otherLabelView = ToothChartFragment.toothLabel13;
                labelView = ToothChartFragment.toothLabel53;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_53;
                missingRes = R.drawable.tooth_53_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_53_endo_good;
                endoBadRes = R.drawable.tooth_53_endo_bad;
                endoUnderRes = R.drawable.tooth_53_endo_under;
                endoNecrosisRes = R.drawable.tooth_53_endo_necr;
                endoPulpRes = R.drawable.tooth_53_endo_pulp;
                crownRes = R.drawable.crown_53;
                defectiveCrownRes = R.drawable.crown_53_defective;
                veneerRes = R.drawable.veneer_53;
                onlayRes = R.drawable.onlay_53;
                crownUnderConRes = R.drawable.crown_53_under_con;
                veneerUnderConRes = R.drawable.veneer_53_under_con;
                onlayUnderConRes = R.drawable.onlay_53_under_con;
                rootCrackRes = R.drawable.root_crack_53;
                incisalCrackRes = R.drawable.incisal_crack_53;
                crownCrackRes = R.drawable.crown_crack_53;
                periapicalRes = R.drawable.periapical_53;
                greyXRes = R.drawable.greyx_53_63;
                redXRes = R.drawable.redx_53_63;
                break;
            case 54:
                toothView = ToothChartFragment.toothImage54;
                surfacesView = ToothChartFragment.toothActionImage54;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage14;
                otherSurfacesView = ToothChartFragment.toothActionImage14;
                otherLabelView = ToothChartFragment.toothLabel14;
                labelView = ToothChartFragment.toothLabel54;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_54;
                missingRes = R.drawable.tooth_54_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_54_endo_good;
                endoBadRes = R.drawable.tooth_54_endo_bad;
                endoUnderRes = R.drawable.tooth_54_endo_under;
                endoNecrosisRes = R.drawable.tooth_54_endo_necr;
                endoPulpRes = R.drawable.tooth_54_endo_pulp;
                crownRes = R.drawable.crown_54;
                defectiveCrownRes = R.drawable.crown_54_defective;
                veneerRes = R.drawable.veneer_54;
                onlayRes = R.drawable.onlay_54;
                crownUnderConRes = R.drawable.crown_54_under_con;
                veneerUnderConRes = R.drawable.veneer_54_under_con;
                onlayUnderConRes = R.drawable.onlay_54_under_con;
                rootCrackRes = R.drawable.root_crack_54;
                incisalCrackRes = R.drawable.incisal_crack_54;
                crownCrackRes = R.drawable.crown_crack_54;
                periapicalRes = R.drawable.periapical_54;
                greyXRes = R.drawable.greyx_54_64;
                redXRes = R.drawable.redx_54_64;
                break;
            case 55:
                toothView = ToothChartFragment.toothImage55;
                surfacesView = ToothChartFragment.toothActionImage55;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage15;
                otherSurfacesView = ToothChartFragment.toothActionImage15;
                otherLabelView = ToothChartFragment.toothLabel15;
                labelView = ToothChartFragment.toothLabel55;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_55;
                missingRes = R.drawable.tooth_55_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_55_endo_good;
                endoBadRes = R.drawable.tooth_55_endo_bad;
                endoUnderRes = R.drawable.tooth_55_endo_under;
                endoNecrosisRes = R.drawable.tooth_55_endo_necr;
                endoPulpRes = R.drawable.tooth_55_endo_pulp;
                crownRes = R.drawable.crown_55;
                defectiveCrownRes = R.drawable.crown_55_defective;
                veneerRes = R.drawable.veneer_55;
                onlayRes = R.drawable.onlay_55;
                crownUnderConRes = R.drawable.crown_55_under_con;
                veneerUnderConRes = R.drawable.veneer_55_under_con;
                onlayUnderConRes = R.drawable.onlay_55_under_con;
                rootCrackRes = R.drawable.root_crack_55;
                incisalCrackRes = R.drawable.incisal_crack_55;
                crownCrackRes = R.drawable.crown_crack_55;
                periapicalRes = R.drawable.periapical_55;
                greyXRes = R.drawable.greyx_55_65;
                redXRes = R.drawable.redx_55_65;
                break;
            // Quadrant 6 reuses the crack drawables of 51 to 55 and shares their cross drawables.
            case 61:
                toothView = ToothChartFragment.toothImage61;
                surfacesView = ToothChartFragment.toothActionImage61;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage21;
                otherSurfacesView = ToothChartFragment.toothActionImage21;
                otherLabelView = ToothChartFragment.toothLabel21;
                labelView = ToothChartFragment.toothLabel61;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_61;
                missingRes = R.drawable.tooth_61_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_61_endo_good;
                endoBadRes = R.drawable.tooth_61_endo_bad;
                endoUnderRes = R.drawable.tooth_61_endo_under;
                endoNecrosisRes = R.drawable.tooth_61_endo_necr;
                endoPulpRes = R.drawable.tooth_61_endo_pulp;
                crownRes = R.drawable.crown_61;
                defectiveCrownRes = R.drawable.crown_61_defective;
                veneerRes = R.drawable.veneer_61;
                onlayRes = R.drawable.onlay_61;
                crownUnderConRes = R.drawable.crown_61_under_con;
                veneerUnderConRes = R.drawable.veneer_61_under_con;
                onlayUnderConRes = R.drawable.onlay_61_under_con;
                rootCrackRes = R.drawable.root_crack_51;
                incisalCrackRes = R.drawable.incisal_crack_51;
                crownCrackRes = R.drawable.crown_crack_51;
                periapicalRes = R.drawable.periapical_61;
                greyXRes = R.drawable.greyx_51_61;
                redXRes = R.drawable.redx_51_61;
                break;
            case 62:
                toothView = ToothChartFragment.toothImage62;
                surfacesView = ToothChartFragment.toothActionImage62;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage22;
                otherSurfacesView = ToothChartFragment.toothActionImage22;
                otherLabelView = ToothChartFragment.toothLabel22;
                labelView = ToothChartFragment.toothLabel62;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_62;
                missingRes = R.drawable.tooth_62_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_62_endo_good;
                endoBadRes = R.drawable.tooth_62_endo_bad;
                endoUnderRes = R.drawable.tooth_62_endo_under;
                endoNecrosisRes = R.drawable.tooth_62_endo_necr;
                endoPulpRes = R.drawable.tooth_62_endo_pulp;
                crownRes = R.drawable.crown_62;
                defectiveCrownRes = R.drawable.crown_62_defective;
                veneerRes = R.drawable.veneer_62;
                onlayRes = R.drawable.onlay_62;
                crownUnderConRes = R.drawable.crown_62_under_con;
                veneerUnderConRes = R.drawable.veneer_62_under_con;
                onlayUnderConRes = R.drawable.onlay_62_under_con;
                rootCrackRes = R.drawable.root_crack_52;
                incisalCrackRes = R.drawable.incisal_crack_52;
                crownCrackRes = R.drawable.crown_crack_52;
                periapicalRes = R.drawable.periapical_62;
                greyXRes = R.drawable.greyx_52_62;
                redXRes = R.drawable.redx_52_62;
                break;
            case 63:
                toothView = ToothChartFragment.toothImage63;
                surfacesView = ToothChartFragment.toothActionImage63;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage23;
                otherSurfacesView = ToothChartFragment.toothActionImage23;
                otherLabelView = ToothChartFragment.toothLabel23;
                labelView = ToothChartFragment.toothLabel63;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_63;
                missingRes = R.drawable.tooth_63_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_63_endo_good;
                endoBadRes = R.drawable.tooth_63_endo_bad;
                endoUnderRes = R.drawable.tooth_63_endo_under;
                endoNecrosisRes = R.drawable.tooth_63_endo_necr;
                endoPulpRes = R.drawable.tooth_63_endo_pulp;
                crownRes = R.drawable.crown_63;
                defectiveCrownRes = R.drawable.crown_63_defective;
                veneerRes = R.drawable.veneer_63;
                onlayRes = R.drawable.onlay_63;
                crownUnderConRes = R.drawable.crown_63_under_con;
                veneerUnderConRes = R.drawable.veneer_63_under_con;
                onlayUnderConRes = R.drawable.onlay_63_under_con;
                rootCrackRes = R.drawable.root_crack_53;
                incisalCrackRes = R.drawable.incisal_crack_53;
                crownCrackRes = R.drawable.crown_crack_53;
                periapicalRes = R.drawable.periapical_63;
                greyXRes = R.drawable.greyx_53_63;
                redXRes = R.drawable.redx_53_63;
                break;
            case 64:
                toothView = ToothChartFragment.toothImage64;
                surfacesView = ToothChartFragment.toothActionImage64;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage24;
                otherSurfacesView = ToothChartFragment.toothActionImage24;
                otherLabelView = ToothChartFragment.toothLabel24;
                labelView = ToothChartFragment.toothLabel64;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_64;
                missingRes = R.drawable.tooth_64_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_64_endo_good;
                endoBadRes = R.drawable.tooth_64_endo_bad;
                endoUnderRes = R.drawable.tooth_64_endo_under;
                endoNecrosisRes = R.drawable.tooth_64_endo_necr;
                endoPulpRes = R.drawable.tooth_64_endo_pulp;
                crownRes = R.drawable.crown_64;
                defectiveCrownRes = R.drawable.crown_64_defective;
                veneerRes = R.drawable.veneer_64;
                onlayRes = R.drawable.onlay_64;
                crownUnderConRes = R.drawable.crown_64_under_con;
                veneerUnderConRes = R.drawable.veneer_64_under_con;
                onlayUnderConRes = R.drawable.onlay_64_under_con;
                rootCrackRes = R.drawable.root_crack_54;
                incisalCrackRes = R.drawable.incisal_crack_54;
                crownCrackRes = R.drawable.crown_crack_54;
                periapicalRes = R.drawable.periapical_64;
                greyXRes = R.drawable.greyx_54_64;
                redXRes = R.drawable.redx_54_64;
                break;
            case 65:
                toothView = ToothChartFragment.toothImage65;
                surfacesView = ToothChartFragment.toothActionImage65;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage25;
                otherSurfacesView = ToothChartFragment.toothActionImage25;
                otherLabelView = ToothChartFragment.toothLabel25;
                labelView = ToothChartFragment.toothLabel65;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_65;
                missingRes = R.drawable.tooth_65_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_65_endo_good;
                endoBadRes = R.drawable.tooth_65_endo_bad;
                endoUnderRes = R.drawable.tooth_65_endo_under;
                endoNecrosisRes = R.drawable.tooth_65_endo_necr;
                endoPulpRes = R.drawable.tooth_65_endo_pulp;
                crownRes = R.drawable.crown_65;
                defectiveCrownRes = R.drawable.crown_65_defective;
                veneerRes = R.drawable.veneer_65;
                onlayRes = R.drawable.onlay_65;
                crownUnderConRes = R.drawable.crown_65_under_con;
                veneerUnderConRes = R.drawable.veneer_65_under_con;
                onlayUnderConRes = R.drawable.onlay_65_under_con;
                rootCrackRes = R.drawable.root_crack_55;
                incisalCrackRes = R.drawable.incisal_crack_55;
                crownCrackRes = R.drawable.crown_crack_55;
                periapicalRes = R.drawable.periapical_65;
                greyXRes = R.drawable.greyx_55_65;
                redXRes = R.drawable.redx_55_65;
                break;
            // Lower primary teeth keep the lower arrow order, arrow_down first and arrow_up as the
            // reverse, like 31 to 48.
            case 71:
                toothView = ToothChartFragment.toothImage71;
                surfacesView = ToothChartFragment.toothActionImage71;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage31;
                otherSurfacesView = ToothChartFragment.toothActionImage31;
                otherLabelView = ToothChartFragment.toothLabel31;
                labelView = ToothChartFragment.toothLabel71;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_71;
                missingRes = R.drawable.tooth_71_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_71_endo_good;
                endoBadRes = R.drawable.tooth_71_endo_bad;
                endoUnderRes = R.drawable.tooth_71_endo_under;
                endoNecrosisRes = R.drawable.tooth_71_endo_necr;
                endoPulpRes = R.drawable.tooth_71_endo_pulp;
                crownRes = R.drawable.crown_71;
                defectiveCrownRes = R.drawable.crown_71_defective;
                veneerRes = R.drawable.veneer_71;
                onlayRes = R.drawable.onlay_71;
                crownUnderConRes = R.drawable.crown_71_under_con;
                veneerUnderConRes = R.drawable.veneer_71_under_con;
                onlayUnderConRes = R.drawable.onlay_71_under_con;
                rootCrackRes = R.drawable.root_crack_71;
                incisalCrackRes = R.drawable.incisal_crack_71;
                crownCrackRes = R.drawable.crown_crack_71;
                periapicalRes = R.drawable.periapical_71;
                greyXRes = R.drawable.greyx_71_81;
                redXRes = R.drawable.redx_71_81;
                break;
            case 72:
                toothView = ToothChartFragment.toothImage72;
                surfacesView = ToothChartFragment.toothActionImage72;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage32;
                otherSurfacesView = ToothChartFragment.toothActionImage32;
                otherLabelView = ToothChartFragment.toothLabel32;
                labelView = ToothChartFragment.toothLabel72;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_72;
                missingRes = R.drawable.tooth_72_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_72_endo_good;
                endoBadRes = R.drawable.tooth_72_endo_bad;
                endoUnderRes = R.drawable.tooth_72_endo_under;
                endoNecrosisRes = R.drawable.tooth_72_endo_necr;
                endoPulpRes = R.drawable.tooth_72_endo_pulp;
                crownRes = R.drawable.crown_72;
                defectiveCrownRes = R.drawable.crown_72_defective;
                veneerRes = R.drawable.veneer_72;
                onlayRes = R.drawable.onlay_72;
                crownUnderConRes = R.drawable.crown_72_under_con;
                veneerUnderConRes = R.drawable.veneer_72_under_con;
                onlayUnderConRes = R.drawable.onlay_72_under_con;
                rootCrackRes = R.drawable.root_crack_72;
                incisalCrackRes = R.drawable.incisal_crack_72;
                crownCrackRes = R.drawable.crown_crack_72;
                periapicalRes = R.drawable.periapical_72;
                greyXRes = R.drawable.greyx_72_82;
                redXRes = R.drawable.redx_72_82;
                break;
            case 73:
                toothView = ToothChartFragment.toothImage73;
                surfacesView = ToothChartFragment.toothActionImage73;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage33;
                otherSurfacesView = ToothChartFragment.toothActionImage33;
                otherLabelView = ToothChartFragment.toothLabel33;
                labelView = ToothChartFragment.toothLabel73;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_73;
                missingRes = R.drawable.tooth_73_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_73_endo_good;
                endoBadRes = R.drawable.tooth_73_endo_bad;
                endoUnderRes = R.drawable.tooth_73_endo_under;
                endoNecrosisRes = R.drawable.tooth_73_endo_necr;
                endoPulpRes = R.drawable.tooth_73_endo_pulp;
                crownRes = R.drawable.crown_73;
                defectiveCrownRes = R.drawable.crown_73_defective;
                veneerRes = R.drawable.veneer_73;
                onlayRes = R.drawable.onlay_73;
                crownUnderConRes = R.drawable.crown_73_under_con;
                veneerUnderConRes = R.drawable.veneer_73_under_con;
                onlayUnderConRes = R.drawable.onlay_73_under_con;
                rootCrackRes = R.drawable.root_crack_73;
                incisalCrackRes = R.drawable.incisal_crack_73;
                crownCrackRes = R.drawable.crown_crack_73;
                periapicalRes = R.drawable.periapical_73;
                greyXRes = R.drawable.greyx_73_83;
                redXRes = R.drawable.redx_73_83;
                break;
            case 74:
                toothView = ToothChartFragment.toothImage74;
                surfacesView = ToothChartFragment.toothActionImage74;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage34;
                otherSurfacesView = ToothChartFragment.toothActionImage34;
                otherLabelView = ToothChartFragment.toothLabel34;
                labelView = ToothChartFragment.toothLabel74;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_74;
                missingRes = R.drawable.tooth_74_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_74_endo_good;
                endoBadRes = R.drawable.tooth_74_endo_bad;
                endoUnderRes = R.drawable.tooth_74_endo_under;
                endoNecrosisRes = R.drawable.tooth_74_endo_necr;
                endoPulpRes = R.drawable.tooth_74_endo_pulp;
                crownRes = R.drawable.crown_74;
                defectiveCrownRes = R.drawable.crown_74_defective;
                veneerRes = R.drawable.veneer_74;
                onlayRes = R.drawable.onlay_74;
                crownUnderConRes = R.drawable.crown_74_under_con;
                veneerUnderConRes = R.drawable.veneer_74_under_con;
                onlayUnderConRes = R.drawable.onlay_74_under_con;
                rootCrackRes = R.drawable.root_crack_74;
                incisalCrackRes = R.drawable.incisal_crack_74;
                crownCrackRes = R.drawable.crown_crack_74;
                periapicalRes = R.drawable.periapical_74;
                greyXRes = R.drawable.greyx_74_84;
                redXRes = R.drawable.redx_74_84;
                break;
            case 75:
                toothView = ToothChartFragment.toothImage75;
                surfacesView = ToothChartFragment.toothActionImage75;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage35;
                otherSurfacesView = ToothChartFragment.toothActionImage35;
                otherLabelView = ToothChartFragment.toothLabel35;
                labelView = ToothChartFragment.toothLabel75;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_75;
                missingRes = R.drawable.tooth_75_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_75_endo_good;
                endoBadRes = R.drawable.tooth_75_endo_bad;
                endoUnderRes = R.drawable.tooth_75_endo_under;
                endoNecrosisRes = R.drawable.tooth_75_endo_necr;
                endoPulpRes = R.drawable.tooth_75_endo_pulp;
                crownRes = R.drawable.crown_75;
                defectiveCrownRes = R.drawable.crown_75_defective;
                veneerRes = R.drawable.veneer_75;
                onlayRes = R.drawable.onlay_75;
                crownUnderConRes = R.drawable.crown_75_under_con;
                veneerUnderConRes = R.drawable.veneer_75_under_con;
                onlayUnderConRes = R.drawable.onlay_75_under_con;
                rootCrackRes = R.drawable.root_crack_75;
                incisalCrackRes = R.drawable.incisal_crack_75;
                crownCrackRes = R.drawable.crown_crack_75;
                periapicalRes = R.drawable.periapical_75;
                greyXRes = R.drawable.greyx_75_85;
                redXRes = R.drawable.redx_75_85;
                break;
            // Quadrant 8 reuses the crack drawables of 71 to 75 and shares their cross drawables.
            case 81:
                toothView = ToothChartFragment.toothImage81;
                surfacesView = ToothChartFragment.toothActionImage81;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage41;
                otherSurfacesView = ToothChartFragment.toothActionImage41;
                otherLabelView = ToothChartFragment.toothLabel41;
                labelView = ToothChartFragment.toothLabel81;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_81;
                missingRes = R.drawable.tooth_81_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_81_endo_good;
                endoBadRes = R.drawable.tooth_81_endo_bad;
                endoUnderRes = R.drawable.tooth_81_endo_under;
                endoNecrosisRes = R.drawable.tooth_81_endo_necr;
                endoPulpRes = R.drawable.tooth_81_endo_pulp;
                crownRes = R.drawable.crown_81;
                defectiveCrownRes = R.drawable.crown_81_defective;
                veneerRes = R.drawable.veneer_81;
                onlayRes = R.drawable.onlay_81;
                crownUnderConRes = R.drawable.crown_81_under_con;
                veneerUnderConRes = R.drawable.veneer_81_under_con;
                onlayUnderConRes = R.drawable.onlay_81_under_con;
                rootCrackRes = R.drawable.root_crack_71;
                incisalCrackRes = R.drawable.incisal_crack_71;
                crownCrackRes = R.drawable.crown_crack_71;
                periapicalRes = R.drawable.periapical_81;
                greyXRes = R.drawable.greyx_71_81;
                redXRes = R.drawable.redx_71_81;
                break;
            case 82:
                toothView = ToothChartFragment.toothImage82;
                surfacesView = ToothChartFragment.toothActionImage82;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage42;
                otherSurfacesView = ToothChartFragment.toothActionImage42;
                otherLabelView = ToothChartFragment.toothLabel42;
                labelView = ToothChartFragment.toothLabel82;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_82;
                missingRes = R.drawable.tooth_82_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_82_endo_good;
                endoBadRes = R.drawable.tooth_82_endo_bad;
                endoUnderRes = R.drawable.tooth_82_endo_under;
                endoNecrosisRes = R.drawable.tooth_82_endo_necr;
                endoPulpRes = R.drawable.tooth_82_endo_pulp;
                crownRes = R.drawable.crown_82;
                defectiveCrownRes = R.drawable.crown_82_defective;
                veneerRes = R.drawable.veneer_82;
                onlayRes = R.drawable.onlay_82;
                crownUnderConRes = R.drawable.crown_82_under_con;
                veneerUnderConRes = R.drawable.veneer_82_under_con;
                onlayUnderConRes = R.drawable.onlay_82_under_con;
                rootCrackRes = R.drawable.root_crack_72;
                incisalCrackRes = R.drawable.incisal_crack_72;
                crownCrackRes = R.drawable.crown_crack_72;
                periapicalRes = R.drawable.periapical_82;
                greyXRes = R.drawable.greyx_72_82;
                redXRes = R.drawable.redx_72_82;
                break;
            case 83:
                toothView = ToothChartFragment.toothImage83;
                surfacesView = ToothChartFragment.toothActionImage83;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage43;
                otherSurfacesView = ToothChartFragment.toothActionImage43;
                otherLabelView = ToothChartFragment.toothLabel43;
                labelView = ToothChartFragment.toothLabel83;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_83;
                missingRes = R.drawable.tooth_83_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_83_endo_good;
                endoBadRes = R.drawable.tooth_83_endo_bad;
                endoUnderRes = R.drawable.tooth_83_endo_under;
                endoNecrosisRes = R.drawable.tooth_83_endo_necr;
                endoPulpRes = R.drawable.tooth_83_endo_pulp;
                crownRes = R.drawable.crown_83;
                defectiveCrownRes = R.drawable.crown_83_defective;
                veneerRes = R.drawable.veneer_83;
                onlayRes = R.drawable.onlay_83;
                crownUnderConRes = R.drawable.crown_83_under_con;
                veneerUnderConRes = R.drawable.veneer_83_under_con;
                onlayUnderConRes = R.drawable.onlay_83_under_con;
                rootCrackRes = R.drawable.root_crack_73;
                incisalCrackRes = R.drawable.incisal_crack_73;
                crownCrackRes = R.drawable.crown_crack_73;
                periapicalRes = R.drawable.periapical_83;
                greyXRes = R.drawable.greyx_73_83;
                redXRes = R.drawable.redx_73_83;
                break;
            case 84:
                toothView = ToothChartFragment.toothImage84;
                surfacesView = ToothChartFragment.toothActionImage84;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage44;
                otherSurfacesView = ToothChartFragment.toothActionImage44;
                otherLabelView = ToothChartFragment.toothLabel44;
                labelView = ToothChartFragment.toothLabel84;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_84;
                missingRes = R.drawable.tooth_84_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_84_endo_good;
                endoBadRes = R.drawable.tooth_84_endo_bad;
                endoUnderRes = R.drawable.tooth_84_endo_under;
                endoNecrosisRes = R.drawable.tooth_84_endo_necr;
                endoPulpRes = R.drawable.tooth_84_endo_pulp;
                crownRes = R.drawable.crown_84;
                defectiveCrownRes = R.drawable.crown_84_defective;
                veneerRes = R.drawable.veneer_84;
                onlayRes = R.drawable.onlay_84;
                crownUnderConRes = R.drawable.crown_84_under_con;
                veneerUnderConRes = R.drawable.veneer_84_under_con;
                onlayUnderConRes = R.drawable.onlay_84_under_con;
                rootCrackRes = R.drawable.root_crack_74;
                incisalCrackRes = R.drawable.incisal_crack_74;
                crownCrackRes = R.drawable.crown_crack_74;
                periapicalRes = R.drawable.periapical_84;
                greyXRes = R.drawable.greyx_74_84;
                redXRes = R.drawable.redx_74_84;
                break;
            case 85:
                toothView = ToothChartFragment.toothImage85;
                surfacesView = ToothChartFragment.toothActionImage85;
                previewView = null;
                otherToothView = ToothChartFragment.toothImage45;
                otherSurfacesView = ToothChartFragment.toothActionImage45;
                otherLabelView = ToothChartFragment.toothLabel45;
                labelView = ToothChartFragment.toothLabel85;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_85;
                missingRes = R.drawable.tooth_85_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_85_endo_good;
                endoBadRes = R.drawable.tooth_85_endo_bad;
                endoUnderRes = R.drawable.tooth_85_endo_under;
                endoNecrosisRes = R.drawable.tooth_85_endo_necr;
                endoPulpRes = R.drawable.tooth_85_endo_pulp;
                crownRes = R.drawable.crown_85;
                defectiveCrownRes = R.drawable.crown_85_defective;
                veneerRes = R.drawable.veneer_85;
                onlayRes = R.drawable.onlay_85;
                crownUnderConRes = R.drawable.crown_85_under_con;
                veneerUnderConRes = R.drawable.veneer_85_under_con;
                onlayUnderConRes = R.drawable.onlay_85_under_con;
                rootCrackRes = R.drawable.root_crack_75;
                incisalCrackRes = R.drawable.incisal_crack_75;
                crownCrackRes = R.drawable.crown_crack_75;
                periapicalRes = R.drawable.periapical_85;
                greyXRes = R.drawable.greyx_75_85;
                redXRes = R.drawable.redx_75_85;
                break;
            // Any other number, such as 0 from "00", 19, 56 or 86, gets null views and zero
            // resource ids. Nothing is drawn for it: the first call on surfacesView throws inside
            // the try, the toast shows the number, and updateChart still runs.
            default:
                toothView = null;
                surfacesView = null;
                previewView = null;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = null;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 0;
                toothRes = 0;
                missingRes = 0;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = 0;
                arrowRes = 0;
                reverseArrowRes = 0;
                endoGoodRes = 0;
                endoBadRes = 0;
                endoUnderRes = 0;
                endoNecrosisRes = 0;
                endoPulpRes = 0;
                crownRes = 0;
                defectiveCrownRes = 0;
                veneerRes = 0;
                onlayRes = 0;
                crownUnderConRes = 0;
                veneerUnderConRes = 0;
                onlayUnderConRes = 0;
                rootCrackRes = 0;
                incisalCrackRes = 0;
                crownCrackRes = 0;
                periapicalRes = 0;
                greyXRes = 0;
                redXRes = 0;
                break;
        }
        // One try covers all the drawing, so a failure at any step stops the remaining steps but
        // still lets updateChart run afterwards.
        try {
            // surface3 is passed last, after surface5, not third. Keep this argument order in step
            // with drawSurfaces' parameters. For a number with no case above, surfacesView is
            // null: Java still evaluates the drawSurfaces argument first, with quadrant 0, and
            // only then does the call on null throw into the catch below.
            surfacesView.setImageBitmap(composeOcclusalBitmap(quadrant, surface1, surface2, surface4, surface5, surface3));
            // This return also skips updateChart at the end of the method. A surfaces-only call
            // refreshes just the surfaces view, and the tooth image, overlays, preview and
            // visibility keep whatever the last full call set.
            if (surfacesOnly) {
                return;
            }
            // Starting from the plain tooth drawable means nothing from an earlier call survives.
            // The whole image is rebuilt from the arguments on every full call, so every flag must
            // be passed again each time, not only the one that changed.
            toothView.setImageResource(toothRes);
            // The preview view only exists for permanent teeth
            try {
                // For primary teeth previewView is null. The swallowed exception skips just this
                // update, and every later preview update below uses the same guard.
                previewView.setImageResource(toothRes);
            } catch (Exception ignored) {}
            // Any non-zero implantType swaps the tooth for its missing-tooth image. Types 1, 2 or
            // 4, 3 and 5 then draw an implant on top of it. Any other non-zero value, for example
            // 6, leaves just the missing tooth.
            if (implantType.intValue() != 0) {
                // decodeResource returns an immutable bitmap and a Canvas can only draw into a
                // mutable one, hence the ARGB_8888 copy with the mutable flag set.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), missingRes)
                        .copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                // The Canvas takes its density from the bitmap, so scaledWidth is the bitmap's own
                // width. densityWidth is that width rescaled to the display's densityDpi. Their
                // ratio converts the scale-based offsets, and it is 1 when the bitmap's density
                // equals the display's. Example: tooth 11 at scale 2 has implantX -38 and implantY
                // -50. With widths 120 and 160 these become -38 * 120 / 160 = -28.5 and -37.5. The
                // expression is float throughout, so nothing is truncated.
                int scaledWidth = bitmap.getScaledWidth(canvas);
                int densityWidth = bitmap.getScaledWidth(context.getResources().getDisplayMetrics().densityDpi);
                // Only one of these implant checks can match, because each tests a different value
                // of the same code.
                if (implantType.intValue() == 1) {
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implantRes);
                    // The offsets give the implant image's top-left corner relative to the tooth
                    // image. Upper teeth use a negative implantY and lower teeth a positive one.
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                if (implantType.intValue() == 2 || implantType.intValue() == 4) {
                    // Types 2 and 4 draw the same implant2 drawable, so nothing in this method
                    // tells them apart.
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implant2Res);
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                if (implantType.intValue() == 3) {
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implant3Res);
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                if (implantType.intValue() == 5) {
                    // Type 5 maps to implant4Res; there is no fifth implant drawable.
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implant4Res);
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                // This composed bitmap is what later layers read back from toothView, unless an
                // endo image replaces it first.
                toothView.setImageBitmap(bitmap);
                try {
                    previewView.setImageBitmap(bitmap);
                } catch (Exception ignored) {}
            }
            // Each of the five endo checks replaces the whole image with a resource, which drops
            // any implant drawn above. They run in a fixed order and the last match wins, so the
            // effective priority is endoState 3, endoState 2, endoTreatment 2, endoState 1,
            // endoTreatment 1. For example, endoTreatment 1 with endoState 2 shows the necrosis
            // image, and endoTreatment 2 with endoState 1 shows the under image.
            if (endoTreatment.intValue() == 1) {
                toothView.setImageResource(endoGoodRes);
                try {
                    previewView.setImageResource(endoGoodRes);
                } catch (Exception ignored) {}
            }
            // Each endo image is a resource, so this discards the implant bitmap set above.
            if (endoState.intValue() == 1) {
                toothView.setImageResource(endoBadRes);
                try {
                    previewView.setImageResource(endoBadRes);
                } catch (Exception ignored) {}
            }
            if (endoTreatment.intValue() == 2) {
                toothView.setImageResource(endoUnderRes);
                try {
                    previewView.setImageResource(endoUnderRes);
                } catch (Exception ignored) {}
            }
            if (endoState.intValue() == 2) {
                toothView.setImageResource(endoNecrosisRes);
                try {
                    previewView.setImageResource(endoNecrosisRes);
                } catch (Exception ignored) {}
            }
            if (endoState.intValue() == 3) {
                toothView.setImageResource(endoPulpRes);
                try {
                    previewView.setImageResource(endoPulpRes);
                } catch (Exception ignored) {}
            }
            if (restoration.intValue() != 0) {
                // Every overlay from here on reads back the image the previous step left in
                // toothView, so the order of these blocks is the stacking order: restoration,
                // defective crown, periapical, post, crown crack, incisal crack, root crack, then
                // the two arrows. Moving a block moves its layer. The cast assumes the current
                // drawable is a BitmapDrawable. Any other kind throws ClassCastException, which
                // the outer catch turns into a toast, and the remaining layers are not drawn.
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                // Drawing goes into a mutable ARGB_8888 copy. The bitmap currently shown is not
                // drawn on, and the copy replaces it.
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                // The size grows with scale: at scale 1.5 the text is 1.5 * 2 + 13 = 16 pixels.
                paint.setTextSize(scale * 2.0F + 13.0F);
                paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
                // This is the same width ratio as in the implant block, taken from this bitmap, so
                // the label follows the same density conversion.
                int scaledWidth = result.getScaledWidth(canvas);
                int densityWidth = result.getScaledWidth(context.getResources().getDisplayMetrics().densityDpi);
                // Some crown and veneer types also get a short text label
                String label = null;
                // Codes 1 and 11 to 16 draw the crown drawable, 2 and 21 the veneer, and 3 the
                // onlay. Codes 4, 5 and 6 draw crownUnderConRes, veneerUnderConRes and
                // onlayUnderConRes. Only 11 to 16, 2 and 21 add a label, and codes 12 and 2 both
                // print "C" over different drawables. Any other non-zero code draws nothing, but
                // the unchanged copy still replaces the image and the preview.
                int type = restoration.intValue();
                if (type == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                } else if (type == 11) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "MC";
                } else if (type == 12) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "C";
                } else if (type == 13) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "Z";
                } else if (type == 14) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "ZC";
                } else if (type == 15) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "M";
                } else if (type == 16) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "MA";
                } else if (type == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), veneerRes), 0.0F, 0.0F,
                            null);
                    label = "C";
                } else if (type == 21) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), veneerRes), 0.0F, 0.0F,
                            null);
                    label = "CO";
                } else if (type == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), onlayRes), 0.0F, 0.0F,
                            null);
                } else if (type == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownUnderConRes), 0.0F,
                            0.0F, null);
                } else if (type == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), veneerUnderConRes), 0.0F,
                            0.0F, null);
                } else if (type == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), onlayUnderConRes), 0.0F,
                            0.0F, null);
                }
                if (label != null) {
                    // labelX is the text's left end and labelY its baseline, scaled by the same
                    // density ratio as the implant. Example: tooth 11 at scale 2, with a ratio of
                    // 1, starts the text at x 42 with its baseline at y 280.
                    canvas.drawText(label, labelX * scaledWidth / densityWidth, labelY * scaledWidth / densityWidth,
                            paint);
                }
                // The labelled result also goes to the preview, so the preview matches toothView
                // up to this layer.
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // This overlay and the ones below act only when their flag is exactly 1. Any other
            // value, 2 included, is ignored. Each one draws over the full result of the blocks
            // before it.
            if (defectiveCrown.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), defectiveCrownRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            if (periapical.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), periapicalRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // The post is drawn over the periapical and defective-crown layers and under the
            // cracks.
            if (post.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), postRes), 0.0F, 0.0F, null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            if (crownCrack.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownCrackRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            if (incisalCrack.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), incisalCrackRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // The root crack is the last overlay that the preview also receives.
            if (rootCrack.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), rootCrackRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // The arrows are drawn on toothView only. The preview keeps the image from the last
            // step before them, so it never shows either arrow.
            if (arrow.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                // Lower teeth get the arrow near the top, upper teeth near the bottom
                if (toothId.intValue() > 28 && (toothId.intValue() < 51 || toothId.intValue() > 65)) {
                    if (toothId.intValue() >= 31 && toothId.intValue() <= 48 || toothId.intValue() >= 71) {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), arrowRes);
                        // x and y are the arrow's top-left corner, not its centre. Both are int
                        // arithmetic: a width of 61 gives 61 / 2 - 4 = 26, and a height of 150
                        // gives y = 37 here.
                        float x = canvas.getWidth() / 2 - 4;
                        int y = canvas.getHeight() / 4;
                        canvas.drawBitmap(arrowBitmap, x, y, null);
                    }
                } else {
                    // This branch takes every number up to 28 and 51 to 65, which are the upper
                    // permanent and primary teeth.
                    Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), arrowRes);
                    float x = canvas.getWidth() / 2 - 4;
                    // The multiply runs before the divide. A height of 150 gives 300 / 3 = 100,
                    // and a height of 100 gives 200 / 3 = 66.
                    int y = canvas.getHeight() * 2 / 3;
                    canvas.drawBitmap(arrowBitmap, x, y, null);
                }
                toothView.setImageBitmap(result);
            }
            // Same placement as the arrow, with the opposite drawable. If both flags are 1, both
            // are drawn at the same corner, and the reverse arrow lands on top.
            if (reverseArrow.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                if (toothId.intValue() > 28 && (toothId.intValue() < 51 || toothId.intValue() > 65)) {
                    if (toothId.intValue() >= 31 && toothId.intValue() <= 48 || toothId.intValue() >= 71) {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), reverseArrowRes);
                        float x = canvas.getWidth() / 2 - 4;
                        int y = canvas.getHeight() / 4;
                        canvas.drawBitmap(arrowBitmap, x, y, null);
                    }
                } else {
                    Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), reverseArrowRes);
                    float x = canvas.getWidth() / 2 - 4;
                    int y = canvas.getHeight() * 2 / 3;
                    canvas.drawBitmap(arrowBitmap, x, y, null);
                }
                toothView.setImageBitmap(result);
            }
            // setImageResource replaces the whole image, so when crown is 1 every layer drawn
            // above is discarded: implant, endo image, restoration, overlays and arrows. Only the
            // cross from visibility modes 1 and 3 can still change the image after this.
            if (crown.intValue() == 1) {
                toothView.setImageResource(crownRes);
                try {
                    previewView.setImageResource(crownRes);
                } catch (Exception ignored) {}
            }
            // 0 shows this tooth and hides its counterpart, 2 does the reverse,
            // 1 and 3 cover the tooth with a grey or a red cross
            if (visibilityMode.intValue() == 0) {
                toothView.setVisibility(View.VISIBLE);
                surfacesView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                // Teeth 16 to 18, 26 to 28, 36 to 38 and 46 to 48 have no counterpart. Every case
                // in the switch sets the three other views together, either all to null or all to
                // views, so checking otherToothView alone guards the other two.
                if (otherToothView != null) {
                    otherToothView.setVisibility(View.INVISIBLE);
                    otherSurfacesView.setVisibility(View.INVISIBLE);
                    otherLabelView.setVisibility(View.INVISIBLE);
                }
            } else if (visibilityMode.intValue() == 2) {
                toothView.setVisibility(View.INVISIBLE);
                surfacesView.setVisibility(View.INVISIBLE);
                labelView.setVisibility(View.INVISIBLE);
                // For a tooth without a counterpart, mode 2 just hides the tooth, its surfaces and
                // its label, and shows nothing in their place.
                if (otherToothView != null) {
                    otherToothView.setVisibility(View.VISIBLE);
                    otherSurfacesView.setVisibility(View.VISIBLE);
                    otherLabelView.setVisibility(View.VISIBLE);
                }
            } else if (visibilityMode.intValue() == 1 || visibilityMode.intValue() == 3) {
                // A mode outside 0 to 3 also matches none of these branches, so every view's
                // visibility stays as it was.
                int markRes = visibilityMode.intValue() == 1 ? greyXRes : redXRes;
                toothView.setVisibility(View.VISIBLE);
                // The cross replaces the tooth image after everything else has been drawn, so a
                // crossed tooth shows only the cross, whatever layers the flags asked for. The
                // counterpart's views keep the visibility an earlier call gave them.
                toothView.setImageResource(markRes);
                surfacesView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                try {
                    // The preview gets the cross too; for primary teeth the null preview is
                    // skipped as above.
                    previewView.setImageResource(markRes);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            // Any exception from the drawing steps ends the drawing at that step and is reported
            // in a long toast with the tooth number and the exception text. This covers a call on
            // a null view for an unmatched number and a null Integer code being unboxed by
            // intValue. Steps already applied stay on screen.
            Toast.makeText(this, "Tooth:" + tooth + "\n" + e.toString(), Toast.LENGTH_LONG).show();
        }
        // This runs after every full redraw, whether it finished or failed into the toast. It does
        // not run after the early return for a null, empty or "0" number, nor after a
        // surfaces-only call.
        highlightRecordedTeeth();
    }

    /** Redraws a chart row replayed from the local store, as updateToothChart does. */
    public void saveToothRecord(boolean surfacesOnly, String toothNumber, Integer visibilityMode, Integer implantType,
            Integer surface1, Integer surface2, Integer surface3, Integer surface4, Integer surface5,
            Integer restoration, Integer crown, Integer defectiveCrown, Integer endoTreatment, Integer endoState,
            Integer post, Integer periapical, Integer arrow, Integer reverseArrow, Integer rootCrack,
            Integer incisalCrack, Integer crownCrack) {
        updateToothChart(surfacesOnly, toothNumber, visibilityMode, implantType, surface1, surface2, surface3, surface4, surface5,
                restoration, crown, defectiveCrown, endoTreatment, endoState, post, periapical, arrow, reverseArrow, rootCrack,
                incisalCrack, crownCrack);
    }


    /**
     * Redraws one tooth of the chart from the patient's Tooth record (the cloud records), through
     * the same drawing as a stored chart row.
     */
    public void updateTooth(boolean surfacesOnly, Tooth tooth) {
        int endo = tooth.endoCurrentCondition;
        updateToothChart(surfacesOnly, String.valueOf(tooth.numberNotation), tooth.missing, tooth.implantType,
                tooth.mesial, tooth.distal, tooth.occlusal, tooth.buccal, tooth.lingual, 0, tooth.crown, 0,
                endo == 3 ? 0 : endo, endo == 3 ? 3 : 0, tooth.endoRootPost ? 1 : 0, tooth.endoApicalLesion ? 1 : 0, 0, 0,
                tooth.fractureRoot ? 1 : 0, tooth.fractureIncisal ? 1 : 0, tooth.fractureCrown ? 1 : 0);
    }
}
