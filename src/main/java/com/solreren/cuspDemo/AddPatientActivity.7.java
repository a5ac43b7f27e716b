package com.solreren.cuspDemo;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity holding the fields of a patient record being entered. All of them are saved to and
 * restored from the instance-state Bundle so that edits survive recreation.
 */
public class AddPatientActivity extends AppCompatActivity {



    /**
     * Text fields start as "" (tooth starts as "0"), but onRestoreInstanceState can set any of
     * them to null, because Bundle.getString returns null for a missing key.
     */
    public String patientId = "",
            name = "",
            phone1 = "",
            phone2 = "",
            email = "",
            birthdate = "",
            address = "",
            city = "",
            insuranceCompany = "",
            generalComments = "",
            insuranceNumber = "",
            occupation = "",
            medicalAlerts = "",
            drugs = "",
            medicalOther = "",
            medicalComments = "",
            tooth = "0",
            toothSpecialNotes = "",
            oralOther = "",
            oralComments = "",
            registrationDate = "",
            referred = "",
            recallDate = "",
            recallDate2 = "",
            recallNotes = "",

    extra2 = "", //patient code
            postcode = "",
            medicalIcd = "";

    /**
     * These start as null. onSaveInstanceState unboxes each one through putInt, so every one must
     * hold a value by the time state is saved.
     */
    public Integer
            //oral history
            lips,
            herpes,
            gingivitis,
            periodontitis,
            abscess,
            mucosa,
            xerostomia,
            erosion,
            gingiva,
            palate,
            occlusion,
            tongue,
            salivaryGlands,
            status,
            gender2,

    //general history
    diabetes,
    asthma,
    heart,
    allergy,
    psychological,
    arthritis,
    bleeding,
    cancer,
    surgery,
    rheumaticFever,
    kidney,
    endocrine,
    anemia,
    epilepsy,
    headaches,
    pregnancy,
    hiv,
    smoker,
    hepatitis,
    tuberculosis,
    stomachUlcer,
    bloodPressure,
    sendSms;

    public boolean busy,//whether changes have been made
            isSubscribed;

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
