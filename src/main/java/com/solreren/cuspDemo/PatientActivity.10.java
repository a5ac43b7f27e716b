package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import prefs.PreferencesHelper;
import model.Patient;

/**
 * Shows one patient across pager tabs. It holds the patient, medical and oral records filled by
 * loadPatient. It also keeps layout values copied from the pager adapter in setupTabs.
 */
public class PatientActivity extends AppCompatActivity {

    /**
     * These start non-null so the local path can assign their fields directly without first
     * checking for an object.
     */
    public Patient patient = new Patient();
    public PatientMedical medical = new PatientMedical();
    public PatientOral oral = new PatientOral();

    public int columnCount;
    public int cellWidth;
    public int cellHeight;
    public int offsetX;
    public int firstTab;

    public int marginTop;
    public int marginBottom;

    public int pageHeight;
    public int currentTab;
    public int fifthTab;
    public int eighthTab;
    public int eleventhTab;

    Context context;

    /**
     * Tab index to reselect after the tabs are rebuilt. 0 keeps the default first tab.
     */
    int currentTab2 = 0;

    private TabLayout tabLayout;
    private ViewPager viewPager;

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
                    uid = FirebaseAuth.getInstance().getCurrentUser().o();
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
        viewPager.c(new ViewPager.OnPageChangeListener() {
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
            tabLayout.H(tabLayout.getTabAt(currentTab2));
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
}
