package com.solreren.cuspDemo;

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
import androidx.core.content.b_2;
import androidx.core.content.res.h_2;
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
import com.solreren.cuspDemo.CloudBackupHelper;
import model.Patient;
import prefs.PreferencesHelper;

// Patient screen: title, dialogs and messages, contact export, cloud sync,
// Dropbox credentials and the tooth images.
public class PatientActivity extends androidx.appcompat.app.d_2  {
    public FileStorage fileStorage;
    Context context;
    public Patient p = new Patient();
    public PatientMedical m = new PatientMedical();
    public PatientOral o = new PatientOral();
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
    CloudBackupHelper cloudSyncManager;
    public boolean dropboxSignedIn = false;
    public boolean autoRecall = false;
    boolean isFirstRun = true;
    int currentTab2;





    private void refreshTitle() {
        if (p.name != null && !p.name.isEmpty()) {
            if (w0() != null) {


                w0().B(p.name);
                // For a dead patient, a second call follows the plain one, passing the name with a
                // leading dagger.
                if (p.dead) {
                    w0().B("\u2020 " + p.name);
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
                titleDivider.setBackgroundColor(b_2.d(context, android.R.color.transparent));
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
                snackbar = Snackbar.k0(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE).m0(getString(android.R.string.ok), v -> {

                }).n0(Color.YELLOW);
            } else {
                snackbar = Snackbar.k0(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            }


            // The text view is centered and made multi-line so long messages are not cut to a
            // single line.
            TextView tv = snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(false);
            snackbar.W();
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
                                    FragmentManager fm = o0();

                                    AccountPickerDialog dialog2 = new AccountPickerDialog();
                                    dialog2.f2(fm, "dialog");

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

                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, p.name);
                                    ops.add(op2.build());

                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, p.phone1).withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                                    ops.add(op2.build());

                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, p.phone2).withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                    ops.add(op2.build());

                                    // Phone.RAW_CONTACT_ID and Phone.TYPE name the same Data
                                    // columns as the Email ones, so this row still stores a work
                                    // email under the email MIME type.
                                    op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, p.email).withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                                    ops.add(op2.build());


                                    // face photo
                                    final String photoFileName = "profile.jpg";
                                    // The photo is read from <base path>/photos/<patient
                                    // id>/profile.jpg. If that file is absent, the contact is
                                    // saved without a photo.
                                    final File patientPhotoPath = new File(fileStorage.getBasePath() + "/photos/" + p.id);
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
                titleDivider.setBackgroundColor(b_2.d(context, android.R.color.transparent));
            }

        } catch (final Exception e) {
        }
    }





    private void applyTitleIcon() {
        try {
            Drawable d = null;
            {
                d = h_2.e(getResources(), DrawableIds.titleIcon, null);
            }

            // There are three leading spaces and the span covers only index 1, so the title reads
            // space, icon, space, text. The trim drops leading spaces, so text that already has
            // this prefix gets it only once and repeated calls do not widen the gap.
            SpannableStringBuilder builder = new SpannableStringBuilder("   ");
            builder.append(w0().k().toString().trim());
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
            w0().D(builder);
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
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = getSharedPreferences("dropbox", 0);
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
                credential = DbxCredential.f.m(serializedCredential);
                saveDropboxCredential(credential);
            } catch (JsonReadException ex) {
                showMessage("Credential data corrupted: " + ex.getMessage(), false);
            } catch (Exception ex) {
                showMessage("Credential data corrupted: " + ex.getMessage(), false);
            }


        } else {
            // Next, check for any credential retrieved in an intent redirect.
            DbxCredential credential = Auth.a();

            if (credential != null) {
                // Redirect was successful...
                // Now save credential...

                // Save to shared preferences
                prefs.edit().putString("credential", credential.toString()).apply();

                saveDropboxCredential(credential);


            }
        }

        String userId = Auth.b();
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
            serializedToothImages[0] = ((BitmapDrawable) PerioChartFragment.toothImage01.getDrawable()).getBitmap();
            serializedToothImages[1] = ((BitmapDrawable) PerioChartFragment.toothImage02.getDrawable()).getBitmap();
            serializedToothImages[2] = ((BitmapDrawable) PerioChartFragment.toothImage03.getDrawable()).getBitmap();
            serializedToothImages[3] = ((BitmapDrawable) PerioChartFragment.toothImage04.getDrawable()).getBitmap();
            serializedToothImages[4] = ((BitmapDrawable) PerioChartFragment.toothImage05.getDrawable()).getBitmap();
            serializedToothImages[5] = ((BitmapDrawable) PerioChartFragment.toothImage06.getDrawable()).getBitmap();
            serializedToothImages[6] = ((BitmapDrawable) PerioChartFragment.toothImage07.getDrawable()).getBitmap();
            serializedToothImages[7] = ((BitmapDrawable) PerioChartFragment.toothImage08.getDrawable()).getBitmap();
            serializedToothImages[8] = ((BitmapDrawable) PerioChartFragment.toothImage09.getDrawable()).getBitmap();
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



}
