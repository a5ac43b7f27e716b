package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import model.OrthoVisit;
import model.Patient;
import prefs.PreferencesHelper;

public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener, IntCallback {



    TextView titleView, patientNameView;
    EditText dateInput, notesEdit, notesInput;
    private long lastClickTime;
    ImageView statusImage;
    boolean editorVisible = false;
    public void onClickValuesTable(View view) {
        // Needs a current visit with an id; with an empty id the title dialog opens instead of the
        // table.
        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
            return;
        }

        // Collects the type 5 materials linked to the current visit from both pair lists. Every
        // list element must be an OrthoPairVisitMaterial or the cast throws. A material linked in
        // both lists is added twice.
        ArrayList<OrthoGenericMaterial> bondingMaterials = new ArrayList<>();
        for (Object o : visitMaterials2) {
            OrthoPairVisitMaterial m = (OrthoPairVisitMaterial) o;
            if (m != null && m.visitId.equals(visit.id)) {
                OrthoGenericMaterial mat = (OrthoGenericMaterial) materialsById.get(m.materialId);
                if (mat != null && mat.type == 5) bondingMaterials.add(mat);
            }
        }
        for (Object o : visitMaterials) {
            OrthoPairVisitMaterial m = (OrthoPairVisitMaterial) o;
            if (m != null && m.visitId.equals(visit.id)) {
                OrthoGenericMaterial mat = (OrthoGenericMaterial) materialsById.get(m.materialId);
                if (mat != null && mat.type == 5) bondingMaterials.add(mat);
            }
        }
        // With no matching materials only a toast is shown and no dialog is built.
        if (bondingMaterials.isEmpty()) {
            Toast.makeText(this, getString(R.string.noToothmarkers), Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout contentV = new LinearLayout(this);
        LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        b.gravity = Gravity.CENTER;
        contentV.setLayoutParams(b);
        contentV.setOrientation(LinearLayout.VERTICAL);
        // The order of this list is the left-to-right order of the cells. Ids starting with "U"
        // fill the top row and ids starting with "L" fill the bottom row, so each row has 14
        // cells.
        ArrayList<String> toothIds = new ArrayList<String>() {{

            add("UR7");
            add("UR6");
            add("UR5");
            add("UR4");
            add("UR3");
            add("UR2");
            add("UR1");
            add("UL1");
            add("UL2");
            add("UL3");
            add("UL4");
            add("UL5");
            add("UL6");
            add("UL7");
            add("LR7");
            add("LR6");
            add("LR5");
            add("LR4");
            add("LR3");
            add("LR2");
            add("LR1");
            add("LL1");
            add("LL2");
            add("LL3");
            add("LL4");
            add("LL5");
            add("LL6");
            add("LL7");


        }};

        // one section per value row: three material parameters and the bracket height
        for (int i = 0; i < 4; i++) {
            LinearLayout l1 = new LinearLayout(this);
            LinearLayout l2 = new LinearLayout(this);
            l2.setLayoutParams(b);
            l1.setLayoutParams(b);
            l2.setOrientation(LinearLayout.HORIZONTAL);
            l1.setOrientation(LinearLayout.HORIZONTAL);
            // Width 1 with weight 1 gives every cell the same share of the row, whatever its text
            // length.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            // Spacer of 1 by 2 pixels, placed after each cell and after each row.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(1, 2);
            for (String toothid : toothIds) {
                TextView tv = new TextView(this);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(lp);
                // The "-" stays when no material or height matches the tooth.
                tv.setText("-");

                // Rows 0 to 2 show param12, param11 and param10 of the material whose param3
                // equals the tooth id. When several materials match, the last one in
                // bondingMaterials wins, so a match from visitMaterials overrides one from
                // visitMaterials2.
                if (i < 3) {
                    for (OrthoGenericMaterial m : bondingMaterials) {
                        if (m.param3.equals(toothid)) {
                            if (i == 0) {
                                tv.setText(m.param12);
                            } else if (i == 1) {
                                tv.setText(m.param11);
                            } else {
                                tv.setText(m.param10);
                            }

                        }
                    }

                }
                if (i == 3) {

                    // bracketHeight is read as tooth ids, each followed by a three-character
                    // value. For "UR7045UR6050", UR6 is found at index 6 and the cell shows
                    // substring(9, 12) = "050". Only the first occurrence of an id is used.
                    String toothHeights = visit.bracketHeight;
                    int index = toothHeights.indexOf(toothid);
                    if (index > -1) {

                        // When fewer than three characters follow the id, substring throws and the
                        // cell keeps "-".
                        try {
                            tv.setText(toothHeights.substring(index + 3, index + 6));
                        } catch (Exception e) {

                        }

                    }
                }
                //colors for teeth
                if (toothid.endsWith("6") || toothid.endsWith("7")) {
                    // The colour depends on the last digit of the id. Digits 6 and 7 share one
                    // colour, and digits 1 and 2 are further split by the first letter.
                    tv.setBackgroundColor(Color.parseColor("#807F7F"));
                } else if (toothid.endsWith("4")) {
                    tv.setBackgroundColor(Color.parseColor("#CC00FF"));
                } else if (toothid.endsWith("5")) {
                    tv.setBackgroundColor(Color.parseColor("#4169E1"));
                } else if (toothid.endsWith("3")) {
                    tv.setBackgroundColor(ContextCompat.getColor(this, R.color.cyanblue));
                } else if (toothid.endsWith("1") || toothid.endsWith("2")) {
                    if (toothid.startsWith("L")) {
                        tv.setBackgroundColor(Color.parseColor("#CCCC00"));
                    } else if (toothid.startsWith("U")) {
                        if (toothid.endsWith("1")) {
                            tv.setBackgroundColor(Color.parseColor("#669900"));
                        } else if (toothid.endsWith("2")) {
                            tv.setBackgroundColor(Color.parseColor("#FF6666"));

                        }
                    }
                }


                // Each cell goes into the row of its jaw prefix, followed by a spacer. An id with
                // neither prefix would be dropped.
                if (toothid.startsWith("U")) {
                    l1.addView(tv);
                    View v1 = new View(this);
                    v1.setLayoutParams(lp1);
                    l1.addView(v1);
                }
                if (toothid.startsWith("L")) {
                    l2.addView(tv);
                    View v1 = new View(this);
                    v1.setLayoutParams(lp1);
                    l2.addView(v1);
                }
            }
            // Each section is added as a label, the top row, a spacer, the bottom row and a
            // spacer, in that order.
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(b);

            if (i == 0) {
                tv.setText(getString(R.string.bcomposite));
            } else if (i == 1) {
                tv.setText(getString(R.string.ucomposite2));
            } else if (i == 2) {
                tv.setText(getString(R.string.option5_4));
            } else {
                tv.setText(getString(R.string.height));
            }
            contentV.addView(tv);
            contentV.addView(l1);
            View v = new View(this);
            v.setLayoutParams(lp1);
            contentV.addView(v);
            contentV.addView(l2);
            View v2 = new View(this);
            v2.setLayoutParams(lp1);
            contentV.addView(v2);


        }


        TypedValue tv = new TypedValue();
        // The dialog theme is taken from the theme attribute, so it follows the theme chosen in
        // onCreate.
        this.getTheme().resolveAttribute(R.attr.dialogTheme, tv, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, tv.resourceId);
        builder.setView(contentV).setCancelable(true);
        AlertDialog alertDialog = builder.create();
        // The window attributes are changed after show(). The copy keeps the other attributes and
        // only widens the dialog to full width.
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

    }
    Context context;
    Patient patient = new Patient();
    /**
     * A placeholder with an empty id. Code that needs a visit treats an empty id as no visit
     * selected.
     */
    OrthoVisit visit = new OrthoVisit("", "", 0, "", "");
    ArrayList visitMaterials = new ArrayList();
    SeekBar visitSeekBar;
    ArrayList visits = new ArrayList();
    ArrayList visitMaterials2 = new ArrayList();
    /**
     * Maps a materialId to its OrthoGenericMaterial; both pair lists are looked up through it.
     */
    HashMap materialsById = new HashMap();
    private ProgressBar progressBar;
    /**
     * Becomes true on the first user interaction. Until then the spinner listener ignores
     * selections, including the one made when the adapter is set.
     */
    boolean isLoading = false;
    String patientId = "";
    String dialogTitle = "";
    String layoutTag = "";
    boolean attachmentsLoaded2 = false;
    com.google.firebase.firestore.h1_2 fetchSource = com.google.firebase.firestore.h1_2.DEFAULT;






    @Override
    protected void onCreate(final Bundle savedInstanceState) {


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        // The theme has to be set before super.onCreate and setContentView to affect the inflated
        // views. A value matching none of the names keeps the default theme, and matching uses
        // contains, not equals.
        final SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
        try {
            String str = sharedPref.getString("appTheme", "Classic");

            if (str.contains("Classic")) {
                setTheme(R.style.Theme_Classic);
            } else if (str.contains("Molar")) {
                setTheme(R.style.Theme_Molar);
            } else if (str.contains("Acid")) {
                setTheme(R.style.Theme_ARPD);
            }
        }catch(Exception err){

        }

        super.onCreate(savedInstanceState);

        try {
            // A value such as "pt-BR" becomes Locale("pt", "BR"), while "Auto" keeps the system
            // locale. This runs before setContentView so the layout picks up the strings and
            // layout direction. On failure a toast shows the exception and startup continues.
            String language = sharedPref.getString("appLanguage", "Auto");
            if (!language.equals("Auto")) {
                String country = "";
                if( language.contains("-")){
                    String[] s = language.split("-");
                    language = s[0];
                    country = s[1];
                }
                Locale locale = new Locale(language, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = locale;
                Locale.setDefault(locale);
                conf.setLayoutDirection(locale);
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.errorlanguage) + ex.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activityorthovisit);
        context = this;
        RelativeLayout mainLay = findViewById(R.id.mainOrthoVisitLayout);
        // The layout must give the root view a tag, or toString() throws.
        layoutTag = mainLay.getTag().toString();
        notesEdit = findViewById(R.id.editorthovisitnotes2);
        notesInput = findViewById(R.id.editorthovisitnotes);
        dateInput = findViewById(R.id.orthodate2);
        visitSeekBar=findViewById(R.id.visitSeekBar);
        patientNameView=findViewById(R.id.patientName);
        titleView=findViewById(R.id.visitTitle);
        statusImage=findViewById(R.id.statusImageView2);
        progressBar = findViewById(R.id.progressBar1);
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // Spinner positions match these entries. Position 0 is the plain visit view, and other
        // positions are passed to updatePanels.
        ArrayList items = new ArrayList<String>() {{
            add(getString(R.string.ordinalVisit));
            add(getString(R.string.History));
            add(getString(R.string.wire2)+" "+getString(R.string.andLabel)+" "+getString(R.string.bracket2));
            add(getString(R.string.Radiograph));
            add(getString(R.string.add_attach));
            add(getString(R.string.xrayparameters));
        }};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, items);
        spinner.setAdapter(adapter);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            patientId =  (String)extras.get("pid");
            dialogTitle = (String)extras.get("name");
            patient = (Patient)extras.getSerializable("patient");
            if (extras.getBoolean("syncOrthoMaterials")) {
                fetchSource = com.google.firebase.firestore.h1_2.DEFAULT;
            }
        }

        // On a fresh start savedInstanceState is null, so the first call throws and the catch
        // keeps the values from the extras. After recreation the saved values replace them.
        try {
            visit = (OrthoVisit)savedInstanceState.getSerializable("currentVisit");
           patientId = (String)savedInstanceState.get("pid");
            dialogTitle = (String)savedInstanceState.get("name");
           patient = (Patient)savedInstanceState.getSerializable("patient");
        } catch (Exception ex) {
        }

        patientNameView.setText(dialogTitle);
        visitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // The title uses a 1-based index, for example progress 2 with 5 visits shows
                // "3/5".
                titleView.setText(String.format(Locale.getDefault(),"%s/%d",(progress + 1),visits.size()));
                notesEdit.setText("");
                updatePanels(0);
                // A progress past the end of the list, as with no visits, gives a blank visit
                // carrying patientId and an empty id, so later actions ask for a title.
                if(visits.size()>progress) {

                    visit = (OrthoVisit) visits.get(progress);

                    notesInput.setText(visit.userNotes);
                    dateInput.setText(new DateFormatter().formatDate(visit.date, true));
                }else{
                    visit = new OrthoVisit("",patientId,0,"","");
                    notesEdit.setText("");
                    notesInput.setText("");
                    dateInput.setText(getString(R.string.nodate));
                }

                // The materials of the selected visit are re-added from both lists,
                // visitMaterials2 first.
                for (Object v : visitMaterials2) {
                    OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)v;
                    if (vm != null && vm.visitId.equals(visit.id)) {


                        addItem(vm.materialId, null, 0, false);

                    }
                }

                for (Object v : visitMaterials) {
                    OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)v;
                    if (vm != null && vm.visitId.equals(visit.id)) {



                        addItem(vm.materialId, null, 0, false);




                    }
                }
                drawToothMarkers();




            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //First data load
        reloadData(true, true, true, 0);



        notesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Copies the edited notes into the list entry with the same id, so moving away and
                // back keeps the text. Nothing is copied while the visit has no id. Setting
                // notesInput when switching visits also ends up here and writes back the same
                // text.
                if (visit.id != null && !visit.id.isEmpty() && s != null) {
                    for (int i = 0; i < visits.size(); i++) {
                        if (((OrthoVisit) visits.get(i)).id.equals(visit.id)) {
                            ((OrthoVisit) visits.get(i)).userNotes = s.toString();
                        }
                    }
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                                                  // Clears the label of the chosen item in the closed
                                                  // spinner. The catch covers a null or non-TextView
                                                  // item view.
                                                  try
                                                  {
                                                      ((TextView) selectedItemView).setText(null);

                                                  }
                                                  catch (Exception ex)
                                                  {
                                                  }
                                                  if (isLoading) {
                                                      if (visit == null || visit.id == null || visit.id.isEmpty()) {
                                                          showTitleDialog();
                                                          return;
                                                      }


                                                      updatePanels(0);


                                                      // The notesEdit text is taken before the panels and
                                                      // materials are rebuilt and restored afterwards.
                                                      String txt = notesEdit != null ? notesEdit.getText().toString() : "";


                                                      if (visitMaterials2 !=null) {
                                                          for (Object v : visitMaterials2) {
                                                              OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)v;
                                                              if (vm != null && vm.visitId.equals(visit.id)) {

                                                                  addItem(vm.materialId, null, 0, false);

                                                              }
                                                          }
                                                      }
                                                      if (visitMaterials !=null) {
                                                          for (Object vv : visitMaterials) {
                                                              OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)vv;
                                                              if (vm != null && vm.visitId.equals(visit.id)) {

                                                                  addItem(vm.materialId, null, 0, false);

                                                              }
                                                          }
                                                      }

                                                      if (position != 0) {
                                                          updatePanels(position);
                                                      }
                                                      // Position 0 also hides the editor and clears
                                                      // editorVisible, which the back handler checks.
                                                      if (position == 0) {
                                                          ((EditText) findViewById(R.id.dynamicimageview2)).setVisibility(View.GONE);
                                                          editorVisible = false;
                                                      }
                                                      if (notesEdit != null) {
                                                          notesEdit.setText(txt);
                                                      }
                                                  }
                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> parent) {
                                              }
                                          }

        );

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back closes an open editor first. Only when none is open does it ask to save,
                // and cancel just dismisses the prompt.
                if(editorVisible){
                    ((EditText) findViewById(R.id.dynamicimageview2)).setVisibility(View.GONE);
                    editorVisible=false;
                    return;

                }
                TypedValue tv=new TypedValue();
                getTheme().resolveAttribute(R.attr.dialogTheme, tv, true);
                AlertDialog.Builder builder = new AlertDialog.Builder(OrthoVisitActivity.this, tv.resourceId);
                Drawable d= ResourcesCompat.getDrawable(getResources(), R.drawable.ic_exit_to_app, null);
                builder.setTitle(getString(R.string.pleaseSave)).setCancelable(true)
                        .setIcon(d)
                        .setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                showSaveDialog();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });


        try {
            ImageView tx = findViewById(R.id.appIcon2);
            TypedValue tv = new TypedValue();

           final LicenseChecker licenseChecker = new LicenseChecker(this, false);

            // The lock icon is used only when the trial is over and the network check passes.
            if (licenseChecker.isTrialOver() && new NetworkChecker(this).checkNetwork(false)) {
                    getTheme().resolveAttribute(R.attr.lockonIcon, tv, true);

            } else {
                getTheme().resolveAttribute(R.attr.lockoffIcon, tv, true);
            }
            tx.setImageResource(tv.resourceId);
        } catch (Exception ignored) {

        }
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try{

            // Stored with putLong, so getSerializable returns a Long that the cast unboxes. Any
            // failure here shows a multi-line snackbar and finishes the activity.
            lastClickTime = (long)savedInstanceState.getSerializable("mLastClickTime");
            patient = (Patient)savedInstanceState.getSerializable("patient");
            dialogTitle = (String)savedInstanceState.getSerializable("name");
            patientId = (String)savedInstanceState.getSerializable("pid");
            visit = (OrthoVisit)savedInstanceState.getSerializable("currentVisit");

        } catch (Exception ex) {

              Snackbar sb=  Snackbar.make(findViewById(android.R.id.content), getString(R.string.remdataloss)+" "+ex.toString(), Snackbar.LENGTH_LONG);
             View sbView = sb.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
             sb.show();
           finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from other screens.
        showConfirmDialog();



    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


        savedInstanceState.putString("pid",patientId);
        savedInstanceState.putString("name",dialogTitle);
        savedInstanceState.putLong("mLastClickTime",lastClickTime);
        savedInstanceState.putSerializable("patient",patient);
        savedInstanceState.putSerializable("currentVisit",visit);


    }
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Only user interaction sets this flag, which enables the spinner listener.
        isLoading = true;
    }
    public void previous(View v){
try{
    // At progress 0 this asks for -1, which the SeekBar clamps to its minimum.
    visitSeekBar.setProgress(visitSeekBar.getProgress()-1);
}catch(Exception ex){

}
    }


    @Override
    public void removeText(String text) {
        // Removes every occurrence of the text, not only the first.
        if(notesInput.getText().toString().contains(text)){
            String txt = notesInput.getText().toString();
            notesInput.setText(txt.replace(text,""));
        }
    }
    @Override
    public void onSelected(int index) {

        try {

            // Waits 100 ms on the calling thread. The reload in finally runs even if the sleep is
            // interrupted.
            Thread.sleep(100);
        } catch (Exception ex) {

        } finally {
            reloadData(false, false, true, index);
        }
    }
}
