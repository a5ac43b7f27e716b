package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds one patient folder in memory as public fields. The constructor-free defaults are empty
 * strings for text and null for the Integer codes until a folder is loaded. savePatient writes
 * these fields back in three separate table updates.
 */
public class AddPatientActivity extends AppCompatActivity {

    //Folder data members
    //Patient's Folder Data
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
    public String birthDate = "";
    public String oralOther = "";
    public String oralComments = "";
    public String registrationDate = "";
    public String referred = "";
    public String recallDate = "";
    public String recallDate2 = "";
    public String recallNotes = "";
    public String extra2 = "";
    public String extra3 = "";
    public String medicalIcd = "";

    //Diagnosis
    public Integer lips;
    public Integer herpes;
    public Integer gingivitis;
    public Integer periodontitis;
    public Integer abscess;
    public Integer mucosa;
    public Integer codeZ;
    public Integer codeA0;
    public Integer gingiva;
    public Integer palate;
    public Integer occlusion;
    public Integer tongue;
    public Integer salivaryGlands;

    public Integer status;
    public Integer gender2;

    public Integer diabetes;
    public Integer asthma;
    public Integer heart;
    public Integer allergy;
    public Integer psychological;
    public Integer arthritis;
    public Integer bleeding;
    public Integer cancer;
    public Integer surgery;
    public Integer codeR0;
    public Integer kidney;
    public Integer endocrine;
    public Integer anemia;
    public Integer epilepsy;
    public Integer headaches;
    public Integer pregnancy;
    public Integer hiv;
    public Integer smoker;
    public Integer hepatitis;
    public Integer tuberculosis;
    public Integer codeCC0;
    public Integer bloodPressure;
    public Integer codeEE0;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    public FileStorage folderManager;
    Context context;
    float density;
    public boolean isSubscribed;
    public boolean busy;


    /**
     * Saves to an existing row only; callers skip this when patientId is empty. The three updates
     * run one after another, and a false result from one does not stop the others.
     */
    public void savePatient(String patientId) {
        try {

            ChartDatabase db = new ChartDatabase(AddPatientActivity.this);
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
        ChartDatabase db = new ChartDatabase(this);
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
            registrationDate = df.format(dayy, month, year);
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


}
