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
  }
