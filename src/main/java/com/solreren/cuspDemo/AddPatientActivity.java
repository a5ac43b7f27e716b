/*
 * Backs the patient folder screen, holding one patient's general, medical and oral form values in
 * public fields. When the activity is started with a "pid" extra, onCreate fills these fields
 * through loadPatient from three DentalRecordStore cursors; without the extra the form is new, and
 * only registrationDate is preset to today. The busy flag marks unsaved edits: closeActivity,
 * reached from Back and from the home popup, offers to store them through addPatient (id still
 * empty) or savePatient (existing id) before finishing. For printing, toothBitmaps, getFormValues,
 * chartValues and chartBitmaps briefly select a chart tab so the fragments' static views can be
 * read, then reselect the previous tab. onSaveInstanceState and onRestoreInstanceState carry the
 * fields through matching Bundle keys, and the menu also exports the patient to device contacts,
 * requests runtime permissions and, on resume, may start a cloud sync.
 */
package com.solreren.cuspDemo;

import app.cloudsync.CloudApplication;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Canvas;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintManager;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

  /**
   * Every form value is a public field with a non-null default where one is declared; Integer
   * fields are boxed, so normalizeFields exists to put defaults back before they are unboxed into
   * a Bundle.
   */
  public class AddPatientActivity extends AppCompatActivity {

      /**
       * Created in onCreate; its getBaseDir() is the root of the photo path that
       * showSaveContactDialog reads, base/photos/<patientId>/profile.jpg.
       */
      public FileStorage folderManager;
      /**
       * Empty string means the patient is not stored yet: onCreate sets it from the "pid" extra,
       * addPatient replaces it with the id returned by the insert, and onRestoreInstanceState
       * reads it from "a_pid". Save, contact export, PDF, certificate and calendar search all test
       * it against "" before acting.
       */
      public String patientId = "";
      /**
       * Serves as toolbar title, contact display name, print job name and dialog argument;
       * normalizeFields turns a null into "UNNAMED" so the Bundle never stores null here.
       */
      public String name = "";
      public String phone1 = "";
      public String phone2 = "";
      public String email = "";
      public String birthdate = "";
      public String address = "";
      public String city = "";
      public String insuranceCompany = "";
      public String generalComments = "";
      public String insuranceNumber = "";
      public String occupation = "";
      public String medicalAlerts = "";
      public String drugs = "";
      public String medicalOther = "";
      public String medicalComments = "";
      /**
       * gender2, not this string, is what loadPatient fills, what savePatient and addPatient
       * write, and what the instance state keeps as "a_gender".
       */
      public String gender = "0";
      /**
       * The lower-case birthdate above is the field that loadPatient, savePatient, addPatient and
       * the instance state use.
       */
      public String birthDate = "";
      public String oralOther = "";
      public String oralComments = "";
      public String registrationDate = "";
      public String referred = "";
      public String recallDate = "";
      public String recallDate2 = "";
      public String recallNotes = "";
      public String extra2 = "";
      public String extra1 = "";
      public String medicalIcd = "";

      /**
       * Oral findings loaded with getInt from the oral cursor and written back by savePatient
       * through updateDiagnosis; each defaults to 0, and normalizeFields restores 0 after a null.
       */
      public Integer lips = 0;
      public Integer herpes = 0;
      public Integer gingivitis = 0;
      public Integer periodontitis = 0;
      public Integer abscess = 0;
      public Integer mucosa = 0;
      public Integer extraOralFinding = 0;
      public Integer otherOralFinding = 0;
      public Integer gingiva = 0;
      public Integer palate = 0;
      public Integer occlusion = 0;
      public Integer tongue = 0;
      public Integer salivaryGlands = 0;
      /**
       * Both status and gender2 start at 99 instead of 0, and normalizeFields puts 99 back if
       * either became null; loadPatient overwrites them from "_status" and "_gender".
       */
      public Integer status = 99;
      public Integer gender2 = 99;
      /**
       * Medical condition flags read with getInt from the medical cursor and passed by savePatient
       * to db.updateOral in the order of that call's parameters.
       */
      public Integer diabetes = 0;
      public Integer asthma = 0;
      public Integer heart = 0;
      public Integer allergy = 0;
      public Integer psychological = 0;
      public Integer arthritis = 0;
      public Integer bleeding = 0;
      public Integer cancer = 0;
      public Integer surgery = 0;
      public Integer otherMedicalCondition = 0;
      public Integer kidney = 0;
      public Integer endocrine = 0;
      public Integer anemia = 0;
      public Integer epilepsy = 0;
      public Integer headaches = 0;
      public Integer pregnancy = 0;
      public Integer hiv = 0;
      public Integer smoker = 0;
      public Integer hepatitis = 0;
      public Integer tuberculosis = 0;
      public Integer otherDisease = 0;
      public Integer bloodPressure = 0;
      public Integer otherHealthIssue = 0;

      /**
       * Unsaved-changes flag: closeActivity asks before leaving only when it is true, savePatient
       * clears it only when all three updates report success, setupPager keeps it across a pager
       * rebuild, and the instance state keeps it as "made_changes".
       */
      public boolean busy = false;
      /**
       * Read from the "subscribed" preference in onCreate and again in each onResume, where it is
       * one of the three conditions for syncCloudData.
       */
      public boolean isSubscribed = false;
      /**
       * Display density captured once in onCreate from the activity's resources.
       */
      float density;
      /**
       * Set to this activity as the first step of onCreate; dialogs, toasts and string lookups
       * throughout go through it, so those methods can only run after onCreate.
       */
      Context context;

      /**
       * Assigned in onCreate and reassigned by setupPager each time the adapter is rebuilt.
       */
      private ViewPager viewPager;
      /**
       * The tab strip the chart readers switch on to force a fragment's views to exist; they wrap
       * each use in try/catch, so a null or missing tab only skips the switch.
       */
      private TabLayout tabLayout;

    /**
     * Asks whether the patient should also be saved to the device contacts of the selected account.
     */
    private void showSaveContactDialog(final int mydata) {
        // Both buttons end with the same rule: when mydata is 0 the pager is rebuilt on tab 0,
        // while the contacts menu passes 99 so the current pager stays as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.add_patient_in_contacts));
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            // account_name and account_type stay "" unless the loop below finds a match; "none" is
            // the sentinel for no stored choice, and both catch blocks also set it.
            String account_name = "", account_type = "", selectedAccountName = "none";
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Try to obtain the selected contacts name from prefs.
            // Then get the matching account name and account type from AccountManager that is later given to content provider
            try {
                // The stored value is matched by substring against each account's name and type,
                // so it can carry both in one string.
                selectedAccountName = prefs.getString("selectedContactsName", "none");
                AccountManager manager = AccountManager.get(context);
                Account[] accounts = manager.getAccounts();
                int accountsAmount = accounts.length;

                // A name-only match is remembered and the search continues, while a match on name
                // and type wins at once. Example: with account A (name matches, type does not)
                // followed by B (both match), B is taken and the loop stops; if only A-like
                // accounts match, the last one seen is kept.
                for (int i = 0; i < accountsAmount; i++) {
                    Account account = accounts[i];
                    if (selectedAccountName.contains(account.name)) {
                        if (selectedAccountName.contains(account.type)) {
                            account_name = account.name;
                            account_type = account.type;
                            break;
                        } else {
                            account_name = account.name;
                            account_type = account.type;
                        }
                    }
                }

                int accountsLen = accounts.length;
                String[] dropDownItems = new String[accountsLen];

                // With no accounts on the device the handler returns after the warning, so neither
                // the picker nor any insert happens.
                if (accountsLen == 0) {
                    Toast.makeText(context, "Warning! No account found!", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (SecurityException e) {
                // A failure while reading preferences or accounts shows the exception text and
                // falls back to "none", which sends the user to the account picker below.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                selectedAccountName = "none";
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                selectedAccountName = "none";
            }

            // No account selected yet: let the user choose one
            if (selectedAccountName.equals("none")) {
                Toast.makeText(context, context.getString(R.string.please_select_account), Toast.LENGTH_LONG).show();
                FragmentManager fragmentManager = getSupportFragmentManager();
                AccountPickerDialog newFragment = new AccountPickerDialog();
                newFragment.show(fragmentManager, "dialog");
                return;
            }

            // Start adding contact info to the selected account
            try {

                // This insert must stay at index 0 of ops: every data row below calls
                // withValueBackReference(RAW_CONTACT_ID, 0), which takes the id produced by
                // operation 0 when the batch runs. If a stored name matched no account, the raw
                // contact is inserted with empty account name and type.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account_type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account_name)
                        .build());

                // Adds the structured-name row using the patient's name as the display name.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                        .build());

                // phone1 is stored as a home number and phone2 below as a mobile number; both rows
                // are added even when the value is an empty string.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone1)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                        .build());
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone2)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
                // DATA1 holds the address and DATA2 the type, here the work email type.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA1, email)
                        .withValue(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());

                // Insert a scaled-down thumbnail of the profile photo, if there is one
                File photoDir = new File(folderManager.getBaseDir() + "/photos/" + patientId);
                // Only an existing profile.jpg adds a photo row; otherwise the contact is saved
                // without a picture.
                File photofile = new File(photoDir, "profile.jpg");
                if (photofile.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // inSampleSize 4 decodes a quarter of the width and height, so a 4000x3000
                    // photo becomes 1000x750, one sixteenth of the pixels, before the thumbnail is
                    // cut.
                    bmOptions.inSampleSize = 4;
                    bmOptions.inPurgeable = true;
                    try {
                        Bitmap profilePicture = BitmapFactory.decodeFile(photofile.getAbsolutePath(), bmOptions);
                        float scale = context.getResources().getDisplayMetrics().density;
                        // A zero density would give a 0-pixel thumbnail, so it is replaced by 1
                        // and the thumbnail falls back to 116 pixels.
                        if (scale == 0) {
                            scale = 1;
                            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
                        }
                        // Size in pixels is 116 times the density, truncated by the int cast:
                        // density 2.0 gives 232, 1.5 gives 174.
                        int thumbnailSize = (int) (116 * scale);
                        // extractThumbnail scales the decoded picture and centre-crops it to a
                        // square of that size.
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(profilePicture, thumbnailSize, thumbnailSize);
                        // Compress the thumbnail to a byte array and add it to the new contact
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 has no effect on the bytes
                        // produced.
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] photoBuffer = stream.toByteArray();

                        // Appended last, after the name, phones and email, and still linked to the
                        // raw contact through back reference 0.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBuffer)
                                .build());
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(context, "Profile picture is too large! " + e.toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }

                // Commits every collected operation in one applyBatch call; any exception it
                // throws lands in the catch below and is shown as a toast.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                // The confirmation names the account and its type, for example "name(type)", so
                // the user sees where the contact went.
                Toast.makeText(context, context.getString(R.string.saved_contact) + " " + account_name + "(" + account_type + ")", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(context, "Error adding new contact. " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // Runs after both success and failure of the insert, so a mydata of 0 always ends with
            // the pager rebuilt on tab 0.
            if (mydata == 0)
                setupPager(mydata);

            }
        });
        // Declining writes no contact but applies the same pager rule as the positive button.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mydata == 0)
                    setupPager(mydata);
            }
        });
        builder.show();
    }

    /**
     * Helper method to delete non empty directories
     */
    public static boolean deleteRecursively(File path) {
        // Works depth-first: files are deleted and subdirectories recursed into before the
        // directory itself, because File.delete fails on a directory that still has entries.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // The result reflects only this final delete; the inner deletes' results are not checked,
        // but any entry left behind makes this call return false. A path that never existed also
        // returns false here.
        return path.delete();
    }

    private void placeholder() {

    }

    /**
     * Uses checkSelfPermission, which exists from API 23, hence the TargetApi annotation; the
     * caller checks the SDK level before calling.
     */
    @TargetApi(23)
    public boolean addIfNotGranted(List<String> remaining, String potentialPermission)
    {
        // Only permissions not yet granted are added, so the list handed to requestPermissions
        // holds just the ones still to ask for.
        if(checkSelfPermission(potentialPermission) != PackageManager.PERMISSION_GRANTED)
        {
            remaining.add(potentialPermission);
        }
        return false;
    }

    /**
     * Replaces each null among the listed fields with its declared default: 0 for the flags, 99
     * for status and gender2, "" for the strings and "UNNAMED" for name. onSaveInstanceState calls
     * it first because putInt unboxes its Integer argument and would throw on null.
     */
    public void normalizeFields(){
        lips = (lips != null) ? lips : 0;
        herpes = (herpes != null) ? herpes : 0;
        extraOralFinding = (extraOralFinding != null) ? extraOralFinding : 0;
        otherOralFinding = (otherOralFinding != null) ? otherOralFinding : 0;
        gingivitis = (gingivitis != null) ? gingivitis : 0;
        periodontitis = (periodontitis != null) ? periodontitis : 0;
        abscess = (abscess != null) ? abscess : 0;
        mucosa = (mucosa != null) ? mucosa : 0;
        gingiva = (gingiva != null) ? gingiva : 0;
        palate = (palate != null) ? palate : 0;
        occlusion = (occlusion != null) ? occlusion : 0;
        tongue = (tongue != null) ? tongue : 0;
        salivaryGlands = (salivaryGlands != null) ? salivaryGlands : 0;
        status = (status != null) ? status : 99;
        gender2 = (gender2 != null) ? gender2 : 99;
        diabetes = (diabetes != null) ? diabetes : 0;
        asthma = (asthma != null) ? asthma : 0;
        heart = (heart != null) ? heart : 0;
        allergy = (allergy != null) ? allergy : 0;
        psychological = (psychological != null) ? psychological : 0;
        arthritis = (arthritis != null) ? arthritis : 0;
        bleeding = (bleeding != null) ? bleeding : 0;
        cancer = (cancer != null) ? cancer : 0;
        surgery = (surgery != null) ? surgery : 0;
        otherMedicalCondition = (otherMedicalCondition != null) ? otherMedicalCondition : 0;
        kidney = (kidney != null) ? kidney : 0;
        endocrine = (endocrine != null) ? endocrine : 0;
        anemia = (anemia != null) ? anemia : 0;
        epilepsy = (epilepsy != null) ? epilepsy : 0;
        headaches = (headaches != null) ? headaches : 0;
        pregnancy = (pregnancy != null) ? pregnancy : 0;
        hiv = (hiv != null) ? hiv : 0;
        smoker = (smoker != null) ? smoker : 0;
        hepatitis = (hepatitis != null) ? hepatitis : 0;
        tuberculosis = (tuberculosis != null) ? tuberculosis : 0;
        otherDisease = (otherDisease != null) ? otherDisease : 0;
        bloodPressure = (bloodPressure != null) ? bloodPressure : 0;
        otherHealthIssue = (otherHealthIssue != null) ? otherHealthIssue : 0;
        name = (name != null) ? name : "UNNAMED";
        phone1 = (phone1 != null) ? phone1 : "";
        phone2 = (phone2 != null) ? phone2 : "";
        email = (email != null) ? email : "";
        address = (address != null) ? address : "";
        city = (city != null) ? city : "";
        birthdate = (birthdate != null) ? birthdate : "";
        insuranceCompany = (insuranceCompany != null) ? insuranceCompany : "";
        insuranceNumber = (insuranceNumber != null) ? insuranceNumber : "";
        medicalAlerts = (medicalAlerts != null) ? medicalAlerts : "";
        occupation = (occupation != null) ? occupation : "";
        generalComments = (generalComments != null) ? generalComments : "";
        referred = (referred != null) ? referred : "";
        recallDate = (recallDate != null) ? recallDate : "";
        recallNotes = (recallNotes != null) ? recallNotes : "";
        recallDate2 = (recallDate2 != null) ? recallDate2 : "";
        extra2 = (extra2 != null) ? extra2 : "";
        registrationDate = (registrationDate != null) ? registrationDate : "";
        extra1 = (extra1 != null) ? extra1 : "";
        medicalOther = (medicalOther != null) ? medicalOther : "";
        medicalComments = (medicalComments != null) ? medicalComments : "";
        medicalIcd = (medicalIcd != null) ? medicalIcd : "";
        drugs = (drugs != null) ? drugs : "";
        oralOther = (oralOther != null) ? oralOther : "";
        oralComments = (oralComments != null) ? oralComments : "";
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestAllPermissions(boolean displayMessage) {
        // Runtime permissions exist only from API 23 (M); below that, permissions are granted at
        // install and nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return; // not required for Lollipop

        // errorMessages is used only by its size, which decides below whether the request dialog
        // is shown.
        List<String> errorMessages = new ArrayList<String>();
        List<String> permissions = new ArrayList<String>();
        boolean success = false;
        success = addIfNotGranted(permissions, Manifest.permission.CAMERA);
        if (!success) {
            errorMessages.add(getString(R.string.permission_camera) + "\n");
        }
        success = addIfNotGranted(permissions, Manifest.permission.READ_CONTACTS);
        if (!success) {
            errorMessages.add(getString(R.string.permission_read_contacts) + "\n");
        }
        // WRITE_CONTACTS, GET_ACCOUNTS, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are collected
        // into the request list without adding an error message.
        addIfNotGranted(permissions, Manifest.permission.WRITE_CONTACTS);
        success = addIfNotGranted(permissions, Manifest.permission.READ_CALENDAR);
        if (!success) {
            errorMessages.add(getString(R.string.permission_read_calendar) + "\n");
        }
        success = addIfNotGranted(permissions, Manifest.permission.WRITE_CALENDAR);
        if (!success) {
            errorMessages.add(getString(R.string.permission_write_calendar) + "\n");
        }
        addIfNotGranted(permissions, Manifest.permission.GET_ACCOUNTS);
        addIfNotGranted(permissions, Manifest.permission.READ_PHONE_STATE);
        success = addIfNotGranted(permissions, Manifest.permission.CALL_PHONE);
        if (!success) {
            errorMessages.add(getString(R.string.permission_call_phone) + "\n");
        }

        success = addIfNotGranted(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!success) {
            errorMessages.add(getString(R.string.permission_read_external) + "\n");
        }
        addIfNotGranted(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionsLength = permissions.size();
        int messagesLength = errorMessages.size();
        if (permissionsLength > 0) {
            if (messagesLength > 0) {
                String permissionsArray[] = new String[permissions.size()];
                permissionsArray = permissions.toArray(permissionsArray);
                // Request code 12345 is the value onRequestPermissionsResult checks to recognise
                // this request's answer.
                requestPermissions(permissionsArray, 12345); // works on API >= 23 only
            } else {
                // displayMessage only controls this confirmation toast; onCreate passes false, so
                // a start-up check stays silent when nothing is missing.
                if (displayMessage)
                    Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_SHORT).show();
            }
        } else if (messagesLength == 0) {
            if (displayMessage)
                Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_SHORT).show();
        }
    }
  

    // ---- from AddPatientActivity.2.java ----
    public String text = "";

    // ---- from AddPatientActivity.3.java ----
    public String label = "";

    /**
     * Reads the 32 perio slot images from PerioChartFragment2's static views, so that fragment's
     * views must already exist. Each drawable is cast to BitmapDrawable, which throws if a slot
     * shows another drawable type.
     */
    public Bitmap[] chartBitmaps() {
        // Index layout: tooth qp (quadrant q from 1 to 4, position p from 1 to 8) lands at (q-1)*8
        // + (p-1); slotImage24, for example, goes to index 8 + 3 = 11.
        Bitmap[] toothBitmaps = new Bitmap[32];

        toothBitmaps[0] = ((BitmapDrawable)PerioChartFragment2.slotImage11.getDrawable()).getBitmap();
        toothBitmaps[1] = ((BitmapDrawable)PerioChartFragment2.slotImage12.getDrawable()).getBitmap();
        toothBitmaps[2] = ((BitmapDrawable)PerioChartFragment2.slotImage13.getDrawable()).getBitmap();
        toothBitmaps[3] = ((BitmapDrawable)PerioChartFragment2.slotImage14.getDrawable()).getBitmap();
        toothBitmaps[4] = ((BitmapDrawable)PerioChartFragment2.slotImage15.getDrawable()).getBitmap();
        toothBitmaps[5] = ((BitmapDrawable)PerioChartFragment2.slotImage16.getDrawable()).getBitmap();
        toothBitmaps[6] = ((BitmapDrawable)PerioChartFragment2.slotImage17.getDrawable()).getBitmap();
        toothBitmaps[7] = ((BitmapDrawable)PerioChartFragment2.slotImage18.getDrawable()).getBitmap();
        toothBitmaps[8] = ((BitmapDrawable)PerioChartFragment2.slotImage21.getDrawable()).getBitmap();
        toothBitmaps[9] = ((BitmapDrawable)PerioChartFragment2.slotImage22.getDrawable()).getBitmap();
        toothBitmaps[10] = ((BitmapDrawable)PerioChartFragment2.slotImage23.getDrawable()).getBitmap();
        toothBitmaps[11] = ((BitmapDrawable)PerioChartFragment2.slotImage24.getDrawable()).getBitmap();
        toothBitmaps[12] = ((BitmapDrawable)PerioChartFragment2.slotImage25.getDrawable()).getBitmap();
        toothBitmaps[13] = ((BitmapDrawable)PerioChartFragment2.slotImage26.getDrawable()).getBitmap();
        toothBitmaps[14] = ((BitmapDrawable)PerioChartFragment2.slotImage27.getDrawable()).getBitmap();
        toothBitmaps[15] = ((BitmapDrawable)PerioChartFragment2.slotImage28.getDrawable()).getBitmap();
        toothBitmaps[16] = ((BitmapDrawable)PerioChartFragment2.slotImage31.getDrawable()).getBitmap();
        toothBitmaps[17] = ((BitmapDrawable)PerioChartFragment2.slotImage32.getDrawable()).getBitmap();
        toothBitmaps[18] = ((BitmapDrawable)PerioChartFragment2.slotImage33.getDrawable()).getBitmap();
        toothBitmaps[19] = ((BitmapDrawable)PerioChartFragment2.slotImage34.getDrawable()).getBitmap();
        toothBitmaps[20] = ((BitmapDrawable)PerioChartFragment2.slotImage35.getDrawable()).getBitmap();
        toothBitmaps[21] = ((BitmapDrawable)PerioChartFragment2.slotImage36.getDrawable()).getBitmap();
        toothBitmaps[22] = ((BitmapDrawable)PerioChartFragment2.slotImage37.getDrawable()).getBitmap();
        toothBitmaps[23] = ((BitmapDrawable)PerioChartFragment2.slotImage38.getDrawable()).getBitmap();
        toothBitmaps[24] = ((BitmapDrawable)PerioChartFragment2.slotImage41.getDrawable()).getBitmap();
        toothBitmaps[25] = ((BitmapDrawable)PerioChartFragment2.slotImage42.getDrawable()).getBitmap();
        toothBitmaps[26] = ((BitmapDrawable)PerioChartFragment2.slotImage43.getDrawable()).getBitmap();
        toothBitmaps[27] = ((BitmapDrawable)PerioChartFragment2.slotImage44.getDrawable()).getBitmap();
        toothBitmaps[28] = ((BitmapDrawable)PerioChartFragment2.slotImage45.getDrawable()).getBitmap();
        toothBitmaps[29] = ((BitmapDrawable)PerioChartFragment2.slotImage46.getDrawable()).getBitmap();
        toothBitmaps[30] = ((BitmapDrawable)PerioChartFragment2.slotImage47.getDrawable()).getBitmap();
        toothBitmaps[31] = ((BitmapDrawable)PerioChartFragment2.slotImage48.getDrawable()).getBitmap();

        return toothBitmaps;
    }

    /**
     * Collects the perio chart's text values for printing, in the slot order the PDF path receives
     * as perioLabels, so positions must not be reordered.
     */
    public String[] chartValues() {
        String[] chartValues = new String[66]; //64 pd values, the pd field and the field's name and units

        // tabIndex stays 0 if reading the current position fails, and then the restore at the end
        // selects tab 0.
        int tabIndex = 0;
        //ensure the tab is displayed in order to have the values up to date for saving
        try{
            //keep this tab active for later restore
            tabIndex = tabLayout.getSelectedTabPosition();
            // Selecting tab 4 shows the perio chart, so the PerioChartFragment2 views hold current
            // values when they are read; getTabAt returns null for a missing tab and the resulting
            // exception is swallowed.
            tabLayout.getTabAt(4).select();
        }
        catch (Exception e) {

        }

        //PD fields of Tab-4
        chartValues[0] = PerioChartFragment2.secondDate11.getText().toString();
        chartValues[1] = PerioChartFragment2.secondDate12.getText().toString();
        chartValues[2] = PerioChartFragment2.secondDate13.getText().toString();
        chartValues[3] = PerioChartFragment2.secondDate14.getText().toString();
        chartValues[4] = PerioChartFragment2.secondDate15.getText().toString();
        chartValues[5] = PerioChartFragment2.secondDate16.getText().toString();
        chartValues[6] = PerioChartFragment2.secondDate17.getText().toString();
        chartValues[7] = PerioChartFragment2.secondDate18.getText().toString();
        chartValues[8] = PerioChartFragment2.secondDate21.getText().toString();
        chartValues[9] = PerioChartFragment2.secondDate22.getText().toString();
        chartValues[10] = PerioChartFragment2.secondDate23.getText().toString();
        chartValues[11] = PerioChartFragment2.secondDate24.getText().toString();
        chartValues[12] = PerioChartFragment2.secondDate25.getText().toString();
        chartValues[13] = PerioChartFragment2.secondDate26.getText().toString();
        chartValues[14] = PerioChartFragment2.secondDate27.getText().toString();
        chartValues[15] = PerioChartFragment2.secondDate28.getText().toString();
        chartValues[16] = PerioChartFragment2.secondDate31.getText().toString();
        chartValues[17] = PerioChartFragment2.secondDate32.getText().toString();
        chartValues[18] = PerioChartFragment2.secondDate33.getText().toString();
        chartValues[19] = PerioChartFragment2.secondDate34.getText().toString();
        chartValues[20] = PerioChartFragment2.secondDate35.getText().toString();
        chartValues[21] = PerioChartFragment2.secondDate36.getText().toString();
        chartValues[22] = PerioChartFragment2.secondDate37.getText().toString();
        chartValues[23] = PerioChartFragment2.secondDate38.getText().toString();
        chartValues[24] = PerioChartFragment2.secondDate41.getText().toString();
        chartValues[25] = PerioChartFragment2.secondDate42.getText().toString();
        chartValues[26] = PerioChartFragment2.secondDate43.getText().toString();
        chartValues[27] = PerioChartFragment2.secondDate44.getText().toString();
        chartValues[28] = PerioChartFragment2.secondDate45.getText().toString();
        chartValues[29] = PerioChartFragment2.secondDate46.getText().toString();
        chartValues[30] = PerioChartFragment2.secondDate47.getText().toString();
        chartValues[31] = PerioChartFragment2.secondDate48.getText().toString();
        // Slot 32 takes fieldEditText instead of a per-tooth view, so the slots after it are
        // shifted against the tooth numbers.
        chartValues[32] = PerioChartFragment2.fieldEditText.getText().toString();
        chartValues[33] = PerioChartFragment2.firstDate12.getText().toString();
        chartValues[34] = PerioChartFragment2.firstDate13.getText().toString();
        chartValues[35] = PerioChartFragment2.firstDate14.getText().toString();
        chartValues[36] = PerioChartFragment2.firstDate15.getText().toString();
        chartValues[37] = PerioChartFragment2.firstDate16.getText().toString();
        chartValues[38] = PerioChartFragment2.firstDate17.getText().toString();
        chartValues[39] = PerioChartFragment2.firstDate18.getText().toString();
        chartValues[40] = PerioChartFragment2.firstDate21.getText().toString();
        chartValues[41] = PerioChartFragment2.firstDate22.getText().toString();
        chartValues[42] = PerioChartFragment2.firstDate23.getText().toString();
        chartValues[43] = PerioChartFragment2.fieldEditText5.getText().toString();
        chartValues[44] = PerioChartFragment2.fieldEditText4.getText().toString();
        chartValues[45] = PerioChartFragment2.fieldEditText3.getText().toString();
        chartValues[46] = PerioChartFragment2.fieldEditText2.getText().toString();
        chartValues[47] = PerioChartFragment2.firstDate28.getText().toString();
        chartValues[48] = PerioChartFragment2.firstDate31.getText().toString();
        chartValues[49] = PerioChartFragment2.firstDate32.getText().toString();
        chartValues[50] = PerioChartFragment2.firstDate33.getText().toString();
        chartValues[51] = PerioChartFragment2.firstDate34.getText().toString();
        chartValues[52] = PerioChartFragment2.firstDate35.getText().toString();
        chartValues[53] = PerioChartFragment2.firstDate36.getText().toString();
        chartValues[54] = PerioChartFragment2.firstDate37.getText().toString();
        chartValues[55] = PerioChartFragment2.firstDate38.getText().toString();

        //PD fields of Tab-5

        chartValues[56] = PerioChartFragment2.firstDate41.getText().toString();
        chartValues[57] = PerioChartFragment2.firstDate42.getText().toString();
        chartValues[58] = PerioChartFragment2.firstDate43.getText().toString();
        chartValues[59] = PerioChartFragment2.firstDate44.getText().toString();
        chartValues[60] = PerioChartFragment2.firstDate45.getText().toString();
        chartValues[61] = PerioChartFragment2.firstDate46.getText().toString();
        chartValues[62] = PerioChartFragment2.firstDate47.getText().toString();
        chartValues[63] = PerioChartFragment2.firstDate48.getText().toString();

        //PD field
        chartValues[64] = PerioChartFragment2.dateDisplay.getText().toString();

        //PD field's name and units
        String field = PerioChartFragment.selectedButtonTag;
        // A null tag is treated as "", which falls through every comparison and leaves slot 65
        // empty.
        if (field == null) {field = "";};
        // Maps the selected measurement button to its printed heading: "BtnGM", for example, gives
        // the gingival margin string plus " (mm)", while bleeding, suppuration, furcation and
        // mobility get no unit.
        if (field.equals("BtnPD"))
            chartValues[65] = context.getString(R.string.probing_depth) + " (mm)";
        else if (field.equals("BtnBL"))
            chartValues[65] = context.getString(R.string.bleeding);
        else if (field.equals("BtnGM"))
            chartValues[65] = context.getString(R.string.gingival_margin) + " (mm)";
        else if (field.equals("BtnMGJ"))
            chartValues[65] = context.getString(R.string.mucogingival_junction) + " (mm)";
        else if (field.equals("BtnSUP"))
            chartValues[65] = context.getString(R.string.suppuration);
        else if (field.equals("BtnFURC"))
            chartValues[65] = context.getString(R.string.furcation);
        else if (field.equals("BtnMOB"))
            chartValues[65] = context.getString(R.string.mobility);
        else chartValues[65] = "";

        // Reselects the tab that was active before, so reading the chart does not visibly move the
        // user; failures are ignored.
        try{
            //restore default state of current tab
            tabLayout.getTabAt(tabIndex).select();
        }
        catch (Exception e) {

        }
        return chartValues;
    }


    /**
     * Builds the 64 chart images for printing from ToothChartFragment's static views, forcing tab
     * 3 to be shown first so those views are current.
     */
    public Bitmap[] toothBitmaps() {
        int tabIndex = 0;
        //ensure the tab is displayed in order to have the values up to date for saving
        try{
            //keep this tab active for later restore
            tabIndex = tabLayout.getSelectedTabPosition();
            // Tab 3 is the tooth chart; the previous tab index is kept and reselected at the end
            // of the method.
            tabLayout.getTabAt(3).select();
        }
        catch (Exception e) {

        }
        // Indexes 0 to 31 hold the tooth images and 32 to 63 the action images, each half in the
        // same tooth order as chartBitmaps, so index k and k+32 describe the same tooth.
        Bitmap[] toothBitmaps = new Bitmap[64];
        // For positions 1 to 5 of a quadrant, a hidden permanent-tooth view falls back to its
        // paired view in quadrant q+4: toothImage23 hidden, for example, puts toothImage63's
        // bitmap at index 10.
        toothBitmaps[0] = (ToothChartFragment.toothImage11.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage11.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage51.getDrawable())).getBitmap();
        toothBitmaps[1] = (ToothChartFragment.toothImage12.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage12.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage52.getDrawable())).getBitmap();
        toothBitmaps[2] = (ToothChartFragment.toothImage13.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage13.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage53.getDrawable())).getBitmap();
        toothBitmaps[3] = (ToothChartFragment.toothImage14.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage14.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage54.getDrawable())).getBitmap();
        toothBitmaps[4] = (ToothChartFragment.toothImage15.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage15.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage55.getDrawable())).getBitmap();
        // Positions 6 to 8 have no paired view, so a hidden image is replaced by the tooth's
        // "missing" drawable decoded from resources with default options.
        toothBitmaps[5] = ToothChartFragment.toothImage16.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage16.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_16_missing, null);
        toothBitmaps[6] = ToothChartFragment.toothImage17.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage17.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_17_missing, null);
        toothBitmaps[7] = ToothChartFragment.toothImage18.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage18.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_18_missing, null);
        toothBitmaps[8] = (ToothChartFragment.toothImage21.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage21.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage61.getDrawable())).getBitmap();
        toothBitmaps[9] = (ToothChartFragment.toothImage22.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage22.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage62.getDrawable())).getBitmap();
        toothBitmaps[10] = (ToothChartFragment.toothImage23.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage23.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage63.getDrawable())).getBitmap();
        toothBitmaps[11] = (ToothChartFragment.toothImage24.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage24.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage64.getDrawable())).getBitmap();
        toothBitmaps[12] = (ToothChartFragment.toothImage25.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage25.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage65.getDrawable())).getBitmap();
        toothBitmaps[13] = ToothChartFragment.toothImage26.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage26.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_26_missing, null);
        toothBitmaps[14] = ToothChartFragment.toothImage27.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage27.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_27_missing, null);
        toothBitmaps[15] = ToothChartFragment.toothImage28.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage28.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_28_missing, null);
        toothBitmaps[16] = (ToothChartFragment.toothImage31.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage31.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage71.getDrawable())).getBitmap();
        toothBitmaps[17] = (ToothChartFragment.toothImage32.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage32.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage72.getDrawable())).getBitmap();
        toothBitmaps[18] = (ToothChartFragment.toothImage33.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage33.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage73.getDrawable())).getBitmap();
        toothBitmaps[19] = (ToothChartFragment.toothImage34.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage34.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage74.getDrawable())).getBitmap();
        toothBitmaps[20] = (ToothChartFragment.toothImage35.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage35.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage75.getDrawable())).getBitmap();
        toothBitmaps[21] = ToothChartFragment.toothImage36.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage36.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_36_missing, null);
        toothBitmaps[22] = ToothChartFragment.toothImage37.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage37.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_37_missing, null);
        toothBitmaps[23] = ToothChartFragment.toothImage38.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage38.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_38_missing, null);
        toothBitmaps[24] = (ToothChartFragment.toothImage41.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage41.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage81.getDrawable())).getBitmap();
        toothBitmaps[25] = (ToothChartFragment.toothImage42.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage42.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage82.getDrawable())).getBitmap();
        toothBitmaps[26] = (ToothChartFragment.toothImage43.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartFragment.toothImage43.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage83.getDrawable())).getBitmap();
        toothBitmaps[27] = (ToothChartFragment.toothImage44.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage44.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage84.getDrawable())).getBitmap();
        toothBitmaps[28] = (ToothChartFragment.toothImage45.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage45.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothImage85.getDrawable())).getBitmap();
        toothBitmaps[29] = ToothChartFragment.toothImage46.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage46.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_46_missing, null);
        toothBitmaps[30] = ToothChartFragment.toothImage47.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage47.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_47_missing, null);
        toothBitmaps[31] = ToothChartFragment.toothImage48.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothImage48.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_48_missing, null);

        // Same visibility rule for the action layer: paired views for positions 1 to 5, the
        // missing-tooth drawable for positions 6 to 8.
        toothBitmaps[32] = (ToothChartFragment.toothActionImage11.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage11.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage51.getDrawable())).getBitmap();
        toothBitmaps[33] = (ToothChartFragment.toothActionImage12.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage12.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage52.getDrawable())).getBitmap();
        toothBitmaps[34] = (ToothChartFragment.toothActionImage13.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage13.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage53.getDrawable())).getBitmap();
        toothBitmaps[35] = (ToothChartFragment.toothActionImage14.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage14.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage54.getDrawable())).getBitmap();
        toothBitmaps[36] = (ToothChartFragment.toothActionImage15.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage15.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage55.getDrawable())).getBitmap();
        toothBitmaps[37] = ToothChartFragment.toothActionImage16.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage16.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_16_missing, null);
        toothBitmaps[38] = ToothChartFragment.toothActionImage17.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage17.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_17_missing, null);
        toothBitmaps[39] = ToothChartFragment.toothActionImage18.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage18.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_18_missing, null);
        toothBitmaps[40] = (ToothChartFragment.toothActionImage21.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage21.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage61.getDrawable())).getBitmap();
        toothBitmaps[41] = (ToothChartFragment.toothActionImage22.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage22.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage62.getDrawable())).getBitmap();
        toothBitmaps[42] = (ToothChartFragment.toothActionImage23.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage23.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage63.getDrawable())).getBitmap();
        toothBitmaps[43] = (ToothChartFragment.toothActionImage24.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage24.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage64.getDrawable())).getBitmap();
        toothBitmaps[44] = (ToothChartFragment.toothActionImage25.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage25.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage65.getDrawable())).getBitmap();
        toothBitmaps[45] = ToothChartFragment.toothActionImage26.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage26.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_26_missing, null);
        toothBitmaps[46] = ToothChartFragment.toothActionImage27.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage27.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_27_missing, null);
        toothBitmaps[47] = ToothChartFragment.toothActionImage28.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage28.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_28_missing, null);
        toothBitmaps[48] = (ToothChartFragment.toothActionImage31.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage31.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage71.getDrawable())).getBitmap();
        toothBitmaps[49] = (ToothChartFragment.toothActionImage32.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage32.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage72.getDrawable())).getBitmap();
        toothBitmaps[50] = (ToothChartFragment.toothActionImage33.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartFragment.toothActionImage33.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage73.getDrawable())).getBitmap();
        toothBitmaps[51] = (ToothChartFragment.toothActionImage34.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage34.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage74.getDrawable())).getBitmap();
        toothBitmaps[52] = (ToothChartFragment.toothActionImage35.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage35.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage75.getDrawable())).getBitmap();
        toothBitmaps[53] = ToothChartFragment.toothActionImage36.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage36.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_36_missing, null);
        toothBitmaps[54] = ToothChartFragment.toothActionImage37.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage37.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_37_missing, null);
        toothBitmaps[55] = ToothChartFragment.toothActionImage38.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage38.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_38_missing, null);
        toothBitmaps[56] = (ToothChartFragment.toothActionImage41.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage41.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage81.getDrawable())).getBitmap();
        toothBitmaps[57] = (ToothChartFragment.toothActionImage42.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage42.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage82.getDrawable())).getBitmap();
        toothBitmaps[58] = (ToothChartFragment.toothActionImage43.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartFragment.toothActionImage43.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage83.getDrawable())).getBitmap();
        toothBitmaps[59] = (ToothChartFragment.toothActionImage44.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage44.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage84.getDrawable())).getBitmap();
        toothBitmaps[60] = (ToothChartFragment.toothActionImage45.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage45.getDrawable()) : ((BitmapDrawable)ToothChartFragment.toothActionImage85.getDrawable())).getBitmap();
        toothBitmaps[61] = ToothChartFragment.toothActionImage46.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage46.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_46_missing, null);
        toothBitmaps[62] = ToothChartFragment.toothActionImage47.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage47.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_47_missing, null);
        toothBitmaps[63] = ToothChartFragment.toothActionImage48.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartFragment.toothActionImage48.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_48_missing, null);

        // Puts the user back on the tab they were on before the chart was read.
        try{
            //restore default state of current tab
            tabLayout.getTabAt(tabIndex).select();
        }
        catch (Exception e) {

        }
        return toothBitmaps;
    }


    //to check if a string is integer and to parse it
    public int parseIntOrZero(String value) {
        // Returns 0 for null, "" and any text Integer.parseInt rejects: "12" gives 12, "-3" gives
        // -3, while " 5", "12a" and "99999999999" (beyond int range) all give 0 because the
        // exception is swallowed.
        Integer result = 0;
        if (value != null && !value.equals("")) {
            try {
                result = Integer.parseInt(value);
            }
            catch (Exception e) {}
        }
        return result;
    }


    //wrapper of finish() method in order to display an alertDialog to ask for saving the patient's info, if process was busy
    public void closeActivity(final Intent startNextActivity) {
        // Leaves the screen, optionally opening startNextActivity afterwards; only when busy is
        // set does the user get the save question first.
        if (busy) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            builder.setMessage(R.string.save_changes)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // An empty id means the patient was never stored, so the form is
                            // inserted; otherwise the existing record is updated. A null id skips
                            // saving altogether but still leaves the screen.
                            if (patientId != null) {
                                if (patientId.equals("")) //the case of 1st time addition
                                    addPatient();
                                else //existing patient
                                    savePatient(patientId);
                            }

                            // finish() comes before startActivity; the finishing activity can
                            // still launch the next one, so the new screen replaces this one.
                            if (startNextActivity == null)
                                finish();
                            else {
                                AddPatientActivity.this.finish();
                                AddPatientActivity.this.startActivity(startNextActivity);
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining leaves without storing anything, so edits made since the
                            // last save are dropped.
                            if (startNextActivity == null)
                                finish();
                            else {
                                AddPatientActivity.this.finish();
                                AddPatientActivity.this.startActivity(startNextActivity);
                            }
                        }
                    });


            builder.show();
        }
        else {
            // With nothing unsaved the screen closes at once, opening the next activity only when
            // one was given.
            finish();
            if (startNextActivity != null)
                AddPatientActivity.this.startActivity(startNextActivity);
        }

    }

    // ---- from AddPatientActivity.4.java ----
	public String postalCode = "";
	/**
	 * Unlike the neighbouring fields, these Integer fields have no initializer and start out null;
	 * normalizeFields does not cover them.
	 */
	public Integer patientExtra1;
	public Integer medicalExtra1;
	/**
	 * Loaded from the medical column "_reumatic_fever" and kept across recreation as
	 * "a_reumatic_fever".
	 */
	public Integer rheumaticFever = 0;	
	public Integer oralExtra2;
	public Integer oralExtra1;
		
	/**
	 * Returns the 32 tooth chart labels in the same index order as the first half of toothBitmaps,
	 * for the print path.
	 */
	public String[] getFormValues() {
		
		int i;
		
		//Switch to tab 3 while the chart labels are read
		i = 0;
		// Tab 3 is selected so the ToothChartFragment labels exist and show current text; if this
		// fails, i stays 0 and tab 0 is selected at the end.
		try {
			i = tabLayout.getSelectedTabPosition();
			tabLayout.getTabAt(3).select();
		} catch (Exception e) {
		}

		String s[] = new String[32];

		// A visible permanent label wins; otherwise positions 1 to 5 take the paired label in
		// quadrant q+4, so toothLabel11 hidden gives toothLabel51's text at index 0.
		if (ToothChartFragment.toothLabel11.getVisibility() == View.VISIBLE)
			s[0] = ToothChartFragment.toothLabel11.getText().toString();
		else
			s[0] = ToothChartFragment.toothLabel51.getText().toString();

		if (ToothChartFragment.toothLabel12.getVisibility() == View.VISIBLE)
			s[1] = ToothChartFragment.toothLabel12.getText().toString();
		else
			s[1] = ToothChartFragment.toothLabel52.getText().toString();

		if (ToothChartFragment.toothLabel13.getVisibility() == View.VISIBLE)
			s[2] = ToothChartFragment.toothLabel13.getText().toString();
		else
			s[2] = ToothChartFragment.toothLabel53.getText().toString();

		if (ToothChartFragment.toothLabel14.getVisibility() == View.VISIBLE)
			s[3] = ToothChartFragment.toothLabel14.getText().toString();
		else
			s[3] = ToothChartFragment.toothLabel54.getText().toString();

		if (ToothChartFragment.toothLabel15.getVisibility() == View.VISIBLE)
			s[4] = ToothChartFragment.toothLabel15.getText().toString();
		else
			s[4] = ToothChartFragment.toothLabel55.getText().toString();

		// Positions 6 to 8 have no paired label, so a hidden one yields two spaces rather than an
		// empty string.
		if (ToothChartFragment.toothLabel16.getVisibility() == View.VISIBLE)
			s[5] = ToothChartFragment.toothLabel16.getText().toString();
		else
			s[5] = "  ";

		if (ToothChartFragment.toothLabel17.getVisibility() == View.VISIBLE)
			s[6] = ToothChartFragment.toothLabel17.getText().toString();
		else
			s[6] = "  ";

		if (ToothChartFragment.toothLabel18.getVisibility() == View.VISIBLE)
			s[7] = ToothChartFragment.toothLabel18.getText().toString();
		else
			s[7] = "  ";

		if (ToothChartFragment.toothLabel21.getVisibility() == View.VISIBLE)
			s[8] = ToothChartFragment.toothLabel21.getText().toString();
		else
			s[8] = ToothChartFragment.toothLabel61.getText().toString();

		if (ToothChartFragment.toothLabel22.getVisibility() == View.VISIBLE)
			s[9] = ToothChartFragment.toothLabel22.getText().toString();
		else
			s[9] = ToothChartFragment.toothLabel62.getText().toString();

		if (ToothChartFragment.toothLabel23.getVisibility() == View.VISIBLE)
			s[10] = ToothChartFragment.toothLabel23.getText().toString();
		else
			s[10] = ToothChartFragment.toothLabel63.getText().toString();

		if (ToothChartFragment.toothLabel24.getVisibility() == View.VISIBLE)
			s[11] = ToothChartFragment.toothLabel24.getText().toString();
		else
			s[11] = ToothChartFragment.toothLabel64.getText().toString();

		if (ToothChartFragment.toothLabel25.getVisibility() == View.VISIBLE)
			s[12] = ToothChartFragment.toothLabel25.getText().toString();
		else
			s[12] = ToothChartFragment.toothLabel65.getText().toString();

		if (ToothChartFragment.toothLabel26.getVisibility() == View.VISIBLE)
			s[13] = ToothChartFragment.toothLabel26.getText().toString();
		else
			s[13] = "  ";

		if (ToothChartFragment.toothLabel27.getVisibility() == View.VISIBLE)
			s[14] = ToothChartFragment.toothLabel27.getText().toString();
		else
			s[14] = "  ";

		if (ToothChartFragment.toothLabel28.getVisibility() == View.VISIBLE)
			s[15] = ToothChartFragment.toothLabel28.getText().toString();
		else
			s[15] = "  ";

		if (ToothChartFragment.toothLabel31.getVisibility() == View.VISIBLE)
			s[16] = ToothChartFragment.toothLabel31.getText().toString();
		else
			s[16] = ToothChartFragment.toothLabel71.getText().toString();

		if (ToothChartFragment.toothLabel32.getVisibility() == View.VISIBLE)
			s[17] = ToothChartFragment.toothLabel32.getText().toString();
		else
			s[17] = ToothChartFragment.toothLabel72.getText().toString();

		if (ToothChartFragment.toothLabel33.getVisibility() == View.VISIBLE)
			s[18] = ToothChartFragment.toothLabel33.getText().toString();
		else
			s[18] = ToothChartFragment.toothLabel73.getText().toString();

		if (ToothChartFragment.toothLabel34.getVisibility() == View.VISIBLE)
			s[19] = ToothChartFragment.toothLabel34.getText().toString();
		else
			s[19] = ToothChartFragment.toothLabel74.getText().toString();

		if (ToothChartFragment.toothLabel35.getVisibility() == View.VISIBLE)
			s[20] = ToothChartFragment.toothLabel35.getText().toString();
		else
			s[20] = ToothChartFragment.toothLabel75.getText().toString();

		if (ToothChartFragment.toothLabel36.getVisibility() == View.VISIBLE)
			s[21] = ToothChartFragment.toothLabel36.getText().toString();
		else
			s[21] = "  ";

		if (ToothChartFragment.toothLabel37.getVisibility() == View.VISIBLE)
			s[22] = ToothChartFragment.toothLabel37.getText().toString();
		else
			s[22] = "  ";

		if (ToothChartFragment.toothLabel38.getVisibility() == View.VISIBLE)
			s[23] = ToothChartFragment.toothLabel38.getText().toString();
		else
			s[23] = "  ";

		if (ToothChartFragment.toothLabel41.getVisibility() == View.VISIBLE)
			s[24] = ToothChartFragment.toothLabel41.getText().toString();
		else
			s[24] = ToothChartFragment.toothLabel81.getText().toString();

		if (ToothChartFragment.toothLabel42.getVisibility() == View.VISIBLE)
			s[25] = ToothChartFragment.toothLabel42.getText().toString();
		else
			s[25] = ToothChartFragment.toothLabel82.getText().toString();

		if (ToothChartFragment.toothLabel43.getVisibility() == View.VISIBLE)
			s[26] = ToothChartFragment.toothLabel43.getText().toString();
		else
			s[26] = ToothChartFragment.toothLabel83.getText().toString();

		if (ToothChartFragment.toothLabel44.getVisibility() == View.VISIBLE)
			s[27] = ToothChartFragment.toothLabel44.getText().toString();
		else
			s[27] = ToothChartFragment.toothLabel84.getText().toString();

		if (ToothChartFragment.toothLabel45.getVisibility() == View.VISIBLE)
			s[28] = ToothChartFragment.toothLabel45.getText().toString();
		else
			s[28] = ToothChartFragment.toothLabel85.getText().toString();

		if (ToothChartFragment.toothLabel46.getVisibility() == View.VISIBLE)
			s[29] = ToothChartFragment.toothLabel46.getText().toString();
		else
			s[29] = "  ";

		if (ToothChartFragment.toothLabel47.getVisibility() == View.VISIBLE)
			s[30] = ToothChartFragment.toothLabel47.getText().toString();
		else
			s[30] = "  ";

		if (ToothChartFragment.toothLabel48.getVisibility() == View.VISIBLE)
			s[31] = ToothChartFragment.toothLabel48.getText().toString();
		else
			s[31] = "  ";

		//Restore tab page
		try {
			// Restores the tab saved in i; failures are ignored.
			tabLayout.getTabAt(i).select();
		} catch (Exception e) {}

		return s;

	}
	

	/**
	 * Returns whether an active network connection exists. If the check
	 * itself fails, the network is assumed to be available.
	 */
	public boolean isNetworkAvailable() {

		boolean available = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			// if no network is available networkInfo will be null, otherwise
			// check if we are connected
			if (activeNetwork != null && activeNetwork.isConnected()) {
				// Connected: returns true at once.
				return available;
			}
			// Reached when there is no active network or it is not connected; an exception before
			// this line leaves available at true.
			available = false;
		} catch (Exception e) {
		}
		return available;

	}

	/**
	 * Fills the fields from three cursors on the same DentalRecordStore, general record, medical
	 * and oral, each read with a do-while, so with several rows the last one wins.
	 */
	public void loadPatient(String id) {

		Cursor c;

		DentalRecordStore chartDatabase = new DentalRecordStore(this);
		chartDatabase.openDatabase();

		c = chartDatabase.getPatient(id);

		// A null cursor just skips that section and keeps the field defaults.
		if (c != null) {

			if (c.moveToFirst()) {
				do {

					this.patientId = id;
					this.name = c.getString(c.getColumnIndex("_name"));
					// Every string column read here is turned from null into "" at once, so later
					// code can call equals on it.
					if (this.name==null) this.name = ""; 

					this.phone1 = c.getString(c.getColumnIndex("_phone1"));
					if (this.phone1==null) this.phone1 = ""; 
					this.phone2 = c.getString(c.getColumnIndex("_phone2"));
					if (this.phone2==null) this.phone2 = ""; 
					this.email = c.getString(c.getColumnIndex("_email"));
					if (this.email==null) this.email = ""; 
					this.address = c.getString(c.getColumnIndex("_address"));
					if (this.address==null) this.address = ""; 
					this.city = c.getString(c.getColumnIndex("_city"));
					if (this.city==null) this.city = ""; 
					this.insuranceCompany = c.getString(c
							.getColumnIndex("_insurance_company"));
					if (this.insuranceCompany==null) this.insuranceCompany = ""; 
					this.generalComments = c.getString(c
							.getColumnIndex("_general_comments"));
					if (this.generalComments==null) this.generalComments = "";
					this.insuranceNumber = c.getString(c
							.getColumnIndex("_insurance_number"));
					if (this.insuranceNumber==null) this.insuranceNumber = ""; 
					this.extra2 = c.getString(c.getColumnIndex("_extra_2"));
					if (this.extra2==null) this.extra2 = ""; 
					// "_postalcode" feeds postcode, the field that savePatient, addPatient and the
					// instance state use.
					this.postcode = c.getString(c.getColumnIndex("_postalcode"));
					if (this.postcode==null) this.postcode = ""; 
					this.medicalAlerts = c.getString(c
							.getColumnIndex("_medical_alerts"));
					if (this.medicalAlerts==null) this.medicalAlerts = ""; 
					this.occupation = c.getString(c.getColumnIndex("_occupation"));
					if (this.occupation==null) this.occupation = "";
					this.birthdate = c.getString(c.getColumnIndex("_birthdate"));
					if (this.birthdate==null) this.birthdate = "";
					// status and gender2 come from getInt with no null handling and are autoboxed
					// into the Integer fields.
					this.status = c.getInt(c.getColumnIndex("_status"));
					this.gender2 = c.getInt(c.getColumnIndex("_gender"));
					this.referred = c.getString(c.getColumnIndex("_referred"));
					if (this.referred==null) this.referred = ""; 
					this.recallDate = c.getString(c
							.getColumnIndex("_recall_date"));
					if (this.recallDate==null) this.recallDate = ""; 
					this.recallNotes = c.getString(c.getColumnIndex("_recall_notes"));
					if (this.recallNotes==null) this.recallNotes = "";
					this.recallDate2 = c.getString(c
							.getColumnIndex("_recall_date_2"));
					if (this.recallDate2==null) this.recallDate2 = ""; 

					// The "_extra_1" text column holds the SMS flag: null becomes "0" and
					// parseIntOrZero turns it into an int, so "1" gives 1 and any non-number gives
					// 0.
					String s = c.getString(c.getColumnIndex("_extra_1"));
					if (s==null) s = "0";
					this.sendSms = parseIntOrZero(s);

					this.registrationDate = c.getString(c
							.getColumnIndex("_registration_date"));
					if (this.registrationDate==null) this.registrationDate = ""; 

				} while (c.moveToNext());
			}

		}

		// MEDICAL
		c = chartDatabase.getMedical(id);
		// The medical cursor's columns map onto the medical flag fields; a missing row leaves
		// their 0 defaults in place.
		if (c != null) {

			if (c.moveToFirst()) {
				do {
					this.drugs = c.getString(c.getColumnIndex("_drugs"));
					if (this.drugs==null) this.drugs = "";

					this.medicalOther = c.getString(c
							.getColumnIndex("_medical_other"));
					if (this.medicalOther==null) this.medicalOther = "";

					this.medicalComments = c.getString(c
							.getColumnIndex("_medical_comments"));
					if (this.medicalComments==null) medicalComments = "";

					this.diabetes = c.getInt(c.getColumnIndex("_diabetes"));
					this.asthma = c.getInt(c.getColumnIndex("_asthma"));
					this.heart = c.getInt(c.getColumnIndex("_heart"));
					this.allergy = c.getInt(c.getColumnIndex("_allergy"));
					this.psychological = c.getInt(c
							.getColumnIndex("_psychological"));
					this.arthritis = c.getInt(c.getColumnIndex("_arthritis"));
					this.bleeding = c.getInt(c.getColumnIndex("_bleeding"));
					this.surgery = c.getInt(c.getColumnIndex("_surgery"));
					this.rheumaticFever = c.getInt(c
							.getColumnIndex("_reumatic_fever"));
					this.cancer = c.getInt(c.getColumnIndex("_cancer"));
					this.kidney = c.getInt(c.getColumnIndex("_kidney"));
					this.endocrine = c.getInt(c.getColumnIndex("_endocrine"));
					this.anemia = c.getInt(c.getColumnIndex("_anemia"));
					this.epilepsy = c.getInt(c.getColumnIndex("_epilepsy"));
					this.headaches = c.getInt(c.getColumnIndex("_headaches"));
					this.pregnancy = c.getInt(c.getColumnIndex("_pregnancy"));
					this.hiv = c.getInt(c.getColumnIndex("_hiv"));
					this.smoker = c.getInt(c.getColumnIndex("_smoker"));
					this.hepatitis = c.getInt(c.getColumnIndex("_hepatitis"));
					this.tuberculosis = c.getInt(c
							.getColumnIndex("_tuberculosis"));

					this.medicalIcd = c.getString(c.getColumnIndex("_medical_icd"));
					if (this.medicalIcd==null) this.medicalIcd = "";

					// getColumnIndex returns -1 for an absent column and getInt(-1) throws, so
					// tables without "_extra_1" or "_extra_2" still load, with stomachUlcer and
					// bloodPressure set to 0.
					try {
						this.stomachUlcer = c.getInt(c.getColumnIndex("_extra_1"));
					} catch (Exception e) {
						this.stomachUlcer = 0;
					}

					try {
						this.bloodPressure = c
								.getInt(c.getColumnIndex("_extra_2"));
					} catch (Exception e) {
						this.bloodPressure = 0;
					}

				} while (c.moveToNext());
			}

		}

		// ORAL
		c = chartDatabase.getOral(id);

		// The oral cursor fills the oral finding fields; its "_extra_1" and "_extra_2" columns
		// carry xerostomia and erosion.
		if (c != null) {
			
			if (c.moveToFirst()) {
				do {

					this.salivaryGlands = c.getInt(c
							.getColumnIndex("_salivary_glands"));
					this.mucosa = c.getInt(c.getColumnIndex("_mucosa"));
					this.occlusion = c.getInt(c.getColumnIndex("_occlusion"));
					this.palate = c.getInt(c.getColumnIndex("_palate"));
					this.gingiva = c.getInt(c.getColumnIndex("_gingiva"));
					this.tongue = c.getInt(c.getColumnIndex("_tongue"));
					this.lips = c.getInt(c.getColumnIndex("_lips"));
					this.gingivitis = c.getInt(c.getColumnIndex("_gingivitis"));
					this.periodontitis = c.getInt(c
							.getColumnIndex("_periodontitis"));
					this.abscess = c.getInt(c.getColumnIndex("_abscess"));
					this.herpes = c.getInt(c.getColumnIndex("_herpes"));

					// Same guard as in the medical section: an absent extra column sets the value
					// to 0 instead of aborting the load.
					try {
						this.xerostomia = c.getInt(c.getColumnIndex("_extra_1"));	
					} catch (Exception e) {
						this.xerostomia = 0;
					}
					
					
					try {
						this.erosion = c.getInt(c.getColumnIndex("_extra_2"));
					} catch (Exception e) {
						this.erosion = 0;
					}
					
					
					this.oralOther = c.getString(c
							.getColumnIndex("_oral_other"));
					if (this.oralOther==null) this.oralOther = "";
					
					this.oralComments = c.getString(c
							.getColumnIndex("_oral_comments"));
					if (this.oralComments==null) this.oralComments = "";

				} while (c.moveToNext());

			}

			c.close();
			
		}

		// Closed only after all three sections are read, because the cursors come from this open
		// database.
		chartDatabase.closeDatabase();

		// Set the title too
		if (this.name != null) {
			if (!this.name.equals("")) {
				getSupportActionBar().setTitle(this.name);
			}
		}

	}

	public void openLink() {
		try {

			// The market: scheme asks an installed store app to show this package's page; with no
			// app to handle it, startActivity throws and the catch shows the error.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));

		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the tab fragments with a fresh PatientPagerAdapter and selects tab i, restoring
	 * busy afterwards so any change made to it during the rebuild is undone.
	 */
	public void setupPager(int i) {

		// The busy flag is kept unchanged across the rebuild
		boolean previous_busy = busy;

		try {
			viewPager = (ViewPager) findViewById(R.id.pager);
			// Detaching the old adapter first makes the pager drop its current pages before the
			// new adapter is attached.
			viewPager.setAdapter(null);

			// The tab strip is reconnected after the new adapter is set, so it shows that
			// adapter's pages.
			PatientPagerAdapter adapter = new PatientPagerAdapter(getSupportFragmentManager(), this);
			viewPager.setAdapter(adapter);

			tabLayout = (TabLayout) findViewById(R.id.tab_layout);			
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setupWithViewPager(viewPager);
			
			// An out-of-range i makes getTabAt return null, and the resulting exception is shown
			// as a toast.
			tabLayout.getTabAt(i).select();
			
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}

		busy = previous_busy;

	}

	/**
	 * Has no body; the save menu calls it for a patient whose id is still empty, so nothing is
	 * stored in that case.
	 */
	public void doNothing() {
	}

    // ---- from AddPatientActivity.5.java ----
    float scale;
    public String inputText = "";
    public Integer currentTooth;
    public Integer currentState;

    // ---- from AddPatientActivity.6.java ----
    public String extra3 = "";
    public Integer codeZ;
    public Integer codeA0;
    public Integer codeR0;
    public Integer codeCC0;
    public Integer codeEE0;


    /**
     * Updates the three records of an existing patient; the parameter shadows the patientId field.
     */
    public void savePatient(String patientId) {
        try {

            // A new store is opened for each save and closed after the three updates.
            DentalRecordStore db = new DentalRecordStore(AddPatientActivity.this);
            db.open();
            boolean medical, diagnosis, oral;
            // Integer.toString unboxes sendSms, so a null sendSms throws here. That is handled by
            // the catch at the end of the method, and no update runs.
            medical = db.updateMedical(patientId, name, phone1, phone2, email,
                    address, city, birthdate, insuranceCompany, insuranceNumber,
                    medicalAlerts, gender2, status, occupation, generalComments,
                    referred, recallDate, recallNotes, recallDate2,Integer.toString(sendSms), extra2,registrationDate,postcode);

            // The medical flags, drugs and ICD text go through updateOral here, with
            // rheumaticFever, stomachUlcer and bloodPressure among them, in the order of that
            // method's parameters.
            oral = db.updateOral(patientId,drugs,heart,
                    allergy, psychological, arthritis, asthma, bleeding, cancer, surgery,rheumaticFever, diabetes, kidney,
                    endocrine, anemia, epilepsy, headaches, pregnancy, hiv, smoker, hepatitis, tuberculosis, stomachUlcer, bloodPressure, medicalOther, medicalComments, medicalIcd);

            // Oral findings, including xerostomia and erosion, go to updateDiagnosis.
            diagnosis = db.updateDiagnosis(patientId, salivaryGlands, mucosa, palate, occlusion, gingiva, tongue, lips, gingivitis, abscess, periodontitis, herpes, xerostomia, erosion, oralOther, oralComments);


            db.close();

            // The subtitle, not the title, shows the saved name; a null or empty name keeps the
            // previous subtitle.
            if (name != null && !name.equals("")) {
                getSupportActionBar().setSubtitle(name);
            }
            Toast toast;
            // busy is cleared only when all three updates report success; any false keeps it set
            // and shows the error toast, so closeActivity will ask again.
            if (diagnosis && oral && medical) {
                busy = false;
                toast = Toast.makeText(AddPatientActivity.this, context.getString(R.string.updated), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(AddPatientActivity.this, context.getString(R.string.progress_update_patient_error), Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception e) {
            // Any exception, including one before db.close(), ends up here as a toast, and busy is
            // left as it was.
            Toast.makeText(AddPatientActivity.this, "Error update patient folder. " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gathers tooth strings from the progress table and the teeth table, then appends "*" to the
     * chart label of every tooth code found in them.
     */
    public void markExistingTeeth() {
        ArrayList<String> teeth = new ArrayList<>();
        DentalRecordStore db = new DentalRecordStore(this);
        db.open();
        // Progress teeth are added to the list before the teeth table's entries; each row's string
        // is kept whole and searched below.
        Cursor c1 = db.getProgressTeeth(patientId);
        if (c1 != null) {
            if (c1.moveToFirst()) {
                do {
                    String teethList = c1.getString(c1.getColumnIndex("_progress_tooth"));
                    teeth.add(teethList);
                }
                while (c1.moveToNext());
            }
        }
        // Null rows are kept in the list and skipped in the loop below.
        Cursor c = db.getTeeth(patientId);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String teethList = c.getString(c.getColumnIndex("_tooth"));
                    teeth.add(teethList);
                }
                while (c.moveToNext());
            }
            c.close();
        }
        db.close();

        // Each stored string is searched by substring, so a value such as "11,24" marks both
        // toothLabel11 as "11*" and toothLabel24 as "24*".
        for (String teethList2 : teeth) {
            if (teethList2 != null) {
                if (!teethList2.equals(""))
                    if (teethList2.contains("11")) {
                        ToothChartFragment.toothLabel11.setText("11*");
                    }

                if (teethList2.contains("12")) {
                    ToothChartFragment.toothLabel12.setText("12*");
                }

                if (teethList2.contains("13")) {
                    ToothChartFragment.toothLabel13.setText("13*");
                }

                if (teethList2.contains("14")) {
                    ToothChartFragment.toothLabel14.setText("14*");
                }

                if (teethList2.contains("15")) {
                    ToothChartFragment.toothLabel15.setText("15*");
                }

                if (teethList2.contains("16")) {
                    ToothChartFragment.toothLabel16.setText("16*");
                }

                if (teethList2.contains("17")) {
                    ToothChartFragment.toothLabel17.setText("17*");
                }

                if (teethList2.contains("18")) {
                    ToothChartFragment.toothLabel18.setText("18*");
                }

                if (teethList2.contains("21")) {
                    ToothChartFragment.toothLabel21.setText("21*");
                }

                if (teethList2.contains("22")) {
                    ToothChartFragment.toothLabel22.setText("22*");
                }

                if (teethList2.contains("23")) {
                    ToothChartFragment.toothLabel23.setText("23*");
                }

                if (teethList2.contains("24")) {
                    ToothChartFragment.toothLabel24.setText("24*");
                }

                if (teethList2.contains("25")) {
                    ToothChartFragment.toothLabel25.setText("25*");
                }

                if (teethList2.contains("26")) {
                    ToothChartFragment.toothLabel26.setText("26*");
                }

                if (teethList2.contains("27")) {
                    ToothChartFragment.toothLabel27.setText("27*");
                }

                if (teethList2.contains("28")) {
                    ToothChartFragment.toothLabel28.setText("28*");
                }

                if (teethList2.contains("31")) {
                    ToothChartFragment.toothLabel31.setText("31*");
                }

                if (teethList2.contains("32")) {
                    ToothChartFragment.toothLabel32.setText("32*");
                }

                if (teethList2.contains("33")) {
                    ToothChartFragment.toothLabel33.setText("33*");
                }

                if (teethList2.contains("34")) {
                    ToothChartFragment.toothLabel34.setText("34*");
                }

                if (teethList2.contains("35")) {
                    ToothChartFragment.toothLabel35.setText("35*");
                }

                if (teethList2.contains("36")) {
                    ToothChartFragment.toothLabel36.setText("36*");
                }

                if (teethList2.contains("37")) {
                    ToothChartFragment.toothLabel37.setText("37*");
                }

                if (teethList2.contains("38")) {
                    ToothChartFragment.toothLabel38.setText("38*");
                }

                if (teethList2.contains("41")) {
                    ToothChartFragment.toothLabel41.setText("41*");
                }

                if (teethList2.contains("42")) {
                    ToothChartFragment.toothLabel42.setText("42*");
                }

                if (teethList2.contains("43")) {
                    ToothChartFragment.toothLabel43.setText("43*");
                }

                if (teethList2.contains("44")) {
                    ToothChartFragment.toothLabel44.setText("44*");
                }

                if (teethList2.contains("45")) {
                    ToothChartFragment.toothLabel45.setText("45*");
                }

                if (teethList2.contains("46")) {
                    ToothChartFragment.toothLabel46.setText("46*");
                }

                if (teethList2.contains("47")) {
                    ToothChartFragment.toothLabel47.setText("47*");
                }

                if (teethList2.contains("48")) {
                    ToothChartFragment.toothLabel48.setText("48*");
                }

                // Codes 51 to 85 mark the paired labels that getFormValues falls back to when the
                // permanent label is hidden.
                if (teethList2.contains("51")) {
                    ToothChartFragment.toothLabel51.setText("51*");
                }

                if (teethList2.contains("52")) {
                    ToothChartFragment.toothLabel52.setText("52*");
                }

                if (teethList2.contains("53")) {
                    ToothChartFragment.toothLabel53.setText("53*");
                }

                if (teethList2.contains("54")) {
                    ToothChartFragment.toothLabel54.setText("54*");
                }

                if (teethList2.contains("55")) {
                    ToothChartFragment.toothLabel55.setText("55*");
                }

                if (teethList2.contains("61")) {
                    ToothChartFragment.toothLabel61.setText("61*");
                }

                if (teethList2.contains("62")) {
                    ToothChartFragment.toothLabel62.setText("62*");
                }

                if (teethList2.contains("63")) {
                    ToothChartFragment.toothLabel63.setText("63*");
                }

                if (teethList2.contains("64")) {
                    ToothChartFragment.toothLabel64.setText("64*");
                }

                if (teethList2.contains("65")) {
                    ToothChartFragment.toothLabel65.setText("65*");
                }

                if (teethList2.contains("71")) {
                    ToothChartFragment.toothLabel71.setText("71*");
                }

                if (teethList2.contains("72")) {
                    ToothChartFragment.toothLabel72.setText("72*");
                }

                if (teethList2.contains("73")) {
                    ToothChartFragment.toothLabel73.setText("73*");
                }

                if (teethList2.contains("74")) {
                    ToothChartFragment.toothLabel74.setText("74*");
                }

                if (teethList2.contains("75")) {
                    ToothChartFragment.toothLabel75.setText("75*");
                }

                if (teethList2.contains("81")) {
                    ToothChartFragment.toothLabel81.setText("81*");
                }

                if (teethList2.contains("82")) {
                    ToothChartFragment.toothLabel82.setText("82*");
                }

                if (teethList2.contains("83")) {
                    ToothChartFragment.toothLabel83.setText("83*");
                }

                if (teethList2.contains("84")) {
                    ToothChartFragment.toothLabel84.setText("84*");
                }

                if (teethList2.contains("85")) {
                    ToothChartFragment.toothLabel85.setText("85*");
                }


            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through closeActivity(null), the same path as the second entry of the home
        // popup menu.
        closeActivity(null);
    }

    /**
     * Opens the ortho visit screen with the patient's id and name as "pid" and "name" extras; an
     * unsaved patient gets a save-first toast.
     */
    public void onClickStartOrtho(View v){
        // A null or empty id is treated as not yet stored.
        if(patientId != null && !patientId.equals("")) {
            Intent intent = new Intent(AddPatientActivity.this, OrthoVisitActivity.class);
            intent.putExtra("pid", patientId);
            intent.putExtra("name", name);
            startActivity(intent);
        }
        else {
            Toast.makeText(AddPatientActivity.this, getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        // context must be set before anything else, because the permission, loading and toast code
        // below reach it through that field.
        context = this;
        folderManager = new FileStorage(this);
        // Captured from the display metrics once; a configuration change recreates the activity
        // and reads it again.
        density = context.getResources().getDisplayMetrics().density;

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Title and subtitle both start as the add-patient title; loadPatient later replaces the
        // title and savePatient the subtitle.
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_activity_add_patient);
            toolbar.setSubtitle(R.string.title_activity_add_patient);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The home button shows a compass icon, and onOptionsItemSelected answers it with a
            // navigation popup instead of moving up.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_compass);
        }

        // The first pager setup; setupPager repeats the same steps later when the fragments must
        // be rebuilt.
        viewPager = (ViewPager) findViewById(R.id.pager);
        PatientPagerAdapter adapter = new PatientPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moving to the selected page without smooth scrolling makes a tab tap jump
                // straight to its page.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

        });

        // Passing false keeps the start-up check silent when every permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAllPermissions(false);
        }

        // Connected after the adapter is set, so the tabs come from PatientPagerAdapter's pages.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // Any extras are taken as opening an existing patient: the "pid" value becomes patientId
        // and its records are loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            patientId = (String) extras.get("pid");
            loadPatient(patientId);
        } else {
            DateFormatter df = new DateFormatter();
            Calendar day = Calendar.getInstance();
            int year = day.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March is 2 here; formatFullDate receives that value
            // unchanged.
            int month = day.get(Calendar.MONTH);
            int dayy = day.get(Calendar.DAY_OF_MONTH);
            registrationDate = df.formatFullDate(dayy, month, year);
        }

        // A failure reading the preferences is shown and treated as not subscribed.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            isSubscribed = prefs.getBoolean("subscribed", false);
            boolean isCloudEdition = prefs.getBoolean("isCloudEdition", false);
        } catch (Exception e) {
            Toast.makeText(AddPatientActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            isSubscribed = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_add_patient, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home button opens a five-entry popup; every entry goes through closeActivity, so
            // unsaved edits are offered for saving before any navigation.
            case android.R.id.home:
                final PopupMenu popupHome = new PopupMenu(this, (Toolbar) findViewById(R.id.my_toolbar));
                popupHome.getMenu().add(Menu.NONE, 1, 1, getString(R.string.title_activity_patients));
                popupHome.getMenu().add(Menu.NONE, 2, 2, getString(R.string.subtitle_activity_main));
                popupHome.getMenu().add(Menu.NONE, 3, 3, getString(R.string.title_activity_appointments));
                popupHome.getMenu().add(Menu.NONE, 4, 4, getString(R.string.title_activity_practice_book));
                popupHome.getMenu().add(Menu.NONE, 5, 5, getString(R.string.action_recalls));

                popupHome.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                Intent intentPatients = new Intent(AddPatientActivity.this, PatientsActivity.class);
                                closeActivity(intentPatients);
                                break;
                            // Entry 2 simply leaves this screen, the same path as Back.
                            case 2:
                                closeActivity(null);
                                break;
                            case 3:
                                // The "appointmentsActivity" preference picks which of four
                                // appointment screens to open; a missing or unknown value keeps
                                // the Appointments60Activity intent created first.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AddPatientActivity.this);
                                String appointmentsActivity;
                                Intent intentAppointments = new Intent(AddPatientActivity.this, Appointments60Activity.class);
                                try {
                                    appointmentsActivity = prefs.getString("appointmentsActivity", "Appointments60Activity");
                                } catch (Exception e) {
                                    appointmentsActivity = "Appointments60Activity";
                                }
                                if (appointmentsActivity.equals("Appointments60Activity")) {
                                    intentAppointments = new Intent(AddPatientActivity.this, Appointments60Activity.class);
                                } else if (appointmentsActivity.equals("Appointments20Activity")) {
                                    intentAppointments = new Intent(AddPatientActivity.this, Appointments20Activity.class);
                                } else if (appointmentsActivity.equals("Appointments30Activity")) {
                                    intentAppointments = new Intent(AddPatientActivity.this, Appointments30Activity.class);
                                } else if (appointmentsActivity.equals("AppointmentsListActivity")) {
                                    intentAppointments = new Intent(AddPatientActivity.this, AppointmentsListActivity.class);
                                }
                                closeActivity(intentAppointments);
                                break;
                            case 4:
                                Intent intentPracticeBook = new Intent(AddPatientActivity.this, PracticeBookActivity.class);
                                closeActivity(intentPracticeBook);
                                break;
                            case 5:
                                Intent intentRecalls = new Intent(AddPatientActivity.this, RecallListActivity.class);
                                closeActivity(intentRecalls);
                                break;
                        }
                        return true;
                    }
                });
                popupHome.show();
                return true;
            case R.id.add_action_help:
                AlertDialog.Builder bHelp = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                bHelp.setMessage(R.string.help_add_patient);
                bHelp.setCancelable(true);
                bHelp.show();
                return true;

            // Only an existing patient is updated; an empty id does nothing, and a null id skips
            // the block.
            case R.id.add_action_save:
                if (patientId != null) {
                    if (patientId.equals("")) {
                        doNothing();
                    } else {
                        savePatient(patientId);
                    }


                }

                return true;
            // Contact export needs a stored patient; 99 tells showSaveContactDialog not to rebuild
            // the pager afterwards. A null id takes the else branch.
            case R.id.add_action_to_contacts:
                if (patientId != null && patientId.equals("")) {
                    Toast.makeText(AddPatientActivity.this, context.getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    showSaveContactDialog(99);
                }
                return true;
            case R.id.add_action_pdf:
                if (patientId != null && patientId.equals("")) {
                    Toast.makeText(AddPatientActivity.this, context.getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    // PrintManager is available from API 19 (KitKat), so older devices only get a
                    // toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            String[] listItems = new String[8];
                            listItems[0] = context.getString(R.string.action_terms).toUpperCase(Locale.getDefault());
                            listItems[1] = context.getString(R.string.medical_tab).toUpperCase(Locale.getDefault());
                            listItems[2] = context.getString(R.string.oral_tab).toUpperCase(Locale.getDefault());
                            listItems[3] = context.getString(R.string.diagnosis_and_prescriptions).toUpperCase(Locale.getDefault());
                            listItems[4] = context.getString(R.string.pdf_treatments).toUpperCase(Locale.getDefault());
                            listItems[5] = context.getString(R.string.pdf_treatmentspayments).toUpperCase(Locale.getDefault());
                            listItems[6] = context.getString(R.string.chart_tab).toUpperCase(Locale.getDefault());
                            listItems[7] = context.getString(R.string.periochart_tab).toUpperCase(Locale.getDefault());

                            // Preselect the sections that belong to the currently shown tab
                            int tab;
                            if (tabLayout != null)
                                tab = tabLayout.getSelectedTabPosition();
                            else
                                tab = 0;
                            // Sections are preselected from the current tab: tab 1 medical, tab 2
                            // oral and diagnosis, tab 3 tooth chart, tab 4 perio chart, tab 7 both
                            // treatment lists; terms are never preselected.
                            boolean[] listSelected = {false, tab==1, tab==2, tab==2, tab==7, tab==7, tab==3, tab==4};

                            AlertDialog.Builder builder = new AlertDialog.Builder(AddPatientActivity.this, R.style.AlertDialogTheme);
                            builder.setCancelable(true);
                            builder.setTitle(R.string.export_pdf);
                            builder.setMultiChoiceItems(listItems, listSelected, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                }
                            });

                            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

                                    // The tooth chart images are collected on every print, which
                                    // briefly switches to tab 3 whether or not the chart section
                                    // is checked.
                                    Bitmap[] chartArray = toothBitmaps();
                                    // get(i) on this array returns false for any position the list
                                    // never recorded as checked, so unticked sections come through
                                    // as false.
                                    SparseBooleanArray listArray = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    String[] perioLabels = null;
                                    Bitmap[] perioArray = null;
                                    HashMap<Integer, PerioValues> upper = null;
                                    HashMap<Integer, PerioValues> lower = null;
                                    // Perio labels, images and the two value maps are gathered
                                    // only when the perio section (index 7) is checked; otherwise
                                    // they stay null.
                                    if (listArray.get(7)) {
                                        perioLabels = chartValues();
                                        perioArray = chartBitmaps();
                                        upper = PerioChartFragment2.firstPeriodMap;
                                        lower = PerioChartFragment2.leftValues;
                                    }
                                    // Arguments are evaluated left to right, so getFormValues
                                    // switches to tab 3 once more just before LocalPrintDocument
                                    // is built; the eight booleans follow the order of listItems.
                                    printManager.print(name, new LocalPrintDocument(context, patientId, listArray.get(0),
                                            listArray.get(1), listArray.get(2), listArray.get(3),
                                            listArray.get(4), listArray.get(5), listArray.get(6),
                                            listArray.get(7), chartArray, perioLabels, perioArray, getFormValues(), upper, lower, false), null);
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.show();
                            try {
                                // getIdentifier returns 0 when the platform has no "titleDivider"
                                // id, and findViewById then finds nothing, so the tint is only
                                // applied when the view exists.
                                int dividerId = getResources().getIdentifier("titleDivider",
                                        "id", "android");
                                View divider = alertDialog.findViewById(dividerId);
                                if (divider != null)
                                    divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                            } catch (Exception e) {//ignore
                            }

                        } catch (Exception e) {
                            Toast.makeText(AddPatientActivity.this, getString(R.string.sorry_error) + " Cannot print! " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(AddPatientActivity.this, context.getString(R.string.kitkat_only), Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            // For a stored patient this shows a purchase dialog whose positive button opens the
            // store page through openLink; nothing is deleted here.
            case R.id.add_action_discard:
                if (patientId != null && !patientId.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.demo_discard_google)
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.action_purchase),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            openLink();
                                        }
                                    });
                    builder.setCancelable(true);
                    builder.show();
                }
                return true;

            case R.id.search_appointments_from_patient_folder:

                if (patientId != null && patientId.equals("")) {
                    Toast.makeText(AddPatientActivity.this, context.getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    String patientName = name;
                    // THREAD_POOL_EXECUTOR lets the calendar search run in parallel with other
                    // AsyncTasks instead of queueing on the serial default executor.
                    new CalendarEventTask(AddPatientActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, patientName);
                }


                return true;

            // Opens RenamePatientDialog with the patient's name in the "name" argument once the
            // patient is stored.
            case R.id.action_medical_certificate:
                if (patientId != null && patientId.equals("")) {
                    Toast.makeText(AddPatientActivity.this, getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    RenamePatientDialog dialog = new RenamePatientDialog();
                    Bundle b = new Bundle();
                    b.putString("name", name);
                    dialog.setArguments(b);
                    dialog.show(fm, "dialog");
                }
                return true;
            // Unlike the other patient actions, this one does not check for a saved patient; the
            // dialog gets the name as title, empty notes and this activity's name as parent.
            case R.id.add_appointment_from_patient_folder:
                FragmentManager fm3 = getSupportFragmentManager();
                AppointmentNotesDialog dialogAppointment = new AppointmentNotesDialog();
                Bundle b3 = new Bundle();
                b3.putString("title", name);
                b3.putString("notes", "");
                b3.putString("parentActivity", "AddPatientActivity");
                // 00L is an octal literal equal to 0, so the dialog receives a selected date of 0
                // milliseconds.
                b3.putLong("selectedDateMillis", 00L);
                dialogAppointment.setArguments(b3);
                dialogAppointment.show(fm3, "dialog");
                return true;


        }


        // Items not handled above are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // ---- from AddPatientActivity.7.java ----
    public String tooth = "0";
    public String toothSpecialNotes = "";
    /**
     * Filled from "_postalcode" by loadPatient and passed as the last argument of both the insert
     * and the update.
     */
    public String postcode = "";
    public Integer xerostomia = 0;
    public Integer erosion = 0;
    public Integer stomachUlcer = 0;
    /**
     * Stored in the "_extra_1" general column as text via Integer.toString, and parsed back by
     * loadPatient.
     */
    public Integer sendSms = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 12345 is the request code used when asking for the app's permissions
        if (requestCode == 12345) {
            // Every key starts as granted, so a permission absent from this particular request
            // counts as granted; only the answers actually returned can turn a value into denied.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Each get() unboxes an Integer, which is safe because every key was prefilled.
            // Example: if only CAMERA was requested and refused, its entry becomes denied and the
            // else branch runs.
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted
                Toast.makeText(this, getString(R.string.permissions_accepted), Toast.LENGTH_LONG).show();
            } else {
                // Permission Denied
                Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_LONG)
                        .show();
                // Refusing any of the checked permissions closes the patient screen after the
                // toast.
                finish();

            }

        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys mirror those written in onSaveInstanceState; getInt returns 0 for a missing key and
        // getString returns null.
        sendSms = savedInstanceState.getInt("send_sms");
        patientId = savedInstanceState.getString("a_pid");
        name = savedInstanceState.getString("a_name");
        phone1 = savedInstanceState.getString("a_phone1");
        phone2 = savedInstanceState.getString("a_phone2");
        email = savedInstanceState.getString("a_email");
        address = savedInstanceState.getString("a_address");
        city = savedInstanceState.getString("a_city");
        insuranceCompany = savedInstanceState.getString("a_insurance_company");
        generalComments = savedInstanceState.getString("a_general_comments");

        insuranceNumber = savedInstanceState.getString("a_insurance_number");
        // "a_patient_code" carries extra2, matching the key used when saving.
        extra2 = savedInstanceState.getString("a_patient_code");
        postcode = savedInstanceState.getString("a_postcode");
        medicalIcd = savedInstanceState.getString("a_medical_icd");
        medicalAlerts = savedInstanceState.getString("a_medical_alerts");
        occupation = savedInstanceState.getString("a_occupation");
        birthdate = savedInstanceState.getString("a_birthdate");
        // A Bundle saved by onSaveInstanceState always holds these, since normalizeFields set
        // status and gender2 to 99 when they were null.
        status = savedInstanceState.getInt("a_status");
        gender2 = savedInstanceState.getInt("a_gender");
        referred = savedInstanceState.getString("a_referred");
        recallDate = savedInstanceState.getString("a_recall_date");
        recallNotes = savedInstanceState.getString("a_recall_notes");

        recallDate2 = savedInstanceState.getString("a_recall_date_2");
        registrationDate = savedInstanceState.getString("a_registration_date");

        tooth = savedInstanceState.getString("a_tooth");
        toothSpecialNotes = savedInstanceState.getString("a_tooth_special_notes");

        drugs = savedInstanceState.getString("a_drugs");
        medicalOther = savedInstanceState.getString("a_medical_other");
        medicalComments = savedInstanceState.getString("a_medical_comments");


        diabetes = savedInstanceState.getInt("a_diabetes");
        asthma = savedInstanceState.getInt("a_asthma");
        heart = savedInstanceState.getInt("a_heart");
        allergy = savedInstanceState.getInt("a_allergy");
        psychological = savedInstanceState.getInt("a_psychological");
        arthritis = savedInstanceState.getInt("a_arthritis");
        bleeding = savedInstanceState.getInt("a_bleeding");
        surgery = savedInstanceState.getInt("a_surgery");
        rheumaticFever = savedInstanceState.getInt("a_reumatic_fever");
        cancer = savedInstanceState.getInt("a_cancer");
        kidney = savedInstanceState.getInt("a_kidney");
        endocrine = savedInstanceState.getInt("a_endocrine");
        anemia = savedInstanceState.getInt("a_anemia");
        epilepsy = savedInstanceState.getInt("a_epilepsy");
        headaches = savedInstanceState.getInt("a_headaches");
        pregnancy = savedInstanceState.getInt("a_pregnancy");
        hiv = savedInstanceState.getInt("a_hiv");
        smoker = savedInstanceState.getInt("a_smoker");
        hepatitis = savedInstanceState.getInt("a_hepatitis");
        tuberculosis = savedInstanceState.getInt("a_tuberculosis");
        stomachUlcer = savedInstanceState.getInt("a_stomach_ulcer");
        bloodPressure = savedInstanceState.getInt("a_blood_pressure");

        salivaryGlands = savedInstanceState.getInt("a_salivary_glands");
        mucosa = savedInstanceState.getInt("a_mucosa");
        occlusion = savedInstanceState.getInt("a_occlusion");
        palate = savedInstanceState.getInt("a_palate");
        gingiva = savedInstanceState.getInt("a_gingiva");
        tongue = savedInstanceState.getInt("a_tongue");
        lips = savedInstanceState.getInt("a_lips");

        gingivitis = savedInstanceState.getInt("a_gingivitis");
        periodontitis = savedInstanceState.getInt("a_periodontitis");
        abscess = savedInstanceState.getInt("a_abscess");
        herpes = savedInstanceState.getInt("a_herpes");
        xerostomia = savedInstanceState.getInt("a_xerostomia");
        erosion = savedInstanceState.getInt("a_erosion");
        oralOther = savedInstanceState.getString("a_oral_other");
        oralComments = savedInstanceState.getString("a_oral_comments");


        // Restoring busy keeps the unsaved-changes question alive after a rotation or recreation.
        busy = savedInstanceState.getBoolean("made_changes");


        // Show the restored patient's name in the title
        if (this.name != null && !this.name.equals("")) {
            // The title again shows the patient's name, as loadPatient does.
            getSupportActionBar().setTitle(this.name);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Context ctx = this;
        SharedPreferences settings
                = PreferenceManager.getDefaultSharedPreferences(ctx);

        boolean isCloudEdition=false;
        try{

            isSubscribed = settings.getBoolean("subscribed", false);
            isCloudEdition = settings.getBoolean("isCloudEdition", false);

        }catch (Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            isSubscribed = false;
        }

        // Sync runs only when the cloud edition flag, the subscription flag and isNetworkAvailable
        // are all true; isNetworkAvailable also returns true when its own check fails.
        if (isCloudEdition && isSubscribed && isNetworkAvailable()) {
            syncCloudData();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Must run before the put calls, because putInt unboxes its Integer argument and a null
        // field would throw.
        normalizeFields();

        try {
            // A null id aborts the save into the catch, which shows the message and finishes the
            // activity.
            if (patientId == null) {
                throw new Exception("Error a_pid=null. Please try again.");
            }
            savedInstanceState.putString("a_pid", patientId);
            savedInstanceState.putString("a_name", name);

            savedInstanceState.putString("a_phone1", phone1);
            savedInstanceState.putString("a_phone2", phone2);
            savedInstanceState.putString("a_email", email);


            savedInstanceState.putString("a_birthdate", birthdate);
            savedInstanceState.putString("a_address", address);
            savedInstanceState.putString("a_postcode", postcode);
            savedInstanceState.putString("a_medical_icd", medicalIcd);
            savedInstanceState.putString("a_city", city);
            savedInstanceState.putString("a_insurance_company", insuranceCompany);
            savedInstanceState.putString("a_general_comments", generalComments);

            savedInstanceState.putString("a_insurance_number", insuranceNumber);
            // extra2 is saved under "a_patient_code", the key onRestoreInstanceState reads for it.
            savedInstanceState.putString("a_patient_code", extra2);
            savedInstanceState.putString("a_occupation", occupation);
            savedInstanceState.putString("a_medical_alerts", medicalAlerts);
            savedInstanceState.putString("a_drugs", drugs);
            savedInstanceState.putString("a_medical_other", medicalOther);
            savedInstanceState.putString("a_medical_comments", medicalComments);
            savedInstanceState.putString("a_tooth", tooth);
            savedInstanceState.putString("a_tooth_special_notes", toothSpecialNotes);
            savedInstanceState.putString("a_oral_other", oralOther);
            savedInstanceState.putString("a_oral_comments", oralComments);

            savedInstanceState.putString("a_referred", referred);
            savedInstanceState.putString("a_recall_date", recallDate);
            savedInstanceState.putString("a_recall_date_2", recallDate2);
            savedInstanceState.putString("a_recall_notes", recallNotes);
            savedInstanceState.putString("a_registration_date", registrationDate);

            savedInstanceState.putInt("a_lips", lips);
            savedInstanceState.putInt("a_herpes", herpes);
            savedInstanceState.putInt("a_xerostomia", xerostomia);
            savedInstanceState.putInt("a_erosion", erosion);

            savedInstanceState.putInt("a_gingivitis", gingivitis);
            savedInstanceState.putInt("a_periodontitis", periodontitis);
            savedInstanceState.putInt("a_abscess", abscess);

            savedInstanceState.putInt("a_mucosa", mucosa);
            savedInstanceState.putInt("a_gingiva", gingiva);
            savedInstanceState.putInt("a_palate", palate);
            savedInstanceState.putInt("a_occlusion", occlusion);
            savedInstanceState.putInt("a_tongue", tongue);
            savedInstanceState.putInt("a_salivary_glands", salivaryGlands);

            savedInstanceState.putInt("a_status", status);
            savedInstanceState.putInt("a_gender", gender2);
            savedInstanceState.putInt("a_diabetes", diabetes);

            savedInstanceState.putInt("a_asthma", asthma);

            savedInstanceState.putInt("a_heart", heart);

            savedInstanceState.putInt("a_allergy", allergy);

            savedInstanceState.putInt("a_psychological", psychological);

            savedInstanceState.putInt("a_arthritis", arthritis);

            savedInstanceState.putInt("a_bleeding", bleeding);

            savedInstanceState.putInt("a_cancer", cancer);
            savedInstanceState.putInt("a_surgery", surgery);
            savedInstanceState.putInt("a_reumatic_fever", rheumaticFever);
            savedInstanceState.putInt("a_kidney", kidney);
            savedInstanceState.putInt("a_endocrine", endocrine);
            savedInstanceState.putInt("a_anemia", anemia);
            savedInstanceState.putInt("a_epilepsy", epilepsy);
            savedInstanceState.putInt("a_headaches", headaches);

            savedInstanceState.putInt("a_pregnancy", pregnancy);
            savedInstanceState.putInt("a_hiv", hiv);
            savedInstanceState.putInt("a_smoker", smoker);
            savedInstanceState.putInt("a_hepatitis", hepatitis);
            savedInstanceState.putInt("a_tuberculosis", tuberculosis);
            savedInstanceState.putInt("a_stomach_ulcer", stomachUlcer);
            savedInstanceState.putInt("a_blood_pressure", bloodPressure);
            savedInstanceState.putInt("send_sms", sendSms);

            // Saved last so a recreated screen still knows there are unsaved edits.
            savedInstanceState.putBoolean("made_changes", busy);
        } catch (final Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            // Finishing here means a recreated instance is never built from a partial Bundle.
            finish();
        }
    }

    /** Syncs the cloud edition's patient records, as the patient record's sync does. */
    private void syncCloudData() {
        // Reuses the shared CloudApplication instance when one exists and only creates one with
        // this activity's context otherwise.
        CloudApplication cloud = CloudApplication.getInstance();
        if (cloud == null) {
            cloud = new CloudApplication(context, true);
        }
        // The three arguments are passed as they are to CloudApplication.sync.
        cloud.sync(false, "patient_folder", "0");
    }

    /** Stores a new patient's form in the local store; the insert counterpart of savePatient. */
    public void addPatient() {
        // Inserts the general record of a new patient; the only caller shown is closeActivity,
        // when the id is still empty.
        try {
            DentalRecordStore db = new DentalRecordStore(AddPatientActivity.this);
            db.open();
            // The id returned by the insert becomes patientId, so later saves take the savePatient
            // path and the menu actions treat the patient as stored.
            patientId = db.saveGeneralRecord(name, phone1, phone2, email, address, city, birthdate, insuranceCompany,
                    insuranceNumber, medicalAlerts, gender2, status, occupation, generalComments, referred, recallDate,
                    recallNotes, recallDate2, Integer.toString(sendSms), extra2, registrationDate, postcode);
            db.close();
        } catch (Exception e) {
            Toast.makeText(AddPatientActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
