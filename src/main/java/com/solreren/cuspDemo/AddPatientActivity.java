package com.solreren.cuspDemo;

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
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

  /**
   * Screen for entering a new patient. It holds every form value as a public field and optionally
   * copies the patient into the device contacts.
   */
  public class AddPatientActivity extends AppCompatActivity {

      public FileStorage folderManager;
      public String patientId = "";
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
      public String gender = "0";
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
       * status and gender2 start at 99 while every other Integer flag starts at 0. normalizeFields
       * restores the same values.
       */
      public Integer status = 99;
      public Integer gender2 = 99;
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

      public boolean busy = false;
      public boolean isSubscribed = false;
      float density;
      Context context;

      private ViewPager viewPager;
      private TabLayout tabLayout;

    /**
     * Asks whether the patient should also be saved to the device contacts of the selected account.
     */
    private void showSaveContactDialog(final int mydata) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.add_patient_in_contacts));
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            String account_name = "", account_type = "", selectedAccountName = "none";
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Try to obtain the selected contacts name from prefs.
            // Then get the matching account name and account type from AccountManager that is later given to content provider
            try {
                selectedAccountName = prefs.getString("selectedContactsName", "none");
                AccountManager manager = AccountManager.get(context);
                Account[] accounts = manager.getAccounts();
                int accountsAmount = accounts.length;

                for (int i = 0; i < accountsAmount; i++) {
                    Account account = accounts[i];
                    // Account names and types are matched as substrings of the stored selection. A
                    // name-only match is kept but the loop goes on, so an account whose name and
                    // type both match stops the search. Otherwise the last name-only match wins.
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

                // This return leaves the click handler, so no contact is written and the pager
                // step at the end is skipped.
                if (accountsLen == 0) {
                    Toast.makeText(context, "Warning! No account found!", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (SecurityException e) {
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
                GoogleAccountDialogFragment newFragment = new GoogleAccountDialogFragment();
                newFragment.show(fragmentManager, "dialog");
                return;
            }

            // Start adding contact info to the selected account
            try {

                // The raw contact must stay the first operation in the batch, because every data
                // row below refers back to index 0 to get its raw contact id. Reordering or
                // inserting anything before it would attach the rows to the wrong result.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account_type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account_name)
                        .build());

                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                        .build());

                // phone1 is stored as the home number and phone2 as the mobile number. Both rows
                // are added even when the strings are empty.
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
                // For email rows DATA1 holds the address and DATA2 the type, here marked as work.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA1, email)
                        .withValue(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());

                // Insert a scaled-down thumbnail of the profile photo, if there is one
                File photoDir = new File(folderManager.getBaseDir() + "/photos/" + patientId);
                File photofile = new File(photoDir, "profile.jpg");
                if (photofile.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // The photo is decoded at a quarter of its width and height, so 1/16 of the
                    // pixels. For example, a 4000x3000 file decodes as 1000x750 before it is cut
                    // down to the thumbnail.
                    bmOptions.inSampleSize = 4;
                    bmOptions.inPurgeable = true;
                    try {
                        Bitmap profilePicture = BitmapFactory.decodeFile(photofile.getAbsolutePath(), bmOptions);
                        float scale = context.getResources().getDisplayMetrics().density;
                        if (scale == 0) {
                            scale = 1;
                            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
                        }
                        // The thumbnail size is 116 density-independent pixels converted to
                        // pixels. At density 2.0 it is 232 px square, and with the zero-density
                        // fallback of 1 it is 116 px. extractThumbnail crops to the centre to fill
                        // that square.
                        int thumbnailSize = (int) (116 * scale);
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(profilePicture, thumbnailSize, thumbnailSize);
                        // Compress the thumbnail to a byte array and add it to the new contact
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] photoBuffer = stream.toByteArray();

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

                // All queued rows go to the contacts provider in one applyBatch call. An exception
                // from any of them lands in the outer catch, and only a toast reports it.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                Toast.makeText(context, context.getString(R.string.saved_contact) + " " + account_name + "(" + account_type + ")", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(context, "Error adding new contact. " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // Both buttons set up the pager only when mydata is 0. Dismissing the cancelable
            // dialog runs neither listener.
            if (mydata == 0)
                setupPager(mydata);

            }
        });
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
        return path.delete();
    }

    private void placeholder() {

    }

    /**
     * checkSelfPermission on an Activity needs API 23, so callers must check the SDK level first,
     * as requestAllPermissions does.
     */
    @TargetApi(23)
    public boolean addIfNotGranted(List<String> remaining, String potentialPermission)
    {
        if(checkSelfPermission(potentialPermission) != PackageManager.PERMISSION_GRANTED)
        {
            remaining.add(potentialPermission);
        }
        return false;
    }

    /**
     * Replaces nulls with the same defaults the fields start with. name is the exception: it
     * starts as "" but becomes "UNNAMED" when null. gender, birthDate and patientId are not
     * covered.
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
        // status and gender2 default to 99, not 0 like the other flags. Keep this in step with
        // their field initialisers.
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
        // Below API 23, permissions are granted at install time and there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return; // not required for Lollipop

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
                // requestPermissions takes an array, so the collected list is copied into one of
                // matching size.
                String permissionsArray[] = new String[permissions.size()];
                permissionsArray = permissions.toArray(permissionsArray);
                // The result comes back to the activity with request code 12345, so any result
                // handler must check for that same code.
                requestPermissions(permissionsArray, 12345); // works on API >= 23 only
            } else {
                // displayMessage only controls this confirmation toast. It does not change which
                // permissions are requested.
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

    // ---- from AddPatientActivity.3.java ----
    /**
     * label starts empty rather than null, so string calls on it do not throw before it is set.
     */
    public String label = "";

    /**
     * Collects the 32 chart images in index order, so slot i comes from chartImage i. Each view's
     * drawable must be a BitmapDrawable, or the cast throws ClassCastException. A null view throws
     * before the array is returned.
     */
    public Bitmap[] chartBitmaps() {
        Bitmap[] toothBitmaps = new Bitmap[32];

        toothBitmaps[0] = ((BitmapDrawable)ToothDataHolder.chartImage0.getDrawable()).getBitmap();
        toothBitmaps[1] = ((BitmapDrawable)ToothDataHolder.chartImage1.getDrawable()).getBitmap();
        toothBitmaps[2] = ((BitmapDrawable)ToothDataHolder.chartImage2.getDrawable()).getBitmap();
        toothBitmaps[3] = ((BitmapDrawable)ToothDataHolder.chartImage3.getDrawable()).getBitmap();
        toothBitmaps[4] = ((BitmapDrawable)ToothDataHolder.chartImage4.getDrawable()).getBitmap();
        toothBitmaps[5] = ((BitmapDrawable)ToothDataHolder.chartImage5.getDrawable()).getBitmap();
        toothBitmaps[6] = ((BitmapDrawable)ToothDataHolder.chartImage6.getDrawable()).getBitmap();
        toothBitmaps[7] = ((BitmapDrawable)ToothDataHolder.chartImage7.getDrawable()).getBitmap();
        toothBitmaps[8] = ((BitmapDrawable)ToothDataHolder.chartImage8.getDrawable()).getBitmap();
        toothBitmaps[9] = ((BitmapDrawable)ToothDataHolder.chartImage9.getDrawable()).getBitmap();
        toothBitmaps[10] = ((BitmapDrawable)ToothDataHolder.chartImage10.getDrawable()).getBitmap();
        toothBitmaps[11] = ((BitmapDrawable)ToothDataHolder.chartImage11.getDrawable()).getBitmap();
        toothBitmaps[12] = ((BitmapDrawable)ToothDataHolder.chartImage12.getDrawable()).getBitmap();
        toothBitmaps[13] = ((BitmapDrawable)ToothDataHolder.chartImage13.getDrawable()).getBitmap();
        toothBitmaps[14] = ((BitmapDrawable)ToothDataHolder.chartImage14.getDrawable()).getBitmap();
        toothBitmaps[15] = ((BitmapDrawable)ToothDataHolder.chartImage15.getDrawable()).getBitmap();
        toothBitmaps[16] = ((BitmapDrawable)ToothDataHolder.chartImage16.getDrawable()).getBitmap();
        toothBitmaps[17] = ((BitmapDrawable)ToothDataHolder.chartImage17.getDrawable()).getBitmap();
        toothBitmaps[18] = ((BitmapDrawable)ToothDataHolder.chartImage18.getDrawable()).getBitmap();
        toothBitmaps[19] = ((BitmapDrawable)ToothDataHolder.chartImage19.getDrawable()).getBitmap();
        toothBitmaps[20] = ((BitmapDrawable)ToothDataHolder.chartImage20.getDrawable()).getBitmap();
        toothBitmaps[21] = ((BitmapDrawable)ToothDataHolder.chartImage21.getDrawable()).getBitmap();
        toothBitmaps[22] = ((BitmapDrawable)ToothDataHolder.chartImage22.getDrawable()).getBitmap();
        toothBitmaps[23] = ((BitmapDrawable)ToothDataHolder.chartImage23.getDrawable()).getBitmap();
        toothBitmaps[24] = ((BitmapDrawable)ToothDataHolder.chartImage24.getDrawable()).getBitmap();
        toothBitmaps[25] = ((BitmapDrawable)ToothDataHolder.chartImage25.getDrawable()).getBitmap();
        toothBitmaps[26] = ((BitmapDrawable)ToothDataHolder.chartImage26.getDrawable()).getBitmap();
        toothBitmaps[27] = ((BitmapDrawable)ToothDataHolder.chartImage27.getDrawable()).getBitmap();
        toothBitmaps[28] = ((BitmapDrawable)ToothDataHolder.chartImage28.getDrawable()).getBitmap();
        toothBitmaps[29] = ((BitmapDrawable)ToothDataHolder.chartImage29.getDrawable()).getBitmap();
        toothBitmaps[30] = ((BitmapDrawable)ToothDataHolder.chartImage30.getDrawable()).getBitmap();
        toothBitmaps[31] = ((BitmapDrawable)ToothDataHolder.chartImage31.getDrawable()).getBitmap();

        return toothBitmaps;
    }

    public String[] chartValues() {
        // The 66 slots are fixed. Indices 0 to 63 hold the pd values in order, 64 holds the field
        // text, and 65 holds the field's display name with units. Callers that read by index rely
        // on this layout.
        String[] chartValues = new String[66]; //64 pd values, the pd field and the field's name and units

        // tabIndex stays 0 if getSelectedTabPosition throws, so the restore step would then select
        // the first tab.
        int tabIndex = 0;
        //ensure the tab is displayed in order to have the values up to date for saving
        try{
            //keep this tab active for later restore
            tabIndex = tabLayout.getSelectedTabPosition();
            // getTabAt is zero-based, so index 4 is the fifth tab.
            tabLayout.getTabAt(4).select();
        }
        catch (Exception e) {

        }

        //PD fields of Tab-4
        chartValues[0] = ToothDataHolder.pdValue0.getText().toString();
        chartValues[1] = ToothDataHolder.pdValue1.getText().toString();
        chartValues[2] = ToothDataHolder.pdValue2.getText().toString();
        chartValues[3] = ToothDataHolder.pdValue3.getText().toString();
        chartValues[4] = ToothDataHolder.pdValue4.getText().toString();
        chartValues[5] = ToothDataHolder.pdValue5.getText().toString();
        chartValues[6] = ToothDataHolder.pdValue6.getText().toString();
        chartValues[7] = ToothDataHolder.pdValue7.getText().toString();
        chartValues[8] = ToothDataHolder.pdValue8.getText().toString();
        chartValues[9] = ToothDataHolder.pdValue9.getText().toString();
        chartValues[10] = ToothDataHolder.pdValue10.getText().toString();
        chartValues[11] = ToothDataHolder.pdValue11.getText().toString();
        chartValues[12] = ToothDataHolder.pdValue12.getText().toString();
        chartValues[13] = ToothDataHolder.pdValue13.getText().toString();
        chartValues[14] = ToothDataHolder.pdValue14.getText().toString();
        chartValues[15] = ToothDataHolder.pdValue15.getText().toString();
        chartValues[16] = ToothDataHolder.pdValue16.getText().toString();
        chartValues[17] = ToothDataHolder.pdValue17.getText().toString();
        chartValues[18] = ToothDataHolder.pdValue18.getText().toString();
        chartValues[19] = ToothDataHolder.pdValue19.getText().toString();
        chartValues[20] = ToothDataHolder.pdValue20.getText().toString();
        chartValues[21] = ToothDataHolder.pdValue21.getText().toString();
        chartValues[22] = ToothDataHolder.pdValue22.getText().toString();
        chartValues[23] = ToothDataHolder.pdValue23.getText().toString();
        chartValues[24] = ToothDataHolder.pdValue24.getText().toString();
        chartValues[25] = ToothDataHolder.pdValue25.getText().toString();
        chartValues[26] = ToothDataHolder.pdValue26.getText().toString();
        chartValues[27] = ToothDataHolder.pdValue27.getText().toString();
        chartValues[28] = ToothDataHolder.pdValue28.getText().toString();
        chartValues[29] = ToothDataHolder.pdValue29.getText().toString();
        chartValues[30] = ToothDataHolder.pdValue30.getText().toString();
        chartValues[31] = ToothDataHolder.pdValue31.getText().toString();
        chartValues[32] = ToothDataHolder.pdValue32.getText().toString();
        chartValues[33] = ToothDataHolder.pdValue33.getText().toString();
        chartValues[34] = ToothDataHolder.pdValue34.getText().toString();
        chartValues[35] = ToothDataHolder.pdValue35.getText().toString();
        chartValues[36] = ToothDataHolder.pdValue36.getText().toString();
        chartValues[37] = ToothDataHolder.pdValue37.getText().toString();
        chartValues[38] = ToothDataHolder.pdValue38.getText().toString();
        chartValues[39] = ToothDataHolder.pdValue39.getText().toString();
        chartValues[40] = ToothDataHolder.pdValue40.getText().toString();
        chartValues[41] = ToothDataHolder.pdValue41.getText().toString();
        chartValues[42] = ToothDataHolder.pdValue42.getText().toString();
        chartValues[43] = ToothDataHolder.pdValue43.getText().toString();
        chartValues[44] = ToothDataHolder.pdValue44.getText().toString();
        chartValues[45] = ToothDataHolder.pdValue45.getText().toString();
        chartValues[46] = ToothDataHolder.pdValue46.getText().toString();
        chartValues[47] = ToothDataHolder.pdValue47.getText().toString();
        chartValues[48] = ToothDataHolder.pdValue48.getText().toString();
        chartValues[49] = ToothDataHolder.pdValue49.getText().toString();
        chartValues[50] = ToothDataHolder.pdValue50.getText().toString();
        chartValues[51] = ToothDataHolder.pdValue51.getText().toString();
        chartValues[52] = ToothDataHolder.pdValue52.getText().toString();
        chartValues[53] = ToothDataHolder.pdValue53.getText().toString();
        chartValues[54] = ToothDataHolder.pdValue54.getText().toString();
        chartValues[55] = ToothDataHolder.pdValue55.getText().toString();

        //PD fields of Tab-5

        chartValues[56] = ToothDataHolder.pdValue56.getText().toString();
        chartValues[57] = ToothDataHolder.pdValue57.getText().toString();
        chartValues[58] = ToothDataHolder.pdValue58.getText().toString();
        chartValues[59] = ToothDataHolder.pdValue59.getText().toString();
        chartValues[60] = ToothDataHolder.pdValue60.getText().toString();
        chartValues[61] = ToothDataHolder.pdValue61.getText().toString();
        chartValues[62] = ToothDataHolder.pdValue62.getText().toString();
        chartValues[63] = ToothDataHolder.pdValue63.getText().toString();

        //PD field
        chartValues[64] = ToothDataHolder.fieldText.getText().toString();

        //PD field's name and units
        String field = ToothDataHolder.selectedFieldButton;
        // A null selection is treated as empty so that the equals calls below cannot throw. An
        // empty selection falls through to an empty label.
        if (field == null) {field = "";};
        // Button ids are matched exactly and case-sensitively. Any id not listed gives an empty
        // label. " (mm)" is appended only for PD, GM and MGJ; the other fields get the bare name.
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

        // Reselects the tab that was active before the switch. Failures are swallowed here too, so
        // the method always returns the array.
        try{
            //restore default state of current tab
            tabLayout.getTabAt(tabIndex).select();
        }
        catch (Exception e) {

        }
        return chartValues;
    }


    /**
     * Builds 64 bitmaps from two tooth charts of 32 each. Within a chart the order is quadrant 1
     * to 4, and within each quadrant tooth 1 to 8, so the index is (quadrant - 1) * 8 + (tooth -
     * 1). For example, tooth 36 lands at 2 * 8 + 5 = 21, and secondTooth36 lands at 21 + 32 = 53.
     * Whatever reads this array depends on that fixed order.
     */
    public Bitmap[] toothBitmaps() {
        int tabIndex = 0;
        //ensure the tab is displayed in order to have the values up to date for saving
        try{
            //keep this tab active for later restore
            tabIndex = tabLayout.getSelectedTabPosition();
            // Index 3 is the fourth tab (zero-based). It is selected before reading the tooth
            // views and restored afterwards.
            tabLayout.getTabAt(3).select();
        }
        catch (Exception e) {

        }
        // Every slot from 0 to 63 is assigned below. A failure in any single view aborts the whole
        // method before the tab is restored.
        Bitmap[] toothBitmaps = new Bitmap[64];
        // Teeth 1 to 5 of each quadrant swap between the main view and its Alt view. Any
        // visibility other than VISIBLE (INVISIBLE or GONE) selects the Alt drawable. Both
        // drawables must be BitmapDrawable, or the cast throws ClassCastException.
        toothBitmaps[0] = (ToothChartViews.tooth11.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth11.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth11Alt.getDrawable())).getBitmap();
        toothBitmaps[1] = (ToothChartViews.tooth12.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth12.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth12Alt.getDrawable())).getBitmap();
        toothBitmaps[2] = (ToothChartViews.tooth13.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth13.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth13Alt.getDrawable())).getBitmap();
        toothBitmaps[3] = (ToothChartViews.tooth14.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth14.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth14Alt.getDrawable())).getBitmap();
        toothBitmaps[4] = (ToothChartViews.tooth15.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth15.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth15Alt.getDrawable())).getBitmap();
        // Teeth 6 to 8 of each quadrant have no Alt view. When the main view is hidden, a
        // "missing" image is decoded from resources instead of taken from a view. This makes a new
        // bitmap on every call and needs context to be set. decodeResource gives null if the
        // resource cannot be decoded, so that slot would be null.
        toothBitmaps[5] = ToothChartViews.tooth16.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth16.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_16_missing, null);
        toothBitmaps[6] = ToothChartViews.tooth17.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth17.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_17_missing, null);
        toothBitmaps[7] = ToothChartViews.tooth18.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth18.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_18_missing, null);
        toothBitmaps[8] = (ToothChartViews.tooth21.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth21.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth21Alt.getDrawable())).getBitmap();
        toothBitmaps[9] = (ToothChartViews.tooth22.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth22.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth22Alt.getDrawable())).getBitmap();
        toothBitmaps[10] = (ToothChartViews.tooth23.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth23.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth23Alt.getDrawable())).getBitmap();
        toothBitmaps[11] = (ToothChartViews.tooth24.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth24.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth24Alt.getDrawable())).getBitmap();
        toothBitmaps[12] = (ToothChartViews.tooth25.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth25.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth25Alt.getDrawable())).getBitmap();
        toothBitmaps[13] = ToothChartViews.tooth26.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth26.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_26_missing, null);
        toothBitmaps[14] = ToothChartViews.tooth27.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth27.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_27_missing, null);
        toothBitmaps[15] = ToothChartViews.tooth28.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth28.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_28_missing, null);
        toothBitmaps[16] = (ToothChartViews.tooth31.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth31.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth31Alt.getDrawable())).getBitmap();
        toothBitmaps[17] = (ToothChartViews.tooth32.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth32.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth32Alt.getDrawable())).getBitmap();
        toothBitmaps[18] = (ToothChartViews.tooth33.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth33.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth33Alt.getDrawable())).getBitmap();
        toothBitmaps[19] = (ToothChartViews.tooth34.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth34.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth34Alt.getDrawable())).getBitmap();
        toothBitmaps[20] = (ToothChartViews.tooth35.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth35.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth35Alt.getDrawable())).getBitmap();
        toothBitmaps[21] = ToothChartViews.tooth36.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth36.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_36_missing, null);
        toothBitmaps[22] = ToothChartViews.tooth37.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth37.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_37_missing, null);
        toothBitmaps[23] = ToothChartViews.tooth38.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth38.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_38_missing, null);
        toothBitmaps[24] = (ToothChartViews.tooth41.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth41.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth41Alt.getDrawable())).getBitmap();
        toothBitmaps[25] = (ToothChartViews.tooth42.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth42.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth42Alt.getDrawable())).getBitmap();
        toothBitmaps[26] = (ToothChartViews.tooth43.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartViews.tooth43.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth43Alt.getDrawable())).getBitmap();
        toothBitmaps[27] = (ToothChartViews.tooth44.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth44.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth44Alt.getDrawable())).getBitmap();
        toothBitmaps[28] = (ToothChartViews.tooth45.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth45.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth45Alt.getDrawable())).getBitmap();
        toothBitmaps[29] = ToothChartViews.tooth46.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth46.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_46_missing, null);
        toothBitmaps[30] = ToothChartViews.tooth47.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth47.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_47_missing, null);
        toothBitmaps[31] = ToothChartViews.tooth48.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth48.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_48_missing, null);

        // The second chart repeats the first chart's order, offset by 32. Its missing-tooth
        // fallbacks reuse the same tooth_NN_missing resources as the first chart.
        toothBitmaps[32] = (ToothChartViews.secondTooth11.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth11.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth11Alt.getDrawable())).getBitmap();
        toothBitmaps[33] = (ToothChartViews.secondTooth12.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth12.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth12Alt.getDrawable())).getBitmap();
        toothBitmaps[34] = (ToothChartViews.secondTooth13.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth13.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth13Alt.getDrawable())).getBitmap();
        toothBitmaps[35] = (ToothChartViews.secondTooth14.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth14.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth14Alt.getDrawable())).getBitmap();
        toothBitmaps[36] = (ToothChartViews.secondTooth15.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth15.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth15Alt.getDrawable())).getBitmap();
        toothBitmaps[37] = ToothChartViews.secondTooth16.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth16.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_16_missing, null);
        toothBitmaps[38] = ToothChartViews.secondTooth17.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth17.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_17_missing, null);
        toothBitmaps[39] = ToothChartViews.secondTooth18.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth18.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_18_missing, null);
        toothBitmaps[40] = (ToothChartViews.secondTooth21.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth21.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth21Alt.getDrawable())).getBitmap();
        toothBitmaps[41] = (ToothChartViews.secondTooth22.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth22.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth22Alt.getDrawable())).getBitmap();
        toothBitmaps[42] = (ToothChartViews.secondTooth23.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth23.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth23Alt.getDrawable())).getBitmap();
        toothBitmaps[43] = (ToothChartViews.secondTooth24.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth24.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth24Alt.getDrawable())).getBitmap();
        toothBitmaps[44] = (ToothChartViews.secondTooth25.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth25.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth25Alt.getDrawable())).getBitmap();
        toothBitmaps[45] = ToothChartViews.secondTooth26.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth26.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_26_missing, null);
        toothBitmaps[46] = ToothChartViews.secondTooth27.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth27.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_27_missing, null);
        toothBitmaps[47] = ToothChartViews.secondTooth28.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth28.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_28_missing, null);
        toothBitmaps[48] = (ToothChartViews.secondTooth31.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth31.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth31Alt.getDrawable())).getBitmap();
        toothBitmaps[49] = (ToothChartViews.secondTooth32.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth32.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth32Alt.getDrawable())).getBitmap();
        toothBitmaps[50] = (ToothChartViews.secondTooth33.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartViews.secondTooth33.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth33Alt.getDrawable())).getBitmap();
        toothBitmaps[51] = (ToothChartViews.secondTooth34.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth34.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth34Alt.getDrawable())).getBitmap();
        toothBitmaps[52] = (ToothChartViews.secondTooth35.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth35.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth35Alt.getDrawable())).getBitmap();
        toothBitmaps[53] = ToothChartViews.secondTooth36.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth36.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_36_missing, null);
        toothBitmaps[54] = ToothChartViews.secondTooth37.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth37.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_37_missing, null);
        toothBitmaps[55] = ToothChartViews.secondTooth38.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth38.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_38_missing, null);
        toothBitmaps[56] = (ToothChartViews.secondTooth41.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth41.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth41Alt.getDrawable())).getBitmap();
        toothBitmaps[57] = (ToothChartViews.secondTooth42.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth42.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth42Alt.getDrawable())).getBitmap();
        toothBitmaps[58] = (ToothChartViews.secondTooth43.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartViews.secondTooth43.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth43Alt.getDrawable())).getBitmap();
        toothBitmaps[59] = (ToothChartViews.secondTooth44.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth44.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth44Alt.getDrawable())).getBitmap();
        toothBitmaps[60] = (ToothChartViews.secondTooth45.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth45.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth45Alt.getDrawable())).getBitmap();
        toothBitmaps[61] = ToothChartViews.secondTooth46.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth46.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_46_missing, null);
        toothBitmaps[62] = ToothChartViews.secondTooth47.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth47.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_47_missing, null);
        toothBitmaps[63] = ToothChartViews.secondTooth48.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth48.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_48_missing, null);

        // Reselects the tab that was active before the switch to index 3. Errors are ignored, as
        // on entry.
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
        // Returns 0 for null, empty, non-numeric, or out-of-range input such as "99999999999".
        // Surrounding spaces also fail, so " 5" gives 0. A leading "+" or "-" is accepted, so "-3"
        // gives -3. A genuine "0" cannot be told apart from bad input.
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
        // The dialog appears only while busy is true. Otherwise the activity closes at once
        // without saving.
        if (busy) {
            // context must be set before this call. It is used both to build the dialog and to
            // fetch the "no" label.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            // Because the dialog is cancelable, back or an outside tap dismisses it without
            // running either button. The activity then stays open and busy is unchanged.
            builder.setMessage(R.string.save_changes)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A null patientId skips saving but still closes. An empty patientId
                            // is treated as a new patient; any other value is passed to
                            // savePatient.
                            if (patientId != null) {
                                if (patientId.equals("")) //the case of 1st time addition
                                    addPatient();
                                else //existing patient
                                    savePatient(patientId);
                            }

                            // finish() only requests the close and returns, so startActivity still
                            // runs from this activity afterwards. With a null intent the activity
                            // just closes.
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
                            // "No" closes, or moves on, without saving anything.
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
            // Same close-then-start order as the dialog branches, used when there is nothing to
            // save.
            finish();
            if (startNextActivity != null)
                AddPatientActivity.this.startActivity(startNextActivity);
        }

    }

    // ---- from AddPatientActivity.4.java ----
	public String postalCode = "";
	public Integer patientExtra1;
	public Integer medicalExtra1;
	public Integer rheumaticFever;	
	public Integer oralExtra2;
	public Integer oralExtra1;
		
	public String[] getFormValues() {
		
		int i;
		
		//Switch to tab 3 while the chart labels are read
		i = 0;
		// The chart labels are static fields of ToothChartViews and are read with tab 3 selected.
		// The current tab is remembered first so it can be reselected afterwards. If reading the
		// position fails, i stays 0 and tab 0 is selected at the end.
		try {
			i = tabLayout.getSelectedTabPosition();
			tabLayout.getTabAt(3).select();
		} catch (Exception e) {
		}

		// One entry per tooth label, index n taken from toothLabeln. When that label is hidden,
		// the entry falls back to altToothLabeln, except at positions 5, 6 and 7 of each group of
		// eight (5-7, 13-15, 21-23, 29-31), which have no alternate and get two spaces instead.
		String s[] = new String[32];

		if (ToothChartViews.toothLabel0.getVisibility() == View.VISIBLE)
			s[0] = ToothChartViews.toothLabel0.getText().toString();
		else
			s[0] = ToothChartViews.altToothLabel0.getText().toString();

		if (ToothChartViews.toothLabel1.getVisibility() == View.VISIBLE)
			s[1] = ToothChartViews.toothLabel1.getText().toString();
		else
			s[1] = ToothChartViews.altToothLabel1.getText().toString();

		if (ToothChartViews.toothLabel2.getVisibility() == View.VISIBLE)
			s[2] = ToothChartViews.toothLabel2.getText().toString();
		else
			s[2] = ToothChartViews.altToothLabel2.getText().toString();

		if (ToothChartViews.toothLabel3.getVisibility() == View.VISIBLE)
			s[3] = ToothChartViews.toothLabel3.getText().toString();
		else
			s[3] = ToothChartViews.altToothLabel3.getText().toString();

		if (ToothChartViews.toothLabel4.getVisibility() == View.VISIBLE)
			s[4] = ToothChartViews.toothLabel4.getText().toString();
		else
			s[4] = ToothChartViews.altToothLabel4.getText().toString();

		if (ToothChartViews.toothLabel5.getVisibility() == View.VISIBLE)
			s[5] = ToothChartViews.toothLabel5.getText().toString();
		else
			s[5] = "  ";

		if (ToothChartViews.toothLabel6.getVisibility() == View.VISIBLE)
			s[6] = ToothChartViews.toothLabel6.getText().toString();
		else
			s[6] = "  ";

		if (ToothChartViews.toothLabel7.getVisibility() == View.VISIBLE)
			s[7] = ToothChartViews.toothLabel7.getText().toString();
		else
			s[7] = "  ";

		if (ToothChartViews.toothLabel8.getVisibility() == View.VISIBLE)
			s[8] = ToothChartViews.toothLabel8.getText().toString();
		else
			s[8] = ToothChartViews.altToothLabel8.getText().toString();

		if (ToothChartViews.toothLabel9.getVisibility() == View.VISIBLE)
			s[9] = ToothChartViews.toothLabel9.getText().toString();
		else
			s[9] = ToothChartViews.altToothLabel9.getText().toString();

		if (ToothChartViews.toothLabel10.getVisibility() == View.VISIBLE)
			s[10] = ToothChartViews.toothLabel10.getText().toString();
		else
			s[10] = ToothChartViews.altToothLabel10.getText().toString();

		if (ToothChartViews.toothLabel11.getVisibility() == View.VISIBLE)
			s[11] = ToothChartViews.toothLabel11.getText().toString();
		else
			s[11] = ToothChartViews.altToothLabel11.getText().toString();

		if (ToothChartViews.toothLabel12.getVisibility() == View.VISIBLE)
			s[12] = ToothChartViews.toothLabel12.getText().toString();
		else
			s[12] = ToothChartViews.altToothLabel12.getText().toString();

		if (ToothChartViews.toothLabel13.getVisibility() == View.VISIBLE)
			s[13] = ToothChartViews.toothLabel13.getText().toString();
		else
			s[13] = "  ";

		if (ToothChartViews.toothLabel14.getVisibility() == View.VISIBLE)
			s[14] = ToothChartViews.toothLabel14.getText().toString();
		else
			s[14] = "  ";

		if (ToothChartViews.toothLabel15.getVisibility() == View.VISIBLE)
			s[15] = ToothChartViews.toothLabel15.getText().toString();
		else
			s[15] = "  ";

		if (ToothChartViews.toothLabel16.getVisibility() == View.VISIBLE)
			s[16] = ToothChartViews.toothLabel16.getText().toString();
		else
			s[16] = ToothChartViews.altToothLabel16.getText().toString();

		if (ToothChartViews.toothLabel17.getVisibility() == View.VISIBLE)
			s[17] = ToothChartViews.toothLabel17.getText().toString();
		else
			s[17] = ToothChartViews.altToothLabel17.getText().toString();

		if (ToothChartViews.toothLabel18.getVisibility() == View.VISIBLE)
			s[18] = ToothChartViews.toothLabel18.getText().toString();
		else
			s[18] = ToothChartViews.altToothLabel18.getText().toString();

		if (ToothChartViews.toothLabel19.getVisibility() == View.VISIBLE)
			s[19] = ToothChartViews.toothLabel19.getText().toString();
		else
			s[19] = ToothChartViews.altToothLabel19.getText().toString();

		if (ToothChartViews.toothLabel20.getVisibility() == View.VISIBLE)
			s[20] = ToothChartViews.toothLabel20.getText().toString();
		else
			s[20] = ToothChartViews.altToothLabel20.getText().toString();

		if (ToothChartViews.toothLabel21.getVisibility() == View.VISIBLE)
			s[21] = ToothChartViews.toothLabel21.getText().toString();
		else
			s[21] = "  ";

		if (ToothChartViews.toothLabel22.getVisibility() == View.VISIBLE)
			s[22] = ToothChartViews.toothLabel22.getText().toString();
		else
			s[22] = "  ";

		if (ToothChartViews.toothLabel23.getVisibility() == View.VISIBLE)
			s[23] = ToothChartViews.toothLabel23.getText().toString();
		else
			s[23] = "  ";

		if (ToothChartViews.toothLabel24.getVisibility() == View.VISIBLE)
			s[24] = ToothChartViews.toothLabel24.getText().toString();
		else
			s[24] = ToothChartViews.altToothLabel24.getText().toString();

		if (ToothChartViews.toothLabel25.getVisibility() == View.VISIBLE)
			s[25] = ToothChartViews.toothLabel25.getText().toString();
		else
			s[25] = ToothChartViews.altToothLabel25.getText().toString();

		if (ToothChartViews.toothLabel26.getVisibility() == View.VISIBLE)
			s[26] = ToothChartViews.toothLabel26.getText().toString();
		else
			s[26] = ToothChartViews.altToothLabel26.getText().toString();

		if (ToothChartViews.toothLabel27.getVisibility() == View.VISIBLE)
			s[27] = ToothChartViews.toothLabel27.getText().toString();
		else
			s[27] = ToothChartViews.altToothLabel27.getText().toString();

		if (ToothChartViews.toothLabel28.getVisibility() == View.VISIBLE)
			s[28] = ToothChartViews.toothLabel28.getText().toString();
		else
			s[28] = ToothChartViews.altToothLabel28.getText().toString();

		if (ToothChartViews.toothLabel29.getVisibility() == View.VISIBLE)
			s[29] = ToothChartViews.toothLabel29.getText().toString();
		else
			s[29] = "  ";

		if (ToothChartViews.toothLabel30.getVisibility() == View.VISIBLE)
			s[30] = ToothChartViews.toothLabel30.getText().toString();
		else
			s[30] = "  ";

		if (ToothChartViews.toothLabel31.getVisibility() == View.VISIBLE)
			s[31] = ToothChartViews.toothLabel31.getText().toString();
		else
			s[31] = "  ";

		//Restore tab page
		try {
			// Any failure to reselect is ignored, so the collected labels are still returned.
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
				return available;
			}
			// Reached when there is no active network or it is not connected. Only an exception
			// leaves the result true.
			available = false;
		} catch (Exception e) {
		}
		return available;

	}

	/**
	 * Fills the form fields from the patient, medical and oral queries for id, in that order. Null
	 * text columns are stored as "" so the fields keep the empty-string default.
	 */
	public void loadPatient(String id) {

		Cursor c;

		DentalRecordStore chartDatabase = new DentalRecordStore(this);
		chartDatabase.openDatabase();

		c = chartDatabase.getPatient(id);

		if (c != null) {

			if (c.moveToFirst()) {
				// Every row overwrites the same fields, so if the query returns several rows, the
				// last one wins.
				do {

					// patientId is set only when the patient query returns a row. With no row,
					// patientId and the other fields keep whatever values they held before.
					this.patientId = id;
					this.name = c.getString(c.getColumnIndex("_name"));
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
					this.postalCode = c.getString(c.getColumnIndex("_postalcode"));
					if (this.postalCode==null) this.postalCode = ""; 
					this.medicalAlerts = c.getString(c
							.getColumnIndex("_medical_alerts"));
					if (this.medicalAlerts==null) this.medicalAlerts = ""; 
					this.occupation = c.getString(c.getColumnIndex("_occupation"));
					if (this.occupation==null) this.occupation = "";
					this.birthdate = c.getString(c.getColumnIndex("_birthdate"));
					if (this.birthdate==null) this.birthdate = "";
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

					// In the patient row, _extra_1 is read as text. A null becomes "0" before
					// parsing, so parseInteger never receives null from here.
					String s = c.getString(c.getColumnIndex("_extra_1"));
					if (s==null) s = "0";
					this.patientExtra1 = parseInteger(s);

					this.registrationDate = c.getString(c
							.getColumnIndex("_registration_date"));
					if (this.registrationDate==null) this.registrationDate = ""; 

				} while (c.moveToNext());
			}

		}

		// MEDICAL
		c = chartDatabase.getMedical(id);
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
					// The column is spelled "_reumatic_fever", which differs from the field name.
					// Keep this spelling in step with the table.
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

					// The medical and oral tables each have their own _extra_1 and _extra_2
					// columns, and they map to different fields than the patient row does. Medical
					// _extra_2 feeds bloodPressure. If a read fails, for example because
					// getColumnIndex returns -1 for a missing column, the field is set to 0
					// instead of aborting the load.
					try {
						this.medicalExtra1 = c.getInt(c.getColumnIndex("_extra_1"));
					} catch (Exception e) {
						this.medicalExtra1 = 0;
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

					// Same fallback as in the medical section. A failed read of an extra column
					// leaves the value 0.
					try {
						this.oralExtra1 = c.getInt(c.getColumnIndex("_extra_1"));	
					} catch (Exception e) {
						this.oralExtra1 = 0;
					}
					
					
					try {
						this.oralExtra2 = c.getInt(c.getColumnIndex("_extra_2"));
					} catch (Exception e) {
						this.oralExtra2 = 0;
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

		chartDatabase.closeDatabase();

		// Set the title too
		if (this.name != null) {
			if (!this.name.equals("")) {
				getSupportActionBar().setTitle(this.name);
			}
		}

	}

	/**
	 * Opens MainActivity.marketUrl with ACTION_VIEW. If startActivity fails, for instance when no
	 * app can handle the link, the exception text is shown as a toast.
	 */
	public void openLink() {
		try {

			Uri uri = Uri.parse(MainActivity.marketUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));

		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the pager and its tabs, then selects tab i. An i with no tab throws inside the try
	 * and ends up as a toast.
	 */
	public void setupPager(int i) {

		// The busy flag is kept unchanged across the rebuild
		boolean previous_busy = busy;

		try {
			viewPager = (ViewPager) findViewById(R.id.pager);
			// Clearing the adapter first detaches the previous one before the new adapter is
			// installed.
			viewPager.setAdapter(null);

			PatientPagerAdapter adapter = new PatientPagerAdapter(getSupportFragmentManager(), this);
			viewPager.setAdapter(adapter);

			tabLayout = (TabLayout) findViewById(R.id.tab_layout);			
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			// The tabs are taken from the pager's adapter, so this must follow setAdapter.
			tabLayout.setupWithViewPager(viewPager);
			
			tabLayout.getTabAt(i).select();
			
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}

		// This runs after the catch as well, so busy is restored even when the rebuild fails
		// partway. Any change made to busy while the pages were being set up is discarded.
		busy = previous_busy;

	}

	public void doNothing() {
	}

    // ---- from AddPatientActivity.5.java ----
    /**
     * Multiplies every per-tooth offset in drawTooth and sets the label text size to scale * 2 +
     * 13.
     */
    float scale;
    public String inputText = "";
    public Integer currentTooth;
    public Integer currentState;

    /**
     * Redraws one tooth from its state codes. toothNumber is a two-digit number: 11 to 18, 21 to
     * 28, 31 to 38 and 41 to 48 for permanent teeth, and 51 to 55, 61 to 65, 71 to 75 and 81 to 85
     * for primary ones. The image is built in a fixed order: base tooth, implant, endo image,
     * restoration, overlays, arrows, crown, cross. Each whole-image step discards everything
     * before it. Every Integer code is unboxed with intValue, so a null code throws inside the
     * try.
     */
    public void drawTooth(boolean surfacesOnly, String toothNumber, Integer visibilityMode, Integer implantType,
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
                toothView = ToothViews.tooth11;
                surfacesView = ToothViews.toothSurfaces11;
                previewView = ToothPreviews.tooth11;
                otherToothView = ToothViews.tooth51;
                otherSurfacesView = ToothViews.toothSurfaces51;
                otherLabelView = ToothViews.toothLabel51;
                labelView = ToothViews.toothLabel11;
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
                toothView = ToothViews.tooth12;
                surfacesView = ToothViews.toothSurfaces12;
                previewView = ToothPreviews.tooth12;
                otherToothView = ToothViews.tooth52;
                otherSurfacesView = ToothViews.toothSurfaces52;
                otherLabelView = ToothViews.toothLabel52;
                labelView = ToothViews.toothLabel12;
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
                toothView = ToothViews.tooth13;
                surfacesView = ToothViews.toothSurfaces13;
                previewView = ToothPreviews.tooth13;
                otherToothView = ToothViews.tooth53;
                otherSurfacesView = ToothViews.toothSurfaces53;
                otherLabelView = ToothViews.toothLabel53;
                labelView = ToothViews.toothLabel13;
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
                toothView = ToothViews.tooth14;
                surfacesView = ToothViews.toothSurfaces14;
                previewView = ToothPreviews.tooth14;
                otherToothView = ToothViews.tooth54;
                otherSurfacesView = ToothViews.toothSurfaces54;
                otherLabelView = ToothViews.toothLabel54;
                labelView = ToothViews.toothLabel14;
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
                toothView = ToothViews.tooth15;
                surfacesView = ToothViews.toothSurfaces15;
                previewView = ToothPreviews.tooth15;
                otherToothView = ToothViews.tooth55;
                otherSurfacesView = ToothViews.toothSurfaces55;
                otherLabelView = ToothViews.toothLabel55;
                labelView = ToothViews.toothLabel15;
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
                toothView = ToothViews.tooth16;
                surfacesView = ToothViews.toothSurfaces16;
                previewView = ToothPreviews.tooth16;
                // Tooth 16 has no counterpart. The null other views make the visibility switch
                // leave only this tooth's own views to change, and the same holds for 17, 18 and
                // the other molars numbered 6 to 8.
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel16;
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
                toothView = ToothViews.tooth17;
                surfacesView = ToothViews.toothSurfaces17;
                previewView = ToothPreviews.tooth17;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel17;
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
                toothView = ToothViews.tooth18;
                surfacesView = ToothViews.toothSurfaces18;
                previewView = ToothPreviews.tooth18;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel18;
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
                toothView = ToothViews.tooth21;
                surfacesView = ToothViews.toothSurfaces21;
                previewView = ToothPreviews.tooth21;
                otherToothView = ToothViews.tooth61;
                otherSurfacesView = ToothViews.toothSurfaces61;
                otherLabelView = ToothViews.toothLabel61;
                labelView = ToothViews.toothLabel21;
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
                toothView = ToothViews.tooth22;
                surfacesView = ToothViews.toothSurfaces22;
                previewView = ToothPreviews.tooth22;
                otherToothView = ToothViews.tooth62;
                otherSurfacesView = ToothViews.toothSurfaces62;
                otherLabelView = ToothViews.toothLabel62;
                labelView = ToothViews.toothLabel22;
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
                toothView = ToothViews.tooth23;
                surfacesView = ToothViews.toothSurfaces23;
                previewView = ToothPreviews.tooth23;
                otherToothView = ToothViews.tooth63;
                otherSurfacesView = ToothViews.toothSurfaces63;
                otherLabelView = ToothViews.toothLabel63;
                labelView = ToothViews.toothLabel23;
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
                toothView = ToothViews.tooth24;
                surfacesView = ToothViews.toothSurfaces24;
                previewView = ToothPreviews.tooth24;
                otherToothView = ToothViews.tooth64;
                otherSurfacesView = ToothViews.toothSurfaces64;
                otherLabelView = ToothViews.toothLabel64;
                labelView = ToothViews.toothLabel24;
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
                toothView = ToothViews.tooth25;
                surfacesView = ToothViews.toothSurfaces25;
                previewView = ToothPreviews.tooth25;
                otherToothView = ToothViews.tooth65;
                otherSurfacesView = ToothViews.toothSurfaces65;
                otherLabelView = ToothViews.toothLabel65;
                labelView = ToothViews.toothLabel25;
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
                toothView = ToothViews.tooth26;
                surfacesView = ToothViews.toothSurfaces26;
                previewView = ToothPreviews.tooth26;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel26;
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
                toothView = ToothViews.tooth27;
                surfacesView = ToothViews.toothSurfaces27;
                previewView = ToothPreviews.tooth27;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel27;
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
                toothView = ToothViews.tooth28;
                surfacesView = ToothViews.toothSurfaces28;
                previewView = ToothPreviews.tooth28;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel28;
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
                toothView = ToothViews.tooth31;
                surfacesView = ToothViews.toothSurfaces31;
                previewView = ToothPreviews.tooth31;
                otherToothView = ToothViews.tooth71;
                otherSurfacesView = ToothViews.toothSurfaces71;
                otherLabelView = ToothViews.toothLabel71;
                labelView = ToothViews.toothLabel31;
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
                toothView = ToothViews.tooth32;
                surfacesView = ToothViews.toothSurfaces32;
                previewView = ToothPreviews.tooth32;
                otherToothView = ToothViews.tooth72;
                otherSurfacesView = ToothViews.toothSurfaces72;
                otherLabelView = ToothViews.toothLabel72;
                labelView = ToothViews.toothLabel32;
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
                toothView = ToothViews.tooth33;
                surfacesView = ToothViews.toothSurfaces33;
                previewView = ToothPreviews.tooth33;
                otherToothView = ToothViews.tooth73;
                otherSurfacesView = ToothViews.toothSurfaces73;
                otherLabelView = ToothViews.toothLabel73;
                labelView = ToothViews.toothLabel33;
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
                toothView = ToothViews.tooth34;
                surfacesView = ToothViews.toothSurfaces34;
                previewView = ToothPreviews.tooth34;
                otherToothView = ToothViews.tooth74;
                otherSurfacesView = ToothViews.toothSurfaces74;
                otherLabelView = ToothViews.toothLabel74;
                labelView = ToothViews.toothLabel34;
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
                toothView = ToothViews.tooth35;
                surfacesView = ToothViews.toothSurfaces35;
                previewView = ToothPreviews.tooth35;
                otherToothView = ToothViews.tooth75;
                otherSurfacesView = ToothViews.toothSurfaces75;
                otherLabelView = ToothViews.toothLabel75;
                labelView = ToothViews.toothLabel35;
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
                toothView = ToothViews.tooth36;
                surfacesView = ToothViews.toothSurfaces36;
                previewView = ToothPreviews.tooth36;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel36;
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
                toothView = ToothViews.tooth37;
                surfacesView = ToothViews.toothSurfaces37;
                previewView = ToothPreviews.tooth37;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel37;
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
                toothView = ToothViews.tooth38;
                surfacesView = ToothViews.toothSurfaces38;
                previewView = ToothPreviews.tooth38;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel38;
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
                toothView = ToothViews.tooth41;
                surfacesView = ToothViews.toothSurfaces41;
                previewView = ToothPreviews.tooth41;
                otherToothView = ToothViews.tooth81;
                otherSurfacesView = ToothViews.toothSurfaces81;
                otherLabelView = ToothViews.toothLabel81;
                labelView = ToothViews.toothLabel41;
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
                toothView = ToothViews.tooth42;
                surfacesView = ToothViews.toothSurfaces42;
                previewView = ToothPreviews.tooth42;
                otherToothView = ToothViews.tooth82;
                otherSurfacesView = ToothViews.toothSurfaces82;
                otherLabelView = ToothViews.toothLabel82;
                labelView = ToothViews.toothLabel42;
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
                toothView = ToothViews.tooth43;
                surfacesView = ToothViews.toothSurfaces43;
                previewView = ToothPreviews.tooth43;
                otherToothView = ToothViews.tooth83;
                otherSurfacesView = ToothViews.toothSurfaces83;
                otherLabelView = ToothViews.toothLabel83;
                labelView = ToothViews.toothLabel43;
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
                toothView = ToothViews.tooth44;
                surfacesView = ToothViews.toothSurfaces44;
                previewView = ToothPreviews.tooth44;
                otherToothView = ToothViews.tooth84;
                otherSurfacesView = ToothViews.toothSurfaces84;
                otherLabelView = ToothViews.toothLabel84;
                labelView = ToothViews.toothLabel44;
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
                toothView = ToothViews.tooth45;
                surfacesView = ToothViews.toothSurfaces45;
                previewView = ToothPreviews.tooth45;
                otherToothView = ToothViews.tooth85;
                otherSurfacesView = ToothViews.toothSurfaces85;
                otherLabelView = ToothViews.toothLabel85;
                labelView = ToothViews.toothLabel45;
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
                toothView = ToothViews.tooth46;
                surfacesView = ToothViews.toothSurfaces46;
                previewView = ToothPreviews.tooth46;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel46;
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
                toothView = ToothViews.tooth47;
                surfacesView = ToothViews.toothSurfaces47;
                previewView = ToothPreviews.tooth47;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel47;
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
                toothView = ToothViews.tooth48;
                surfacesView = ToothViews.toothSurfaces48;
                previewView = ToothPreviews.tooth48;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel48;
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
                toothView = ToothViews.tooth51;
                surfacesView = ToothViews.toothSurfaces51;
                previewView = null;
                otherToothView = ToothViews.tooth11;
                otherSurfacesView = ToothViews.toothSurfaces11;
                otherLabelView = ToothViews.toothLabel11;
                labelView = ToothViews.toothLabel51;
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
                toothView = ToothViews.tooth52;
                surfacesView = ToothViews.toothSurfaces52;
                previewView = null;
                otherToothView = ToothViews.tooth12;
                otherSurfacesView = ToothViews.toothSurfaces12;
                otherLabelView = ToothViews.toothLabel12;
                labelView = ToothViews.toothLabel52;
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
                toothView = ToothViews.tooth53;
                surfacesView = ToothViews.toothSurfaces53;
                previewView = null;
                otherToothView = ToothViews.tooth13;
                otherSurfacesView = ToothViews.toothSurfaces13;
                otherLabelView = ToothViews.toothLabel13;
                labelView = ToothViews.toothLabel53;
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
                toothView = ToothViews.tooth54;
                surfacesView = ToothViews.toothSurfaces54;
                previewView = null;
                otherToothView = ToothViews.tooth14;
                otherSurfacesView = ToothViews.toothSurfaces14;
                otherLabelView = ToothViews.toothLabel14;
                labelView = ToothViews.toothLabel54;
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
                toothView = ToothViews.tooth55;
                surfacesView = ToothViews.toothSurfaces55;
                previewView = null;
                otherToothView = ToothViews.tooth15;
                otherSurfacesView = ToothViews.toothSurfaces15;
                otherLabelView = ToothViews.toothLabel15;
                labelView = ToothViews.toothLabel55;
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
                toothView = ToothViews.tooth61;
                surfacesView = ToothViews.toothSurfaces61;
                previewView = null;
                otherToothView = ToothViews.tooth21;
                otherSurfacesView = ToothViews.toothSurfaces21;
                otherLabelView = ToothViews.toothLabel21;
                labelView = ToothViews.toothLabel61;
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
                toothView = ToothViews.tooth62;
                surfacesView = ToothViews.toothSurfaces62;
                previewView = null;
                otherToothView = ToothViews.tooth22;
                otherSurfacesView = ToothViews.toothSurfaces22;
                otherLabelView = ToothViews.toothLabel22;
                labelView = ToothViews.toothLabel62;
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
                toothView = ToothViews.tooth63;
                surfacesView = ToothViews.toothSurfaces63;
                previewView = null;
                otherToothView = ToothViews.tooth23;
                otherSurfacesView = ToothViews.toothSurfaces23;
                otherLabelView = ToothViews.toothLabel23;
                labelView = ToothViews.toothLabel63;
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
                toothView = ToothViews.tooth64;
                surfacesView = ToothViews.toothSurfaces64;
                previewView = null;
                otherToothView = ToothViews.tooth24;
                otherSurfacesView = ToothViews.toothSurfaces24;
                otherLabelView = ToothViews.toothLabel24;
                labelView = ToothViews.toothLabel64;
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
                toothView = ToothViews.tooth65;
                surfacesView = ToothViews.toothSurfaces65;
                previewView = null;
                otherToothView = ToothViews.tooth25;
                otherSurfacesView = ToothViews.toothSurfaces25;
                otherLabelView = ToothViews.toothLabel25;
                labelView = ToothViews.toothLabel65;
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
                toothView = ToothViews.tooth71;
                surfacesView = ToothViews.toothSurfaces71;
                previewView = null;
                otherToothView = ToothViews.tooth31;
                otherSurfacesView = ToothViews.toothSurfaces31;
                otherLabelView = ToothViews.toothLabel31;
                labelView = ToothViews.toothLabel71;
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
                toothView = ToothViews.tooth72;
                surfacesView = ToothViews.toothSurfaces72;
                previewView = null;
                otherToothView = ToothViews.tooth32;
                otherSurfacesView = ToothViews.toothSurfaces32;
                otherLabelView = ToothViews.toothLabel32;
                labelView = ToothViews.toothLabel72;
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
                toothView = ToothViews.tooth73;
                surfacesView = ToothViews.toothSurfaces73;
                previewView = null;
                otherToothView = ToothViews.tooth33;
                otherSurfacesView = ToothViews.toothSurfaces33;
                otherLabelView = ToothViews.toothLabel33;
                labelView = ToothViews.toothLabel73;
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
                toothView = ToothViews.tooth74;
                surfacesView = ToothViews.toothSurfaces74;
                previewView = null;
                otherToothView = ToothViews.tooth34;
                otherSurfacesView = ToothViews.toothSurfaces34;
                otherLabelView = ToothViews.toothLabel34;
                labelView = ToothViews.toothLabel74;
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
                toothView = ToothViews.tooth75;
                surfacesView = ToothViews.toothSurfaces75;
                previewView = null;
                otherToothView = ToothViews.tooth35;
                otherSurfacesView = ToothViews.toothSurfaces35;
                otherLabelView = ToothViews.toothLabel35;
                labelView = ToothViews.toothLabel75;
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
                toothView = ToothViews.tooth81;
                surfacesView = ToothViews.toothSurfaces81;
                previewView = null;
                otherToothView = ToothViews.tooth41;
                otherSurfacesView = ToothViews.toothSurfaces41;
                otherLabelView = ToothViews.toothLabel41;
                labelView = ToothViews.toothLabel81;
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
                toothView = ToothViews.tooth82;
                surfacesView = ToothViews.toothSurfaces82;
                previewView = null;
                otherToothView = ToothViews.tooth42;
                otherSurfacesView = ToothViews.toothSurfaces42;
                otherLabelView = ToothViews.toothLabel42;
                labelView = ToothViews.toothLabel82;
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
                toothView = ToothViews.tooth83;
                surfacesView = ToothViews.toothSurfaces83;
                previewView = null;
                otherToothView = ToothViews.tooth43;
                otherSurfacesView = ToothViews.toothSurfaces43;
                otherLabelView = ToothViews.toothLabel43;
                labelView = ToothViews.toothLabel83;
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
                toothView = ToothViews.tooth84;
                surfacesView = ToothViews.toothSurfaces84;
                previewView = null;
                otherToothView = ToothViews.tooth44;
                otherSurfacesView = ToothViews.toothSurfaces44;
                otherLabelView = ToothViews.toothLabel44;
                labelView = ToothViews.toothLabel84;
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
                toothView = ToothViews.tooth85;
                surfacesView = ToothViews.toothSurfaces85;
                previewView = null;
                otherToothView = ToothViews.tooth45;
                otherSurfacesView = ToothViews.toothSurfaces45;
                otherLabelView = ToothViews.toothLabel45;
                labelView = ToothViews.toothLabel85;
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
            surfacesView.setImageBitmap(drawSurfaces(quadrant, surface1, surface2, surface4, surface5, surface3));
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
        updateChart();
    }

    // ---- from AddPatientActivity.6.java ----
    public String extra3 = "";
    public Integer codeZ;
    public Integer codeA0;
    public Integer codeR0;
    public Integer codeCC0;
    public Integer codeEE0;


    /**
     * Saves to an existing row only; callers skip this when patientId is empty. The three updates
     * run one after another, and a false result from one does not stop the others.
     */
    public void savePatient(String patientId) {
        try {

            DentalRecordStore db = new DentalRecordStore(AddPatientActivity.this);
            db.open();
            boolean medical, diagnosis, oral;
            // Integer.toString unboxes codeEE0, so a null codeEE0 throws here. That is handled by
            // the catch at the end of the method, and no update runs.
            medical = db.updateMedical(patientId, name, phone1, phone2, email,
                    address, city, birthdate, insuranceCompany, insuranceNumber,
                    medicalAlerts, gender2, status, occupation, generalComments,
                    referred, recallDate, recallNotes, recallDate2,Integer.toString(codeEE0), extra2,registrationDate,extra3);

            oral = db.updateOral(patientId,drugs,heart,
                    allergy, psychological, arthritis, asthma, bleeding, cancer, surgery,codeR0, diabetes, kidney,
                    endocrine, anemia, epilepsy, headaches, pregnancy, hiv, smoker, hepatitis, tuberculosis, codeCC0, bloodPressure, medicalOther, medicalComments, medicalIcd);

            diagnosis = db.updateDiagnosis(patientId, salivaryGlands, mucosa, palate, occlusion, gingiva, tongue, lips, gingivitis, abscess, periodontitis, herpes, codeZ, codeA0, oralOther, oralComments);


            db.close();

            // The subtitle changes only for a non-empty name, so clearing the name keeps the
            // previous subtitle.
            if (name != null && !name.equals("")) {
                getSupportActionBar().setSubtitle(name);
            }
            Toast toast;
            // busy is cleared only when all three updates report success. On any failure it keeps
            // whatever value it had.
            if (diagnosis && oral && medical) {
                busy = false;
                toast = Toast.makeText(AddPatientActivity.this, context.getString(R.string.updated), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(AddPatientActivity.this, context.getString(R.string.progress_update_patient_error), Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception e) {
            Toast.makeText(AddPatientActivity.this, "Error update patient folder. " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gathers tooth strings from both the progress records and the tooth records, then appends "*"
     * to the label of every tooth whose number appears in any of them. The ToothChart label views
     * must already exist when this runs. This method only sets marks and never clears them.
     */
    public void markExistingTeeth() {
        ArrayList<String> teeth = new ArrayList<>();
        DentalRecordStore db = new DentalRecordStore(this);
        db.open();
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

        // Matching is by substring, not by list element. For example, "11,26" marks 11 and 26, but
        // "1121" also marks 12 because "12" occurs inside it.
        for (String teethList2 : teeth) {
            if (teethList2 != null) {
                // This empty-string test governs only the tooth 11 check that follows. An empty
                // string contains none of the numbers, so the other checks give the same result
                // either way.
                if (!teethList2.equals(""))
                    if (teethList2.contains("11")) {
                        ToothChart.tooth11.setText("11*");
                    }

                if (teethList2.contains("12")) {
                    ToothChart.tooth12.setText("12*");
                }

                if (teethList2.contains("13")) {
                    ToothChart.tooth13.setText("13*");
                }

                if (teethList2.contains("14")) {
                    ToothChart.tooth14.setText("14*");
                }

                if (teethList2.contains("15")) {
                    ToothChart.tooth15.setText("15*");
                }

                if (teethList2.contains("16")) {
                    ToothChart.tooth16.setText("16*");
                }

                if (teethList2.contains("17")) {
                    ToothChart.tooth17.setText("17*");
                }

                if (teethList2.contains("18")) {
                    ToothChart.tooth18.setText("18*");
                }

                if (teethList2.contains("21")) {
                    ToothChart.tooth21.setText("21*");
                }

                if (teethList2.contains("22")) {
                    ToothChart.tooth22.setText("22*");
                }

                if (teethList2.contains("23")) {
                    ToothChart.tooth23.setText("23*");
                }

                if (teethList2.contains("24")) {
                    ToothChart.tooth24.setText("24*");
                }

                if (teethList2.contains("25")) {
                    ToothChart.tooth25.setText("25*");
                }

                if (teethList2.contains("26")) {
                    ToothChart.tooth26.setText("26*");
                }

                if (teethList2.contains("27")) {
                    ToothChart.tooth27.setText("27*");
                }

                if (teethList2.contains("28")) {
                    ToothChart.tooth28.setText("28*");
                }

                if (teethList2.contains("31")) {
                    ToothChart.tooth31.setText("31*");
                }

                if (teethList2.contains("32")) {
                    ToothChart.tooth32.setText("32*");
                }

                if (teethList2.contains("33")) {
                    ToothChart.tooth33.setText("33*");
                }

                if (teethList2.contains("34")) {
                    ToothChart.tooth34.setText("34*");
                }

                if (teethList2.contains("35")) {
                    ToothChart.tooth35.setText("35*");
                }

                if (teethList2.contains("36")) {
                    ToothChart.tooth36.setText("36*");
                }

                if (teethList2.contains("37")) {
                    ToothChart.tooth37.setText("37*");
                }

                if (teethList2.contains("38")) {
                    ToothChart.tooth38.setText("38*");
                }

                if (teethList2.contains("41")) {
                    ToothChart.tooth41.setText("41*");
                }

                if (teethList2.contains("42")) {
                    ToothChart.tooth42.setText("42*");
                }

                if (teethList2.contains("43")) {
                    ToothChart.tooth43.setText("43*");
                }

                if (teethList2.contains("44")) {
                    ToothChart.tooth44.setText("44*");
                }

                if (teethList2.contains("45")) {
                    ToothChart.tooth45.setText("45*");
                }

                if (teethList2.contains("46")) {
                    ToothChart.tooth46.setText("46*");
                }

                if (teethList2.contains("47")) {
                    ToothChart.tooth47.setText("47*");
                }

                if (teethList2.contains("48")) {
                    ToothChart.tooth48.setText("48*");
                }

                // Numbers 51 to 85 are checked the same way as 11 to 48, so one string can mark
                // labels in both ranges.
                if (teethList2.contains("51")) {
                    ToothChart.tooth51.setText("51*");
                }

                if (teethList2.contains("52")) {
                    ToothChart.tooth52.setText("52*");
                }

                if (teethList2.contains("53")) {
                    ToothChart.tooth53.setText("53*");
                }

                if (teethList2.contains("54")) {
                    ToothChart.tooth54.setText("54*");
                }

                if (teethList2.contains("55")) {
                    ToothChart.tooth55.setText("55*");
                }

                if (teethList2.contains("61")) {
                    ToothChart.tooth61.setText("61*");
                }

                if (teethList2.contains("62")) {
                    ToothChart.tooth62.setText("62*");
                }

                if (teethList2.contains("63")) {
                    ToothChart.tooth63.setText("63*");
                }

                if (teethList2.contains("64")) {
                    ToothChart.tooth64.setText("64*");
                }

                if (teethList2.contains("65")) {
                    ToothChart.tooth65.setText("65*");
                }

                if (teethList2.contains("71")) {
                    ToothChart.tooth71.setText("71*");
                }

                if (teethList2.contains("72")) {
                    ToothChart.tooth72.setText("72*");
                }

                if (teethList2.contains("73")) {
                    ToothChart.tooth73.setText("73*");
                }

                if (teethList2.contains("74")) {
                    ToothChart.tooth74.setText("74*");
                }

                if (teethList2.contains("75")) {
                    ToothChart.tooth75.setText("75*");
                }

                if (teethList2.contains("81")) {
                    ToothChart.tooth81.setText("81*");
                }

                if (teethList2.contains("82")) {
                    ToothChart.tooth82.setText("82*");
                }

                if (teethList2.contains("83")) {
                    ToothChart.tooth83.setText("83*");
                }

                if (teethList2.contains("84")) {
                    ToothChart.tooth84.setText("84*");
                }

                if (teethList2.contains("85")) {
                    ToothChart.tooth85.setText("85*");
                }


            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through navigateTo(null), the same path as the second entry of the home
        // popup menu.
        navigateTo(null);
    }

    /**
     * The ortho screen needs a saved patient, so a null or empty id shows a toast instead of
     * starting it.
     */
    public void onClickStartOrtho(View v){
        if(patientId != null && !patientId.equals("")) {
            Intent intent = new Intent(AddPatientActivity.this, OrthoActivity.class);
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
        // context must be set before any menu or save handler runs, since they read context rather
        // than this.
        context = this;
        folderManager = new FileStorage(this);
        density = context.getResources().getDisplayMetrics().density;

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_activity_add_patient);
            toolbar.setSubtitle(R.string.title_activity_add_patient);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_compass);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        PatientPagerAdapter adapter = new PatientPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
                viewPager.setCurrentItem(position, false);
            }

        });

        // Runtime permission requests exist only from Android M onward, so older versions skip
        // this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAllPermissions(false);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // When the intent carries extras, this opens an existing folder by its "pid". Without
        // extras, it starts a new folder dated today.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            patientId = (String) extras.get("pid");
            loadPatient(patientId);
        } else {
            DateFormatter df = new DateFormatter();
            Calendar day = Calendar.getInstance();
            int year = day.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March arrives as 2. It is passed to DateFormatter
            // unchanged.
            int month = day.get(Calendar.MONTH);
            int dayy = day.get(Calendar.DAY_OF_MONTH);
            registrationDate = df.formatFullDate(dayy, month, year);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // getBoolean throws ClassCastException if the stored value has another type. The catch
            // then falls back to not subscribed.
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
            case android.R.id.home:
                // The numeric ids 1 to 5 given here are the cases handled in the click listener
                // below. The order argument fixes the display order.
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
                                navigateTo(intentPatients);
                                break;
                            case 2:
                                navigateTo(null);
                                break;
                            case 3:
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AddPatientActivity.this);
                                String appointmentsActivity;
                                // This is created up front so that a preference value matching
                                // none of the names below still opens the 60-minute view.
                                Intent intentAppointments = new Intent(AddPatientActivity.this, Appointments60Activity.class);
                                try {
                                    // Reading a non-string value under this key throws, which
                                    // lands on the same default.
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
                                navigateTo(intentAppointments);
                                break;
                            case 4:
                                Intent intentPracticeBook = new Intent(AddPatientActivity.this, PracticeBookActivity.class);
                                navigateTo(intentPracticeBook);
                                break;
                            case 5:
                                Intent intentRecalls = new Intent(AddPatientActivity.this, RecallsActivity.class);
                                navigateTo(intentRecalls);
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

            case R.id.add_action_save:
                // Save only updates an existing folder. An empty id does nothing, and so does a
                // null id, because neither reaches savePatient.
                if (patientId != null) {
                    if (patientId.equals("")) {
                        doNothing();
                    } else {
                        savePatient(patientId);
                    }


                }

                return true;
            case R.id.add_action_to_contacts:
                // An empty id means the folder has not been saved yet.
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
                    // PrintManager is available only from KitKat (API 19), so earlier versions get
                    // a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            // The index of each entry is the position read back with
                            // listArray.get(0..7) below. The order must stay in step with the
                            // PatientPrintAdapter arguments.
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
                            // Maps the open tab to the sections ticked by default. Tab 1 ticks
                            // medical, tab 2 ticks oral plus diagnosis, tab 3 ticks chart, tab 4
                            // ticks perio, and tab 7 ticks treatments plus
                            // treatments-with-payments. Terms is never preselected.
                            boolean[] listSelected = {false, tab==1, tab==2, tab==2, tab==7, tab==7, tab==3, tab==4};

                            AlertDialog.Builder builder = new AlertDialog.Builder(AddPatientActivity.this, R.style.AlertDialogTheme);
                            builder.setCancelable(true);
                            builder.setTitle(R.string.export_pdf);
                            // The listener stays empty because the ticked state is read from the
                            // dialog's list view when OK is pressed.
                            builder.setMultiChoiceItems(listItems, listSelected, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                }
                            });

                            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

                                    // Chart bitmaps are taken on every print, whether or not the
                                    // chart section is ticked.
                                    Bitmap[] chartArray = getChartBitmaps();
                                    // get(i) on this array returns false for positions that were
                                    // never checked, so unticked sections come through as false.
                                    SparseBooleanArray listArray = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    String[] perioLabels = null;
                                    Bitmap[] perioArray = null;
                                    HashMap<Integer, ToothData> upper = null;
                                    HashMap<Integer, ToothData> lower = null;
                                    // Perio labels, bitmaps and tooth data are gathered only when
                                    // the perio section is ticked. Otherwise the adapter receives
                                    // nulls for them.
                                    if (listArray.get(7)) {
                                        perioLabels = getPerioLabels();
                                        perioArray = getPerioBitmaps();
                                        upper = ToothDataHolder.upperData;
                                        lower = ToothDataHolder.lowerData;
                                    }
                                    printManager.print(name, new PatientPrintAdapter(context, patientId, listArray.get(0),
                                            listArray.get(1), listArray.get(2), listArray.get(3),
                                            listArray.get(4), listArray.get(5), listArray.get(6),
                                            listArray.get(7), chartArray, perioLabels, perioArray, getFormValues(), upper, lower), null);
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.show();
                            try {
                                // "titleDivider" is looked up by name in the platform package.
                                // When it is absent, the id or view is missing, and the null check
                                // or the catch leaves the dialog as it is.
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
            case R.id.add_action_discard:
                // For a saved folder this only shows a dialog whose button calls openLink().
                // Nothing is removed in this class.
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
                    // Running on THREAD_POOL_EXECUTOR keeps the task from queuing behind other
                    // AsyncTasks on the default serial executor.
                    new PatientExportTask(AddPatientActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, patientName);
                }


                return true;

            case R.id.action_medical_certificate:
                if (patientId != null && patientId.equals("")) {
                    Toast.makeText(AddPatientActivity.this, getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    PatientNameDialogFragment dialog = new PatientNameDialogFragment();
                    Bundle b = new Bundle();
                    b.putString("name", name);
                    dialog.setArguments(b);
                    dialog.show(fm, "dialog");
                }
                return true;
            // Unlike the other folder actions, this one needs no saved id. Only the name is
            // passed, as the appointment title.
            case R.id.add_appointment_from_patient_folder:
                FragmentManager fm3 = getSupportFragmentManager();
                AppointmentDialogFragment dialogAppointment = new AppointmentDialogFragment();
                Bundle b3 = new Bundle();
                b3.putString("title", name);
                b3.putString("notes", "");
                b3.putString("parentActivity", "AddPatientActivity");
                // 00L is an octal literal whose value is 0.
                b3.putLong("selectedDateMillis", 00L);
                dialogAppointment.setArguments(b3);
                dialogAppointment.show(fm3, "dialog");
                return true;


        }


        // Item ids not handled above fall through to the default activity handling.
        return super.onOptionsItemSelected(item);
    }

    // ---- from AddPatientActivity.7.java ----
    public String tooth = "0";
    public String toothSpecialNotes = "";
    public String postcode = "";
    public Integer xerostomia;
    public Integer erosion;
    public Integer stomachUlcer;
    public Integer sendSms;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 12345 is the request code used when asking for the app's permissions
        if (requestCode == 12345) {
            // Every permission starts as granted, so only results actually returned for this
            // request can count as a denial. If the result arrays are empty, the all-granted
            // branch is taken.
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
            // Every key was pre-filled above, so get never returns null here and unboxing for ==
            // cannot throw.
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
                // Any single denial closes this screen.
                finish();

            }

        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key here must match the key used in onSaveInstanceState, including
        // "a_reumatic_fever", "a_patient_code" for extra2, and the unprefixed "send_sms" and
        // "made_changes". A missing int key restores as 0 and a missing string key as null.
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
        extra2 = savedInstanceState.getString("a_patient_code");
        postcode = savedInstanceState.getString("a_postcode");
        medicalIcd = savedInstanceState.getString("a_medical_icd");
        medicalAlerts = savedInstanceState.getString("a_medical_alerts");
        occupation = savedInstanceState.getString("a_occupation");
        birthdate = savedInstanceState.getString("a_birthdate");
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


        busy = savedInstanceState.getBoolean("made_changes");


        // Show the restored patient's name in the title
        if (this.name != null && !this.name.equals("")) {
            getSupportActionBar().setTitle(this.name);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Context ctx = this;
        SharedPreferences settings
                = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Stays false if either preference read fails, so a failed read never starts a sync.
        boolean isCloudEdition=false;
        try{

            // getBoolean throws ClassCastException if the stored value under this key is not a
            // boolean. That case lands in the catch.
            isSubscribed = settings.getBoolean("subscribed", false);
            isCloudEdition = settings.getBoolean("isCloudEdition", false);

        }catch (Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            // isCloudEdition keeps whatever was read before the failure. With isSubscribed forced
            // to false, the sync below is skipped either way.
            isSubscribed = false;
        }

        // Sync runs on every resume, but only when all three conditions hold. isSubscribed is
        // re-read each time, so a change in the setting takes effect on the next resume.
        if (isCloudEdition && isSubscribed && isNetworkAvailable()) {
            syncCloudData();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Runs before any key is written, so the values saved are the ones left after
        // normalizeFields.
        normalizeFields();

        // Any exception in this block leaves the Bundle holding only the keys written before it,
        // then closes the activity.
        try {
            if (patientId == null) {
                // A null patient id stops the save here, so none of the keys below are written.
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

            // From here on, each putInt unboxes an Integer field. A null field throws
            // NullPointerException, which the catch below turns into a toast and finish().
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

            savedInstanceState.putBoolean("made_changes", busy);
        } catch (final Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
